/*
 * Shows a scrollable, paged list of flier search results for a keyword, fetched from a remote
 * search API with the device location attached. onCreate wires the header, bottom bar, location
 * header and search box, then posts the first search. requestKeywordSearch builds JSON parameters
 * in getKeywordSearchParms, queues a Volley request and hands the parsed result to updateList,
 * which appends it to the FlierSearchItemData that the adapter reads. A scroll listener asks for
 * the next page as the end nears, and _currentPageNo, previousTotal and loading together keep page
 * numbers and load triggers in step. Location comes from QLocationManager and saved preferences,
 * and the activity also supplies a page URI, title and container for PageWritable and referer
 * recording.
 */
package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.FlierSearchItemsAdapter;
import net.sytador.common.jsonentity.FlierSearchItemData;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.qlibrary.location.LocationPreferenceManager;
import net.sytador.qlibrary.location.QLocationManager;

import org.json.JSONObject;

public class FlierItemListActivity extends EventBusActivity implements QLocationManager.OnLocationManagerEventListener, PageWritable {

    /**
     * Sent as the page_size parameter of every search request.
     */
    public static final String PAGE_SIZE = "50";
    /**
     * Sent as the round parameter of every search request.
     */
    public static final String ROUND = "10000";

    private HeaderNavigationView mHeaderView;
    private BottomNavigationView mBottomView;
    private CommLoadingView mLodingDialog;

    private LinearLayoutManager _layoutManager;
    private RecyclerView _recyclerView;

    /**
     * Number of pages already appended; the next request asks for this plus one, so 0 means page 1
     * is fetched next.
     */
    private int _currentPageNo = 0;
    private LinearLayout _noResultLayout;

    private FlierSearchItemsAdapter _adapter;
    private FlierSearchItemData _itemData;

    private EditText _searchEditText;
    private ImageView _searchButton;

    private String mSearchKeyword;

    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * Starts true so the scroll listener asks for nothing until the first page has pushed the item
     * count past previousTotal; it is set true again whenever a page is requested.
     */
    private boolean loading = true;
    /**
     * How many rows before the end the next page is requested.
     */
    private int visibleThreshold = 1;
    /**
     * Item count seen when the last load finished; a larger count marks the pending page as
     * arrived.
     */
    private int previousTotal = 0;

    private LinearLayout locationNotificationTextLayout;
    private TextView addressTextView;
    private ImageButton mGpsButton;
    private ImageButton mMapButton;
    private QLocationManager mLocationManager;

