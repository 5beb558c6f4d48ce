/*
 * Keeps one shared web controller that loads the app-view-today page and passes data both ways
 * between native storage and that page's JavaScript. All state is static. initWebController builds
 * the controller once and loads the page. onPageFinished pushes stored lists into the page and
 * applies any deferred language or currency change. returnResult routes values sent back by the
 * page into TodaysViewDataManager, preferences and listeners. The get methods either ask a loaded
 * page directly or start a load first. destroyWebController releases the web view, and a later
 * init builds a new one.
 */
package net.sytador.common.newweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooJsReturnBridge;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

public class CommWebviewHoler {

    /**
     * The matching get method replaces each listener rather than adding to it, so only the latest
     * caller of that method is notified.
     */
    private static DataReceivedListener sTodaysViewGoodsListListener;
    private static DataReceivedListener sTodaysViewSpecialListListener;
    private static DataReceivedListener sTodaysViewWishListListener;

    /**
     * Shared by every static method. It is null until initWebController runs, and null again after
     * destroyWebController.
     */
    private static QooWebBaseObject mWebController;

    /**
     * Direct page calls wait on isPageLoadFinish. It becomes true only when a page finishes with
     * no error recorded. isPageLoadError is cleared before each load this class starts.
     */
    private static boolean isPageLoadFinish = false;
    private static boolean isPageLoadError = false;

    /**
     * Set once the page has answered the login-info request, which stops later page finishes from
     * asking again.
     */
    private static boolean isFunctionCalled = false;
    private static String willChangeLangCd = "";
    private static String willChangeCurrency = "";

    /**
     * Time in milliseconds of the last page-finish script run. A value of 0 means it has never
     * run, which isReadyToCallLoginInfo treats as not ready.
     */
    private static long ms_LoginInfo_called = 0L;

    /**
     * Builds the load info sent with each request. Affiliate, language and currency come from app
     * settings. Headers are added for network state, last login gender and referrer.
     */
    private static QooWebLoadInfoData getWebHeaderInfoData(final Context con) {
        QooWebLoadInfoData headerInfoData = new QooWebLoadInfoData();

        headerInfoData.setJaehuId(CommApplication.sApplicationInfo.getAffiliateCd());
        headerInfoData.setLangCode(AppUtils.getLangCodeByDeviceSetting(con));
        headerInfoData.setCurrency(CommApplication.sApplicationInfo.getCurrencyCode());

        Map<String, String> commHeader = new HashMap<String, String>();

        // For the listed package the location header is left out entirely rather than sent empty.
        if (!con.getPackageName().equals("net.sytador.shopping.hk")) {
            commHeader.put("Sytador-Location-Info", AppUtils.getLocationInfo(con));
        }
        commHeader.put("Sytador-Network-State", AppUtils.getNetworkState(con));
        commHeader.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());
        String referer = RefererDataManager.getInstance(con).getRefererData();
        commHeader.put("Referrer", referer);

