/*
 * Wires a WebView to a QooWebviewController without a Fragment: the page events and bridge
 * callbacks go to a subclass of this object. Each constructor creates the controller, either
 * around a given WebView or from a Context, and then calls init. init installs a QooWebviewClient
 * whose three page events are forwarded to abstract methods, and registers two bridge objects that
 * report back to this instance. The public webview helpers pass calls to the controller. Every
 * listener callback below has an empty or neutral default, so a subclass implements the three
 * page-event methods and overrides only the callbacks it needs.
 */
package net.sytador.qlibrary.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.sytador.qlibrary.ContentsAppResource;

/**
 * This object serves as the client listener and as the listener for both bridges, so every event
 * from the WebView comes back here.
 */
public abstract class QooWebBaseObject implements QooWebClientListener, QooJsBridgeExcListener, QooJsReturnBridgeListener
{
    /**
     * Each constructor assigns the controller before calling init, because init uses it straight
     * away.
     */
    private QooWebviewController mWebController;
    /**
     * Kept for init, which passes it to the QooWebviewClient.
     */
    private Context mContext;

    /**
     * Wraps a WebView that the caller already owns.
     */
    public QooWebBaseObject(Context context, WebView webView, QooWebLoadInfoData bridgeData, ContentsAppResource contentsresource)
    {
        mContext = context;
        mWebController = new QooWebviewController(webView);

        // init runs last because it needs both fields set.
        init(bridgeData, contentsresource);
    }

    /**
     * Here the controller builds its own WebView from the context, and getWebview returns it.
     */
    public QooWebBaseObject(Context context, QooWebLoadInfoData bridgeData, ContentsAppResource contentsresource)
    {
        mContext = context;
        mWebController = new QooWebviewController(context);

        init(bridgeData, contentsresource);
    }

    public WebView getWebview()
    {
        // Returns null only when there is no controller.
        return mWebController != null ? mWebController.getWebView() : null;
    }

    private Context getContext()
    {
        return mContext;
    }

    /**
     * Unlike the fragment's setWebView, this sets no multiple-window options.
     */
    private void init(QooWebLoadInfoData bridgeData, ContentsAppResource contentsresource)
    {
        mWebController.setWebLoadInfoData(bridgeData);

        // QooWebBaseObject.this points the calls at this object, not at the anonymous client.
        QooWebviewClient webviewClient = new QooWebviewClient(getContext(), contentsresource)
        {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url)
            {
                QooWebBaseObject.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon)
            {
                QooWebBaseObject.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url)
            {
                QooWebBaseObject.this.onPageFinished(view, url);
            }
        };

        // All other client events go to the QooWebClientListener defaults below.
        webviewClient.setOnWebClientListener(this);
        mWebController.setWebViewClient(webviewClient);

        // Both bridges report to this instance, under the names in QooWebConstants.
        QooJsBridge basicBridge = new QooJsBridge();
        basicBridge.setExecuteListener(this);

        QooJsReturnBridge jsReturnBridge = new QooJsReturnBridge();
        jsReturnBridge.setExecuteListener(this);

