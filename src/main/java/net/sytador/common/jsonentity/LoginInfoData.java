/*
 * Holds the signed-in user's profile as Gson maps it from a JSON object, each field bound to the
 * key in its @SerializedName annotation. Getters come in three kinds. Reviewer fields, the prime
 * club string, member kind and affiliate code are returned raw and may be null when a key is
 * missing. Name, email, gender, profile image and grade turn null or empty into "". Y/N-style
 * strings and the affiliate code are turned into booleans.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LoginInfoData {

    @SerializedName("email")
    private String userEmail;

    @SerializedName("member_kind")
    private String memberKind;

    @SerializedName("prime_club_yn")
    private String isPrimeClub;

    @SerializedName("cust_img_path")
    private String profileImgPath;

    @SerializedName("cust_nm")
    private String userName;

    @SerializedName("gender")
    private String gender;

    @SerializedName("reviwer_type")
    private String reviewerType;

    @SerializedName("reviwer_grade")
    private String reviewerGrade;

    @SerializedName("reviwer_penname")
    private String reviewerPanname;

    @SerializedName("reviwer_profile_img")
    private String reviewerProfileImage;

    @SerializedName("buyer_gr")
    private String grade;

    /**
     * A JSON boolean held in a primitive, so it stays false when the key is absent.
     */
    @SerializedName("is_adult")
    private boolean isAdult;

    @SerializedName("open_affiliate_code")
    private String openAffiliateCode;

    public String getReviewerType() {
        return reviewerType;
    }

    public String getReviewerGrade() {
        return reviewerGrade;
    }

    public String getReviewerPanname() {
        return reviewerPanname;
    }

    public String getReviewerProfileImage() {
        return reviewerProfileImage;
    }

    /**
     * Null and "" both come back as "", so callers can use the grade without a null check.
     */
    public String getUserGrade() {
        return TextUtils.isEmpty(grade) ? "" : grade;
    }

    /**
     * Anything other than exactly "N" counts as a member, so a missing member_kind (null) makes
     * this return true.
     */
    public boolean isMember() {
        return !"N".equals(memberKind);
    }

    /**
     * Only an exact uppercase "Y" returns true; null, "N" and "y" all give false.
     */
    public boolean isPrimeClubUser() {
        return "Y".equals(isPrimeClub);
    }

    public String getIsPrimeClub() {
        return isPrimeClub;
    }

    public String getMemberKind() {
        return memberKind;
    }

    public String getProfileImgPath() {
        return TextUtils.isEmpty(profileImgPath) ? "" : profileImgPath;
    }

    public String getUserEmail() {
        return TextUtils.isEmpty(userEmail) ? "" : userEmail;
    }

    public String getUserName() {
        return TextUtils.isEmpty(userName) ? "" : userName;
    }

    public String getGender() {
        return TextUtils.isEmpty(gender) ? "" : gender;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public String getOpenAffiliateCode() {
        return openAffiliateCode;
    }

    /**
     * True for any non-empty code. Null or "" gives false, while getOpenAffiliateCode still
     * returns null in the missing-key case.
     */
    public boolean isAffiliateUser() {
        return !TextUtils.isEmpty(openAffiliateCode);
    }

}
