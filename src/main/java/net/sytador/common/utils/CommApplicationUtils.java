/*
 * Static helpers for app-wide state. setLocale rewrites the default Locale and the resources
 * configuration, removeSessionCookie clears WebView session cookies, and requestKillProcess closes
 * the app's activities and ends the process.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.webkit.CookieManager;

import java.util.Locale;

/**
 * CommApplication 공용 처리: 앱 언어 설정, 세션 쿠키 삭제, 앱 종료.
 */
public class CommApplicationUtils {

    private CommApplicationUtils() {
    }

    /**
     * 앱 언어 코드("en", "ko", "ja", "zh"(번체), "zh-cn"(간체), "id")로 앱의 Locale을 바꾼다.
     */
    public static void setLocale(Context context, String langCode) {
        Locale locale;
        // The two Chinese codes map to the simplified and traditional constants, and "id" maps to
        // language "in" with country ID. Any other code becomes a language-only Locale, and a null
        // code throws NullPointerException in that constructor.
        if ("zh-cn".equalsIgnoreCase(langCode)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("zh".equalsIgnoreCase(langCode)) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if ("id".equalsIgnoreCase(langCode)) {
            locale = new Locale("in", "ID");
        } else {
            locale = new Locale(langCode);
        }

        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void removeSessionCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // flush writes the cookie store to storage right away instead of waiting for the next
        // sync.
        cookieManager.removeSessionCookies(null);
        cookieManager.flush();
    }

    /**
     * 열린 화면을 모두 닫고 앱 프로세스를 종료한다.
     */
    public static void requestKillProcess(Activity activity) {
        activity.moveTaskToBack(true);
        activity.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
