/*
 * Gson model of a search response, rooted at the JSON key "d". Under it, SearchResultData holds
 * the product result list, nested category lists, paging info, an "Expand" block of extra sections
 * and a "Prop" block. The Expand block covers brands, seller shops, banner-style lists, nation
 * lists and price ranges. Gson fills the private fields by reflection, and a field stays null when
 * its key is absent from the JSON. Counts arrive as strings, and most count getters turn them into
 * int, with null or empty becoming 0. Yes/no flags arrive as "Y"-style strings, and their getters
 * return a boolean.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level wrapper whose only mapped field is the "d" object, so every accessor here goes through
 * searchResultData.
 */
public class SearchResultDataList {
    private static final long serialVersionUID = -3443478126809519894L;

    @SerializedName("d")
    private SearchResultData searchResultData;

    public SearchResultData getSearchResultData() {
        return searchResultData;
    }


    /**
     * Returns only the first inner list of the "DumyData" array of arrays and ignores any later
     * lists. If "d" was missing this throws NullPointerException, if "DumyData" was missing it
     * also throws NullPointerException, and if the outer list is empty it throws
     * IndexOutOfBoundsException. Callers must know the response carries at least one inner list.
     */
    public List<CategorySearchResult> getSubCategoryData() {
        return searchResultData.getArrayOfCategorySearchResult().get(0);
    }

    /**
     * Body of the "d" object. Its getters return the deserialized references as they are, so any
     * of them may be null when the matching key is absent.
     */
    public static class SearchResultData {

        @SerializedName("ResultList")
        private List<SytadorSearchAPIResult> goodsList;

        /**
         * Outer list of category lists. getSubCategoryData reads index 0 of it, so the order of
         * the inner lists matters.
         */
        @SerializedName("DumyData")
        private List<List<CategorySearchResult>> arrayOfCategorySearchResult;

        @SerializedName("PageInfo")
        private PageInfo pageInfo;

        /**
         * Holds the optional extra sections of the result. Any of its lists may be null
         * independently of the others.
         */
        @SerializedName("Expand")
        private ExpendData expandData;

        @SerializedName("Prop")
        private PropertyResult propertyResult;

        public PageInfo getPageInfo() {
            return pageInfo;
        }

        public List<SytadorSearchAPIResult> getGoodsList() {
            return goodsList;
        }


        public List<List<CategorySearchResult>> getArrayOfCategorySearchResult() {
            return arrayOfCategorySearchResult;
        }

        public ExpendData getExpandData() {
            return expandData;
        }

        public PropertyResult getPropertyResult() {
            return propertyResult;
        }
    }

    /**
     * Paging figures are stored as JSON strings and exposed as int through toInteger, so callers
     * never see the raw text.
     */
    public static class PageInfo {
        @SerializedName("TotalSize")
        private String totalSize;

        @SerializedName("PageSize")
        private String pageSize;

        @SerializedName("AllItemCount")
        private String allItemCount;

        @SerializedName("DomesticItemCount")
        private String domesticItemCount;

        @SerializedName("GlobalItemCount")
        private String globalItemCount;

        /**
         * For a "TotalSize" of "120" this returns 120, and for a missing or empty value it returns
         * 0.
         */
        public int getTotalSize() {
            return toInteger(totalSize);
        }


        public int getPageSize() {
            return toInteger(pageSize);
        }

        public int getAllItemCount() {
            return toInteger(allItemCount);
        }

        public int getDomesticItemCount() {
            return toInteger(domesticItemCount);
        }

        public int getGlobalItemCount() {
            return toInteger(globalItemCount);
        }

        /**
         * Shared conversion for every PageInfo getter. TextUtils.isEmpty treats both null and ""
         * as empty and maps them to 0. Otherwise Integer.parseInt runs, so text such as "1,200",
         * "12.0" or a value above Integer.MAX_VALUE throws NumberFormatException instead of
         * returning 0.
         */
        public int toInteger(String count) {
            return !TextUtils.isEmpty(count) ? Integer.parseInt(count) : 0;
        }
    }

    /**
     * Extra search sections. Each count is kept as a separate string beside its list, and the
     * count getters return the parsed count from the server, not the size of the list.
     */
    public static class ExpendData {

        @SerializedName("DumyDataEx")
        private List<CategorySearchResult> categoryList;

