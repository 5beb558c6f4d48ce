/*
 * Registers the device with a push account server and then starts the push service. regist builds
 * a RegistInfo from the app code, a device identifier, the current GMT time and a flag saying
 * whether a service whose class name contains ".GDMService" is already running. It serializes that
 * record with Gson, encrypts it with CryptDES and sends it as the gkey query parameter. The
 * response key is decrypted into a "::"-separated info string, cached in sPushConnectInfo and
 * passed to the listener, after which startPushMessageService may launch GDMService.
 * getPushConnectInfo rebuilds that cache from the stored key when nothing is cached yet.
 */
package net.sytador.common.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.crypto.CryptDES;

import org.json.JSONObject;

public class GDMRegistrationHelper {

    private static final String TAG = "GDMRegistrationHelper";
    /**
     * Cache shared by regist's response handler and getPushConnectInfo; both hand out this same
     * instance until a new response replaces it.
     */
    private static PushConnectInfo sPushConnectInfo = null;

    /**
     * Private constructor, since only static members are used.
     */
    private GDMRegistrationHelper() {
    }

    /**
     * Returns the cached instance if there is one. Otherwise it decrypts the stored key and builds
     * a new instance: returnCode "200", the decrypted text as info, the encrypted key as both key
     * and registrationID, and the password from resources. If decryption throws, the cache stays
     * null, null is returned and the next call tries again.
     */
    public static PushConnectInfo getPushConnectInfo(Context context) {
        if (sPushConnectInfo == null) {
            String jsonInfoDes = PreferenceManager.getInstance(context).getGDMRegKey().trim();
            try {
                String jsonInfo = CryptDES.decrypt(context, jsonInfoDes);
                sPushConnectInfo = new PushConnectInfo();
                sPushConnectInfo.returnCode = "200";
                sPushConnectInfo.setInfo(jsonInfo);
                sPushConnectInfo.key = jsonInfoDes;
                sPushConnectInfo.registrationID = jsonInfoDes;
                sPushConnectInfo.password = context.getString(R.string.push_server_pw);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sPushConnectInfo;
    }

    public static void regist(final Context context, final OnGDMRegistationHelperEventListener listener) {
        RequestQueue requestQueue = QstyleVolleyManager.getVolleyRequestQueue();
        String methodName = "PushAccountServlet";

        // "Y" when no matching service is found and "N" when one is already running; the server
        // receives this as openfire_return.
        String openFireReturn = "Y";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 running services are listed, so a match beyond that count is not seen.
        List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(100);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : info) {
            QLog.d(TAG, "runningServiceInfo.service.getClassName() : " + runningServiceInfo.service.getClassName());
            // A substring match, so a class from any package whose name contains ".GDMService"
            // counts.
            if (runningServiceInfo.service.getClassName().contains(".GDMService")) {
                openFireReturn = "N";
                QLog.d(TAG, "Service is ... : " + runningServiceInfo.service.getClassName());
            }
        }

        RegistInfo regInfo = new RegistInfo();
        regInfo.appCode = CommApplication.sApplicationInfo.getSytadorAppCode();
        regInfo.udid = getUUID(context);
        regInfo.current_date = getCurrentTimeFromGMT();
        regInfo.openfire_return = openFireReturn;

        Gson gson = new Gson();
        String jsonInfo = gson.toJson(regInfo);
        // allParams is only appended to here, so it grows with each call.
        allParams += "jsonInfo : " + jsonInfo + "\n";
        // If encryption throws, this stays "" and the request is still sent with an empty gkey.
        String jsonInfoDes = "";
        try {
            jsonInfoDes = CryptDES.encrypt(context, jsonInfo);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The body object is empty, because the encrypted payload travels only in the URL.
        JSONObject paramObj = new JSONObject();
        // Builds "<pam_server>/PushAccountServlet?gkey=<encrypted text>", with the encrypted text
        // inserted unchanged.
        String apiUrl = String.format("%s/%s?gkey=%s", context.getString(R.string.pam_server), methodName, jsonInfoDes);
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(apiUrl, paramObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String responseJSON = response.toString();
                QLog.d(TAG, responseJSON);
                if (!TextUtils.isEmpty(responseJSON)) {
                    allParams += "responseJSON : " + responseJSON + "\n";
                    try {
                        Gson gson = new Gson();
                        // Gson maps the response's "return" field to returnCode and its "key"
                        // field to key.
                        sPushConnectInfo = gson.fromJson(responseJSON, PushConnectInfo.class);
                        String key = sPushConnectInfo.key;
                        // Surrounding whitespace and inner spaces are stripped before decryption.
                        // The same cleaned key becomes registrationID and is what the listener
                        // receives.
                        sPushConnectInfo.key = key.trim();
                        sPushConnectInfo.key = sPushConnectInfo.key.replace(" ", "");
                        // The decrypted text is expected to hold four "::"-separated parts, which
                        // the PushConnectInfo getters read.
                        sPushConnectInfo.setInfo(CryptDES.decrypt(context, sPushConnectInfo.key));
                        sPushConnectInfo.setRegistrationID(sPushConnectInfo.key);
                        sPushConnectInfo.setPassword(context.getString(R.string.push_server_pw));
                        QLog.i(TAG, "PAM RegID Success");
                        QLog.i(TAG, "PAM RegID : " + sPushConnectInfo.key);
                        if (listener != null) {
                            listener.onRegistComplete(sPushConnectInfo.key);
                        }

                        // Runs only after the whole block succeeds. Any exception, such as a
                        // missing key or a failed decryption, is printed and skips both the
                        // listener and the service start, though the cache has already been
                        // replaced by then.
                        startPushMessageService(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and the listener is never told about them.
                if (error != null) {
                    QLog.e(TAG, error.toString());
                }
            }
        });

        requestQueue.add(request);
    }

    /**
     * Takes the push type from preferences and falls back to the application info when that value
     * is empty. Only the exact value "GDM" leads to a service start.
     */
    public static void startPushMessageService(final Context context) {
        String pushTypeStr = PreferenceManager.getInstance(context).getCurrentPushType();
        if (TextUtils.isEmpty(pushTypeStr) && CommApplication.sApplicationInfo != null) {
            pushTypeStr = CommApplication.sApplicationInfo.getPushServiceType();
        }
        // 푸시 타입이 GDM
        if (!TextUtils.isEmpty(pushTypeStr) && pushTypeStr.equals("GDM")) {
            // The running-service check and the start run on a new thread, not on the caller's
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean checked = false;
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(100);
                    for (ActivityManager.RunningServiceInfo runningServiceInfo : info) {
                        if (runningServiceInfo.service.getClassName().contains(".GDMService")) {
                            checked = true;
                        }
                    }

                    LogHelper logHelper = LogHelper.getInstance(context, "SytadorPushLog");

                    String logMessage = "이미 GDMService가 실행 중 임. ( 다른 GDM 관련 앱 )";

                    // GDMService is started only when no running service matched. The log message
                    // records which branch was taken.
                    if (!checked) {
                        Intent intentForService = new Intent(context, GDMService.class);
                        context.startService(intentForService);
                        logMessage = "GDMService start!!";
                    }

                    // The log helper may be null, in which case nothing is written.
                    if (logHelper != null) {
                        logHelper.writeLog(true, true, TAG, Log.INFO, "startPushMessageService() --> %s", logMessage);
                    }
                }
            }).start();
        }
    }