        mWebController.addJavascriptInterface(basicBridge, QooWebConstants.QOO_BASIC_BRIDGE_NAME);
        mWebController.addJavascriptInterface(jsReturnBridge, QooWebConstants.QOO_RETURN_BRIDGE_NAME);
    }

    /**
     * The setters and helpers below pass to the controller, each behind a null check.
     */
    public void setCustomUserAgent(String customUserAgent)
    {
        if (mWebController != null) {
            mWebController.setCustomUserAgent(customUserAgent);
        }
    }

    public void setWebChromeClient(WebChromeClient webChromeClient)
    {
        if (mWebController != null) {
            mWebController.setWebChromeClient(webChromeClient);
        }
    }
    public void addJavascriptInterface(Object obj, String interfaceName)
    {
        if (mWebController != null) {
            mWebController.addJavascriptInterface(obj, interfaceName);
        }
    }

    public void webviewMoveToScrollTop()
    {
        if(mWebController != null)
        {
            mWebController.scrollToTop();
        }
    }

    public boolean webviewCanGoBack()
    {
        return mWebController != null ? mWebController.canGoBack() : false;
    }

    public void webviewGoBack()
    {
        if(mWebController != null) mWebController.goBack();
    }

    public void webviewReload()
    {
        if(mWebController != null) mWebController.reload();
    }

    public void webviewLoadUrl(String url)
    {
        if(mWebController != null) mWebController.loadUrl(url);
    }

    public void webviewStopLoading()
    {
        if(mWebController != null) mWebController.stopLoding();
    }

    public void webviewClearHistory()
    {
        if(mWebController != null) mWebController.clearHistory();
    }

    public void webviewLoadWhitePage()
    {
        if(mWebController != null) mWebController.loadWhitePage();
    }

    /**
     * Clears the history before loading, so the new URL starts the fresh history.
     */
    public void webviewLoadUrlWithClearHistory(String url)
    {
        if(mWebController != null)
        {
            mWebController.clearHistory();
            mWebController.loadUrl(url);
        }
    }

    public String webviewGetUrl()
    {
        // Returns "" instead of null when there is no controller.
        return mWebController != null ? mWebController.getWebviewUrl() : "";
    }

    /**
     * Passes destruction on to the controller. The other helpers still reach that controller
     * afterwards.
     */
    public void destroyWebview()
    {
        if(mWebController != null)
            mWebController.destroyWebview();
    }

    /**
     * Called by the anonymous client in init for each URL load, page start and page finish.
     */
    public abstract void shouldOverrideUrlLoading(WebView view, String url);

    public abstract void onPageStarted(WebView view, String url, Bitmap favicon);

    public abstract void onPageFinished(WebView view, String url);

    /**
     * The bridge name and interface method name come from the caller. They choose which registered
     * bridge method receives the value, and functionID ties it to this call.
     */
    public void executeJavascriptForReturnValue(int functionID, String functionJsString, String bridgeName, String interfaceMethodName)
    {
        if(mWebController != null)
        {
            mWebController.excuteJavascriptForReturnValue(functionID, functionJsString, bridgeName, interfaceMethodName);
        }
    }

    public void executeJavascriptFunction(String executeFunctionJs)
    {
        // Any script goes straight to the controller; empty strings are not filtered here.
        if(mWebController != null)
        {
            mWebController.executeJavascriptFunction(executeFunctionJs);
        }
    }

    /**
     * The callbacks from here through onReceivedError satisfy QooWebClientListener, which init
     * hands to the QooWebviewClient. All of them do nothing by default.
     */
    @Override
    public void startWebBrowserWithLogin(String URL)
    {

    }

    @Override
    public void startWebBrowser(String URL)
    {

    }

    @Override
    public void startMarketBrowser(String URL)
    {

    }

    @Override
    public void openPopupWebView(String URL)
    {

    }

    @Override
    public void closePopupWebView()
    {

    }

    @Override
    public void openerControl(String functionName, String functionValue)
    {

    }

    @Override
    public void openAllImageViews(String imageUrl)
    {

    }

    @Override
    public void goodsDetailWebUrl(String url, boolean isTabCount)
    {

    }

    @Override
    public void isGoodsDetailsWebView(boolean isGoodsDetailsWebView)
    {

    }

    @Override
    public void isLoginWebView(boolean isLoginWebView)
    {

    }

    @Override
    public void isGoodsUrl(boolean isGoodsDetailsUrl)
    {

    }

    @Override
    public void pageFinishedLogOut(String URL)
    {

    }

    @Override
    public void isStyleHomeDetailsWebView(boolean isStyleHomeDetailsWebView)
    {

    }

    /**
     * Load errors are dropped unless a subclass overrides this.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {

    }

    /**
     * The three overloads are separate callbacks. Overriding one leaves the other two as no-ops.
     */
    @Override
    public void saveLoginKeyValue(String key)
    {

    }

    @Override
    public void saveLoginKeyValue(String key, boolean isNaverlogin)
    {

    }

    @Override
    public void saveLoginKeyValue(String key, boolean isNaverlogin, String naverLoginInfo)
    {

    }

    @Override
    public void closeAndAction(String action)
    {

    }

    @Override
    public void clearContents()
    {

    }

    @Override
    public void goPlayStoreDetail(String appPackageName)
    {

    }

    @Override
    public void goPlayStoreSearch(String appName)
    {

    }

    @Override
    public void setDoNotShowAgainEventPopupHour(int fixTime)
    {

    }

    @Override
    public void closeEventPopupHour(int fixTime)
    {

    }

    @Override
    public void clearSearchKeyword()
    {

    }

    @Override
    public void autoCompleteSearchKeyword(boolean isSearchKeywordUse)
    {

    }

    @Override
    public void setIsLogin(boolean isLogin)
    {

    }

    @Override
    public void facebookLogin()
    {

    }

    @Override
    public void pushPage(String URL)
    {

    }

    @Override
    public void keepWebViewTimer()
    {

    }

    /**
     * Reports false unless a subclass overrides it.
     */
    @Override
    public boolean checkInstallQtalk()
    {
        return false;
    }

    @Override
    public void sendEQS(String style_no)
    {

    }

    @Override
    public void moveQStyleThemeSlot(String baseImageWidth)
    {

    }

    @Override
    public void moveTab(int tabNo, String URL)
    {

    }

    @Override
    public void syncTodaysViewGoodsList(String json)
    {

    }

    @Override
    public void showOptionView()
    {

    }

    @Override
    public void hideOptionView()
    {

    }

    @Override
    public void getInventoryInfo(String value)
    {

    }

    /**
     * Returns null by default, so callers of this default get no value.
     */
    @Override
    public String getSimHpNo()
    {
        return null;
    }

    @Override
    public void showTodaysViewList()
    {

    }

    @Override
    public void hideTodaysViewList()
    {

    }

    /**
     * uploadReviewImage has four overloads. Each is its own callback and is overridden on its own.
     */
    @Override
    public void uploadReviewImage(String optionJson, String type, String callbackFunc)
    {

    }

    /**
     * The three initTitle overloads are independent no-ops.
     */
    @Override
    public void initTitle(String title, float fontSize, boolean isShow)
    {

    }

    @Override
    public void initTitle(String title)
    {

    }

    @Override
    public void initTitle(String title, boolean isLogoUsed)
    {

    }

    @Override
    public void showTitle(boolean isTitle)
    {

    }

    @Override
    public void initLeftButton(String buttonTitle, String executeFunctionJs)
    {

    }

    @Override
    public void showLeftButton(boolean isShow)
    {

    }

    @Override
    public void initRightButton(String buttonTitle, String executeFunctionJs)
    {

    }

    @Override
    public void showRightButton(boolean isShow)
    {

    }

    @Override
    public void showTimeSaleButton(boolean isShow)
    {

    }

    @Override
    public void showTodayDealsButton(boolean isShow)
    {

    }

    @Override
    public void initLiveTalkType(String liveTalkType)
    {

    }

    @Override
    public void procOpenerFunc(String functionName, String closeYN, String param1, String param2, String param3)
    {

    }

    @Override
    public void uploadReviewImage()
    {

    }

    @Override
    public void addCartCnt(int cnt)
    {

    }

    @Override
    public void resetCartCnt( int cnt )
    {

    }

    @Override
    public void setListViewChangeButton(String buttonTitle, String executeFunctionJs)
    {

    }

    @Override
    public void showListViewChangeButton(boolean isShow)
    {

    }

    @Override
    public void setReviewListChangeButton(String buttonTitle, String excuteJs)
    {

    }

    @Override
    public void showReviewListChangeButton(boolean isShow)
    {

    }

    @Override
    public void showPremiumReviewImages(String thumbUrl, String imgUrl)
    {

    }

    @Override
    public void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String totalFee, String notify_url, String return_url)
    {

    }

    @Override
    public void showSelectAllButton(boolean visible, String exeJs)
    {

    }

    @Override
    public void shareLink(String URL, String title)
    {

    }

    @Override
    public void readyDocument()
    {

    }

    @Override
    public void syncTodaysView(String goodsNo)
    {

    }

    /**
     * These are callbacks of the return bridge registered in init. A subclass that calls
     * executeJavascriptForReturnValue with that bridge's name overrides these to receive results,
     * telling calls apart by functionID.
     */
    @Override
    public void returnResult(int functionID, String result)
    {

    }
    @Override
    public void returnResultForBool(int functionID, boolean result)
    {

    }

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
        // Returns "", while the fragment returns null.
        return "";
    }

    @Override
    public void openTab(String url, String param)
    {

    }

    @Override
    public void setSelectedOption(int vType, String sValId, boolean IsChange)
    {

    }

    @Override
    public void showTopButton(boolean isShow)
    {

    }

    @Override
    public void syncMultiOption()
    {

    }

    @Override
    public void appPayResult(int resultCode, String transactionNo, String sign)
    {

    }

    /**
     * The two overloads are separate callbacks, so a subclass must override whichever one its
     * pages call.
     */
    @Override
    public void setOpenAffiliateCode(String affiliatecode)
    {

    }

    @Override
    public void setOpenAffiliateCode(String affiliatecode, String writerEmail)
    {

    }

    @Override
    public void goHome()
    {

    }

    @Override
    public void executeScan()
    {

    }

    @Override
    public void shareSns(String shareMessage, String hashTagList, String title)
    {

    }

    @Override
    public void showShareDialog(String url, String title, String image)
    {

    }

    @Override
    public void loginWithQoo10App()
    {

    }

    @Override
    public void sendRedeemResultByNFC(String ticket, String returnCode, String displayMsg)
    {

    }

    @Override
    public void excuteRedeemNFC()
    {

    }

    @Override
    public void openEticketList()
    {

    }

    @Override
    public void openEticketDetail(String contrNo)
    {

    }

    @Override
    public void showTodaysButton(boolean isShow)
    {

    }

    @Override
    public void execApp(String execScheme)
    {

    }

    @Override
    public void sendproductionInfoToLinePay(String json)
    {

    }

    @Override
    public void initFellowingYN(String isfellowingYN)
    {

    }

    @Override
    public void copyClipboard(String goodsNo)
    {

    }

    @Override
    public void addTodaysViewSpecial(String specialSlotNo)
    {

    }

    @Override
    public void sendPurchaseInfoToTune(String globalPurchaseRequestKey)
    {

    }

    @Override
    public void setEnablePageScroll(String scroll)
    {

    }

    @Override
    public void getLocation()
    {

    }

    @Override
    public void showSelectNationDialog()
    {

    }

    @Override
    public void applySetting(String siteBrnachNo, String branchType, String siteBranchName, String isSettingCompleted)
    {

    }

    @Override
    public void showAppSetting()
    {

    }

    @Override
    public void signOut()
    {

    }

    @Override
    public void setIsAbleRefresh(boolean isAble)
    {

    }

    @Override
    public void print(String jsonObject)
    {

    }

    @Override
    public void changeUserAgent(String userAgent, String keyword, String autoMode)
    {

    }

    @Override
    public void showQsquareMngButton(boolean isShow)
    {

    }

    @Override
    public void setAbleSwipeRefresh(boolean scroll)
    {

    }

    /**
     * Two more uploadReviewImage overloads, which differ from the earlier ones only in their
     * parameters.
     */
    @Override
    public void uploadReviewImage(String optionJson, String type, String callbackFunc, String plusImgUrl)
    {

    }

    @Override
    public void uploadReviewImage(String optionJson, String type, String customerIdType, int customerID, String callbackFunc)
    {

    }

    @Override
    public void onRegisterComplete(String json)
    {

    }

    @Override
    public void onSignInComplete(String json)
    {

    }

    @Override
    public void scanCreditCardInfo(String scanResultFunction)
    {

    }

    @Override
    public void canOpenScanner(String retFunc)
    {

    }

    @Override
    public void sendPurchaseConversionForGoogleAds(String value)
    {

    }

    @Override
    public void sendPurchaseRemarketingForGoogleAds(String conversionKey, String remarketingLabel)
    {

    }

    @Override
    public void setCurrentAffiliatecode(String affilite_code)
    {

    }

    @Override
    public void openDeliveryConfirmPage(String jsonKey)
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

    /**
     * The two startImageSearch overloads differ only by the trailing flowPathPageNo, and each
     * defaults to doing nothing.
     */
    @Override
    public void startImageSearch(String imageUrl, String groupCode, String largeCategoryCode, String mediumCategoryCode, String smallCategoryCode)
    {

    }

    @Override
    public void startImageSearch(String imageUrl, String groupCode, String largeCategoryCode, String mediumCategoryCode, String smallCategoryCode, String flowPathPageNo)
    {

    }

    @Override
    public void changeSvcNationSetting(String nationCode)
    {

    }

}