        /**
         * Several sections share the BannerDataList.BannerDataItem element type, so the same item
         * handling can serve all of them.
         */
        @SerializedName("QSpecialKeywordPlus")
        private List<BannerDataList.BannerDataItem> qspecialPlusList;

        @SerializedName("SearchBrand")
        private List<SearchBrand> searchBrandList;

        @SerializedName("SearchQSquareQFlierInfoAll")
        private List<SytadorSearchAPIResult> squareMarketInfo;

        /**
         * Raw count for the squareMarketInfo list, converted by getSqaureMarketCount.
         */
        @SerializedName("SearchQSquareQFlierInfoAllCount")
        private String sqaureMarketCount;

        @SerializedName("SearchQSquareInfo")
        private List<SytadorSearchAPIResult> searchQsquareInfo;

        @SerializedName("SearchQSquareCount")
        private String searchQsquareCount;

        @SerializedName("QStorePlus")
        private List<QstorePlusDataList.QstorePlusItem> searchQstorPlustList;

        @SerializedName("KeywordSearchSellerShopCount")
        private String keywordSearchSellerShopCount;

        @SerializedName("KeywordSearchSellerShop")
        private List<SellerShopItem> keywordSearchSellerShopList;

        @SerializedName("SearchBrandShopInfo")
        private SearchBrandShopInfo searchBrandShopInfo;

        @SerializedName("SearchQFlierInfo")
        private List<SytadorSearchAPIResult> searchQFlierList;

        @SerializedName("SearchShopMasterCount")
        private String shopMasterCount;

        @SerializedName("SearchCuratorCount")
        private String curatorCount;

        @SerializedName("SearchCuratorInfo")
        private List<BannerDataList.BannerDataItem> curatorList;

        @SerializedName("SearchShopMasterInfo")
        private List<BannerDataList.BannerDataItem> shopMasterList;

        @SerializedName("SearchShoppingTalkCount")
        private String searchShoppingTalkCount;

        @SerializedName("SearchMinishopCount")
        private String searchMinishopCount;

        @SerializedName("SearchQSpecialCount")
        private String searchQSpecialCount;

        @SerializedName("SearchQSpecial")
        private List<BannerDataList.BannerDataItem> searchQspecialList;

        @SerializedName("SearchShoppingTalkPost")
        private List<BannerDataList.BannerDataItem> searchShoppingTalkPost;

        @SerializedName("SearchMiniShop")
        private List<BannerDataList.BannerDataItem> searchMinishopList;

        @SerializedName("SearchPlusItems")
        private List<SytadorSearchAPIResult> plusItemList;

        @SerializedName("SearchShopKeywordItems")
        private List<SytadorSearchAPIResult> shopKeywordList;

        @SerializedName("SearchQFlierCount")
        private String qFlierCount;

        /**
         * Kept as the raw string with no default, so it is null when the key is absent.
         */
        @SerializedName("LastDeliveryNationCode")
        private String lastDeliveryNationCode;

        @SerializedName("SearchShipFromNationList")
        private List<CategorySearchResult> searchShipFromNationList;

        @SerializedName("AvailableShippingNationList")
        private List<CategorySearchResult> availableNationList;

        /**
         * Each entry carries its own currency code alongside the two range bounds.
         */
        @SerializedName("SearchPriceRangeInfoList")
        private List<PriceRangeInfo> priceRangeInfoList;

        /**
         * Single nested object rather than a list, returned as deserialized.
         */
        @SerializedName("SearchMobileExtendOption")
        private SearchExtendOption searchExtendOption;

        public List<CategorySearchResult> getCategoryList() {
            return categoryList;
        }

        public List<BannerDataList.BannerDataItem> getQspecialPlusList() {
            return qspecialPlusList;
        }

        public List<SearchBrand> getSearchBrandList() {
            return searchBrandList;
        }

        public List<SytadorSearchAPIResult> getSquareMarketInfo() {
            return squareMarketInfo;
        }

        /**
         * Repeats PageInfo.toInteger inline: null or "" gives 0, and non-numeric text throws
         * NumberFormatException. Each count getter in this class has its own copy of this rule, so
         * a change to the parsing must be made in every one of them.
         */
        public int getSqaureMarketCount() {
            return !TextUtils.isEmpty(sqaureMarketCount) ? Integer.parseInt(sqaureMarketCount) : 0;
        }

