/*
 * Paging values of an image search reply, kept as the strings the JSON holds.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Paging info of an image search reply.
 */
public class CategoryImageResultInfo {

    @SerializedName("CurPage")
    private String curPage;

    @SerializedName("TotalSize")
    private String totalSize;

    /**
     * An empty or missing page gives 0; non-numeric text throws NumberFormatException.
     */
    public int getCurPage() {
        return !TextUtils.isEmpty(curPage) ? Integer.parseInt(curPage) : 0;
    }

    public String getTotalSize() {
        return totalSize;
    }
}
