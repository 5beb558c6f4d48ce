/*
 * Two-level category tree read from a JSON array. Each group has its number, name, two image
 * fields, an info string and the list of large categories under it. Callers walk the groups and
 * then each group's gdlc_list; a group without that key has a null list, not an empty one.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Category groups and their large categories (ContentsMainCategory3 contents).
 */
public class ContentsMainCategoryDataList extends ArrayList<ContentsMainCategoryDataList.GroupData> {
    private static final long serialVersionUID = 1L;

    public static class GroupData {
        /**
         * The group number is an int here but a String in GdlcData, so matching a category to its
         * group needs a conversion on one side.
         */
        @SerializedName("gr_no")
        private int grNumber;

        @SerializedName("gr_nm")
        private String grName;

        @SerializedName("gr_img")
        private String grImage;

        @SerializedName("gr_img4")
        private String grImage4;

        @SerializedName("gr_gd_info")
        private String grGdInfo;

        @SerializedName("gdlc_list")
        private List<GdlcData> gdlcList;

        public int getGrNumber() {
            return grNumber;
        }

        public String getGrName() {
            return grName;
        }

        public String getGrImage() {
            return grImage;
        }

        public String getGrImage4() {
            return grImage4;
        }

        public String getGrGdInfo() {
            return grGdInfo;
        }

        public List<GdlcData> getGdlcList() {
            return gdlcList;
        }
    }

    /**
     * Each large category repeats its group number, so it can be matched to a group without its
     * enclosing GroupData.
     */
    public static class GdlcData {
        @SerializedName("gr_no")
        private String grNumber;

        @SerializedName("gdlc_cd")
        private String gdlcCode;

        @SerializedName("gdlc_nm")
        private String gdlcName;

        public String getGrNumber() {
            return grNumber;
        }

        public String getGdlcCode() {
            return gdlcCode;
        }

        public String getGdlcName() {
            return gdlcName;
        }
    }
}
