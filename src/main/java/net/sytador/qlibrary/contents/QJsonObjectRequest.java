/*
 * Posts a JSON body through Volley, sends exactly the headers given to addHeader, and parses the
 * response body as a JSON object. If the response says it is gzip-encoded, the body is inflated by
 * hand before parsing. Decompression and JSON errors become a ParseError, which Volley passes to
 * the error listener.
 */
package net.sytador.qlibrary.contents;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley 요청: JSON body를 POST로 보내고 JSON object로 응답을 받는다.
 * addHeader()로 추가한 헤더를 함께 보낸다.
 */
public class QJsonObjectRequest extends JsonObjectRequest {
    /**
     * A HashMap, so adding the same key twice keeps the last value.
     */
    private final Map<String, String> mHeaders = new HashMap<String, String>();

    public QJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, jsonRequest, listener, errorListener);
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // This map is all the headers the request sends; none are added here on their own.
        return mHeaders;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] data = response.data;
            // The lookup uses the exact key "Content-Encoding". If the headers are missing or the
            // key is spelled differently, the body is parsed as is.
            String encoding = response.headers != null ? response.headers.get("Content-Encoding") : null;
            // "Accept-Encoding: gzip"을 직접 지정하면 HttpURLConnection이 압축을 풀어주지 않는다.
            if ("gzip".equalsIgnoreCase(encoding)) {
                data = gunzip(data);
            }
            // The charset comes from the response's Content-Type and falls back to
            // PROTOCOL_CHARSET.
            String jsonString = new String(data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    private byte[] gunzip(byte[] data) throws IOException {
        // If the body is not valid gzip, GZIPInputStream throws an IOException, which
        // parseNetworkResponse turns into a ParseError.
        InputStream is = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } finally {
            // Only the input stream is closed; the output is an in-memory buffer.
            is.close();
        }
        return os.toByteArray();
    }
}
