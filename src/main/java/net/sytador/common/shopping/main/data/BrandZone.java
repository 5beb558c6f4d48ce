/*
 * Gson model for the brand zone. The class is itself an ArrayList of entries, so a top-level JSON
 * array can be read straight into it, and each entry keeps its display fields as raw strings.
 */
package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BrandZone extends ArrayList<BrandZone.BrandZoneList> {

    /**
     * Entries carry no logic; each getter returns its field as read, or null if the key was
     * missing.
     */
    public static class BrandZoneList {
        @SerializedName("SeqNo")
        private String mSeqNo;

        @SerializedName("Title")
        private String mTitle;

        @SerializedName("Action")
        private String mAction;

        @SerializedName("IconImage")
        private String mIconImage;

        @SerializedName("BrandGroup")
        private String mBrandGroup;

        public String getSeqNo() {
            return mSeqNo;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getAction() {
            return mAction;
        }

        public String getIconImage() {
            return mIconImage;
        }

        public String getBrandGroup() {
            return mBrandGroup;
        }
    }
}
