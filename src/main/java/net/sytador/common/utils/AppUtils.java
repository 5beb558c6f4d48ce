/*
 * Static helpers for an Android shopping app, grouped into several jobs. They build the HTTP user
 * agent, which carries an encrypted device token, and they derive a device UUID that is saved in
 * preferences. They map locale to language codes, report network state and location, and post push
 * notifications in four layouts. They also inspect running tasks, clear caches and saved popup
 * state, and open URLs, store pages or other apps through intents. App-wide values come from the
 * static CommApplication.sApplicationInfo. Persisted state goes through the PreferenceManager
 * singletons, so getUUID saves a value on its first call that getCustomUserAgent later reuses. The
 * four notification builders all derive one id from the message sequence number, and that id
 * serves both as the notify id and as the PendingIntent request code.
 */
package net.sytador.common.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.push.TotalMessageHelper;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.managers.IntroImageManager;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsCacheHelper;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.crypto.CryptDES;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

public class AppUtils {

    /**
     * Log tag used by the notification builders below when they report the notification id they
     * posted.
     */
    public final static String TAG = "QstyleUtils";

    /**
     * The private constructor keeps this class a holder of static helpers, so it cannot be
     * instantiated from outside.
     */
    private AppUtils() {
    }

    /**
     * The string has the shape
     * deviceType_appName_versionName_versionCode(secret;model;release;lang_country;affiliate).
     * Version name and code stay empty when the package lookup fails. The lang part comes from
     * getLangCodeByDeviceSetting, while the country part is the raw locale country, which can be
     * empty when the locale has none.
     */
    public static String getCustomUserAgent(Context appContext) {
        String appVersionName = "";
        String appVersionCode = "";
        String appName = CommApplication.sApplicationInfo.getAppName();
        String userAgentDeviceType = CommApplication.sApplicationInfo.getDeviceType();
        String countryCode = appContext.getResources().getConfiguration().locale.getCountry();

        // If the package lookup fails, the stack trace is printed and the user agent is still
        // built, with empty version fields.
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            appVersionName = info.versionName;
            appVersionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // getUUID may write a new UUID to preferences on its first call, so building a user agent
        // can have that side effect. The version name is passed on because the cipher key and the
        // plaintext both depend on it.
        String secretCode = getSecretCode(appContext, getUUID(appContext), appVersionName);
        StringBuffer userAgent = new StringBuffer();
        userAgent.append(userAgentDeviceType);
        userAgent.append("_");
        userAgent.append(appName);
        userAgent.append("_");
        userAgent.append(appVersionName);
        userAgent.append("_");
        userAgent.append(appVersionCode);
        userAgent.append("(");
        userAgent.append(secretCode);
        userAgent.append(";");
        userAgent.append(Build.MODEL);
        userAgent.append(";");
        userAgent.append(android.os.Build.VERSION.RELEASE); //Android Version
        userAgent.append(";");
        userAgent.append(getLangCodeByDeviceSetting(appContext));
        userAgent.append("_");
        userAgent.append(countryCode); //현재 국가 code
        userAgent.append(";");
        userAgent.append(CommApplication.sApplicationInfo.getAffiliateCd());
        userAgent.append(")");

        return userAgent.toString();
    }

