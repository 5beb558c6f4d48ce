/*
 * Wraps an item list response under the key "d". getTotalCount gives the parsed TOTAL_CNT, or 0
 * when the payload is missing. getDatas gives the ITEM_LIST search results or null, so the list
 * still needs a null check.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.QMathUtils;

public class QstyleTalkItemInfo {
    @SerializedName("d")
    private Data data;

    public int getTotalCount() {
        return data != null ? data.getTotalCnt() : 0;
    }

    public ArrayList<SytadorSearchAPIResult> getDatas() {
        return data != null ? data.getDataList() : null;
    }

    public class Data {
        @SerializedName("TOTAL_CNT")
        private String totalCnt;
        @SerializedName("ITEM_LIST")
        private ArrayList<SytadorSearchAPIResult> dataList;

        public int getTotalCnt() {
            return QMathUtils.parseInt(totalCnt);
        }

        public ArrayList<SytadorSearchAPIResult> getDataList() {
            return dataList;
        }
    }
}
