/*
 * Maps a Gson result envelope stored under "d". getResultcode returns the ResultCode field, or 0
 * when the envelope is absent, so a missing envelope and a code of 0 look the same.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

public class StdResult {
    @SerializedName("d")
    private Result data;

    public StdResult() {

    }

    public int getResultcode() {
        return data != null ? data.getCode() : 0;
    }

    public class Result {
        @SerializedName("__type")
        private String type;
        @SerializedName("ResultCode")
        private int ResultCode;
        @SerializedName("ResultMsg")
        private String ResultMsg;

        public int getCode() {
            return ResultCode;
        }
    }
}
