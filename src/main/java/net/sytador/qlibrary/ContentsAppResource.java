package net.sytador.qlibrary;

import com.google.gson.annotations.SerializedName;

/**
 * 웹 레이어가 쓰는 앱 리소스 정보(컨텐츠 ContentsAppInfo/Contents.json): 쿠키 도메인, https 강제 여부,
 * 상품 페이지 경로 패턴(정규식, URL 경로에 대해 대소문자 무시로 검사), 페이지 로그 패턴.
 */
public class ContentsAppResource {

    /**
     * When a key is missing, Gson keeps these initial values. An explicit JSON null still sets
     * null.
     */
    @SerializedName("SiteCookieDomain")
    protected String siteCookieDomain = "";

    @SerializedName("UseFullSsl")
    protected boolean useFullssl;

    @SerializedName("ItemPagePattern")
    protected String itemPagePattern = "";

    @SerializedName("ItemDetailPagePattern")
    protected String itemDetailPagePattern = "";

    /**
     * Null when the JSON has no PageLogPattern.
     */
    @SerializedName("PageLogPattern")
    protected PageLogPattern pageLogPattern;

    public String getSiteCookieDomain() {
        return siteCookieDomain;
    }

    public boolean getUseFullssl() {
        return useFullssl;
    }

    public String getItemPagePattern() {
        return itemPagePattern;
    }

    public String getItemDetailPagePattern() {
        return itemDetailPagePattern;
    }

    public PageLogPattern getPageLogPattern() {
        return pageLogPattern;
    }

    /**
     * 화면 로그를 남길(Valid) / 남기지 않을(Invalid) 페이지의 경로 패턴.
     */
    public static class PageLogPattern {

        @SerializedName("ValidLogPattern")
        private String validLogPattern;

        @SerializedName("InvalidLogPattern")
        private String invalidLogPattern;

        public PageLogPattern(String validLogPattern, String invalidLogPattern) {
            this.validLogPattern = validLogPattern;
            this.invalidLogPattern = invalidLogPattern;
        }

        public String getValidLogPattern() {
            return validLogPattern;
        }

        public String getInvalidLogPattern() {
            return invalidLogPattern;
        }
    }
}
