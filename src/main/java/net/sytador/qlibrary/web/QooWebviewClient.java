package net.sytador.qlibrary.web;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.ContentsAppResource;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * Subclasses supply the three underscore hooks. _onPageStarted and _onPageFinished run first in
 * their callbacks. _shouldOverrideUrlLoading runs only for in-app URLs that no interception rule
 * claimed.
 */
public abstract class QooWebviewClient extends WebViewClient {

    private final String FILTER = "WebviewClient";

    private Context context;
    public ContentsAppResource resourceInfoData;

    private QooWebClientListener mListener;
    private Logger mLogger = Logger.getInstance();
    /**
     * Passed to every log call; it is false here and nothing in this class changes it.
     */
    private boolean sIsShowLogCat = false;

    /**
     * Starts true and is set false whenever a navigation is stopped and handed off. Nothing in
     * this class sets it back to true, so once false it stays false for this client.
     */
    private boolean isSelfLoading = true;
    /**
     * False from the start of onPageStarted until the end of onPageFinished. Item-page links are
     * only intercepted while it is true.
     */
    private boolean isPageFinished = false;

    public QooWebviewClient(Context con, ContentsAppResource data) {
        this.context = con;
        // A null resource falls back to a default ContentsAppResource, so later getters need no
        // null checks.
        if (data != null) {
            resourceInfoData = data;
        } else {
            resourceInfoData = new ContentsAppResource();
        }
    }

    /**
     * Called only for http, https or sytador URLs that none of the interception rules matched,
     * just before the superclass decides.
     */
    public abstract void _shouldOverrideUrlLoading(WebView view, String url);

    public abstract void _onPageStarted(WebView view, String url, Bitmap favicon);
    public abstract void _onPageFinished(WebView view, String url);

    public boolean isSelfLoading() {
        return isSelfLoading;
    }

