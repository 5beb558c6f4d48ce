/*
 * Sets up a WebView inside a support Fragment and passes page events and JavaScript bridge calls
 * to subclasses. setWebView must run first: it builds the QooWebviewController, sets the window
 * options, installs a QooWebviewClient and registers two bridge objects, with this fragment as the
 * listener for all of them. After that, the protected webview helpers pass calls to the
 * controller, and the button handlers run JavaScript strings that subclasses have stored in the
 * script fields. The listener callbacks declared in this class are empty no-ops, so a subclass
 * overrides only the ones its pages use.
 */
package net.sytador.qlibrary.web;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.ContentsAppResource;

/**
 * Abstract: a concrete subclass must supply the three ...ForUi page hooks and the
 * QooWebClientListener methods, none of which are implemented in this class.
 */
public abstract class QooWebBaseFragment extends Fragment implements QooJsBridgeExcListener, QooWebClientListener, QooJsReturnBridgeListener
{
    /**
     * Stays null until setWebView runs. Most helpers check for null and then do nothing, return
     * false or return "". executeJavascriptFunction, excuteJavascriptForReturnValue and
     * setWebviewLayoutParam call it directly, so they need setWebView to have run first.
     */
    private QooWebviewController mWebController;

    /**
     * Each call builds a new controller that replaces the one before, together with its client and
     * bridges. The bridgeData is passed to it before any client or bridge is attached.
     */
    protected void setWebView(WebView webView, QooWebLoadInfoData bridgeData, ContentsAppResource contentsresource)
    {
        mWebController = new QooWebviewController(webView);
        mWebController.setWebLoadInfoData(bridgeData);

        // The two window options are switched on or off together, based only on whether the host
        // package name contains this fixed substring.
        if(getActivity().getPackageName().contains("net.sytador.shopping4pad"))
        {
            mWebController.getWebView().getSettings().setSupportMultipleWindows(true);
            mWebController.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }
        else
        {
            mWebController.getWebView().getSettings().setSupportMultipleWindows(false);
            mWebController.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }

        // Inside the anonymous client, a bare this would mean the client, so
        // QooWebBaseFragment.this is needed to reach the fragment's abstract hooks.
        QooWebviewClient webviewClient = new QooWebviewClient(getActivity(), contentsresource)
        {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url)
            {
                QooWebBaseFragment.this.shouldOverrideUrlLoadingForUi(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon)
            {
                QooWebBaseFragment.this.onPageStartedForUi(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url)
            {
                QooWebBaseFragment.this.onPageFinishedForUi(view, url);
            }
        };

        // Client events other than the three forwarded above go to this fragment through its
        // QooWebClientListener methods.
        webviewClient.setOnWebClientListener(this);
        mWebController.setWebViewClient(webviewClient);

        // Both bridges report to this fragment. They are registered under the two names in
        // QooWebConstants, so a page script reaches them by those names.
        QooJsBridge basicBridge = new QooJsBridge();
        basicBridge.setExecuteListener(this);

        QooJsReturnBridge jsReturnBridge = new QooJsReturnBridge();
        jsReturnBridge.setExecuteListener(this);

        mWebController.addJavascriptInterface(basicBridge, QooWebConstants.QOO_BASIC_BRIDGE_NAME);
        mWebController.addJavascriptInterface(jsReturnBridge, QooWebConstants.QOO_RETURN_BRIDGE_NAME);
    }

    protected abstract void onPageStartedForUi(WebView view, String url, Bitmap favicon);

    protected abstract void onPageFinishedForUi(WebView view, String url);

    protected abstract void shouldOverrideUrlLoadingForUi(WebView view, String url);

    /**
     * This setter and the ones below it pass straight to the controller. If they are called before
     * setWebView, they are silently ignored.
     */
    protected void setWebChromeClient(WebChromeClient webChromeClient)
    {
        if (mWebController != null) {
            mWebController.setWebChromeClient(webChromeClient);
        }
    }

    protected void setWebViewClient(WebViewClient webViewClient)
    {
        if (mWebController != null) {
            mWebController.setWebViewClient(webViewClient);
        }
    }

    protected void addJavascriptInterface(Object obj, String interfaceName)
    {
        if (mWebController != null) {
            mWebController.addJavascriptInterface(obj, interfaceName);
        }
    }

    protected void setCustomUserAgent(String customUserAgent)
    {
        if (mWebController != null) {
            mWebController.setCustomUserAgent(customUserAgent);
        }
    }

    protected void setWebViewDebugingEnabled(boolean enable)
    {
        if (mWebController != null) {
            mWebController.setWebContentsDebuggingEnabled(enable);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * The navigation helpers share one pattern: with no controller, they do nothing or return a
     * neutral value.
     */
    protected void webviewMoveToScrollTop()
    {
        if(mWebController != null)
        {
            mWebController.scrollToTop();
        }
    }

    protected boolean webviewCanGoBack()
    {
        // Before setWebView this reports false, so back handling falls through as if there were no
        // history.
        return mWebController != null ? mWebController.canGoBack() : false;
    }

    protected void webviewGoBack()
    {
        if(mWebController != null) mWebController.goBack();
    }

    protected boolean webviewCanGoForward()
    {
        return mWebController != null ? mWebController.canGoForward() : false;
    }

    protected void webviewGoForward()
    {
        if(mWebController != null) mWebController.goForward();
    }

    protected void webviewReload()
    {
        if(mWebController != null) mWebController.reload();
    }

    protected void webviewLoadUrl(String url)
    {
        if(mWebController != null) mWebController.loadUrl(url);
    }

    protected void webviewPostUrl(String url, byte[] postData)
    {
        if(mWebController != null) mWebController.postUrl(url, postData);
    }

    protected void webviewStopLoading()
    {
        if(mWebController != null) mWebController.stopLoding();
    }

    protected void webviewClearHistory()
    {
        if(mWebController != null) mWebController.clearHistory();
    }

    protected void webviewLoadWhitePage()
    {
        if(mWebController != null) mWebController.loadWhitePage();
    }

    /**
     * The history is cleared before the load starts, not after, so the order of the two calls
     * matters.
     */
    protected void webviewLoadUrlWithClearHistory(String url)
    {
        if(mWebController != null)
        {
            mWebController.clearHistory();
            mWebController.loadUrl(url);
        }
    }

    protected String webviewGetUrl()
    {
        // Returns an empty string instead of null when no controller exists yet.
        return mWebController != null ? mWebController.getWebviewUrl() : "";
    }

    protected void onClickMiniShopTitle()
    {
        // The script calls the page function only when that name is truthy in the page.
        executeJavascriptFunction("javascript:if (goSellerCoupon) goSellerCoupon();");
    }

    /**
     * These hold the scripts run by the header button handlers. An empty string means the button
     * does nothing, because executeJavascriptFunction skips empty input.
     */
    private String mExecuteFunctionJsForRight = "";
    private String mExecuteFunctionJsForLeft = "";

    private String mExecuteFunctionJsForRightCartSelect = "";
    private String mExecuteFunctionJsForRightListChange = "";

    protected void onClickRightButton()
    {
        // Runs whatever script setExecuteFunctionJsForRight last stored. By default, or after
        // initJsExecuteFunctions, this is "", so nothing runs.
        executeJavascriptFunction(mExecuteFunctionJsForRight);
    }

    protected void onClickRightCartSelectButton()
    {
        executeJavascriptFunction(mExecuteFunctionJsForRightCartSelect);
    }

    protected void onClickRightSeeTodayButton()
    {
        executeJavascriptFunction("javascript:if (BtnTodayViewOpen) BtnTodayViewOpen();");
    }

    // Escapes a value so it can be placed inside a single-quoted JavaScript string literal.
    private static String escapeJsString(String value)
    {
        // A null input stays null. When the callers concatenate it, Java turns it into the text
        // null, so the page receives the four-letter string 'null'.
        if (value == null) {
            return null;
        }
        // Backslashes must be replaced first. For example, a'b\c becomes a\'b\\c. If quotes were
        // escaped first, the backslash pass would double their new escape into \\', and that would
        // end the literal early.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    protected void sendFacebookLoginInfoToWeb(String userId, String userEmail, String userName, String usersex, String pictureUrl)
    {
        // Each of the five values is escaped and wrapped in single quotes. Their order must match
        // the parameters of the page function, which is called only if the window property exists.
        String executeFunctionJs = "javascript:if (window.openPopupFBMemberProc) openPopupFBMemberProc('" + escapeJsString(userId) + "','" + escapeJsString(userEmail) + "','" + escapeJsString(userName) + "','" + escapeJsString(usersex) + "','" + escapeJsString(pictureUrl) + "')";
        executeJavascriptFunction(executeFunctionJs);
    }

    public void sendAlipayResult(String resultStatus, String memo, String result)
    {
        // resultStatus must not be null, because equals is called on it. The three values are
        // forwarded when the status is exactly "9000" or the result is non-empty. For example,
        // ("9000", "", "") and ("x", "", "r") both forward, while ("x", "m", "") closes the page.
        if(resultStatus.equals("9000") || !TextUtils.isEmpty(result))
        {
            String executeFunctionJs = "javascript: if(recvResultFromAlipay) recvResultFromAlipay('" + escapeJsString(resultStatus) + "','" + escapeJsString(memo) + "','" + escapeJsString(result) + "')";
            executeJavascriptFunction(executeFunctionJs);
        }
        else
        {
            // When neither condition holds, the page closes itself instead of receiving any
            // values.
            executeJavascriptFunction("javascript:self.close();");
        }
    }

    public void executeJavascriptFunction(String executeFunctionJs)
    {
        // Null and empty scripts are dropped here, which is why unset button scripts are harmless.
        if (!TextUtils.isEmpty(executeFunctionJs))
            mWebController.executeJavascriptFunction(executeFunctionJs);
    }

    protected void executeJavascriptForReturnBool(int functionID, String executeFunctionJs)
    {
        // This sends the call through the return bridge and names its returnResultForBool method,
        // so the answer is matched to the call by functionID.
        excuteJavascriptForReturnValue(functionID, executeFunctionJs, QooWebConstants.QOO_RETURN_BRIDGE_NAME, "returnResultForBool");
    }

    protected void excuteJavascriptForReturnValue(int functionID, String functionJsString, String bridgeName, String interfaceMethodName)
    {
        mWebController.excuteJavascriptForReturnValue(functionID, functionJsString, bridgeName, interfaceMethodName);
    }

    protected void setExecuteFunctionJsForRight(String executeFunctionJsForRight)
    {
        mExecuteFunctionJsForRight = executeFunctionJsForRight;
    }

    protected void setExecuteFunctionJsForLeft(String executeFunctionJsForLeft)
    {
        mExecuteFunctionJsForLeft = executeFunctionJsForLeft;
    }

    protected void setExecuteFunctionJsForRightCartSelect(String executeFunctionJsForRightCartSelect)
    {
        mExecuteFunctionJsForRightCartSelect = executeFunctionJsForRightCartSelect;
    }

    /**
     * Unlike mCurrentListViewType, this starts as null, so its getter can return null until a
     * value is set.
     */
    private String mReviewCurrentListViewType;

    protected String getReviewCurrentListViewType()
    {
        return mReviewCurrentListViewType;
    }

    protected void setReviewCurrentListViewType(String reviewCurrentListViewType)
    {
        this.mReviewCurrentListViewType = reviewCurrentListViewType;
    }

    private String mCurrentListViewType = "";

    protected String getCurrentListViewType()
    {
        return mCurrentListViewType;
    }

    protected void setCurrentListViewType(String currentListViewType)
    {
        this.mCurrentListViewType = currentListViewType;
    }

    protected String getExecuteFunctionJsForRightListChange()
    {
        return mExecuteFunctionJsForRightListChange;
    }

    protected void setExecuteFunctionJsForRightListChange(String executeFunctionJsForRightListChange)
    {
        this.mExecuteFunctionJsForRightListChange = executeFunctionJsForRightListChange;
    }

    /**
     * This has no null check, so setWebView must come first.
     */
    protected void setWebviewLayoutParam(ViewGroup.LayoutParams param)
    {
        mWebController.setWebViewLayoutParams(param);
    }

    protected void initJsExecuteFunctions()
    {
        // Clears all four button scripts, so the buttons do nothing until new scripts are set. The
        // two list-view type fields are not reset.
        mExecuteFunctionJsForLeft = "";
        mExecuteFunctionJsForRight = "";
        mExecuteFunctionJsForRightListChange = "";
        mExecuteFunctionJsForRightCartSelect = "";
    }

    /**
     * These bridge callbacks are empty defaults. A subclass overrides only the ones its pages
     * invoke.
     */
    @Override
    public void openPopup(String url, String param1, String param2)
    {

    }

    @Override
    public void logout()
    {

    }

    @Override
    public void close()
    {

    }

    @Override
    public String getIframeId()
    {
        // This returns null, while QooWebBaseObject returns "" for the same callback.
        return null;
    }

    @Override
    public void openTab(String url, String param)
    {

    }

    @Override
    public void getLocation()
    {

    }

    @Override
    public void showQsquareMngButton(boolean isShow)
    {

    }

    @Override
    public void scanCreditCardInfo(String scanResultFunction)
    {

    }

    @Override
    public void openDeliveryConfirmPage(String jsonKey)
    {

    }

    @Override
    public void canOpenScanner(String retFunc)
    {

    }

    @Override
    public void sendPurchaseConversionForGoogleAds(String retFunc)
    {

    }

    @Override
    public void sendPurchaseRemarketingForGoogleAds(String conversionKey, String remarketingLabel)
    {

    }

    @Override
    public void setLocationRequestSettings(String priority, String updateTime, String updateDistance)
    {

    }

    @Override
    public void changeWebSettingsForKcp(boolean isKcp)
    {

    }

    @Override
    public void changeSvcNationSetting(String nationCode)
    {

    }

}
