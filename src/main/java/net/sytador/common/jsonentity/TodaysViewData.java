/*
 * Holds a viewed-goods list decoded from JSON as a count string plus items. Each item has a goods
 * number, an image content number, a sell price and an image, all kept as unconverted strings.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TodaysViewData {
    /**
     * Unlike TodaysSpecialViewData, this class has no setter, so the count is read-only after
     * decoding.
     */
    @SerializedName("item_count")
    private String item_count;

    @SerializedName("item_list")
    private ArrayList<TodaysViewItem> item_list;

    public String getItem_count() {
        return item_count;
    }

    public ArrayList<TodaysViewItem> getItem_list() {
        return item_list;
    }

    public static class TodaysViewItem {
        @SerializedName("gd_no")
        private String gd_no;

        @SerializedName("img_content_no")
        private String img_content_no;

        /**
         * The price stays a string, so any numeric parsing or formatting is left to the caller.
         */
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
