/*
 * Maps one category block from JSON: its gdlc code and name, MobileAppContents entries under
 * category_special, and search results split into a single first_item object and a category_item
 * list, both of type SytadorSearchAPIResult. Only getters are exposed.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupCategoryQcashContents {

    @SerializedName("gdlc_cd")
    private String gdlcCode;

    @SerializedName("gdlc_nm")
    private String gdlcName;

    @SerializedName("category_special")
    private List<MobileAppContents> categorySpecial;

    @SerializedName("first_item")
    private SytadorSearchAPIResult firstItem;

    @SerializedName("category_item")
    private List<SytadorSearchAPIResult> categoryItem;

    public String getGdlcCode() {
        return gdlcCode;
    }

    public String getGdlcName() {
        return gdlcName;
    }

    public List<MobileAppContents> getCategorySpecial() {
        return categorySpecial;
    }

    public List<SytadorSearchAPIResult> getCategoryItem() {
        return categoryItem;
    }

    public SytadorSearchAPIResult getFirstItem() {
        return firstItem;
    }

}
