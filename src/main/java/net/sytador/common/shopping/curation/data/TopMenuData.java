/*
 * A list of menu entries filled directly from a JSON array. Each TopMenu entry gets its sequence
 * number, title and action as strings, mapped by Gson from SeqNo, Title and Action.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TopMenuData extends ArrayList<TopMenuData.TopMenu> {

    public class TopMenu {
        @SerializedName("SeqNo")
        private String mSeqNo;
        @SerializedName("Title")
        private String mTitle;
        @SerializedName("Action")
        private String mAction;

        public TopMenu() {

        }

        public String getmSeqNo() {
            return mSeqNo;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getAction() {
            return mAction;
        }
    }


    public TopMenuData() {

    }

}
