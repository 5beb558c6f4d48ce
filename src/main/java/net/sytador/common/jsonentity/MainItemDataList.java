/*
 * Wraps a Gson response whose payload sits under the key "d". That payload holds two lists:
 * QSpecialPlus entries read as MobileAppContents and TimeSale entries read as
 * SytadorSearchAPIResult.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainItemDataList {

    @SerializedName("d")
    private MainItemData mainItemData;

    /**
     * Null when the response has no "d" key; each inner list is likewise null if its key is
     * absent.
     */
    public MainItemData getMainItemData() {
        return mainItemData;
    }

    public class MainItemData {

        @SerializedName("QSpecialPlus")
        private List<MobileAppContents> qSpecialData;

        @SerializedName("TimeSale")
        private List<SytadorSearchAPIResult> timeSaleData;

        public List<SytadorSearchAPIResult> getTimeSaleData() {
            return timeSaleData;
        }

        public List<MobileAppContents> getqSpecialData() {
            return qSpecialData;
        }
    }
}