        public int getSearchQsquareCount() {
            return !TextUtils.isEmpty(searchQsquareCount) ? Integer.parseInt(searchQsquareCount) : 0;
        }

        public List<SytadorSearchAPIResult> getSearchQsquareInfo() {
            return searchQsquareInfo;
        }

        public List<QstorePlusDataList.QstorePlusItem> getSearchQstorPlustList() {
            return searchQstorPlustList;
        }

        /**
         * For "3" this returns 3. The list from getKeywordSearchSellerShopList is a separate field
         * and may hold a different number of entries.
         */
        public int getKeywordSearchSellerShopCount() {
            return !TextUtils.isEmpty(keywordSearchSellerShopCount) ? Integer.parseInt(keywordSearchSellerShopCount) : 0;
        }

        public List<SellerShopItem> getKeywordSearchSellerShopList() {
            return keywordSearchSellerShopList;
        }

        public SearchBrandShopInfo getSearchBrandShopInfo() {
            return searchBrandShopInfo;
        }

        public List<SytadorSearchAPIResult> getSearchQFlierList() {
            return searchQFlierList;
        }

        public int getShopMasterCount() {
            return !TextUtils.isEmpty(shopMasterCount) ? Integer.parseInt(shopMasterCount) : 0;
        }

        public int getCuratorCount() {
            return !TextUtils.isEmpty(curatorCount) ? Integer.parseInt(curatorCount) : 0;
        }

        public List<BannerDataList.BannerDataItem> getCuratorList() {
            return curatorList;
        }

        public List<BannerDataList.BannerDataItem> getShopMasterList() {
            return shopMasterList;
        }

        public int getSearchShoppingTalkCount() {
            return !TextUtils.isEmpty(searchShoppingTalkCount) ? Integer.parseInt(searchShoppingTalkCount) : 0;
        }

        public int getSearchMinishopCount() {
            return !TextUtils.isEmpty(searchMinishopCount) ? Integer.parseInt(searchMinishopCount) : 0;
        }


        public int getSearchQSpecialCount() {
            return !TextUtils.isEmpty(searchQSpecialCount) ? Integer.parseInt(searchQSpecialCount) : 0;
        }

        public List<BannerDataList.BannerDataItem> getSearchQspecialList() {
            return searchQspecialList;
        }

        public List<BannerDataList.BannerDataItem> getSearchShoppingTalkPost() {
            return searchShoppingTalkPost;
        }

        public List<BannerDataList.BannerDataItem> getSearchMinishopList() {
            return searchMinishopList;
        }

        public List<SytadorSearchAPIResult> getPlusItemList() {
            return plusItemList;
        }

        public List<SytadorSearchAPIResult> getShopKeywordList() {
            return shopKeywordList;
        }

        /**
         * Same empty-to-0 conversion, applied to the "SearchQFlierCount" string.
         */
        public int getQFlierCount() {
            return !TextUtils.isEmpty(qFlierCount) ? Integer.parseInt(qFlierCount) : 0;
        }

        public String getLastDeliveryNationCode() {
            return lastDeliveryNationCode;
        }

        public List<CategorySearchResult> getSearchShipFromNationList() {
            return searchShipFromNationList;
        }

        public List<CategorySearchResult> getAvailableNationList() {
            return availableNationList;
        }

        public List<PriceRangeInfo> getPriceRangeInfoList() {
            return priceRangeInfoList;
        }

        public SearchExtendOption getSearchExtendOption() {
            return searchExtendOption;
        }
    }

    /**
     * One brand entry. The brand number stays a string here, while SearchBrandShopInfo parses its
     * own brand number to int.
     */
    public static class SearchBrand {

        @SerializedName("BRAND_NM")
        private String brandName;

        @SerializedName("BRAND_NO")
        private String brandNo;

        @SerializedName("FEATURED_BRAND_YN")
        private String featuredBrandYn;

        @SerializedName("LOGO_IMAGE")
        private String logoImage;

        public String getBrandName() {
            return brandName;
        }

        public String getBrandNo() {
            return brandNo;
        }

        /**
         * True only for the exact string "Y". A lowercase "y", "N", null or any other value gives
         * false.
         */
        public boolean isFeaturedBrand() {
            return "Y".equals(featuredBrandYn);
        }

        public String getLogoImage() {
            return logoImage;
        }