        headerInfoData.setHeaderInfo(commHeader);
        return headerInfoData;
    }

    /**
     * The controller is created only on the first call or after a destroy, so later calls reuse
     * its clients and user agent. With isAppRunning true, the page is loaded every time, even when
     * the controller already existed.
     */
    public static void initWebController(final Context con, boolean isAppRunning) {
        if (mWebController == null) {

            QooWebLoadInfoData headerInfoData = getWebHeaderInfoData(con);

            mWebController = new QooWebBaseObject(con, headerInfoData, CommApplication.sApplicationInfo) {
                @Override
                public void shouldOverrideUrlLoading(WebView view, String url) {

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // If an error was recorded for this load, the page is marked not finished, so
                    // deferred changes keep waiting and no data is injected.
                    if (!isPageLoadError) {
                        CommWebviewHoler.isPageLoadFinish = true;

                        // Passes the static isFunctionCalled, so the login-info request is
                        // appended only until the page has answered it once.
                        CommWebviewHoler.executeJavascriptWebHolderFunctions(con, isFunctionCalled);

                        // Runs after isPageLoadFinish is set, so executeChangeLang takes its
                        // direct branch and clears the pending value.
                        if (!TextUtils.isEmpty(willChangeLangCd)) {
                            CommWebviewHoler.executeChangeLang(willChangeLangCd);
                        }

                        if (!TextUtils.isEmpty(willChangeCurrency)) {
                            CommWebviewHoler.executeChangeCurrency(willChangeCurrency);
                        }

                    } else {
                        CommWebviewHoler.isPageLoadFinish = false;
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    CommWebviewHoler.isPageLoadError = true;
                    // Error codes the application info recognizes start a TracePath. Any other
                    // code is reported through the Logger, and a failure while reporting is only
                    // printed.
                    if (CommApplication.sApplicationInfo.hasType(errorCode)) {
                        TracePath tracer = new TracePath(con, errorCode, description, failingUrl);
                        tracer.start();
                    } else {
                        try {
                            Logger logger = Logger.getInstance();
                            logger.report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReporter.getDetailMsg(view.getContext(), errorCode, description, failingUrl), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void returnResult(int functionID, String functionResult) {
                    // In the three list cases, each result is stored in TodaysViewDataManager
                    // before the listener sees it. Empty or null results are dropped without
                    // notifying anyone.
                    switch (functionID) {
                        // wish list
                        case QooJsReturnBridge.GET_TODAYS_WISH_GOODS_LIST:
                            if (!TextUtils.isEmpty(functionResult)) {

                                TodaysViewDataManager.getInstance(con).putTodaysWishItemData(functionResult);

                                if (sTodaysViewWishListListener != null) {
                                    sTodaysViewWishListListener.onReceived(functionResult);
                                }
                            }
                            break;
                        // today's special list
                        case QooJsReturnBridge.GET_TODAYS_VIEW_SPECIAL_LIST:
                            if (!TextUtils.isEmpty(functionResult)) {

                                TodaysViewDataManager.getInstance(con).putTodaysSpecialItemData(functionResult);

                                if (sTodaysViewSpecialListListener != null) {
                                    sTodaysViewSpecialListListener.onReceived(functionResult);
                                }
                            }
                            break;
                        // today's viewed goods list
                        case QooJsReturnBridge.GET_TODAYS_VIEW_GOODS_LIST:
                            if (!TextUtils.isEmpty(functionResult)) {

                                TodaysViewDataManager.getInstance(con).putData(functionResult);

                                if (sTodaysViewGoodsListListener != null) {
                                    sTodaysViewGoodsListListener.onReceived(functionResult);
                                }
                            }
                            break;

                        // login info
                        case QooJsReturnBridge.GET_LOGIN_INFO:
                            // Marked as called even when no login key is stored, so later page
                            // finishes do not ask again.
                            isFunctionCalled = true;
                            String loginKeyValue = PreferenceLoginManager.getInstance(con).getLoginKeyValue();
                            // The result is saved, Base64-encoded, only when a login key value is
                            // stored.
                            if (!TextUtils.isEmpty(loginKeyValue)) {
                                byte[] encodeValue = Base64.encode(functionResult.getBytes(), Base64.DEFAULT);
                                String sEncodeValue = new String(encodeValue);
                                PreferenceLoginManager.getInstance(con).setLoginInfoValue(sEncodeValue, true);
                            }
                            break;

                        default:
                            break;
                    }
                }
            };

            QooWebChromeClient qooWebChromeClient = new QooWebChromeClient(con) {

                @Override
                public boolean onJsAlert(WebView view, String url, String message,
                                         JsResult result) {
                    // Alerts show as a toast only when the error-log preference is on. Returning
                    // false leaves the alert to the default WebView handling.
                    if( PreferenceManager.getInstance(con).getShowErrorLog() ) {
                        Toast.makeText(con, "alert : " + message, Toast.LENGTH_LONG).show();
                    }

                    return false;
                }
            };

            mWebController.setWebChromeClient(qooWebChromeClient);
            mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(con));

        }
        if (isAppRunning) {
            isPageLoadError = false;
            mWebController.webviewLoadUrl(getAppViewTodayUrl(con));
        }
    }

    /**
     * Reloads only when a controller exists. Unlike initWebController, this method never creates
     * one.
     */
    public static void loadAppViewTodayUrl(Context con) {
        if (mWebController != null) {
            isPageLoadError = false;
            mWebController.webviewLoadUrl(getAppViewTodayUrl(con));
        }
    }

    /**
     * Appends a fixed path to the site URL, then adds __langcd from the device language and
     * __currency from the app currency.
     */
    private static String getAppViewTodayUrl(Context con) {
        String langCode = AppUtils.getLangCodeByDeviceSetting(con);
        String currency = CommApplication.sApplicationInfo.getCurrencyCode();
        String uriAddress = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/AppViewToday.aspx";
        UriHelper helper = new UriHelper(uriAddress);
        helper.addParameter("__langcd", langCode, true);
        helper.addParameter("__currency", currency, true);

        return helper.getUri().toString();

    }

    /**
     * Nulling the field makes the next init build a fresh controller. The load flags and pending
     * changes keep their values.
     */
    public static void destroyWebController() {
        if (mWebController != null) {
            mWebController.destroyWebview();
            mWebController = null;
        }
    }

    /**
     * Builds one javascript: URL out of try-wrapped calls, so a missing page function skips only
     * its own call. For example, with stored goods data, no specials and isFunctionCalled true,
     * only initTodaysViewGoodsList runs. The controller is used without a null check, so callers
     * must ensure it exists.
     */
    public static void executeJavascriptWebHolderFunctions(Context con, boolean isFunctionCalled) {

        String todaysItemsListData = TodaysViewDataManager.getInstance(con).getDataForWeb();
        String todaysSpecailListData = TodaysViewDataManager.getInstance(con).getSpecailListDataForWeb();

        String executeJs = "javascript:";

        if (!TextUtils.isEmpty(todaysItemsListData)) {
            executeJs += String.format("try { initTodaysViewGoodsList('%s'); } catch(ex) {};", todaysItemsListData);
        }

        if (!TextUtils.isEmpty(todaysSpecailListData)) {
            executeJs += String.format("try { initTodaysViewSpecialList('%s'); } catch(ex) {};", todaysSpecailListData);
        }

        if (!isFunctionCalled) {

            // Sends the page's getLoginInfo result back through the sytador_return bridge, with
            // GET_LOGIN_INFO as the id that returnResult switches on.
            executeJs += String.format("try {  var resultForApp = %s; %s.returnResult(%s,resultForApp); } catch(ex) {};", "getLoginInfo()", "sytador_return", String.valueOf(QooJsReturnBridge.GET_LOGIN_INFO));
        }

        // Stamped on every run, whether or not the login request was included, which starts the
        // 60-second wait.
        ms_LoginInfo_called = System.currentTimeMillis();
        mWebController.executeJavascriptFunction(executeJs);
    }

    /**
     * Asks again only when isReadyToCallLoginInfo allows it. This method does not refresh the
     * timestamp itself.
     */
    public static void executeJavascriptGetLoginInfo() {
        if (mWebController != null && isReadyToCallLoginInfo()) {
            String executeJs = "javascript:";
            executeJs += String.format("try {  var resultForApp = %s; %s.returnResult(%s,resultForApp); } catch(ex) {};", "getLoginInfo()", "sytador_return", String.valueOf(QooJsReturnBridge.GET_LOGIN_INFO));
            mWebController.executeJavascriptFunction(executeJs);
        }
    }

    /**
     * Before the page finishes, the code is only stored, a later request overwrites an earlier
     * one, and onPageFinished replays it. After the page finishes, the change is sent at once and
     * calls the page function only if it exists on window.
     */
    public static void executeChangeLang(String langCd) {
        if (!isPageLoadFinish) {
            willChangeLangCd = langCd;
        } else {
            willChangeLangCd = "";
            if (mWebController != null) {
                mWebController.executeJavascriptFunction("javascript:if(window.changeMultiLang) changeMultiLang('" + langCd + "')");
            }
        }
    }

    /**
     * Same deferral as executeChangeLang, with its own pending value.
     */
    public static void executeChangeCurrency(String currency) {
        if (!isPageLoadFinish) {
            willChangeCurrency = currency;
        } else {
            willChangeCurrency = "";
            if (mWebController != null) {
                mWebController.executeJavascriptFunction("javascript:if(window.changeCurrency) changeCurrency('" + currency + "')");
            }
        }
    }

    /**
     * Registers the listener first and asks a finished page directly. Otherwise it starts a load,
     * and the listener fires only when a goods-list result later reaches returnResult.
     */
    public static void getTodaysViewGoodsList(Context con, DataReceivedListener listener) {
        sTodaysViewGoodsListListener = listener;
        if (mWebController != null) {
            if (isPageLoadFinish) {
                executeJavascriptForReturnValue(QooJsReturnBridge.GET_TODAYS_VIEW_GOODS_LIST, "getTodaysViewGoodsList()");
            } else {
                isPageLoadError = false;
                CommWebviewHoler.initWebController(con, true);
            }
        } else {
            CommWebviewHoler.initWebController(con, true);
        }
    }

    /**
     * Same flow as getTodaysViewGoodsList, for the special list and its own listener.
     */
    public static void getTodaysSpecialGoodsList(Context con, DataReceivedListener listener) {
        sTodaysViewSpecialListListener = listener;
        if (mWebController != null) {
            if (isPageLoadFinish) {
                executeJavascriptForReturnValue(QooJsReturnBridge.GET_TODAYS_VIEW_SPECIAL_LIST, "getTodaysViewSpecialList()");
            } else {
                isPageLoadError = false;
                CommWebviewHoler.initWebController(con, true);
            }
        } else {
            CommWebviewHoler.initWebController(con, true);
        }
    }

    /**
     * Same flow for the wish list, which the page returns from getWishItemList.
     */
    public static void getTodaysWishGoodsList(Context con, DataReceivedListener listener) {
        sTodaysViewWishListListener = listener;
        if (mWebController != null) {
            if (isPageLoadFinish) {
                executeJavascriptForReturnValue(QooJsReturnBridge.GET_TODAYS_WISH_GOODS_LIST, "getWishItemList()");
            } else {
                isPageLoadError = false;
                CommWebviewHoler.initWebController(con, true);
            }
        } else {
            CommWebviewHoler.initWebController(con, true);
        }
    }

    /**
     * Calls the page function directly, with no try wrapper and no page-loaded check.
     */
    public static void requestSyncTodaysViewItemLocalStorage() {
        if (mWebController != null) {
            mWebController.executeJavascriptFunction("javascript:syncTodaysViewItemLocalStorage()");
        }
    }

    public static void pushTodaysSpecialItemToWeb(Context con, String itemId) {
        if (mWebController != null) {
            String javascript = String.format("javascript:addTodaysViewSpecial('%s');", itemId);
            mWebController.executeJavascriptFunction(javascript);
        }
    }

    /**
     * Uses the same bridge object name and method name as the login-info script, plus the id that
     * returnResult switches on.
     */
    private static void executeJavascriptForReturnValue(int functionId, String functionName) {
        if (mWebController != null) {
            mWebController.executeJavascriptForReturnValue(functionId, functionName, "sytador_return", "returnResult");
        }
    }

    /**
     * True only when a page-finish script has run and more than 60 seconds have passed since. With
     * a stamp at 10,000 ms, a check at 50,000 ms gives false and one at 70,001 ms gives true. A
     * zero stamp always gives false.
     */
    public static boolean isReadyToCallLoginInfo() {
        if( (ms_LoginInfo_called != 0L) && ((System.currentTimeMillis() - ms_LoginInfo_called) > 60*1000) ) {
            return true;
        }
        return false;
    }

    public interface DataReceivedListener {
        void onReceived(String result);
    }

}
