/*
 * Base class for the Open API callers. Subclasses build a method URL with getAPIUrl and send a
 * JSON body through startRequest, which puts the request on the shared Volley queue tagged with
 * the owning Activity. The caller's success listener is wrapped so that each result first records
 * when it arrived. Subclasses can then use isDifferentHour to skip a call within an hour that was
 * already served, and initRequestConditions clears that record.
 */
package net.sytador.common.utils.network.api;

import android.app.Activity;

import java.util.Calendar;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;

import org.json.JSONObject;

/**
 *
 *  모든 Open API 클래스 Super 클래스
 *  
 *  Open API 호출 종료 후 Listener 기능을 (QooResoponseListener) 오버라이딩 하여 사용할 수 있음
 *
 */
public class API
{
    /**
     * Owning Activity, used as the listener context and as the Volley tag that cancelRequest
     * matches.
     */
    private Activity mFromAct = null;
    private long MS_TIME_CALLED = 0;
    private int HOUR_TIME_CALLED = 0;

    public interface OnCompleteListener
    {
        void onComplete();
    }

    public API(Activity act)
    {
        mFromAct = act;
    }

    protected Activity getActivity()
    {
        return mFromAct;
    }

    protected void startRequest(String url, JSONObject jsonObject, QooResponseListener listener, CommNetWorkErrorListener errorListener)
    {
        CommJsonObjectRequest commJsonObjectRequest = QstyleVolleyManager.createJsonRequest(url, jsonObject, getResponseListener(listener) , errorListener);
        commJsonObjectRequest.setTag(getActivity());
        QstyleVolleyManager.getVolleyRequestQueue().add(commJsonObjectRequest);
    }

    public void cancelRequest()
    {
        // Cancels every queued request tagged with this Activity, including requests started by
        // other API objects built on the same Activity.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(mFromAct);
    }

    protected String getAPIUrl(String methodName)
    {
        String apiUrl = "";
        apiUrl = CommApplication.sApplicationInfo.getOpenApiUrl();
        String keyParam = "?key=" + CommApplication.sApplicationInfo.getApiKey();
        // For example, method GetMyItemCount3 gives <openApiUrl>/GetMyItemCount3?key=<apiKey>.
        apiUrl = apiUrl + "/" + methodName + keyParam;

        return apiUrl;
    }



    private QooResponseListener getResponseListener(final QooResponseListener listener)
    {
        QooResponseListener myListener = new QooResponseListener(getActivity()) {
            @Override
            public void onResult(JSONObject response) {
                // The call time is recorded before the caller's listener runs, so code in onResult
                // already sees the new hour.
                MS_TIME_CALLED = System.currentTimeMillis();
                HOUR_TIME_CALLED = getCurrentHour();
                listener.onResult(response);
            }

            @Override
            public void onPm() {
                listener.onPm();
            }
        };

        return  myListener;
    }

    private int getCurrentHour()
    {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public void initRequestConditions()
    {
        MS_TIME_CALLED = 0;
        HOUR_TIME_CALLED = 0;
    }

    protected boolean isDifferentHour()
    {
        // Only the hour of day (0-23) is compared, so a result stored at 10:05 and a check at
        // 10:50 both give 10, and this returns false.
        if (HOUR_TIME_CALLED != getCurrentHour())
            return true;

        return false;
    }

}
