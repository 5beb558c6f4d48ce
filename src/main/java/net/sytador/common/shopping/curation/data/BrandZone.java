/*
 * Holds one brand zone result: a brand image and a brand URL that Gson reads from the keys
 * "BrandImage" and "BrandURL". Both stay null when their key is absent.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

/**
 * 브랜드 존 조회 결과
 * <p>
 */
public class BrandZone {
    @SerializedName("BrandImage")
    private String brandImage;
    @SerializedName("BrandURL")
    private String brandUrl;

    public String getBrandUrl() {
        return brandUrl;
    }

    public String getBrandImage() {
        return brandImage;
    }
}
