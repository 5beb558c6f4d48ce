/*
 * Wraps one WebView and configures it on construction: focus on touch, JavaScript and popup
 * windows, zoom, DOM storage, database and cookies. It also exposes navigation, script execution
 * and teardown. loadUrl requires setWebLoadInfoData first, because it sends that object's headers
 * with the request. After destroyWebview the WebView reference is null, and the navigation helpers
 * that check for it then do nothing or return false or an empty string.
 */
package net.sytador.qlibrary.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.Log.Logger;

public class QooWebviewController {
    private final String FILTER = "QooWebviewController Return Bridge";

    private WebView mWebView;
    /**
     * Supplies request headers for loadUrl; it stays null until a non-null value is set.
     */
    private QooWebLoadInfoData loadInfo;    //loadUrl

    private boolean sIsShowLogCat = false;
    private Logger mLogger = Logger.getInstance();

    /**
     * The user agent before any custom suffix. It is captured once, so each later call appends to
     * the original instead of to the last result.
     */
    private String mOriginUserAgentString;

    public QooWebviewController(Context con) {
        this.mWebView = new WebView(con);
        initializeWebView();
    }

    public QooWebviewController(WebView webView) {
        this.mWebView = webView;
        initializeWebView();
    }

    /**
     * Null is ignored and any earlier value is kept.
     */
    public void setWebLoadInfoData(QooWebLoadInfoData data) {
        if (data != null) {
            loadInfo = data;
        }
    }

    public void setWebChromeClient(WebChromeClient webviewChromeClient) {
        mWebView.setWebChromeClient(webviewChromeClient);
    }

    public void setWebViewClient(WebViewClient webviewClient) {
        mWebView.setWebViewClient(webviewClient);
    }

    public void addJavascriptInterface(Object obj, String interfaceName) {
        mWebView.addJavascriptInterface(obj, interfaceName);
    }

    /**
     * Empty URLs are ignored, and a missing load info throws. The fragment is split off and
     * appended back, so a/b#top is loaded as a/b#top, together with the header map.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url))
            return;

        if (loadInfo == null)
            throw new NullPointerException("Must set web load info data before call this method.");

        String anchor = null;

        if (url.contains("#")) {
            anchor = url.substring(url.indexOf("#"));
            url = url.substring(0, url.indexOf("#"));
        }
        String params = "";
        if(!TextUtils.isEmpty(anchor)){
            params += anchor;
        }
        mWebView.loadUrl(url + params, loadInfo.getHeaderInfo());
    }

    public void postUrl(String webURL, byte[] postBytes) {
        if (mWebView != null)
            mWebView.postUrl(webURL, postBytes);
    }

    @TargetApi(11)
    private void initializeWebView() {

        // Requests focus on touch down or up if the view lacks it. Returning false leaves the
        // event to the WebView's normal handling.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // HTML script의 window.open() 이 작동될 수 있도록 한다.
        // With the previous setting, window.open calls reach the WebChromeClient's window-creation
        // callback.
        mWebView.getSettings().setSupportMultipleWindows(true);

        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setVerticalFadingEdgeEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(true);
        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Hides the on-screen zoom buttons above Honeycomb while pinch zoom stays enabled.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.setBackgroundColor(Color.WHITE);
        // On Lollipop and later, http content on https pages is allowed, and both first- and
        // third-party cookies are accepted for this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            boolean isCookieAccept = true;
            cookieManager.setAcceptCookie(isCookieAccept);
            cookieManager.setAcceptThirdPartyCookies(getWebView(), isCookieAccept);
        }
    }

    public void setWebContentsDebuggingEnabled(boolean debug) {
        // Only ever enables debugging, so passing false does not turn it off. The setting applies
        // to every WebView in the process.
        if (debug && Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public void setCustomUserAgent(String userAgent) {
        if (mWebView != null) {
            WebSettings settings = mWebView.getSettings();
            // Skips the change when the agent already contains the string; otherwise the string is
            // appended to the saved original. Example: with original A, adding X gives "A X", and
            // a later call with Y gives "A Y", not "A X Y".
            if (settings != null && !settings.getUserAgentString().contains(userAgent)) {
                if (TextUtils.isEmpty(mOriginUserAgentString)) {
                    mOriginUserAgentString = settings.getUserAgentString();
                }
                StringBuffer sb = new StringBuffer(mOriginUserAgentString);
                sb.append(" ").append(userAgent);

                settings.setUserAgentString(sb.toString());
            }
        }
    }

    /**
     * Detaches the view from its parent before destroying it. Afterwards the reference is null and
     * the null-checking helpers do nothing.
     */
    public void destroyWebview() {
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.setFocusable(true);
            mWebView.removeAllViews();

            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /*
                ## mWebView function ##
     */
    public void stopLoding() {
        if (mWebView != null) mWebView.stopLoading();
    }

    public boolean canGoBack() {
        return mWebView != null ? mWebView.canGoBack() : false;
    }

    public void goBack() {
        if (mWebView != null) mWebView.goBack();
    }

    public boolean canGoForward() {
        return mWebView != null ? mWebView.canGoForward() : false;
    }

    public void goForward() {
        if (mWebView != null) mWebView.goForward();
    }

    public void reload() {
        if (mWebView != null) mWebView.reload();
    }

    public void scrollToTop() {
        if (mWebView != null) mWebView.scrollTo(0, 0);
    }

    public void clearHistory() {
        if (mWebView != null) mWebView.clearHistory();
    }

    /**
     * Loads an empty HTML document to blank the view without touching the history.
     */
    public void loadWhitePage() {
        if (mWebView != null)
            mWebView.loadData("", "text/html; charset=UTF-8", null);
    }

    public String getWebviewUrl() {
        return mWebView != null ? mWebView.getUrl() : "";
    }

    public void setWebViewLayoutParams(ViewGroup.LayoutParams params) {
        if (mWebView != null) mWebView.setLayoutParams(params);
    }

    public void executeJavascriptFunction(String jsScript) {
        mLogger.log(false, sIsShowLogCat, Log.INFO, FILTER, FILTER, "executeJavascriptFunction( " + jsScript + " )");

        // This exact string is turned into native back navigation instead of being run as script;
        // any other string is loaded as a URL.
        if (jsScript.equals("javascript:history.go(-1)")) {
            if (mWebView != null)
                mWebView.goBack();
        } else {
            if (mWebView != null)
                mWebView.loadUrl(jsScript);
        }
    }

    /* 조회 결과를 반환하여주는 JS function 실행 함수 */
    public void excuteJavascriptForReturnValue(final int functionID, final String script, final String bridgeName, final String objectScript) {
        // Builds a script that evaluates the expression and passes the id and the result to a
        // bridge method. Example: id 3, script document.title, bridge app and method ret give
        // javascript: var resultForApp = document.title; app.ret(3,resultForApp);
        final String excuteJS = String.format("javascript: var resultForApp = %s; %s.%s(%s,resultForApp);", script, bridgeName, objectScript, String.valueOf(functionID));

        // Posted to a Handler on the calling thread's looper, so the load runs after the current
        // call returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null)
                    mWebView.loadUrl(excuteJS);
            }
        });
    }

    public WebView getWebView() {
        return mWebView != null ? mWebView : null;
    }
}
