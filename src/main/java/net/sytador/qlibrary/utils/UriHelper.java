/*
 * Wraps one mutable android.net.Uri parsed from a string. The getters return "" instead of null
 * for a missing scheme, host, path or query, and parameter lookups return the default for opaque
 * URIs such as mailto:. addParameter rebuilds the encoded query and replaces the stored Uri.
 */
package net.sytador.qlibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * URL 파싱/조립 도우미: 프로토콜, 호스트, 경로, 파라미터를 읽고 파라미터를 추가/교체한다.
 */
public class UriHelper {
    private Uri mUri;

    public UriHelper(String url) {
        // Null is treated as an empty URL, so mUri is never null.
        mUri = Uri.parse(url == null ? "" : url);
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * @return scheme (예: "http"), 없으면 ""
     */
    public String getProtocol() {
        String scheme = mUri.getScheme();
        return scheme == null ? "" : scheme;
    }

    /**
     * @return 호스트. URL에 포트가 있으면 "호스트:포트", 없으면 ""
     */
    public String getHost() {
        String host = mUri.getHost();
        if (host == null) {
            return "";
        }
        int port = mUri.getPort();
        return port == -1 ? host : host + ":" + port;
    }

    public String getPath() {
        String path = mUri.getPath();
        return path == null ? "" : path;
    }

    /**
     * @return 인코딩된 query 문자열 ("a=1&b=2"), 없으면 ""
     */
    public String getParametersString() {
        String query = mUri.getEncodedQuery();
        return query == null ? "" : query;
    }

    public String getParamterValue(String key, String defaultValue) {
        // Android's getQueryParameter throws on opaque URIs, so they get the default instead.
        if (mUri.isOpaque()) {
            return defaultValue;
        }
        String value = mUri.getQueryParameter(key);
        return value == null ? defaultValue : value;
    }

    /**
     * 파라미터를 붙인다. 같은 이름의 파라미터가 있을 때 isReplace면 값을 바꾸고, 아니면 그대로 둔다.
     */
    public void addParameter(String key, String value, boolean isReplace) {
        if (mUri.isOpaque() || TextUtils.isEmpty(key)) {
            return;
        }

        boolean exists = mUri.getQueryParameter(key) != null;
        if (exists && !isReplace) {
            return;
        }

        StringBuilder query = new StringBuilder();
        String encodedQuery = mUri.getEncodedQuery();
        if (!TextUtils.isEmpty(encodedQuery)) {
            // Pairs keep their original encoding, and only their names are decoded to compare with
            // key; every pair with that name is dropped, duplicates included.
            for (String pair : encodedQuery.split("&")) {
                if (pair.length() == 0) continue;
                int index = pair.indexOf('=');
                String name = Uri.decode(index == -1 ? pair : pair.substring(0, index));
                if (key.equals(name)) continue;
                if (query.length() > 0) query.append('&');
                query.append(pair);
            }
        }
        // The new pair always goes last: "a=1&b=2" with key b, value "x y" and replace on becomes
        // "a=1&b=x%20y".
        if (query.length() > 0) query.append('&');
        query.append(Uri.encode(key)).append('=').append(Uri.encode(value == null ? "" : value));

        // buildUpon keeps the scheme, authority, path and fragment and replaces only the query.
        mUri = mUri.buildUpon().encodedQuery(query.toString()).build();
    }
}
