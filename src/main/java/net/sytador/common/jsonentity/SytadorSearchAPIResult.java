/*
 * Holds one item of a search API response as decoded by Gson, keeping every JSON value as a String
 * and converting on read. Numeric getters parse with Integer.parseInt or Double.parseDouble and
 * return 0 for null or empty text, except getFinalPrice, which returns -1. Flag getters compare
 * against "Y", or "N" for isNewProduct, so null reads as false. isOpen combines opTime with the
 * current clock through timeToInt. A few setters let callers override the item number, prices,
 * basis type and an int title that carries no @SerializedName.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;

/**
 * All parsing happens in getters, so a malformed numeric string fails only when its getter is
 * called, not during Gson decoding.
 */
public class SytadorSearchAPIResult {

    /**
     * The CAL_ price strings are returned unparsed, unlike RETAIL_PRICE, SELL_PRICE and
     * DISCOUNT_PRICE, which are converted to double.
     */
    @SerializedName("CAL_DEAL_PRICE")
    private String calDealPrice;

    @SerializedName("CAL_SELL_PRICE")
    private String calSellPrice;

    @SerializedName("CAL_DISCOUNT_PRICE")
    private String calDiscountPrice;

    /**
     * Stored as text but exposed as an int by getAuctionNo through QMathUtils.parseInt.
     */
    @SerializedName("AUCTION_NO")
    private String auctionNo;

    @SerializedName("AUCTION_LINK")
    private String auctionLink;

    @SerializedName("REG_ELAPSED_TIME")
    private String elapsedTime;

    @SerializedName("WISHLIST_CNT")
    private String wishCount;

    @SerializedName("GD_OLDNEW_TYPE")
    private String gdOldNewType;

    @SerializedName("S_AUCTION_END_DT")
    private String sAuctionEndDt;

    @SerializedName("NEGO_ALLOW_PRICE")
    private String negoAllowPrice;

    @SerializedName("BARGAIN_ITEM_YN")
    private String bargainItemYn;

    @SerializedName("QSTAMP")
    private String qStamp;

    @SerializedName("ADULT_GOODS_YN")
    private String adultGoodsYn;

    @SerializedName("GLOBAL_YN")
    private String globalYn;

    @SerializedName("RECOMMEND_RATE")
    private String recommendRate;

    @SerializedName("RECOMMEND_CNT")
    private String recommendCnt;

    @SerializedName("DELIVERY_FLAG")
    private String deliveryFlag;

    @SerializedName("BASIS_TYPE")
    private String basisType;

    @SerializedName("GD_NO")
    private String gdNo;

    @SerializedName("GD_NM")
    private String gdNm;

    @SerializedName("RETAIL_PRICE")
    private String retailPrice;

    @SerializedName("SELL_PRICE")
    private String sellPrice;

    @SerializedName("DISCOUNT_PRICE")
    private String discountPrice;

    @SerializedName("DELIVERY_FEE")
    private String deleveryFee;

    @SerializedName("M_S_IMG_URL")
    private String mSImageUrl;

    @SerializedName("M4_S_IMG_URL")
    private String m4SImageUrl;

    @SerializedName("M3_S_IMG_URL")
    private String m3SImageUrl;

    @SerializedName("M2_S_IMG_URL")
    private String m2SImageUrl;

    @SerializedName("S_S_IMG_URL")
    private String sSImageUrl;

    @SerializedName("L_S_IMG_URL")
    private String largeSImageUrl;

    @SerializedName("LINK_URL")
    private String linkUrl;

    @SerializedName("SOLD_CNT")
    private String soldCnt;

    @SerializedName("IMAGE_BANNER_3")
    private String imageBanner3;

    @SerializedName("GD_TYPE")
    private String gdType;

    @SerializedName("GOODS_AVG_POINT")
    private String goodsAvgPoint;

    @SerializedName("REVIEW_CNT")
    private String reviewCnt;

    @SerializedName("PRE_REVIEW_CNT")
    private String preReviewCnt;

    @SerializedName("MONTH_CONTR_CNT")
    private String monthContrCnt;

    @SerializedName("MINISHOP_URL")
    private String minishopUrl;

    @SerializedName("AUCTION_KIND")
    private String auctionKind;

    @SerializedName("TITLE")
    private String titleStr;

    @SerializedName("AUCTION_BENEFIT")
    private String auctionBenefit;

    @SerializedName("BLIND_TIME")
    private String blindTime;

    @SerializedName("AUCTION_START_DT")
    private String auctionStartDt;

    @SerializedName("AUCTION_END_DT")
    private String auctionEndDt;

    @SerializedName("BIDDING_CNT")
    private String binndingCnt;

    @SerializedName("DISPLAY_SDATE")
    private String displaySDate;

