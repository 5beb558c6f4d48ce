/*
 * Gson-mapped product category at four depths, from group down to gdsc, each with a code and a
 * name. getCategoryCodes and getCategoryNames return a four-slot array filled from the requested
 * index down to 0, with names localized through the multi-language cache.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class ProductCategoryInfo {

    @SerializedName("group_cd")
    private String group_cd;
    @SerializedName("group_nm")
    private String group_nm;
    @SerializedName("gdlc_cd")
    private String gdlc_cd;
    @SerializedName("gdlc_nm")
    private String gdlc_nm;
    @SerializedName("gdmc_cd")
    private String gdmc_cd;
    @SerializedName("gdmc_nm")
    private String gdmc_nm;
    @SerializedName("gdsc_cd")
    private String gdsc_cd;
    @SerializedName("gdsc_nm")
    private String gdsc_nm;


    public String getGroup_cd() {
        return group_cd;
    }

    public String getGroup_nm() {
        return group_nm;
    }

    public String getGdlc_cd() {
        return gdlc_cd;
    }

    public String getGdlc_nm() {
        return gdlc_nm;
    }

    public String getGdmc_cd() {
        return gdmc_cd;
    }

    public String getGdmc_nm() {
        return gdmc_nm;
    }

    public String getGdsc_cd() {
        return gdsc_cd;
    }

    public String getGdsc_nm() {
        return gdsc_nm;
    }

    public String[] getCategoryCodes(int gdscCodeIndex) {
        String[] categoryCodes = new String[4];
        // Cases fall through, so index n fills slots n down to 0 and leaves higher slots null;
        // index 2 gives [group_cd, gdlc_cd, gdmc_cd, null]. Any index outside 0 to 3 returns all
        // nulls.
        switch (gdscCodeIndex) {
            case 3:
                categoryCodes[3] = getGdsc_cd();
            case 2:
                categoryCodes[2] = getGdmc_cd();
            case 1:
                categoryCodes[1] = getGdlc_cd();
            case 0:
                categoryCodes[0] = getGroup_cd();
        }
        return categoryCodes;
    }

    public String[] getCategoryNames(int gdscCodeIndex) {
        String[] categoryNames = new String[4];
        // Same fall-through as getCategoryCodes, with each slot's name looked up by that slot's
        // own code.
        switch (gdscCodeIndex) {
            case 3:
                categoryNames[3] = getCategoryMultiLang(getGdsc_cd(), getGdsc_nm());
            case 2:
                categoryNames[2] = getCategoryMultiLang(getGdmc_cd(), getGdmc_nm());
            case 1:
                categoryNames[1] = getCategoryMultiLang(getGdlc_cd(), getGdlc_nm());
            case 0:
                categoryNames[0] = getCategoryMultiLang(getGroup_cd(), getGroup_nm());
        }
        return categoryNames;
    }

    /**
     * Looks up the localized name for the code in the "CategoryMultiLang" group and passes the raw
     * name as the default.
     */
    private String getCategoryMultiLang(String categoryCode, String defaultCategoryName) {
        return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryCode, defaultCategoryName);
    }
}
