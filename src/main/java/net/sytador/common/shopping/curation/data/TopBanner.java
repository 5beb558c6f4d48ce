/*
 * Gson model of a banner holding its image source, a link URL read from "ConnectURL" and a title.
 * Getters exist for the first two only.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

public class TopBanner {
    @SerializedName("ImageSrc")
    private String imageSrc;
    @SerializedName("ConnectURL")
    private String contentsUrl;
    @SerializedName("Title")
    private String title;

    public TopBanner() {
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public String getContentsUrl() {
        return contentsUrl;
    }
}
