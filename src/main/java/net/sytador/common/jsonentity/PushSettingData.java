/*
 * Gson targets for the push receive-setting calls: the getter response carries its "d" value as a
 * plain String, while the setter response wraps a ResultCode and ResultMsg pair under "d".
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class PushSettingData {

    public class GetPushRecvData {
        @SerializedName("d")
        public String getPushResult;
    }

    public class SetPushRecvData {
        @SerializedName("d")
        public SetPushResult setPushResult;
    }

    public static class SetPushResult {
        @SerializedName("ResultCode")
        public int resultCode;
        @SerializedName("ResultMsg")
        public String resultMsg;
    }
}
