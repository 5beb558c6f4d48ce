/*
 * Decodes a response shaped as {"d": {"ResultList": [...]}}, exposing the keyword strings through
 * getResultList().getKeywordList(); either level is null if its key is missing.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KeywordSearchDataList {
    private static final long serialVersionUID = -3443478126809519894L;

    @SerializedName("d")
    private ResultList resultList;

    public ResultList getResultList() {
        return resultList;
    }

    public static class ResultList {

        @SerializedName("ResultList")
        private ArrayList<String> keywordList;

        public ArrayList<String> getKeywordList() {
            return keywordList;
        }

    }
}
