/*
 * Holds the app's configuration and works out the values other code reads at run time. Gson fills
 * an instance from the contents JSON through the no-arg constructor, so any key missing from the
 * JSON keeps the value set there. Several getters then put a run-time value in front of the stored
 * field: a test API address or test site URL from preferences, a currency the user chose, or an
 * affiliate code from a web page. Preference-backed getters read preferences on every call, so a
 * changed preference takes effect without parsing the JSON again.
 */
package net.sytador.common.jsonentity;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.ContentsAppResource;

/**
 * 앱 설정 정보 (CommApplication.sApplicationInfo).
 * 생성자의 값이 기본값이고, 컨텐츠 ContentsAppInfo/Contents.json을 Gson으로 읽은 객체로 바뀐다.
 * 테스트 설정: pref currentTestApi가 있으면 Open API / Flier API 주소로, pref currentTestUrl이 있으면
 * 웹 사이트 주소(http, SSL, 로그인 URL의 scheme+host, 쿠키 도메인)로 쓴다.
 * 사용자가 고른 통화는 pref currentCurrency / currentCurrencyCode에 저장된다.
 */
public class AppResourceInfoData extends ContentsAppResource {

    @SerializedName("AppName")
    private String appName;

    @SerializedName("DeviceType")
    private String deviceType;

    @SerializedName("SytadorAppCode")
    private String sytadorAppCode;

    @SerializedName("ApiKey")
    private String apiKey;

    @SerializedName("OpenApiUrl")
    private String openApiUrl;

    @SerializedName("FlierApiUrl")
    private String flierApiUrl;

    @SerializedName("WebSiteUrl")
    private String webSiteUrl;

    @SerializedName("SiteSSLUri")
    private String siteSSLUri;

    @SerializedName("LoginUrl")
    private String loginUrl;

    @SerializedName("ContentsSiteCode")
    private String contentsSiteCode;

    @SerializedName("Currency")
    private String currency;

    @SerializedName("CurrencyCode")
    private String currencyCode;

    @SerializedName("AffiliateCd")
    private String affiliateCd;

    @SerializedName("PushServiceType")
    private String pushServiceType;

    @SerializedName("LogMode")
    private String logMode;

    @SerializedName("FacebookAppID")
    private String facebookAppID;

    @SerializedName("BlackBerryAppId")
    private String blackBerryAppId;

    @SerializedName("MinishopPagePattern")
    private String minishopPagePattern;

    @SerializedName("OrderFinishPagePattern")
    private String orderFinishPagePattern;

    @SerializedName("TodaysViewButtonPattern")
    private String todaysViewButtonPattern;

    /**
     * 이 WebView 오류 코드들이면 TracePath 네트워크 진단을 실행한다.
     */
    @SerializedName("TracePathErrorCodes")
    private int[] tracePathErrorCodes;

    /**
     * 웹 페이지가 알려준 현재 제휴 코드
     */
    private transient String currentJaehuId;

    /**
     * Gson runs this constructor before it fills fields, so these assignments are the fallbacks
     * for absent keys. siteCookieDomain, useFullssl, itemPagePattern, itemDetailPagePattern and
     * pageLogPattern are not declared in this class and are set on the inherited part.
     */
    public AppResourceInfoData() {
        appName = "SytadorShopping";
        deviceType = "Android";
        sytadorAppCode = "H001";
        apiKey = "SHOPPING_OPEN_API_KEY_PLACEHOLDER_01";
        openApiUrl = "http://api.shop.example/Front.Mobile.ShoppingApiService/ShoppingApp.qapi";
        flierApiUrl = "http://api.shop.example/Front.OpenApiService/MobileAPIService.api";
        webSiteUrl = "http://www.shop.example";
        siteSSLUri = "https://www.shop.example";
        loginUrl = "https://www.shop.example/gmkt.inc/Mobile/Login/Login.aspx";
        siteCookieDomain = "shop.example";
        useFullssl = true;
        contentsSiteCode = "sg";
        currency = "S$";
        currencyCode = "SGD";
        affiliateCd = "";
        pushServiceType = "GCM";
        logMode = "F";
        facebookAppID = "FACEBOOK_APP_ID_PLACEHOLDER";
        blackBerryAppId = "";
        // Page patterns are regular expressions, each alternative anchored at a leading slash; the
        // | lets one pattern accept both listed path forms.
        itemPagePattern = "^/gmkt\\.inc/Mobile/Goods/Goods\\.aspx$|^/G/\\d+";
        itemDetailPagePattern = "^/gmkt\\.inc/Mobile/Goods/GoodsDetailOriginal\\.aspx$";
        minishopPagePattern = "^/shop/[^/]+/?$|^/gmkt\\.inc/Mobile/Minishop/";
        orderFinishPagePattern = "^/gmkt\\.inc/Mobile/Order/OrderFinish\\.aspx$";
        todaysViewButtonPattern = "^/gmkt\\.inc/Mobile/Goods/Goods\\.aspx$|^/G/\\d+|^/gmkt\\.inc/Mobile/Order/Cart\\.aspx$";
        pageLogPattern = new PageLogPattern("^/gmkt\\.inc/Mobile/Goods/", "^/gmkt\\.inc/Mobile/(Login|Order)/");
        tracePathErrorCodes = new int[]{-2, -6, -8};
    }

    /**
     * Returns null until CommApplication.sAppContext is set; the getters below then fall back to
     * their stored fields, and the currency setters update only the field.
     */
    private static PreferenceManager getPreference() {
        return CommApplication.sAppContext != null ? PreferenceManager.getInstance(CommApplication.sAppContext) : null;
    }

