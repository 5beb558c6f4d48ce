package net.sytador.common.utils.network;

import com.android.volley.Response;

import net.sytador.qlibrary.contents.QJsonObjectRequest;

import org.json.JSONObject;

/**
 * 앱의 Open API 요청 (JSON body POST, JSON object 응답, addHeader로 헤더 추가).
 */
public class CommJsonObjectRequest extends QJsonObjectRequest {

    /**
     * Passes every argument unchanged to QJsonObjectRequest.
     */
    public CommJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }
}
