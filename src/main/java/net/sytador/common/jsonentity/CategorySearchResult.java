/*
 * One category row of a search reply: code, name, item count and link, plus a selection value that
 * screen code sets after parsing.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One category (or nation) entry of a search reply with its item count.
 */
public class CategorySearchResult {

    @SerializedName("CATEGORY_CODE")
    private String categoryCode;

    @SerializedName("CATEGORY_NAME")
    private String categoryName;

    /**
     * Read straight into an int, so a missing count is 0.
     */
    @SerializedName("RESULT_COUNT")
    private int resultCount;

    @SerializedName("CONNECT_URL")
    private String connectUrl;

    // selection order in the category list on screen
    private int selectedState;

    public String getCategoryCode() {
        return categoryCode;
    }

    /**
     * These setters let code build or edit entries without a JSON source.
     */
    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    /**
     * Every parsed entry starts at 0; without SerializedName, Gson still maps a JSON key spelled
     * selectedState to this field.
     */
    public int getSelectedState() {
        return selectedState;
    }

    public void setSelectedState(int selectedState) {
        this.selectedState = selectedState;
    }
}
