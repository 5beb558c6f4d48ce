/*
 * Base Activity that wires one WebView for a web-driven screen and gives subclasses guarded
 * helpers around it. setWebView must run first. It creates the QooWebviewController and installs a
 * QooWebviewClient whose page callbacks feed the three abstract UI hooks. It also exposes two
 * bridge objects, named sytador and sytador_return, which both report back to this activity. Most
 * helpers do nothing or return a default before setWebView runs, but executeJavascriptFunction,
 * excuteJavascriptForReturnValue and setWebviewLayoutParam use the controller unchecked. Button
 * clicks run JavaScript snippets that subclasses store through the setters, and onDestroy tears
 * the WebView down.
 */
package net.sytador.qlibrary.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.ContentsAppResource;

/**
 * Qoo 웹뷰 기본 엑티비티
 */
public abstract class QooWebBaseActivity extends Activity implements QooJsBridgeExcListener, QooWebClientListener, QooJsReturnBridgeListener {
    /**
     * Snippets run by the navigation button clicks. They start empty, so executeJavascriptFunction
     * skips a click until a subclass stores one.
     */
    private String mExecuteFunctionJsForRight = "";
    private String mExecuteFunctionJsForLeft = "";
    private String mExecuteFunctionJsForRightCartSelect = "";
    private String mExecuteFunctionJsForRightListChange = "";
    /**
     * Starts null, while the other view type and the snippets start as empty strings.
     */
    private String mReviewCurrentListViewType;
    private String mCurrentListViewType = "";


    private QooWebviewController mWebController;

