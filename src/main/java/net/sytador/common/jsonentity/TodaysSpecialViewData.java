/*
 * Holds the special-item list a page hands back as JSON: a count string plus items. Each item
 * carries an id, a title, a link URL, a banner image and an adult flag, all kept as raw strings.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TodaysSpecialViewData {

    /**
     * Stays as the string from the JSON. setItem_count is the only setter, so the count can be
     * overwritten without touching item_list.
     */
    @SerializedName("item_count")
    private String item_count;

    @SerializedName("item_list")
    private ArrayList<TodaysSpecialData> item_list;

    public String getItem_count() {
        return item_count;
    }

    public ArrayList<TodaysSpecialData> getItem_list() {
        return item_list;
    }

    public static class TodaysSpecialData {
        @SerializedName("sid")
        private String sid;

        @SerializedName("title")
        private String title;

        @SerializedName("connect_url")
        private String connect_url;

        @SerializedName("banner_img")
        private String banner_img;

        @SerializedName("adult_yn")
        private String adultYn;

        public String getSid() {
            return sid;
        }

        public String getTitle() {
            return title;
        }

        public String getConnectUrl() {
            return connect_url;
        }

        public String getBannerImg() {
            return banner_img;
        }

        public String getAdultYn() {
            return adultYn;
        }
    }

    public void setItem_count(String item_count) {
        this.item_count = item_count;
    }
}
