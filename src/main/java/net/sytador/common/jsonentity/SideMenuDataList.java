/*
 * Models a three-level side menu decoded from JSON with Gson. The list holds top-level
 * SideMenuData entries. Each entry may carry SecondDepthData children, which may in turn carry
 * ThirdDepthData children. Every level keeps its values as raw strings under capitalized keys and
 * converts them only on read. A caller walks the tree through getSubItemList and reads sequence
 * numbers as ints through QMathUtils.parseInt.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.utils.QMathUtils;

/**
 * Because this extends ArrayList, a JSON array at the top level decodes straight into this type,
 * with each element as a SideMenuData.
 */
public class SideMenuDataList extends ArrayList<SideMenuDataList.SideMenuData> {
    private static final long serialVersionUID = 1L;

    public static class SideMenuData {
        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Expandable")
        private String expandable;
        @SerializedName("SubItemList")
        private ArrayList<SecondDepthData> subItemList;

        public String getExpandable() {
            return expandable;
        }

        /**
         * SeqNo arrives as a string and is converted by QMathUtils.parseInt at read time, not at
         * decode time.
         */
        public int getSeqNo() {
            return QMathUtils.parseInt(seqNo);
        }

        public String getTitle() {
            return title;
        }

        /**
         * Null when the JSON entry has no SubItemList key, so leaf entries need a null check
         * before anyone iterates them.
         */
        public ArrayList<SecondDepthData> getSubItemList() {
            return subItemList;
        }

    }

    public class SecondDepthData {
        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Expandable")
        private String expandable;
        @SerializedName("Action")
        private String action;
        @SerializedName("IconImage")
        private String iconImage;
        @SerializedName("isNew")
        private String isNew;
        @SerializedName("Text")
        private String text;
        @SerializedName("SubItemList")
        private ArrayList<ThirdDepthData> subItemList;

        public String getExpandable() {
            return expandable;
        }

        public String getAction() {
            return action;
        }

        public int getSeqNo() {
            return QMathUtils.parseInt(seqNo);
        }

        public String getTitle() {
            return title;
        }

        /**
         * Only the exact lowercase string "true" counts, so null, "TRUE" or "Y" all give false.
         */
        public boolean isNew() {
            return "true".equals(isNew) ? true : false;
        }

        public String getIconImage() {
            return iconImage;
        }

        public String getText() {
            return text;
        }

        public ArrayList<ThirdDepthData> getSubItemList() {
            return subItemList;
        }

    }

    public class ThirdDepthData {
        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Action")
        private String action;

        public String getAction() {
            return action;
        }

        public int getSeqNo() {
            return QMathUtils.parseInt(seqNo);
        }

        public String getTitle() {
            return title;
        }
    }
}
