/*
 * Maps a JSON response, via Gson, whose whole payload sits under the key "d" into a
 * QstyleThemeData object. That object holds banner and theme lists, their totals (sent as strings)
 * and three optional extra-section lists. Callers reach it through getList(), which is null when
 * "d" is absent. The inner getters shield callers from absent fields: size methods give 0 for a
 * null list, the banner and theme getters give a new empty list, and the total getters parse their
 * string to an int or fall back to 0.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QstyleThemeListData {
    public class QstyleThemeData {
        @SerializedName("BannerTotalCount")
        private String bannerTotalCount;
        @SerializedName("BannerList")
        private ArrayList<QstyleData> bannerList;
        @SerializedName("ThemeTotalCount")
        private String themeTotalCount;
        @SerializedName("ThemeList")
        private ArrayList<QstyleData> themeList;
        @SerializedName("HotTopicList")
        private ArrayList<HotTopics> hotTopicsList;
        @SerializedName("SellerAffiliateItemList")
        private ArrayList<CuratorLounge> sellerAffiliateItemList;
        @SerializedName("PopularCuratorList")
        private ArrayList<CategoryPopularCurator> popularCuratorList;

        public ArrayList<HotTopics> getHotTopicsList() {
            return hotTopicsList;
        }

        public int getHotTopicsSize() {
            return hotTopicsList == null ? 0 : hotTopicsList.size();
        }

        public int getSellerItemSize() {
            return sellerAffiliateItemList == null ? 0 : sellerAffiliateItemList.size();
        }

        public int getgCuratorSize() {
            return popularCuratorList == null ? 0 : popularCuratorList.size();
        }

        public ArrayList<CuratorLounge> getSellerAffiliateItemList() {
            return sellerAffiliateItemList;
        }

        public ArrayList<CategoryPopularCurator> getPopularCuratorList() {
            return popularCuratorList;
        }

        /**
         * Counts how many of the three extra lists have at least one entry, so the result is 0 to
         * 3. For example, two hot topics, a null seller list and an empty curator list give 1.
         */
        public int getExtraDataSectionSize() {
            int size = 0;

            if (hotTopicsList != null && hotTopicsList.size() > 0)
                size++;
            if (sellerAffiliateItemList != null && sellerAffiliateItemList.size() > 0)
                size++;
            if (popularCuratorList != null && popularCuratorList.size() > 0)
                size++;

            return size;
        }

        /**
         * Integer.parseInt throws on a null or non-numeric value such as "12a". The catch prints
         * the stack trace and leaves the count at 0.
         */
        public int getBannerTotalCount() {
            int couunt = 0;
            try {
                couunt = Integer.parseInt(bannerTotalCount);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return couunt;
        }

        public int getThemeTotalCount() {
            int couunt = 0;
            try {
                couunt = Integer.parseInt(themeTotalCount);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return couunt;
        }

        /**
         * A missing list yields a fresh empty list on each call, so anything added to it is not
         * kept by this object.
         */
        public ArrayList<QstyleData> getBannerList() {
            return bannerList == null ? new ArrayList<QstyleData>() : bannerList;
        }

        public ArrayList<QstyleData> getThemeList() {
            return themeList == null ? new ArrayList<QstyleData>() : themeList;
        }
    }

    @SerializedName("d")
    private QstyleThemeData themeList;

    public QstyleThemeListData() {

    }

    public QstyleThemeData getList() {
        return themeList;
    }
}
