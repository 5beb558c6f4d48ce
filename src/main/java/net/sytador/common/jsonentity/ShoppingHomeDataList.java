/*
 * Holds the shopping home screen data. Fields tagged with @SerializedName take their values from
 * those JSON keys. Banner, brand zone and category data come from ContentsManager callbacks
 * started by the load methods, and time-sale and theme data come through setters. Several getters
 * shuffle their backing list in place on every call, so the stored order changes and each caller
 * may see a different order. getDealsList and getDealsListCnHk merge deal lists into one flat list
 * padded with nulls. The nested classes are JSON row types, and their numeric getters parse string
 * fields into numbers.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.shopping.main.data.AffiliateSale;
import net.sytador.common.shopping.main.data.BrandZone;
import net.sytador.common.shopping.main.data.CuratorTheme;
import net.sytador.common.shopping.main.data.LiveSquare;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.utils.QUtils;

public class ShoppingHomeDataList {
    /**
     * Content directory of the brand zone data, written by loadBrandZoneContents only when the
     * parsed result is non-empty.
     */
    private String brandZoneDirPath;
    /**
     * Content directory of the category data, written by loadCategoryContents under the same
     * non-empty condition.
     */
    private String categoryDirPath;
    /**
     * Gender value read when loadBannerContents started, stored once its callback runs.
     */
    private String mCurrentGender;

    @SerializedName("MainHtmlBanner")
    private MainHtmlBanner mainHtmlBanner;
    @SerializedName("QSquareList")
    private ArrayList<QsquareInfo> qsquareList;
    @SerializedName("BestSeller")
    private BestSeller bestSeller;
    @SerializedName("LoyaltyInfo")
    private LoyaltyInfo loyaltyInfo;
    @SerializedName("QChanceInfo")
    private ArrayList<SytadorSearchAPIResult> qChanceInfoList;
    @SerializedName("DailyDealInfo")
    private ArrayList<SytadorSearchAPIResult> dailyDealList;
    @SerializedName("GroupBuyInfo")
    private ArrayList<SytadorSearchAPIResult> groupBuyList;
    @SerializedName("LuckyPriceInfo")
    private ArrayList<LuckyInfo> lukcyInfoList;
    @SerializedName("ShoppingTalkInfo")
    private ArrayList<ShoppingTalkInfo> shoppingTalkList;
    @SerializedName("HotPopularKeyword")
    private HotPopularKeyword hotPopularKeyword; // 실시간 인기검색어
    @SerializedName("MobileQEvents")
    private ArrayList<MobileEvent> eventList;
    @SerializedName("PopularCurator")
    private ArrayList<PopularCurator> curatorList;

    private ArrayList<BrandZone.BrandZoneList> brandZondData;
    /**
     * Filled by the loadCategoryContents callback, and stays null until that callback has stored
     * non-empty data.
     */
    private ArrayList<ContentsMainCategoryDataList.GroupData> categoryData;
    /**
     * Written both by the loadBannerContents callback and by setBannerDataList, so whichever runs
     * last decides the value.
     */
    private BannerDataList bannerDataItems;

    /**
     * Set only through setThemeData and read back through getqSpecialDataList.
     */
    private List<MobileAppContents> qSpecailData;
    /**
     * Set only through setTimeSaledata; getDealsList reads it as the first of its four columns.
     */
    private List<SytadorSearchAPIResult> timesaleData;

    @SerializedName("AuctionInfo")
    private ArrayList<SytadorSearchAPIResult> auctionList;
    @SerializedName("ExpressShop")
    private ArrayList<QsquareInfo> expressShopList;
    @SerializedName("DummyCategoryArea")
    private ArrayList<DummyCategory> dummyCategoryList;
    @SerializedName("GlobalQshop")
    private ArrayList<QsquareInfo> globalQshop;

    @SerializedName("LiveSquareRanking")
    private ArrayList<LiveSquare> liveSquaresRanking;
    @SerializedName("AffiliateSalesRanking")
    private ArrayList<AffiliateSale> affiliateSalesRanking;
    @SerializedName("ThemeRanking")
    private ArrayList<CuratorTheme> curatorThemesRanking;


    /**
     * 경매 섞어서 반환.
     */
    public ArrayList<SytadorSearchAPIResult> getAuctionList() {
        // Collections.shuffle reorders the stored list itself, so every call changes the order
        // seen by any earlier holder of the reference; a null or empty list is returned as is.
        if (auctionList != null && auctionList.size() > 0) {
            Collections.shuffle(auctionList);
        }
        return auctionList;
    }

    public BestSeller getBestSeller() {
        return this.bestSeller;
    }


    /**
     * Requests "ContentsMainBanner.json" of the "ContentsBanner2" contents for the last login
     * gender. Each time the callback runs, it replaces bannerDataItems with the parsed object even
     * when that is null, then reports "Complete" to the listener.
     */
    public void loadBannerContents(Context con, final CommWebviewHoler.DataReceivedListener listener) {
        try {
            // Read once into a final local so the callback records the same gender the request
            // used.
            final String gender = PreferenceLoginManager.getInstance(con).getLastLoginGenderValue();
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBanner2", "ContentsMainBanner.json", gender, BannerDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    mCurrentGender = gender;
                    // The cast relies on ContentsManager parsing into BannerDataList.class, the
                    // class passed in the request.
                    BannerDataList parsingDataList = (BannerDataList) parsingObject;
                    bannerDataItems = parsingDataList;
                    // The directory is attached only to a non-empty list, so a null or empty
                    // result gets no path.
                    if (bannerDataItems != null && bannerDataItems.size() > 0) {
                        bannerDataItems.setContentsDirPath(loadedData.getContentsDir());
                    }
                    // The listener is called whether or not any banner data was parsed, so
                    // receivers must check getBannerDataItems for null or empty.
                    listener.onReceived("Complete");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BannerDataList getBannerDataItems() {
        return bannerDataItems;
    }

    public ArrayList<DummyCategory> getDummyCategoryList() {
        return dummyCategoryList;
    }

    /**
     * Builds a flat list of four columns (time sale, daily deal, group buy, chance), one row per
     * page index. Example: sizes 2, 3, 0, 1 give a page count of min(5, 3) = 3 and 12 entries:
     * t0,d0,null,q0, t1,d1,null,null, null,d2,null,null. The result always holds 4 × page count
     * entries, at most 20.
     */
    public ArrayList<SytadorSearchAPIResult> getDealsList() {
        ArrayList<SytadorSearchAPIResult> dealsList = new ArrayList<SytadorSearchAPIResult>();

        // A null source list counts as length 0, so it contributes only null placeholders.
        int lengthOfTimesale = (getTimeSaleData() == null) ? 0 : getTimeSaleData().size();
        int lengthOfDailyDeal = (dailyDealList == null) ? 0 : dailyDealList.size();
        int lengthOfGroupBuy = (groupBuyList == null) ? 0 : groupBuyList.size();
        int lengthOfQChance = (qChanceInfoList == null) ? 0 : qChanceInfoList.size();
        // Caps the row count at 5, so items past index 4 in any source are dropped.
        int maxPageSize = getMaxPageSize(lengthOfTimesale, lengthOfDailyDeal, lengthOfGroupBuy, lengthOfQChance, 5);

        // Each pass appends exactly four entries, with nulls standing in for missing items, so the
        // entry at 4*i+k always comes from source k.
        for (int i = 0; i < maxPageSize; i++) {
            if (lengthOfTimesale <= i) {
                dealsList.add(null);
            } else {
                dealsList.add(getTimeSaleData().get(i));
            }

            if (lengthOfDailyDeal <= i) {
                dealsList.add(null);
            } else {
                dealsList.add(dailyDealList.get(i));
            }

            if (lengthOfGroupBuy <= i) {
                dealsList.add(null);
            } else {
                dealsList.add(groupBuyList.get(i));
            }

            if (lengthOfQChance <= i) {
                dealsList.add(null);
            } else {
                dealsList.add(qChanceInfoList.get(i));
            }
        }
        return dealsList;
    }

    /**
     * Two-column variant with daily deal and group buy only, capped at 10 rows. Example: sizes 12
     * and 4 give min(10, 12) = 10 rows and 20 entries, with every group-buy slot from row 4 onward
     * set to null.
     */
    public ArrayList<SytadorSearchAPIResult> getDealsListCnHk() {
        ArrayList<SytadorSearchAPIResult> dealsList = new ArrayList<SytadorSearchAPIResult>();

        int lengthOfDailyDeal = (dailyDealList == null) ? 0 : dailyDealList.size();
        int lengthOfGroupBuy = (groupBuyList == null) ? 0 : groupBuyList.size();
        // Passes 0 for time sale and chance, so only the two lists used here can set the row
        // count.
        int maxPageSize = getMaxPageSize(0, lengthOfDailyDeal, lengthOfGroupBuy, 0, 10);

        for (int i = 0; i < maxPageSize; i++) {
            if (lengthOfDailyDeal <= i) {
                dealsList.add(null);
            } else {
                dealsList.add(dailyDealList.get(i));
            }

            if (lengthOfGroupBuy <= i) {
                dealsList.add(null);
            } else {
                dealsList.add(groupBuyList.get(i));
            }
        }
        return dealsList;
    }

    /**
     * Returns the largest of the four sizes, limited by setMaxSize. When every size is 0 the
     * result is 0, and both deals methods then return an empty list.
     */
    private int getMaxPageSize(int timesaleSize, int dailyDealSize, int groupBuySize, int qChanceSize, int setMaxSize) {
        int maxPageSize = 0;
        final int[] pageSizes = new int[4];

        pageSizes[0] = timesaleSize;
        pageSizes[1] = dailyDealSize;
        pageSizes[2] = groupBuySize;
        pageSizes[3] = qChanceSize;

        for (int i = 0; i < pageSizes.length; i++) {
            if (maxPageSize < pageSizes[i])
                maxPageSize = pageSizes[i];
        }

        return Math.min(setMaxSize, maxPageSize);
    }

    /**
     * Replaces the banner data directly, without setting a contents directory on it.
     */
    public void setBannerDataList(BannerDataList bannerDataList) {
        bannerDataItems = bannerDataList;
    }

    public ArrayList<BrandZone.BrandZoneList> getBrandZondData() {
        return brandZondData;
    }

    public String getBrandZoneDirPath() {
        return brandZoneDirPath;
    }

    /**
     * Gives callers no completion signal, so getBrandZondData stays null until the callback has
     * stored data. A null or empty result keeps the previous data and path, unlike the banner
     * load, which overwrites them.
     */
    public void loadBrandZoneContents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsBrandZoneInfo", "Contents.json", BrandZone.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    BrandZone parsingData = (BrandZone) parsingObject;
                    if (parsingData != null && parsingData.size() > 0) {
                        // BrandZone is stored directly in the list field, so the parsed object
                        // itself serves as the list.
                        brandZondData = parsingData;
                        // Updated together with the data, so the path always belongs to the same
                        // load as the list.
                        brandZoneDirPath = loadedData.getContentsDir();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<ContentsMainCategoryDataList.GroupData> getCategoryData() {
        return categoryData;
    }

    public String getCategoryDirPath() {
        return categoryDirPath;
    }

    /**
     * Follows the same pattern as loadBrandZoneContents for the "ContentsMainCategory3" contents:
     * no completion signal, and null or empty results are ignored.
     */
    public void loadCategoryContents() {
        try {
            final String contentsName = "ContentsMainCategory3";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        categoryData = parsingDataList;
                        categoryDirPath = loadedData.getContentsDir();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<SytadorSearchAPIResult> getTimeSaleData() {
        return timesaleData;
    }

    /**
     * Supplies the first column that getDealsList reads.
     */
    public void setTimeSaledata(List<SytadorSearchAPIResult> timeSaledata) {
        this.timesaleData = timeSaledata;
    }

    public void setThemeData(List<MobileAppContents> themeData) {
        qSpecailData = themeData;
    }

    public MainHtmlBanner getMainHtmlBanner() {
        return mainHtmlBanner;
    }

    public LoyaltyInfo getLoyaltyInfo() {
        return loyaltyInfo;
    }

    public ArrayList<SytadorSearchAPIResult> getqChanceInfoList() {
        return qChanceInfoList;
    }

    public ArrayList<SytadorSearchAPIResult> getDailyDealList() {
        return dailyDealList;
    }

    public ArrayList<SytadorSearchAPIResult> getGroupBuyList() {
        return groupBuyList;
    }

    /**
     * Shuffles in place on each non-empty call, like getAuctionList.
     */
    public ArrayList<LuckyInfo> getLuckyInfoList() {
        if (lukcyInfoList != null && lukcyInfoList.size() > 0) {
            Collections.shuffle(lukcyInfoList);
        }
        return lukcyInfoList;
    }

    public ArrayList<ShoppingTalkInfo> getShoppingTalkList() {
        return shoppingTalkList;
    }

    public HotPopularKeyword getHotPopularKeyword() {
        return hotPopularKeyword;
    }

    public ArrayList<MobileEvent> getEventList() {
        return eventList;
    }

    public ArrayList<PopularCurator> getCuratorList() {
        return curatorList;
    }

    /**
     * Shuffles in place on each non-empty call, so repeated calls return the same list in a new
     * order.
     */
    public ArrayList<QsquareInfo> getQsquareList() {
        if (qsquareList != null && qsquareList.size() > 0) {
            Collections.shuffle(qsquareList);
        }
        return qsquareList;
    }

    public List<MobileAppContents> getqSpecialDataList() {
        return qSpecailData;
    }

    public ArrayList<QsquareInfo> getExpressShopList() {
        return expressShopList;
    }

    public ArrayList<QsquareInfo> getGlobalQshop() {
        return globalQshop;
    }

    /**
     * Creates a new wrapper on every call but hands over the same list references, so shuffling
     * inside RankingData also reorders this object's ranking fields.
     */
    public RankingData getRankingData() {
        return new RankingData(liveSquaresRanking, affiliateSalesRanking, curatorThemesRanking);
    }

    /**
     * Inner class that holds references to the three ranking lists; each of its getters shuffles
     * its list in place.
     */
    public class RankingData {
        private ArrayList<LiveSquare> liveSquares;
        private ArrayList<AffiliateSale> affiliateSales;
        private ArrayList<CuratorTheme> curatorThemes;

        public RankingData(ArrayList<LiveSquare> liveSquaresData, ArrayList<AffiliateSale> affiliateSalesData, ArrayList<CuratorTheme> curatorThemesData) {
            this.liveSquares = liveSquaresData;
            this.affiliateSales = affiliateSalesData;
            this.curatorThemes = curatorThemesData;
        }

        // list 를 섞어서 반환한다.
        public ArrayList<LiveSquare> getLiveSquares() {
            // No size check is needed here because Collections.shuffle accepts an empty list; only
            // null is skipped.
            if (liveSquares != null) {
                Collections.shuffle(liveSquares);
            }
            return liveSquares;
        }

        public ArrayList<AffiliateSale> getAffiliateSales() {
            if (affiliateSales != null) {
                Collections.shuffle(affiliateSales);
            }
            return affiliateSales;
        }

        public ArrayList<CuratorTheme> getThemes() {
            if (curatorThemes != null) {
                Collections.shuffle(curatorThemes);
            }
            return curatorThemes;
        }
    }

    /**
     * Row type shared by qsquareList, expressShopList and globalQshop; its prices stay unparsed
     * strings.
     */
    public static class QsquareInfo {
        @SerializedName("ConnectURL")
        private String mConnectUrl;
        @SerializedName("ImageSrc")
        private String mImageSrc;
        @SerializedName("FinalPrice")
        private String mFinalPrice;
        @SerializedName("FinalCalSellPrice")
        private String finalCalSellPrice;
        @SerializedName("FinalCalDiscountPrice")
        private String finalCalDiscountPrice;

        public String getmImageSrc() {
            return mImageSrc;
        }

        public String getmConnectUrl() {
            return mConnectUrl;
        }

        public String getmFinalPrice() {
            return mFinalPrice;
        }

        public String getFinalCalSellPrice() {
            return finalCalSellPrice;
        }

        public String getFinalCalDiscountPrice() {
            return finalCalDiscountPrice;
        }
    }

    /**
     * Curator row type; every value, including the follower count, is returned as the raw string.
     */
    public static class PopularCurator {
        @SerializedName("CuratorURL")
        private String curatorUrl;
        @SerializedName("ProfileImage")
        private String profileImg;
        @SerializedName("Grade")
        private String grade;
        @SerializedName("PenName")
        private String penName;
        @SerializedName("Introduction")
        private String introduction;
        @SerializedName("FollowerCount")
        private String folloerCnt;
        @SerializedName("ReviewerType")
        private String reviewerType;

        public String getCuratorUrl() {
            return curatorUrl;
        }

        public String getProfileImg() {
            return profileImg;
        }

        public String getGrade() {
            return grade;
        }

        public String getPenName() {
            return penName;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getFolloerCnt() {
            return folloerCnt;
        }

        public String getReviewerType() {
            return reviewerType;
        }
    }

    /**
     * Category entry with one name per language. Its priority is converted to a number, while the
     * dates and sequence number are kept only as strings.
     */
    public static class DummyCategory {

        @SerializedName("GroupName_KO")
        private String nameKO;
        @SerializedName("GroupName_EN")
        private String nameEN;
        @SerializedName("GroupName_JA")
        private String nameJA;
        @SerializedName("GroupName_ZH_CN")
        private String nameZH_CN;
        @SerializedName("GroupName_ZH_HK")
        private String nameZH_HK;
        @SerializedName("GroupName_MS")
        private String nameMS;
        @SerializedName("GroupName_ID")
        private String nameID;
        @SerializedName("Type")
        private String type;
        @SerializedName("GroupCode")
        private String groupCode;
        @SerializedName("CustomUrl")
        private String customUrl;
        @SerializedName("ImgUrl")
        private String imgPath;
        @SerializedName("Priority")
        private String priority;
        @SerializedName("SeqNo")
        private String seqNo;

        @SerializedName("DisplayStartDate")
        private String startDate;
        @SerializedName("DisplayEndDate")
        private String endDate;

        /**
         * Converts the Priority string with QMathUtils.parseInt; how null or non-numeric text is
         * handled is decided there.
         */
        public int getPriority() {
            return QMathUtils.parseInt(priority);
        }

        public String getNameEN() {
            return nameEN;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getType() {
            return type;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public String getCustomUrl() {
            return customUrl;
        }

        /**
         * Starts from the English name and replaces it when the device language code matches a
         * branch. Both "zh-cn" and "zh" select the simplified-Chinese name; a code with no branch,
         * such as "ms", keeps the English name.
         */
        public String getName(Context con) {
            String returnLaguage = nameEN;
            String language = QUtils.getLangCodeByDeviceSetting(con);

            if (language.equals("ko")) {
                returnLaguage = nameKO;
            } else if (language.equals("en")) {
                returnLaguage = nameEN;
            } else if (language.equals("ja")) {
                returnLaguage = nameJA;
            } else if (language.equals("zh-cn")) {
                returnLaguage = nameZH_CN;
            } else if (language.equals("zh")) {
                returnLaguage = nameZH_CN;
            } else if (language.equals("id")) {
                returnLaguage = nameID;
            }

            return returnLaguage;
        }
    }

    /**
     * Event row type; its JSON keys are lower-case with underscores, unlike most rows in this
     * class.
     */
    public static class MobileEvent {
        @SerializedName("title")
        private String title;
        @SerializedName("connect_url")
        private String connectUrl;
        @SerializedName("image_banner_1")
        private String imageBanner;

        /**
         * Sets only the title and URL, so imageBanner is null for events built through this
         * constructor.
         */
        public MobileEvent(String title, String connectUrl) {
            this.title = title;
            this.connectUrl = connectUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getConnectUrl() {
            return connectUrl;
        }

        public String getImageBanner() {
            return imageBanner;
        }
    }

    public static class KeywordData {
        @SerializedName("keyword")
        private String keyword;
        @SerializedName("rank_day")
        private String rankDay;
        @SerializedName("count_day")
        private String countDay;
        @SerializedName("rank_change")
        private String rankChange;
        @SerializedName("count_gap")
        private String countGap;

        public String getKeyword() {
            return keyword;
        }

        /**
         * Null or empty text yields 0; any other text goes to Integer.parseInt, which throws
         * NumberFormatException on non-numeric input. The other three numeric getters follow the
         * same rule.
         */
        public int getRankDay() {
            return !TextUtils.isEmpty(rankDay) ? Integer.parseInt(rankDay) : 0;
        }

        public int getCountDay() {
            return !TextUtils.isEmpty(countDay) ? Integer.parseInt(countDay) : 0;
        }

        public int getRankChange() {
            return !TextUtils.isEmpty(rankChange) ? Integer.parseInt(rankChange) : 0;
        }

        public int getCountGap() {
            return !TextUtils.isEmpty(countGap) ? Integer.parseInt(countGap) : 0;
        }
    }

    /**
     * Groups the two keyword rankings, each a list of KeywordData rows.
     */
    public static class HotPopularKeyword {
        @SerializedName("HotKeyword")
        private ArrayList<KeywordData> hotKeywordList;
        @SerializedName("PopularKeyword")
        private ArrayList<KeywordData> popularKeywordList;

        public ArrayList<KeywordData> getHotKeywordList() {
            return hotKeywordList;
        }

        public ArrayList<KeywordData> getPopularKeywordList() {
            return popularKeywordList;
        }
    }

    /**
     * Talk post row type; the comment and recommend counts are parsed to int with a fallback of 0
     * for empty text.
     */
    public static class ShoppingTalkInfo {
        @SerializedName("img_url")
        private String imgUrl;
        @SerializedName("title")
        private String title;
        @SerializedName("comment_cnt")
        private String commentCnt;
        @SerializedName("recommend_cnt")
        private String recommendCnt;
        @SerializedName("post_no")
        private String postNo;
        @SerializedName("writer_name")
        private String writerName;

        public String getPostNo() {
            return postNo;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public int getRecommendCnt() {
            return !TextUtils.isEmpty(recommendCnt) ? Integer.parseInt(recommendCnt) : 0;
        }

        public int getCommentCnt() {
            return !TextUtils.isEmpty(commentCnt) ? Integer.parseInt(commentCnt) : 0;
        }

        public String getWriterName() {
            return writerName;
        }
    }

    public static class LuckyInfo {
        @SerializedName("STATUS")
        private String status;
        @SerializedName("TITLE")
        private String title;
        @SerializedName("END_TIME")
        private String endTime;
        @SerializedName("END_TIME2")
        private String endTime2;
        @SerializedName("PRICE_ZONE")
        private String priceZone;
        @SerializedName("GD_IMG_URL")
        private String gdImgUrl;

        public String getGdImgUrl() {
            return gdImgUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getPriceZone() {
            return priceZone;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getEndTime2() {
            return endTime2;
        }

        /**
         * A missing or empty status is reported as "LIVE", so callers always receive a non-empty
         * value.
         */
        public String getStatus() {
            return TextUtils.isEmpty(status) ? "LIVE" : status;
        }
    }

    /**
     * Product row for the loyalty lists. Prices, delivery fee and donation are parsed as double,
     * stamp and mileage as int, and the two CAL_ prices are returned unparsed.
     */
    public static class LoyaltyData {
        @SerializedName("GD_NO")
        private String gdNo;
        @SerializedName("GD_NM")
        private String gdNm;
        @SerializedName("GD_IMG_URL")
        private String gdImageUrl;

        @SerializedName("RETAIL_PRICE")
        private String retailPrice;
        @SerializedName("SELL_PRICE")
        private String sellPrice;
        @SerializedName("DISCOUNT_PRICE")
        private String discountPrice;
        @SerializedName("CAL_SELL_PRICE")
        private String calSellPrice;
        @SerializedName("CAL_DISCOUNT_PRICE")
        private String calDiscountPrice;

        // qStamp, 마일리지, 기부금.
        @SerializedName("QSTAMP")
        private String qstamp;
        @SerializedName("MILEAGE")
        private String mileage;
        @SerializedName("DONATION")
        private String donation;

        // 배송비.
        @SerializedName("DELIVERY_FEE")
        private String deliveryFee;

        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        public String getGdImageUrl() {
            return gdImageUrl;
        }

        /**
         * Example: "1500.5" gives 1500.5, and null or "" gives 0. Non-numeric text makes
         * Double.parseDouble throw NumberFormatException; the other price getters behave the same
         * way.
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

        public double getDeliveryFee() {
            return !TextUtils.isEmpty(deliveryFee) ? Double.parseDouble(deliveryFee) : 0;
        }

        /**
         * Integer.parseInt does not accept a decimal point, so a value such as "10.0" throws
         * NumberFormatException here, while the double getters would accept it.
         */
        public int getQstamp() {
            return !TextUtils.isEmpty(qstamp) ? Integer.parseInt(qstamp) : 0;
        }

        public int getMileage() {
            return !TextUtils.isEmpty(mileage) ? Integer.parseInt(mileage) : 0;
        }

        public double getDonation() {
            return !TextUtils.isEmpty(donation) ? Double.parseDouble(donation) : 0;
        }

        public String getCalSellPrice() {
            return calSellPrice;
        }

        public String getCalDiscountPrice() {
            return calDiscountPrice;
        }
    }

    public static class LoyaltyInfo {
        @SerializedName("QSTAMP_GD_LIST")
        private ArrayList<LoyaltyData> qStampGdList;
        @SerializedName("QPOINT_GD_LIST")
        private ArrayList<LoyaltyData> qPointGdList;
        @SerializedName("DONATION_GD_LIST")
        private ArrayList<LoyaltyData> donationGdList;


        /**
         * Only this list is shuffled in place; the point and donation lists keep their stored
         * order.
         */
        public ArrayList<LoyaltyData> getqStampGdList() {
            if (qStampGdList != null && qStampGdList.size() > 0) {
                Collections.shuffle(qStampGdList);
            }
            return qStampGdList;
        }

        public ArrayList<LoyaltyData> getqPointGdList() {
            return qPointGdList;
        }

        public ArrayList<LoyaltyData> getDonationGdList() {
            return donationGdList;
        }
    }

    /**
     * Banner row type that returns its sequence number, title, text and action unchanged.
     */
    public static class MainHtmlBanner {
        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Text")
        private String text;
        @SerializedName("Action")
        private String action;

        public String getSeqNo() {
            return seqNo;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * Best-seller lists keyed in JSON by "M", "F" and "U", mapped to maleList, femaleList and
     * unknownList; none of these getters shuffle.
     */
    public static class BestSeller {
        @SerializedName("M")
        private ArrayList<SytadorSearchAPIResult> maleList;
        @SerializedName("F")
        private ArrayList<SytadorSearchAPIResult> femaleList;
        @SerializedName("U")
        private ArrayList<SytadorSearchAPIResult> unknownList;

        public ArrayList<SytadorSearchAPIResult> getUnknownList() {
            return unknownList;
        }

        public ArrayList<SytadorSearchAPIResult> getFemaleList() {
            return femaleList;
        }

        public ArrayList<SytadorSearchAPIResult> getMaleList() {
            return maleList;
        }
    }
}
