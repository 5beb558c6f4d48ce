/*
 * Holds one Qsquare entry: an image, a link and price text read by Gson under their JSON keys.
 * Setters let callers fill or replace the image, link and final price directly.
 */
package net.sytador.common.shopping.curation.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 메인 Qsquare 데이터 모델
 * <p>
 */
public class Qsquare {
    @SerializedName("ImageSrc")
    private String imageSrc;
    @SerializedName("ConnectURL")
    private String url;
    @SerializedName("FinalPrice")
    private String finalPrice;
    @SerializedName("FinalCalSellPrice")
    private String finalCalSellPrice;
    @SerializedName("FinalCalDiscountPrice")
    private String finalCalDiscountPrice;

    public String getImageSrc() {
        return imageSrc;
    }
    public String getUrl() {
        return url;
    }
    /**
     * Parses the stored text on each call. Null or empty gives 0 and "15000" gives 15000.0, while
     * any other non-numeric text makes Double.parseDouble throw NumberFormatException.
     */
    public double getFinalPrice() {
        return !TextUtils.isEmpty(finalPrice) ? Double.parseDouble(finalPrice) : 0;
    }

    public void setImageSrc(String _imageSrc) {
        imageSrc = _imageSrc;
    }

    public void setUrl(String _url) {
        url = _url;
    }

    public void setFinalPrice(String _finalPrice) {
        finalPrice = _finalPrice;
    }

    public String getFinalCalSellPrice() {
        return finalCalSellPrice;
    }

    public String getFinalCalDiscountPrice() {
        return finalCalDiscountPrice;
    }

}
