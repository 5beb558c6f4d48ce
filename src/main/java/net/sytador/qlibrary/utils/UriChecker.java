/*
 * Classifies one URL string for a web view by scheme (http/https, sytador, app store links), by
 * host, by path against fixed site paths, and by query parameters, chiefly __target. The URL is
 * trimmed once in the constructor and parsed by a UriHelper, and each check lowercases what it
 * compares with Locale.US. Most path checks also require an http or https scheme, so the same path
 * under another scheme answers false.
 */
package net.sytador.qlibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 웹뷰에서 다루는 URL의 종류를 판별한다.
 * <ul>
 * <li>앱 스킴 링크: sytador://open/&lt;url&gt; (팝업 웹뷰 열기), sytador://close (팝업 웹뷰 닫기),
 * sytador://javascript:opener.&lt;함수&gt; (부모 웹뷰 함수 실행)</li>
 * <li>query "__target": 없거나 "self"면 현재 웹뷰, "browser"면 외부 브라우저, 그 외("blank" 등)는 새 웹뷰</li>
 * <li>사이트 경로: 로그인 /gmkt.inc/Mobile/Login/, 상품 이미지 전체보기 GoodsAllImages.aspx, 쇼핑토크 /ShoppingTalk/,
 * 스타일 홈 상세 /gmkt.inc/mobile/qstyle/</li>
 * </ul>
 * 경로 비교는 대소문자를 구분하지 않는다.
 */
public class UriChecker {
    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";
    private static final String SCHEME_SYTADOR = "sytador";

    private static final String SYTADOR_OPEN_POPUP = "sytador://open/";
    private static final String SYTADOR_CLOSE_POPUP = "sytador://close";
    private static final String SYTADOR_OPENER = "opener.";

    private static final String TARGET_PARAM = "__target";
    private static final String TARGET_SELF = "self";
    private static final String TARGET_BROWSER = "browser";

    private static final String LOGIN_DIR_PATH = "/gmkt.inc/mobile/login/";
    private static final String LOGIN_PAGE_PATH = "/gmkt.inc/mobile/login/login.aspx";
    private static final String LOGOUT_PAGE_PATH = "/gmkt.inc/mobile/login/logout.aspx";
    private static final String GOODS_ALL_IMAGES_PATH = "/gmkt.inc/mobile/goods/goodsallimages.aspx";
    private static final String SHOPPING_TALK_PATH = "/shoppingtalk/";
    private static final String STYLE_HOME_DIR_PATH = "/gmkt.inc/mobile/qstyle/";
    private static final String STYLE_HOME_TOP_PATH = "/gmkt.inc/mobile/qstyle/qstyletop.aspx";

    private final String mUrl;
    private final UriHelper mUriHelper;

    public UriChecker(String url) {
        // A null URL becomes an empty string, so the checks run against "" instead of throwing on
        // null.
        mUrl = url == null ? "" : url.trim();
        mUriHelper = new UriHelper(mUrl);
    }

    private String getScheme() {
        // Locale.US keeps lowercasing independent of the device language, for example the Turkish
        // dotless i.
        return mUriHelper.getProtocol().toLowerCase(Locale.US);
    }

    private String getHostName() {
        String host = mUriHelper.getUri().getHost();
        return host == null ? "" : host.toLowerCase(Locale.US);
    }

    private String getLowerPath() {
        return mUriHelper.getPath().toLowerCase(Locale.US);
    }

    private String getLowerUrl() {
        return mUrl.toLowerCase(Locale.US);
    }

    public boolean isWebProtocol() {
        String scheme = getScheme();
        return SCHEME_HTTP.equals(scheme) || SCHEME_HTTPS.equals(scheme);
    }

    public boolean isSytador() {
        return SCHEME_SYTADOR.equals(getScheme());
    }

    public boolean containHttpOrHttpsOrSytador() {
        return isWebProtocol() || isSytador();
    }

    public boolean isOpenPopupWebView() {
        return getLowerUrl().startsWith(SYTADOR_OPEN_POPUP);
    }

    public boolean isClosePopupWebView() {
        return getLowerUrl().startsWith(SYTADOR_CLOSE_POPUP);
    }

    public boolean isOpenerControl() {
        // Unlike the open and close checks, this compares case-sensitively against the trimmed
        // original URL.
        return isSytador() && mUrl.contains(SYTADOR_OPENER);
    }

    public boolean isExecuteMobileWebBrowser() {
        // The __target value is compared ignoring case, and schemes other than http or https never
        // count as a browser target.
        return isWebProtocol() && TARGET_BROWSER.equalsIgnoreCase(mUriHelper.getParamterValue(TARGET_PARAM, ""));
    }

