package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One visited page of the page log: uri, title and the path of its screen shot.
 */
public class PageLogData {

    /**
     * These keys are the JSON names. Renaming them stops JSON written under the old names from
     * mapping.
     */
    @SerializedName("Uri")
    private String uri;

    @SerializedName("Title")
    private String title;

    @SerializedName("ImagePath")
    private String imagePath;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * The setter is named setImgPath, while the getter is getImagePath.
     */
    public void setImgPath(String imagePath) {
        this.imagePath = imagePath;
    }
}
