/*
 * Shows one shop web page inside a fragment and serves the page's script bridge. onCreate builds
 * mLoadUrl from the argument: getAvailableUrl makes it absolute, addTrackingParamsUrl adds
 * tracking query parameters, and an initial-page flag is appended. onCreateView binds the refresh,
 * error and URL views, then initWebSettings configures the WebView and loads mLoadUrl with history
 * cleared. Base-class page callbacks drive the refresh spinner and the error view. Navigations
 * away from the loaded page's path move to a new ShoppingWebActivity. Bridge methods let page
 * script open activities, share, store preferences or read the location, and some answer back
 * through executeJavascriptFunction.
 */
package net.sytador.common.shopping.curation.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.main.ObservableWebView;
import net.sytador.common.shopping.search.ImageSearchResultActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SwifeLayoutView;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooJsReturnBridge;
import net.sytador.qlibrary.web.QooWebBaseFragment;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

/**
 * Fragment Page WebView
 */
public class WebFragment extends QooWebBaseFragment implements QLocationManager.OnLocationManagerEventListener, ContentsControllable {
    /**
     * Bundle key that create writes and onCreate reads back to get the page URL.
     */
    private static final String URL_KEY = "url";
    private SwifeLayoutView mRefreshView;
    private NetworkErrorView mErrorView;

    /**
     * Bound in onCreateView and null before that, which is why scrollTop, onResume and onPause
     * check it first.
     */
    private WebView webview;
    /**
     * Normalized, tracked URL of this fragment's page. getAvailableUrl also uses it as the base
     * for relative URLs, and shouldOverrideUrlLoadingForUi compares new URLs against its path.
     */
    private String mLoadUrl;
    /**
     * URL of the last page that finished loading. addProtocol takes its scheme for
     * protocol-relative URLs.
     */
    private String mCurrentUrl;
    private Button mWebViewUrlButton;
    /**
     * While false, onCreate rebuilds mLoadUrl and the login snapshot from the fragment arguments.
     */
    private boolean changeLoadUrl = false;
    private QLocationManager mLocationManager;
    /**
     * Login state as of onCreate or the last change seen in onResume. A difference from the stored
     * state triggers a page refresh.
     */
    private boolean isLogin;

    /**
     * Keeps the URL in the fragment arguments rather than a field, because the framework restores
     * arguments when it re-creates the fragment.
     */
    public static WebFragment create(String url) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance is not re-created on configuration changes, so mLoadUrl and the
        // other fields survive rotation without rebuilding.
        setRetainInstance(true);

