/*
 * Carries one app content entry as plain strings that Gson maps from capitalized JSON keys. Every
 * getter returns its field unchanged, so an absent key comes back as null. Numeric-looking values
 * such as SeqNo and Priority stay strings for the caller to parse. Of the ten ETC slots, getters
 * exist only for ETC2, ETC3, ETC5, ETC6, ETC9 and ETC10.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class MobileAppContents {

    @SerializedName("SeqNo")
    private String seqNo;

    @SerializedName("Title")
    private String title;

    @SerializedName("Text")
    private String text;

    @SerializedName("Action")
    private String action;

    @SerializedName("IconImage")
    private String iconImage;

    @SerializedName("Priority")
    private String priority;

    @SerializedName("ShoppingTalkYN")
    private String shoppingTalkYN;

    @SerializedName("BrandGroup")
    private String brandGroup;

    @SerializedName("ETC1")
    private String etc1;

    @SerializedName("ETC2")
    private String etc2;

    @SerializedName("ETC3")
    private String etc3;

    @SerializedName("ETC4")
    private String etc4;

    @SerializedName("ETC5")
    private String etc5;

    @SerializedName("ETC6")
    private String etc6;

    @SerializedName("ETC7")
    private String etc7;

    @SerializedName("ETC8")
    private String etc8;

    @SerializedName("ETC9")
    private String etc9;

    @SerializedName("ETC10")
    private String etc10;

    public String getSeqNo() {
        return seqNo;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    public String getIconImage() {
        return iconImage;
    }

    /**
     * Returned as a raw string rather than parsed to int. Comparing priorities as strings would
     * order "10" before "9".
     */
    public String getPriority() {
        return priority;
    }

    /**
     * Kept as the raw Y/N-style string, not turned into a boolean, and null when the key is
     * absent.
     */
    public String getShoppingTalkYN() {
        return shoppingTalkYN;
    }

    public String getEtc3() {
        return etc3;
    }

    public String getEtc2() {
        return etc2;
    }

    public String getEtc5() {
        return etc5;
    }

    public String getEtc6() {
        return etc6;
    }

    public String getEtc9() {
        return etc9;
    }

    public String getEtc10() {
        return etc10;
    }
}
