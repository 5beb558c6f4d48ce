/*
 * Shows today's sale lists in three sections, time sale, daily deal and group buy, with a special
 * banner as the list footer. One Open API request fills mResult; every later layout change
 * rebuilds the list from that stored result. The header button cycles the list mode, and each mode
 * rebuilds the section adapter with different row adapters. Jump buttons in the sale header move
 * the list to a section's start or to the footer. Sharing builds a page URL that may carry an
 * affiliate code.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.AListViewWithHeaderAdapter;
import net.sytador.common.adapter.TodaysDealsListArrayAdapter;
import net.sytador.common.adapter.TodaysDealsQplayArrayAdapter;
import net.sytador.common.adapter.TodaysDealsTwoArrayAdapter;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.TodaysSaleResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.contentsview.TodaysSaleQspecialBanner;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.TodaySaleHeaderView;

import org.json.JSONObject;

/**
 * TODAY`S SALE 화면 : 타임세일 / 데일리딜 / 그룹바이 목록과 큐스페셜 배너
 * <p/>
 * Open API GetShoppingAppTodaysSale 의 응답 d 를 TodaysSaleResult 로 읽는다.
 */
public class TodaysSaleActivity extends EventBusActivity implements PageWritable {

    /**
     * Display modes cycled by the header button in the order oneList, twoList, qPlayList, then
     * back to oneList.
     */
    private enum ListType {
        oneList, twoList, qPlayList
    }

    private HeaderNavigationView mHeaderView;
    private Button mRightButton;
    private TodaySaleHeaderView mTodaySaleHeader;
    private ListView mListView;
    private CommLoadingView mLoadingLayout;
    private BottomNavigationView mBottomView;
    private View mRootLayout;

    private TodaysSaleQspecialBanner mQspecialBanner;
    private AListViewWithHeaderAdapter mSectionAdapter;