        if (!changeLoadUrl) {

            // mLoadUrl holds the raw argument before getAvailableUrl runs. A bare relative
            // argument therefore equals mLoadUrl inside getAvailableUrl and is resolved against
            // the site root plus "/gmkt.inc/", not against a previous page.
            mLoadUrl = getArguments().getString(URL_KEY);
            mLoadUrl = getAvailableUrl(mLoadUrl);

            // Tracking must be added before the flag. The flag is joined with "&" because this
            // step normally leaves a query string on the URL.
            addTrackingParamsUrl();

            mLoadUrl = mLoadUrl + "&__initpage=Y";

            // Snapshot compared in onResume so that a login or logout done elsewhere makes the
            // page refresh once.
            isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
        }
    }

    /**
     * Creates the location manager, registers this fragment for its callbacks and connects it.
     * getLocation depends on this having run, and onDestroy disconnects it.
     */
    private void initLocation() {
        mLocationManager = QLocationManager.newInstance(getActivity());
        mLocationManager.init();
        mLocationManager.setOnSearchAddressEventListener(this);
        mLocationManager.connect();
    }

    /**
     * Appends the stored tracking data to the load url as query parameters,
     * keeping any anchor at the end.
     */
    private void addTrackingParamsUrl() {
        String anchor = null;

        if (mLoadUrl.contains("#")) {
            anchor = mLoadUrl.substring(mLoadUrl.indexOf("#"));
            mLoadUrl = mLoadUrl.substring(0, mLoadUrl.indexOf("#"));
        }

        try {
            // The stored tracking string is comma-separated: element 0 is the page number and
            // element 1 the page value. Further elements are ignored. Any exception is only
            // printed, and mLoadUrl keeps what was appended before it.
            String[] trackingDatas = PreferenceManager.getInstance(getActivity()).getTrackingData().split(",");
            if (trackingDatas[0] != null) {
                // Uses "?" for the first parameter and "&" once a query exists. This choice is
                // repeated before every append because each append changes the URL.
                mLoadUrl += mLoadUrl.contains("?") ? "&" : "?";
                mLoadUrl += "referer_page_no=" + getEncodeString(trackingDatas[0]);
            }
            if (trackingDatas.length > 1 && trackingDatas[1] != null) {
                mLoadUrl += mLoadUrl.contains("?") ? "&" : "?";
                mLoadUrl += "referer_page_value=" + getEncodeString(trackingDatas[1]);
            }
            // Goods detail pages get the same two values a second time, under flowpath_ names.
            if (isGoodsDetailWebURL(mLoadUrl)) {

                if (trackingDatas[0] != null) {
                    mLoadUrl += mLoadUrl.contains("?") ? "&" : "?";
                    mLoadUrl += "flowpath_page_no=" + getEncodeString(trackingDatas[0]);
                }
                if (trackingDatas.length > 1 && trackingDatas[1] != null) {
                    mLoadUrl += mLoadUrl.contains("?") ? "&" : "?";
                    mLoadUrl += "flowpath_page_value=" + getEncodeString(trackingDatas[1]);
                }
            }
            if (!TextUtils.isEmpty(anchor)) {
                mLoadUrl += anchor;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Form-style UTF-8 encoding, so a space becomes "+" and a comma becomes "%2C".
     */
    private String getEncodeString(String target) throws UnsupportedEncodingException {
        return URLEncoder.encode(target, "UTF-8");
    }

    /**
     * False for null or empty input. Otherwise UriChecker tests the URL's path against the item
     * page pattern from the application info. It is protected so subclasses can change what counts
     * as a goods detail page.
     */
    protected boolean isGoodsDetailWebURL(String url) {
        return !TextUtils.isEmpty(url) && new UriChecker(url).hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_web, container, false);

        mRefreshView = (SwifeLayoutView) rootView.findViewById(R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Pull-to-refresh reloads the WebView and forces the spinner off after 500 ms. The page
        // callbacks may also turn the spinner on or off while the reload runs.
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                webviewReload();
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });
        mErrorView = (NetworkErrorView) rootView.findViewById(R.id.errorView);
        // Retry reloads the fragment's own mLoadUrl, not the page that failed, and then hides the
        // error view that onReceivedError showed.
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            public void onClick(View v) {
                webviewLoadUrl(mLoadUrl);
                mErrorView.setVisibility(View.GONE);
            }
        });
        webview = (ObservableWebView) rootView.findViewById(R.id.scroll_view);
        // No-cache mode makes every load go to the network instead of serving a stored copy.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebViewUrlButton = (Button) rootView.findViewById(R.id.show_url_mode_button);

        // Must run after the views are bound, because initWebSettings also starts loading mLoadUrl
        // into this WebView.
        initWebSettings(webview);

        // The location manager is created here, so bridge calls to getLocation are only valid once
        // the view exists.
        initLocation();
        showUrlButton();

        return rootView;
    }

    /**
     * Order matters. The request headers are built from mLoadUrl, then debugging, the chrome
     * client and the user agent are set, and only then is the page loaded with history cleared, so
     * the first load already uses all of them.
     */
    private void initWebSettings(WebView view) {

        setWebView(view, getWebHeaderInfoData(getActivity()), CommApplication.sApplicationInfo);
        setWebViewDebugingEnabled(PreferenceManager.getInstance(getActivity()).isWebViewDebugginEnabled());

        // Replaces script alert and confirm with native dialogs. Returning true tells the WebView
        // the app handles the dialog. The JsResult must then be confirmed or cancelled, or the
        // page's script stays blocked, so the dialogs are not cancelable and can only close
        // through a button.
        QooWebChromeClient client = new QooWebChromeClient(getActivity()) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // When CommApplication reports a child activity, the dialog is attached to that
                // activity instead of this fragment's host activity.
                Activity context = WebFragment.this.getActivity();
                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                }
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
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
                // Same activity choice as the alert. OK confirms and Cancel cancels, which gives
                // the page's confirm call true or false.
                Activity context = WebFragment.this.getActivity();
                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                }
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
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

        setWebChromeClient(client);
        setCustomUserAgent(AppUtils.getCustomUserAgent(getActivity()));
        webviewLoadUrlWithClearHistory(mLoadUrl);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Collects affiliate code, device language and currency for the load info, plus custom request
     * headers for the network state, the last login gender, and conditionally the location and the
     * referrer.
     */
    protected QooWebLoadInfoData getWebHeaderInfoData(Context context) {
        QooWebLoadInfoData loadInfo = new QooWebLoadInfoData();
        loadInfo.setJaehuId(CommApplication.sApplicationInfo.getAffiliateCd());
        loadInfo.setLangCode(AppUtils.getLangCodeByDeviceSetting(context));
        loadInfo.setCurrency(CommApplication.sApplicationInfo.getCurrencyCode());

        Map<String, String> headerInfo = new HashMap<>();

        // Every package except one specific application package sends the location header.
        if (!(context.getPackageName().equals("net.sytador.shopping.hk"))) {
            headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(context));
        }

        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(context));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());

        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());

        // With an empty mLoadUrl no Referrer header is added at all.
        if (!TextUtils.isEmpty(mLoadUrl)) {
            boolean isLoginPage = (new UriChecker(mLoadUrl)).isLoginWebView();
            if (!isLoginPage) {
                //로그인웹뷰가 아닐때만 헤더정보에 추가
                String referer = RefererDataManager.getInstance(getActivity()).getRefererData();
                headerInfo.put("Referrer", referer);
            }
        }

        loadInfo.setHeaderInfo(headerInfo);
        return loadInfo;
    }

    /**
     * Called when the WebView is about to navigate. A URL whose lowercase form contains the
     * lowercase path of mLoadUrl is left alone here. For example, if the path is "/a/list", then
     * ".../a/list?page=2" stays put, while ".../b/item" is stopped and opened elsewhere.
     */
    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        QLog.i("WebFragment", "shouldOverrideUrlLoadingForUi : " + url);

        // Clears the keyboard and spinner before any navigation, including ones handed to another
        // activity that would leave them showing here.
        hideKeyboard();

        if (mRefreshView != null) mRefreshView.setRefreshing(false);

        UriHelper uriHelper = new UriHelper(mLoadUrl);
        String path = uriHelper.getPath();

        if (!url.toLowerCase().contains(path.toLowerCase())) {
            // Pages loaded from a "DynamicAD/" URL keep navigating inside this WebView. Any other
            // foreign path opens a new ShoppingWebActivity, and this view keeps its page.
            if (mLoadUrl.contains("DynamicAD/")) {
                view.stopLoading();
                view.loadUrl(url);
            } else {
                view.stopLoading();
                startWebActivity(url);
            }
        }
    }

    /**
     * Turns the spinner on at each page start. onPageFinishedForUi and onReceivedError turn it
     * off.
     */
    @Override
    protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) {
        QLog.i("WebFragment", "onPageStartedForUi : " + url);

        if (mRefreshView != null)
            mRefreshView.setRefreshing(true);

        hideKeyboard();
    }

    @Override
    public void changeCategory(int index) {

    }

    @Override
    public void reloadByCondition(String pageNo) {

    }

    @Override
    public void showKeyboard(EditText editText, TextView.OnEditorActionListener actionListner) {

    }

    @Override
    public void hideKeyboard() {
        // getView is null before onCreateView and after the view is destroyed, and then there is
        // no window token to hide the keyboard from.
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void searchKeyword(String keyword) {

    }

    @Override
    public void decorationViewUpdate() {

    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int position, boolean recommendYn, final String accountId, final String boardNo) {

    }

    @Override
    public void scrollTop() {
        // Scrolls the WebView itself to the top. Nothing happens before the view exists.
        if (webview != null)
            webview.scrollTo(0, 0);
    }

    /**
     * Records the finished URL so that addProtocol can copy its scheme, and stops the spinner.
     */
    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        QLog.i("WebFragment", "onPageFinishedForUi : " + url);

        mCurrentUrl = url;

        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }
    }

    @Override
    public void saveLoginKeyValue(String value) {
    }

    @Override
    public void saveLoginKeyValue(String value, boolean isKeep) {
    }

    @Override
    public void saveLoginKeyValue(String values, boolean isKeep, String postJsonString) {
    }

    @Override
    public void closeAndAction(String loadURL) {
    }

    @Override
    public void clearContents() {
        // Clears the stored contents version kept by ContentsManager.
        ContentsManager.getInstance().clearContentsVersion();
    }

    /**
     * Builds a market details link from the package name and opens it with ACTION_VIEW.
     */
    @Override
    public void goPlayStoreDetail(String appPackageName) {
        String appLink = String.format("market://details?id=%s", appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appLink));
        startActivity(intent);
    }

    @Override
    public void goPlayStoreSearch(String searchText) {
        // The search text is inserted into the market link as given, without encoding.
        String appLink = String.format("market://search?q=%s", searchText);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appLink));
        startActivity(intent);
    }

    @Override
    public void setDoNotShowAgainEventPopupHour(int hour) {
        // Both this and closeEventPopupHour store the hour through the same preference setter.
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
    public void autoCompleteSearchKeyword(boolean isAuto) {
        PreferenceManager.getInstance(getActivity()).setAutoCompleteSearchKeyword(isAuto);
    }

    @Override
    public void setIsLogin(boolean isLogin) {
    }

    @Override
    public void facebookLogin() {

    }

    @Override
    public void pushPage(String loadURL) {
        // The pushed URL always opens in a new ShoppingWebActivity, never in this WebView.
        startWebActivity(loadURL);
    }

    @Override
    public void keepWebViewTimer() {

    }

    @Override
    public boolean checkInstallQtalk() {
        // Reports whether the given package is installed on the device.
        return (isInstalledApp("net.sytador.qpost"));
    }

    @Override
    public void sendEQS(String advEqs) {

    }

    @Override
    public void moveQStyleThemeSlot(String loadURL) {
    }

    @Override
    public void moveTab(int tabCode, String loadURL) {

    }

    @Override
    public void syncTodaysViewGoodsList(String unifiedTodaysViewGoodsList) {

    }

    @Override
    public void showOptionView() {

    }

    @Override
    public void hideOptionView() {

    }

    @Override
    public void getInventoryInfo(String optionSelectedJson) {

    }

    @Override
    public String getSimHpNo() {
        // Returns the SIM phone-number JSON that AppUtils builds for the host activity.
        return AppUtils.getSimHpNoJson(getActivity());
    }

    @Override
    public void showTodaysViewList() {

    }

    @Override
    public void hideTodaysViewList() {

    }

    @Override
    public void uploadReviewImage(String loadUrl, String loadUrlMLang, String pickerTitle, String maxSelectableCount) {

    }

    @Override
    public void uploadReviewImage(String loadUrl, String loadUrlMLang, String pickerTitle, int maxSelectableCount, String idxs) {

    }

    @Override
    public void uploadReviewImage(String loadUrl, String loadUrlMLang, String pickerTitle) {

    }

    @Override
    public void initTitle(String text, float textSize, boolean visible) {

    }

    @Override
    public void initTitle(String text) {

    }

    @Override
    public void initTitle(String text, boolean visible) {

    }

    @Override
    public void showTitle(boolean show) {

    }

    @Override
    public void initLeftButton(String text, String execKey) {

    }

    @Override
    public void showLeftButton(boolean show) {

    }

    @Override
    public void initRightButton(String text, String execKey) {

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

    @Override
    public void addCartCnt(int cartCnt) {
        // Adds to the stored cart count, whereas resetCartCnt overwrites it with the given value.
        PreferenceManager.getInstance(getActivity()).addCartCount(cartCnt);
    }

    @Override
    public void resetCartCnt(int cartCnt) {
        PreferenceManager.getInstance(getActivity()).setCurrentCartCount(cartCnt);
    }

    @Override
    public void setListViewChangeButton(String text, String execKey) {

    }

    @Override
    public void showListViewChangeButton(boolean show) {

    }

    @Override
    public void setReviewListChangeButton(String text, String execKey) {

    }

    @Override
    public void showReviewListChangeButton(boolean show) {

    }

    @Override
    public void showPremiumReviewImages(String thumbImages, String orgImages) {

    }

    @Override
    public void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String resultUrl) {

    }

    @Override
    public void showSelectAllButton(boolean show, String execKey) {

    }

    /**
     * Does nothing without a title. An empty URL is passed on as null. Two specific package names
     * get the ForCN variant of the share dialog, and all others get the standard dialog.
     */
    @Override
    public void shareLink(String title, String url) {
        if (!TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(url)) {
                url = null;
            }
            if (getActivity().getPackageName().equals("net.sytador.shopping.cn.nonepush")
                    || getActivity().getPackageName().equals("com.m18.mobile.android")) {
                CommShareDialogHelper.showShoppingShareDialogForCN(getActivity(), title, url);
            } else {
                CommShareDialogHelper.showShoppingShareDialog(getActivity(), title, url);
            }
        }
    }

    @Override
    public void readyDocument() {

    }

    @Override
    public void syncTodaysView(String data) {
        // Hands the page's raw data string to TodaysViewDataManager to store.
        TodaysViewDataManager todaysViewDataManager = TodaysViewDataManager.getInstance(getActivity());
        todaysViewDataManager.putDataForWeb(data);
    }

    @Override
    public void setSelectedOption(final int idx, final String code, final boolean isImpactNext) {

    }

    @Override
    public void showTopButton(boolean isShow) {

    }

    @Override
    public void syncMultiOption() {

    }

    @Override
    public void appPayResult(final int resultCode, final String transactionNo, final String sign) {

    }

    @Override
    public void setOpenAffiliateCode(final String affiliate_cd) {

    }

    @Override
    public void setOpenAffiliateCode(final String affiliate_cd, final String buyerAffiliate_cd) {

    }

    @Override
    public void goHome() {

    }

    @Override
    public void executeScan() {

    }

    /**
     * For "facebook" or "twitter", sends msg, a space and url as plain text to the matching app
     * when it is installed. Otherwise it opens that service's web share link in a viewer. Any
     * other type value does nothing.
     */
    @Override
    public void shareSns(String url, String msg, String type) {

        if ("facebook".equals(type)) {
            if (isInstalledApp("com.facebook.katana")) {
                Intent targetIntent = new Intent(android.content.Intent.ACTION_SEND);
                targetIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg + " " + url);
                targetIntent.setType("text/plain");
                targetIntent.setPackage("com.facebook.katana");
                startActivity(targetIntent);
            } else {
                Uri uri = Uri.parse("http://www.facebook.com/sharer/sharer.php?u=" + url + "&t=" + URLEncoder.encode(msg));
                Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(shareIntent);
            }
        } else if ("twitter".equals(type)) {
            if (isInstalledApp("com.twitter.android")) {
                Intent targetIntent = new Intent(android.content.Intent.ACTION_SEND);
                targetIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg + " " + url);
                targetIntent.setType("text/plain");
                targetIntent.setPackage("com.twitter.android");
                startActivity(targetIntent);
            } else {
                Uri uri = Uri.parse("http://twitter.com/share?url=" + url + "&text=" + msg);
                Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(shareIntent);
            }
        }
    }

    @Override
    public void showShareDialog(String url, String title, String image) {
        // Packs the three values into JSON with keys url, title and image and passes the string to
        // the private overload. That overload starts ShareActivity, the same path returnResult
        // takes for page share info.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("title", title);
        jsonObject.addProperty("image", image);

        showShareDialog(jsonObject.toString());
    }

    @Override
    public void loginWithQoo10App() {

    }

    @Override
    public void sendRedeemResultByNFC(String contrNo, String tagId, String addData) {

    }

    @Override
    public void excuteRedeemNFC() {

    }

    @Override
    public void openEticketList() {

    }

    @Override
    public void openEticketDetail(String intent) {

    }

    @Override
    public void showTodaysButton(boolean isShow) {

    }

    @Override
    public void execApp(String loadUrl) {
        // Tells the page whether the scheme URL can be opened before launching it. If onOpenScheme
        // exists, it receives the URL in single quotes and a true or false flag. Nothing is
        // launched when no activity can handle the URL.
        boolean isInstalledApp = AppUtils.canOpenIntent(getActivity(), loadUrl);
        executeJavascriptFunction("javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme('" + loadUrl + "'," + isInstalledApp + ");");
        if (isInstalledApp) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl));
            startActivity(intent);
        }
    }

    @Override
    public void sendproductionInfoToLinePay(String productinfo) {

    }

    @Override
    public void initFellowingYN(String yn) {

    }

    @Override
    public void copyClipboard(String copyStr) {
        // Copies the text and confirms it with a long toast.
        AppUtils.copyClipboard(getActivity(), copyStr);
        Toast.makeText(getActivity(), R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
    }

    @Override
    public void addTodaysViewSpecial(String jsonInfo) {

    }

    @Override
    public void sendPurchaseInfoToTune(String purchaseInfoJson) {
        if (!TextUtils.isEmpty(purchaseInfoJson)) {
            QLocationManager.newInstance(getActivity());
            QLocationManager.getLocationInfo(getActivity(), "");
        }
    }

    @Override
    public void setEnablePageScroll(String isEnable) {

    }

    @Override
    public void showSelectNationDialog() {

    }

    @Override
    public void applySetting(String isUseBiometrics, String firstGuide, String digitalPW, String autoProtection) {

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

    @Override
    public void getLocation() {
        // Asks the manager to check the location settings first, then reads its current location.
        // Coordinates reach the page only when that location is not null; otherwise the page
        // receives no call.
        mLocationManager.checkLocationSettings(true);

        final Location location = mLocationManager.getLocation();
        if (location != null) {
            setAppLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
    }

    @Override
    public void print(String printData) {

    }

    @Override
    public void changeUserAgent(String userAgent, String keyword, String autoMode) {

    }

    @Override
    public void setAbleSwipeRefresh(boolean isAbleSwipeRefresh) {

    }

    @Override
    public void onRegisterComplete(String registrationCompleteJson) {

    }

    @Override
    public void onSignInComplete(String signInCompleteJson) {

    }

    @Override
    public void setCurrentAffiliatecode(String affilite_code) {

    }

    /**
     * Calls the page's setAppLocation only if it is defined, passing both values as quoted
     * strings, for example setAppLocation('37.5','127.0').
     */
    private void setAppLocation(String lat, String lon) {
        executeJavascriptFunction("javascript:if(window.setAppLocation)setAppLocation('" + lat + "','" + lon + "');");
    }

    @Override
    public void returnResult(int functionID, String json) {

        // Only the page share info result is handled: its JSON goes straight to ShareActivity.
        // Other function IDs are ignored.
        switch (functionID) {
            case QooJsReturnBridge.GET_PAGE_SHARE_INFO:
                showShareDialog(json);
                break;
        }

    }

    @Override
    public void returnResultForBool(int functionId, boolean result) {

    }

    /**
     * Opens a URL in the external browser. For a host on the site cookie domain with a stored
     * login key, it opens the re-login URL instead, with key_value and next_url appended as
     * encoded query parameters, so the browser session logs in and then moves on to sendUrl. If
     * any step throws, startWebBrowser is tried with the original URL.
     */
    @Override
    public void startWebBrowserWithLogin(String sendUrl) {
        if (!TextUtils.isEmpty(sendUrl)) {

            try {

                boolean hasCookieHost = (new UriChecker(sendUrl)).hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());

                if (hasCookieHost) {
                    String keyValue = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
                    if (keyValue == null || keyValue.equals("")) {
                        goMobileWebBrowserApp(sendUrl);
                    } else {
                        goMobileWebBrowserApp(Uri.parse(CommApplication.sApplicationInfo.getSiteSSLUri() + CommConstants.LinkUrlConstants.MOBILE_RE_LOGIN_URL).buildUpon()
                                .appendQueryParameter("key_value", keyValue).appendQueryParameter("next_url", sendUrl).build().toString());
                    }
                } else {
                    goMobileWebBrowserApp(sendUrl);
                }

            } catch (Exception e) {
                e.printStackTrace();
                startWebBrowser(sendUrl);
            }
        }
    }

    @Override
    public void startWebBrowser(String sendUrl) {
        if (!TextUtils.isEmpty(sendUrl)) {

            try {

                // Opens sendUrl externally when its host is outside the site cookie domain, or
                // when it is inside that domain and no login key is stored.
                boolean hasCookieHost = (new UriChecker(sendUrl)).hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());

                if (hasCookieHost) {
                    String keyValue = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
                    if (keyValue == null || keyValue.equals("")) {
                        goMobileWebBrowserApp(sendUrl);
                    }
                } else {
                    goMobileWebBrowserApp(sendUrl);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startMarketBrowser(String appid) {
        // Market link for the app ID, started as a new task.
        String marketUrl = "market://details?id=" + appid;
        Uri uri = Uri.parse(marketUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * java.net.URL needs a protocol, so a protocol-relative "//host/path" URL throws and is
     * handled in the catch block. There it opens in a new activity after getAvailableUrl adds a
     * scheme. Other malformed URLs are only printed.
     */
    @Override
    public void openPopupWebView(String url) {

        try {
            URL parsedUrl = new URL(url);

            // Hosts containing this domain text load in this WebView. Any other host opens in a
            // new ShoppingWebActivity, and loading here is stopped.
            if (parsedUrl.getHost().toLowerCase().contains("qq.com")) {
                webviewStopLoading();
                webviewLoadUrl(url);
            } else {
                startWebActivity(getAvailableUrl(url));
                webviewStopLoading();
            }
        } catch (MalformedURLException e) {
            if (url.startsWith("//")) {
                startWebActivity(getAvailableUrl(url));
                webviewStopLoading();
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void closePopupWebView() {

    }

    @Override
    public void openerControl(String contentArea, String winOpenArea) {

    }

    @Override
    public void openAllImageViews(String startIdx) {

    }

    @Override
    public void goodsDetailWebUrl(String url, boolean isTarget) {
        // isTarget decides between loading in this WebView and opening a new ShoppingWebActivity.
        if (isTarget) {
            webviewLoadUrl(url);
        } else {
            startWebActivity(url);
        }
    }

    @Override
    public void isGoodsDetailsWebView(boolean isDetail) {

    }

    @Override
    public void isLoginWebView(boolean isLogin) {
        // On login pages, fills the page's device-token field with the stored push registration
        // key through a jQuery call. An empty key skips the script.
        if (isLogin) {
            String registration_id = PreferenceManager.getInstance(getActivity()).getPushMessageRegKey();
            if (!registration_id.equals("")) {
                String executeJs = "javascript:$(\"#mobile_device_token\").val(\"%s\");";
                executeJs = String.format(executeJs, registration_id);
                executeJavascriptFunction(executeJs);
            }
        }
    }

    @Override
    public void pageFinishedLogOut(String data) {

    }

    @Override
    public void isStyleHomeDetailsWebView(boolean isDetail) {

    }

    /**
     * Stops the spinner, swaps the page for a blank one so the WebView's own error page is hidden,
     * and shows the retry view. The report to Logger is wrapped so a failure while reporting
     * cannot break the error UI.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mRefreshView != null)
            mRefreshView.setRefreshing(false);

        if (mErrorView != null) {
            webviewLoadWhitePage();
            mErrorView.setVisibility(View.VISIBLE);
        }

        try {
            Logger.getInstance().report(false, "WebErrorReporter", 6, "WebErrorReporter : " + description, WebErrorReporter.getDetailMsg(getActivity(), errorCode, description, failingUrl), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getAvailableUrl(String targetUrl) {
        String url;

        try {
            url = targetUrl.trim();
            UriHelper uri = new UriHelper(url);
            if (TextUtils.isEmpty(uri.getProtocol())) {
                if (url.startsWith("//")) {
                    url = addProtocol(url);
                } else if (url.startsWith("/")) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    url = webServerUrl + url;
                } else if (!hasHost(url)) {
                    // The site root plus "/gmkt.inc/" is used when the input is mLoadUrl itself,
                    // as during onCreate, or when mLoadUrl is still empty.
                    if (url.equals(mLoadUrl)) {
                        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/";
                        url = webServerUrl + url;
                    } else {
                        if (TextUtils.isEmpty(mLoadUrl)) {
                            String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/";
                            url = webServerUrl + url;
                        } else {
                            String mainUrl = mLoadUrl.substring(0, mLoadUrl.lastIndexOf("/") + 1);
                            url = mainUrl + url;
                        }
                    }
                } else {
                    url = "http://" + url;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }

        return url;
    }

    private String addProtocol(String url) {
        String protocol = "http:";
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            Uri currentUri = Uri.parse(mCurrentUrl);

            if (!TextUtils.isEmpty(currentUri.getScheme())) {
                protocol = currentUri.getScheme() + ":";
            }
        }

        return protocol + url;
    }


    /**
     * The whole string must match one of four alternatives, because matches is used rather than
     * find. They are: a scheme followed by "://" and more text; a dotted name ending in one of the
     * listed country or generic domains; a bare scheme with "://"; or a run of at least seven
     * characters that starts with "+" or a digit and continues with digits or hyphens.
     */
    private boolean hasHost(String url) {
        String regExp
                = "([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)"
                + "|"
                + "(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]|b[abdefghijmnorstvwyz]|c[acdfghiklmnoruvxyz]|d[ejkmnoz]|e[ceghrst]|f[ijkmnor]|g[abdefghilmnpqrstuwy]|h[kmnrtu]|i[delmnoqrst]|j[emop]|k[eghimnprwyz]|l[abcikrstuvy]|m[acdghklmnopqrstuvwxyz]|n[acefgilopruz]|om|p[aefghklmnrstwy]|qa|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]|u[augkmsyz]|v[aceginu]|w[fs]|y[etu]|z[amw]|aero|arpa|biz|com|coop|edu|info|int|gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))(\\s|$))"
                + "|"
                + "([a-zA-Z0-9.]+)://"
                + "|"
                + "(\\+{1}|\\d)(\\d|\\-){6,}+";

        Pattern p = Pattern.compile(regExp.toString());
        Matcher m = p.matcher(url);

        return m.matches();
    }

    private boolean isInstalledApp(String packageName) {
        // Asks AppUtils whether the package is installed for the host activity.
        return AppUtils.isInstalledApplication(getActivity(), packageName);
    }


    private void showShareDialog(String result) {
        // Hands the JSON string unchanged to ShareActivity in its normal share mode.
        Intent shareIntent = new Intent(getActivity(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", result);
        startActivity(shareIntent);
    }

    /**
     * Lets the system choose which app views the URL. NEW_TASK starts it outside this app's task.
     */
    private void goMobileWebBrowserApp(String sendUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(sendUrl);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startWebActivity(String url) {
        // The receiving activity reads the URL from the "url" extra.
        final Intent intent = new Intent(getActivity(), ShoppingWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Keeps the WebView's own pause and resume in step with the fragment. The version check
        // limits the call to Honeycomb and later.
        if (webview != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webview.onResume();

        // If the login state changed while the fragment was away, the snapshot is updated and the
        // page's refreshPage is called, if defined. Because the snapshot is updated, a later
        // resume without another change does not refresh again.
        if (isLogin != PreferenceLoginManager.getInstance(getActivity()).isLogin()) {
            isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
            executeJavascriptFunction("javascript:if(window.sytador && window.sytador.refreshPage) window.sytador.refreshPage();");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webview != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webview.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with initLocation. The null check covers a fragment destroyed before its view was
        // created.
        if (mLocationManager != null) mLocationManager.disconnect();
    }

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo addressResult) {

    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo geometryResult) {

    }

    private void showUrlButton() {
        // The button shows only when both developer mode and the show-URL setting are on. A click
        // shows mLoadUrl, not the currently displayed page.
        if (PreferenceManager.getInstance(getActivity()).isDeveloperMode() && PreferenceManager.getInstance(getActivity()).isShowWebViewUrl())
            mWebViewUrlButton.setVisibility(View.VISIBLE);
        else
            mWebViewUrlButton.setVisibility(View.GONE);

        mWebViewUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUrlDialog(mLoadUrl);
            }
        });
    }

    private void showUrlDialog(final String url) {

        // Offers to copy the given URL. Copying also shows a toast, and the negative button only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("URL 복사")
                .setMessage(url)
                .setPositiveButton("복사", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppUtils.copyClipboard(getActivity(), url);
                        Toast.makeText(getActivity(), R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void isGoodsUrl(boolean isGoods) {

    }

    @Override
    public void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode) {
        // The four category codes and their names, looked up in the multi-language category cache
        // with "" as the default, are kept in the same order in a SearchHistory. The history and a
        // fixed image page-view code are sent to ImageSearchResultActivity.
        String[] categoryArr = {groupCode, gdlcCode, gdmcCode, gdscCode};

        String groupName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", groupCode, "");
        String gdlcName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdlcCode, "");
        String gdmcName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdmcCode, "");
        String gdscName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdscCode, "");
        String[] categoriesName = {groupName, gdlcName, gdmcName, gdscName};
        Searches.SearchHistory searchHistory = new Searches.SearchHistory(categoryArr, categoriesName);
        searchHistory.setImageUrl(imageUrl);

        Intent intent = new Intent(getActivity(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searchHistory);
        intent.putExtra("imagePV", CommConstants.TrackingConstants.SHOPPING_SEARCH_IMAGE);
        startActivity(intent);
    }

    @Override
    public void startImageSearch(String imageUrl, String groupCode, String categoryA, String categoryB, String categoryC, String flowPathPageNo) {
        // Same as the other overload, except that flowPathPageNo is sent as the image page-view
        // value, and only when it is not empty. Otherwise no such extra is set.
        String[] categoryArr = {groupCode, categoryA, categoryB, categoryC};

        String groupName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", groupCode, "");
        String gdlcName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryA, "");
        String gdmcName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryB, "");
        String gdscName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryC, "");
        String[] categoriesName = {groupName, gdlcName, gdmcName, gdscName};
        Searches.SearchHistory searchHistory = new Searches.SearchHistory(categoryArr, categoriesName);
        searchHistory.setImageUrl(imageUrl);

        Intent intent = new Intent(getActivity(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searchHistory);
        if (!TextUtils.isEmpty(flowPathPageNo)) {
            intent.putExtra("imagePV", flowPathPageNo);
        }
        startActivity(intent);
    }
}