    private static String getTestApi() {
        PreferenceManager pref = getPreference();
        return pref != null ? pref.getCurrentTestApi() : "";
    }

    /**
     * Strips every trailing slash, not only the last, so a test URL ending in two slashes comes
     * back with none. An absent or empty preference yields an empty string, which callers read as
     * no test server.
     */
    private static String getTestUrl() {
        PreferenceManager pref = getPreference();
        String testUrl = pref != null ? pref.getCurrentTestUrl() : "";
        while (!TextUtils.isEmpty(testUrl) && testUrl.endsWith("/")) {
            testUrl = testUrl.substring(0, testUrl.length() - 1);
        }
        return testUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getSytadorAppCode() {
        return sytadorAppCode;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * A single test API address replaces both the Open API and the Flier API URLs, so with one set
     * both getters return the same string.
     */
    public String getOpenApiUrl() {
        String testApi = getTestApi();
        return TextUtils.isEmpty(testApi) ? openApiUrl : testApi;
    }

    public String getFlierApiUrl() {
        String testApi = getTestApi();
        return TextUtils.isEmpty(testApi) ? flierApiUrl : testApi;
    }

    /**
     * With a test URL set, the plain and the SSL site getters return that same URL, with whatever
     * scheme the preference holds.
     */
    public String getWebSiteUrl() {
        String testUrl = getTestUrl();
        return TextUtils.isEmpty(testUrl) ? webSiteUrl : testUrl;
    }

    public String getSiteSSLUri() {
        String testUrl = getTestUrl();
        return TextUtils.isEmpty(testUrl) ? siteSSLUri : testUrl;
    }

    public String getLoginUrl() {
        String testUrl = getTestUrl();
        if (TextUtils.isEmpty(testUrl)) {
            return loginUrl;
        }
        Uri testUri = Uri.parse(testUrl);
        return Uri.parse(loginUrl).buildUpon()
                .scheme(testUri.getScheme())
                .encodedAuthority(testUri.getEncodedAuthority())
                .build().toString();
    }

    @Override
    public String getSiteCookieDomain() {
        // Only the host of the test URL is used, so a port in it never becomes part of the cookie
        // domain.
        String testUrl = getTestUrl();
        return TextUtils.isEmpty(testUrl) ? super.getSiteCookieDomain() : Uri.parse(testUrl).getHost();
    }

    /**
     * 테스트 서버(currentTestUrl)는 http로만 열므로 https 강제를 하지 않는다.
     */
    @Override
    public boolean getUseFullssl() {
        // True only when no test URL is set and the inherited flag is true; a test URL turns it
        // off whatever the JSON said.
        return TextUtils.isEmpty(getTestUrl()) && super.getUseFullssl();
    }

    public String getContentsSiteCode() {
        return contentsSiteCode;
    }

    /**
     * A non-empty currency saved in preferences wins over the stored field; an empty saved string
     * counts as none.
     */
    public String getCurrency() {
        PreferenceManager pref = getPreference();
        String selected = pref != null ? pref.getString(PreferenceManager.Constants.CURRENT_CURRENCY, "") : "";
        return TextUtils.isEmpty(selected) ? currency : selected;
    }

    /**
     * Writes the field and the preference together, so the new value is returned whether or not
     * the app context exists yet.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
        PreferenceManager pref = getPreference();
        if (pref != null) {
            pref.putString(PreferenceManager.Constants.CURRENT_CURRENCY, currency);
        }
    }

    /**
     * Same rule as getCurrency under its own key; symbol and code are stored apart and can
     * disagree if only one setter is called.
     */
    public String getCurrencyCode() {
        PreferenceManager pref = getPreference();
        String selected = pref != null ? pref.getString(PreferenceManager.Constants.CURRENT_CURRENCY_CODE, "") : "";
        return TextUtils.isEmpty(selected) ? currencyCode : selected;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        PreferenceManager pref = getPreference();
        if (pref != null) {
            pref.putString(PreferenceManager.Constants.CURRENT_CURRENCY_CODE, currencyCode);
        }
    }

    /**
     * currentJaehuId is transient, so Gson neither reads nor writes it. A non-empty code reported
     * by a page replaces the JSON affiliate code until it is set back to empty or null.
     */
    public String getAffiliateCd() {
        return TextUtils.isEmpty(currentJaehuId) ? affiliateCd : currentJaehuId;
    }

    public void setCurrentJaehuId(String jaehuId) {
        currentJaehuId = jaehuId;
    }

    public String getPushServiceType() {
        return pushServiceType;
    }

    public String getLogMode() {
        return logMode;
    }

    public String getFacebookAppID() {
        return facebookAppID;
    }

    public String getBlackBerryAppId() {
        return blackBerryAppId;
    }

    public String getMinishopPagePattern() {
        return minishopPagePattern;
    }

    public String getOrderFinishPagePattern() {
        return orderFinishPagePattern;
    }

    public String getTodaysViewButtonPattern() {
        return todaysViewButtonPattern;
    }

    /**
     * Linear scan of the configured codes. With the default array, hasType(-6) is true and
     * hasType(-1) is false; an explicit JSON null for the array makes every call false.
     */
    public boolean hasType(int errorCode) {
        if (tracePathErrorCodes != null) {
            for (int code : tracePathErrorCodes) {
                if (code == errorCode) {
                    return true;
                }
            }
        }
        return false;
    }
}
