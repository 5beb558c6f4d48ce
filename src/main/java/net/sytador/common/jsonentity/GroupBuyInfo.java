/*
 * Holds a decoded group-buy page payload that Gson fills from a JSON object. It carries a keyword
 * banner with its landing URL, an item count, two lists of deal items, top banners built from the
 * nested GroupBuyBanner type, and bottom banners that reuse DailyDealInfo.Banner. Values are read
 * through getters. Only the main item list can be replaced after decoding.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupBuyInfo {

    @SerializedName("KeywordBanner")
    private String mKeywordBanner;

    @SerializedName("KeywordBannerLandingURL")
    private String mKeywordBannerUrl;

    /**
     * Primitive int, so a missing ItemCount key leaves it at 0; it is stored as sent and is not
     * tied to the length of mItemList.
     */
    @SerializedName("ItemCount")
    private int mItemCount;

    /**
     * Each list field stays null when its key is absent from the JSON, so check for null before
     * iterating.
     */
    @SerializedName("GroupBuyItemList")
    private List<MobileAppDealItems> mItemList;

    @SerializedName("GroupBuyPlusItemList")
    private List<MobileAppDealItems> mPlusItemList;

    @SerializedName("TopBannerList")
    private List<GroupBuyBanner> mTopBannerList;

    @SerializedName("BottomBannerList")
    private List<DailyDealInfo.Banner> mBottomBannerList;

    public List<GroupBuyBanner> getTopBannerList() {
        return mTopBannerList;
    }

    public List<MobileAppDealItems> getPlusItemList() {
        return mPlusItemList;
    }

    public List<MobileAppDealItems> getItemList() {
        return mItemList;
    }

    public List<DailyDealInfo.Banner> getBottomBannerList() {
        return mBottomBannerList;
    }

    public String getKeywordBanner() {
        return mKeywordBanner;
    }

    public String getKeywordBannerUrl() {
        return mKeywordBannerUrl;
    }

    public int getItemCount() {
        return mItemCount;
    }

    /**
     * Replaces the decoded list; the list passed in is stored by reference, not copied.
     */
    public void setItemList(List<MobileAppDealItems> mItemList) {
        this.mItemList = mItemList;
    }

    /**
     * One top banner entry; image, link and gender can be set after decoding, while the HTML value
     * is only ever filled by Gson.
     */
    public static class GroupBuyBanner {

        @SerializedName("BannerImage")
        private String mBannerImage;

        @SerializedName("BannerImageLinkURL")
        private String mBannerImageUrl;

        @SerializedName("TargetGender")
        private String mTargetGender;

        @SerializedName("HTML")
        private String mHTML;

        public String getBannerImage() {
            return mBannerImage;
        }

        public String getBannerImageUrl() {
            return mBannerImageUrl;
        }

        public String getTargetGender() {
            return mTargetGender;
        }

        public String getHTML() {
            return mHTML;
        }

        public void setmBannerImage(String mBannerImage) {
            this.mBannerImage = mBannerImage;
        }

        public void setmBannerImageUrl(String mBannerImageUrl) {
            this.mBannerImageUrl = mBannerImageUrl;
        }

        public void setmTargetGender(String mTargetGender) {
            this.mTargetGender = mTargetGender;
        }
    }
}
