/*
 * Gson model for one live forum room: identity, banner, links, owner profile, member count and
 * live bazaar details, all kept as raw JSON strings. Some getters are named differently from the
 * field they return.
 */
package net.sytador.common.shopping.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LiveSquare {

    @SerializedName("RoomNo")
    private String roomNo;

    @SerializedName("SID")
    private String sid;

    @SerializedName("BannerImage")
    private String bannerImage;

    @SerializedName("LiveForumConnectURL")
    private String liveForumUrl;

    @SerializedName("JoinURL")
    private String joinUrl;

    @SerializedName("RoomName")
    private String roomName;

    @SerializedName("PenName")
    private String penName;

    @SerializedName("OwnerCustNo")
    private String custNo;

    @SerializedName("ProfileImage")
    private String profileImage;

    @SerializedName("RegDate")
    private String regDate;

    @SerializedName("MemberCount")
    private String memberCount;

    @SerializedName("LiveBazaarYn")
    private String liveBazaarYn;

    @SerializedName("LiveBazaarItemCount")
    private String liveBazaarItemCount;

    @SerializedName("LiveForumDisplayImage")
    private String liveForumDisplayImage;

    public String getJoinUrl() {
        return joinUrl;
    }

    public String getLiveForumUrl() {
        return liveForumUrl;
    }

    public String getBannerImg() {
        return bannerImage;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomNo() {
        return roomNo;
    }

    /**
     * Returns the value read from the RegDate key, unformatted.
     */
    public String getLiveForumDate() {
        return regDate;
    }

    public String getMemberCount() {
        return memberCount;
    }

    /**
     * Null or empty becomes "0"; other values pass through unchanged.
     */
    public String getLiveBazaarItemCount() {
        return !TextUtils.isEmpty(liveBazaarItemCount) ? liveBazaarItemCount : "0";
    }

    /**
     * True only for the exact string "Y"; null or any other value gives false.
     */
    public boolean isLiveBazaar() {
        return "Y".equals(liveBazaarYn);
    }
}
