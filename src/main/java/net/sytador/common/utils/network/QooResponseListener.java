/*
 * Volley listener for API responses that may carry a PMNoticeInfo object. When that field is
 * present and non-empty, the notice goes to AppInformationManager.initAppInfo with event binding
 * off, at most once per 60 seconds across all instances, and onPm is called instead of onResult.
 * Otherwise onResult receives the whole response.
 */
package net.sytador.common.utils.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;

import net.sytador.common.jsonentity.SytadorShoppingAppInformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QooAppInfo를 호출하는 별도 API들은 아래와 같이 QooApi 응답 내부에 PMNoticeInfo가 있다.<br>
 * { "PMNoticeInfo": {}, };
 */
public abstract class QooResponseListener implements Response.Listener<JSONObject> {

    private Context mContext;
    /**
     * Static, so the 60-second limit is shared by every listener; it is set only when a notice is
     * actually handled.
     */
    private static long sLastNoticeTime = 0;


    public QooResponseListener(Context con) {
        mContext = con;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!TextUtils.isEmpty(response.toString())) {
            String jsonString = null;

            try {
                // A missing "PMNoticeInfo" key throws, and the exception is ignored, which leaves
                // jsonString null and sends the response to onResult.
                jsonString = response.getString("PMNoticeInfo");
            } catch (JSONException e) {
            }
            if (!TextUtils.isEmpty(jsonString)) {

                if(canShowNotice()) {
                    Gson gson = new Gson();
                    SytadorShoppingAppInformation appInfo = gson.fromJson(jsonString, SytadorShoppingAppInformation.class);
                    if (appInfo != null) {
                        AppInformationManager.getInstance(mContext).initAppInfo(appInfo, false);
                    }
                    sLastNoticeTime = System.currentTimeMillis();
                }
                // onPm runs even when the time limit held the notice back.
                onPm();
            } else {
                onResult(response); // Response의 데이터를 처리한다.
            }
        }
    }

    /**
     * Notice List를 노출해도 되는지 여부
     * @return sLastNoticeTime : 최초 PM Info 요청시 혹은 60초 이후
     */
    private boolean canShowNotice() {
        boolean canShow = false;
        long currentTime = System.currentTimeMillis();
        long limitTime = 60 * 1000;
        // Example: after a notice handled at time T, another notice at T+45 s is skipped and one
        // at T+61 s is handled.
        if(sLastNoticeTime==0 || currentTime-sLastNoticeTime > limitTime) { //최초 1회 or 60초 이후
            canShow = true;
        }
        return canShow;
    }

    public abstract void onResult(JSONObject result);

    public abstract void onPm();

}
