/*
 * Holds one recommended item from the curator lounge as Gson-read strings. Most getters return the
 * stored text, while the final price, sold count and discount rate are parsed on demand. The two
 * double getters run doubleCheck first, so a malformed price gives 0 rather than an exception.
 */
package net.sytador.common.shopping.curation.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 큐레이터 라운지 (추천 아이템) 조회 결과
 * <p>
 */
public class CuratorLounge {
    @SerializedName("GoodsName")
    private String goodsName; /** 상품명 **/
    @SerializedName("GoodsImage")
    private String goodsImage; /** 상품 이미지 Url **/
    @SerializedName("CalSelPrice")
    private String calSelPrice; /** 계산된 판매가 **/
    @SerializedName("CalDealPrice")
    private String calDealPrice; /** 계산된 최대혜택가 **/
    @SerializedName("CalDiscountPrice")
    private String calDiscountPrice; /** 계산된 할인가 **/
    @SerializedName("GoodsFinalPrice")
    private String goodsFinalPrice; /** 결제 예상가 **/
    @SerializedName("AffiliateFinalPrice")
    private String affiliateFinalPrice; /** 제휴사 사용시 결제 예상가 **/
    @SerializedName("AffiliateRate")
    private String affiliateRate; /** 제휴사 적립률 **/
    @SerializedName("AffiliateType")
    private String affiliateType; /** 제휴사 이름 **/
    @SerializedName("ConnectURL")
    private String connectUrl; /** 연결 Url **/
    @SerializedName("SoldCount")
    private String soldCount; /** 판매 수량 **/
    @SerializedName("DiscountRate")
    private String discountRate; /** 할인율 **/

    public String getCalDealPrice() { return calDealPrice; }
    public String getCalSelPrice() { return calSelPrice; }
    public String getCalDiscountPrice() { return calDiscountPrice; }
    public String getConnectUrl() {
        return connectUrl;
    }
    public String getGoodsName() {
        return goodsName;
    }
    public String getGoodsImage() {
        return goodsImage;
    }
    /**
     * Returns 0 for null, empty or unparseable text, since doubleCheck already rejects all three.
     * For example, "12900" gives 12900.0 and "N/A" gives 0.
     */
    public double getGoodsFinalPrice() {
        return doubleCheck(goodsFinalPrice) && !TextUtils.isEmpty(goodsFinalPrice) ? Double.parseDouble(goodsFinalPrice) : 0;
    }
    /**
     * Unlike the price, these counts are not pre-checked. Null or empty text gives 0, but a value
     * like "10.0" makes Integer.parseInt throw.
     */
    public int getSoldCount() {
        return !TextUtils.isEmpty(soldCount) ? Integer.parseInt(soldCount) : 0;
    }
    public int getDiscountRate() {
        return !TextUtils.isEmpty(discountRate) ? Integer.parseInt(discountRate) : 0;
    }
    public String getAffiliateType() {
        return affiliateType;
    }

    public String getAffiliateRate() {
        return affiliateRate;
    }

    public String getAffiliateFinalPrice() {
        return affiliateFinalPrice;
    }

    /**
     * Both zero branches widen to double, so the boxed result is never null. For example, "9800.5"
     * gives 9800.5 and null gives 0.0.
     */
    public Double getAffiliateFinalDouble() {
        return doubleCheck(affiliateFinalPrice) ? (!TextUtils.isEmpty(affiliateFinalPrice) ? Double.parseDouble(affiliateFinalPrice) : 0) : 0;
    }

    /**
     * Tests parseability only and discards the parsed value. Double.parseDouble accepts
     * surrounding whitespace, exponents such as "1e3", and "NaN", so those pass as well.
     */
    public boolean doubleCheck(String d) {
        if (d == null) return false;
        try {
            double x = Double.parseDouble(d);
            return true;
        } catch(NumberFormatException e){
            return false;
        }
    }

}
