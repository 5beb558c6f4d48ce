/*
 * Hosts one shopping tab's web page inside an ObservableWebView and answers the JavaScript bridge
 * calls the base web fragment forwards to it. onCreate builds the start URL from the argument plus
 * tracking and layout parameters. onCreateView wires the refresh, error and URL-debug views.
 * startPage then loads that URL once, and the page-event overrides drive the refresh spinner, a 15
 * second render check and the error view. Bridge callbacks either act in the app (intents,
 * preferences, dialogs) or reply to the page through executeJavascriptFunction; many are left
 * empty. setTabId must run before the view is created for tabs 1 and 2 to load at once.
 */
package net.sytador.common.shopping.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.ObservableWebView;
import net.sytador.common.shopping.search.ImageSearchResultActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.utils.QExternalSDKHelper;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooJsReturnBridge;
import net.sytador.qlibrary.web.QooWebBaseFragment;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

public class WebFragment extends QooWebBaseFragment implements QLocationManager.OnLocationManagerEventListener {

    /**
     * Bundle key under which create stores the start URL and onCreate reads it back.
     */
    private static final String URL_KEY = "url";

    /**
     * Pull-to-refresh wrapper; its spinner also marks page loading between page start and finish
     * or error.
     */
    private SwipeRefreshLayout mRefreshView;
    /**
     * Overlay shown by onReceivedError; its refresh button reloads mLoadUrl and hides it again.
     */
    private NetworkErrorView mErrorView;

    private ObservableWebView webview;

    /**
     * Mirrors setUserVisibleHint; setEnablePageScroll only forwards to the activity while this is
     * true.
     */
    private boolean isActivate = false;

    /**
     * Timer of the current page load; replaced on every page start and flagged on page finish.
     */
    private PageLoadTimer mPageLoadTimer;

    /**
     * Set on the first onPageFinishedForUi only, so the header logic and startPage's immediate
     * init call happen after the first full load.
     */
    private boolean isPageLoadFinished = false;

    /**
     * Start URL after getAvailableUrl and addParamsUrl; refresh, error retry and hourly reload all
     * go back to it.
     */
    private String mLoadUrl;

    /**
     * URL of the last finished page; used for the debug URL dialog and to pick the scheme for "//"
     * URLs.
     */
    private String mCurrentUrl;

    /**
     * Empty-string sentinel compared against share text, share links and the push registration
     * key.
     */
    private String empty = "";

    /**
     * Tab position from setTabId; tabs 1 and 2 start loading as soon as the web settings are
     * applied.
     */
    private int tabId;

    /**
     * Header and bottom bar heights in dp, sent to the page as the app_margin_tab parameter.
     */
    private float topMargin;
    private float bottomMargin;

    /**
     * Hour of day at the last load; checkTimeToReload reloads when the clock moves into another
     * hour.
     */
    private int hour = 0;

    private QLocationManager mLocationManager;

    /**
     * isStartedPage keeps startPage from loading twice; isNeedsPageinit asks for the page init
     * call once navigation happens before the first finish.
     */
    private boolean isStartedPage = false;
    private boolean isNeedsPageinit = false;

    /**
     * 15 * 1000 ms: delay after page start before checkWebRender runs if the page has not
     * finished.
     */
    private final int PAGE_LOAD_LIMIT_TIME = 15 * 1000;
    /**
     * Function id passed with the render-check script so returnResultForBool can tell its answer
     * apart.
     */
    private int CHECK_RENDER = 0x0042;

    /**
     * Login state seen at creation or last resume; onResume compares it to detect a login or
     * logout made elsewhere.
     */
    private boolean isLogin;

    /**
     * Factory that only stores the URL in the arguments; all URL processing waits for onCreate.
     */
    public static WebFragment create(String url) {
        WebFragment fragment = new WebFragment();

        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads mLoadUrl with cleared history on the first call only, stamping the hour for
     * checkTimeToReload. If the first load has finished, the page's init hook runs now; otherwise
     * callInitPage is kept so shouldOverrideUrlLoadingForUi runs it later. Every call refreshes
     * the debug URL button.
     */
    public void startPage(boolean callInitPage) {

        if (isStartedPage == false) {
            hour = getHourOfDay();

            webviewLoadUrlWithClearHistory(mLoadUrl);

            isStartedPage = true;
        }
        if (isPageLoadFinished) {
            callViewAppInitPage();
        } else {
            isNeedsPageinit = callInitPage;
        }

        showUrlButton();
    }

    /**
     * Local hour from 0 to 23, taken from the default calendar.
     */
    private int getHourOfDay() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getAvailableUrl gets this same string, so a bare relative path matches mLoadUrl and is
        // placed under the site URL plus "/gmkt.inc/".
        mLoadUrl = getArguments().getString(URL_KEY);
        mLoadUrl = getAvailableUrl(mLoadUrl);
        // addParamsUrl reads mLoadUrl and getActivity(), so it must follow the normalization and
        // run while the fragment is attached.
        mLoadUrl = addParamsUrl();

        isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
    }

