/*
 * Builds request URLs as the base URL, "/", the method name, then "?key=" and the API key, all
 * read from CommApplication.sApplicationInfo. For example, base B, method M and key K give
 * B/M?key=K.
 */
package net.sytador.common.utils.managers;

import net.sytador.common.CommApplication;

public class QstyleOpenAPIManager {
    public String getOpenAPIFullUrl(String method) {
        String apiUri = CommApplication.sApplicationInfo.getOpenApiUrl();
        String keyParam = "?key=" + CommApplication.sApplicationInfo.getApiKey();
        return apiUri + "/" + method + keyParam;
    }

    /**
     * Same shape, but on the flier base URL.
     */
    public String getFlierAPIFullUrl(String method) {
        String apiUri = CommApplication.sApplicationInfo.getFlierApiUrl();
        String keyParam = "?key=" + CommApplication.sApplicationInfo.getApiKey();
        return apiUri + "/" + method + keyParam;
    }
}
