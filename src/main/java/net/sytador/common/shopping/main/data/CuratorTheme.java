/*
 * Gson model for a curator's theme card: profile, banner, view and like counts, up to two goods
 * images with prices, and live bazaar and forum details. Every field holds the raw JSON string,
 * counts and prices included, so callers parse numbers themselves. Flag fields are read through
 * boolean helpers that match one exact value, and the two live counts also have helpers that turn
 * a missing value into "0".
 */
package net.sytador.common.shopping.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CuratorTheme {

    @SerializedName("SID")
    private String sid;

    @SerializedName("DisplayYN")
    private String displayYN;

    @SerializedName("PenName")
    private String penName;

    @SerializedName("ProfileImage")
    private String profileImage;

    @SerializedName("Grade")
    private String grade;

    @SerializedName("ConnectURL")
    private String connectUrl;

    @SerializedName("CustNo")
    private String custNo;

    @SerializedName("Title")
    private String title;

    @SerializedName("Desc")
    private String desc;

    @SerializedName("BannerOriental")
    private String bannerOriental;

    @SerializedName("BannerImage")
    private String bannerImage;

    @SerializedName("TodayPageView")
    private String todayPageView;

    @SerializedName("TotalPageView")
    private String totalPageView;

    @SerializedName("LikeCount")
    private String likeCount;

    @SerializedName("GoodsImage1")
    private String goodsImage1;

    @SerializedName("GoodsImage1URL")
    private String goodsImage1Url;

    @SerializedName("GoodsImage1Price")
    private String goodsImage1Price;

    @SerializedName("GoodsImage2")
    private String goodsImage2;

    @SerializedName("GoodsImage2URL")
    private String goodsImage2Url;

    @SerializedName("ProfileURL")
    private String profileUrl;

    @SerializedName("ReviewerType")
    private String reviewerType;

    @SerializedName("ShareCount")
    private String shareCount;

    @SerializedName("LiveBazaarYn")
    private String liveBazaarYn;

    @SerializedName("LiveBazaarItemCount")
    private String liveBazzarItemCount;

    @SerializedName("LiveForumDisplayYn")
    private String liveForumDisplayYn;

    @SerializedName("LiveForumParticipant")
    private String liveForumParticipant;

    @SerializedName("GoodsImage1CalDealPrice")
    private String goodsImage1CalDealPrice;

    @SerializedName("GoodsImage1CalSellPrice")
    private String goodsImage1CalSellPrice;

    /**
     * This key has no digit after GoodsImage, unlike the neighbouring GoodsImage1 keys; the
     * annotation has to match the server key as written, whatever the field name says.
     */
    @SerializedName("GoodsImageCalDiscountPrice")
    private String goodsImage1CalDiscountPrice;

    @SerializedName("GoodsImage1CalSoldOutYN")
    private String goodsImage1CalSoldOutYN;

    public String getDisplayYN() {
        return displayYN;
    }

    public String getGoodsImage1CalSoldOutYN() {
        return goodsImage1CalSoldOutYN;
    }

    public String getLiveBazaarYn() {
        return liveBazaarYn;
    }

    /**
     * Returns the raw value, which can be null or empty; getBazaarItemCount gives the same value
     * with "0" in those cases.
     */
    public String getLiveBazzarItemCount() {
        return liveBazzarItemCount;
    }

    public String getLiveForumDisplayYn() {
        return liveForumDisplayYn;
    }

    /**
     * Raw value with no default; getLiveForumCount supplies "0" when it is null or empty.
     */
    public String getLiveForumParticipant() {
        return liveForumParticipant;
    }

    /**
     * Exact, case-sensitive match: "Y" gives true, while null, "N" or "y" give false.
     */
    public boolean isDisplay() {
        return "Y".equals(displayYN);
    }

    public String getSid() {
        return sid;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getBannerOriental() {
        return bannerOriental;
    }

    /**
     * True only for the exact string "VER"; any other orientation, or none, counts as not
     * vertical.
     */
    public boolean isVertical() {
        return "VER".equals(bannerOriental);
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getTodayPageView() {
        return todayPageView;
    }

    public String getTotalPageView() {
        return totalPageView;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getGoodsImage1() {
        return goodsImage1;
    }

    public String getGoodsImage1Url() {
        return goodsImage1Url;
    }

    public String getGoodsImage1Price() {
        return goodsImage1Price;
    }

    public String getGoodsImage2() {
        return goodsImage2;
    }

    public String getGoodsImage2Url() {
        return goodsImage2Url;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getPenName() {
        return penName;
    }

    public String getGrade() {
        return grade;
    }

    public String getReviewerType() {
        return reviewerType;
    }

    public String getCustNo() {
        return custNo;
    }

    public String getShareCount() {
        return shareCount;
    }

    public String getGoodsImage1CalDealPrice() {
        return goodsImage1CalDealPrice;
    }

    public String getGoodsImage1CalSellPrice() {
        return goodsImage1CalSellPrice;
    }

    public String getGoodsImage1CalDiscountPrice() {
        return goodsImage1CalDiscountPrice;
    }

    /**
     * Same exact "Y" test as isDisplay, so a missing sold-out flag returns false.
     */
    public boolean isGoodsImage1ItemSoldOut() {
        return "Y".equals(goodsImage1CalSoldOutYN);
    }

    /**
     * Null and empty both become "0", so a card with no bazaar count still shows "0"; any other
     * string, even a non-numeric one, is returned unchanged.
     */
    public String getBazaarItemCount() {
        return TextUtils.isEmpty(liveBazzarItemCount) ? "0" : liveBazzarItemCount;
    }

    /**
     * Same defaulting as getBazaarItemCount, applied to the forum participant count.
     */
    public String getLiveForumCount() {
        return TextUtils.isEmpty(liveForumParticipant) ? "0" : liveForumParticipant;
    }
}
