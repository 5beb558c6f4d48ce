/*
 * Gson target for the push ID registration response. Its "d" object carries a result flag string
 * plus a reason code and description, all read directly as public fields.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class RegPushIDResultData {

    @SerializedName("d")
    public ResultData data;

    public static class ResultData {
        @SerializedName("RESULT_YN")
        public String resultYN;
        @SerializedName("REASON_CODE")
        public String reasonCode;
        @SerializedName("REASON_DESC")
        public String reasonDesc;
    }
}
