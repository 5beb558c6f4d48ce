/*
 * Gson target for extended search options: price range, category use, brand-area state and a list
 * of category code and name pairs. The price getters turn absent values into empty strings, and
 * the brand flag becomes a boolean. The other getters return the parsed values unchanged, which
 * may be null.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchExtendOption {
    @SerializedName("IS_USE_PRICE")
    private String isUsePrice;
    @SerializedName("PRICE_MAX")
    private String priceMax;
    @SerializedName("PRICE_MIN")
    private String priceMin;
    @SerializedName("IS_USE_CATEGORY")
    private String isUseCategory;
    @SerializedName("BRAND_SEARCH_AREA_OPEN")
    private String brandSearchAreaOpen;
    @SerializedName("CATEGORY_SEARCH_VALUE")
    private List<CategoryValue> categoryValues;

    public String getIsUsePrice() {
        return isUsePrice;
    }

    /**
     * Returns "" for a null or empty "PRICE_MIN", so callers can concatenate or compare without a
     * null check.
     */
    public String getPriceMin() {
        return !TextUtils.isEmpty(priceMin) ? priceMin : "";
    }

    public String getPriceMax() {
        return !TextUtils.isEmpty(priceMax) ? priceMax : "";
    }

    public String getIsUseCategory() {
        return isUseCategory;
    }

    /**
     * True only when the text is "true" in any letter case, e.g. "TRUE". A null value, "yes" or
     * "1" gives false.
     */
    public boolean isBrandSearchAreaOpen() {
        return "true".equalsIgnoreCase(brandSearchAreaOpen);
    }

    /**
     * Null when the JSON lacks "CATEGORY_SEARCH_VALUE", so callers must check before iterating.
     */
    public List<CategoryValue> getCategoryValues() {
        return categoryValues;
    }

    public static class CategoryValue {
        @SerializedName("Code")
        private String code;
        @SerializedName("Name")
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