        /**
         * Only setter in this file. It lets a caller override the parsed flag, and isFeaturedBrand
         * becomes true only when the new value is exactly "Y".
         */
        public void setFeaturedBrandYn(String featuredBrandYn) {
            this.featuredBrandYn = featuredBrandYn;
        }
    }

    /**
     * Brand shop summary. brandNo and totalCount are parsed to int, and the "Y" flags become
     * booleans.
     */
    public static class SearchBrandShopInfo {

        @SerializedName("BRAND_NO")
        private String brandNo;

        @SerializedName("BRAND_NM")
        private String brandNm;

        @SerializedName("LOGO_IMAGE")
        private String logoImage;

        @SerializedName("TOTAL_COUNT")
        private String totalCount;

        @SerializedName("DESCRIPTION")
        private String description;

        @SerializedName("BRAND_SCALE")
        private String brandScale;

        @SerializedName("BRAND_URL")
        private String brandUrl;

        @SerializedName("COUPON_YN")
        private String couponYn;

        @SerializedName("SHOW_SHOPPING_TALK_YN")
        private String showShoppingYn;

        /**
         * A missing or empty BRAND_NO gives 0, and a non-numeric one throws NumberFormatException,
         * so 0 doubles as the value for an absent brand number.
         */
        public int getBrandNo() {
            return !TextUtils.isEmpty(brandNo) ? Integer.parseInt(brandNo) : 0;
        }

        public String getBrandNm() {
            return brandNm;
        }

        public String getLogoImage() {
            return logoImage;
        }

        public String getBrandScale() {
            return brandScale;
        }

        public String getBrandUrl() {
            return brandUrl;
        }

        /**
         * For "57" this returns 57, and a missing value gives 0.
         */
        public int getTotalCount() {
            return !TextUtils.isEmpty(totalCount) ? Integer.parseInt(totalCount) : 0;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Both flags in this class compare against "Y" exactly and case-sensitively, so null or
         * any other text gives false.
         */
        public boolean isCoupon() {
            return "Y".equals(couponYn);
        }

        public boolean isShowShopping() {
            return "Y".equals(showShoppingYn);
        }
    }

    /**
     * Seller shop entry. Unlike the other classes, its counts and points are returned as raw
     * strings without parsing, so callers must handle null and convert them themselves.
     */
    public static class SellerShopItem {

        @SerializedName("GD_NO")
        private String gdNo;

        @SerializedName("NICK_NAME")
        private String nickName;

        @SerializedName("GD_IMG_SRC")
        private String gdImgSrc;

        @SerializedName("CUST_GR")
        private String custGr;

        @SerializedName("SELLER_POINT")
        private String sellerPoint;

        @SerializedName("CONNECT_URL")
        private String connectUrl;

        @SerializedName("FOLLOWER_CNT")
        private String follerCnt;

        @SerializedName("COUPON_YN")
        private String counponYn;


        @SerializedName("SELLING_ITEM_COUNT")
        private String sellingItemCount;

        public String getGdNo() {
            return gdNo;
        }

        public String getGdImgSrc() {
            return gdImgSrc;
        }

        /**
         * Reads the "COUPON_YN" field and is true only for "Y".
         */
        public boolean isCoupon() {
            return "Y".equals(counponYn);
        }

        public String getConnectUrl() {
            return connectUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCustGr() {
            return custGr;
        }

        public String getSellerPoint() {
            return sellerPoint;
        }

        public String getFollerCnt() {
            return follerCnt;
        }

        public String getSellingItemCount() {
            return sellingItemCount;
        }

    }

    /**
     * Price range bounds and currency, all returned as the raw strings from the JSON without any
     * numeric conversion.
     */
    public static class PriceRangeInfo {

        @SerializedName("first_range")
        private String firstRange;

        @SerializedName("second_range")
        private String secondRange;

        @SerializedName("currency")
        private String currencyCode;

        public String getCurrencyCode() {
            return currencyCode;
        }

        public String getFirstRange() {
            return firstRange;
        }

        public String getSecondRange() {
            return secondRange;
        }
    }

    /**
     * Content of the "Prop" key, exposing its "type" and "url_mobile" values as strings.
     */
    public static class PropertyResult {

        @SerializedName("type")
        private String type;

        @SerializedName("url_mobile")
        private String urlMobile;

        public String getType() {
            return type;
        }

        public String getUrlMobile() {
            return urlMobile;
        }
    }

}
