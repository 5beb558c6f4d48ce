/*
 * Maps an image search reply whose payload sits under the single JSON key "d". Callers reach the
 * items, grouped category counts and paging through getResult, which is null when "d" is missing.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the CategoryImageSearchAll / image search open API.
 */
public class CategoryImageResult {

    @SerializedName("d")
    private ResultData result;

    public ResultData getResult() {
        return result;
    }

    public static class ResultData {

        @SerializedName("ImageResult")
        private List<SytadorSearchAPIResult> imageResult;

        /**
         * Parsed as a list of lists, so each inner list is a separate group of category entries.
         */
        @SerializedName("DumyData")
        private List<List<CategorySearchResult>> arrayOfCategorySearchResult;

        @SerializedName("PageInfo")
        private CategoryImageResultInfo pageInfo;

        public List<SytadorSearchAPIResult> getImageResult() {
            return imageResult;
        }

        public List<List<CategorySearchResult>> getArrayOfCategorySearchResult() {
            return arrayOfCategorySearchResult;
        }

        public CategoryImageResultInfo getPageInfo() {
            return pageInfo;
        }
    }
}
