/*
 * Gson model of share details for an item: the link, title and image, customer grade, price text,
 * reward and affiliate texts, seller type and the page type to open. Most getters return the raw
 * strings. The exceptions are getFinalPrice, which parses to Double, isPriceShow, which maps "Y"
 * to true, and getOpenPageType, which substitutes a default for a missing value.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ShareInfoData {

    @SerializedName("url")
    private String url;

    @SerializedName("title")
    private String title;

    @SerializedName("image")
    private String image;

    @SerializedName("customer_grade")
    private String customerGrade;

    @SerializedName("customer_grade_point")
    private String customerGradePoint;

    @SerializedName("final_price")
    private String finalPrice;

    @SerializedName("final_text")
    private String finalText;

    @SerializedName("price_show_yn")
    private String priceShowYn;

    @SerializedName("rewards_info_text")
    private String rewardsInfoText;

    @SerializedName("curator_affiliate_reward")
    private String curatorAffiliateReward;

    @SerializedName("share_affiliate")
    private String shareAffiliate;

    @SerializedName("shoppingtalk_affiliate")
    private String shoppingtalkAffiliate;

    @SerializedName("seller_type")
    private String sellerType;

    @SerializedName("open_page_type")
    private String openPageType;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCustomerGrade() {
        return customerGrade;
    }

    public String getCustomerGradePoint() {
        return customerGradePoint;
    }


    /**
     * Parses the string into a Double, for example "12.50" becomes 12.5. Null or empty gives 0.0
     * because the int literal is widened and then boxed, and non-numeric text throws
     * NumberFormatException.
     */
    public Double getFinalPrice() {
        return !TextUtils.isEmpty(finalPrice) ? Double.parseDouble(finalPrice) : 0;
    }

    public String getFinalText() {
        return finalText;
    }

    /**
     * True only for the exact string "Y". Null, "N" or lowercase values give false.
     */
    public boolean isPriceShow() {

        return "Y".equals(priceShowYn) ? true : false;

    }

    public String getRewardsInfoText() {
        return rewardsInfoText;
    }

    public String getCuratorAffiliateReward() {
        return curatorAffiliateReward;
    }

    public String getShareAffiliate() {
        return shareAffiliate;
    }

    public String getShoppingtalkAffiliate() {
        return shoppingtalkAffiliate;
    }

    public String getSellerType() {
        return sellerType;
    }

    /**
     * Falls back to "2" when "open_page_type" is null or empty, so this getter never returns null
     * or an empty string.
     */
    public String getOpenPageType() {
        return TextUtils.isEmpty(openPageType) ? "2" : openPageType;
    }
}