    public boolean isTargetSelf() {
        String target = mUriHelper.getParamterValue(TARGET_PARAM, "");
        // A missing or empty value, "self" or "_self" in any case means the current web view,
        // while "browser" or "blank" do not.
        return TextUtils.isEmpty(target) || TARGET_SELF.equalsIgnoreCase(target) || ("_" + TARGET_SELF).equalsIgnoreCase(target);
    }

    public boolean isGoodsAllImagesURL() {
        // An exact path match after lowercasing, so a trailing slash or an extra segment fails.
        return isWebProtocol() && GOODS_ALL_IMAGES_PATH.equals(getLowerPath());
    }

    public boolean isLoginPage() {
        return isWebProtocol() && LOGIN_PAGE_PATH.equals(getLowerPath());
    }

    public boolean isLoginWebView() {
        String path = getLowerPath();
        // Any page under the login directory counts except the logout page, so
        // .../Login/Login.aspx matches and .../Login/Logout.aspx does not.
        return isWebProtocol() && path.startsWith(LOGIN_DIR_PATH) && !path.equals(LOGOUT_PAGE_PATH);
    }

    public boolean isShoppingTalkPage() {
        // Uses contains rather than startsWith, so the segment may appear anywhere in the path.
        return isWebProtocol() && getLowerPath().contains(SHOPPING_TALK_PATH);
    }

    public boolean isStyleHomeDetailWebURL() {
        String path = getLowerPath();
        // Matches pages under the style directory except its top page.
        return isWebProtocol() && path.startsWith(STYLE_HOME_DIR_PATH) && !path.equals(STYLE_HOME_TOP_PATH);
    }

    public boolean isIosStore() {
        String scheme = getScheme();
        String host = getHostName();
        // Matches any scheme starting with "itms", or either store host under any scheme.
        return scheme.startsWith("itms") || host.equals("itunes.apple.com") || host.equals("apps.apple.com");
    }

    public boolean isAndroidStore() {
        String host = getHostName();
        return "market".equals(getScheme()) || host.equals("play.google.com") || host.equals("market.android.com");
    }

    /**
     * URL의 호스트가 targetHost이거나 그 하위 도메인인가? (포트 무시)
     */
    public boolean hasTargetHost(String targetHost) {
        if (TextUtils.isEmpty(targetHost)) {
            return false;
        }
        String target = targetHost.toLowerCase(Locale.US);
        if (target.startsWith(".")) {
            // A leading dot is dropped, so ".example.com" and "example.com" behave the same.
            target = target.substring(1);
        }
        String host = getHostName();
        // The "." before target stops badexample.com from matching example.com, while
        // shop.example.com matches.
        return host.equals(target) || host.endsWith("." + target);
    }

    public boolean hasTargetPath(String targetPath) {
        // Matches the whole path ignoring case, unlike hasTargetPatternPath, which accepts a match
        // anywhere.
        return !TextUtils.isEmpty(targetPath) && mUriHelper.getPath().equalsIgnoreCase(targetPath);
    }

    /**
     * URL의 경로에 정규식 pattern과 맞는 부분이 있는가?
     */
    public boolean hasTargetPatternPath(String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return false;
        }
        try {
            // find accepts a match anywhere in the path, so "goods/\d+" matches
            // "/Goods/123/detail"; an invalid pattern is logged and gives false.
            return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(mUriHelper.getPath()).find();
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * URL의 query에 "이름=값" 쌍(들)이 모두 있는가?
     */
    public boolean hasTargetQuery(String targetQuery) {
        if (TextUtils.isEmpty(targetQuery)) {
            return false;
        }
        // Each pair must match exactly after both the name and the value are URL-decoded, so
        // "a=1&b" requires a=1 and an empty value for b. Empty pairs from "&&" are skipped.
        for (String pair : targetQuery.split("&")) {
            if (pair.length() == 0) continue;
            int index = pair.indexOf('=');
            String name = index == -1 ? pair : pair.substring(0, index);
            String value = index == -1 ? "" : pair.substring(index + 1);
            if (!Uri.decode(value).equals(mUriHelper.getParamterValue(Uri.decode(name), null))) {
                return false;
            }
        }
        return true;
    }

    public boolean hasTargetQueryKey(String key) {
        // True whenever the key is present, even with an empty value.
        return !TextUtils.isEmpty(key) && mUriHelper.getParamterValue(key, null) != null;
    }
}
