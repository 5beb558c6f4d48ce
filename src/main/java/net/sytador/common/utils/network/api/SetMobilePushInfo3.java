/*
 * Registers this device's push token with the Open API and reports the outcome through the
 * abstract complete and fail hooks. request sends only when the registration id differs from the
 * device token, or when the installed version name differs from the one saved in preferences.
 * Success needs a response whose data.resultYN is "Y". Any other response, a PM notice or a
 * network error leads to fail, and each case is logged to the SytadorPushLog helper and to QLog.
 * When no request is sent, neither hook is called.
 */
package net.sytador.common.utils.network.api;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.RegPushIDResultData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.qlibrary.Log.QLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Open API 수행 클래스
 */
public abstract class SetMobilePushInfo3 extends API
{
    private final String METHOD_NAME = "SetMobilePushInfo3";
    /**
     * Log helper named SytadorPushLog, written on every response, PM notice and network error.
     */
    private LogHelper _logHelper;
    private String TAG = "SetMobilePushInfo3";

    public abstract void complete();
    public abstract void fail();

    public SetMobilePushInfo3(Activity act)
    {
        super(act);
        _logHelper = LogHelper.getInstance(getActivity(), "SytadorPushLog");
    }

    /**
     * For example, equal ids with version 1.0 saved and 1.1 installed still send a request. Equal
     * ids with equal versions send nothing and call no hook.
     */
    public void request(String registrationId, String deviceToken)
    {
        String prevVerName = PreferenceManager.getInstance(getActivity()).getCurrentVersion();

        PackageInfo platformInfo = null;
        try {
            platformInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String verName = platformInfo.versionName;

        // 토큰이 바뀌었거나 앱 버전이 바뀐 경우에만 요청
        if( !registrationId.equals(deviceToken) || ( !prevVerName.equals(verName) ) ) {

            String url = getAPIUrl(METHOD_NAME);
            JSONObject params = getParams(registrationId, deviceToken);

            startRequest(url, params, new QooResponseListener(getActivity()) {
                @Override
                public void onResult(JSONObject response) {
                    String newsResult = response.toString();
                    // Stays false unless resultYN is exactly "Y", so an empty body, a missing data
                    // block or "N" all reach fail below.
                    boolean successFlag = false;

                    if( _logHelper != null ) {
                        _logHelper.writeLog(true, true
                                , TAG, Log.INFO, "requestRegistrationID() / Response --> %s", newsResult);
                    }
                    QLog.d(TAG, newsResult);

                    if( !TextUtils.isEmpty(newsResult) ) {
                        Gson gson = new Gson();
                        RegPushIDResultData resultData = gson.fromJson(newsResult, RegPushIDResultData.class);

                        if (resultData != null && resultData.data != null && !TextUtils.isEmpty(resultData.data.resultYN)) {
                            if (resultData.data.resultYN.equals("Y")) {
                                // push 등록 성공 처리
                                complete();
                                successFlag = true;
                            }
                        }
                    }

                    // push 등록 실패 처리
                    if( !successFlag ) {
                        fail();
                    }
                }

                @Override
                public void onPm() {
                    // push 등록 실패 처리
                    String newsResult = "PM notice!";
                    if( _logHelper != null ) {
                        _logHelper.writeLog(true, true
                                , TAG, Log.INFO, "requestRegistrationID() / Response --> Error : %s", newsResult);
                    }
                    QLog.e(TAG, newsResult);

                    fail();
                }
            }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                    // push 등록 실패 처리
                    String nkError = "Error is null.";
                    // A null error is logged with a fixed text instead of its toString.
                    if(error != null)
                        nkError = error.toString();
                    if(_logHelper != null) {
                        _logHelper.writeLog(true, true
                                , TAG, Log.INFO, "requestRegistrationID() / Response --> Error : %s", nkError);
                    }
                    QLog.e(TAG, nkError);

                    fail();
                }
            });
        }
    }

    /**
     * Builds the request body. registrationId goes out as device_token and deviceToken as
     * c2dm_device_token. device_token_change is fixed at Y, the login fields are empty, and the
     * app's UUID and app code are added.
     */
    public JSONObject getParams(String registrationId, String deviceToken)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("device_token", registrationId);
            params.put("device_token_change", "Y");
            params.put("os_type", "Android");
            params.put("login_id", "");
            params.put("cust_no", "");
            params.put("device_code", AppUtils.getUUID(getActivity()));
            params.put("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
            params.put("c2dm_device_token", deviceToken);
        }
        catch (JSONException e)
        {
            // A JSONException leaves only the fields put so far, and the object is still returned.
            e.printStackTrace();
        }

        return params;
    }

}