    public void setOnWebClientListener(QooWebClientListener listener) {
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        mLogger.log(false, sIsShowLogCat, Log.INFO, FILTER, FILTER, "shouldOverrideUrlLoading : " + url);

        // Every path returns true, so the WebView does not load the URL itself, except the
        // fall-through at the end of the in-app branch, which returns the superclass answer.
        boolean result = true;
        String changedUrl = getCheckedProtocolUrl(url);
        // If the https rewrite changed the URL, the rewritten one is loaded instead. That load
        // comes back here with a URL the rewrite no longer changes.
        if (!changedUrl.equals(url)) {
            view.loadUrl(changedUrl);
            return result;
        }

        UriHelper uriHelper = new UriHelper(url);
        UriChecker uriChecker = new UriChecker(url);
        // In-app branch. Each matching rule stops loading, clears isSelfLoading, notifies the
        // listener if one is set, and returns, so the first rule that matches wins.
        if (uriChecker.containHttpOrHttpsOrSytador()) {
            if (uriChecker.isExecuteMobileWebBrowser()) {
                if (mListener != null) {
                    mListener.startWebBrowserWithLogin(url);
                }
                view.stopLoading();
                isSelfLoading = false;
                return result;
            }

            if (uriChecker.isOpenPopupWebView()) { //create PopupWebView
                view.stopLoading();
                isSelfLoading = false;

                String openUrl = url.replace("sytador://open/", "");
                if (mListener != null) {
                    mListener.openPopupWebView(openUrl);
                }

                return result;
            }

            if (uriChecker.isClosePopupWebView()) { //close PopupWebView
                view.stopLoading();
                isSelfLoading = false;

                if (mListener != null) {
                    mListener.closePopupWebView();
                }
                return result;
            }

            if (uriChecker.isOpenerControl()) { //opener function control
                view.stopLoading();
                isSelfLoading = false;

                String functionScript = url;
                functionScript = functionScript.replace("sytador://javascript:opener.", "javascript:");
                functionScript = functionScript.replace("self.close();", "");

                if (mListener != null) {
                    mListener.openerControl(url, functionScript);
                }
                return result;
            }

            if (uriChecker.isGoodsAllImagesURL()) { //개별 상품 이미지 및 리뷰 이미지 전체보기
                view.stopLoading();
                isSelfLoading = false;

                if (mListener != null) {
                    mListener.openAllImageViews(uriHelper.getParamterValue("goodscode", ""));
                }

                return result;
            }

            // A matching item-page URL reached before onPageFinished has run for the current page
            // is not intercepted and loads in this view.
            if (uriChecker.hasTargetPatternPath(resourceInfoData.getItemPagePattern()) && isPageFinished) {

                view.stopLoading();
                isSelfLoading = false;

                if (mListener != null) {
                    mListener.goodsDetailWebUrl(url, uriChecker.isTargetSelf());
                }
                return result;
            }

            _shouldOverrideUrlLoading(view, url);
            result = super.shouldOverrideUrlLoading(view, url);

            return result;
        }

        /* ## 외부 web browser로 실행되는 경우 ## */
        String protocol = uriHelper.getProtocol();

        //iOS App install
        if (uriChecker.isIosStore()) {
            // External branch. The protocol string is replaced with https wherever it occurs, and
            // the result opens in a browser.
            String iosUrl = url.replace(protocol, "https");
            if (mListener != null) {
                mListener.startWebBrowser(iosUrl);
            }

            view.stopLoading();
            isSelfLoading = false;

            return result;
        }

        //Android App install
        if (uriChecker.isAndroidStore()) {
            // Only the id query parameter is passed on, as an empty string when it is absent.
            String targetId = uriHelper.getParamterValue("id", "");

            if (mListener != null) {
                mListener.startMarketBrowser(targetId);
            }

            view.stopLoading();
            isSelfLoading = false;

            return result;
        }

        //사용안하는 URL
        if ("about".equals(protocol)) {
            // about URLs are stopped but leave isSelfLoading unchanged, unlike the other external
            // cases.
            view.stopLoading();
            return result;
        }

        //protocol 이 포함되어 있으면 외부 브라우저로 처리
        if (url.contains(":")) {
            // Any remaining URL with a colon goes to the external browser; one without a colon is
            // only stopped.
            if (mListener != null) {
                mListener.startWebBrowser(url);
            }
        }

        view.stopLoading();
        isSelfLoading = false;

        return result;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Reset first, so shouldOverrideUrlLoading stops intercepting item pages while this page
        // loads.
        isPageFinished = false;

        mLogger.log(false, sIsShowLogCat, Log.INFO, FILTER, FILTER, "onPageStarted " + url);

        _onPageStarted(view, url, favicon);

        // Same https rewrite as in shouldOverrideUrlLoading, which also covers loads started with
        // WebView.loadUrl. Note that _onPageStarted has already run with the original URL.
        String changedUrl = getCheckedProtocolUrl(url);
        if (!changedUrl.equals(url)) {
            view.loadUrl(changedUrl);
            return;
        }

        UriChecker uriChecker = new UriChecker(url);

        // The default onPageStarted is skipped for URLs intercepted elsewhere, for non-self
        // targets and for item pages.
        if (uriChecker.isIosStore()) return;
        if (uriChecker.isAndroidStore()) return;
        if (uriChecker.isSytador()) return;
        if (uriChecker.isExecuteMobileWebBrowser()) return;
        if (uriChecker.isGoodsAllImagesURL()) return;

        /* 특정 PAGE URL 실행 하지 않도록 방어 */
        if (!uriChecker.isTargetSelf()) return;
        if (uriChecker.hasTargetPatternPath(resourceInfoData.getItemPagePattern())) return;

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mLogger.log(false, sIsShowLogCat, Log.INFO, FILTER, FILTER, "onPageFinished " + url);

        _onPageFinished(view, url);

        UriChecker uriChecker = new UriChecker(url);

        // Login pages skip everything after the subclass hook: no cookie sync, no script injection
        // and no listener updates. isPageFinished also stays false.
        if (uriChecker.isLoginPage()) {
            return;
        }

        super.onPageFinished(view, url);

        // CookieSyncManager.getInstance requires createInstance to have been called earlier in the
        // process.
        CookieSyncManager.getInstance().sync();

        if (mListener != null) {
            mListener.pageFinishedLogOut(url);
        }

        /* ## Popup WebView 처리를 위한 Java Script 주입 ## */
        setPopupWebViewJavaScript(view);

        if (mListener != null) {
            mListener.isGoodsDetailsWebView(uriChecker.hasTargetPatternPath(resourceInfoData.getItemDetailPagePattern()));
            mListener.isLoginWebView(uriChecker.isLoginWebView());
            mListener.isGoodsUrl(uriChecker.hasTargetPatternPath(resourceInfoData.getItemPagePattern()));

            // Reports the style-home check 200 ms later, on a Handler bound to the calling
            // thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListener.isStyleHomeDetailsWebView(uriChecker.isStyleHomeDetailWebURL());
                }
            }, 200);
        }

        // Set last, after the listener updates, so item-page interception resumes only from here.
        isPageFinished = true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        mLogger.log(false, sIsShowLogCat, Log.INFO, FILTER, FILTER, "onReceivedError : " + errorCode + " : " + description);

        if (mListener != null) {
            mListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Always resubmits the form on reload or back navigation, without asking the user.
        resend.sendToTarget();
    }

    private String getCheckedProtocolUrl(String url) {
        String resultProtocolUrl = "";

        if (TextUtils.isEmpty(url))
            return resultProtocolUrl;

        resultProtocolUrl = url;

        // force https on the site domain, except test/staging/dev hosts
        if (resourceInfoData.getUseFullssl()) {
            UriHelper uriHelper = new UriHelper(url);
            String host = uriHelper.getHost();
            String domain = resourceInfoData.getSiteCookieDomain();
            if (!TextUtils.isEmpty(host) && host.contains(domain)) {
                if (!(host.contains("test") || host.contains("staging") || host.contains("dev"))) {
                    String protocol = uriHelper.getProtocol();
                    resultProtocolUrl = resultProtocolUrl.replaceFirst(java.util.regex.Pattern.quote(protocol), "https");
                }
            }
        }

        return resultProtocolUrl;
    }

    /**
     * Concatenates javascript: statements into one string and loads it into the current page. This
     * replaces window.open and close and rewrites opener links.
     */
    private void setPopupWebViewJavaScript(WebView mWebview) {
        StringBuilder jqSB = new StringBuilder();

        if (context.getPackageName().contains("net.sytador.shopping4pad")) { //tablet app
            jqSB.append("javascript:self.close = function(){window.sytador.close();};");
            jqSB.append("javascript:window.close = function(){window.sytador.close();};");
        } else {
            jqSB.append("javascript:window.open = function(url, name, opt){ window.location.href = 'sytador://open/' + url;};");
            jqSB.append("javascript:window.open = function(url, name, opt){ window.location.href = 'sytador://open/' + url;};");
            jqSB.append("javascript:self.close = function(){window.location.href = 'sytador://close';};");
            jqSB.append("javascript:window.close = function(){window.location.href = 'sytador://close';};");
        }

        /* ## Javascript function add logic : START ## */
        //a tag whose href contains "opener." => prefix its href with sytador://
        jqSB.append("javascript:var tags = document.getElementsByTagName(\"a\");" +
                "for (i = 0; i < tags.length; i++){" +
                "    var tag = tags[i];" +
                "    var h = tag.getAttribute(\"href\");" +
                "    if(h && h.indexOf(\"opener.\") >= 0){" +
                "        tag.setAttribute(\"href\", \"sytador://\"+tag);" +
                "    }" +
                "}");

        // Exposes procOpenerFunc to page scripts and forwards all five arguments to
        // window.sytador, which must exist in the page for the call to work.
        jqSB.append("javascript:procOpenerFunc = function(name, closeYN, param1, param2, param3) {" +
                "    window.sytador.procOpenerFunc(name, closeYN, param1, param2, param3);" +
                "};");

        /* ## : END ## */

        /* Q Talk 설치 확인 코드 */
        jqSB.append("javascript:checkInstallQtalk = function() {" +
                "    return " + isQtalkInstalled(context) + ";" +
                "};");

        // The install check is written into the script as a literal true or false when it is
        // injected, so it does not change until the next page finishes.
        if (mWebview != null)
            mWebview.loadUrl(jqSB.toString());

    }

    /**
     * Reports whether the net.sytador.qpost package is installed, judged by whether
     * getApplicationInfo throws NameNotFoundException.
     */
    public boolean isQtalkInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getApplicationInfo("net.sytador.qpost", PackageManager.GET_META_DATA);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;
    }
}