    @SerializedName("DISPLAY_EDATE")
    private String displayEDate;

    @SerializedName("SUCC_BID_POSS_PRICE")
    private String succBidPossPrice;

    @SerializedName("MAX_SUCC_BID_POSS_PRICE")
    private String maxSuccBidPossPrice;

    @SerializedName("IMG_CONTENTS_NO")
    private String imageContentsNo;

    @SerializedName("DISTANCE_QUBE")
    private String distanceQube;

    @SerializedName("OP_TIME_ONLY")
    private String isTimeOnly;

    @SerializedName("OP_TIME")
    private String opTime;

    @SerializedName("HTML")
    private String html;

    @SerializedName("TEXT")
    private String text;

    @SerializedName("FINAL_PRICE")
    private String finalPrice;

    @SerializedName("TIME_SALE_START_DT")
    private String timeSaleStartDt;

    @SerializedName("TIME_SALE_END_DT")
    private String timeSaleEndDt;

    @SerializedName("TIME_SALE_DISCOUNT_PRICE")
    private String timeSaleDiscountPrice;

    @SerializedName("TIME_SALE_LIMIT_CNT")
    private String timeSaleLimitCnt;

    @SerializedName("TIME_SALE_LIMIT_REMAIN_CNT")
    private String timeSaleLimitRemainCnt;

    @SerializedName("TIME_SALE_TIME_ZONE")
    private String timeSaleZone;

    @SerializedName("TIME_SALE_TIME_ZONE_START_DT")
    private String timeSaleZoneStartDt;

    @SerializedName("TIME_SALE_TIME_ZONE_END_DT")
    private String timeSaleZoneEndDt;

    @SerializedName("FLIER_TYPE")
    private String flierType;

    @SerializedName("SELLER_COUPON_YN")
    private String seller_coupon;

    @SerializedName("GROUP_PRICE_NOW_QTY")
    private String groupPriceNowQty;

    @SerializedName("GROUP_PRICE_MAX_QTY")
    private String groupPriceMaxQty;

    @SerializedName("GROUP_PRICE")
    private String groupPrice;

    @SerializedName("GROUP_DEALS_ON_YN")
    private String groupDealsOn;

    @SerializedName("GROUP_LIMITED_OFFER_YN")
    private String groupLimitedOffer;

    @SerializedName("REDIRECT_URL")
    private String redirectUrl;

    @SerializedName("SHIP_FROM_NATION")
    private String shipFromNation;

    @SerializedName("SHIP_FROM_NATION_CODE")
    private String shipFromNationCode;

    private int title;

    @SerializedName("CAL_SOLD_OUT_YN")
    private String calSoldOutYn;

    @SerializedName("LIVE_FORUM_ONOFF")
    private String liveForumOnOff;

    @SerializedName("FELLOW_CNT")
    private String followCnt;

    @SerializedName("SELLER_SHOP_NICKNAME")
    private String sellerpShopNickName;

    @SerializedName("CTG")
    private String ctg;

    @SerializedName("SHOPPING_TALK_CNT")
    private String shoppingTalkCnt;

    @SerializedName("FI_MAP_X")
    private String fiMapX;

    @SerializedName("FI_MAP_Y")
    private String fiMapY;

    @SerializedName("FI_ADDR_LAST")
    private String fiAddrLAST;

    @SerializedName("FI_ADDR_FRONT")
    private String fiAddrFront;

    @SerializedName("TOTAL_PAGE")
    private String totalPage;

    @SerializedName("TOTAL_CNT")
    private String totalCnt;

    @SerializedName("IMAGE_BANNER_1")
    private String imageBanner1;

    @SerializedName("IMAGE_BANNER_2")
    private String imageBanner2;

    public String getCalDealPrice() {
        return calDealPrice;
    }

    public String getCalSellPrice() {
        return calSellPrice;
    }

    public String getCalDiscountPrice() {
        return calDiscountPrice;
    }

    public String getShipFromNation() {
        return shipFromNation;
    }

