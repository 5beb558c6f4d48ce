/*
 * Mutable holder for one page load's language code, currency, jaehu ID and header map, each set on
 * its own and null until its setter runs.
 */
package net.sytador.qlibrary.web;

import java.util.Map;

/**
 * 웹 페이지 로드 정보: 언어, 통화, 제휴(jaehu) ID, loadUrl 때 보낼 헤더.
 */
public class QooWebLoadInfoData {
    private String mLangCode;
    private String mCurrency;
    private String mJaehuId;
    private Map<String, String> mHeaderInfo;

    public void setLangCode(String langCode) {
        mLangCode = langCode;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setJaehuId(String jaehuId) {
        mJaehuId = jaehuId;
    }

    public Map<String, String> getHeaderInfo() {
        return mHeaderInfo;
    }

    /**
     * Keeps the map reference as given, and getHeaderInfo returns that same map.
     */
    public void setHeaderInfo(Map<String, String> headerInfo) {
        mHeaderInfo = headerInfo;
    }
}