    /**
     * The result is "GMKTV2_" followed by the encoded text. The key is the app code joined with
     * the version name, and the plaintext adds the device key in front of that same app code and
     * version.
     */
    private static String getSecretCode(Context con, String devKey, String appVer) {
        final String prefix = "GMKTV2_";
        final String appCode = CommApplication.sApplicationInfo.getSytadorAppCode();
        String key = appCode + appVer;
        String encryptStr = "";

        // A key longer than eight characters is cut to its first eight. For example, an app code
        // of six characters plus version "1.2.3" makes eleven characters, and only the first eight
        // are kept.
        if (key.length() < 8) {

            int i = 1;
            while (8 - key.length() == i) {
                key += " ";
                i++;
            }
        } else if (key.length() > 8)
            key = key.substring(0, 8);

        // For a device key K, app code C and version 2.1, the plaintext is "K:::C2.1". The app
        // code is read again here instead of reusing appCode, which holds the same value.
        encryptStr = devKey + ":::" + CommApplication.sApplicationInfo.getSytadorAppCode() + appVer;
        try {
            // The encrypted text passes through sytadorUrlEncode before the prefix is added, so
            // the value placed in the user agent is the encoded form.
            encryptStr = CryptDES.encrypt(con, encryptStr, key);
            encryptStr = sytadorUrlEncode(encryptStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return prefix + encryptStr;
    }

    /**
     * Applies the eight String.replace calls one after another to the encrypted text, each turning
     * its first argument into a _g_N_ marker. getSecretCode is the only caller in this class.
     */
    private static String sytadorUrlEncode(String code) {

        return code.replace("/_g_/g", "_g_8_")
                .replace("///+/g", "_g_1_")
                .replace("/////g", "_g_2_")
                .replace("/=/g", "_g_3_")
                .replace("/&/g", "_g_4_")
                .replace("/</g", "_g_5_")
                .replace("/>/g", "_g_6_")
                .replace("/@/g", "_g_7_");
    }

    /**
     * Reads the version name through the application context held in CommApplication.sAppContext,
     * so callers need no Context of their own.
     */
    public static String getApplicationVersion() {
        PackageInfo info = null;
        try {
            info = CommApplication.sAppContext.getPackageManager().getPackageInfo(CommApplication.sAppContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info.versionName;
    }

    /**
     * Maps the device locale to a small set of codes. "zh" with country HK or TW stays "zh", and
     * "zh" with any other country, such as CN, becomes "zh-cn". "ja" and "ko" pass through
     * unchanged, "in" becomes "id", and every other language, for example "fr", falls back to
     * "en".
     */
    public static String getLangCodeByDeviceSetting(Context con) {

        String langCode = con.getResources().getConfiguration().locale.getLanguage();
        String ContryCode = con.getResources().getConfiguration().locale.getCountry();
        String returnCode = "en";
        // When the language is null, returnCode keeps its initial "en".
        if (langCode != null) {
            if (langCode.equals("zh")) {
                if (ContryCode != null) {
                    if (ContryCode.equals("HK") || ContryCode.equals("TW") || ContryCode.equals("HANT")) {
                        returnCode = langCode;
                    } else {
                        returnCode = langCode + "-cn";
                    }
                } else {
                    returnCode = langCode + "-cn";
                }
            } else if (langCode.equals("ja") || langCode.equals("ko")) {
                returnCode = langCode;
            } else if (langCode.equals("in")) {
                returnCode = "id";
            } else {
                returnCode = "en";
            }

        }
        // This info line is written on every call, so the log shows the raw language and country
        // behind each mapped code.
        Log.i("TEST", "Current Lang : " + langCode + ", Country Code : " + ContryCode);
        return returnCode;
    }

    /**
     * Unlike getLangCodeByDeviceSetting, this returns the raw language code with only one change:
     * "in" becomes "id". For example, "fr" stays "fr", and a null language gives "".
     */
    public static String getLangCode(Context con) {
        String langCode = con.getResources().getConfiguration().locale.getLanguage();
        langCode = langCode == null ? "" : langCode;
        if (langCode.equals("in"))
            langCode = "id";

        return langCode;
    }

    /**
     * The first call builds ANDROID_ID, then four underscores, then the IMEI, or the MAC address
     * when there is no IMEI, and saves the result in preferences. Every later call returns that
     * saved value, even if the device values change afterwards.
     */
    public static String getUUID(Context context) {
        String uuid = "";
        if (!TextUtils.isEmpty(PreferenceManager.getInstance(context).getUUID())) {
            uuid = PreferenceManager.getInstance(context).getUUID();
        } else {
            // A null ANDROID_ID is replaced with "", so the UUID still has its separator and
            // second part.
            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidID == null) {
                androidID = "";
            }
            String imei = getIMEI(context);
            String mac = getMacAddress(context);

            // The IMEI is preferred. The Wi-Fi MAC address is used only when getIMEI returns null
            // or "".
            if (imei == null || imei.equals("")) {
                uuid = String.format("%s____%s", androidID, mac);
            } else {
                uuid = String.format("%s____%s", androidID, imei);
            }
            PreferenceManager.getInstance(context).setUUID(uuid);
        }
        return uuid;
    }

    /**
     * Returns null when there is no telephony service, when the id is null or empty, or when any
     * exception is thrown, including a permission failure. The caller then falls back to the MAC
     * address.
     */
    private static String getIMEI(Context context) {

        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();

                if (deviceId != null && deviceId.length() >= 1) {
                    return deviceId;
                } else {
                    deviceId = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }

    /**
     * Returns null when the Wi-Fi service or its connection info is unavailable. Otherwise it
     * returns whatever address the connection info reports.
     */
    private static String getMacAddress(Context context) {
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMan != null) {
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            if (wifiInfo != null)
                return wifiInfo.getMacAddress();
        }

        return null;
    }

    /**
     * Wi-Fi is checked first, so a device connected to both reports "WiFi". Any connected mobile
     * network reports "3G" whatever its actual generation, and with neither connected the result
     * is "None".
     */
    public static String getNetworkState(Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        String network = "None";
        if (wifiInfo != null && wifiInfo.isConnected()) {
            network = "WiFi";
        } else if (mobileInfo != null && mobileInfo.isConnected()) {
            network = "3G";
        }

        return String.format("%s", network);
    }

    /**
     * StateListDrawable picks the first entry whose state set matches, so the order of addState
     * calls matters. When a view is both pressed and selected, drawableHigh wins because it was
     * added before drawableOver. A null argument leaves its state out, so that state then shows
     * nothing.
     */
    public static StateListDrawable getDrawableSelecter(Drawable drawableNormal, Drawable drawableHigh,
                                                        Drawable drawableOver) {
        StateListDrawable imageDraw = new StateListDrawable();
        if (drawableNormal != null) {
            // Negated attribute ids mean "this state must be absent", so this entry applies only
            // while the view is neither pressed nor selected.
            imageDraw.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected},
                    drawableNormal);
        }
        if (drawableHigh != null) {
            imageDraw.addState(new int[]{android.R.attr.state_pressed}, drawableHigh);
        }
        if (drawableOver != null) {
            imageDraw.addState(new int[]{android.R.attr.state_selected}, drawableOver);
        }

        return imageDraw;
    }

    /**
     * The two-state variant: a view that is selected but not pressed matches neither entry,
     * because the normal entry requires both states to be absent.
     */
    public static StateListDrawable getDrawableSelecter(Drawable drawableNormal, Drawable drawableHigh) {
        StateListDrawable imageDraw = new StateListDrawable();
        if (drawableNormal != null) {
            imageDraw.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected},
                    drawableNormal);
        }
        if (drawableHigh != null) {
            imageDraw.addState(new int[]{android.R.attr.state_pressed}, drawableHigh);
        }

