/*
 * Holds one image result from JSON: its URL, related keywords as a single string, a search type, a
 * class number and a recommend value, of which only the URL and keywords have getters.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class ImageCalssficationInfo {

    @SerializedName("IMG_URL")
    private String imageUrl;

    @SerializedName("RELATED_KEYWORDS")
    private String relatedKeyword;

    @SerializedName("SEARCH_TYPE")
    private String searchType;

    @SerializedName("CLASS_NO")
    private String classNo;

    @SerializedName("RECOMMEND_GD")
    private String recommendGd;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRelatedKeyword() {
        return relatedKeyword;
    }

}
