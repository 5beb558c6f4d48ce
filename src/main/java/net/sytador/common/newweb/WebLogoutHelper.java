/*
 * Logs the user out by loading the website's logout page in a web controller that is never shown,
 * then clears the locally stored login state once that page finishes loading. The constructor must
 * run on the main thread. It configures the controller with request headers, a user agent and a
 * client whose callbacks show and dismiss the optional dialog. The logOutFail flag is written by
 * onReceivedError and read by onPageFinished, so a load that reported an error skips the local
 * cleanup. Subclasses supply logOutFinished, which runs only after that cleanup and after the web
 * view is destroyed.
 */
package net.sytador.common.newweb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.facebook.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;
import net.sytador.qlibrary.web.QooWebviewClient;
import net.sytador.qlibrary.web.QooWebviewController;

public abstract class WebLogoutHelper {

    private QooWebviewController mWebController;
    /**
     * Set on the first load error and never reset, so every later page finish in this instance
     * skips actionLogOut.
     */
    private boolean logOutFail = false;

    public WebLogoutHelper(Context con, final Dialog dialog) {
        // The check compares the current thread's looper with the main looper and throws before
        // any web controller is created.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("LogoutHelper must work on main Thread!");
        }

        mWebController = new QooWebviewController(con);
        mWebController.setWebLoadInfoData(getWebHeaderInfoData(con));
        mWebController.setWebChromeClient(new QooWebChromeClient(con));
        mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(con));
        mWebController.setWebViewClient(new QooWebviewClient(con, CommApplication.sApplicationInfo) {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Local login data is cleared only if no error was reported during this load, so a
                // failed logout request leaves the stored session in place.
                if (!logOutFail) {
                    actionLogOut(con);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                logOutFail = true;
                if (dialog != null) {
                    dialog.dismiss();
                }


                // Error codes the application info recognises start a TracePath run. Other errors
                // go to the remote logger, and any exception from that report is only printed.
                if (CommApplication.sApplicationInfo.hasType(errorCode)) {
                    TracePath tracer = new TracePath(con, errorCode, description, failingUrl);
                    tracer.start();
                } else {
                    try {
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR,
                                "WebErrorReporter : " + description,
                                WebErrorReporter.getDetailMsg(view.getContext(), errorCode, description, failingUrl),
                                false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    public void logout() {
        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
        // The logout page is resolved against the site base URL from the application info, so its
        // path is appended directly after that URL.
        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx";
        mWebController.loadUrl(openUrl);
    }

    public void logoutWithoutAlert() {
        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx";
        // The noalert=Y query parameter is the only difference from logout().
        openUrl = openUrl + "?noalert=Y";
        mWebController.loadUrl(openUrl);
    }

    /**
     * Builds the per-request data: affiliate code, device language, currency and a map of extra
     * headers.
     */
    private QooWebLoadInfoData getWebHeaderInfoData(Context con) {
        QooWebLoadInfoData data = new QooWebLoadInfoData();
        data.setJaehuId(CommApplication.sApplicationInfo.getAffiliateCd());
        data.setLangCode(AppUtils.getLangCodeByDeviceSetting(con));
        data.setCurrency(CommApplication.sApplicationInfo.getCurrencyCode());
        Map<String, String> headerInfo = new HashMap<>();
        // The location header is left out for the one package named here and sent for every other
        // package.
        if (!con.getPackageName().equals("net.sytador.shopping.hk")) {
            headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(con));
        }
        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(con));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());
        String referer = RefererDataManager.getInstance(con).getRefererData();
        headerInfo.put("Referrer", referer);

        data.setHeaderInfo(headerInfo);
        return data;
    }

    /**
     * Clears the stored login info, login key, old-format login data, cart count and message
     * count, and ends the Facebook login session.
     */
    private void actionLogOut(Context con) {
        PreferenceLoginManager.getInstance(con).setLoginInfoValue("", false);
        PreferenceManager.getInstance(con).setCurrentCartCount(0);
        PreferenceLoginManager.getInstance(con).setLoginKeyValue("");
        PreferenceLoginManager.getInstance(con).clearLoginInfoForOld();
        PreferenceManager.getInstance(con).setQpostMessageCount(0);
        LoginManager.getInstance().logOut();

        // The web view is destroyed before the subclass is notified, so this helper cannot load
        // another page after a successful logout.
        mWebController.destroyWebview();
        logOutFinished();
    }


    /**
     * Called on the main thread from the page-finish callback, and only when the logout page
     * loaded without an error.
     */
    public abstract void logOutFinished();
}
