/*
 * Daily deal tab data: two item lists and two banner lists, each filled from its own JSON key and
 * null when that key is missing. Only the deal item list has a setter, so it alone can be replaced
 * after parsing.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Daily deal tab data (GetShoppingAppDailyDeal reply, under "d").
 */
public class DailyDealInfo {

    @SerializedName("DailyDealItemList")
    private List<MobileAppDealItems> mDealItemsList;

    /**
     * Filter items use the same item type as the deal list.
     */
    @SerializedName("FiltItemList")
    private List<MobileAppDealItems> mFiltItemList;

    @SerializedName("TopBannerList")
    private List<Banner> mTopBannerList;

    @SerializedName("BottomBannerList")
    private List<Banner> mBottomBannerList;

    public List<MobileAppDealItems> getDealItemsList() {
        return mDealItemsList;
    }

    public void setDealItemsList(List<MobileAppDealItems> mDealItemsList) {
        this.mDealItemsList = mDealItemsList;
    }

    public List<MobileAppDealItems> getFiltItemList() {
        return mFiltItemList;
    }

    public List<Banner> getTopBannerList() {
        return mTopBannerList;
    }

    public List<Banner> getBottomBannerList() {
        return mBottomBannerList;
    }

    /**
     * A banner pairs an image address with a link address; the setters let code fill banners
     * without JSON.
     */
    public static class Banner {

        @SerializedName("BannerImage")
        private String mBannerImage;

        @SerializedName("BannerImageLinkURL")
        private String mBannerImageLinkUrl;

        public String getBannerImage() {
            return mBannerImage;
        }

        public void setBannerImage(String mBannerImage) {
            this.mBannerImage = mBannerImage;
        }

        public String getBannerImageLinkUrl() {
            return mBannerImageLinkUrl;
        }

        public void setBannerImageLinkUrl(String mBannerImageLinkUrl) {
            this.mBannerImageLinkUrl = mBannerImageLinkUrl;
        }
    }
}
