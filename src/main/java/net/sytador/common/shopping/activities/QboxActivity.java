/*
 * Shows the Q-box screen: a three-column grid of tiles from QBoxAdapter, a banner loaded through
 * ContentsManager, and badge counts fetched from the open API while the user is logged in.
 * mIsLogin mirrors PreferenceLoginManager and is checked again on every onResume. The header
 * button logs the user out through WebLogoutHelper or opens the login page in ShoppingWebActivity.
 * Results reach the adapter through setBadageChanged, where null clears the badges, and through
 * setBannerView. Pull-to-refresh requests the counts again, and it is enabled only while the grid
 * is scrolled to its top.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.qbox.QBoxAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingDailog;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.SwifeLayoutView;
import net.sytador.common.views.itemdecoration.QboxItemDecoration;
import net.sytador.common.views.twowayview.SpannableGridLayoutManager;
import net.sytador.common.views.twowayview.TwoWayLayoutManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import org.json.JSONObject;

public class QboxActivity extends EventBusActivity {


    private SwifeLayoutView mRefreshLayout;

    private HeaderNavigationView mHeaderView;
    private BottomNavigationView mBottomView;
    private RecyclerView mRecyclerView;

    private Button signButton;

    /**
     * Cached login state; onResume compares it with the stored state and calls changeLoginState
     * only when the two differ.
     */
    private boolean mIsLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qbox);
        init();
        // Sends a tracking call for this screen once per creation, after the views are built.
        WriteAccessLogger.requestTrackingAPI(this, CommConstants.TrackingConstants.SHOPPING_QBOX, "", "");
    }

    private void init() {
        initHeaderView();
        initBottomView();

        mRecyclerView = (RecyclerView) findViewById(R.id.qbox_recycler);
        // Hands the shared image loader to RecyclerPauseOnScrollListener so that image loading is
        // tied to the scroll state.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), true, true));
        int defaultColCount = 3;

        SpannableGridLayoutManager gridLayoutManager = new SpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, defaultColCount, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRefreshLayout = (SwifeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestAPIForMyItemCount();
                // The spinner is hidden after a fixed 500 ms, whether or not the count request has
                // answered by then.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new QboxItemDecoration(10));
        // The adapter receives the grid layout manager it will lay its tiles out in.
        QBoxAdapter adapter = new QBoxAdapter(this, gridLayoutManager);
        mRecyclerView.setAdapter(adapter);

        loadQboxBanner();
        // This has to run after the adapter is set and after initHeaderView, because
        // changeLoginState writes signButton and clears badges through the adapter.
        changeLoginState(PreferenceLoginManager.getInstance(getApplicationContext()).isLogin());

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Touch-down coordinates are kept between calls so that later MOVE events can be
            // compared with them.
            float downX, downY;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                final int childCount = rv.getChildCount();
                if (childCount > 0) {
                    View view = rv.findChildViewUnder(e.getX(), e.getY());
                    if (view != null && view.getTag() != null) {
                        // Only tiles whose view tag is the integer 5 get this gesture handling;
                        // other tags leave the RecyclerView's normal intercepting in place.
                        int type = (int) view.getTag();
                        if (type == 5) {
                            switch (e.getAction()) {
                                case MotionEvent.ACTION_MOVE:
                                    // Compares horizontal and vertical travel since DOWN. For
                                    // example, DOWN at (100,100) then MOVE to (130,110) gives 30
                                    // against 10, so the RecyclerView stops intercepting and the
                                    // tile keeps the sideways drag. A MOVE to (105,140) gives 5
                                    // against 40, which allows intercepting for a vertical scroll.
                                    if (Math.abs(downX - e.getX()) < Math.abs(downY - e.getY())) {
                                        rv.requestDisallowInterceptTouchEvent(false);
                                    } else {
                                        rv.requestDisallowInterceptTouchEvent(true);
                                    }
                                    break;
                                case MotionEvent.ACTION_DOWN:
                                    downX = e.getX();
                                    downY = e.getY();
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                }
                // Always returns false, so the RecyclerView never claims the gesture here; the
                // empty onTouchEvent is therefore never needed.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Uses the top of the first attached child, or 0 when the grid is empty. A
                // negative top means the first row is partly scrolled off, which disables
                // pull-to-refresh; 0 or more enables it.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                mRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void initHeaderView() {

        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.Login);

        mHeaderView.getTitleTextView().setText(R.string.tab_qbox);

        signButton = mHeaderView.getRLoginButton();

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLogin) {
                    // Logout is attempted only when the network state is not "None"; offline, a
                    // tap while logged in does nothing.
                    if (!AppUtils.getNetworkState(getApplicationContext()).equals("None")) {
                        final CommLoadingDailog loadingDialog = new CommLoadingDailog(QboxActivity.this);
                        new WebLogoutHelper(QboxActivity.this, loadingDialog) {
                            @Override
                            public void logOutFinished() {
                                // Updates the screen directly after logout instead of waiting for
                                // onResume, and clears the badges through the adapter.
                                mIsLogin = false;
                                signButton.setText(R.string.sign_in);
                                if (mRecyclerView.getAdapter() != null) {
                                    ((QBoxAdapter) mRecyclerView.getAdapter()).setBadageChanged(null);
                                }
                            }
                        }.logout();
                    }
                } else {
                    onClickIsNotLogin();
                }
            }
        });
    }

    private void onClickIsNotLogin() {
        // The login page opens in a separate web activity; any login it records is picked up by
        // the check in onResume when this screen returns.
        String openUrl = CommApplication.sApplicationInfo.getLoginUrl();
        Intent webIntent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        startActivity(webIntent);
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                if (mRecyclerView.getLayoutManager() != null) {
                    // The bottom bar's scroll action brings the grid back to its first tile.
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void share() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Picks up a login or logout made on other screens; while logged in, the counts are
        // fetched again on every resume.
        boolean isLogin = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
        if (isLogin != mIsLogin) {
            changeLoginState(isLogin);
        }
        if (isLogin) {
            requestAPIForMyItemCount();
        }

    }

    private void changeLoginState(boolean isLogin) {
        mIsLogin = isLogin;
        // Logging in only swaps the button label; the badges fill in when requestAPIForMyItemCount
        // answers. Logging out also clears them at once.
        if (mIsLogin) {
            signButton.setText(R.string.sign_out);
        } else {
            signButton.setText(R.string.sign_in);
            if (mRecyclerView.getAdapter() != null) {
                ((QBoxAdapter) mRecyclerView.getAdapter()).setBadageChanged(null);
            }
        }
    }

    public void requestAPIForMyItemCount() {

        String authKey = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetMyItemCount3");
        // The last-read date is stored per user, under "qpostLastReadDate_" followed by the user's
        // email when login info exists, and under the bare key otherwise.
        String lastReadKey = "qpostLastReadDate";
        LoginInfoData infoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (infoData != null) {
            lastReadKey = lastReadKey + "_" + infoData.getUserEmail();
        }

        String lastReadDate = PreferenceManager.getInstance(getApplicationContext()).getString(lastReadKey);
        CommJsonObject jObject = new CommJsonObject();

        // The request body carries the auth key, the fixed caller "QBOX" and the stored last-read
        // date.
        jObject.insert("auth_key", authKey);
        jObject.insert("call_from", "QBOX");
        jObject.insert("last_read_date", lastReadDate);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new QooResponseListener(getApplicationContext()) {
            @Override
            public void onPm() {

            }

            @Override
            public void onResult(JSONObject resultJson) {
                MyItemCountData myItemCountData = new Gson().fromJson(resultJson.toString(), MyItemCountData.class);
                // A response without item-count data returns early, leaving the current badges and
                // the stored message count unchanged.
                if (myItemCountData == null || myItemCountData.getItemCount() == null) {
                    return;
                }
                int messageCount = myItemCountData.getItemCount().getMessageCount();
                // The message count is also saved in preferences, so other screens can read it
                // without a new request.
                PreferenceManager.getInstance(getApplicationContext()).setQpostMessageCount(messageCount);
                if (mRecyclerView.getAdapter() != null) {
                    ((QBoxAdapter) mRecyclerView.getAdapter()).setBadageChanged(myItemCountData);
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // A network failure shows the shared error dialog; the badges keep their previous
                // values.
                showNetworkErrorDialog(QboxActivity.this);
            }
        });

        // Tagging the request with the activity lets Volley's cancelAll remove it by this tag.
        request.setTag(QboxActivity.this);

        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    private void loadQboxBanner() {
        try {
            // Loads "ContentsQboxBanner.json" from the "ContentsBanner2" contents and deserializes
            // it into BannerDataList.
            ContentsManager.getInstance().getContentsDeserializeObject(QboxActivity.this, "ContentsBanner2", "ContentsQboxBanner.json", BannerDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadDataInfo, T loadedData) {
                    BannerDataList bannerDataList = (BannerDataList) loadedData;
                    if (mRecyclerView.getAdapter() != null && bannerDataList != null) {
                        // The directory the contents were loaded from is set on the list before
                        // the adapter receives it.
                        bannerDataList.setContentsDirPath(loadDataInfo.getContentsDir());
                        ((QBoxAdapter) mRecyclerView.getAdapter()).setBannerView(bannerDataList);
                    }
                }
            });

        } catch (Exception e) {
            // Any exception thrown by the contents call is only printed, and the grid is shown
            // without a banner.
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && resultCode == RESULT_OK) {
            // A result with request code 99 and a "keyword" extra opens SearchTotalActivity with
            // that keyword, as on the location screen.
            if (requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");

                Intent goodsListIntent = new Intent(QboxActivity.this, SearchTotalActivity.class);
                goodsListIntent.putExtra("keyword", keyword);
                startActivity(goodsListIntent);
            }
        }
    }

    @Override
    public void recodeReferer() {
        // Records this screen as the QBOX referer type.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.QBOX);
    }
}
