/*
 * Supplies a shared Volley RequestQueue and builds CommJsonObjectRequest objects. Each request
 * carries the app's user agent plus gender and auth headers, read from PreferenceLoginManager when
 * the request is built, not when it is sent. Both factories turn off response caching; the
 * deprecated one also requests gzip.
 */
package net.sytador.common.utils.managers;

import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.network.CommJsonObjectRequest;

import org.json.JSONObject;

public class QstyleVolleyManager {
    /**
     * Built from CommApplication.sAppContext on the first call and reused by every later call.
     */
    private static RequestQueue mRequestQueue;

    public static RequestQueue getVolleyRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(CommApplication.sAppContext);
        }
        return mRequestQueue;
    }

    public static CommJsonObjectRequest createJsonRequest(String url, JSONObject jobjects, Response.Listener<JSONObject> listener, Response.ErrorListener errorlistener) {
        CommJsonObjectRequest request = new CommJsonObjectRequest(url, jobjects, listener, errorlistener);
        // The block is empty, so this factory adds no Accept-Encoding header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        }
        request.addHeader("User-Agent", AppUtils.getCustomUserAgent(CommApplication.sAppContext));
        // Reading these values can move them out of PreferenceLoginManager's second store first.
        // An empty string is sent when nothing is stored.
        request.addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue());
        request.addHeader("Sytador-Auth", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLoginKeyValue());
        request.setShouldCache(false);
        return request;
    }

    @Deprecated
    public static CommJsonObjectRequest createJsonRequestWithoutCache(String url, JSONObject jobjects, Response.Listener<JSONObject> listener, Response.ErrorListener errorlistener) {
        CommJsonObjectRequest request = new CommJsonObjectRequest(url, jobjects, listener, errorlistener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // The condition holds from API level 9.
            request.addHeader("Accept-Encoding", "gzip");
        }
        request.addHeader("User-Agent", AppUtils.getCustomUserAgent(CommApplication.sAppContext));
        request.addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue());
        request.addHeader("Sytador-Auth", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLoginKeyValue());
        request.setShouldCache(false);
        return request;
    }
}
