/*
 * Describes one deal item as Gson maps it from upper-case JSON keys, with every value received as
 * a string. Getters convert on read. Price and fee getters parse to double; count, priority and
 * group quantity getters parse to int; Y/N flags become booleans. URLs, dates and the CAL_ price
 * strings pass through unchanged. Null or empty strings become 0, or false for flags. Any other
 * text that is not a valid number makes the parse throw NumberFormatException when the getter is
 * called, not during deserialization.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MobileAppDealItems {

    @SerializedName("GD_NO")
    private String gdNo;

    @SerializedName("GD_NM")
    private String gdNm;

    @SerializedName("MAKER_NM")
    private String makerName;

    @SerializedName("BRAND_NM")
    private String brandName;

    @SerializedName("RETAIL_PRICE")
    private String retailPrice;

    @SerializedName("SELL_PRICE")
    private String sellPrice;

    @SerializedName("DISCOUNT_RATE")
    private String discountRate;

    @SerializedName("DISCOUNT_PRICE")
    private String discountPrice;

    @SerializedName("FINAL_PRICE")
    private String finalPrice;

    @SerializedName("DELIVERY_FEE")
    private String deliveryFee;

    @SerializedName("DELIVERY_FLAG")
    private String deliveryFlag;

    @SerializedName("M3_IMG_URL")
    private String m3ImageUrl;

    @SerializedName("M4_IMG_URL")
    private String m4ImageUrl;

    @SerializedName("GOODS_AVG_POINT")
    private String goodsAvgPoint;

    @SerializedName("RECOMMEND_CNT")
    private String recommendCount;

    @SerializedName("RECOMMEND_RATE")
    private String recommendRate;

    @SerializedName("LINK_URL")
    private String linkUrl;

    @SerializedName("REVIEW_CNT")
    private String reviewCount;

    @SerializedName("PRE_REVIEW_CNT")
    private String preReviewCount;

    @SerializedName("REDIRECT_URL")
    private String redirectUrl;

    @SerializedName("GD_TYPE")
    private String gdType;

    @SerializedName("SOLD_CNT")
    private String soldCount;

    @SerializedName("TIME_SALE_START_DT")
    private String timeSaleStartDate;

    @SerializedName("TIME_SALE_END_DT")
    private String timeSaleEndDate;

    @SerializedName("TIME_SALE_LIMIT_CNT")
    private String timeSaleLimitCount;

    @SerializedName("TIME_SALE_LIMIT_REMAIN_CNT")
    private String timeSaleLimitRemainCount;

    @SerializedName("TIME_SALE_DISCOUNT_PRICE")
    private String timeSaledicountPrice;


    @SerializedName("TIME_SALE_TIME_ZONE")
    private String timeSaleTimeZone;

    @SerializedName("TIME_SALE_TIME_ZONE_START_DT")
    private String timeSaleTimeZoneStart;

    @SerializedName("TIME_SALE_TIME_ZONE_END_DT")
    private String timeSaleTimeZoneEnd;

    @SerializedName("PREMIER_YN")
    private String premierYn;

    @SerializedName("PRIORITY")
    private String priority;

    @SerializedName("GROUP_PRICE")
    private String groupPrice;

    @SerializedName("BASIS_TYPE")
    private String basisType;

    @SerializedName("BASIS_MONEY")
    private String basisMoney;

    @SerializedName("ADULT_GOODS_YN")
    private String adultGoodsYN;

    @SerializedName("CAL_DEAL_PRICE")
    private String calDealPrice;

    @SerializedName("CAL_SELL_PRICE")
    private String calSellPrice;

    @SerializedName("CAL_DISCOUNT_PRICE")
    private String calDiscountPrice;

    @SerializedName("CAL_DISCOUNT_RATE")
    private String calDiscountRate;

    @SerializedName("CAL_SOLD_OUT_YN")
    private String calSoldOutYn;

    @SerializedName("GROUP_DEALS_ON_YN")
    private String groupDealsOnYN;

    @SerializedName("GROUP_LIMITED_OFFER_YN")
    private String groupLimitedOfferYN;

    @SerializedName("GROUP_PRICE_MAX_QTY")
    private String groupPriceMaxQty;

    @SerializedName("GROUP_PRICE_MIN_QTY")
    private String groupPriceMinQty;

    @SerializedName("GROUP_PRICE_NOW_QTY")
    private String groupPriceNowQty;

    @SerializedName("DISPLAY_SDATE")
    private String displaySDate;

    @SerializedName("DISPLAY_EDATE")
    private String displayEDate;


    @SerializedName("IMG_CONTENTS_NO")
    private String imageContentsNo;

    @SerializedName("PROMOTION_TYPE")
    private String promotionType;

    @SerializedName("WEEK_CONTR_CNT")
    private String weekCount;

    @SerializedName("MONTH_CONTR_CNT")
    private String monthCount;

    @SerializedName("DAY_CONTR_CNT")
    private String dayCount;

    @SerializedName("SELLER_COUPON_YN")
    private String sellerCouponYN;

    @SerializedName("S_IMG_URL")
    private String sImageUrl;

    @SerializedName("M_IMG_URL")
    private String mImageUrl;

    @SerializedName("L_IMG_URL")
    private String lImageUrl;

    @SerializedName("M_S_IMG_URL")
    private String msImageUrl;

    @SerializedName("L_S_IMG_URL")
    private String lsImageUrl;

    @SerializedName("S_S_IMG_URL")
    private String ssImageUrl;

    @SerializedName("M2_S_IMG_URL")
    private String m2sImageUrl;

    @SerializedName("M2_IMG_URL")
    private String m2ImageUrl;

    @SerializedName("M3_S_IMG_URL")
    private String m3sImageUrl;

    @SerializedName("M4_S_IMG_URL")
    private String m4sImageUrl;

    @SerializedName("CTG")
    private String ctg;

    @SerializedName("GDLC_CD")
    private String gdlcCd;

    @SerializedName("GDMC_CD")
    private String gdmcCd;

    @SerializedName("GDSC_CD")
    private String gdscCd;


    @SerializedName("TOTAL_PAGE")
    private String totalPage;
    @SerializedName("TOTAL_CNT")
    private String totalCount;



    public String getGdNo() {
        return gdNo;
    }

    public String getGdNm() {
        return gdNm;
    }

    /**
     * Guarded parse: null or "" gives 0.0 and "12900" gives 12900.0. "12,900" throws
     * NumberFormatException because Double.parseDouble does not accept grouping commas.
     */
    public double getRetailPrice() {
        return !TextUtils.isEmpty(retailPrice) ? Double.parseDouble(retailPrice) : 0;
    }

    public double getSellPrice() {
        return !TextUtils.isEmpty(sellPrice) ? Double.parseDouble(sellPrice) : 0;
    }

    public double getDiscountPrice() {
        return !TextUtils.isEmpty(discountPrice) ? Double.parseDouble(discountPrice) : 0;
    }

    public double getFinalPrice() {
        return !TextUtils.isEmpty(finalPrice) ? Double.parseDouble(finalPrice) : 0;
    }

    /**
     * Same guarded parse as the other prices. A missing fee reads as 0.0, the same as an explicit
     * "0".
     */
    public double getDeliveryFee() {
        return !TextUtils.isEmpty(deliveryFee) ?  Double.parseDouble(deliveryFee) : 0;
    }

    public String getDeliveryFlag() {
        return deliveryFlag;
    }

    public String getM3ImageUrl() {
        return m3ImageUrl;
    }

    public String getM4ImageUrl() {
        return m4ImageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Uses Integer.parseInt, so a decimal string such as "3.0", or a value above 2147483647,
     * throws NumberFormatException instead of returning 0.
     */
    public int getSoldCount() {
        return !TextUtils.isEmpty(soldCount) ? Integer.parseInt(soldCount) : 0;
    }

    public String getGdType() {
        return gdType;
    }

    /**
     * Review counts follow the same rule: "" gives 0 and "42" gives 42.
     */
    public int getReviewCount() {
        return !TextUtils.isEmpty(reviewCount) ? Integer.parseInt(reviewCount) : 0;
    }

    public int getPreReviewCount() {
        return !TextUtils.isEmpty(preReviewCount) ? Integer.parseInt(preReviewCount) : 0;
    }

    /**
     * Raw date string as received. No parsing or time zone handling happens here, so its format is
     * whatever the JSON carries.
     */
    public String getTimeSaleEndDate() {
        return timeSaleEndDate;
    }

    /**
     * Reads TIME_SALE_DISCOUNT_PRICE. A missing value reads as 0.0, indistinguishable from an
     * explicit "0".
     */
    public double getTimeSaledicountPrice() {
        return !TextUtils.isEmpty(timeSaledicountPrice) ? Double.parseDouble(timeSaledicountPrice) : 0;
    }

    /**
     * Returns 0 both when the remaining count is missing and when it is "0", so this value alone
     * cannot tell absent data from an exhausted limit.
     */
    public int getTimeSaleLimitRemainCount() {
        return !TextUtils.isEmpty(timeSaleLimitRemainCount) ? Integer.parseInt(timeSaleLimitRemainCount) : 0;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Despite the get prefix, returns a boolean that is true only for an exact "Y".
     */
    public boolean getPremierYn() {
        return "Y".equals(premierYn);
    }

    /**
     * Parsed to int with the same empty-to-zero rule, so "5" gives 5 and null gives 0.
     */
    public int getPriority() {
        return !TextUtils.isEmpty(priority) ? Integer.parseInt(priority) : 0;
    }

    /**
     * The CAL_ price values are returned unparsed and may be null, unlike getSellPrice, which
     * always yields a double.
     */
    public String getCalDealPrice(){
        return  calDealPrice;
    }

    public String getCalSellPrice(){
        return  calSellPrice;
    }

    public String getCalDiscountPrice(){
        return calDiscountPrice;
    }

    /**
     * True only for an exact "Y" in CAL_SOLD_OUT_YN; null or any other value means not sold out.
     */
    public boolean isSoldOut(){
        return "Y".equals(calSoldOutYn);
    }

    /**
     * True only for an exact "Y" in ADULT_GOODS_YN.
     */
    public boolean getAdultGoodsYN(){
        return "Y".equals(adultGoodsYN);
    }

    /**
     * Each group quantity is parsed on its own. With max "100", min "10" and now "", the getters
     * return 100, 10 and 0; nothing here checks that the current quantity lies between min and
     * max.
     */
    public int getGroupPriceMaxQty(){
        return !TextUtils.isEmpty(groupPriceMaxQty) ? Integer.parseInt(groupPriceMaxQty) : 0;
    }

    public int getGroupPriceNowQty(){
        return !TextUtils.isEmpty(groupPriceNowQty) ? Integer.parseInt(groupPriceNowQty) : 0;
    }

    public int getGroupPriceMinQty(){
        return !TextUtils.isEmpty(groupPriceMinQty) ? Integer.parseInt(groupPriceMinQty) : 0;
    }

}