    /**
     * The first list is shown in twoList mode.
     */
    private ListType mCurrentListMode = ListType.twoList;
    /**
     * Null until the first successful parse; mode changes rebuild from it without a new request.
     */
    private TodaysSaleResult mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_todays_sale);

        mRootLayout = findViewById(R.id.root_layout);

        mLoadingLayout = (CommLoadingView) findViewById(R.id.loadingLayout);
        mLoadingLayout.setImageLogo(R.drawable.shopping_loading_ani_symbol);

        initHeaderView();
        initListView();
        initBottomView();

        requestTodaysSale();
    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.ListType);
        mHeaderView.getTitleTextView().setText(R.string.todays_sale_title);

        mRightButton = mHeaderView.getRListTypeButton();
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click advances one step, e.g. twoList goes to qPlayList and qPlayList wraps
                // around to oneList.
                switch (mCurrentListMode) {
                    case oneList:
                        mCurrentListMode = ListType.twoList;
                        break;
                    case twoList:
                        mCurrentListMode = ListType.qPlayList;
                        break;
                    case qPlayList:
                        mCurrentListMode = ListType.oneList;
                        break;
                    default:
                        break;
                }
                // Runs even when no data has loaded, in which case only the button icon changes.
                initByListMode();
            }
        });

        mTodaySaleHeader = (TodaySaleHeaderView) findViewById(R.id.todays_sale_header);
        mTodaySaleHeader.setMoveListener(new TodaySaleHeaderView.moveListItemListener() {
            @Override
            public void moveTimeSaleList() {
                // Row 0 is the start of the time sale section.
                mListView.setSelection(0);
                mTodaySaleHeader.changeHeaderImageText(mTodaySaleHeader.getmTimeSale());
            }

            @Override
            public void moveDailyDealList() {
                // The row index is the adapter's item count for section 0; with no data loaded yet
                // it falls back to row 0.
                mListView.setSelection(mSectionAdapter != null ? mSectionAdapter.getSectionItemCount(0) : 0);
                mTodaySaleHeader.changeHeaderImageText(mTodaySaleHeader.getmDailyDeal());
            }

            @Override
            public void moveGruopBuyList() {
                // The row index is the adapter's item count for section 1, or row 0 when no
                // adapter exists.
                mListView.setSelection(mSectionAdapter != null ? mSectionAdapter.getSectionItemCount(1) : 0);
                mTodaySaleHeader.changeHeaderImageText(mTodaySaleHeader.getmGroupBuy());
            }

            @Override
            public void moveQspecialList() {
                // 큐스페셜은 목록의 footer
                mListView.setSelection(mSectionAdapter != null ? mSectionAdapter.getCount() : 0);
                mTodaySaleHeader.changeHeaderImageText(mTodaySaleHeader.getmQspecial());
            }
        });
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.listView);

        mQspecialBanner = new TodaysSaleQspecialBanner(this);
        mQspecialBanner.setTodayHeader(mTodaySaleHeader);
        // The footer is attached once, before any adapter is set, and stays in place across every
        // adapter rebuild.
        mListView.addFooterView(mQspecialBanner.getContentsView());
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        // Sharing is enabled from the start because it needs only the page URL, not the loaded
        // data.
        mBottomView.shareButtonActivate(true);
        mBottomView.setPageUri(getPageUri());
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void moveScroll() {
                mListView.setSelection(0);
            }

            @Override
            public void share() {
                todaysSaleShare();
            }
        });
    }

    private void requestTodaysSale() {
        // The loading view stays visible until the result, onPm or network error callback hides
        // it.
        mLoadingLayout.setVisibility(View.VISIBLE);

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetShoppingAppTodaysSale");
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, new JSONObject(),
                new QooResponseListener(this) {
                    @Override
                    public void onResult(JSONObject json) {
                        try {
                            // Only the "d" object is parsed; on a parse failure the error is
                            // logged, mResult keeps its previous value, and with no earlier result
                            // nothing is shown.
                            mResult = new Gson().fromJson(json.getJSONObject("d").toString(), TodaysSaleResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mLoadingLayout.setVisibility(View.GONE);
                        // The banner and the list are built only after a result has been parsed.
                        if (mResult != null) {
                            mQspecialBanner.setQspecialBanner(mResult.getCategorySpecialList());
                            initByListMode();
                        }
                    }

                    @Override
                    public void onPm() {
                        // This callback hides the loading view without building any list.
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        mLoadingLayout.setVisibility(View.GONE);
                        // Network errors hide the loading view and show the error dialog.
                        showNetworkErrorDialog(TodaysSaleActivity.this);
                    }
                });

        // Tagging with the activity lets onDestroy cancel this request through cancelAll(this).
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * 현재 리스트 타입으로 섹션(타임세일, 데일리딜, 그룹바이) 목록을 다시 구성
     */
    private void initByListMode() {
        // The icon is set for the new mode before the data check, so it changes even with no
        // result.
        switch (mCurrentListMode) {
            case oneList:
                mRightButton.setBackgroundResource(R.drawable.viewtype_thum);
                break;
            case twoList:
                mRightButton.setBackgroundResource(R.drawable.viewtype_big);
                break;
            case qPlayList:
                mRightButton.setBackgroundResource(R.drawable.viewtype_list);
                break;
            default:
                break;
        }

        if (mResult == null) {
            return;
        }

        // A new adapter is built on every rebuild; a recycled header row is reused as a TextView,
        // and a new one is styled only when none is given.
        mSectionAdapter = new AListViewWithHeaderAdapter() {
            @Override
            protected View getHeaderView(String caption, int sectionNum, View convertView, ViewGroup parent) {
                TextView header = (TextView) convertView;
                if (header == null) {
                    header = new TextView(TodaysSaleActivity.this);
                    header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    int padding = AppUtils.dipToPx(TodaysSaleActivity.this, 12);
                    header.setPadding(padding, padding, padding, padding);
                    header.setTextColor(Color.parseColor("#333333"));
                    header.setTypeface(Typeface.DEFAULT_BOLD);
                }
                header.setText(caption);
                return header;
            }
        };

        // Sections are added in a fixed order under the keys "0", "1" and "2"; a null or empty
        // list is marked with setEmptySection instead of getting rows.
        addSection("0", getString(R.string.menu_time_sale), mResult.getTimeSaleList());
        addSection("1", getString(R.string.menu_daily_deal), mResult.getDailyDealList());
        addSection("2", getString(R.string.menu_group_buy), mResult.getGroupBuyList());

        // The sale header is reset to its time sale state on every rebuild.
        mTodaySaleHeader.setTimeSaleFlag(true);
        mTodaySaleHeader.startFirstHeader();

        // Setting the adapter keeps the footer banner added earlier.
        mListView.setAdapter(mSectionAdapter);
    }

    private void addSection(String page, String title, ArrayList<SytadorSearchAPIResult> itemList) {
        if (itemList == null || itemList.size() == 0) {
            mSectionAdapter.setEmptySection(page);
            return;
        }

        Adapter adapter;
        // twoList, and any unexpected mode, use the two-column adapter.
        switch (mCurrentListMode) {
            case oneList:
                adapter = new TodaysDealsListArrayAdapter(this, R.layout.comm_item_todays_sale_one, itemList, title, mTodaySaleHeader);
                break;
            case qPlayList:
                adapter = new TodaysDealsQplayArrayAdapter(this, itemList, title, mTodaySaleHeader);
                break;
            case twoList:
            default:
                adapter = new TodaysDealsTwoArrayAdapter(this, R.layout.comm_item_todays_sale_two, itemList, title, mTodaySaleHeader);
                break;
        }
        mSectionAdapter.addSection(title, adapter);
    }

    private void todaysSaleShare() {
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + CommConstants.LinkUrlConstants.TODAYS_SALE_URL;
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // The affiliate code is added only for an affiliate login and only if "jaehuid" is not
        // already in the URL; a URL without "?" gets "?jaehuid=" plus the code, one with "?" gets
        // "&jaehuid=".
        if (loginInfoData != null && loginInfoData.isAffiliateUser() && !url.contains("jaehuid")) {
            url += url.contains("?") ? "&" : "?";
            url += "jaehuid=" + loginInfoData.getOpenAffiliateCode();
        }

        // The URL and title travel to the share screen as a JSON string in the "data" extra, with
        // type TYPE_NORMAL.
        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        jobj.addProperty("title", getString(R.string.todays_sale_title));

        Intent shareIntent = new Intent(this, ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        startActivity(shareIntent);
    }

    public void startWebViewActivity(String url) {
        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen is captured each time it is paused.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests tagged with this activity are cancelled so their callbacks never run on
        // a destroyed screen.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        mBottomView.onDestroyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 99 carries a "keyword" extra that opens the total
        // search screen.
        if (data != null && resultCode == RESULT_OK && requestCode == 99) {
            String keyword = data.getExtras().getString("keyword");
            Intent goodsListIntent = new Intent(this, SearchTotalActivity.class);
            goodsListIntent.putExtra("keyword", keyword);
            startActivity(goodsListIntent);
        }
    }

    @Override
    public void recodeReferer() {
        // This screen records itself as TODAYSSALE in the referer data.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.TODAYSSALE);
    }

    @Override
    public String getPageTitle() {
        // The page title is read back from the header text set in initHeaderView.
        return mHeaderView.getTitleTextView().getText().toString();
    }

    @Override
    public String getPageUri() {
        return PageUri.TODAYS_SALE_HEADER;
    }

    @Override
    public View getPageContainer() {
        return mRootLayout;
    }
}
