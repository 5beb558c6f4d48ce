/*
 * Gson reads the JSON array straight into this ArrayList subclass, one BannerDataItem per element.
 * contentsDirPath has no place in an array, so it stays null until setContentsDirPath is called
 * after parsing.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Banner / Q-special items of a contents package (ContentsBanner2, ContentsGroupQSpecialBanner2)
 * or of a search reply. The contents dir is kept to resolve the local icon images.
 */
public class BannerDataList extends ArrayList<BannerDataList.BannerDataItem> {
    /**
     * A fixed version id keeps Java-serialized lists readable between builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String contentsDirPath;

    public String getContentsDirPath() {
        return contentsDirPath;
    }

    public void setContentsDirPath(String contentsDirPath) {
        this.contentsDirPath = contentsDirPath;
    }

    /**
     * Every field keeps the string it arrived with in the JSON, Priority included; only
     * getPriority converts anything.
     */
    public static class BannerDataItem implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("Title")
        private String title;

        @SerializedName("Text")
        private String text;

        @SerializedName("Action")
        private String action;

        @SerializedName("IconImage")
        private String iconImage;

        @SerializedName("Priority")
        private String priority;

        @SerializedName("BrandGroup")
        private String brandGroup;

        /**
         * ETC1 to ETC10 are generic slots whose meaning this class does not define; each getter
         * returns the raw string or null.
         */
        @SerializedName("ETC1")
        private String etc1;

        @SerializedName("ETC2")
        private String etc2;

        @SerializedName("ETC3")
        private String etc3;

        @SerializedName("ETC4")
        private String etc4;

        @SerializedName("ETC5")
        private String etc5;

        @SerializedName("ETC6")
        private String etc6;

        @SerializedName("ETC7")
        private String etc7;

        @SerializedName("ETC8")
        private String etc8;

        @SerializedName("ETC9")
        private String etc9;

        @SerializedName("ETC10")
        private String etc10;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }

        public String getIconImage() {
            return iconImage;
        }

        /**
         * A null or empty priority counts as 0, and "3" gives 3. A non-numeric string makes
         * Integer.parseInt throw NumberFormatException to the caller.
         */
        public int getPriority() {
            return !TextUtils.isEmpty(priority) ? Integer.parseInt(priority) : 0;
        }

        public String getBrandGroup() {
            return brandGroup;
        }

        public String getEtc1() {
            return etc1;
        }

        public String getEtc2() {
            return etc2;
        }

        public String getEtc3() {
            return etc3;
        }

        public String getEtc4() {
            return etc4;
        }

        public String getEtc5() {
            return etc5;
        }

        public String getEtc6() {
            return etc6;
        }

        public String getEtc7() {
            return etc7;
        }

        public String getEtc8() {
            return etc8;
        }

        public String getEtc9() {
            return etc9;
        }

        public String getEtc10() {
            return etc10;
        }
    }
}
