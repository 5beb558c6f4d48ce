/*
 * Holds a best-seller query result as three lists of search API results, which Gson fills from the
 * JSON keys "F", "M" and "U". The getters hand back those same lists, and a key missing from the
 * response leaves its list null.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;

/**
 * 베스트셀러 조회 결과
 * <p>
 */
public class BestSellers {
    @SerializedName("F")
    private ArrayList<SytadorSearchAPIResult> femaleList;
    @SerializedName("M")
    private ArrayList<SytadorSearchAPIResult> maleList;
    @SerializedName("U")
    private ArrayList<SytadorSearchAPIResult> unknownList;

    public ArrayList<SytadorSearchAPIResult> getUnknownList() {
        return unknownList;
    }

    public ArrayList<SytadorSearchAPIResult> getFemaleList() {
        return femaleList;
    }

    public ArrayList<SytadorSearchAPIResult> getMaleList() {
        return maleList;
    }
}
