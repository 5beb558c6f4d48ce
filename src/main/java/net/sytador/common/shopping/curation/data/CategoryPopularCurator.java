/*
 * Holds one popular curator entry read by Gson. The text fields come back as stored, while the
 * three counts arrive as strings and are turned into ints only when their getters are called.
 */
package net.sytador.common.shopping.curation.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 카테고리 인기 큐레이터 조회 결과
 * <p>
 */
public class CategoryPopularCurator {
    @SerializedName("PenName")
    private String penName; /** 닉네임 **/
    @SerializedName("ProfileImg")
    private String profileImg; /** 사용자 이미지 Url **/
    @SerializedName("Description")
    private String description; /** 큐레이터 설명 **/
    @SerializedName("ReviewerType")
    private String reviewerType; /** 리뷰어 타입 **/
    @SerializedName("ConnectURL")
    private String connectURL; /** 연결 Url **/
    @SerializedName("ThemeCount")
    private String themeCount; /** 테마수 **/
    @SerializedName("PostCount")
    private String postCount; /** 포스트 수 **/
    @SerializedName("FellowCount")
    private String fellowCount; /** 팔로우 수 **/

    public String getPenName() {
        return penName;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getDescription() {
        return description;
    }

    public String getReviewerType() {
        return reviewerType;
    }

    public String getConnectURL() {
        return connectURL;
    }

    /**
     * Null or empty text yields 0; otherwise the value must be a plain integer. For example, "12"
     * gives 12, while "1.5" or "1,000" makes Integer.parseInt throw NumberFormatException.
     */
    public int getThemeCount() {
        return !TextUtils.isEmpty(themeCount) ? Integer.parseInt(themeCount) : 0;
    }

    public int getPostCount() {
        return !TextUtils.isEmpty(postCount) ? Integer.parseInt(postCount) : 0;
    }

    public int getFellowCount() {
        return !TextUtils.isEmpty(fellowCount) ? Integer.parseInt(fellowCount) : 0;
    }

}
