/*
 * A Gson-mappable list of records. DataList is itself an ArrayList, so a JSON array can
 * deserialize straight into it, with each element becoming a DataItem whose fields are filled from
 * the capitalized keys named in the SerializedName annotations. Both the list and its items can go
 * through Java serialization, so a parsed list can be stored or passed as one value.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DataList extends ArrayList<DataList.DataItem> {
	private static final long serialVersionUID = 1L;

    /**
     * Gson matches keys case-sensitively, so a JSON field spelled "title" rather than "Title"
     * leaves title null. Any key absent from the JSON also leaves its field null. Every value
     * stays a String, with no parsing.
     */
    public static class DataItem implements Serializable {
    	private static final long serialVersionUID = 1L;
        @SerializedName("SeqNo")
        private String seqNo;

        @SerializedName("Title")
        private String title;

        @SerializedName("Action")
        private String action;

        @SerializedName("Type")
        private String type;

        @SerializedName("IconImage")
        private String iconImage;

        @SerializedName("IconImage2")
        private String iconImage2;

        @SerializedName("IconImage3")
        private String iconImage3;

        public String getSeqNo() {
            return seqNo;
        }

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }

        public String getIconImage() {
            return iconImage;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconImage2() {
            return iconImage2;
        }

        public void setIconImage2(String iconImage2) {
            this.iconImage2 = iconImage2;
        }

        public String getIconImage3() {
            return iconImage3;
        }

        public void setIconImage3(String iconImage3) {
            this.iconImage3 = iconImage3;
        }

        public String getType() {
            return type;
        }
    }
}
