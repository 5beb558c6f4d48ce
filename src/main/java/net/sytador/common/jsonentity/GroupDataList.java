/*
 * Decodes a top-level JSON array of group entries. Because the class extends ArrayList of
 * GroupDataItem, Gson can read the array straight into it and callers use it as an ordinary list.
 * Each item carries an action, sequence number, title, unit code, four icon image strings and an
 * expandable flag, all kept as raw strings.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupDataList extends ArrayList<GroupDataList.GroupDataItem> {
    /**
     * Required because ArrayList is Serializable; the value identifies the serialized form of this
     * subclass.
     */
    private static final long serialVersionUID = 1L;

    public static class GroupDataItem {
        @SerializedName("Action")
        private String action;

        @SerializedName("SeqNo")
        private String seqNo;

        @SerializedName("Title")
        private String title;

        @SerializedName("UnitCode")
        private String unitCode;

        @SerializedName("IconImage")
        private String iconImage;

        @SerializedName("IconImage2")
        private String iconImage2;

        @SerializedName("IconImage3")
        private String iconImage3;

        @SerializedName("IconImage4")
        private String iconImage4;

        @SerializedName("Expandable")
        private String expandable;

        public String getSeqNo() {
            return seqNo;
        }

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }

        public String getUnitCode() {
            return unitCode;
        }

        public String getIconImage() {
            return iconImage;
        }

        public String getIconImage4() {
            return iconImage4;
        }

        /**
         * Sequence number, title and action can be set to build or edit items after decoding; the
         * other fields are only filled by Gson.
         */
        public void setSeqNo(String seqNo) {
            this.seqNo = seqNo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
