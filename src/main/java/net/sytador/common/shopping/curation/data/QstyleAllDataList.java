/*
 * Holds the main Qstyle response: a category map, a matching map of per-category content, and a
 * list of daily deal search results. The numbered keys "1" to "4" in QstyleCategory and QstyleList
 * line up, so category N's label and its content are read through the getters with the same
 * suffix. Each category's content is a QstyleCateoryData with two lists of QstyleData, and
 * QstyleData in turn carries a QShoppingTalkItems board. QSlideShowItem is a separate item shape
 * whose setters let callers build one by hand.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;

/**
 * 메인 Qstyle 아이템 조회 결과
 * <p>
 */
public class QstyleAllDataList {

    /**
     * Gson matches these JSON keys exactly, so "qstyleCategory" must match case. Any of these
     * three fields stays null when its key is absent.
     */
    @SerializedName("qstyleCategory")
    private QstyleCategory qStyleCategory;
    @SerializedName("qstyleList")
    private QstyleList qStyleList;
    @SerializedName("dailydealList")
    private ArrayList<SytadorSearchAPIResult> dailyDealList;

    public QstyleCategory getqStyleCategory() {
        return qStyleCategory;
    }

    public QstyleList getqStyleList() {
        return qStyleList;
    }

    public ArrayList<SytadorSearchAPIResult> getDailyDealList() {
        return dailyDealList;
    }

    /**
     * Holds exactly four category labels under fixed keys. A fifth key such as "5" in the response
     * is ignored, since no field is mapped to it.
     */
    public static class QstyleCategory {
        @SerializedName("1")
        private String category1;
        @SerializedName("2")
        private String category2;
        @SerializedName("3")
        private String category3;
        @SerializedName("4")
        private String category4;

        public String getCategory1() {
            return category1;
        }

        public String getCategory2() {
            return category2;
        }

        public String getCategory3() {
            return category3;
        }

        public String getCategory4() {
            return category4;
        }
    }

    /**
     * Pairs with QstyleCategory key for key: the content for the label from getCategory2 is in
     * getqStyleCateoryData2, and so on. An absent key leaves its getter returning null.
     */
    public static class QstyleList {
        @SerializedName("1")
        private QstyleCateoryData qStyleCateoryData1;
        @SerializedName("2")
        private QstyleCateoryData qStyleCateoryData2;
        @SerializedName("3")
        private QstyleCateoryData qStyleCateoryData3;
        @SerializedName("4")
        private QstyleCateoryData qStyleCateoryData4;

        public QstyleCateoryData getqStyleCateoryData1() {
            return qStyleCateoryData1;
        }

        public QstyleCateoryData getqStyleCateoryData2() {
            return qStyleCateoryData2;
        }

        public QstyleCateoryData getqStyleCateoryData3() {
            return qStyleCateoryData3;
        }

        public QstyleCateoryData getqStyleCateoryData4() {
            return qStyleCateoryData4;
        }
    }

    /**
     * Reads two lists from one category block: "data" through getqStyleData and
     * "shoppingtalk_data" through getSlideData, both built from QstyleData.
     */
    public static class QstyleCateoryData {
        @SerializedName("data")
        private ArrayList<QstyleData> qStyleData;
        @SerializedName("shoppingtalk_data")
        private ArrayList<QstyleData> qSlideData;

        public ArrayList<QstyleData> getqStyleData() {
            return qStyleData;
        }

        public ArrayList<QstyleData> getSlideData() {
            return qSlideData;
        }
    }

    /**
     * Describes the shopping talk board that QstyleData exposes through getqShoppingTalkItems. It
     * holds a count and a link as raw strings, plus the list of talk entries.
     */
    public static class QShoppingTalkItems {
        @SerializedName("count")
        private String count;
        @SerializedName("connect_url")
        private String connectUrl;
        @SerializedName("list")
        private ArrayList<ShoppingTalkItem> items;

        public String getCount() {
            return count;
        }

        public String getConnectUrl() {
            return connectUrl;
        }

        /**
         * One talk entry. Every field, including the date and the recommend and repost counts, is
         * returned as the raw string Gson read, with no parsing or formatting.
         */
        public static class ShoppingTalkItem {
            @SerializedName("title")
            private String title;
            @SerializedName("image1")
            private String image1;
            @SerializedName("reg_dt")
            private String regDt;
            @SerializedName("comment")
            private String comment;
            @SerializedName("recommend_cnt")
            private String recommandCnt;
            @SerializedName("re_post_cnt")
            private String rePostCnt;
            @SerializedName("connect_url")
            private String connectUrl;
            @SerializedName("grade")
            private String grade;
            @SerializedName("pen_name")
            private String penName;

            public String getTitle() {
                return title;
            }

            public String getImage1() {
                return image1;
            }

            public String getRegDt() {
                return regDt;
            }

            public String getComment() {
                return comment;
            }

            public String getRecommandCnt() {
                return recommandCnt;
            }

            public String getRePostCnt() {
                return rePostCnt;
            }

            public String getConnectUrl() {
                return connectUrl;
            }

            public String getGrade() {
                return grade;
            }

            public String getPenName() {
                return penName;
            }
        }

        /**
         * Returns the list as read, or null when the "list" key is missing.
         */
        public ArrayList<ShoppingTalkItem> getItems() {
            return items;
        }
    }

    /**
     * A slide entry read from snake_case keys; the JSON key "image" is held as contentsImage.
     */
    public static class QSlideShowItem{

        @SerializedName("connect_url")
        private String connectUrl;
        @SerializedName("pen_image")
        private String penImage;
        @SerializedName("pen_name")
        private String penName;
        @SerializedName("profile_url")
        private String profileUrl;
        @SerializedName("image")
        private String contentsImage;
        @SerializedName("title")
        private String title;

        public String getTitle() {
            return title;
        }

        public String getPenName() {
            return penName;
        }
        public String getPenImage() {
            return penImage;
        }
        public String getContentsImage() {
            return contentsImage;
        }
        public String getConnectUrl() {
            return connectUrl;
        }
        public String getProfileUrl() {
            return profileUrl;
        }

        /**
         * These setters write the same fields that deserialization fills. So setImage replaces
         * what getContentsImage returns, and setName replaces getPenName's value.
         */
        public void setImage(String image) {
            contentsImage = image;
        }

        public void setName(String name) {
            penName = name;
        }

        public void setPenImage(String penImage) {
            this.penImage = penImage;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