    /**
     * Last coordinates put into a request, kept for getPageUri; they stay "0" until location info
     * is available.
     */
    private String mLatitude = "0";
    private String mLongitude = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flier_list);

        Intent intent = getIntent();
        // The keyword extra is optional; without it the search box starts empty and the first
        // request sends an empty search_str.
        if (intent != null && intent.hasExtra("keyword")) {
            mSearchKeyword = getIntent().getStringExtra("keyword");
        }

        initLocation();

        initHeaderView();
        initBottomView();
        initLoacationView();
        initSearchView();

        mLodingDialog = (CommLoadingView) findViewById(R.id.loadingLayout);
        _recyclerView = (RecyclerView) findViewById(R.id.keyword_recycler_view);
        _layoutManager = new LinearLayoutManager(this);
        _recyclerView.setLayoutManager(_layoutManager);

        // The adapter reads from this one data object, so later pages are added to it and the
        // adapter is only notified, never replaced.
        _itemData = new FlierSearchItemData();
        _itemData.setCurrentPageNo(_currentPageNo);

        _adapter = new FlierSearchItemsAdapter(this, _itemData);
        _recyclerView.setAdapter(_adapter);
        _recyclerView.setItemAnimator(new DefaultItemAnimator());
        _recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        _noResultLayout = (LinearLayout) findViewById(R.id.no_results_layout);
        _noResultLayout.setVisibility(View.GONE);
        _recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                visibleItemCount = _layoutManager.getChildCount();
                totalItemCount = _layoutManager.getItemCount();
                firstVisibleItem = _layoutManager.findFirstVisibleItemPosition();

                // When a page arrives the item count rises past previousTotal, which ends the
                // loading state and records the new count.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Request the next page once the list is scrolled near its end
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    Log.i("...", "end called");
                    // Example: with 50 items, 8 on screen and the first visible at 41, 50 - 8 = 42
                    // <= 41 + 1, so page 2 is requested; loading then stays true until the count
                    // grows again, which stops a request on every scroll event.
                    requestKeywordSearch(false);

                    loading = true;
                }
            }
        });

        // The first search is posted to the main thread's queue rather than run inside onCreate;
        // clearListData is true, so it starts from page 1.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                requestKeywordSearch(true);
            }
        });
    }

    /**
     * The manager is created only when Play services report SUCCESS; otherwise mLocationManager
     * stays null, which is why its users check for null.
     */
    private void initLocation() {
        if (isPlayServiceAbailable(this)) {
            mLocationManager = QLocationManager.newInstance(this);
            mLocationManager.init();
            mLocationManager.setOnSearchAddressEventListener(this);
            mLocationManager.connect();
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status, such as missing or
     * outdated services, gives false.
     */
    private boolean isPlayServiceAbailable(Context con) {

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(con);

        return (resultCode == ConnectionResult.SUCCESS) ? true : false;

    }

    @Override
    protected void onResume() {
        super.onResume();

        updateLocationInfo();
    }

    /**
     * Reads the saved address from location preferences; an empty or absent value shows the
     * notification bar and a loading text in the header instead. Called on resume and when an
     * address search completes.
     */
    private void updateLocationInfo() {
        String address = LocationPreferenceManager.getInstance(this).getString("current_address", "");
        if (!TextUtils.isEmpty(address)) {
            // The null checks cover a call made before initLoacationView has found the views.
            if (locationNotificationTextLayout != null)
                locationNotificationTextLayout.setVisibility(View.GONE);
            setAddressText(address);
        } else {
            if (locationNotificationTextLayout != null)
                locationNotificationTextLayout.setVisibility(View.VISIBLE);
            setAddressText(getString(R.string.header_address_loading_text));
        }
    }

    /**
     * Uses the search box's window token, so initSearchView must have run first.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_searchEditText.getWindowToken(), 0);
    }

    private void initSearchView() {
        _searchEditText = (EditText) findViewById(R.id.keyword_search_edit_text);
        _searchEditText.setText(safetyString(mSearchKeyword));
        _searchButton = (ImageView) findViewById(R.id.search_right_button);
        _searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String keyword = _searchEditText.getText().toString();
                // An empty box is ignored and keeps the previous keyword; a new keyword restarts
                // from page 1.
                if (!TextUtils.isEmpty(keyword)) {
                    mSearchKeyword = keyword;
                    requestKeywordSearch(true);
                }
            }
        });

        _searchEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;

                // Enter and the search key are consumed even when the box is empty, so the edit
                // text never receives them; other keys fall through with false.
                if ( (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH) ) {

                    String keyword = _searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        mSearchKeyword = keyword;
                        requestKeywordSearch(true);
                    }
                    handled = true;

                }
                return handled;
            }
        });
    }

    private void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void moveScroll() {
                // Jumps straight to the first row without animation.
                _layoutManager.scrollToPosition(0);
            }

            @Override
            public void share() {

            }
        });
    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        // Only a back button on the left; it closes the activity like the bottom bar's back
        // button.
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Back, HeaderNavigationView.RightButtonTypes.None);
        mHeaderView.getLBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeaderView.getTitleTextView().setText(R.string.flier_search_result_title);
    }

    private void initLoacationView() {
        locationNotificationTextLayout = (LinearLayout) findViewById(R.id.app_location_header_notification_text_layout);
        addressTextView = (TextView) findViewById(R.id.app_location_header_title_text_view);
        mGpsButton = (ImageButton) findViewById(R.id.app_location_header_gps_button);
        mMapButton = (ImageButton) findViewById(R.id.app_location_header_map_button);

        mGpsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without Play services there is no manager, so the GPS button does nothing.
                if (mLocationManager != null)
                    mLocationManager.checkLocationSettings(true);
            }
        });
        mMapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the user returns from this screen, onResume re-reads the saved address into
                // the header.
                Intent locationSelectIntent = new Intent(FlierItemListActivity.this, LocationSearchActivity.class);
                startActivity(locationSelectIntent);
            }
        });
    }

    /**
     * Sends one search for mSearchKeyword. With clearListData true the page counter is reset first
     * so page 1 is requested, but the shown rows are cleared only when a response with a goods
     * list arrives; with false the page after _currentPageNo is requested and appended.
     */
    public void requestKeywordSearch(final boolean clearListData) {
        hideSoftKeyboard();

        if (clearListData) {
            _currentPageNo = 0;
        }

        mLodingDialog.setVisibility(View.VISIBLE);

        String openApiURL = new QstyleOpenAPIManager().getFlierAPIFullUrl("SearchItems");
        JSONObject params = getKeywordSearchParms(mSearchKeyword);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String responseString = response.toString();
                // A non-empty body is parsed with Gson into SearchResultDataList and passed on;
                // the loading view is hidden after either branch.
                if (!TextUtils.isEmpty(responseString)) {

                    SearchResultDataList data = new Gson().fromJson(response.toString(), SearchResultDataList.class);
                    updateList(data, clearListData);

                } else {

                    // With an empty body the no-results view replaces the list only while fewer
                    // than two pages are loaded.
                    if (_currentPageNo < 2) {
                        _recyclerView.setVisibility(View.GONE);
                        _noResultLayout.setVisibility(View.VISIBLE);
                    }
                }

                mLodingDialog.setVisibility(View.GONE);
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // A network failure hides the list and shows the no-results view even if earlier
                // pages are loaded, then shows the network error dialog.
                if (mLodingDialog != null) {
                    mLodingDialog.setVisibility(View.GONE);
                    _recyclerView.setVisibility(View.GONE);
                    _noResultLayout.setVisibility(View.VISIBLE);
                }
                showNetworkErrorDialog(FlierItemListActivity.this);
            }
        });
        // The activity is the tag so onDestroy can cancel every request it still has queued with
        // cancelAll(this).
        request.setTag(this);

        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Appends only when the response, its SearchResultData and its goods list are all non-null;
     * otherwise nothing is added and the page counter stays put, so the same page number is asked
     * for next time.
     */
    private void updateList(SearchResultDataList dataList, boolean clearListData) {

        if (dataList != null) {
            SearchResultDataList.SearchResultData data = dataList.getSearchResultData();
            if (data != null) {
                List<SytadorSearchAPIResult> goodsItemData = data.getGoodsList();
                if (goodsItemData != null) {
                    if (clearListData) {
                        // Clearing here, after the new page has arrived, resets the counter to 0;
                        // the increment below then makes it 1.
                        clearList();
                    }

                    // Example: after clearList sets 0 this gives 1, and the next scroll-triggered
                    // request asks for page 2.
                    _currentPageNo++;
                    _itemData.setCurrentKeyword(mSearchKeyword);
                    _itemData.setCurrentPageNo(_currentPageNo);
                    _itemData.addGoodsItemDataList(goodsItemData);
                    _adapter.notifyDataSetChanged();
                }
            }
        }

        // Visibility follows the total stored rows, not this response, so an empty later page
        // still leaves the list visible.
        if (_itemData.getGoodsItemDataList().size() == 0) {
            _recyclerView.setVisibility(View.GONE);
            _noResultLayout.setVisibility(View.VISIBLE);
        } else {
            _recyclerView.setVisibility(View.VISIBLE);
            _noResultLayout.setVisibility(View.GONE);
        }

        hideSoftKeyboard();
    }

    /**
     * Resets paging and the scroll listener's state along with the rows: previousTotal 0 and
     * loading true mean the next growth in item count re-enables end-of-list loading. Does nothing
     * if the data object or its list is null.
     */
    private void clearList() {
        if (_itemData != null && _itemData.getGoodsItemDataList() != null) {
            _currentPageNo = 0;
            previousTotal = 0;
            loading = true;
            _itemData.getGoodsItemDataList().clear();
            _itemData.setCurrentPageNo(_currentPageNo);
            _adapter.notifyDataSetChanged();
            _layoutManager.scrollToPosition(0);
        }
    }

    private String getRequestPageNoString() {
        // The page to request is one past the pages loaded: 0 loaded gives "1", 3 loaded gives
        // "4".
        return String.format("%d", _currentPageNo + 1);
    }

    /**
     * Builds the search body. Coordinates default to "0" and are replaced by the stored location
     * info when there is any, and those values are also cached for getPageUri. An exception while
     * filling the object makes this return null.
     */
    private JSONObject getKeywordSearchParms(String keyword) {

        String latitude = "0";
        String longitude = "0";

        String rount = ROUND;
        String pageSize = PAGE_SIZE;

        QLocationManager.newInstance(this);
        QLocationManager.SearchAddressInfo locationInfo = QLocationManager.getLocationInfo(getApplicationContext(), "");
        if (locationInfo != null) {
            latitude = String.valueOf(locationInfo.latitude);
            longitude = String.valueOf(locationInfo.longitude);

            mLatitude = latitude;
            mLongitude = longitude;
        }

        String pageNo = getRequestPageNoString();
        String langCode = AppUtils.getLangCode(getApplicationContext());

        JSONObject paramObj = new JSONObject();
        try {

            paramObj.put("gdlc_cd", "");
            paramObj.put("gdmc_cd", "");
            paramObj.put("gdsc_cd", "");

            // safetyString turns null values into empty strings so every key is present in the
            // body.
            paramObj.put("search_str", safetyString(keyword));
            paramObj.put("page_size", safetyString(pageSize));
            paramObj.put("page_no", safetyString(pageNo));
            paramObj.put("lang_cd", safetyString(langCode));

            paramObj.put("sort_type", "5");
            paramObj.put("min_price", "");
            paramObj.put("max_price", "");
            paramObj.put("ship_to", "");

            paramObj.put("filterDelivery", "");
            paramObj.put("partialMatchOnOff", "on");
            paramObj.put("search_location", "SEARCH");
            // With the position_debug_mode preference on, zero coordinates are sent instead, while
            // mLongitude and mLatitude still keep the stored values.
            if (LocationPreferenceManager.getInstance(getApplicationContext()).getBoolean("position_debug_mode", false)) {
                paramObj.put("map_x", "0");
                paramObj.put("map_y", "0");
            } else {
                // map_x carries longitude and map_y carries latitude.
                paramObj.put("map_x", safetyString(longitude));
                paramObj.put("map_y", safetyString(latitude));
            }
            paramObj.put("round", safetyString(rount));


            return paramObj;


        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps null and the empty string to "", so callers never pass null on.
     */
    private String safetyString(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }


    /**
     * Address lookups refresh the header text; geometry results are not used here.
     */
    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo searchInfo) {
        updateLocationInfo();
    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo info) {
    }

    private void setAddressText(String text) {
        if (addressTextView != null) {
            addressTextView.setText(text);
        }
    }

    @Override
    public String getPageUri() {
        // Built from the keyword passed through Uri.encode and the last coordinates sent, which
        // are "0" before any location was read.
        return "qoo10://flieritemlist?keyword=" + Uri.encode(safetyString(mSearchKeyword), "UTF-8") + "&map_x="+ mLongitude+ "&map_y="+ mLatitude;
    }

    @Override
    public View getPageContainer() {
        return findViewById(R.id.drawer_layout);
    }

    @Override
    public String getPageTitle() {
        // Null when no keyword was passed in and none has been searched since.
        return mSearchKeyword;
    }

    @Override
    protected void onDestroy() {
        // Cancels searches tagged in requestKeywordSearch so their callbacks no longer run against
        // the views of a destroyed activity.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        if (mLocationManager != null)
            mLocationManager.disconnect();
        if (mBottomView != null)
            mBottomView.onDestroyView();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, after the superclass call, passing this activity to
        // ScreenShotManager.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This guard comes first because getExtras is read from data below.
        if (data == null) return;

        // A successful result for request code 99 opens SearchTotalActivity with the returned
        // keyword instead of searching here.
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            String keyword = data.getExtras().getString("keyword");
            Intent goodsListIntent = new Intent(FlierItemListActivity.this, SearchTotalActivity.class);
            goodsListIntent.putExtra("keyword", keyword);
            startActivity(goodsListIntent);
        }
    }

    @Override
    public void recodeReferer() {
        // Records this page's URI under the SEARCHCATEGORY referer type, so it reflects the
        // current keyword and the last coordinates sent.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHCATEGORY, getPageUri());
    }
}