    /**
     * web view 세팅 설정
     */
    protected void setWebView(WebView webview, QooWebLoadInfoData loadInfoData, ContentsAppResource appResource) {

        // Each call builds a new controller around the given WebView and replaces the field.
        mWebController = new QooWebviewController(webview);
        // 웹뷰 멀티 윈도우 사용 금지
        mWebController.getWebView().getSettings().setSupportMultipleWindows(false);
        // Also stops scripts from opening windows on their own, in line with the ban on multiple
        // windows above.
        mWebController.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        mWebController.setWebLoadInfoData(loadInfoData);

        // Uses the application context and overrides only the three underscore hooks. Each hook
        // forwards to the matching abstract method, so subclasses see page events without
        // subclassing the client.
        QooWebviewClient webviewClient = new QooWebviewClient(this.getApplicationContext(), appResource) {

            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
                shouldOverrideUrlLoadingForUi(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageStartedForUi(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                onPageFinishedForUi(view, url);
            }

        };
        // Also registers this activity for QooWebClientListener callbacks, separately from the
        // three overridden hooks.
        webviewClient.setOnWebClientListener(this);
        mWebController.setWebViewClient(webviewClient);

        QooJsBridge qooBridge = new QooJsBridge();
        // Registers this activity as the bridge's listener; because the activity implements
        // QooJsBridgeExcListener without defining its methods, subclasses supply them.
        qooBridge.setExecuteListener(this);

        // Constructed here, so its Handler delivers returnResult and returnResultForBool on the
        // thread that calls setWebView.
        QooJsReturnBridge returnBridge = new QooJsReturnBridge();
        returnBridge.setExecuteListener(this);

        // Page scripts reach these objects as window.sytador and window.sytador_return, so a page
        // must call them by these exact names.
        mWebController.addJavascriptInterface(qooBridge, "sytador");
        mWebController.addJavascriptInterface(returnBridge, "sytador_return");
    }

    /**
     * webview의 onPageFinished에서 실행 됨
     */
    protected abstract void onPageFinishedForUi(WebView view, String url);

    /**
     * webview의 onPageStarted에서 실행 됨
     */
    protected abstract void onPageStartedForUi(WebView view, String url, Bitmap favicon);

    /**
     * webview의 shouldOverrideUrlLoading에서 실행 됨
     */
    protected abstract void shouldOverrideUrlLoadingForUi(WebView view, String url);

    /**
     * webview의 ChromeClient 설정
     */
    protected void setWebChromeClient(WebChromeClient webChromeClient) {
        // Ignored until setWebView has created the controller; the same guard applies to every
        // wrapper from here down to getWebView.
        if (mWebController != null) {
            mWebController.setWebChromeClient(webChromeClient);
        }
    }

    /**
     * webview의 WebViewClient 설정
     */
    protected void setWebViewClient(WebViewClient webViewClient) {
        if (mWebController != null) {
            mWebController.setWebViewClient(webViewClient);
        }
    }

    /**
     * webview의 bridge 설정
     */
    protected void addJavascriptInterface(Object object, String interfaceName) {
        if (mWebController != null) {
            mWebController.addJavascriptInterface(object, interfaceName);
        }
    }

    /**
     * webview의 WebSettings의 UserAgent정의 세팅
     */
    protected void setCustomUserAgent(String userAgent) {
        if (mWebController != null) {
            mWebController.setCustomUserAgent(userAgent);
        }
    }

    /**
     * webview의 WebSettings의 setWebContentsDebuggingEnabled 세팅
     */
    protected void setWebViewDebugingEnabled(boolean isEnabled) {
        if (mWebController != null) {
            mWebController.setWebContentsDebuggingEnabled(isEnabled);
        }
    }

    /**
     * 웹뷰 Destroy시
     */
    @Override
    protected void onDestroy() {
        // Releases the WebView through the controller before the Activity's own teardown runs.
        if (mWebController != null) {
            mWebController.destroyWebview();
        }
        super.onDestroy();
    }

    protected void webviewMoveToScrollTop() {
        if (mWebController != null) {
            mWebController.scrollToTop();
        }
    }

    protected boolean webviewCanGoForward() {
        if (mWebController != null) {
           return  mWebController.canGoForward();
        }
        // Without a controller, the navigation checks answer false, so callers treat history as
        // empty.
        return false;
    }

    protected void webviewGoForward() {
        if (mWebController != null) {
            mWebController.goForward();
        }
    }

    protected boolean webviewCanGoBack() {
        if (mWebController != null) {
            return mWebController.canGoBack();
        }
        return false;
    }

    protected void webviewGoBack() {
        if (mWebController != null) {
            mWebController.goBack();
        }
    }

    protected void webviewReload() {
        if (mWebController != null) {
            mWebController.reload();
        }
    }

    protected void webviewLoadUrl(String url) {
        if (mWebController != null) {
            mWebController.loadUrl(url);
        }
    }

    protected void webviewPostUrl(String url, byte[] pData) {
        if (mWebController != null) {
            mWebController.postUrl(url, pData);
        }
    }

    protected void webviewStopLoading() {
        if (mWebController != null) {
            mWebController.stopLoding();
        }
    }

    protected void webviewClearHistory() {
        if (mWebController != null) {
            mWebController.clearHistory();
        }
    }

    protected void webviewLoadWhitePage() {
        if (mWebController != null) {
            this.mWebController.loadWhitePage();
        }
    }

    protected void webviewLoadUrlWithClearHistory(String url) {
        if (mWebController != null) {
            mWebController.clearHistory();
            mWebController.loadUrl(url);
        }
    }

    protected String webviewGetUrl() {
        // Returns an empty string, not null, when no controller exists, while getWebView below
        // returns null in that case.
        return mWebController != null ? mWebController.getWebviewUrl() : "";
    }

    protected WebView getWebView() {
        return mWebController != null ? mWebController.getWebView() : null;
    }

    /**
     * 미니샵 타이틀 클릭 이벤트
     */
    protected void onClickMiniShopTitle() {
        // The if guard calls goSellerCoupon only when that name holds a truthy value; the click
        // helpers below follow the same pattern with their own page functions.
        String excuteFunctionJs = "javascript:" + "if (goSellerCoupon) goSellerCoupon();";
        executeJavascriptFunction(excuteFunctionJs);
    }

    /**
     * 미니샵의 LiveTalk button 클릭 이벤트
     */
    protected void onClickLiveTalkButton() {
        String excuteFunctionJs = "javascript:" + "if (goLiveTalk) goLiveTalk();";
        executeJavascriptFunction(excuteFunctionJs);
    }

    protected void onClickJoinFellowButton() {
        String excuteFunctionJs = "javascript:" + "if (goMinishopFollow) goMinishopFollow();";
        executeJavascriptFunction(excuteFunctionJs);
    }

    protected void onClickCategoryButton() {
        String excuteFunctionJs = "javascript:" + "if (showCategoryList) showCategoryList();";
        executeJavascriptFunction(excuteFunctionJs);
    }

    protected void onClickRightButton() {
        // Runs whatever snippet setExecuteFunctionJsForRight last stored; an empty one is skipped.
        executeJavascriptFunction(mExecuteFunctionJsForRight);
    }

    protected void onClickRightCartSelectButton() {
        executeJavascriptFunction(mExecuteFunctionJsForRightCartSelect);
    }


    protected void onClickRightSeeTodayButton() {
        String excuteFunctionJs = "javascript:" + "if (BtnTodayViewOpen) BtnTodayViewOpen();";
        executeJavascriptFunction(excuteFunctionJs);
    }

    /**
     * 알리페이 결과 정보를 전달한다.
     * 결제 상태가 '9000'(성공)이 아니고 결과 값이 비어 있으면 웹페이지를 닫는다.
     *
     * @param resultStatus 결제 상태
     * @param memo         결과 메모
     * @param result       결과 값
     */

    public void sendAlipayResult(String resultStatus, String memo, String result) {

        // resultStatus must not be null, since equals is called on it. Example: status "1000" with
        // an empty result closes the page. Status "1000" with result "x", or status "9000" with
        // any result, calls recvResultFromAlipay with the three escaped values.
        if (!resultStatus.equals("9000") && TextUtils.isEmpty(result)) {
            executeJavascriptFunction("javascript:" + "self.close();");
        } else {
            // A null memo or result comes back from escapeJsString as null and is concatenated as
            // the text null, so the page receives the string 'null'.
            String excuteFunctionJs = "javascript: " +
                    "if(recvResultFromAlipay) recvResultFromAlipay('" + escapeJsString(resultStatus) + "','" + escapeJsString(memo) + "','" + escapeJsString(result) + "')";
            executeJavascriptFunction(excuteFunctionJs);
        }
    }

    protected void sendFacebookLoginInfoToWeb(String status, String email, String userName, String gender, String accessToken) {
        // Testing window.openPopupFBMemberProc yields undefined rather than a ReferenceError when
        // the page lacks the function, so the call is just skipped.
        String excuteFunctionJs = "javascript:" + "if (window.openPopupFBMemberProc) openPopupFBMemberProc('" + escapeJsString(status) + "','" + escapeJsString(email) + "','" + escapeJsString(userName) + "','" + escapeJsString(gender) + "','" + escapeJsString(accessToken) + "')";
        executeJavascriptFunction(excuteFunctionJs);
    }

    // 작은따옴표 JS 문자열 리터럴 안에 넣을 값을 이스케이프
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and newlines are not
        // doubled again. For example, it's becomes it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    //excuteJS
    protected void executeJavascriptFunction(String urlString) {
        // Null or empty snippets are dropped, but the controller is not checked, so a non-empty
        // call before setWebView throws a NullPointerException.
        if (!TextUtils.isEmpty(urlString)) {
            mWebController.executeJavascriptFunction(urlString);
        }
    }

    /**
     * Passes straight to the controller with no empty check, so it also requires setWebView to
     * have run first.
     */
    protected void excuteJavascriptForReturnValue(int functionID, String jsFunction, String returnBridgeName, String returnBridgeFunctionName) {
        mWebController.excuteJavascriptForReturnValue(functionID, jsFunction, returnBridgeName, returnBridgeFunctionName);
    }


    protected void setExecuteFunctionJsForRight(String jsForRight) {
        this.mExecuteFunctionJsForRight = jsForRight;
    }

    protected void setExecuteFunctionJsForLeft(String jsForLeft) {
        this.mExecuteFunctionJsForLeft = jsForLeft;
    }

    protected void setExecuteFunctionJsForRightCartSelect(String jsForRight) {
        this.mExecuteFunctionJsForRightCartSelect = jsForRight;
    }

    protected String getReviewCurrentListViewType() {
        return mReviewCurrentListViewType;
    }

    protected void setReviewCurrentListViewType(String mReviewCurrentListViewType) {
        this.mReviewCurrentListViewType = mReviewCurrentListViewType;
    }

    protected String getCurrentListViewType() {
        return mCurrentListViewType;
    }

    protected void setCurrentListViewType(String mCurrentListViewType) {
        this.mCurrentListViewType = mCurrentListViewType;
    }

    protected String getExecuteFunctionJsForRightListChange() {
        return mExecuteFunctionJsForRightListChange;
    }

    protected void setExecuteFunctionJsForRightListChange(String mExecuteFunctionJsForRightListChange) {
        this.mExecuteFunctionJsForRightListChange = mExecuteFunctionJsForRightListChange;
    }

    protected void setWebviewLayoutParam(ViewGroup.LayoutParams params) {
        mWebController.setWebViewLayoutParams(params);
    }

    /**
     * Clears all four button snippets, so clicks do nothing until new ones are stored; the review
     * and list view types are kept.
     */
    protected void initJsExecuteFunctions() {
        mExecuteFunctionJsForLeft = "";
        mExecuteFunctionJsForRight = "";
        mExecuteFunctionJsForRightListChange = "";
        mExecuteFunctionJsForRightCartSelect = "";
    }

}