    /**
     * Divides by the density ratio densityDpi / 160; for example 144 px at 480 dpi gives 144 / 3 =
     * 48 dp.
     */
    public float pxToDp(float px) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dp = px / (displayMetrics.densityDpi / Float.valueOf(160));
        return dp;
    }

    /**
     * Returns mLoadUrl with tracking and layout query parameters added, or "" when mLoadUrl is
     * empty. Stored tracking data "12,abc" gives referer_page_no=12 and referer_page_value=abc;
     * item-page URLs also get the same values as flowpath_page_no and flowpath_page_value. It also
     * fills topMargin and bottomMargin, which shouldOverrideUrlLoadingForUi reuses later.
     */
    private String addParamsUrl() {
        String resultUrl = "";
        if (TextUtils.isEmpty(mLoadUrl)) return resultUrl;

        String url = mLoadUrl;
        UriHelper uriHelper = new UriHelper(url);
        UriChecker uriChecker = new UriChecker(url);

        String trackingData = PreferenceManager.getInstance(CommApplication.sAppContext).getTrackingData();
        // The first comma field is the page number and the second, if present, the page value; the
        // length check keeps a one-field string from overflowing.
        String[] tempData = trackingData.split(",");

        if (tempData[0] != null) {
            uriHelper.addParameter("referer_page_no", tempData[0], true);
        }
        if (tempData.length > 1 && tempData[1] != null) {
            uriHelper.addParameter("referer_page_value", tempData[1], true);
        }

        if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern())) {
            if (tempData[0] != null) {
                uriHelper.addParameter("flowpath_page_no", tempData[0], true);
            }
            if (tempData.length > 1 && tempData[1] != null) {
                uriHelper.addParameter("flowpath_page_value", tempData[1], true);
            }
        }

        // Marks the first request as the app's initial page load.
        uriHelper.addParameter("__initpage", "Y", true);

        topMargin = pxToDp(getActivity().getResources().getDimension(R.dimen.main_header_height));
        bottomMargin = pxToDp(getActivity().getResources().getDimension(R.dimen.main_bottom_height));

        // Sent as "top,bottom" in dp, such as "48.0,56.0", so the page can pad for the native
        // bars.
        uriHelper.addParameter("app_margin_tab", topMargin + "," + bottomMargin, true);

        return uriHelper.getUri().toString();
    }

    private Button mWebViewUrlButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.main_fragment_web, container, false);

        mRefreshView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Manual refresh cancels any pending render check, reloads the start URL (not the current
        // one) and drops the spinner after 500 ms, whether or not the load is done.
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPageLoadTimer != null) {
                    mPageLoadTimer.cancel();
                }
                webviewLoadUrl(mLoadUrl);
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // Moves the spinner's resting spot below the header, header height plus 50 dp, so it stays
        // visible.
        mRefreshView.setProgressViewEndTarget(false, (int) getActivity().getResources().getDimension(R.dimen.main_header_height) + AppUtils.dipToPx(getActivity(), 50));

        mErrorView = (NetworkErrorView) rootView.findViewById(R.id.errorView);
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webviewLoadUrl(mLoadUrl);
                mErrorView.setVisibility(View.GONE);
            }
        });

        webview = (ObservableWebView) rootView.findViewById(R.id.scroll_view);
        // Caching is off, so every load and refresh fetches from the network.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The touch interception view group is only set when the host activity handles scroll
        // callbacks.
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            webview.setTouchInterceptionViewGroup((ViewGroup) getActivity().findViewById(R.id.drawer_layout));
        }

        mWebViewUrlButton = (Button) rootView.findViewById(R.id.show_url_mode_button);

        // initWebSettings may call startPage, which reads mWebViewUrlButton, so the button lookup
        // has to come first.
        initWebSettings(webview);
        initLocation();

        return rootView;
    }

    /**
     * Location is set up only when Play services report SUCCESS; otherwise mLocationManager stays
     * null and getLocation and onDestroy skip it.
     */
    private void initLocation() {
        if (isPlayServiceAbailable(getActivity())) {
            mLocationManager = QLocationManager.newInstance(getActivity());
            mLocationManager.init();
            mLocationManager.setOnSearchAddressEventListener(this);
            mLocationManager.connect();
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; every other status counts as unavailable.
     */
    private boolean isPlayServiceAbailable(Context con) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(con);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies headers, debugging, JS dialogs and user agent to the web view. Tabs 1 and 2 then
     * call startPage(false), so their pages load without a separate startPage call.
     */
    private void initWebSettings(WebView view) {
        setWebView(view, getWebHeaderInfoData(getActivity()), CommApplication.sApplicationInfo);
        setWebViewDebugingEnabled(PreferenceManager.getInstance(getActivity()).isWebViewDebugginEnabled());

        // JS alert and confirm are shown as native dialogs over the child activity when one
        // exists, else over this fragment's activity.
        QooWebChromeClient chromeClient = new QooWebChromeClient(getActivity()) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Activity context = WebFragment.this.getActivity();
                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                }
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Confirming the JsResult lets the page's script go on;
                                        // the dialog cannot be cancelled, so every path answers
                                        // the result.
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
                Activity context = WebFragment.this.getActivity();
                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                }
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Cancel makes the page's confirm() return false.
                                        result.cancel();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }
        };
        setWebChromeClient(chromeClient);

        String customUserAgent = AppUtils.getCustomUserAgent(getActivity());
        setCustomUserAgent(customUserAgent);

        if (tabId == 1 || tabId == 2) {
            startPage(false);
        }
    }

    /**
     * Calls the page's onViewAppInitPage hook; the script first tests the name itself before
     * calling it.
     */
    private void callViewAppInitPage() {
        String code = "javascript:if(onViewAppInitPage){onViewAppInitPage()}";
        executeJavascriptFunction(code);
    }

    /**
     * Reloading lets the page render prices with the new display setting.
     */
    public void notifyChangePriceDisplay() {
        webviewReload();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds affiliate, language and currency values plus extra request headers for the web view.
     * One package skips the location header. The Referrer header is added only when mLoadUrl is
     * set and is not a login page.
     */
    protected QooWebLoadInfoData getWebHeaderInfoData(Context con) {
        QooWebLoadInfoData resultData = new QooWebLoadInfoData();

        resultData.setJaehuId(CommApplication.sApplicationInfo.getAffiliateCd());
        resultData.setLangCode(AppUtils.getLangCodeByDeviceSetting(con));
        resultData.setCurrency(CommApplication.sApplicationInfo.getCurrencyCode());

        Map<String, String> headerInfo = new HashMap<String, String>();

        if (!con.getPackageName().equals("net.sytador.shopping.hk")) {
            headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(con));
        }
        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(con));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());
        // In onCreateView mLoadUrl is already set, so this branch runs for the first page.
        if (!TextUtils.isEmpty(mLoadUrl)) {
            boolean isLoginPage = new UriChecker(mLoadUrl).isLoginWebView();
            if (isLoginPage == false) {
                String referer = RefererDataManager.getInstance(getActivity()).getRefererData();
                headerInfo.put("Referrer", referer);
            }
        }
        resultData.setHeaderInfo(headerInfo);

        return resultData;
    }

    /**
     * Stops the spinner and runs the pending init hook, then chooses where the URL opens. With a
     * site cookie domain configured, a URL off that domain or on the login path is stopped, the
     * current page reloads, and the URL opens in a separate web activity. Without one, the URL
     * gets the margin parameter again and loads in this view.
     */
    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        QLog.i(WebFragment.class.getSimpleName(), "shouldOverrideUrlLoadingForUi : " + url);
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }

        if (isNeedsPageinit) {
            callViewAppInitPage();
        }

        UriHelper uriHelper = new UriHelper(url);
        String host = uriHelper.getHost();
        // URLs with no host are left alone.
        if (TextUtils.isEmpty(host)) {
            return;
        }

        if (CommApplication.sApplicationInfo.getSiteCookieDomain() != null) {
            if (!host.contains(CommApplication.sApplicationInfo.getSiteCookieDomain()) || uriHelper.getPath().contains("/gmkt.inc/Mobile/Login/Login.aspx")) {
                view.stopLoading();
                view.reload();
                startWebActivity(url);
            }
        } else {
            uriHelper.addParameter("app_margin_tab", topMargin + "," + bottomMargin, true);
            webviewStopLoading();
            webviewLoadUrl(uriHelper.getUri().toString());
        }
    }

    /**
     * Turns the spinner on and starts a one-shot timer per page load; if that load's flag is still
     * false after 15 s, checkWebRender runs on the UI thread.
     */
    @Override
    protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) {
        QLog.i(WebFragment.class.getSimpleName(), "onPageStartedForUi : " + url);
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(true);
        }
        mPageLoadTimer = new PageLoadTimer();
        mPageLoadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mPageLoadTimer.isPageLoadFinished == false) {
                    // The timer thread may fire after detach, so a null activity skips the check.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkWebRender();
                            }
                        });
                    }
                }
            }
        }, PAGE_LOAD_LIMIT_TIME);
    }

    /**
     * Asks the page whether it defines an isRender function; the answer comes back through
     * returnResultForBool with CHECK_RENDER.
     */
    private void checkWebRender() {
        excuteJavascriptForReturnValue(CHECK_RENDER, "typeof isRender === \"function\" ? true : false;", "sytador_return", "returnResultForBool");
    }

    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        // Marks the current timer's load as finished so its 15 s task does nothing.
        if (mPageLoadTimer != null)
            mPageLoadTimer.isPageLoadFinished = true;

        QLog.i(WebFragment.class.getSimpleName(), "onPageFinishedForUi : " + url);
        mCurrentUrl = url;
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }

        // Only the first finished load sets the flag and may show the header, and only if the page
        // is at the top and this tab is current.
        if (isPageLoadFinished == false) {
            isPageLoadFinished = true;
            if (webview.getCurrentScrollY() == 0) {
                ShoppingMainActivity main = (ShoppingMainActivity) getActivity();
                if (main != null && main.isCurrentTab(tabId)) {
                    main.showHeader();
                }
            }

        }
    }

    /**
     * Login-key, close and login-state bridge calls are accepted and ignored here.
     */
    @Override
    public void saveLoginKeyValue(String keyValue) {
    }

    @Override
    public void saveLoginKeyValue(String keyValue, boolean isKeep) {
    }

    @Override
    public void saveLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson) {
    }

    @Override
    public void closeAndAction(String loadURL) {
    }

    /**
     * Clears the stored content versions kept by ContentsManager.
     */
    @Override
    public void clearContents() {
        ContentsManager.getInstance().clearContentsVersion();
    }

    @Override
    public void goPlayStoreDetail(String appPackageName) {
        String appLink = String.format("market://details?id=%s", appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appLink));
        startActivity(intent);
    }

    @Override
    public void goPlayStoreSearch(String searchKeyword) {
        // The keyword goes into the market search URI as passed.
        String appLink = String.format("market://search?q=%s", searchKeyword);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appLink));
        startActivity(intent);
    }

    /**
     * Both the "do not show again" and "close" event popup calls store the same preference from
     * the hour value.
     */
    @Override
    public void setDoNotShowAgainEventPopupHour(int hour) {
        PreferenceManager.getInstance(getActivity()).setEventPopupDoNotShowAgainMills(hour);
    }

    @Override
    public void closeEventPopupHour(int hour) {
        PreferenceManager.getInstance(getActivity()).setEventPopupDoNotShowAgainMills(hour);
    }

    @Override
    public void clearSearchKeyword() {
        PreferenceManager.getInstance(getActivity()).clearSearchKeyword();
    }

    @Override
    public void autoCompleteSearchKeyword(boolean on) {
        PreferenceManager.getInstance(getActivity()).setAutoCompleteSearchKeyword(on);
    }

    @Override
    public void setIsLogin(boolean isLogin) {
    }

    @Override
    public void facebookLogin() {
    }

    /**
     * Opens the URL in a new ShoppingWebActivity instead of this tab.
     */
    @Override
    public void pushPage(String url) {
        Intent webIntent = new Intent(getActivity(), ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    @Override
    public void keepWebViewTimer() {
    }

    /**
     * Reports whether the messaging app's package is installed.
     */
    @Override
    public boolean checkInstallQtalk() {
        return AppUtils.isInstalledApplication(getActivity(), "net.sytador.qpost");
    }

    @Override
    public void sendEQS(String id) {
    }

    @Override
    public void moveQStyleThemeSlot(String slotNo) {
    }

    /**
     * Tab moves, option views, title bars, buttons, review uploads and similar page requests have
     * no effect in this fragment.
     */
    @Override
    public void moveTab(int index, String loadURL) {

    }

    @Override
    public void syncTodaysViewGoodsList(String json) {

    }

    @Override
    public void showOptionView() {
    }

    @Override
    public void hideOptionView() {
    }

    @Override
    public void getInventoryInfo(String info) {
    }

    /**
     * Returns the SIM phone number data formatted as JSON by AppUtils.
     */
    @Override
    public String getSimHpNo() {
        return AppUtils.getSimHpNoJson(getActivity());
    }

    @Override
    public void showTodaysViewList() {
    }

    @Override
    public void hideTodaysViewList() {
    }

    @Override
    public void uploadReviewImage(String params, String callback, String id, String pickerType) {

    }

    @Override
    public void uploadReviewImage(String params, String callback, String id, int type, String pickerType) {

    }

    @Override
    public void uploadReviewImage(String params, String callback, String id) {

    }

    @Override
    public void initTitle(String title, float textSize, boolean isCenterAlign) {
    }

    @Override
    public void initTitle(String title) {
    }

    @Override
    public void initTitle(String title, boolean isCenterAlign) {
    }

    @Override
    public void showTitle(boolean show) {
    }

    @Override
    public void initLeftButton(String text, String executeFunction) {
    }

    @Override
    public void showLeftButton(boolean show) {
    }

    @Override
    public void initRightButton(String text, String executeFunction) {
    }

    @Override
    public void showRightButton(boolean show) {
    }

    @Override
    public void showTimeSaleButton(boolean show) {

    }

    @Override
    public void showTodayDealsButton(boolean show) {

    }

    @Override
    public void initLiveTalkType(String type) {
    }

    @Override
    public void procOpenerFunc(String functionName, String closeYN, String param1, String param2, String param3) {
    }

    @Override
    public void uploadReviewImage() {
    }

    /**
     * Cart count changes from the page go into preferences; add adds to the count and reset
     * overwrites it.
     */
    @Override
    public void addCartCnt(int count) {
        PreferenceManager.getInstance(getActivity()).addCartCount(count);
    }

    @Override
    public void resetCartCnt(int count) {
        PreferenceManager.getInstance(getActivity()).setCurrentCartCount(count);
    }

    @Override
    public void setListViewChangeButton(String listType, String executeFunction) {
    }

    @Override
    public void showListViewChangeButton(boolean show) {
    }

    @Override
    public void setReviewListChangeButton(String listType, String executeFunction) {
    }

    @Override
    public void showReviewListChangeButton(boolean show) {
    }

    @Override
    public void showPremiumReviewImages(String thumbnailImages, String images) {
    }

    @Override
    public void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String resultUrl) {
    }

    @Override
    public void showSelectAllButton(boolean selected, String executeFunction) {
    }

    /**
     * Shares only when msg is non-null and non-empty; an empty link becomes null, and two packages
     * get the regional share dialog.
     */
    @Override
    public void shareLink(String msg, String link) {
        if ((msg != null) && (!msg.equals(empty))) {
            if ((link == null) || (link.equals(empty))) {
                link = null;
            }

            if (getActivity().getPackageName().equals("net.sytador.shopping.cn.nonepush") || getActivity().getPackageName().equals("com.m18.mobile.android")) {
                CommShareDialogHelper.showShoppingShareDialogForCN(getActivity(), msg, link);
            } else {
                CommShareDialogHelper.showShoppingShareDialog(getActivity(), msg, link);
            }
        }
    }

    @Override
    public void readyDocument() {
    }

    /**
     * Passes the page's recently viewed goods data to TodaysViewDataManager.
     */
    @Override
    public void syncTodaysView(String goods) {
        TodaysViewDataManager manager = TodaysViewDataManager.getInstance(getActivity());
        manager.putDataForWeb(goods);
    }

    @Override
    public void setSelectedOption(int level, String selKeyword, boolean isInventory) {
    }

    @Override
    public void showTopButton(boolean isShow) {
    }

    @Override
    public void syncMultiOption() {
    }

    @Override
    public void appPayResult(int resultCode, String transactionNo, String sign) {
    }

    @Override
    public void setOpenAffiliateCode(String code) {
    }

    @Override
    public void setOpenAffiliateCode(String code, String reviewerInfo) {
    }

    @Override
    public void goHome() {
    }

    /**
     * Starts the QR capture activity; nothing is returned to the page from here.
     */
    @Override
    public void executeScan() {
        Intent qrIntent = new Intent(getActivity(), CaptureActivity.class);
        startActivity(qrIntent);
    }

    /**
     * For each supported type, sends text plus URL straight to the installed app via ACTION_SEND,
     * or opens the service's web share URL with u/t or url/text parameters when the app is
     * missing. Other types are ignored.
     */
    @Override
    public void shareSns(String url, String text, String type) {
        if ("facebook".equals(type)) {
            if (AppUtils.isInstalledApplication(getActivity(), "com.facebook.katana")) {
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                targetIntent.setType("text/plain");
                targetIntent.setPackage("com.facebook.katana");
                startActivity(targetIntent);
            } else {
                Uri.Builder ub = Uri.parse("http://www.facebook.com/sharer/sharer.php").buildUpon();
                ub.appendQueryParameter("u", url);
                ub.appendQueryParameter("t", text);
                AppUtils.sendIntentActionView(getActivity(), ub.build().toString());
            }
        } else if ("twitter".equals(type)) {
            if (AppUtils.isInstalledApplication(getActivity(), "com.twitter.android")) {
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                targetIntent.setType("text/plain");
                targetIntent.setPackage("com.twitter.android");
                startActivity(targetIntent);
            } else {
                Uri.Builder ub = Uri.parse("http://twitter.com/share").buildUpon();
                ub.appendQueryParameter("url", url);
                ub.appendQueryParameter("text", text);
                AppUtils.sendIntentActionView(getActivity(), ub.build().toString());
            }
        }
    }

    /**
     * Packs url, title and image into JSON and reuses the share activity path used by
     * returnResult.
     */
    @Override
    public void showShareDialog(String url, String text, String imgPath) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("title", text);
        jsonObject.addProperty("image", imgPath);
        showShareDialog(jsonObject.toString());
    }

    @Override
    public void loginWithQoo10App() {

    }

    @Override
    public void sendRedeemResultByNFC(String ticket, String returnCode, String msg) {

    }

    @Override
    public void excuteRedeemNFC() {

    }

    @Override
    public void openEticketList() {

    }

    @Override
    public void openEticketDetail(String contrNo) {

    }

    @Override
    public void showTodaysButton(boolean visible) {

    }

    /**
     * Tells the page first through window.sytador.onOpenScheme whether the scheme can be opened,
     * then opens it only if it can.
     */
    @Override
    public void execApp(String execScheme) {
        boolean result = AppUtils.canOpenIntent(getActivity(), execScheme);

        executeJavascriptFunction("javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme('" + execScheme + "'," + result + ");");
        if (result) {
            AppUtils.sendIntentActionView(getActivity(), execScheme);
        }
    }

    @Override
    public void sendproductionInfoToLinePay(String scheme) {

    }

    @Override
    public void initFellowingYN(String isFellowingYN) {

    }

    /**
     * Copies to the clipboard and confirms with a long toast.
     */
    @Override
    public void copyClipboard(String text) {
        AppUtils.copyClipboard(getActivity(), text);

        Toast.makeText(getActivity(), R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
    }

    @Override
    public void addTodaysViewSpecial(String item) {

    }

    @Override
    public void sendPurchaseInfoToTune(String data) {

    }

    /**
     * Only the visible fragment may change the activity's page scrolling; "T" enables, any other
     * value disables.
     */
    @Override
    public void setEnablePageScroll(String enable) {
        if (isActivate == true) {
            if ("T".equals(enable))
                ((ShoppingMainActivity) getActivity()).enablePageScroll(true);
            else
                ((ShoppingMainActivity) getActivity()).enablePageScroll(false);
        }
    }

    @Override
    public void showSelectNationDialog() {

    }

    @Override
    public void applySetting(String branchNo, String goodsNo, String tableNo, String themeCode) {

    }

    @Override
    public void showAppSetting() {

    }

    @Override
    public void signOut() {

    }

    @Override
    public void setIsAbleRefresh(boolean isAble) {
    }

    @Override
    public void setAbleSwipeRefresh(boolean isAble) {
    }

    @Override
    public void onRegisterComplete(String cust_json_info) {
    }

    @Override
    public void onSignInComplete(String cust_json_info) {
    }

    /**
     * Handles values returned by the page; only GET_PAGE_SHARE_INFO is used, and its result goes
     * to the share activity.
     */
    @Override
    public void returnResult(int functionID, String result) {
        switch (functionID) {
            case QooJsReturnBridge.GET_PAGE_SHARE_INFO:
                showShareDialog(result);
                break;
            default:
                break;
        }
    }

    /**
     * The CHECK_RENDER answer arrives here; false is turned into a load error with code -8 and the
     * timeout description, which shows the error view but is not reported.
     */
    @Override
    public void returnResultForBool(int functionID, boolean result) {
        if (functionID == CHECK_RENDER) {
            // false : the page has no render check function, treated as a timeout
            if (result == false) {
                onReceivedError(webview, -8, "15\ucd08 \uc5f0\uacb0 \uc9c0\uc5f0", mLoadUrl);
            }
        }

    }

    /**
     * For a URL on the site cookie domain with a stored login key, opens the re-login URL carrying
     * key_value and next_url so the browser is signed in before going to path. Otherwise, or with
     * an empty key, it opens path as is. Any exception falls back to startWebBrowser. An empty
     * path does nothing.
     */
    @Override
    public void startWebBrowserWithLogin(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                UriChecker uri = new UriChecker(path);
                boolean isSameCookieDomain = uri.hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());
                if (isSameCookieDomain) {
                    String keyValue = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
                    if (keyValue == null || keyValue.equals("")) {
                        goMobileWebBrowserApp(path);
                    } else {
                        goMobileWebBrowserApp(Uri.parse(CommApplication.sApplicationInfo.getSiteSSLUri() + CommConstants.LinkUrlConstants.MOBILE_RE_LOGIN_URL).buildUpon()
                                .appendQueryParameter("key_value", keyValue).appendQueryParameter("next_url", path).build().toString());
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

    /**
     * Web URLs get the browser parameters added first. A URL a plain VIEW intent can resolve is
     * opened directly. Otherwise it is parsed as an intent: URI and launched if its package is
     * installed, sent to the store if a package is named, or reported.
     */
    @Override
    public void startWebBrowser(String url) {
        try {
            boolean isWebUrl = new UriChecker(url).isWebProtocol();

            if (isWebUrl) {
                url = AppUtils.getWebBrowserUrlWithParams(getActivity(), url);
            }

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Intent intentScheme = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intentScheme.setAction(Intent.ACTION_VIEW);
                intentScheme.addCategory(Intent.CATEGORY_DEFAULT);
                intentScheme.addCategory(Intent.CATEGORY_BROWSABLE);
                if (AppUtils.isInstalledApplication(getActivity(), intentScheme.getPackage())) {
                    startActivity(intentScheme);
                } else if (intentScheme.getPackage() != null) {
                    AppUtils.movePlayStoreForQShoppingAppDownload(getActivity(), intentScheme.getPackage());
                } else {
                    Logger.getInstance().report(false,
                            "WebErrorReporter",
                            Log.ERROR,
                            "startWebBrowser(url) : Not found intent package,can handle it",
                            url,
                            false);
                }
            }
        } catch (Exception e) {
            // Parse or launch failures for URLs with that scheme send the user to the store entry
            // of its package.
            if (!TextUtils.isEmpty(url) && url.contains("qtalk://")) {
                AppUtils.movePlayStoreForQShoppingAppDownload(getActivity(), "net.sytador.qpost");
            }
            e.printStackTrace();
        }
    }

    /**
     * Opens the store detail page in a new task.
     */
    @Override
    public void startMarketBrowser(String id) {
        String marketUrl = "market://details?id=" + id;
        Uri uri = Uri.parse(marketUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A full URL on the one listed host loads in this view; any other URL is normalized and opened
     * in a separate web activity while this view stops loading. A null url throws here.
     */
    @Override
    public void openPopupWebView(String url) {
        UriChecker uriChecker = new UriChecker(url);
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
    }

    @Override
    public void openerControl(String functionScript, String openerFunctionScript) {
    }

    @Override
    public void openAllImageViews(String code) {
    }

    /**
     * isTargerSelf loads the goods URL in this view; false opens it in a separate web activity.
     */
    @Override
    public void goodsDetailWebUrl(String url, boolean isTargerSelf) {
        if (isTargerSelf)
            webviewLoadUrl(url);
        else
            startWebActivity(url);
    }

    @Override
    public void isGoodsDetailsWebView(boolean isGoodsDetailsWebView) {
    }

    /**
     * On login pages, writes the stored push registration key into the page's mobile_device_token
     * field, if the key is not empty.
     */
    @Override
    public void isLoginWebView(boolean isLoginWebView) {
        if (isLoginWebView) {
            String registration_id = PreferenceManager.getInstance(getActivity()).getPushMessageRegKey();
            if (!registration_id.equals(empty)) {
                String executeJs = String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", registration_id);
                executeJavascriptFunction(executeJs);
            }
        }
    }

    @Override
    public void isGoodsUrl(boolean isGoodsDetailsUrl) {
    }

    @Override
    public void pageFinishedLogOut(String url) {
    }

    @Override
    public void isStyleHomeDetailsWebView(boolean b) {
    }

    /**
     * Drops the spinner, blanks the page and shows the error view. Errors other than the render
     * timeout are traced for configured error types or sent to the logger; reporting failures are
     * only printed.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }

        if (mErrorView != null) {
            webviewLoadWhitePage();
            mErrorView.setVisibility(View.VISIBLE);
        }

        if (!"15\ucd08 \uc5f0\uacb0 \uc9c0\uc5f0".equals(description)) {
            if (CommApplication.sApplicationInfo.hasType(errorCode)) {
                TracePath tracer = new TracePath(getActivity(), errorCode, description, failingUrl);
                tracer.start();
            } else {
                try {
                    Logger.getInstance().report(false,
                            "WebErrorReporter",
                            Log.ERROR,
                            "WebErrorReporter : " + description,
                            WebErrorReporter.getDetailMsg(getActivity(), errorCode, description, failingUrl),
                            false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    String getAvailableUrl(String url) {
        String resultUrl = null;

        try {
            resultUrl = url.trim();

            UriHelper uri = new UriHelper(resultUrl);
            if (TextUtils.isEmpty(uri.getProtocol())) {
                if (resultUrl.startsWith("//")) {
                    resultUrl = addProtocol(resultUrl);
                } else if (resultUrl.startsWith("/")) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    resultUrl = webServerUrl + resultUrl;
                } else if (!hasHost(resultUrl)) {
                    // A bare path equal to mLoadUrl, as in onCreate, or one seen with no start URL
                    // yet, is put under the site URL plus "/gmkt.inc/".
                    if (resultUrl.equals(mLoadUrl)) {
                        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/";
                        resultUrl = webServerUrl + resultUrl;
                    } else if (TextUtils.isEmpty(mLoadUrl)) {
                        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/";
                        resultUrl = webServerUrl + resultUrl;
                    } else {
                        // Other bare paths resolve against mLoadUrl's folder, everything up to and
                        // including its last "/".
                        String mainUrl = mLoadUrl.substring(0, mLoadUrl.lastIndexOf("/") + 1);
                        resultUrl = mainUrl + resultUrl;
                    }
                } else {
                    resultUrl = "http://" + resultUrl;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultUrl = null;
        }

        return resultUrl;
    }

    /**
     * Uses the scheme of the last finished page, or "http:" when there is none yet, so "//" links
     * keep the page's protocol.
     */
    private String addProtocol(String url) {
        String result = "";
        String protocol = "http:";
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            UriHelper uri = new UriHelper(mCurrentUrl);
            if (!TextUtils.isEmpty(uri.getProtocol())) {
                protocol = uri.getProtocol() + ":";
            }
        }
        result = protocol + url;

        return result;
    }

    /**
     * Whole-string match for a scheme-prefixed URL, a host ending in a listed top-level domain, or
     * a run of at least seven digits, plus or minus signs.
     */
    private boolean hasHost(String url) { // check to valid Host name
        String regex = "([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)|(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]|b[abdefghijmnorstvwyz]|c[acdfghiklmnoruvxyz]|d[ejkmnoz]|e[ceghrst]|f[ijkmnor]|g[abdefghilmnpqrstuwy]|h[kmnrtu]|i[delmnoqrst]|j[emop]|k[eghimnprwyz]|l[abcikrstuvy]|m[acdghklmnopqrstuvwxyz]|n[acefgilopruz]|om|p[aefghklmnrstwy]|qa|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]|u[augkmsyz]|v[aceginu]|w[fs]|y[etu]|z[amw]|aero|arpa|biz|com|coop|edu|info|int|gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))(\\s|$))|([a-zA-Z0-9.]+)://|(\\+{1}|\\d)(\\d|\\-){6,}+";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        return m.matches();
    }

    /**
     * Starts ShareActivity in normal mode with the page's share data passed as the "data" extra.
     */
    private void showShareDialog(String result) {
        Intent shareIntent = new Intent(getActivity(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", result);
        startActivity(shareIntent);
    }

    private void goMobileWebBrowserApp(String url) {
        AppUtils.sendIntentActionView(getActivity(), url);
    }

    private void startWebActivity(String url) {
        Intent intent = new Intent(getActivity(), ShoppingWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Resumes the web view, and if the login state changed while away, updates isLogin and asks
     * the page to refresh itself.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (webview != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                webview.onResume();
            }
        }

        if (isLogin != PreferenceLoginManager.getInstance(getActivity()).isLogin()) {
            isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
            executeJavascriptFunction("javascript:if(window.sytador && window.sytador.refreshPage) window.sytador.refreshPage();");
        }
    }

    /**
     * Pauses the web view's timers and media along with the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webview != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                webview.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The web view is destroyed with the view; no web call may follow until onCreateView builds a
     * new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        webview.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mLocationManager != null) {
            mLocationManager.disconnect();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isActivate = isVisibleToUser;
    }

    /**
     * Checks location settings, then passes the last known coordinates to the page's
     * setAppLocation; nothing is sent without a location.
     */
    @Override
    public void getLocation() {
        if(mLocationManager != null) {
            mLocationManager.checkLocationSettings(true);
            Location location = mLocationManager.getLocation();
            if(location != null) {
                setAppLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
           }
        }
    }

    @Override
    public void print(String jsonData) {

    }

    @Override
    public void changeUserAgent(String userAgent, String keyword, String autoMode) {

    }

    /**
     * Coordinates are passed to the page as quoted string arguments.
     */
    private void setAppLocation(String lat, String lon) {
        executeJavascriptFunction("javascript:if(setAppLocation)setAppLocation('" + lat + "','" + lon + "');");
    }

    /**
     * Must run before onCreateView to take effect for tabs 1 and 2, since initWebSettings reads it
     * there.
     */
    public void setTabId(int posiotion) {
        tabId = posiotion;
    }

    /**
     * Timer carrying a per-load finished flag; the scheduled task reads the flag of the timer
     * current when it runs.
     */
    private class PageLoadTimer extends Timer {
        private boolean isPageLoadFinished = false;
    }

    /**
     * Requests the page's share info; the result comes back through returnResult.
     */
    public void getPageShareInfo() {
        // The affiliate code is passed only when login info is stored; otherwise the page function
        // is called without arguments.
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getActivity()).getLoginInfoValue();
        if (loginInfoData != null) {
            String affiliateCode = loginInfoData.getOpenAffiliateCode();
            excuteJavascriptForReturnValue(QooJsReturnBridge.GET_PAGE_SHARE_INFO, "getPageShareInfo('" + affiliateCode + "')", "sytador_return", "returnResult");
        } else {
            excuteJavascriptForReturnValue(QooJsReturnBridge.GET_PAGE_SHARE_INFO, "getPageShareInfo()", "sytador_return", "returnResult");
        }
    }

    /**
     * Reloads the start URL when the hour differs from the last load, for example loaded at 9 and
     * checked at 10, then shows the header if hidden. Assumes the host is a ShoppingMainActivity.
     */
    public void checkTimeToReload() {
        int currentHour = getHourOfDay();
        if (this.hour != currentHour) {
            webviewLoadUrl(mLoadUrl);
            this.hour = currentHour;

            ShoppingMainActivity main = (ShoppingMainActivity) getActivity();
            if (!main.isHeaderShown()) {
                main.showHeader();
            }
        }
    }

    /**
     * Detaching the callbacks stops this web view's scrolling from driving the activity's header.
     */
    public void unactivateScrollCallBack() {
        if (webview != null) {
            webview.setScrollViewCallbacks(null);
        }
    }

    /**
     * The host activity must implement ObservableScrollViewCallbacks, or this cast throws.
     */
    public void activateScrollCallBack() {
        if (webview != null) {
            webview.setScrollViewCallbacks((ObservableScrollViewCallbacks)getActivity());
        }
    }

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo info) {

    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo info) {

    }

    /**
     * Pauses through the fragment's onPause, which also pauses the web view.
     */
    public void stopWebViewRunning() {
        onPause();
    }

    /**
     * Google Ads : completed purchase event.
     */
    @Override
    public void sendPurchaseConversionForGoogleAds(String value) {
        // Forwards the purchase value from the page to the ads conversion helper.
        QExternalSDKHelper.purchaseConversionGoogleAds(getActivity(), value);
    }

    /**
     * Google Ads : remarketing event.
     */
    @Override
    public void sendPurchaseRemarketingForGoogleAds(String conversionKey, String remarketingLabel) {
        QExternalSDKHelper.purchaseRemarketingGoogleAds(getActivity(), conversionKey, remarketingLabel);
    }

    /**
     * Stores the affiliate code given by the web page.
     */
    @Override
    public void setCurrentAffiliatecode(String affilite_code) {
        // Replaces the current affiliate id held in the application info.
        CommApplication.sApplicationInfo.setCurrentJaehuId(affilite_code);
    }

    @Override
    public void changeWebSettingsForKcp(boolean isKcpPage) {

    }

    /**
     * Shows the URL button only when developer mode and the show-URL setting are both on; its
     * click shows the current page's URL.
     */
    private void showUrlButton() {
        boolean isDeveloperMode = PreferenceManager.getInstance(getActivity()).isDeveloperMode();
        boolean isShowUrl = PreferenceManager.getInstance(getActivity()).isShowWebViewUrl();

        if (isDeveloperMode && isShowUrl) {
            mWebViewUrlButton.setVisibility(View.VISIBLE);
        } else {
            mWebViewUrlButton.setVisibility(View.GONE);
        }

        mWebViewUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUrlDialog(mCurrentUrl);
            }
        });
    }

    /**
     * Dialog with the URL as message; the positive button copies it to the clipboard and shows a
     * toast, the negative one closes the dialog.
     */
    private void showUrlDialog(final String Url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("URL \ubcf5\uc0ac").setMessage(Url).setPositiveButton("\ubcf5\uc0ac",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.copyClipboard(getActivity(), Url);

                        Toast.makeText(getActivity(), R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
                    }
                }).setNegativeButton("\ucde8\uc18c",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds a search history from the four category codes and their localized names, "" when a
     * code has no name. It then opens image search results with the fixed page-view tracking
     * constant.
     */
    @Override
    public void startImageSearch(String imagePath, String gdgcCode, String gdlcCode, String gdmcCode, String gdscCode) {
        String[] cates = new String[]{gdgcCode, gdlcCode, gdmcCode, gdscCode};
        String[] cateNames = new String[]{ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdgcCode, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdlcCode, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdmcCode, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdscCode, "")};

        Searches.SearchHistory searches = new Searches.SearchHistory(cates, cateNames);
        searches.setImageUrl(imagePath);

        Intent intent = new Intent(getActivity(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searches);
        intent.putExtra("imagePV", CommConstants.TrackingConstants.SHOPPING_SEARCH_IMAGE);
        startActivity(intent);
    }


    /**
     * Same as the five-argument form, except the page-view extra is the given flow path and is
     * left out when empty.
     */
    @Override
    public void startImageSearch(String imagePath, String gdgcCode, String gdlcCode, String gdmcCode, String gdscCode, String flowPathPageNo) {
        String[] cates = new String[]{gdgcCode, gdlcCode, gdmcCode, gdscCode};
        String[] cateNames = new String[]{ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdgcCode, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdlcCode, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdmcCode, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdscCode, "")};

        Searches.SearchHistory searches = new Searches.SearchHistory(cates, cateNames);
        searches.setImageUrl(imagePath);

        Intent intent = new Intent(getActivity(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searches);
        if (!TextUtils.isEmpty(flowPathPageNo)) {
            intent.putExtra("imagePV", flowPathPageNo);
        }
        startActivity(intent);
    }
}
