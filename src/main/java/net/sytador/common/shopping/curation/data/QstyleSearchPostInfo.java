/*
 * Wraps a post search response whose payload sits under the key "d". The outer getters guard
 * against a missing payload: getTotalCount falls back to 0 and getDatas to null, so callers must
 * still null-check the list. Each QstyleSearchPost keeps its JSON text and converts counts and Y/N
 * flags in its getters. setRecommCnt lets a caller update the recommend state locally.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.utils.QMathUtils;

public class QstyleSearchPostInfo {
    @SerializedName("d")
    private Data data;

    public int getTotalCount() {
        return data != null ? data.getTotalCnt() : 0;
    }

    public ArrayList<QstyleSearchPost> getDatas() {
        return data != null ? data.getDataList() : null;
    }

    /**
     * Holds the overall count as text and the list of posts, under the keys "TOTAL_CNT" and
     * "POST_LIST". The list stays null when its key is absent.
     */
    public class Data {
        @SerializedName("TOTAL_CNT")
        private String totalCnt;
        @SerializedName("POST_LIST")
        private ArrayList<QstyleSearchPost> dataList;

        public int getTotalCnt() {
            return QMathUtils.parseInt(totalCnt);
        }

        public ArrayList<QstyleSearchPost> getDataList() {
            return dataList;
        }
    }

    /**
     * One post. Most fields are held as read, and only the counts and flags exposed through
     * getters are converted.
     */
    public class QstyleSearchPost {
        @SerializedName("Post_no")
        private String postNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Img_url")
        private String imgUrl;
        @SerializedName("Post_landing_url")
        private String postUrl;
        @SerializedName("Pen_name")
        private String penName;
        @SerializedName("Grade")
        private String grade;
        @SerializedName("Cust_no")
        private String custNo;
        @SerializedName("Encrypt_reg_cust_no")
        private String regCustNo;
        @SerializedName("Login_id")
        private String loginId;
        @SerializedName("Profile_img")
        private String profileImg;
        @SerializedName("Profile_url")
        private String profileUrl;
        @SerializedName("Non_tag_comment")
        private String nonTagComment;
        @SerializedName("Reply_cnt")
        private String replyCnt;
        @SerializedName("Recommend_cnt")
        private String recommandCnt;
        @SerializedName("Type")
        private String type;
        @SerializedName("Reg_id")
        private String regId;
        @SerializedName("Reg_dt")
        private String regDt;
        @SerializedName("Adult_yn")
        private String adaultYn;
        @SerializedName("Recommended_yn")
        private String recommendedYn;
        @SerializedName("Blocked_yn")
        private String blockedYn;
        @SerializedName("Sticky_yn")
        private String stickyYn;
        /**
         * A per-post count that is separate from Data's TOTAL_CNT and is read through this class's
         * own getTotalCnt.
         */
        @SerializedName("Total_cnt")
        private String totalCnt;
        @SerializedName("Admin_control_type")
        private String adminControlType;
        @SerializedName("Rep_album_id")
        private String repAlbumId;
        @SerializedName("Album_down_load_cnt")
        private String albumDownCnt;
        @SerializedName("Affiliate_contract_cd")
        private String affiliateContractCd;
        @SerializedName("Post_image_type")
        private String postImageType;

        public String getPostUrl() {
            return postUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getNonTagComment() {
            return nonTagComment;
        }

        /**
         * Reads the "Recommend_cnt" text through QMathUtils.parseInt; its value changes after
         * setRecommCnt.
         */
        public int getRecommentCnt() {
            return QMathUtils.parseInt(recommandCnt);
        }

        /**
         * Compares case-insensitively, so "y" counts as recommended, whereas isAdultContents
         * requires the exact uppercase "Y".
         */
        public boolean isRecomm() {
            return "Y".equalsIgnoreCase(recommendedYn);
        }

        /**
         * Writes the count and the flag together so that getRecommentCnt and isRecomm agree
         * afterwards. For example, setRecommCnt(5, true) stores "5" and "Y", and setRecommCnt(4,
         * false) stores "4" and "N".
         */
        public void setRecommCnt(int cnt, boolean is) {
            this.recommandCnt = String.valueOf(cnt);
            this.recommendedYn = is ? "Y" : "N";
        }

        public int getReplyCnt() {
            return QMathUtils.parseInt(replyCnt);
        }

        public String getPenName() {
            return penName;
        }

        public String getProfileImg() {
            return profileImg;
        }

        public String getGrade() {
            return grade;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRegId() {
            return regId;
        }

        public String getPostNo() {
            return postNo;
        }

        /**
         * Returned as raw text rather than a boolean, so callers compare the Y/N value themselves.
         */
        public String getStickyYn() {
            return stickyYn;
        }

        public int getTotalCnt() {
            return QMathUtils.parseInt(totalCnt);
        }

        public String getProfileUrl() {
            return profileUrl;
        }

        public boolean isAdultContents() {
            return "Y".equals(adaultYn);
        }

    }
}