    /**************** Utils ****************/
    public static String getCurrentTimeFromGMT() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // pattern always gives a 19-character time in GMT, whatever the device's time zone.
        SimpleDateFormat dateFormatGMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormatGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormatGMT.format(new Date());
    }

    public static String getAndroidID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * Joins the Android ID and the IMEI with four underscores, falling back to the MAC address
     * when the IMEI is null or empty. For example, Android ID "abc" with no IMEI and a null MAC
     * gives "abc____null".
     */
    public static String getUUID(Context context) {
        String androidID = getAndroidID(context);
        String imei = getIMEI(context);
        String macAddress = getMacAddress(context);

        String uuid;
        if (imei != null && !imei.equals("")) {
            uuid = String.format("%s____%s", androidID, imei);
        } else {
            uuid = String.format("%s____%s", androidID, macAddress);
        }
        return uuid;
    }

    // 단말 기기 IMEI
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        if (telephonyManager != null) {
            // An empty device ID is treated the same as null.
            String tempImei = telephonyManager.getDeviceId();
            if (tempImei != null && tempImei.length() >= 1) {
                imei = tempImei;
            }
        }
        return imei;
    }

    // 단말 기기 MAC 주소
    public static String getMacAddress(Context context) {
        // Returns null when there is no WifiManager or no connection info.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            }
        }
        return null;
    }

    /**************** Models ****************/

    public static class PushConnectInfo {

        /**
         * The JSON field "return" is mapped to returnCode because return is a Java keyword.
         */
        @SerializedName("return")
        public String returnCode;
        @SerializedName("key")
        public String key;
        /**
         * appCode, openfireDomain, pushClientId and port are refilled from info by their getters.
         */
        private String info, registrationID, password, appCode, openfireDomain, pushClientId;
        /**
         * -1 means no port has been parsed.
         */
        private int port = -1;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        /**
         * Splits info on "::" and takes part 0 only when there are exactly four parts; for
         * "a::host::1234::c" this gives "a". Otherwise it returns whatever value was last stored,
         * which starts as null.
         */
        public String getAppCode() {
            if (!TextUtils.isEmpty(info)) {
                if (info.contains("::")) {
                    String[] keyInfoArr = info.split("::");
                    if (keyInfoArr.length == 4) {
                        appCode = keyInfoArr[0];
                    }
                }
            }
            return appCode;
        }

        public String getOpenfireDomain() {
            if (!TextUtils.isEmpty(info)) {
                if (info.contains("::")) {
                    String[] keyInfoArr = info.split("::");
                    if (keyInfoArr.length == 4) {
                        openfireDomain = keyInfoArr[1];
                    }
                }
            }
            return openfireDomain;
        }

        /**
         * Reads part 2. isDigitsOnly accepts "", and Integer.valueOf then throws on it, as it does
         * for "99999999999", which overflows; both cases set port to -1. A non-digit value leaves
         * the previous port unchanged.
         */
        public int getPort() {
            if (!TextUtils.isEmpty(info)) {
                if (info.contains("::")) {
                    String[] keyInfoArr = info.split("::");
                    if (keyInfoArr.length == 4) {
                        String strPort = keyInfoArr[2];
                        if (TextUtils.isDigitsOnly(strPort)) {
                            try {
                                port = Integer.valueOf(strPort);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                port = -1;
                            }
                        }
                    }
                }
            }
            return port;
        }

        /**
         * Reads part 3, under the same four-part rule as the other getters.
         */
        public String getPushClientId() {
            if (!TextUtils.isEmpty(info)) {
                if (info.contains("::")) {
                    String[] keyInfoArr = info.split("::");
                    if (keyInfoArr.length == 4) {
                        pushClientId = keyInfoArr[3];
                    }
                }
            }
            return pushClientId;
        }

        public String getRegistrationID() {
            return registrationID;
        }

        public void setRegistrationID(String registrationID) {
            this.registrationID = registrationID;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    /**
     * Gson serializes these fields under their own names, so the server sees keys such as
     * current_date and openfire_return.
     */
    public static class RegistInfo {
        public String appCode, udid, current_date, openfire_return;
    }

    public interface OnGDMRegistationHelperEventListener {
        /**
         * Receives the cleaned key, the same value stored as registrationID.
         */
        void onRegistComplete(String registrationKey);
    }

    /**
     * Public text record of each request JSON and response, appended by regist.
     */
    public static String allParams= "";
}
