/*
 * Builds a plain-text report for a failed WebView load. getDetailMsg gathers three blocks
 * separated by blank lines: the signed-in user and login key with the caller's error message, then
 * device and push registration identifiers, then the failing request. In the request block the
 * error code is spelled out by getErrorDetailMsgByErrorCode, and the host's cookies come from
 * getCookieString.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewClient;

import java.net.URL;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * - 웹뷰 에러 로그 메세지를 만드는 클래스
 */
public class WebErrorReporter {

    /**
     * - 해당 url의 쿠키를 받는다.
     */
    public static String getCookieString(Context con, String url) {
        CookieSyncManager.createInstance(con);
        CookieManager cookieManager = CookieManager.getInstance();

        URL getHost;
        String cookieString = "";
        try {
            getHost = new URL(url);
            // The URL's scheme and path are dropped, and only its host name is used for the cookie
            // lookup.
            cookieString = cookieManager.getCookie(getHost.getHost());

        } catch (Exception e) {
            // A URL that cannot be parsed is only logged, and the empty default is returned.
            e.printStackTrace();
        }
        return cookieString;
    }

    /**
     * - 웹뷰 에러 로그로 보내줄 메세지 만들기.
     */
    public static String getDetailMsg(Context con, int errorCode, String errorMsg, String url) throws PackageManager.NameNotFoundException {

        // A null login record means signed out: isLogin shows NO and name, email and gender stay
        // empty, while the stored login key is appended either way.
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(con).getLoginInfoValue();

        StringBuilder sb = new StringBuilder();
        sb.append("[User Info]");

        sb.append("\n isLogin : ").append(loginInfoData == null ? "NO" : "YES");
        sb.append("\n Name : ").append(loginInfoData == null ? "" : loginInfoData.getUserName());
        sb.append("\n Email : ").append(loginInfoData == null ? "" : loginInfoData.getUserEmail());
        sb.append("\n Gender : ").append(loginInfoData == null ? "" : loginInfoData.getGender());
        sb.append("\n Key Value :").append(PreferenceLoginManager.getInstance(con).getLoginKeyValue());
        sb.append("\n Description :").append(errorMsg);

        sb.append("\n\n");

        sb.append("[Device Info]");
        // Device block: the app's device UUID, the configured platform type, the OS release and
        // both push registration keys.
        sb.append("\n DeviceID :").append(AppUtils.getUUID(con));
        sb.append("\n Platform : ").append(CommApplication.sApplicationInfo.getDeviceType());
        sb.append("\n System OS Info :").append(Build.VERSION.RELEASE);
        sb.append("\n GCM RegKey :").append(PreferenceManager.getInstance(con).getGCMRegKey());
        sb.append("\n GDM RegKey : ").append(PreferenceManager.getInstance(con).getGDMRegKey());

        sb.append("\n\n");

        sb.append("[URL Info]");
        // Request block: the raw code, its text, the failing URL, that host's cookies and the last
        // stored referer URL.
        sb.append("\n Error Code :").append(errorCode);
        sb.append("\n Error Code Detail :").append(getErrorDetailMsgByErrorCode(errorCode));
        sb.append("\n FailingUrl :").append(url);
        // The cookie store is read again for the failing URL's host at the moment the report is
        // built.
        sb.append("\n CookieString : ").append(getCookieString(con, url));
        sb.append("\n Referer URL : ").append(PreferenceManager.getInstance(con).getRefererUrl());

        sb.append("\n\n");

        return sb.toString();
    }

    /**
     * Maps WebViewClient error constants to a name and a short description; for example,
     * ERROR_TIMEOUT gives "ERROR_TIMEOUT : Connection timed out". A code not listed yields an
     * empty string.
     */
    private static String getErrorDetailMsgByErrorCode(int errorCode) {

        String errorMsg = "";

        switch (errorCode) {

            case WebViewClient.ERROR_UNKNOWN:
                errorMsg = "ERROR_UNKNOWN : Generic error";
                break;

            case WebViewClient.ERROR_HOST_LOOKUP:
                errorMsg = "ERROR_HOST_LOOKUP : Server or proxy hostname lookup failed";
                break;

            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                errorMsg = "ERROR_UNSUPPORTED_AUTH_SCHEME : Unsupported authentication scheme (not basic or digest)";
                break;

            case WebViewClient.ERROR_AUTHENTICATION:
                errorMsg = "ERROR_AUTHENTICATION : User authentication failed on server";
                break;

            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                errorMsg = "ERROR_PROXY_AUTHENTICATION : User authentication failed on proxy";
                break;

            case WebViewClient.ERROR_CONNECT:
                errorMsg = "ERROR_CONNECT : Failed to connect to the server";
                break;

            case WebViewClient.ERROR_IO:
                errorMsg = "ERROR_IO : Failed to read or write to the server";
                break;

            case WebViewClient.ERROR_TIMEOUT:
                errorMsg = "ERROR_TIMEOUT : Connection timed out";
                break;

            case WebViewClient.ERROR_REDIRECT_LOOP:
                errorMsg = "ERROR_REDIRECT_LOOP : Too many redirects";
                break;

            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                errorMsg = "ERROR_UNSUPPORTED_SCHEME : Unsupported URI scheme";
                break;

            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                errorMsg = "ERROR_FAILED_SSL_HANDSHAKE : Failed to perform SSL handshake";
                break;

            case WebViewClient.ERROR_BAD_URL:
                errorMsg = "ERROR_BAD_URL : Malformed URL";
                break;

            case WebViewClient.ERROR_FILE:
                errorMsg = "ERROR_FILE : Generic file error";
                break;

            case WebViewClient.ERROR_FILE_NOT_FOUND:
                errorMsg = "ERROR_FILE_NOT_FOUND : File not found";
                break;

            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                errorMsg = "ERROR_TOO_MANY_REQUESTS : Too many requests during this load";
                break;
        }

        return errorMsg;
    }
}
