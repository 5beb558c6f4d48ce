/*
 * Pairs a page URL with a title, both public fields filled from the JSON keys "url" and "title".
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class WebPageTitleInfoData {
    @SerializedName("url")
    public String url;
    @SerializedName("title")
    public String title;
}
