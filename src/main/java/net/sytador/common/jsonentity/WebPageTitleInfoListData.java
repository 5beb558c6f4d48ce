/*
 * Holds a version string, a flag string and a list of URL-title pairs, all in public fields.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WebPageTitleInfoListData {
    @SerializedName("change_qoo10")
    public String changeQoo10YN;
    @SerializedName("version")
    public String version;
    /**
     * This field has no SerializedName, so its JSON key is the field name, data.
     */
    public List<WebPageTitleInfoData> data;
}
