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

        @SerializedName("BrandZoneList")
        private List<DataList.DataItem> brandZoneList;

        public List<DataList.DataItem> getBrandZoneList() {
            return brandZoneList;
        }
    }
}
