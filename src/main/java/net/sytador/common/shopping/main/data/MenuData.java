/*
 * Gson model for one menu entry; each value is kept as the raw JSON string, or null when its key
 * is absent.
 */
package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

public class MenuData {

    @SerializedName("Title")
    private String title;

    @SerializedName("SeqNo")
    private String seqNo;

    @SerializedName("Action")
    private String action;

    public String getSeqNo() {
        return seqNo;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }
}