    /**
     * Delegates conversion to QMathUtils.parseInt rather than Integer.parseInt, so its handling of
     * null or non-numeric text follows that helper.
     */
    public int getAuctionNo() {
        return QMathUtils.parseInt(auctionNo);
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public String getWishCount() {
        return wishCount;
    }

    /**
     * Case-sensitive check: only exactly "N" counts as new, so "n", null or any other value reads
     * as not new.
     */
    public boolean isNewProduct() {
        return "N".equals(gdOldNewType);
    }

    public String getAuctionEndDate() {
        return sAuctionEndDt;
    }

    public String getNegoAllowPrice() {
        return negoAllowPrice;
    }

    /**
     * "Y".equals tolerates null, so a missing flag reads as false; the other Y/N getters below
     * behave the same way.
     */
    public boolean isBargainItem() {
        return "Y".equals(bargainItemYn);
    }

    public String getQstamp() {
        return qStamp;
    }

    public boolean isAdultGoods() {
        return "Y".equals(adultGoodsYn);
    }

    public boolean isGlobal() {
        return "Y".equals(globalYn);
    }

    /**
     * TextUtils.isEmpty covers both null and "", returning 0. Any other text must be a plain
     * integer: "85" gives 85, while "85.5" or " 85" throws NumberFormatException. The int getters
     * below follow this pattern.
     */
    public int getRecommendRate() {
        return !TextUtils.isEmpty(recommendRate) ? Integer.parseInt(recommendRate) : 0;
    }

    public int getRecommendCnt() {
        return !TextUtils.isEmpty(recommendCnt) ? Integer.parseInt(recommendCnt) : 0;
    }

    public String getDeliveryFlag() {
        return deliveryFlag;
    }

    public String getBasisType() {
        return basisType;
    }

    public String getGdNo() {
        return gdNo;
    }

    public String getGdNm() {
        return gdNm;
    }

    /**
     * Same empty-to-0 rule using Double.parseDouble, which accepts decimals, so "12.50" gives
     * 12.5. Surrounding whitespace is trimmed, but other non-numeric text throws
     * NumberFormatException.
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

    public double getDeleveryFee() {
        return !TextUtils.isEmpty(deleveryFee) ? Double.parseDouble(deleveryFee) : 0;
    }

    public String getmSImageUrl() {
        return mSImageUrl;
    }

    public String getM4SImageUrl() {
        return m4SImageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getSoldCnt() {
        return !TextUtils.isEmpty(soldCnt) ? Integer.parseInt(soldCnt) : 0;
    }

    public String getImageBanner3() {
        return imageBanner3;
    }

    public String getGdType() {
        return gdType;
    }

    /**
     * Parsed as an int, so a fractional average such as "4.5" throws NumberFormatException rather
     * than being rounded.
     */
    public int getGoodsAvgPoint() {
        return !TextUtils.isEmpty(goodsAvgPoint) ? Integer.parseInt(goodsAvgPoint) : 0;
    }

    public int getReviewCnt() {
        return !TextUtils.isEmpty(reviewCnt) ? Integer.parseInt(reviewCnt) : 0;
    }

    public int getPreReviewCnt() {
        return !TextUtils.isEmpty(preReviewCnt) ? Integer.parseInt(preReviewCnt) : 0;
    }

    public int getMonthContrCnt() {
        return !TextUtils.isEmpty(monthContrCnt) ? Integer.parseInt(monthContrCnt) : 0;
    }

    public String getAuctionKind() {
        return auctionKind;
    }

    public int getBlindTime() {
        return !TextUtils.isEmpty(blindTime) ? Integer.parseInt(blindTime) : 0;
    }

    public int getBinndingCnt() {
        return !TextUtils.isEmpty(binndingCnt) ? Integer.parseInt(binndingCnt) : 0;
    }

    public double getSuccBidPossPrice() {
        return !TextUtils.isEmpty(succBidPossPrice) ? Double.parseDouble(succBidPossPrice) : 0;
    }

    public String getAuctionBenefit() {
        return auctionBenefit;
    }

    public void setGdNo(String gdNo) {
        this.gdNo = gdNo;
    }

    /**
     * Setters store raw strings and parse nothing, so an invalid value set here only fails later
     * when getRetailPrice or getSellPrice parses it.
     */
    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public double getTimeSaleDiscountPrice() {
        return !TextUtils.isEmpty(timeSaleDiscountPrice) ? Double.parseDouble(timeSaleDiscountPrice) : 0;
    }

    public String getTimeSaleEndDt() {
        return timeSaleEndDt;
    }

    /**
     * Both limit counts are returned as raw strings, unlike the count getters that parse to int.
     */
    public String getTimeSaleLimitCnt() {
        return timeSaleLimitCnt;
    }

    public String getTimeSaleLimitRemainCnt() {
        return timeSaleLimitRemainCnt;
    }

    public void setBasisType(String basisType) {
        this.basisType = basisType;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getTitle() {
        return title;
    }

    public String getFlierType() {
        return flierType;
    }

    public String getDistanceQube() {
        // Fallback returned when distanceQube is null or not numeric, since parseDouble then
        // throws and the catch below leaves this value; it is "0", not "0.00".
        String returnVal = "0";
        try {
            double dis = Double.parseDouble(distanceQube);
            // Rounds half-up to two places in the default locale: "3.14159" gives "3.14" and "2"
            // gives "2.00", and the decimal separator follows the device setting.
            returnVal = String.format("%.2f", dis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnVal;
    }

    /**
     * Case-sensitive: only exactly "Y" gives true.
     */
    public boolean isTimeOnly() {
        return !TextUtils.isEmpty(isTimeOnly) && isTimeOnly.equals("Y");
    }

    public String getTitleStr() {
        return titleStr;
    }

    public String getHtml() {
        return html;
    }

    public String getText() {
        return text;
    }

    public String getOpTime() {
        return opTime;
    }

    // opTime holds "open,close" in H:m; true if the current time lies strictly between them
    public boolean isOpen() {

        boolean result = false;
        // One catch covers every failure. A value with no comma makes index [1] throw
        // ArrayIndexOutOfBoundsException, and anything thrown out of timeToInt also lands here, so
        // isOpen then returns false.
        try {
            if (!TextUtils.isEmpty(opTime)) {
                String openTime = opTime.split(",")[0];
                // Any text after a second comma is ignored.
                String closeTime = opTime.split(",")[1];

                int openTimeSec = timeToInt(openTime);
                int closeTimeSec = timeToInt(closeTime);
                // The current time is rendered by AppUtils.getMsTimeString with the pattern "H:m"
                // and fed back through timeToInt, so all three values share the
                // seconds-since-midnight scale, with the seconds of the current minute dropped.
                int currentTimeSec = timeToInt(AppUtils.getMsTimeString(System.currentTimeMillis(), "H:m"));
                // Both bounds are exclusive. With "9:0,18:0" the opening time is 32400 and the
                // closing time is 64800, so 9:00 itself (32400) reads as closed and 9:01 (32460)
                // as open.
                if (currentTimeSec > openTimeSec && currentTimeSec < closeTimeSec) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Converts an "H:m" time into seconds since midnight, 0 if it can't be parsed
    private int timeToInt(String time) {

        int result = 0;
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range value such as "25:0"
            // rolls over to 1:00 and gives 3600 instead of failing.
            SimpleDateFormat format = new SimpleDateFormat("H:m");
            Date date = format.parse(time);

            // getHours and getMinutes read the parsed Date in the same default time zone the
            // format used, so "9:30" yields 9 and 30.
            int hours = date.getHours();
            int min = date.getMinutes();
            int second = 0;

            min = min * 60;
            hours = hours * 60 * 60;

            // Example: "9:30" gives 9*3600 + 30*60 = 34200; seconds are always 0 because the
            // pattern has no seconds field.
            result = hours + min + second;

        } catch (ParseException e) {
            // Only ParseException is handled here. A null time throws NullPointerException out of
            // this method, which the broader catch in isOpen absorbs.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike the other price getters, null or empty gives -1, which lets a missing final price be
     * told apart from a zero one.
     */
    public double getFinalPrice() {
        return !TextUtils.isEmpty(finalPrice) ? Double.parseDouble(finalPrice) : -1;
    }

    public boolean getSeller_coupon() {
        boolean result = false;
        result = "Y".equals(seller_coupon);
        return result;
    }

    /**
     * Current and maximum group quantities both default to 0 when empty, so dividing one by the
     * other needs a guard against a 0 maximum.
     */
    public int getGroupPriceNowQty() {
        return !TextUtils.isEmpty(groupPriceNowQty) ? Integer.parseInt(groupPriceNowQty) : 0;
    }

    public int getGroupPriceMaxQty() {
        return !TextUtils.isEmpty(groupPriceMaxQty) ? Integer.parseInt(groupPriceMaxQty) : 0;
    }

    public boolean getGroupDealsOn() {
        return "Y".equals(groupDealsOn);
    }

    public boolean getGroupLimitedOffer() {
        return "Y".equals(groupLimitedOffer);
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getShipFromNationCode() {
        return shipFromNationCode;
    }

    public boolean isSoldOut() {
        return "Y".equals(calSoldOutYn);
    }

    public boolean isLiveForumOnOff() {
        return "Y".equals(liveForumOnOff);
    }

    public int getFollowCnt() {
        return !TextUtils.isEmpty(followCnt) ? Integer.parseInt(followCnt) : 0;
    }

    public String getSellerpShopNickName() {
        return sellerpShopNickName;
    }

    public String getMinishopUrl() {
        return minishopUrl;
    }

    public String getAuctionLink() {
        return auctionLink;
    }

    public String getCtg() {
        return ctg;
    }

    /**
     * Same empty-to-0 integer parse as the other counts; non-integer text throws
     * NumberFormatException.
     */
    public int getShoppingTalkCnt() {
        return !TextUtils.isEmpty(shoppingTalkCnt) ? Integer.parseInt(shoppingTalkCnt) : 0;
    }

}
