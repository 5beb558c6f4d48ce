/*
 * Maps the category top contents reply. The payload under "d" bundles four independent lists:
 * brand zone entries, daily deals, group buys and image classes. Each list is null when its key is
 * absent.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the GetCategoryTopContents open API.
 */
public class CategoryTopContents {

    @SerializedName("d")
    private SearchCategoryData data;

    public SearchCategoryData getData() {
        return data;
    }

    public static class SearchCategoryData {

        /**
         * Brand zone entries use DataList.DataItem, unlike the two deal lists, which use the
         * search result type.
         */
        @SerializedName("BrandZoneList")
        private List<DataList.DataItem> brandZoneList;

        @SerializedName("DailyDealList")
        private List<SytadorSearchAPIResult> dailyDealList;

        @SerializedName("GroupBuyList")
        private List<SytadorSearchAPIResult> groupBuyList;

        @SerializedName("ImageClassList")
        private List<ImageClassfication> imageClassList;

        public List<DataList.DataItem> getBrandZoneList() {
            return brandZoneList;
        }

        public List<SytadorSearchAPIResult> getDailyDealList() {
            return dailyDealList;
        }

        public List<SytadorSearchAPIResult> getGroupBuyList() {
            return groupBuyList;
        }

        public List<ImageClassfication> getImageClassList() {
            return imageClassList;
        }
    }
}
