/*
 * Runs one shopping web page in a WebView and implements the many hooks that set its header title
 * and buttons, cart counts, option drawer, sharing, login and payment hand-offs. onCreate resolves
 * the start URL, appends referer tracking parameters, builds the views and then loads the page,
 * while the page callbacks shouldOverrideUrlLoadingForUi, onPageStartedForUi and
 * onPageFinishedForUi reset and rebuild header state on each navigation. Script answers come back
 * through returnResult and returnResultForBool, keyed by the id each request was made with.
 * Option-drawer answers act on getCurrentActivity(), a child instance showing a goods detail page
 * when one exists. mCurrentUrl, isQsquarePage and isPageLoading are written by the page callbacks
 * and read by back handling, drawer locking and onPause.
 */
package net.sytador.common.newweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.HashMap;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.activitys.SdkLoginAgreeActivity;
import net.sytador.common.alipay.Alipay;
import net.sytador.common.alipay.ProductInfo;
import net.sytador.common.facebook.FacebookLogin;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.ProductCategoryInfo;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.newweb.kcp.KcpWebViewClient;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.activities.VoucherActivity;
import net.sytador.common.shopping.activities.VoucherDetailActivity;
import net.sytador.common.shopping.search.ImageSearchResultActivity;
import net.sytador.common.shopping.sidemenu.QsquareSideMenuView;
import net.sytador.common.shopping.sidemenu.VerticalFlowMenuView;
import net.sytador.common.utils.AppLocationManager;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommWebTitleView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MiniOptionControlButton;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SwifeLayoutView;
import net.sytador.common.views.TodaysListView;
import net.sytador.common.views.option.OptionDrawer;
import net.sytador.common.views.option.SlidingDrawer;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.utils.QExternalSDKHelper;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooJsReturnBridge;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebviewClient;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingWebActivity extends CommWebBaseActivity implements PageWritable, QLocationManager.OnLocationManagerEventListener, RefererRecordable {
    /**
     * Read from the launching intent's "loginFromScheme" extra. When it is true, every
     * setLoginKeyValue overload that stores a non-empty key hands off to SdkLoginAgreeActivity and
     * closes this screen.
     */
    private boolean loginFromScheme = false;
    /**
     * Read from the "appPayFromScheme" extra. appPayResult broadcasts a payment result back to the
     * calling package, and finishes, only when this is true.
     */
    private boolean appPayFromScheme = false;

    protected CommWebTitleView mTopView;
    protected BottomNavigationView mBottomView;

    private AppLocationManager mAppLocationManager;
    private BroadcastReceiver mAppLoginReceiver;
    private DoubleDrawerLayout mDrawerLayout;
    private QsquareSideMenuView mLeftSideMenu;
    protected TodaysListView mRightSideMenu;

    private OptionDrawer mOptionDrawerView;
    /**
     * Maps each list view type to the type shown after it, so repeated taps cycle through the
     * types. setNextListViewType rebuilds it each time the page calls setListViewChangeButton.
     */
    private HashMap<String, String> mRightListTypeMap;
    /**
     * Icon resource for each list type. getListViewTypeIconResID trusts it only while it holds
     * exactly the three entries that initIcons puts in.
     */
    private HashMap<String, Integer> mRightListTypeButtonIconMap;
    private SwifeLayoutView mRefreshLayout;
    private MiniOptionControlButton mMiniOptionBtn;
    private FacebookLogin fbLogin;
    private NetworkErrorView mErrorView;
    private ProductCategoryInfo categoryInfo;

    /**
     * The start URL after getAvailableUrl but before tracking parameters are appended. getPageUri
     * returns it for the bottom bar and for referer recording.
     */
    private String mPageUri;
    private String mPageTitle;
    private String mPageImgUrl;
    /**
     * The nextUrl query value of the last login page intercepted in shouldOverrideUrlLoadingForUi.
     * loadMobilePass uses it when the login broadcast carries no next URL.
     */
    private String mTargetUrlForLogin;
    /**
     * True while the started page path is the square search list. It decides whether the left
     * header slot shows the side-menu button and whether the start drawer stays locked.
     */
    private boolean isQsquarePage = false;
    private QooWebChromeClient chromeClient;
    /**
     * Bridges the option drawer to page scripts. Each argument is inserted with %s exactly as
     * given, so callers must pass values already written as script literals, such as quoted
     * strings or numbers. Calls that return data name a QooJsReturnBridge id, and returnResult or
     * returnResultForBool handles the answer under that same id. The enclosing instance decides
     * which WebView runs the script, which is why a child goods-detail screen borrows its parent's
     * executor.
     */
    private OptionDrawer.JavascriptExecutor jsExecutorForOption = new OptionDrawer.JavascriptExecutor() {
        @Override
        public void sendSelInventoryData(String level, String selectedNo, String selectedName, String invInfoNo, String invInfoName) {
            executeJavascriptFunction(String.format("javascript:Common.Inventory.GetInventoryData(%s, %s, %s, %s, %s)", level, selectedNo, selectedName, invInfoNo, invInfoName));
        }

        @Override
        public void checkSelectedQty(String selectedNo, int qty) {
            executeJavascriptForReturnValue(QooJsReturnBridge.GET_CHECK_QTY, String.format("checkSelectedQty(%s, %s)", selectedNo, Integer.toString(qty)));
        }

        @Override
        public void checkOption(String selectedNo) {
            executeJavascriptForReturnBool(QooJsReturnBridge.GET_CHECK_OPTION, String.format("Common.Option.CheckOption(%s)", selectedNo));
        }

        @Override
        public void checkInventory(String selectedNo) {
            executeJavascriptForReturnBool(QooJsReturnBridge.GET_CHECK_INVENTORY, String.format("Common.Inventory.CheckInventory(%s)", selectedNo));
        }

        @Override
        public void addMultiOption(String qty, String selInventoryNo, String invInfoNo, String invAddInfoNo, String invInfoName, String invAddInfoName, String invInfoExtraPrice, String addInfoNo,
                                   String addInfoName, String addInfoExtraPrice, String addInfoExtraList, String selName1, String selName2, String openAffiliateInfo) {
            executeJavascriptForReturnBool(QooJsReturnBridge.GET_ADD_MULTI_OPTION, String.format("AddMultiOptionFromApp(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)", qty, selInventoryNo,
                    invInfoNo, invAddInfoNo, invInfoName, invAddInfoName, invInfoExtraPrice, addInfoNo, addInfoName, addInfoExtraPrice, addInfoExtraList, selName1, selName2, openAffiliateInfo));
        }

        @Override
        public void appMoveCart() {
            // Id 89 is matched in returnResultForBool, where a true answer closes a child
            // goods-detail screen.
            executeJavascriptForReturnBool(89, "fnAppMoveCart()");
        }

        @Override
        public void removeMultiOption(String removeHistorynNo) {
            executeJavascriptForReturnBool(QooJsReturnBridge.GET_REMOVE_MULTI_OPTION, String.format("removeMultiOption(%s)", removeHistorynNo));
        }
    };

    /**
     * Reloads the stored start URL without clearing history. refreshRootUrl is the variant that
     * first clears history and re-initialises the script functions.
     */
    protected void reLoadRootUrl() {
        webviewLoadUrl(mLoadUrl);
    }

    /**
     * A subclass may set mLoadUrl before this runs, so the "url" extra is read only while mLoadUrl
     * is still null. The widget setup must come before initWebSettings, which binds the header
     * progress bar from mTopView and starts the load. The intent's title is applied last because
     * mTopView exists only once initWidgets has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_webactivity);

        changeStatusBarColor();

        if (mLoadUrl == null) {
            mLoadUrl = getIntent().getStringExtra("url");
        }

        // A URL carrying the app's custom scheme is turned into a native screen through PageUri,
        // and this activity finishes. If PageUri yields no intent, the screen only finishes.
        if (!TextUtils.isEmpty(mLoadUrl) && mLoadUrl.contains("qoo10://")) {
            PageUri pageUri = new PageUri(mLoadUrl);
            Intent targetIntent = pageUri.getTargetIntent(this);
            if (targetIntent != null) {
                startActivity(targetIntent);
            }
            finish();
        }

        mLoadUrl = getAvailableUrl(mLoadUrl);
        // Saved before addTrackingParamsUrl runs, so getPageUri reports the URL without the
        // referer or flow-path parameters.
        mPageUri = mLoadUrl;

        loginFromScheme = getIntent().getBooleanExtra("loginFromScheme", false);
        appPayFromScheme = getIntent().getBooleanExtra("appPayFromScheme", false);

        String targetUrlGoMobileWebBrowser = getIntent().getStringExtra("goMobileWebBrowser");
        // A "goMobileWebBrowser" extra is opened outside the app through startWebBrowserWithLogin.
        // This screen still carries on with its own setup afterwards.
        if (!TextUtils.isEmpty(targetUrlGoMobileWebBrowser)) {
            startWebBrowserWithLogin(targetUrlGoMobileWebBrowser);
        }

        if (TextUtils.isEmpty(mLoadUrl)) {
            finish();
        } else {
            // Tracking parameters are added only to the URL that is loaded, never to mPageUri.
            mLoadUrl = addTrackingParamsUrl();

            CookieSyncManager.createInstance(getApplicationContext());

            initIcons();
            initWidgets();
            initLocation();
            initWebSettings();

            String title = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title) && mTopView.getTitleTextView() != null) {
                mTopView.getTitleTextView().setText(title);
            }
        }
    }

    /**
     * Colours the status bar only on API 21 and later. There the window must opt in to drawing
     * system bar backgrounds before setStatusBarColor has any effect.
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
    }

    /**
     * The manager built here is used by requestLocation and released in onDestroy. onNewIntent
     * does not call this again, so the instance lives as long as the activity.
     */
    private void initLocation() {
        mAppLocationManager = new AppLocationManager(this);
        mAppLocationManager.init();
    }


    /**
     * Reads the stored tracking data as comma-separated values and appends them to mLoadUrl. For
     * stored data "120,main", every URL gets referer_page_no=120 and referer_page_value=main. A
     * URL that also matches the item page pattern gets flowpath_page_no=120 and
     * flowpath_page_value=main as well. With no comma, only the two "_no" parameters are added,
     * because the second element is guarded by a length check.
     */
    private String addTrackingParamsUrl() {
        String url = mLoadUrl;

        UriHelper uriHelper = new UriHelper(url);
        UriChecker uriChecker = new UriChecker(url);

        String trackingData = PreferenceManager.getInstance(CommApplication.sAppContext).getTrackingData();
        String[] trackingDatas = trackingData.split(",");

        if (trackingDatas[0] != null) {
            uriHelper.addParameter("referer_page_no", trackingDatas[0], true);
        }
        if (trackingDatas.length > 1 && trackingDatas[1] != null) {
            uriHelper.addParameter("referer_page_value", trackingDatas[1], true);
        }

        if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern())) {
            if (trackingDatas[0] != null) {
                uriHelper.addParameter("flowpath_page_no", trackingDatas[0], true);
            }
            if (trackingDatas.length > 1 && trackingDatas[1] != null) {
                uriHelper.addParameter("flowpath_page_value", trackingDatas[1], true);
            }
        }

        return uriHelper.getUri().toString();
    }

    /**
     * Handles an intent delivered again to this instance. A "payResult" extra is only forwarded to
     * the page's payment callback and leaves the current page in place; JSONObject.quote turns it
     * into a quoted, escaped script string. Any other intent reloads with the new "url" by running
     * the icon, widget and web-settings setup again. Unlike onCreate, that path neither appends
     * tracking parameters nor re-creates the location manager.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mLoadUrl = intent.getStringExtra("url");

        mLoadUrl = getAvailableUrl(mLoadUrl);

        loginFromScheme = intent.getBooleanExtra("loginFromScheme", false);
        appPayFromScheme = getIntent().getBooleanExtra("appPayFromScheme", false);

        if (intent.getStringExtra("payResult") != null) {
            String payResult = intent.getStringExtra("payResult");
            executeJavascriptFunction("javascript: if(window.sytador && window.sytador.appPaymentCallback) window.sytador.appPaymentCallback(" + JSONObject.quote(payResult) + ");");
        } else {
            CookieSyncManager.createInstance(getApplicationContext());

            initIcons();
            initWidgets();
            initWebSettings();

            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title) && mTopView.getTitleTextView() != null) {
                mTopView.getTitleTextView().setText(title);
            }
        }
    }

    /**
     * Qoo10 앱 초기 로그인
     *
     * @param keyValue
     */
    private void startAgreeAccountActivity(String keyValue) {
        // Runs only for a scheme-started login with a non-empty key, so the empty key stored on
        // logout never triggers it. The six caller extras from the launching intent are passed on
        // unchanged. The flags start the agreement screen in a fresh task that clears the current
        // one and stays out of recents, and this activity then finishes.
        if (loginFromScheme && !TextUtils.isEmpty(keyValue)) {
            Intent loginIntent = getIntent();
            String appPkg = loginIntent.getStringExtra("appPkg");
            String appKey = loginIntent.getStringExtra("appKey");
            String appCode = loginIntent.getStringExtra("appCode");
            String sdkVersion = loginIntent.getStringExtra("sdkVersion");
            String appSignature = loginIntent.getStringExtra("appSignature");
            String callbackUri = loginIntent.getStringExtra("callbackUri");

            Intent i = new Intent(getApplicationContext(), SdkLoginAgreeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            i.putExtra("appPkg", appPkg);
            i.putExtra("appKey", appKey);
            i.putExtra("appCode", appCode);
            i.putExtra("sdkVersion", sdkVersion);
            i.putExtra("callbackUri", callbackUri);
            i.putExtra("appSignature", appSignature);

            startActivity(i);

            finish();
        }
    }

    /**
     * Qoo10 Scheme 결제
     *
     * @param resultCode
     * @param transactionNo
     * @param sign
     */
    private void sendAppPayResult(int resultCode, String transactionNo, String sign) {
        // The broadcast is limited to the calling package with setPackage. It carries the orderNo
        // from the launching intent together with the result code, transaction number and
        // signature from the page, and this screen then finishes. Without appPayFromScheme nothing
        // happens.
        if (appPayFromScheme) {
            String appPkg = getIntent().getStringExtra("appPkg");
            String orderNo = getIntent().getStringExtra("orderNo");

            Intent i = new Intent();
            i.setAction("com.qoo10.sdk.action.DELIVERY_PAY_RESULT");
            i.setPackage(appPkg);
            i.putExtra("targetPkg", appPkg);
            i.putExtra("resultCode", resultCode);
            i.putExtra("transactionNo", transactionNo);
            i.putExtra("orderNo", orderNo);
            i.putExtra("sign", sign);
            sendBroadcast(i);

            finish();
        }
    }

    /**
     * Holds exactly three entries, and getListViewTypeIconResID returns 0 whenever the map size
     * differs. Adding a list type here therefore also means changing that size check.
     */
    private void initIcons() {
        mRightListTypeButtonIconMap = new HashMap<>();
        mRightListTypeButtonIconMap.put("list", R.drawable.viewtype_list);
        mRightListTypeButtonIconMap.put("gallery", R.drawable.viewtype_thum);
        mRightListTypeButtonIconMap.put("qplay", R.drawable.viewtype_big);
    }

    /**
     * Sets up the WebView with header info and app info. It then installs a chrome client whose
     * script alert and confirm dialogs open on the child activity when one is registered, and on
     * this activity otherwise. Both dialogs cannot be cancelled, so the page's JsResult is always
     * answered through a button: OK confirms and Cancel cancels. The method ends by loading the
     * start URL.
     */
    private void initWebSettings() {
        setWebView((WebView) findViewById(R.id.webview), getWebHeaderInfoData(getApplicationContext()), CommApplication.sApplicationInfo);
        setWebViewDebugingEnabled(PreferenceManager.getInstance(getApplicationContext()).isWebViewDebugginEnabled());

        chromeClient = new QooWebChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Activity context = ShoppingWebActivity.this;
                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                }
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Activity context = ShoppingWebActivity.this;
                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                }
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
        };
        // mTopView must already exist here, which is why initWidgets runs before this method in
        // both onCreate and onNewIntent.
        chromeClient.setProgressBar(mTopView.getHeaderProgress());
        setWebChromeClient(chromeClient);
        setCustomUserAgent(AppUtils.getCustomUserAgent(getApplicationContext()));
        initLoadUrl();
    }

    private void initLoadUrl() {
        // For one specific application package, and only when this instance is a CartActivity, the
        // start URL is posted with an AppUrl form field. That field is the app scheme followed by
        // "://kcppay". Every other case loads the URL with history cleared.
        if (getApplicationContext().getPackageName().equals("net.sytador.shopping.hub") && this instanceof CartActivity) {
            String postData = "AppUrl=" + AppUtils.getSchemeString(getApplicationContext()) + "://kcppay";
            webviewPostUrl(mLoadUrl, EncodingUtils.getBytes(postData, "BASE64"));
        } else {
            webviewLoadUrlWithClearHistory(mLoadUrl);
        }
    }

    /**
     * Locks every drawer closed and hides the today's-view button first. Both are restored only
     * when the URL matches the configured today's-view pattern. An empty URL leaves the drawer
     * lock and the button untouched.
     */
    private void setTodaysViewVisibility(String url) {
        if (!TextUtils.isEmpty(url)) {
            UriChecker uriChecker = new UriChecker(url);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            findViewById(R.id.todaysView).setVisibility(View.GONE);
            if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getTodaysViewButtonPattern())) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                findViewById(R.id.todaysView).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the option drawer unless one of the two goods-detail checks accepts the URL. It never
     * shows the drawer itself.
     */
    private void setOptionViewVisibility(String url) {
        if (!isGoodsDetailsWebView(url) && !isGoodsDetailWebURL(url)) {
            hideOptionView();
        }
    }

    /**
     * Binds the views and listeners. It is called from onCreate and again from onNewIntent, so
     * each call replaces the listeners and creates a new OptionDrawer. It must run before
     * initWebSettings, because later setup reads mTopView.
     */
    private void initWidgets() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setWebDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Re-locks the start drawer after it closes on any non-square page. The user then
                // cannot swipe it open, though code can still open it.
                if (!isQsquarePage) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        mLeftSideMenu = (QsquareSideMenuView) findViewById(R.id.qsquareLeftMenu);
        mLeftSideMenu.setDrawerLayout(mDrawerLayout);
        // Loads the side menu contents only when the start URL is the square search list page.
        loadQsquareSideMenu(mLoadUrl);

        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.setControlView(findViewById(R.id.todaysView));
        mRightSideMenu.getmMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
                // The share action runs 200 ms after closeDrawerSetting is called, through a
                // Handler on the main thread. The history action below uses the same delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getPageShareInfo();
                    }
                }, 200);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }
        });


        mErrorView = (NetworkErrorView) findViewById(R.id.errorView);

        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the end drawer opens, the list's tab is synced with the static current
                // tab kept by TodaysListView.
                mRightSideMenu.currentTabCheck(TodaysListView.getmCurrentTab());
                mDrawerLayout.openDrawer(GravityCompat.END);
            }
        });

        mTopView = (CommWebTitleView) findViewById(R.id.header_layout);
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setPageUri(getPageUri());
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                webviewMoveToScrollTop();
            }

            @Override
            public void goBack() {
                webActivityBack();
            }

            @Override
            public void share() {
                getPageShareInfo();
            }
        });
        // Shows the current URL only when both developer mode and the show-URL preference are on.
        // It returns false, so the long press is not consumed.
        mBottomView.setOnLongButtonListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (PreferenceManager.getInstance(getApplicationContext()).isDeveloperMode() &&
                        PreferenceManager.getInstance(getApplicationContext()).isShowWebViewUrl()) {
                    showUrlDialog(mCurrentUrl);
                }
                return false;
            }
        });

        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the stored start URL rather than mCurrentUrl, and hides the error view
                // that onReceivedError showed.
                webviewLoadUrl(mLoadUrl);
                mErrorView.setVisibility(View.GONE);
            }
        });

        mTopView.getTitleMiniShopButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the title button and the title text open the mini shop, unless
                // AppUtils.getPackageCNorHK reports true for this package.
                if (!AppUtils.getPackageCNorHK(ShoppingWebActivity.this))
                    onClickMiniShopTitle();
            }
        });
        mTopView.getTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.getPackageCNorHK(ShoppingWebActivity.this))
                    onClickMiniShopTitle();
            }
        });
        mTopView.getLiveTalkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLiveTalkButton();
            }
        });

        mTopView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the existing ShoppingMainActivity. CLEAR_TOP with SINGLE_TOP removes
                // the screens above it and reuses that instance instead of creating another.
                Intent mainIntent = new Intent(getApplicationContext(), ShoppingMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        });
        mTopView.getmQsquareSideButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);

            }
        });


        mTopView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRightButton();
            }
        });

        mTopView.getRightListTypeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In review mode the button swaps between two fixed states. "feedback" switches to
                // list type "list" and review type "review"; "review" switches to "gallery" and
                // "feedback".
                if (!TextUtils.isEmpty(getReviewCurrentListViewType())) {
                    if (getReviewCurrentListViewType().equals("feedback")) {
                        setCurrentListViewType("list");
                        setReviewCurrentListViewType("review");
                    } else if (getReviewCurrentListViewType().equals("review")) {
                        setCurrentListViewType("gallery");
                        setReviewCurrentListViewType("feedback");
                    }
                    mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(getCurrentListViewType()));
                } else {
                    // Otherwise the type moves one step through mRightListTypeMap, and the icon
                    // shows the step after that. With the default map and current type "list", the
                    // type becomes "gallery" and the icon is the one for "qplay". In both modes
                    // the page's stored list-change function runs afterwards.
                    setCurrentListViewType(mRightListTypeMap.get(getCurrentListViewType()));
                    mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(mRightListTypeMap.get(getCurrentListViewType())));
                }
                executeJavascriptFunction(getExecuteFunctionJsForRightListChange());
            }
        });

        mTopView.getRightMiniShopButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //최근 본 상품 목록 열기
                onClickRightSeeTodayButton();
            }
        });

        mTopView.getRightCartSelectButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the cart-select state kept in mTopView and redraws the all-on or all-off
                // icon to match. onClickRightCartSelectButton then acts on the new state.
                if (mTopView.isCartSelected()) {
                    mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.cart_all_off);
                    mTopView.setCartSelected(false);
                } else {
                    mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.cart_all_on);
                    mTopView.setCartSelected(true);
                }
                onClickRightCartSelectButton();
            }
        });

        mTopView.setOnRightCategoryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCategoryButton();
            }
        });

        mTopView.setOnRightSearchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(getApplicationContext(), SearchActivity.class);
                // Request code 99 is matched in onActivityResult, which opens SearchTotalActivity
                // with the keyword that comes back.
                startActivityForResult(webIntent, 99);

            }
        });

        mTopView.getmRightQsquareToSellButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRightButton();
            }
        });

        // The progress bar shows and the right button stays hidden until onPageFinishedForUi and
        // the page's own calls set them.
        mTopView.getHeaderProgress().setVisibility(View.VISIBLE);
        mTopView.getRightButton().setVisibility(View.INVISIBLE);

        /** 새로고침 **/
        mRefreshLayout = (SwifeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // The spinner is cleared after a fixed 500 ms, whenever the reload itself actually
        // finishes.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webviewReload();
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        /** 옵션 뷰 **/
        final SlidingDrawer optionSlidingDrawer = (SlidingDrawer) findViewById(R.id.optionSlidingDrawer);
        final RelativeLayout optionCartLayout = (RelativeLayout) findViewById(R.id.option_cart_layout);
        mOptionDrawerView = new OptionDrawer(getApplicationContext(), optionSlidingDrawer, optionCartLayout);
        // On opening, it asks the page for the current selections, answered under
        // GET_QTY_SELECTED_OPTION_INIT_DATA. It also calls smoothSlideTop(0f) on the bottom bar,
        // hides the today's-view button and anchors the drawer above the cart layout.
        mOptionDrawerView.setOnDrawerStateListener(new SlidingDrawer.OnDrawerStateListener() {
            @Override
            public void onDrawerOpened() {
                mOptionDrawerView.openedDrawer();

                executeJavascriptForReturnValue(QooJsReturnBridge.GET_QTY_SELECTED_OPTION_INIT_DATA, "Common.GetInitData()");

                mBottomView.smoothSlideTop(0f);

                findViewById(R.id.todaysView).setVisibility(View.GONE);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optionSlidingDrawer.getLayoutParams();
                lp.addRule(RelativeLayout.ABOVE, optionCartLayout.getId());
                optionSlidingDrawer.setLayoutParams(lp);

            }

            @Override
            public void onDrawerClosed() {
                // Closing reverses each step: smoothSlideTop(1f), the today's-view button follows
                // mCurrentUrl again, and the drawer is anchored above the bottom bar once more.
                mOptionDrawerView.closedDrawer(true);

                mBottomView.smoothSlideTop(1f);

                setTodaysViewVisibility(mCurrentUrl);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optionSlidingDrawer.getLayoutParams();
                lp.addRule(RelativeLayout.ABOVE, mBottomView.getId());
                optionSlidingDrawer.setLayoutParams(lp);
            }
        });
        mMiniOptionBtn = (MiniOptionControlButton) findViewById(R.id.miniOptionButton);
        mMiniOptionBtn.setButtonClickListener(new MiniOptionControlButton.ButtonClickListener() {
            @Override
            public void topButtonClick() {
                // The script evaluates to 'moveTop' when the page has no Common.GoTop.
                // returnResult then scrolls the WebView natively, so pages with or without that
                // function both reach the top.
                String javascript = "( window.Common && window.Common.GoTop ? Common.GoTop() : 'moveTop' )";
                executeJavascriptForReturnValue(QooJsReturnBridge.MOVE_PAGE_TOP, javascript);
            }

            @Override
            public void detailButtonClick() {
                startGoodsDetailView();
            }
        });

        if (existsParent() && isGoodsDetailsWebView(mLoadUrl)) {
            // A child screen showing a goods detail page sends option scripts through the parent's
            // executor. That executor's enclosing instance is the parent, so the scripts run in
            // the parent page. The detail shortcut button is hidden in this case.
            mOptionDrawerView.setJavascriptExecutor(((ShoppingWebActivity) getParentActivity()).jsExecutorForOption);
            mMiniOptionBtn.findViewById(R.id.mini_detail_btn).setVisibility(View.GONE);
        } else {
            mOptionDrawerView.setJavascriptExecutor(jsExecutorForOption);
        }
    }

    /**
     * 미니샵 상품상세 화면 이동
     */
    private void startGoodsDetailView() {
        // Uses the goods code saved under GET_GOODS_CODE_FUNCTION, so the button does nothing
        // until the page has reported a code. The detail URL is built from the site URL and opened
        // in a new instance of this activity.
        String goodsCode = mOptionDrawerView.getOptionViewDataManager().getCurrentPageGoodsCode();
        if (!TextUtils.isEmpty(goodsCode)) {
            String rootUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx?gd_no=" + goodsCode;
            Intent intent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
            intent.putExtra("url", rootUrl);
            startActivity(intent);
        }
    }

    /**
     * Returns 0 instead of a drawable when the map is missing, does not hold exactly three
     * entries, or has no entry for the type. For example, "qplay" gives viewtype_big, while "" or
     * "review" gives 0.
     */
    private int getListViewTypeIconResID(String listType) {
        return mRightListTypeButtonIconMap != null && mRightListTypeButtonIconMap.size() == 3 && mRightListTypeButtonIconMap.get(listType) != null ? mRightListTypeButtonIconMap.get(listType).intValue() : 0;
    }


    /**
     * Every overload stores the key through the base class first and then offers the scheme login
     * hand-off. Because of that order, the agreement screen starts only after the key has been
     * saved.
     */
    @Override
    protected void setLoginKeyValue(String keyValue) {
        super.setLoginKeyValue(keyValue);

        /** Qoo10 앱 초기 로그인 **/
        startAgreeAccountActivity(keyValue);
    }

    /**
     * @param keyValue
     * @param isKeep   로그인 유지 여부
     */
    @Override
    protected void setLoginKeyValue(String keyValue, boolean isKeep) {
        super.setLoginKeyValue(keyValue, isKeep);

        /** Qoo10 앱 초기 로그인 **/
        startAgreeAccountActivity(keyValue);
    }

    @Override
    protected void setLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson) {
        super.setLoginKeyValue(keyValue, isKeep, loginInfoJson);

        /** Qoo10 앱 초기 로그인 **/
        startAgreeAccountActivity(keyValue);
    }

    @Override
    public void facebookLogin() {
        // The login helper is created once and reused on later calls. Its completion is posted
        // with runOnUiThread before the user details are sent to the page.
        if (fbLogin == null) {
            fbLogin = new FacebookLogin(this, new FacebookLogin.LoginCompleteListener() {
                @Override
                public void onLoginComplete(final String userId, final String userEmail, final String userName, final String userGender, final String bsUids) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendFacebookLoginInfoToWeb(userId, userEmail, userName, userGender, bsUids);
                        }
                    });
                }
            });
        }
        fbLogin.login();

        keepWebViewTimer(false);
    }

    /**
     * fbLogin receives every result first, then request 99 with RESULT_OK opens the total-search
     * screen. getExtras() is assumed to be non-null whenever data is non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (fbLogin != null) {
            fbLogin.onActivityResult(requestCode, resultCode, data);
        }

        if (data != null) {
            if (resultCode == RESULT_OK && requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");
                Intent goodsListIntent = new Intent(this, SearchTotalActivity.class);
                goodsListIntent.putExtra("keyword", keyword);
                startActivity(goodsListIntent);
            }
        }
    }

    /**
     * Opens the URL in a new instance of this activity rather than in this WebView.
     */
    @Override
    public void pushPage(String url) {
        Intent webIntent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    @Override
    public void initTitle(String title, float textSize, boolean isCenterAlign) {
        mTopView.getTitleTextView().setText(title);
        mTopView.getTitleTextView().setTextSize(textSize);
        mTopView.getTitleTextView().setGravity(Gravity.CENTER);
    }

    /**
     * Chooses the header layout from webviewGetUrl() and shows the header buttons first. Item
     * pages and mini shop pages put the title on the mini-shop button. When
     * AppUtils.getPackageCNorHK reports true or the title is empty, a fixed "no title" string goes
     * to the plain title view instead.
     */
    @Override
    public void initTitle(String title) {
        mTopView.visibleButtons();
        UriChecker uriChecker = new UriChecker(webviewGetUrl());
        if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern())) {
            mTopView.getTitleTextView().setText("");
            mTopView.getTitleMiniShopButton().setText("");

            if (!AppUtils.getPackageCNorHK(this) && !TextUtils.isEmpty(title)) {
                mTopView.getTitleTextView().setVisibility(View.GONE);
                mTopView.getTitleMiniShopButton().setVisibility(View.VISIBLE);

                mTopView.getTitleMiniShopButton().setText(title);
            } else {
                title = getResources().getString(R.string.no_title_item_detail_view);
                mTopView.getTitleMiniShopButton().setVisibility(View.GONE);
                mTopView.getTitleTextView().setText(title);
            }

            // Item pages hide the mini-shop, right, list-type and cart-select buttons, show
            // category and search, and resize the mini shop title button. Unlike the other
            // branches, they do not adjust the text size.
            mTopView.getRightMiniShopButton().setVisibility(View.INVISIBLE);
            mTopView.setCategoryButtonVisiblity(View.VISIBLE);
            mTopView.getRightButton().setVisibility(View.GONE);
            mTopView.getRightListTypeButton().setVisibility(View.GONE);
            mTopView.getRightCartSelectButton().setVisibility(View.GONE);
            mTopView.getmRightSearchButton().setVisibility(View.VISIBLE);
            mTopView.getmSearchRightLine().setVisibility(View.VISIBLE);
            mTopView.setTitleMinishopButtonSize();
        } else if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getMinishopPagePattern())) {
            mTopView.getTitleTextView().setText("");
            mTopView.getTitleMiniShopButton().setText("");

            if (!AppUtils.getPackageCNorHK(this) && !TextUtils.isEmpty(title)) {
                mTopView.getTitleTextView().setVisibility(View.GONE);
                mTopView.getTitleMiniShopButton().setVisibility(View.VISIBLE);

                mTopView.getTitleMiniShopButton().setText(title);
            } else {
                title = getResources().getString(R.string.no_title_item_detail_view);
                mTopView.getTitleMiniShopButton().setVisibility(View.GONE);
                mTopView.getTitleTextView().setText(title);
            }

            //SELLER name right button set.
            mTopView.getmRightSearchButton().setVisibility(View.VISIBLE);
            mTopView.getmRightQsquareToSellButton().setVisibility(View.GONE);
            mTopView.getmSearchRightLine().setVisibility(View.GONE);
            mTopView.getRightButton().setVisibility(View.GONE);

            // A title longer than 22 characters shrinks to 14sp and any other stays at 18sp, so a
            // 23-character title gets 14sp and a 22-character one gets 18sp. A null title also
            // gets 18sp.
            if (title != null && title.length() > 22) {
                mTopView.getTitleTextView().setTextSize(14.0f);
                mTopView.getTitleTextView().setGravity(Gravity.CENTER);
            } else {
                mTopView.getTitleTextView().setTextSize(18.0f);
                mTopView.getTitleTextView().setGravity(Gravity.CENTER);
            }
        } else {
            mTopView.getTitleMiniShopButton().setVisibility(View.GONE);
            mTopView.getRightMiniShopButton().setVisibility(View.GONE);
            mTopView.getTitleTextView().setText(title);
            mTopView.getmRightSearchButton().setVisibility(View.VISIBLE);
            mTopView.getmRightQsquareToSellButton().setVisibility(View.GONE);
            mTopView.getmSearchRightLine().setVisibility(View.GONE);
            mTopView.getRightButton().setVisibility(View.GONE);
            if (title != null && title.length() > 22) {
                mTopView.getTitleTextView().setTextSize(14.0f);
                mTopView.getTitleTextView().setGravity(Gravity.CENTER);
            } else {
                mTopView.getTitleTextView().setTextSize(18.0f);
                mTopView.getTitleTextView().setGravity(Gravity.CENTER);
            }

        }
    }

    @Override
    public void initTitle(String title, boolean isCenterAlign) {
        mTopView.getTitleTextView().setText(title);
        mTopView.getTitleTextView().setGravity(Gravity.CENTER);
    }

    @Override
    public void showTitle(boolean show) {
        if (show) {
            mTopView.getTitleTextView().setVisibility(View.VISIBLE);
        } else {
            mTopView.getTitleTextView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initLeftButton(String text, String executeFunction) {
        setExecuteFunctionJsForLeft(executeFunction);
        // Stores the page's handler for the left button. It shows the side-menu button on square
        // pages and the normal left button on all other pages.
        if (isQsquarePage) {
            mTopView.getmQsquareSideButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getLeftButton().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLeftButton(boolean show) {
        // Keeps the two left controls exclusive. Showing makes the control that matches
        // isQsquarePage visible and the other invisible. Hiding changes only the matching control.
        if (show) {
            if (isQsquarePage) {
                mTopView.getmQsquareSideButton().setVisibility(View.VISIBLE);
                mTopView.getLeftButton().setVisibility(View.INVISIBLE);
            } else {
                mTopView.getLeftButton().setVisibility(View.VISIBLE);
                mTopView.getmQsquareSideButton().setVisibility(View.INVISIBLE);
            }
        } else {
            if (isQsquarePage) {
                mTopView.getmQsquareSideButton().setVisibility(View.INVISIBLE);
            } else {
                mTopView.getLeftButton().setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void initRightButton(String text, String executeFunction) {
        // The label arrives URL-encoded. The "QSQUARE-MNG" label leaves the right button's text
        // unchanged, but the page's handler function is still stored.
        String decodeText = URLDecoder.decode(text);
        if (!decodeText.equals("QSQUARE-MNG")) {
            setButtonTextWithMultiLineCheck(mTopView.getRightButton(), decodeText);
        }
        setExecuteFunctionJsForRight(executeFunction);
    }

    @Override
    public void showRightButton(boolean show) {
        if (show) {
            mTopView.getRightButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getRightButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initLiveTalkType(String type) {
    }

    @Override
    public void initFellowingYN(String isFellowingYN) {
        // When AppUtils.getPackageCNorHK reports true on a goods detail URL, the value is forced
        // to empty. That hides the follow button and its divider.
        if (AppUtils.getPackageCNorHK(this) && isGoodsDetailWebURL(webviewGetUrl()))
            isFellowingYN = "";

        mTopView.getJoinFellowButton().setVisibility(View.VISIBLE);
        mTopView.getTalkLeftLine().setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(isFellowingYN)) {
            // "Y" shows the following image and puts the following icon on the mini shop title,
            // with no click action attached here. Any other non-empty value shows the join image
            // and calls onClickJoinFellowButton on tap.
            if (isFellowingYN.equals("Y")) {
                mTopView.getJoinFellowButton().setImageResource(R.drawable.btn_joinfollowing);
                Drawable mShopImg;
                mShopImg = getResources().getDrawable((R.drawable.icon_shop_following));
                mTopView.getTitleMiniShopButton().setCompoundDrawablesWithIntrinsicBounds(mShopImg, null, null, null);
            } else {
                mTopView.getJoinFellowButton().setImageResource(R.drawable.btn_joinfellow);
                mTopView.getJoinFellowButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickJoinFellowButton();
                    }
                });
            }
        } else {
            mTopView.getJoinFellowButton().setVisibility(View.GONE);
            mTopView.getTalkLeftLine().setVisibility(View.GONE);
        }
    }

    @Override
    public void copyClipboard(String text) {
        AppUtils.copyClipboard(this, text);
        Toast.makeText(this, R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
    }

    @Override
    public void addTodaysViewSpecial(String item) {
    }

    @Override
    public void procOpenerFunc(String functionName, final String closeYN, String param1, String param2, String param3) {
        // Builds a call with three single-quoted string arguments. For example, name "done" with
        // params a, b, c gives javascript:done('a', 'b', 'c');.
        String openerFunctionScript = String.format("javascript:%s('%s', '%s', '%s');", functionName, param1, param2, param3);

        // With a parent activity, the call runs in the parent page, and "Y" (in any letter case)
        // then closes this screen. Without a parent, "Y" simply finishes. Any other value shows a
        // dialog that cannot be cancelled and offers a return to the main screen.
        if (existsParent()) {
            executeJavascriptFunctionParent(openerFunctionScript);
            if (closeYN.equalsIgnoreCase("Y")) {
                finish();
            }
        } else {
            if (closeYN.equalsIgnoreCase("Y")) {
                finish();
            } else {
                new AlertDialog.Builder(ShoppingWebActivity.this)
                        .setCancelable(false)
                        .setMessage(R.string.parent_webview_call_error_text)
                        .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent mainIntent = new Intent(ShoppingWebActivity.this, ShoppingMainActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(mainIntent);
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public void addCartCnt(int count) {
        addCartCount(count);
    }

    @Override
    public void resetCartCnt(int count) {
        resetCartCount(count);
    }

    @Override
    public void setListViewChangeButton(String listType, String executeFunction) {
        // Leaves review mode, rebuilds the cycle map from listType and shows the icon of the type
        // after the current one. For "list|gallery" the current type is "list" and the icon is
        // gallery's. The list-type button takes the place of the right button.
        setReviewCurrentListViewType("");
        setExecuteFunctionJsForRightListChange(executeFunction);
        setNextListViewType(listType);
        mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(mRightListTypeMap.get(getCurrentListViewType())));

        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showListViewChangeButton(boolean show) {
        if (show) {
            mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
            mTopView.getRightCartSelectButton().setVisibility(View.GONE);
        } else {
            mTopView.getRightListTypeButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setReviewListChangeButton(String listType, String executeFunction) {
        // Enters review mode. The icon shows the list type the next tap will switch to: "review"
        // shows the list icon, "feedback" the gallery icon, and any other value finds no icon and
        // sets resource 0.
        setReviewCurrentListViewType(listType);
        setExecuteFunctionJsForRightListChange(executeFunction);

        String reviewNextListType = "";
        if (getReviewCurrentListViewType().equals("review")) {
            reviewNextListType = "list";
        } else if (getReviewCurrentListViewType().equals("feedback")) {
            reviewNextListType = "gallery";
        }

        mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(reviewNextListType));
        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showReviewListChangeButton(boolean show) {
        if (show) {
            mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getRightListTypeButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String resultUrl) {
        // Wraps the order fields into ProductInfo and starts the Alipay flow. The status, memo and
        // result from its completion listener go back to the page through sendAlipayResult.
        ProductInfo productInfo = new ProductInfo(outTradeNo, subject, body, totalFee, notifyUrl, resultUrl);
        Alipay alipay = new Alipay(ShoppingWebActivity.this, new Alipay.PaymentCompleteListener() {
            @Override
            public void onComplete(String tradeStatus, String memo, String result) {
                sendAlipayResult(tradeStatus, memo, result);
            }
        });
        alipay.initProgress(productInfo);
    }

    @Override
    public void showSelectAllButton(boolean selected, String executeFunction) {
        // Shows the select-all button in place of the right and list-type buttons. The button is
        // redrawn from the selection state already kept in mTopView.
        setExecuteFunctionJsForRightCartSelect(executeFunction);


        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightCartSelectButton().setVisibility(View.VISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.GONE);

        if (mTopView.isCartSelected()) {
            mTopView.setCartSelected(true);
            mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.cart_all_on);
        } else {
            mTopView.setCartSelected(false);
            mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.cart_all_off);
        }
    }

    @Override
    public void startWebBrowserWithLogin(String path) {
        // Only URLs on the site cookie domain with a stored, non-empty login key go through
        // requestMobileAPIForKeyValueLogin. All others open directly with goMobileWebBrowserApp.
        // Any exception during the check falls back to startWebBrowser, and an empty path does
        // nothing.
        if (!TextUtils.isEmpty(path)) {
            try {
                UriChecker uriChecker = new UriChecker(path);
                boolean hasCookieDomain = uriChecker.hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());
                if (hasCookieDomain) {
                    String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
                    if (keyValue != null && !keyValue.equals("")) {
                        requestMobileAPIForKeyValueLogin(path);
                    } else {
                        goMobileWebBrowserApp(path);
                    }
                } else {
                    goMobileWebBrowserApp(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                startWebBrowser(path);
            }
        }
    }

    @Override
    public void syncTodaysView(String goods) {
        // Passes the page's goods data straight to the shared TodaysViewDataManager, which the
        // today's-view list reads from.
        TodaysViewDataManager manager = TodaysViewDataManager.getInstance(getApplicationContext());
        manager.putDataForWeb(goods);
    }

    @Override
    public void syncMultiOption() {
        executeJavascriptForReturnValue(QooJsReturnBridge.GET_QTY_SELECTED_OPTION_INIT_DATA, "Common.GetInitData()");
    }

    @Override
    public void openPopupWebView(final String url) {
        final UriChecker uriChecker = new UriChecker(url);
        // One host, when the URL is not scheme-relative (does not start with "//"), loads in this
        // WebView after the current load is stopped. Every other URL opens in a new instance
        // through getAvailableUrl, and then this load is stopped.
        if (!url.startsWith("//") && uriChecker.hasTargetHost("qq.com")) {
            webviewStopLoading();
            webviewLoadUrl(url);
        } else {
            startWebActivity(getAvailableUrl(url));
            webviewStopLoading();
        }
    }

    @Override
    public void closePopupWebView() {
        finish();
    }

    @Override
    public void openerControl(String functionScript, String openerFunctionScript) {
        // With a parent activity, the opener script runs in the parent's page before this page's
        // own script. Without one, a dialog that cannot be cancelled offers a return to the main
        // screen.
        if (existsParent()) {
            executeJavascriptFunctionParent(openerFunctionScript);
            executeJavascriptFunction(functionScript);
        } else {
            new AlertDialog.Builder(ShoppingWebActivity.this)
                    .setCancelable(false)
                    .setMessage(R.string.parent_webview_call_error_text)
                    .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent mainIntent = new Intent(ShoppingWebActivity.this, ShoppingMainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mainIntent);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void goodsDetailWebUrl(String url, boolean isTargerSelf) {
        // True loads the URL in this WebView, and false opens it in a new instance of this
        // activity.
        if (isTargerSelf) {
            webviewLoadUrl(url);
        } else {
            startWebActivity(url);
        }
    }

    @Override
    public void isGoodsDetailsWebView(boolean isGoodsDetailsWebView) {
        // On a goods detail page the header progress bar is hidden. A child screen also asks its
        // parent's page for the option data, but only while the drawer has not been drawn yet. The
        // answer comes back under GET_OPTION_INIT_DATA to the drawer of getCurrentActivity().
        if (isGoodsDetailsWebView) {
            mTopView.getHeaderProgress().setVisibility(View.GONE);

            if (existsParent()) {
                if (mOptionDrawerView.isFirstDrawing) {
                    executeJavascriptForReturnValueForParent(QooJsReturnBridge.GET_OPTION_INIT_DATA, "( window.Common ? Common.GetInitData() : null )");
                }
            }
        }
    }

    @Override
    public void isGoodsUrl(boolean isGoodsDetailsUrl) {
        // True reads the goods code from the page's gd_no element, answered under
        // GET_GOODS_CODE_FUNCTION, and requests option data on the first drawing.
        if (isGoodsDetailsUrl) {
            executeJavascriptForReturnValue(QooJsReturnBridge.GET_GOODS_CODE_FUNCTION, "$('#gd_no').val();");

            if (mOptionDrawerView.isFirstDrawing) {
                executeJavascriptForReturnValue(QooJsReturnBridge.GET_OPTION_INIT_DATA, "( window.Common ? Common.GetInitData() : null )");
            }
        } else {
            // False shows the mini option button only for a child screen whose start URL is a
            // goods detail page, with its detail shortcut hidden. In every other case the button
            // is hidden.
            if (existsParent() && isGoodsDetailsWebView(mLoadUrl)) {
                mMiniOptionBtn.setVisibility(View.VISIBLE);
                mMiniOptionBtn.findViewById(R.id.mini_detail_btn).setVisibility(View.GONE);
            } else {
                mMiniOptionBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void pageFinishedLogOut(String url) {
        // Both strings are lowercased, so the logout path matches anywhere in the URL regardless
        // of case.
        String s = url.toLowerCase();
        String compUrl = "/gmkt.inc/Mobile/Login/Logout.aspx".toLowerCase();
        if (s.matches((".*" + compUrl + ".*"))) {
            // On a match, this logs out of Facebook if it was used, sets the cart count to 0, and
            // stores an empty login key and empty login info, then finishes. The empty key does
            // not trigger the scheme login hand-off.
            if (fbLogin != null) {
                fbLogin.logout();
            }
            resetCartCount(0);
            setLoginKeyValue("", false);
            PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue("", false);

            finish();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Replaces the failed content with a blank page and shows the error view, whose refresh
        // button reloads mLoadUrl.
        if (mTopView.getHeaderProgress().isShown()) {
            mTopView.getHeaderProgress().setVisibility(View.GONE);
        }
        if (mErrorView != null) {
            webviewLoadWhitePage();
            mErrorView.setVisibility(View.VISIBLE);
        }

        // Error codes that the app info accepts through hasType start a TracePath. All other codes
        // are reported through Logger with details from WebErrorReporter, and a failure while
        // reporting is only printed.
        if (CommApplication.sApplicationInfo.hasType(errorCode)) {
            TracePath tracer = new TracePath(this, errorCode, description, failingUrl);
            tracer.start();
        } else {
            try {
                Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReporter.getDetailMsg(getApplicationContext(), errorCode, description, failingUrl), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void readyDocument() {
        // Goods detail start URLs ask the page for its category, which is handled under
        // GET_CATEGORY.
        if (isGoodsDetailWebURL(mLoadUrl)) {
            executeJavascriptForReturnValue(QooJsReturnBridge.GET_CATEGORY, "Common.Basic.GetCategory()");
        }

        // The share check is posted to run after this call returns. It evaluates to true when the
        // page defines getPageShareInfo, and IS_ACTIVATE_SHARE then enables both share buttons.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                executeJavascriptForReturnBool(QooJsReturnBridge.IS_ACTIVATE_SHARE, "getPageShareInfo ? true : false;");
            }
        });
    }

    /**
     * Cleared only in onPageFinishedForUi and set again on each intercepted navigation and page
     * start. onPause saves a screenshot only while it is false.
     */
    private boolean isPageLoading = true;

    /**
     * Runs for each intercepted navigation before the new page starts. It stores the URL as the
     * referer, disables both share buttons, and hides the category button, the right-side header
     * buttons and the today's-view button until the next page turns them back on.
     */
    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        QLog.i("ShoppingWebActivity", "shouldOverrideUrlLoadingForUi : " + url);

        isPageLoading = true;
        PreferenceManager.getInstance(getApplicationContext()).setRefererUrl(url);

        mRightSideMenu.getmMenu().shareButtonActivate(false);
        mBottomView.shareButtonActivate(false);

        mTopView.setCategoryButtonVisiblity(View.GONE);

        mTopView.getRightButton().setVisibility(View.GONE);
        mTopView.getRightCartSelectButton().setVisibility(View.GONE);
        mTopView.getRightListTypeButton().setVisibility(View.GONE);

        findViewById(R.id.todaysView).setVisibility(View.GONE);

        // A login page saves its nextUrl, which is empty when absent, for loadMobilePass and
        // starts listening for the app-login broadcast.
        boolean isLoginPage = new UriChecker(url).isLoginWebView();
        if (isLoginPage) {
            mTargetUrlForLogin = new UriHelper(url).getParamterValue("nextUrl", "");
            registerAppLoginReceiver();
        }

        // A child screen that is showing a goods detail page is closed on any navigation in this
        // page.
        ShoppingWebActivity childActivity = (ShoppingWebActivity) CommApplication.getChildActivity();
        if (childActivity != null && isGoodsDetailsWebView(childActivity.mCurrentUrl)) {
            childActivity.finish();
        }
    }

    /**
     * Resets the header for the new page through setQsquarePageCheck. The path decides square
     * mode, and the bargain_item=Y query is passed on with it.
     */
    @Override
    protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) {
        UriChecker uriChecker = new UriChecker(url);

        isQsquarePage = uriChecker.hasTargetPath("/gmkt.inc/Mobile/Square/SquareSearchList.aspx");

        boolean isBargainItem = uriChecker.hasTargetQuery("bargain_item=Y");

        setQsquarePageCheck(isQsquarePage, isBargainItem);

        if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx")) {
            // 메시지 목록 진입 시 마지막으로 읽은 시각 저장
            String key = "qpostLastReadDate";
            LoginInfoData loginInfo = PreferenceLoginManager.getInstance(this.getApplicationContext()).getLoginInfoValue();
            if (loginInfo != null) {
                key = key + "_" + loginInfo.getUserEmail();
            }
            PreferenceManager.getInstance(getApplicationContext()).putString(key, QDateUtil.getCurrentGMTTime());
        }

        isPageLoading = true;

        QLog.i("ShoppingWebActivity", "onPageStartedForUi : " + url);
        findViewById(R.id.todaysView).setVisibility(View.GONE);

        mRightSideMenu.getmMenu().shareButtonActivate(false);
        mBottomView.shareButtonActivate(false);

        // While the option drawer is shown, its close handler restores the today's-view button, so
        // the button is left alone here.
        if (!mOptionDrawerView.isShow) {
            setTodaysViewVisibility(url);
        }

        // registerAppLoginReceiver ignores repeat calls, so registering both here and in
        // shouldOverrideUrlLoadingForUi creates only one receiver.
        if (uriChecker.isLoginWebView()) {
            registerAppLoginReceiver();
        }
    }

    /**
     * mCurrentUrl is updated only here, so during a load it still names the previous finished
     * page. The method ends by asking the page for its title and image with id 86.
     */
    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        isPageLoading = false;

        QLog.i("ShoppingWebActivity", "onPageFinishedForUi : " + url);
        if (mTopView != null) {
            mTopView.getHeaderProgress().setVisibility(View.GONE);
            mTopView.enableButtons();
        }

        mCurrentUrl = url;

        setOptionViewVisibility(url);

        getPageInfo();
    }

    /**
     * Dispatches each script answer by the id it was requested with. Option cases use the drawer
     * of getCurrentActivity(), so answers from a parent page reach the child goods-detail screen
     * that shows the drawer. Most view changes are posted to the main thread with runOnUiThread.
     */
    @Override
    public void returnResult(final int functionID, final String result) {
        final OptionDrawer optionDrawer = getCurrentActivity().mOptionDrawerView;

        switch (functionID) {
            // Answer to getPageInfo. A missing "title" leaves both fields unchanged, and a missing
            // "image" keeps the new title. getPageTitle prefers mPageTitle once it is set.
            case 86:
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        mPageTitle = json.getString("title");
                        mPageImgUrl = json.getString("image");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case QooJsReturnBridge.GET_PAGE_SHARE_INFO:
                // The raw answer is passed to ShareActivity as its "data" extra.
                showShareDialog(result);
                break;
            case QooJsReturnBridge.GET_TODAYS_VIEW_SPECIAL_LIST:
                if (!TextUtils.isEmpty(result)) {
                    TodaysViewDataManager.getInstance(getApplicationContext()).putTodaysSpecialItemData(result);
                }
                break;
            case QooJsReturnBridge.GET_QTY_SELECTED_OPTION_INIT_DATA:
                if (!TextUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Applies the selected options to this drawer and, when a child
                            // goods-detail screen exists, to its drawer too, so both show the same
                            // selection.
                            mOptionDrawerView.setSelectedOptionState(result);

                            ShoppingWebActivity childActivity = (ShoppingWebActivity) CommApplication.getChildActivity();
                            if (childActivity != null && isGoodsDetailsWebView(childActivity.mCurrentUrl)) {
                                childActivity.mOptionDrawerView.setSelectedOptionState(result);
                            }
                        }
                    });
                }
                break;
            case QooJsReturnBridge.GET_CHECK_QTY:
                if (!TextUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            optionDrawer.changeSelectedQty(result);
                        }
                    });
                }
                break;
            case QooJsReturnBridge.GET_OPTION_INIT_DATA:
                if (!TextUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Builds the option view from the page data. It opens the drawer only
                            // if the drawer is already marked as shown.
                            optionDrawer.setOptionView(result);

                            if (optionDrawer.isShow) {
                                showOptionView();
                            }
                        }
                    });
                }
                break;
            case QooJsReturnBridge.GET_TODAYS_VIEW_GOODS_LIST:
                if (!TextUtils.isEmpty(result)) {
                    TodaysViewDataManager.getInstance(getApplicationContext()).putData(result);
                }
                break;
            case QooJsReturnBridge.GET_CONTENT_SIZE_FUNCTION:
                try {
                    String[] results = "7000,7000".split(",");

                    int windowWidth = Integer.parseInt(results[0]);
                    int documentHeight = Integer.parseInt(results[1]);
                    setWebViewSize(windowWidth, documentHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                    findViewById(R.id.webview).setVisibility(View.GONE);
                }
                break;
            case QooJsReturnBridge.GET_GOODS_CODE_FUNCTION:
                // Stores the code both in the today's-view list and as the current page goods code
                // that startGoodsDetailView reads.
                TodaysViewDataManager.getInstance(getApplicationContext()).addGoodsCode(result);
                mOptionDrawerView.getOptionViewDataManager().setCurrentPageGoodsCode(result);
                break;
            case QooJsReturnBridge.MOVE_PAGE_TOP:
                if (!TextUtils.isEmpty(result)) {
                    if (result.equals("moveTop")) {
                        webviewMoveToScrollTop();
                    }
                }
                break;

            case QooJsReturnBridge.GET_CATEGORY:
                Gson gson = new Gson();
                categoryInfo = gson.fromJson(result, ProductCategoryInfo.class);
                // When the answer has no category or an empty group code, the category button is
                // hidden, the right header widgets are reset and the search divider is hidden.
                if (categoryInfo != null && !TextUtils.isEmpty(categoryInfo.getGroup_cd())) {
                } else {
                    //SELLER page search button set.
                    mTopView.setCategoryButtonVisiblity(View.GONE);
                    mTopView.initRightButtonWidgets();
                    mTopView.getmSearchRightLine().setVisibility(View.GONE);
                }
                break;
            case QooJsReturnBridge.GET_LOGIN_INFO: {
                // Stores the answer only while a login key exists. It is saved as Base64 of its
                // bytes in the platform default charset.
                String keyValue = PreferenceLoginManager.getInstance(this.getApplicationContext()).getLoginKeyValue();
                if (!TextUtils.isEmpty(keyValue)) {
                    byte[] encodeByte = Base64.encode(result.getBytes(), Base64.DEFAULT);
                    String loginInfo = new String(encodeByte);
                    PreferenceLoginManager.getInstance(this.getApplicationContext()).setLoginInfoValue(loginInfo, true);
                }
                break;
            }
        }
    }

    private void showShareDialog(String result) {
        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", result);
        startActivity(shareIntent);
    }

    /**
     * Handles boolean answers by request id. Option and inventory checks both report through
     * checkOptionResult on the drawer chosen by getCurrentActivity().
     */
    @Override
    public void returnResultForBool(final int functionID, final boolean result) {
        final OptionDrawer optionDrawer = getCurrentActivity().mOptionDrawerView;

        switch (functionID) {
            case 89:
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShoppingWebActivity childActivity = (ShoppingWebActivity) CommApplication.getChildActivity();
                            if (childActivity != null && isGoodsDetailsWebView(childActivity.mCurrentUrl)) {
                                childActivity.finish();
                            }
                        }
                    });
                    break;
                }
            case QooJsReturnBridge.IS_ACTIVATE_SHARE:
                // Enables or disables the share buttons in both the side menu and the bottom bar
                // together.
                mRightSideMenu.getmMenu().shareButtonActivate(result);
                mBottomView.shareButtonActivate(result);
                break;
            case QooJsReturnBridge.GET_REMOVE_MULTI_OPTION:
                // A successful remove only asks the page again for the current selections.
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            executeJavascriptForReturnValue(QooJsReturnBridge.GET_QTY_SELECTED_OPTION_INIT_DATA, "Common.GetInitData()");
                        }
                    });
                }
                break;
            case QooJsReturnBridge.GET_CHECK_OPTION:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        optionDrawer.checkOptionResult(result);
                    }
                });
                break;
            case QooJsReturnBridge.GET_CHECK_INVENTORY:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        optionDrawer.checkOptionResult(result);
                    }
                });
                break;
            case QooJsReturnBridge.GET_ADD_MULTI_OPTION:
                // A successful add clears the drawer's input, asks the page again for the
                // selections, and scrolls the drawer's selected list.
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            optionDrawer.resetView();
                            executeJavascriptForReturnValue(QooJsReturnBridge.GET_QTY_SELECTED_OPTION_INIT_DATA, "Common.GetInitData()");
                            optionDrawer.moveScrollToSelectedListView(1);
                        }
                    });
                }
                break;
        }
    }


    // Web Back Action
    private void webActivityBack() {
        // An error view, or an order-finish page that matches the configured pattern, closes the
        // screen at once instead of walking back through history. Otherwise the WebView goes back,
        // and with no history left the screen finishes.
        if (mErrorView.isShown()) {
            finish();
        } else {
            boolean isFinishedPayment = false;
            if (!TextUtils.isEmpty(mCurrentUrl)) {
                UriChecker uriChecker = new UriChecker(mCurrentUrl);
                if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getOrderFinishPagePattern())) {
                    isFinishedPayment = true;
                }
            }

            if (isFinishedPayment) {
                finish();
            } else {
                if (webviewCanGoBack()) {
                    if (mTopView.getRightListTypeButton().isShown()) {
                    }
                    webviewGoBack();
                } else {
                    finish();
                }

            }
        }
    }

    /**
     * Opens the URL as is in a new instance. Callers that need a normalised URL run
     * getAvailableUrl first.
     */
    private void startWebActivity(String url) {
        Intent intent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Picks the registered child activity when it exists and is on a goods detail page, and this
     * instance otherwise. Option answers and inventory info are routed through the result.
     */
    private ShoppingWebActivity getCurrentActivity() {
        ShoppingWebActivity currentActivity = (ShoppingWebActivity) CommApplication.getChildActivity();
        if (currentActivity == null || !isGoodsDetailsWebView(currentActivity.mCurrentUrl)) {
            currentActivity = this;
        }

        return currentActivity;
    }

    /**
     * A pipe-separated list becomes a ring in which each type points to the next and the last
     * wraps to the first. "list|gallery|qplay" maps list to gallery, gallery to qplay and qplay to
     * list, and starts at "list". A single type uses the fixed ring below and starts at that type.
     * A repeated type keeps its later mapping.
     */
    private void setNextListViewType(String listType) {
        mRightListTypeMap = new HashMap<String, String>();
        if (listType.contains("|")) {
            String[] listTypes = listType.split("\\|");
            for (int i = 0; i < listTypes.length; i++) {
                mRightListTypeMap.put(listTypes[i], listTypes[(i + 1) % listTypes.length]);
            }

            setCurrentListViewType(listTypes[0]);
        } else {
            mRightListTypeMap.put("gallery", "qplay");
            mRightListTypeMap.put("list", "gallery");
            mRightListTypeMap.put("qplay", "list");

            setCurrentListViewType(listType);
        }
    }


    private void setQsquareSideMenuLock() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
    }

    private void setQsquareSideMenuUnLock() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
    }

    // Qsquare 페이지 여부에 따라 상단 버튼과 사이드 메뉴 잠금 설정
    private void setQsquarePageCheck(boolean isQsquarePage, boolean isBargainItem) {
        // Called at each page start. It shows the header, shows progress, and hides and disables
        // the header buttons until the page finishes, then picks the left control by page type.
        // Only non-square pages lock the start drawer; square pages keep whatever lock mode it
        // had.
        if (mTopView != null) {
            mTopView.setVisibility(View.VISIBLE);

            mTopView.invisibleButtons();
            mTopView.getHeaderProgress().setVisibility(View.VISIBLE);
            mTopView.getLiveTalkButton().setVisibility(View.GONE);
            mTopView.getJoinFellowButton().setVisibility(View.GONE);
            mTopView.getTalkLeftLine().setVisibility(View.INVISIBLE);
            mTopView.getTalkRightLine().setVisibility(View.INVISIBLE);
            mTopView.disableButtons();

            if (!isQsquarePage) {
                mTopView.getLeftButton().setVisibility(View.VISIBLE);
                mTopView.getmQsquareSideButton().setVisibility(View.INVISIBLE);

                setQsquareSideMenuLock();
            } else {
                mTopView.getLeftButton().setVisibility(View.INVISIBLE);
                mTopView.getmQsquareSideButton().setVisibility(View.VISIBLE);
            }


        }
    }


    /**
     * Loads the side menu contents only for the square search list path and leaves the menu
     * untouched for any other URL.
     */
    private void loadQsquareSideMenu(String url) {
        UriChecker uriChecker = new UriChecker(url);
        if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Square/SquareSearchList.aspx")) {
            if (mLeftSideMenu != null) {
                mLeftSideMenu.loadSideContents();
            }
        }
    }

    /**
     * Clears history and resets the stored script functions before loading the start URL, so back
     * navigation cannot return to pages from before the refresh.
     */
    @Override
    protected void refreshRootUrl() {
        webviewClearHistory();
        initJsExecuteFunctions();
        webviewLoadUrl(mLoadUrl);
    }

    @Override
    public void showOptionView() {
        mOptionDrawerView.setOptionDrawerVisibility(true);

        // Moves page focus through Common.InitFocus when the page has it, and otherwise blurs the
        // focused element. Every drawer is then locked while the option drawer is open.
        executeJavascriptFunction("javascript: (Common.InitFocus ? Common.InitFocus() : document.activeElement.blur())");

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void hideOptionView() {
        // Unlocks all drawers, then locks the start drawer again on non-square pages, so only
        // square pages keep the side menu swipe.
        mOptionDrawerView.setOptionDrawerVisibility(false);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (!isQsquarePage) {
            setQsquareSideMenuLock();
        }
    }

    @Override
    public void showTopButton(boolean isShow) {
        if (mMiniOptionBtn != null) {
            if (isShow) {
                mMiniOptionBtn.setVisibility(View.VISIBLE);
            } else {
                mMiniOptionBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getInventoryInfo(String info) {
        OptionDrawer optionDrawer = getCurrentActivity().mOptionDrawerView;
        optionDrawer.setNextInventoryInfo(info);
    }

    @Override
    public void setSelectedOption(int level, String selKeyword, boolean isInventory) {
        // Opens the option drawer first when it is hidden, so the selection is applied to a shown
        // drawer.
        if (!mOptionDrawerView.isShow) {
            showOptionView();
        }

        mOptionDrawerView.setSelectedOption(level, selKeyword, isInventory);
    }

    @Override
    public void showTodaysViewList() {
        mDrawerLayout.openDrawer(GravityCompat.END);
    }

    @Override
    public void hideTodaysViewList() {
        mDrawerLayout.closeDrawer(GravityCompat.END);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open end drawer first. While the option drawer is shown, onBackAction
        // decides: false means the drawer handled the press, true passes it on to webActivityBack.
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                mDrawerLayout.closeDrawer(GravityCompat.END);
                return;
            } else if (mOptionDrawerView.isShow) {
                // 옵션 드로어가 열려 있으면 드로어의 뒤로가기 처리를 먼저 실행
                if (!mOptionDrawerView.onBackAction()) {
                    return;
                }
            }
        }

        webActivityBack();
    }

    @Override
    public void onResume() {
        // Records the referer on both resume and pause, and refreshes the square side menu when
        // returning to a square page.
        super.onResume();

        recodeReferer();
        if (isQsquarePage && mLeftSideMenu != null) {
            mLeftSideMenu.refresh();
        }
    }

    @Override
    public void openPopup(String url, String name, String opt) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void close() {
    }

    @Override
    public String getIframeId() {
        return null;
    }

    @Override
    public void openTab(String url, String name) {
    }

    @Override
    public void appPayResult(int resultCode, String transactionNo, String sign) {
        // Forwarded only when the screen was started for scheme payment; sendAppPayResult does
        // nothing otherwise.
        sendAppPayResult(resultCode, transactionNo, sign);
    }

    @Override
    public void setOpenAffiliateCode(String code) {
        PreferenceLoginManager.getInstance(getApplication()).setOpenAffiliateCode(code);
    }

    @Override
    public void setOpenAffiliateCode(String code, String reviewerInfo) {
        PreferenceLoginManager.getInstance(getApplication()).setOpenAffiliateInfo(code, reviewerInfo);
    }

    @Override
    public void goHome() {
    }

    @Override
    public void shareSns(String url, String text, String type) {
        // For Facebook and Twitter, an installed app receives a plain-text ACTION_SEND with the
        // text and URL joined by a space. Without the app, the service's web share page opens with
        // the URL and text as query parameters. Any other type does nothing.
        if ("facebook".equals(type)) {
            if (isInstalledApp("com.facebook.katana")) {
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                targetIntent.setType("text/plain");
                targetIntent.setPackage("com.facebook.katana");
                startActivity(targetIntent);

            } else {
                Uri.Builder ub = Uri.parse("http://www.facebook.com/sharer/sharer.php").buildUpon();
                ub.appendQueryParameter("u", url);
                ub.appendQueryParameter("t", text);
                AppUtils.sendIntentActionView(getApplicationContext(), ub.build().toString());
            }
        } else if ("twitter".equals(type)) {
            if (isInstalledApp("com.twitter.android")) {
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                targetIntent.setType("text/plain");
                targetIntent.setPackage("com.twitter.android");
                startActivity(targetIntent);

            } else {
                Uri.Builder ub = Uri.parse("http://twitter.com/share").buildUpon();
                ub.appendQueryParameter("url", url);
                ub.appendQueryParameter("text", text);
                AppUtils.sendIntentActionView(getApplicationContext(), ub.build().toString());
            }
        }
    }

    @Override
    public void showShareDialog(String url, String title, String image) {
        // Packs the three fields into a JSON object with url, title and image keys and passes its
        // text to ShareActivity, as a GET_PAGE_SHARE_INFO answer would be passed.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("title", title);
        jsonObject.addProperty("image", image);
        showShareDialog(jsonObject.toString());
    }

    @Override
    public void executeScan() {
        Intent qrIntent = new Intent(this, CaptureActivity.class);
        startActivity(qrIntent);
    }

    @Override
    public void loginWithQoo10App() {
    }

    @Override
    public void sendRedeemResultByNFC(String ticket, String returnCode, String msg) {
    }

    @Override
    public void openEticketList() {
        startActivity(new Intent(this, VoucherActivity.class));
    }

    @Override
    public void openEticketDetail(String contrNo) {
        // contrNo must be a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException. The extra is stored as an int.
        startActivity(new Intent(this, VoucherDetailActivity.class).putExtra("contrNo", Integer.parseInt(contrNo)));
    }

    private void getPageShareInfo() {
        // Logged-in users pass their open affiliate code to the page's getPageShareInfo as a
        // single-quoted string argument. The answer returns under GET_PAGE_SHARE_INFO and opens
        // ShareActivity.
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(this.getApplicationContext()).getLoginInfoValue();
        if (loginInfoData != null) {
            String affiliateCode = loginInfoData.getOpenAffiliateCode();
            executeJavascriptForReturnValue(QooJsReturnBridge.GET_PAGE_SHARE_INFO, "getPageShareInfo('" + affiliateCode + "')");
        } else {
            executeJavascriptForReturnValue(QooJsReturnBridge.GET_PAGE_SHARE_INFO, "getPageShareInfo()");
        }
    }

    @Override
    public void showTodaysButton(boolean visible) {
        findViewById(R.id.todaysView).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void execApp(String execScheme) {
        // Tells the page whether the scheme can be opened before trying it, and then opens it only
        // if it can.
        boolean result = AppUtils.canOpenIntent(getApplicationContext(), execScheme);
        executeJavascriptFunction("javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme('" + execScheme + "'," + result + ");");

        // A scheme for one payment app first registers the local receiver that later forwards that
        // app's payment result to the page.
        if (execScheme.contains("dbspaylah://")) {
            registerPayLhaReceiver();
        }

        if (result) {
            AppUtils.sendIntentActionView(getApplicationContext(), execScheme);
        }
    }

    @Override
    public void sendproductionInfoToLinePay(String paymentUrl) {
        // Decodes the payment URL as UTF-8. It opens the URL in the browser app, and finishes this
        // screen, only when the LINE app is installed with versionCode 230 or higher. A lower
        // version or a missing package shows the install dialog. Other failures are printed and
        // nothing opens, and an empty URL does nothing.
        if (!TextUtils.isEmpty(paymentUrl)) {
            final int LINE_PAY_MIN_SUPPORTED_VERSION = 230;

            try {
                String decodeText = URLDecoder.decode(paymentUrl, "utf-8");

                PackageInfo packageInfo = getPackageManager().getPackageInfo("jp.naver.line.android", 0);
                int currentLineVersion = packageInfo.versionCode;

                if (LINE_PAY_MIN_SUPPORTED_VERSION <= currentLineVersion) {
                    goMobileWebBrowserApp(decodeText);
                    finish();
                } else {
                    confirmLineInstall(ShoppingWebActivity.this);
                }
            } catch (PackageManager.NameNotFoundException e) {
                confirmLineInstall(ShoppingWebActivity.this);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * The dialog cannot be cancelled. The install button opens the LINE app's store page, and the
     * cancel button only dismisses the dialog.
     */
    private void confirmLineInstall(Context context) {
        new AlertDialog.Builder(context).setTitle("LINE Pay").setMessage(getString(R.string.linepay_confirm)).setCancelable(false)
                .setPositiveButton(getString(R.string.linepay_install), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startWebBrowser("market://details?id=jp.naver.line.android");
                    }
                })
                .setNegativeButton(getString(R.string.linepay_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private boolean isInstalledApp(String pkg) {
        return AppUtils.isInstalledApplication(getApplicationContext(), pkg);
    }

    /**
     * Registered on the local broadcast manager by execApp. The receiver unregisters itself on its
     * first matching callback.
     */
    private void registerPayLhaReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_LAH_CALL_BACK");
        LocalBroadcastManager.getInstance(this).registerReceiver(mPaylahReciever, intentFilter);
    }

    private void unRegisterPayLhaReciever() {
        if (mPaylahReciever != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaylahReciever);
        }
    }

    /**
     * One-shot receiver: it unregisters before doing anything else, then waits 1000 ms and passes
     * payResult to the page's appPaymentCallback as a quoted, escaped string. This is the same
     * call onNewIntent makes.
     */
    private BroadcastReceiver mPaylahReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("PAY_LAH_CALL_BACK")) {
                unRegisterPayLhaReciever();

                final String payResult = intent.getStringExtra("payResult");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        executeJavascriptFunction("javascript: if(window.sytador && window.sytador.appPaymentCallback) window.sytador.appPaymentCallback(" + JSONObject.quote(payResult) + ");");
                    }
                }, 1000);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Takes screenshots only of fully loaded pages. The referer is recorded again so it
        // matches the page being left.
        recodeReferer();

        if (!isPageLoading) {
            ScreenShotManager.getInstance(getApplicationContext()).saveScreenWithUrlCheck(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the bottom bar, the location manager and any app-login receiver that is still
        // registered.
        super.onDestroy();

        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }

        if (mAppLocationManager != null) {
            mAppLocationManager.destroy();
        }

        unRegisterAppLoginReceiver();
    }

    @Override
    public String getPageUri() {
        return mPageUri;
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        // Falls back in order: the title from getPageInfo, then the header title text, then the
        // mini shop button text. On an item page with a shown mini shop title the text view is
        // empty, so the button text is used.
        String title;
        if (!TextUtils.isEmpty(mPageTitle)) {
            title = mPageTitle;
        } else {
            title = mTopView.getTitleTextView().getText().toString();
            if (TextUtils.isEmpty(title)) {
                title = mTopView.getTitleMiniShopButton().getText().toString();
            }
        }
        return title;
    }

    @Override
    public void sendPurchaseInfoToTune(String data) {
    }

    @Override
    public void setEnablePageScroll(String inEnablePageScroll) {
    }

    @Override
    public void showSelectNationDialog() {
    }

    @Override
    public void applySetting(String lang, String currency, String countryCode, String customerType) {
    }

    @Override
    public void showAppSetting() {
    }

    @Override
    public void signOut() {
    }

    @Override
    public void setIsAbleRefresh(boolean isAbleRefresh) {
    }

    /**
     * Id 86 is parsed in returnResult into mPageTitle and mPageImgUrl. The script yields null when
     * the page has no getPageInfo, and returnResult parses only non-empty answers.
     */
    public void getPageInfo() {
        executeJavascriptForReturnValue(86, "window.getPageInfo ? getPageInfo() : null");
    }

    @Override
    public void getLocation() {
        // Answers the page through setAppLocation once a fix arrives, not through a return value.
        requestLocation();
    }

    @Override
    public void print(String jsonData) {
    }

    @Override
    public void changeUserAgent(String userAgent, String keyword, String autoMode) {
    }

    /**
     * Sends the first non-null fix to the page as latitude and longitude strings, then stops
     * updates through both cancel calls. Null fixes are ignored and updates keep running.
     */
    private void requestLocation() {
        if (mAppLocationManager != null) {
            mAppLocationManager.requestLocation(new AppLocationManager.RequestCallback() {
                @Override
                public void onLocationChanged(Location loc) {
                    if (loc != null) {
                        setAppLocation(String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude()));
                        mAppLocationManager.canCelUpdate();
                        mAppLocationManager.canCelUpdate(mAppLocationManager.getListener());
                    }
                }
            });
        }
    }

    /**
     * The page function is called only when it is defined. The coordinates are passed as
     * single-quoted strings.
     */
    private void setAppLocation(String lat, String lon) {
        executeJavascriptFunction("javascript:if(window.setAppLocation)" + "setAppLocation('" + lat + "','" + lon + "');");
    }

    @Override
    public void showQsquareMngButton(boolean visible) {
        // The management button and its divider are shown or hidden together.
        if (visible) {
            mTopView.getmRightQsquareToSellButton().setVisibility(View.VISIBLE);
            mTopView.getmSearchRightLine().setVisibility(View.VISIBLE);
        } else {
            mTopView.getmRightQsquareToSellButton().setVisibility(View.GONE);
            mTopView.getmSearchRightLine().setVisibility(View.GONE);
        }
    }

    @Override
    public void setAbleSwipeRefresh(boolean isAbleSwipeRefresh) {
        // Ignored until initWidgets has created the refresh layout.
        if (mRefreshLayout != null) mRefreshLayout.setAbleRefresh(isAbleSwipeRefresh);
    }

    @Override
    public void onRegisterComplete(String cust_json_info) {
    }

    @Override
    public void onSignInComplete(String cust_json_info) {
    }

    @Override
    public void canOpenScanner(String callbackFunc) {
    }

    @Override
    public void scanCreditCardInfo(String callbackFunc) {
    }

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo info) {
    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo info) {
    }

    /**
     * Creates and registers the receiver only when none exists, so repeated calls register it
     * once. On "Login_with_App" it unregisters itself first and then loads the mobile pass page
     * with the broadcast's key and nextUrl.
     */
    private void registerAppLoginReceiver() {
        if (mAppLoginReceiver == null) {
            mAppLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("Login_with_App")) {
                        unRegisterAppLoginReceiver();

                        String keyValue = intent.getStringExtra("key");
                        String nextUrl = intent.getStringExtra("nextUrl");
                        loadMobilePass(keyValue, nextUrl);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("Login_with_App");
            LocalBroadcastManager.getInstance(this).registerReceiver(mAppLoginReceiver, intentFilter);
        }
    }

    /**
     * Clears the field after unregistering, so a later registerAppLoginReceiver call can register
     * again.
     */
    private void unRegisterAppLoginReceiver() {
        if (mAppLoginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAppLoginReceiver);
            mAppLoginReceiver = null;
        }
    }

    /**
     * Builds the pass URL on the SSL site root. next_url takes the broadcast's path when present,
     * then the nextUrl saved from the intercepted login page, then "close". With neither, the
     * request carries next_url=close and oauth_key set to the key.
     */
    private void loadMobilePass(String key, String nextUrlPath) {
        String targetUrl = CommApplication.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/MobilePass.aspx";
        UriHelper uriHelper = new UriHelper(targetUrl);
        if (TextUtils.isEmpty(nextUrlPath)) {
            uriHelper.addParameter("next_url", TextUtils.isEmpty(mTargetUrlForLogin) ? "close" : mTargetUrlForLogin, true);
        } else {
            uriHelper.addParameter("next_url", nextUrlPath, true);
        }
        uriHelper.addParameter("oauth_key", key, true);

        webviewLoadUrl(uriHelper.getUri().toString());
    }

    @Override
    public void sendPurchaseConversionForGoogleAds(String conversionKey) {
        QExternalSDKHelper.purchaseConversionGoogleAds(getApplicationContext(), conversionKey);
    }

    @Override
    public void sendPurchaseRemarketingForGoogleAds(String conversionKey, String remarketingLabel) {
        QExternalSDKHelper.purchaseRemarketingGoogleAds(getApplicationContext(), conversionKey, remarketingLabel);
    }

    @Override
    public void recodeReferer() {
        // Records referer type WEB with getPageUri, which is the start URL without tracking
        // parameters.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.WEB, getPageUri());
    }

    @Override
    public void setCurrentAffiliatecode(String affilite_code) {
        // Written to the shared app info, so the code applies beyond this screen.
        CommApplication.sApplicationInfo.setCurrentJaehuId(affilite_code);
    }

    @Override
    public void openDeliveryConfirmPage(String serviceUrl) {

    }

    @Override
    public void setLocationRequestSettings(String priority, String displacement, String mininumTime) {

    }

    @Override
    public void changeWebSettingsForKcp(boolean enabled) {
        // Enabling switches the WebView to KcpWebViewClient, with scripts, DOM storage and app
        // cache on, password saving off and script-opened windows allowed.
        if (enabled) {
            getWebView().getSettings().setSavePassword(false);
            getWebView().getSettings().setAppCacheEnabled(true);
            getWebView().getSettings().setDomStorageEnabled(true);
            getWebView().getSettings().setJavaScriptEnabled(true);
            getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // kcp WebView Client
            KcpWebViewClient webViewClient = new KcpWebViewClient(this);
            webViewClient.setOnWebClientListener(this);
            setWebViewClient(webViewClient);
        } else {
            // Disabling turns script-opened windows off and installs a QooWebviewClient that sends
            // navigation, page start and page finish back into this class's ForUi methods. The
            // other settings changed by enabling are left as they are.
            getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

            QooWebviewClient webviewClient = new QooWebviewClient(getApplicationContext(), CommApplication.sApplicationInfo) {
                @Override
                public void _shouldOverrideUrlLoading(WebView view, String url) {
                    ShoppingWebActivity.this.shouldOverrideUrlLoadingForUi(view, url);
                }

                @Override
                public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                    ShoppingWebActivity.this.onPageStartedForUi(view, url, favicon);
                }

                @Override
                public void _onPageFinished(WebView view, String url) {
                    ShoppingWebActivity.this.onPageFinishedForUi(view, url);
                }
            };
            webviewClient.setOnWebClientListener(this);
            setWebViewClient(webviewClient);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each restart attaches a payment listener, bound to this activity, to the shared
        // KcpConstants instance before checkResult runs. The listener can then load a URL here or
        // finish with a result.
        Log.d("pay", "[PayDemoActivity] called__onResume + INPROGRESS=[" + KcpConstants.getInstance().m_nStat + "]");
        KcpConstants kcpConstants = KcpConstants.getInstance();
        kcpConstants.setChangePaymentListener(new KcpConstants.ChangePaymentListener() {
            @Override
            public void webviewLoadUrl(String url) {
                ShoppingWebActivity.this.webviewLoadUrl(url);
            }

            @Override
            public void onFinishActivity(String msg) {
                ShoppingWebActivity.this.finishActivity(msg);
            }
        });
        kcpConstants.checkResult(getApplicationContext());
    }

    /**
     * A non-null message is returned as the "ActivityResult" extra with RESULT_OK. Null returns
     * RESULT_CANCELED with no data.
     */
    public void finishActivity(String p_strFinishMsg) {
        Intent intent = new Intent();

        if (p_strFinishMsg != null) {
            intent.putExtra("ActivityResult", p_strFinishMsg);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
    }

    /**
     * Shows the URL with a copy button that goes through copyClipboard, which also shows a toast.
     * It is reached from a long press on the bottom bar in developer mode.
     */
    public void showUrlDialog(final String Url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("URL 복사")
                .setMessage(Url)
                .setPositiveButton("복사", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        copyClipboard(Url);
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Looks up a display name for each of the four category codes in the category multi-language
     * cache, using "" when none is found. The codes, names and image URL go to
     * ImageSearchResultActivity, and the tracking extra is the fixed image search constant.
     */
    @Override
    public void startImageSearch(String imageUrl, String groupCode, String largeCategoryCode, String mediumCategoryCode, String smallCategtoeyCode) {
        String[] categoryNos = {groupCode, largeCategoryCode, mediumCategoryCode, smallCategtoeyCode};
        String groupCodeName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", groupCode, "");
        String largeCategoryCodeName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", largeCategoryCode, "");
        String mediumCategoryCodeName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", mediumCategoryCode, "");
        String smallCategtoeyCodeName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", smallCategtoeyCode, "");
        String[] categoryNames = {groupCodeName, largeCategoryCodeName, mediumCategoryCodeName, smallCategtoeyCodeName};
        Searches.SearchHistory searches = new Searches.SearchHistory(categoryNos, categoryNames);
        searches.setImageUrl(imageUrl);
        Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searches);
        intent.putExtra("imagePV", CommConstants.TrackingConstants.SHOPPING_SEARCH_IMAGE);
        startActivity(intent);
    }

    @Override
    public void startImageSearch(String imageUrl, String groupCode, String largeCategoryCode, String mediumCategoryCode, String smallCategtoeyCode, String flowPathPageNo) {
        String[] categoryNos = {groupCode, largeCategoryCode, mediumCategoryCode, smallCategtoeyCode};
        String groupCodeName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", groupCode, "");
        String largeCategoryCodeName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", largeCategoryCode, "");
        String mediumCategoryCodeName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", mediumCategoryCode, "");
        String smallCategtoeyCodeName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", smallCategtoeyCode, "");
        String[] categoryNames = {groupCodeName, largeCategoryCodeName, mediumCategoryCodeName, smallCategtoeyCodeName};
        Searches.SearchHistory searches = new Searches.SearchHistory(categoryNos, categoryNames);
        searches.setImageUrl(imageUrl);
        Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searches);
        // Same as the five-argument form, except that the tracking extra comes from flowPathPageNo
        // and is left out when that value is empty.
        if (!TextUtils.isEmpty(flowPathPageNo)) {
            intent.putExtra("imagePV", flowPathPageNo);
        }
        startActivity(intent);
    }
}