        return imageDraw;
    }

    /**
     * Uses the existence of ApplicationInfo as the install test. NameNotFoundException is
     * swallowed and turned into false.
     */
    public static boolean isInstalledApplication(Context context, String packName) {
        PackageManager packageManager = context.getPackageManager();
        boolean retValue = false;

        try {
            packageManager.getApplicationInfo(packName, PackageManager.GET_META_DATA);
            retValue = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return retValue;
    }

    /**
     * If the package is installed, its launcher intent is started. Otherwise the call goes to
     * movePlayStoreForQShoppingAppDownload, whose boolean result is ignored here.
     */
    public static void moveToOtherApplication(Context context, String packName) {
        if (isInstalledApplication(context, packName)) {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(packName);
            context.startActivity(i);
        } else {
            movePlayStoreForQShoppingAppDownload(context, packName);
        }
    }

    private static void moveToMarketForAppDownload(Context context, String packName) {
        String marketUrl = "market://details?id=" + packName;
        Uri uri = Uri.parse(marketUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean movePlayStoreForQShoppingAppDownload(Context context, String packName) {
        boolean ret = false;
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            moveToMarketForAppDownload(context, packName);
            ret = true;
        } else {
            // Each web fallback joins the site base URL and a fixed path with "/" through
            // String.format.
            if (packName.equals("net.sytador.shopping.cn.nonepush")) {
                String url = String.format("%s/%s", CommApplication.sApplicationInfo.getWebSiteUrl(),
                        "gmkt.inc/Mobile/Special/Special.aspx?sid=3186");
                moveToWebBrowser(context, url);
                ret = true;
            } else if (packName.equals("com.m18.mobile.android")) {
                String url = String.format("%s/%s", CommApplication.sApplicationInfo.getWebSiteUrl(),
                        "gmkt.inc/Mobile/Special/Special.aspx?sid=3185");
                moveToWebBrowser(context, url);
                ret = true;
            } else if (packName.equals("net.sytador.qpost")) {
                String url = String.format("%s/%s", CommApplication.sApplicationInfo.getWebSiteUrl(),
                        "gmkt.inc/Mobile/qtalk/qtalk.aspx");
                moveToWebBrowser(context, url);
                ret = true;
            } else if (isBlackBerryApp()) {
                // The URL is built from getBlackBerryAppId and opened through the same ACTION_VIEW
                // path as web pages.
                String url = "appworld://" + "content/" + CommApplication.sApplicationInfo.getBlackBerryAppId();
                moveToWebBrowser(context, url);
                ret = true;
            }
        }

        return ret;
    }

    /**
     * True only for the app codes B001 and B004. An empty or null code gives false.
     */
    public static boolean isBlackBerryApp() {
        String appCode = CommApplication.sApplicationInfo.getSytadorAppCode();

        if (!TextUtils.isEmpty(appCode)
                && (appCode.equals("B001") || appCode
                .equals("B004")))
            return true;

        return false;
    }

    /**
     * No check is made that an activity can handle the URI, so an unhandled scheme makes
     * startActivity throw. canOpenIntent can be used beforehand.
     */
    public static void moveToWebBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears the image cache, the WebView cache and databases, content versions, the saved intro
     * image and screenshot caches, event popup settings and page logs. A WebView is constructed
     * here, so this must run on the main thread.
     */
    public static void clearApplicationCache(Context context) {

        // 이미지 캐시 삭제
        ContentsCacheHelper.INSTANCE.clearCache();

        // 웹뷰 캐시 삭제
        WebView webview = new WebView(context);
        // The temporary WebView is created only to call clearCache(true), which also removes disk
        // files. It is destroyed after the two database deletions.
        webview.clearCache(true);

        // 웹뷰 데이터 삭제
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        webview.destroy();

        // Resetting content versions makes later version comparisons in ContentsManager treat
        // local content as not current.
        ContentsManager.getInstance().clearContentsVersion();

        // Last-login values are blanked only when no login info is stored, so a signed-in user
        // keeps them.
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(context).getLoginInfoValue();
        if (loginInfo == null) {
            PreferenceLoginManager.getInstance(context).setLastLoginValues("", false);
        }

        // Each popup key is overwritten with "" rather than removed, and the "do not show again"
        // time is set to 0, so the next event popup check starts from a clean state.
        String emptyStr = "";
        PreferenceManager.getInstance(context).setEventPopupDoNotShowAgainMills(0);
        PreferenceManager.getInstance(context).setEventPopupInfo("evetnUrl", emptyStr);
        PreferenceManager.getInstance(context).setEventPopupInfo("eventStartDate", emptyStr);
        PreferenceManager.getInstance(context).setEventPopupInfo("eventBannerImageUrl",
                emptyStr);
        PreferenceManager.getInstance(context).setEventPopupInfo(
                "eventDoNotShowAgainDefaultHour", emptyStr);
        PreferenceManager.getInstance(context).setEventPopupInfo("eventCloseButtonStyle",
                emptyStr);
        PreferenceManager.getInstance(context).setEventPopupInfo("eventType", emptyStr);
        PreferenceManager.getInstance(context).setEventPopupInfo("eventAppDownloadWeekCheck",
                emptyStr);

        PageLogPreference.getInstance(context).clearDatas();

        // Both main popup delays are set to 0 hours, so neither delay holds back the main popup
        // after a cache clear.
        PreferenceManager.getInstance(context).setMainPopupDelayHourAPI(0);
        PreferenceManager.getInstance(context).setMainPopupDelayHourContents(0);
        IntroImageManager.getInstance(context).deleteIntroContents();
        ScreenShotManager.getInstance(context).clearCache();
    }

    /**
     * Buckets an average point value into 0 to 5 stars. For example, 0 or any negative value gives
     * 0, 10 gives 1, 35 gives 3, 99 gives 4 and 100 gives 5.
     */
    public static int getGoodsAvgPointToStarCount(int goodsAvgPoint) {

        if (goodsAvgPoint <= 0)
            return 0;
        else if (goodsAvgPoint <= 10)
            return 1;
        else if (goodsAvgPoint <= 20)
            return 2;
        else if (goodsAvgPoint <= 50)
            return 3;
        else if (goodsAvgPoint <= 99)
            return 4;
        else
            return 5;
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates. For example, 10.3
     * dip at density 2.0 is 20.6 and becomes 20 px.
     */
    public static int dipToPx(Context con, float number) {

        int num = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, con.getResources().getDisplayMetrics()));
        return num;
    }

    /**
     * Returns "latitude/longitude" formatted with %f, so six decimal places. It gives
     * "0.000000/0.000000" when no last-known location is available.
     */
    public static String getLocationInfo(Context con) {
        double myLatitude = 0.0;
        double myLongitude = 0.0;

        LocationManager locManager = (LocationManager) con.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);

        // Only enabled providers are considered, so getBestProvider may return null. The exception
        // thrown for a null provider, or for a missing permission, is caught below and the result
        // stays 0/0.
        String provider = locManager.getBestProvider(criteria, true);
        Location location = null;
        try {
            location = locManager.getLastKnownLocation(provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (location != null) {
            myLatitude = location.getLatitude();
            myLongitude = location.getLongitude();
        }
        return String.format("%f/%f", myLatitude, myLongitude);
    }

    /**
     * Posts a BigTextStyle notification with the app icon. The id comes from
     * getNotificationIdBySeqNm, so a later message whose sequence number ends in the same four
     * digits replaces this one.
     */
    public static void setNotificationInfoDefault(Context con, TotalMessageHelper.MessageData msgData, Intent intent) {

        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
        notiStyle.setBigContentTitle(msgData.title);
        // The summary line shows the app name, while the big text repeats the message content.
        notiStyle.setSummaryText(con.getString(R.string.app_name));
        notiStyle.bigText(msgData.content);

        // Only on API 19, any existing PendingIntent with this request code is cancelled first, so
        // the next call creates a new one instead of updating the extras of the old one.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
            getNotificationPedingIntent(con, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent).cancel();
        PendingIntent pendingIntent = getNotificationPedingIntent(con, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(con).setAutoCancel(true)
                .setSmallIcon(msgData.iconResourceId).setTicker(msgData.content).setContentTitle(msgData.title)
                .setContentText(msgData.content).setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(notiStyle);

        // The accent color exists only from API 21, and one package name gets its own color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (con.getPackageName().equals("com.m18.mobile.android")) {
                builder.setColor(Color.parseColor("#ef3b75"));
            } else {
                builder.setColor(Color.parseColor("#ff3f47"));
            }
        }

        Bitmap icon = BitmapFactory.decodeResource(con.getResources(), R.drawable.shopping_icon);
        builder.setLargeIcon(icon);

        // Defaults are limited to vibration so that the explicit default notification sound set
        // next is used.
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
        // Build.VERSION.SDK is a string, so it is parsed here. Below API 14, a raw Notification is
        // built instead of the compat builder, with DEFAULT_ALL sound, vibration and lights.
        int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        if (sdkVersion < 14) {
            Notification notification = new Notification(msgData.iconResourceId, msgData.content,
                    System.currentTimeMillis());
            notification.contentIntent = pendingIntent;
            notification.setLatestEventInfo(con, msgData.title, msgData.content, pendingIntent);
            notification.defaults = Notification.DEFAULT_ALL;

            // API 16이상에서만 적용가능
            try {
                notification.priority = Notification.PRIORITY_MAX;
            } catch (NoSuchFieldError e) {
                e.printStackTrace();
                Logger.getInstance().log(false, false, Log.ERROR, "NoSuchFieldError", "Notification", e.getMessage());
            }

            notificationManager.notify(AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), notification);
        } else {
            notificationManager.notify(AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), builder.build());
        }
        Log.d(TAG, "Setting Notification Default : " + AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo));
    }

    /**
     * Posts a notification with the custom comm_push_noti layout. It fills title, message, app
     * icon and an optional time. It applies color overrides from the message, and shows smallImage
     * both in the layout and as the large icon when it is given.
     */
    public static void setNotificationInfoNormal(Context con, TotalMessageHelper.MessageData msgData, Intent intent,
                                                 Bitmap smallImage) {

        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
        notiStyle.setBigContentTitle(msgData.title);
        notiStyle.setSummaryText(con.getString(R.string.app_name));
        notiStyle.bigText(msgData.content);

        // This RemoteViews is passed to setContent and then filled in below. That works because
        // the builder keeps the same object until build() is called.
        RemoteViews remoteViews = new RemoteViews(con.getPackageName(), R.layout.comm_push_noti);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
            getNotificationPedingIntent(con, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent).cancel();
        PendingIntent pendingIntent = getNotificationPedingIntent(con, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(con).setAutoCancel(true)
                .setSmallIcon(msgData.iconResourceId).setTicker(msgData.content).setContentTitle(msgData.title)
                .setContentText(msgData.content).setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(notiStyle).setContent(remoteViews);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (con.getPackageName().equals("com.m18.mobile.android")) {
                builder.setColor(Color.parseColor("#ef3b75"));
            } else {
                builder.setColor(Color.parseColor("#ff3f47"));
            }
        }

        remoteViews.setTextViewText(R.id.push_title, msgData.title);
        remoteViews.setTextViewText(R.id.push_message, msgData.content);

        Bitmap icon = BitmapFactory.decodeResource(con.getResources(), R.drawable.shopping_icon);
        remoteViews.setImageViewBitmap(R.id.push_icon, icon);

        // The time is the posting time, not the send time. Calendar.MONTH is zero-based, hence the
        // +1, so March 5 at 09:07 shows as "3/5 09:07".
        if (PreferenceManager.getInstance(con).isPushDateShow()) {
            Calendar cal = Calendar.getInstance();

            remoteViews.setTextViewText(
                    R.id.push_time,
                    String.format("%s/%s %02d:%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                            cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
        }

        // The colors come from the message and may lack the "#", which sharpChack adds. An invalid
        // color makes parseColor throw IllegalArgumentException, which is caught. Colors applied
        // before the bad one stay set, and the ones after it are skipped.
        try {
            if (!TextUtils.isEmpty(msgData.titleColor))
                remoteViews.setTextColor(R.id.push_title, Color.parseColor(sharpChack(msgData.titleColor)));
            if (!TextUtils.isEmpty(msgData.contentsColor))
                remoteViews.setTextColor(R.id.push_message, Color.parseColor(sharpChack(msgData.contentsColor)));
            if (!TextUtils.isEmpty(msgData.backColor))
                remoteViews.setInt(R.id.push_noti_background, "setBackgroundColor",
                        Color.parseColor(sharpChack(msgData.backColor)));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        //큰아이콘 설정
        if (null != smallImage) {
            // The view starts out hidden in the layout and is made visible only when an image is
            // given. Without an image the large icon falls back to the app icon.
            remoteViews.setViewVisibility(R.id.push_small_image, View.VISIBLE);
            remoteViews.setImageViewBitmap(R.id.push_small_image, smallImage);

            builder.setLargeIcon(smallImage);
        } else {
            builder.setLargeIcon(icon);
        }

        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);

        // The legacy path attaches the custom layout as contentView before setLatestEventInfo.
        int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        if (sdkVersion < 14) {

            Notification notification = new Notification(msgData.iconResourceId, msgData.content,
                    System.currentTimeMillis());
            notification.contentView = remoteViews;
            notification.contentIntent = pendingIntent;
            notification.setLatestEventInfo(con, msgData.title, msgData.content, pendingIntent);
            notification.defaults = Notification.DEFAULT_ALL;
            notificationManager.notify(AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), notification);
        } else {
            notificationManager.notify(AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), builder.build());
        }

        Log.d(TAG, "Setting NotificationType Normal : " + AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo));
    }

    /**
     * Posts a BigPictureStyle notification. The collapsed form uses the comm_push_noti layout, and
     * the expanded form shows fullImage, with the message content as summary text. Unlike the
     * other builders, this one writes no debug log line.
     */
    public static void setNotificationInfoExpandable(Context con, TotalMessageHelper.MessageData msgData, Intent intent,
                                                     Bitmap fullImage) {

        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
        notiStyle.setBigContentTitle(msgData.title);
        notiStyle.setSummaryText(msgData.content);
        notiStyle.bigPicture(fullImage);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
            getNotificationPedingIntent(con, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent).cancel();

        PendingIntent pendingIntent =
                getNotificationPedingIntent(con, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent);

        RemoteViews remoteViews = new RemoteViews(con.getPackageName(), R.layout.comm_push_noti);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(con).setAutoCancel(true)
                .setSmallIcon(msgData.iconResourceId).setTicker(msgData.content).setContentTitle(msgData.title)
                .setContentText(msgData.content).setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_MAX)
                .setContent(remoteViews).setStyle(notiStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (con.getPackageName().equals("com.m18.mobile.android")) {
                builder.setColor(Color.parseColor("#ef3b75"));
            } else {
                builder.setColor(Color.parseColor("#ff3f47"));
            }
        }

        remoteViews.setTextViewText(R.id.push_title, msgData.title);
        remoteViews.setTextViewText(R.id.push_message, msgData.content);
        // When fullImage is given it also appears in the small image slot of the collapsed layout.
        // The large icon always stays the app icon.
        if (null != fullImage) {
            remoteViews.setViewVisibility(R.id.push_small_image, View.VISIBLE);
            remoteViews.setImageViewBitmap(R.id.push_small_image, fullImage);
        }

        Bitmap icon = BitmapFactory.decodeResource(con.getResources(), R.drawable.shopping_icon);

        remoteViews.setImageViewBitmap(R.id.push_icon, icon);
        // 큰 아이콘 설정
        builder.setLargeIcon(icon);

        if (PreferenceManager.getInstance(con).isPushDateShow()) {
            Calendar cal = Calendar.getInstance();

            remoteViews.setTextViewText(
                    R.id.push_time,
                    String.format("%s/%s %02d:%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                            cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
        }

        try {
            if (!TextUtils.isEmpty(msgData.titleColor))
                remoteViews.setTextColor(R.id.push_title, Color.parseColor(sharpChack(msgData.titleColor)));
            if (!TextUtils.isEmpty(msgData.contentsColor))
                remoteViews.setTextColor(R.id.push_message, Color.parseColor(sharpChack(msgData.contentsColor)));
            if (!TextUtils.isEmpty(msgData.backColor))
                remoteViews.setInt(R.id.push_noti_background, "setBackgroundColor",
                        Color.parseColor(sharpChack(msgData.backColor)));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);

        int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        // The legacy path below API 14 does not attach the custom layout here.
        if (sdkVersion < 14) {

            Notification notification = new Notification(msgData.iconResourceId, msgData.content,
                    System.currentTimeMillis());
            notification.contentIntent = pendingIntent;
            notification.defaults = Notification.DEFAULT_ALL;
            notification.setLatestEventInfo(con, msgData.title, msgData.content, pendingIntent);
            notificationManager.notify(AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), notification);
        } else {
            notificationManager.notify(AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), builder.build());
        }
    }

    /**
     * Prepends "#" when the text has none anywhere, so "ff3f47" becomes "#ff3f47" and "#ff3f47" is
     * unchanged. A null argument would throw, which is why each caller checks TextUtils.isEmpty
     * first.
     */
    public static String sharpChack(String colorText) {
        final String sharp = "#";
        if (!colorText.contains(sharp)) {
            colorText = sharp + colorText;
        }

        return colorText;
    }

    /**
     * Posts a notification whose whole body is the comm_push_noti_fullimage layout showing
     * fullImage. The builder gets no content title, text, accent color or large icon, only a
     * ticker and the custom view.
     */
    public static void setNotificationInfoFullImage(Context con, TotalMessageHelper.MessageData msgData,
                                                    Intent intent, Bitmap fullImage) {

        RemoteViews remoteViews = new RemoteViews(con.getPackageName(), R.layout.comm_push_noti_fullimage);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
            getNotificationPedingIntent(con, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent).cancel();
        PendingIntent pendingIntent = getNotificationPedingIntent(con, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(con).setAutoCancel(true)
                .setSmallIcon(msgData.iconResourceId).setTicker(msgData.content)
                .setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_MAX)
                .setContent(remoteViews);

        remoteViews.setImageViewBitmap(R.id.comm_push_noti_type3_image, fullImage);

        if (PreferenceManager.getInstance(con).isPushDateShow()) {
            Calendar cal = Calendar.getInstance();

            // The same month/day hour:minute format as the other layouts, written to the time view
            // of this layout.
            remoteViews.setTextViewText(
                    R.id.push_time_type3,
                    String.format("%s/%s %02d:%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                            cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
        }

        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);

        int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        if (sdkVersion < 14) {

            Notification notification = new Notification(msgData.iconResourceId, msgData.content,
                    System.currentTimeMillis());
            notification.contentView = remoteViews;
            notification.contentIntent = pendingIntent;
            notification.defaults = Notification.DEFAULT_ALL;
            notification.setLatestEventInfo(con, msgData.title, msgData.content, pendingIntent);
            notificationManager.notify(AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), notification);
        } else {
            notificationManager.notify(AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), builder.build());
        }

        Log.d(TAG, "Setting NotificationType Full Image : " + AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo));
    }

    /**
     * TaskStackBuilder adds the parent activities declared for PushRelayActivity and then the
     * given intent, so Back from the opened screen walks that parent chain. The request code keeps
     * PendingIntents of different notifications apart, and FLAG_UPDATE_CURRENT replaces the extras
     * of an existing one with the same code.
     */
    private static PendingIntent getNotificationPedingIntent(Context con, int messageSeqNo, Intent intent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(con);
        stackBuilder.addParentStack(PushRelayActivity.class);
        stackBuilder.addNextIntent(intent);
        return stackBuilder.getPendingIntent(messageSeqNo, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Reports the interactive state from PowerManager.isScreenOn. The power service is assumed to
     * be present.
     */
    public static boolean isScreenON(Context con) {
        PowerManager pm = (PowerManager) con.getSystemService(Context.POWER_SERVICE);

        return pm.isScreenOn();
    }

    /**
     * Looks only at the first running task. It matches when the top activity class name contains
     * className anywhere and the package is this app's. For example, "Main" matches
     * "x.y.MainActivity".
     */
    public static boolean isTopRunningActivity(Context con, String className) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) con.getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info;

        info = activityManager.getRunningTasks(1);

        for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
            if (runningTaskInfo.topActivity.getClassName().indexOf(className) != -1
                    && runningTaskInfo.topActivity.getPackageName().equals(con.getPackageName())) {
                result = true;

                break;
            } else {
                result = false;
            }
        }

        return result;
    }

    public static boolean isBaseActivityRunning(Context con, String packageName, String className) {
        // Scans up to 100 running tasks and needs an exact match on both the package and the class
        // of the task's base activity.
        List<ActivityManager.RunningTaskInfo> info = ((ActivityManager) con.getSystemService(Activity.ACTIVITY_SERVICE))
                .getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
            if (runningTaskInfo.baseActivity.getPackageName().equals(packageName)
                    && runningTaskInfo.baseActivity.getClassName().equals(className)) {

                return true;
            }
        }
        return false;
    }

    public static boolean isTopActivityRunning(Context con, String packageName, String className) {
        // Takes the package from baseActivity but the class from topActivity. It is true when some
        // task rooted in packageName currently shows className on top.
        List<ActivityManager.RunningTaskInfo> info = ((ActivityManager) con.getSystemService(Activity.ACTIVITY_SERVICE))
                .getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
            if (runningTaskInfo.baseActivity.getPackageName().equals(packageName)
                    && runningTaskInfo.topActivity.getClassName().equals(className)) {

                return true;
            }
        }
        return false;
    }

    public static boolean isAppBroughtToBackground(Context con) {
        ActivityManager activityManager = (ActivityManager) con.getSystemService(Activity.ACTIVITY_SERVICE);
        // True only when the first task's top activity belongs to another package. An empty task
        // list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(con.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static void showCustomToast(Context con, int iconResID, String title, String text,
                                       int gravityType, int duration) {

        // Builds a toast from the qstyle_push_alert_toast layout. The icon is set as the view
        // background, and the toast sits at the given gravity with a vertical offset of 75 px.
        Toast toast = new Toast(con);

        final View view = View.inflate(con, R.layout.qstyle_push_alert_toast, null);

        final TextView titleTextView = (TextView) view.findViewById(R.id.push_toast_title_text_view);
        final TextView contentTextView = (TextView) view.findViewById(R.id.push_alert_content_text_view);
        final ImageView iconImageView = (ImageView) view.findViewById(R.id.push_toast_app_logo_image_view);

        titleTextView.setText(title);
        contentTextView.setText(text);
        iconImageView.setBackgroundResource(iconResID);

        toast.setView(view);
        toast.setGravity(gravityType, 0, 75);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Cancels every notification this app has posted, whatever id it was given.
     */
    public static void clearAllNotification(Context con) {

        NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * The id should be the one produced by getNotificationIdBySeqNm, or the notification posted
     * earlier is not found.
     */
    public static void clearNofitication(Context con, int clearC2DMSeqID) {

        NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(clearC2DMSeqID);
    }

    // 앱이 백그라운드 상태에 있는지 체크
    public static boolean isBackgroundState(Context con) {
        // Starts true, so an empty task list counts as background. This is the opposite of
        // isAppBroughtToBackground, which returns false in that case.
        boolean result = true;
        ActivityManager activityManager = (ActivityManager) con.getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info;

        info = activityManager.getRunningTasks(1);

        for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
            if (runningTaskInfo.topActivity.getPackageName().equals(con.getPackageName())) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Returns a JSON object with hp_no, formatted as "+<country>-<number>", and enc_hp_no, the GMT
     * time plus "::" plus hp_no encrypted by CryptDES. Both fields are "" when the SIM number or
     * the SIM country code is unknown.
     */
    public static String getSimHpNoJson(Context con) {
        TelephonyManager manager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNum = manager.getLine1Number();
        if (!TextUtils.isEmpty(phoneNum)) {
            // A "+65" prefix is stripped with no leading 0 added, so "+6581234567" becomes
            // "81234567". Other "+" numbers lose the calling code of the SIM country and gain a
            // leading 0, so "+447700900123" on a "gb" SIM becomes "07700900123".
            if (phoneNum.startsWith("+65")) {
                phoneNum = phoneNum.substring(3, phoneNum.length());
            } else if (phoneNum.charAt(0) == '+') {
                int simCountryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(manager.getSimCountryIso().toUpperCase());
                phoneNum = phoneNum.substring(1 + String.valueOf(simCountryCode).length(), phoneNum.length());
                phoneNum = "0" + phoneNum;
            }
        }
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // getCountryCodeForRegion returns 0 for an unknown or empty region, and that 0 selects the
        // empty-field branch below.
        int countryCode = phoneUtil.getCountryCodeForRegion(manager.getSimCountryIso().toUpperCase());

        CommJsonObject jsonObj = new CommJsonObject();

        if (countryCode != 0 && !TextUtils.isEmpty(phoneNum)) {

            String hp_no = "+" + countryCode + "-" + phoneNum;

            // The timestamp pattern is yyyy-MM-dd HH:mm:ss in GMT, placed in front of the number
            // and separated from it by "::".
            String enc_hp_no = getGMTTime("yyyy-MM-dd HH:mm:ss") + "::" + hp_no;

            try {
                enc_hp_no = CryptDES.encrypt(con, enc_hp_no);
            } catch (Exception e) {
                e.printStackTrace();
            }

            jsonObj.insert("hp_no", hp_no);
            jsonObj.insert("enc_hp_no", enc_hp_no);
        } else {
            jsonObj.insert("hp_no", "");
            jsonObj.insert("enc_hp_no", "");
        }

        return jsonObj.toString();
    }

    /**
     * Formats the current instant in the GMT zone with the default locale's symbols. A fresh
     * formatter is made on each call, so concurrent callers share no SimpleDateFormat.
     */
    private static String getGMTTime(String pattern) {
        Date today = new Date();
        SimpleDateFormat gmtFormatter = null;
        gmtFormatter = new SimpleDateFormat(pattern);
        gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String todayStr = gmtFormatter.format(today);

        return todayStr;
    }

    /**
     * Reads a content file and parses it with Gson into classType. Returns null when filePath is
     * empty or when any step fails.
     */
    public static <T> T getParsingContents(Context con, Class<T> classType, String filePath, String contentsName) {
        T parsingContents = null;

        if (!TextUtils.isEmpty(filePath)) {
            try {
                String rawString = ContentsUtils.readContentsFile(con, filePath);
                Gson gson = new Gson();

                parsingContents = gson.fromJson(rawString, classType);
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
                // Only a JSON syntax failure resets the stored version of contentsName to "0".
                // Other exceptions leave the version unchanged and only return null.
                ContentsManager.getInstance().setLocalVersion(contentsName, "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return parsingContents;
    }

    /**
     * 기준 사이즈(720x1280)와 실제 디바이스 사이즈의 비율을 구한다. 가로, 세로 비율을 비교해서 작은 것을 가져온다.
     */
    public static float getScaleFactor(Context con) {
        // 기준 사이즈
        final float dpWidth = 720f;
        final float dpHeight = 1280f;
        // 실제 디바이스 사이즈
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) (con)).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Both ratios are taken against the 720x1280 reference and the smaller one is returned.
        // For example, 1080x1800 gives 1.5 and 1.40625, so the result is 1.40625. The context must
        // be an Activity because of the cast above.
        final float scaleWidth = displayMetrics.widthPixels / dpWidth;
        final float scaleHeight = displayMetrics.heightPixels / dpHeight;

        return scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
    }

    /**
     * 디바이스의 scaledDensity가 기준값(2.0)과 같은지 확인한다.
     */
    public static boolean compareDensity(Context con) {
        // 기준 도트피치
        final float dpDensity = 2.0f;
        // 실제 디바이스 사이즈
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) (con)).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // An exact float comparison, so a scaledDensity of 2.0 changed by a font-scale setting,
        // such as 2.2, returns false.
        return displayMetrics.scaledDensity == dpDensity;
    }

    /**
     * Scales both sides by the factor and truncates, so a 100x50 bitmap at 1.5 becomes 150x75. A
     * factor that truncates either side to 0 makes createScaledBitmap throw
     * IllegalArgumentException.
     */
    public static Drawable getScaledDrawable(Context con, Bitmap bitmap, float scaleFactor) {
        if (bitmap == null)
            return null;

        int imageWidth = (int) (bitmap.getWidth() * scaleFactor);
        int imageHeight = (int) (bitmap.getHeight() * scaleFactor);

        Drawable drawable_resize = new BitmapDrawable(con.getResources(), Bitmap.createScaledBitmap(bitmap, imageWidth,
                imageHeight, true));

        return drawable_resize;
    }

    /**
     * Returns null when colorNormal is empty. An empty colorPressd falls back to colorNormal, and
     * an invalid color string makes parseColor throw IllegalArgumentException.
     */
    public static ColorStateList getColorSelector(String colorNormal, String colorPressd) {
        ColorStateList list = null;
        if (TextUtils.isEmpty(colorNormal)) {
            return list;
        }
        if (TextUtils.isEmpty(colorPressd)) {
            colorPressd = colorNormal;
        }

        // The empty state array matches any state, so it must stay the last entry or the pressed
        // entry would never be reached.
        int[][] state = {{android.R.attr.state_pressed}, new int[0]};
        int[] color = {Color.parseColor(colorNormal), Color.parseColor(colorPressd)};
        list = new ColorStateList(state, color);
        return list;
    }

    /**
     * Compares dot-separated numeric parts, treating missing or empty parts as 0. For example,
     * "1.10" against "1.9" gives 1, and "1.0" against "1" gives 0. A non-numeric part makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = (i < pa.length && !TextUtils.isEmpty(pa[i])) ? Integer.parseInt(pa[i]) : 0;
            int vb = (i < pb.length && !TextUtils.isEmpty(pb[i])) ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Uses the last four digits of an all-digit sequence number longer than four characters. For
     * example, "98760042" gives 42, while "1234", "" or "12a45" give 0. Sequence numbers with the
     * same last four digits share an id.
     */
    public static int getNotificationIdBySeqNm(String sn) {
        int notificationId = 0;

        if (!TextUtils.isEmpty(sn) && sn.length() > 4 && TextUtils.isDigitsOnly(sn)) {
            String notificationIdString = sn.substring(sn.length() - 4, sn.length());
            notificationId = Integer.parseInt(notificationIdString);
        }

        return notificationId;
    }

    /**
     * ms 시간을 strFormat형식의 스트링으로 변환
     */
    public static String getMsTimeString(long msTime, String strFormat) {
        // The time is formatted in the device's default time zone, unlike getGMTTime, which uses
        // GMT.
        Date newDate = new Date(msTime);
        SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
        String retTime = formatter.format(newDate);

        return retTime;
    }

    /**
     * The intent carries only the data URI, with no action or category. It returns true when at
     * least one activity resolves for it.
     */
    public static boolean canOpenIntent(Context context, String uri) {
        boolean canOpenUrl = false;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        List<ResolveInfo> resolvedActivities = packageManager.queryIntentActivities(intent, 0);
        if (resolvedActivities.size() > 0) {
            canOpenUrl = true;
        }
        return canOpenUrl;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void copyClipboard(Context con, String text) {
        // Below API 11 only the text-based clipboard exists. From API 11 the content
        // ClipboardManager stores a plain-text ClipData labelled "Copied Text".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    public static String getGoogleEmail(Context con) {
        String email = null;
        Account[] accounts = AccountManager.get(con).getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            String[] parts = possibleEmails.get(0).split("@");

            if (parts.length > 0 && parts[0] != null)
                email = parts[0];
        }

        return email;
    }

    /**
     * Maps each known package name to its own short scheme string and any other package to "".
     * getWebBrowserUrlWithParams builds its inflow_referer value from this string.
     */
    public static String getSchemeString(Context context) {
        return context.getPackageName().equals("net.sytador.shopping.sg") ? "qoo10sg"
                : context.getPackageName().equals("net.sytador.shopping.jp") ? "qoo10jp"
                : context.getPackageName().equals("net.sytador.shopping.id") ? "qoo10id"
                : context.getPackageName().equals("net.sytador.shopping.my") ? "qoo10my"
                : (context.getPackageName().equals("net.sytador.shopping.hub")) ? "qoo10hub"
                : (context.getPackageName().equals("net.sytador.shopping.cn.nonepush")) ? "qoo10cn"
                : (context.getPackageName().equals("net.sytador.shopping.hk")) ? "qoo10hk"
                : (context.getPackageName().equals("com.m18.mobile.android")) ? "m18" : "";
    }

    /**
     * 중국 , 홍콩 앱인지 체크
     */
    public static boolean getPackageCNorHK(Context context) {
        // A null context gives false rather than throwing.
        if (context == null)
            return false;
        return context.getPackageName().equals("net.sytador.shopping.cn.nonepush")
                || context.getPackageName().equals("net.sytador.shopping.hk");
    }

    // 인텐트 액션뷰로 호출, 웹 URL이면 현재사용중인 앱에 따라 inflow_referer 파라미터를 붙여서 호출
    public static void sendIntentActionView(Context con, String url) {
        // Web URLs get the inflow_referer parameter through getWebBrowserUrlWithParams. Other
        // schemes go out unchanged, and the new-task flag lets this run from a non-Activity
        // context.
        UriChecker checker = new UriChecker(url);
        boolean isWebProtocol = checker.isWebProtocol();

        String targetUrl = isWebProtocol ? getWebBrowserUrlWithParams(con, url) : url;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(targetUrl);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(intent);
    }

    public static String getWebBrowserUrlWithParams(Context con, String webURL) {
        if (!TextUtils.isEmpty(webURL)) {

            UriHelper uriHelper = new UriHelper(webURL);
            uriHelper.addParameter("inflow_referer", "http://" + AppUtils.getSchemeString(con), true);

            return uriHelper.getUri().toString();
        }

        return "";
    }

    /**
     * Rebuilds a Searches.SearchHistory from the query parameters of a URI. It returns null when
     * the URI is empty or has no parameters.
     */
    public static Searches.SearchHistory getSearchRestoreData(String uri) {
        Searches.SearchHistory search = null;

        if (!TextUtils.isEmpty(uri)) {
            UriHelper uriHelper = new UriHelper(uri);
            if (!TextUtils.isEmpty(uriHelper.getParametersString())) {
                // There are four code and name slots, the group followed by three category levels,
                // and three keyword slots. Each is filled from its own parameter.
                String[] codes = new String[4];
                String[] names = new String[4];
                String[] keywords = new String[3];

                //code
                codes[0] = safety(uriHelper.getParamterValue("group_code", ""));
                codes[1] = safety(uriHelper.getParamterValue("gdlc_cd", ""));
                codes[2] = safety(uriHelper.getParamterValue("gdmc_cd", ""));
                codes[3] = safety(uriHelper.getParamterValue("gdsc_cd", ""));

                //name
                names[0] = safety(uriHelper.getParamterValue("group_nm", ""));
                names[1] = safety(uriHelper.getParamterValue("gdlc_nm", ""));
                names[2] = safety(uriHelper.getParamterValue("gdmc_nm", ""));
                names[3] = safety(uriHelper.getParamterValue("gdsc_nm", ""));

                keywords[0] = safety(uriHelper.getParamterValue("keyword1", ""));
                keywords[1] = safety(uriHelper.getParamterValue("keyword2", ""));
                keywords[2] = safety(uriHelper.getParamterValue("keyword3", ""));

                // Missing parameters default to "", except partialMatchOnOff, which defaults to
                // "on", and sortType, which defaults to "1". The sixth argument is always "".
                search = new Searches.SearchHistory(
                        safety(uriHelper.getParamterValue("brand_no", ""))
                        , safety(uriHelper.getParamterValue("search_str", ""))
                        , safety(uriHelper.getParamterValue("filterDelivery", ""))
                        , safety(uriHelper.getParamterValue("minPrice", ""))
                        , safety(uriHelper.getParamterValue("maxPrice", ""))
                        , ""
                        , safety(uriHelper.getParamterValue("partialMatchOnOff", "on"))
                        , codes
                        , names
                        , safety(uriHelper.getParamterValue("globalYN", ""))
                        , safety(uriHelper.getParamterValue("shipTo", ""))
                        , safety(uriHelper.getParamterValue("imageUrl", ""))
                        , keywords
                        , safety(uriHelper.getParamterValue("sortType", "1"))
                );

                // imagePV is not a constructor argument, so it is set after construction.
                String imagePV = safety(uriHelper.getParamterValue("imagePV", ""));
                search.setImagePV(imagePV);
            }
        }

        return search;
    }


    /**
     * Turns the literal text "null", as it can appear in a URL parameter, into "". A real null
     * reference is returned unchanged.
     */
    private static String safety(String str) {
        return "null".equals(str) ? "" : str;
    }

    /**
     * List<DataList.DataItem> 배열에서 인자로 받은 타입이 아닌 DataItem들은 배열에서 삭제 후, 반환하는 함수
     **/
    public static List<DataList.DataItem> typeCheckCtgList(List<DataList.DataItem> list, String fragmentType) {

        // Works on a copy while iterating the original list, so the removals cannot disturb the
        // loop. The caller's list is left unchanged.
        ArrayList<DataList.DataItem> ctgList = new ArrayList<>();
        ctgList.addAll(list);

        // Items with an empty or null type are kept. For example, types A, B and null filtered by
        // "A" leave A and the null-typed item.
        for (DataList.DataItem item : list) {
            if (!TextUtils.isEmpty(item.getType())) {
                if (!item.getType().equals(fragmentType)) {
                    ctgList.remove(item);
                }
            }
        }

        return ctgList;
    }

    public static void startQtalkWithLiveForum(Context con, String no) {

        if (isInstalledApplication(con, "net.sytador.qpost")) {  //qPost 앱이 설치되어 있을 시

            String scheme = "qtalk://";
            scheme += "liveqtalk?";
            // The room number is appended as given, without URL encoding.
            scheme += "room_no=" + no;

            Intent intent = new Intent();
            intent.setData(Uri.parse(scheme));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            con.startActivity(intent);

        } else { //qPost 앱이 미설치시

            moveToMarketForAppDownload(con, "net.sytador.qpost");


        }
    }
}
