/*
 * Decodes a top-level JSON array of wish items directly into a list. Each item has the same four
 * string fields as TodaysViewItem, and no item count wraps them.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TodaysWishData extends ArrayList<TodaysWishData.TodaysWishItem> {

    /**
     * Fields are read-only after decoding because there are no setters.
     */
    public static class TodaysWishItem {
        @SerializedName("gd_no")
        private String gd_no;

        @SerializedName("img_content_no")
        private String img_content_no;

        @SerializedName("sell_price")
        private String sell_price;

        @SerializedName("gd_image")
        private String gd_image;

        public String getGd_no() {
            return gd_no;
        }

        public String getImg_content_no() {
            return img_content_no;
        }

        public String getSell_price() {
            return sell_price;
        }

        public String getGd_image() {
            return gd_image;
        }
    }
}
