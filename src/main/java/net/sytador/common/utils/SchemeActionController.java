/*
 * Decodes an app scheme string and dispatches it to one abstract action that a subclass
 * implements. init stores the string and runs parseData, which parses it as a URI and reads its
 * query into a name-to-value map. The method name is the text after the first "//" up to the first
 * "?". An empty name with an http address after "//" goes straight to execute. Otherwise the name
 * is matched against the Constants values and the matching parameters are passed on; a dummy
 * parameter, when present, is then saved to PreferenceManager.
 */
package net.sytador.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class SchemeActionController {

    /**
     * The raw scheme string from the last init call; the empty-name path and the kcppay branch
     * read it instead of the parsed URI.
     */
    private String data;

    /**
     * Parsing and dispatch run synchronously inside this call, so the chosen action runs before
     * init returns.
     */
    public void init(String schemeData) {
        data = schemeData;
        QLog.i("SchemeActionController" , "scheme data = " + data);
        parseData();
    }

    private void parseData() {
        URI uri = getURI(data);
        String methodName = null;

        try {
            // Reports the incoming scheme string. Any exception from reporting is caught, so
            // dispatch still proceeds.
            Logger.getInstance().report(false, "SchemeAction", 3, "SchemeData : " + data, WebErrorReporter.getDetailMsg(CommApplication.sAppContext, 999, "SchemeTest", data.toString()), false );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A string that is not a valid URI is only reported: nothing is dispatched and no dummy is
        // stored.
        if (uri != null) {

            List<NameValuePair> params;

            try {
                // Query pairs are decoded as UTF-8. If this throws, parseData stops before any
                // action or dummy handling.
                params = URLEncodedUtils.parse(uri, "UTF-8");
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }

            try {
                methodName = getMethodName(data);
            } catch (Exception e) {
                e.printStackTrace();
                methodName = null;
            }

            try {
                // With no method name, everything after the first "//" is URL-decoded. If it
                // contains "http", it goes to execute with an empty type, and the return skips the
                // map and dummy steps. Exceptions here are swallowed, and the empty name then
                // matches no branch.
                if(TextUtils.isEmpty(methodName)) {
                    String executeUrl = data.substring(data.indexOf("//") + 2, data.length());
                    executeUrl = URLDecoder.decode(executeUrl, "utf-8");
                    if (!TextUtils.isEmpty(executeUrl) && executeUrl.contains("http")) {
                        execute("", executeUrl);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            QLog.i("SchemeActionController" , "scheme method = " + methodName);

            // HashMap keeps the last value for a repeated name. A name absent from the query gives
            // null from get, and the action receives that null.
            HashMap<String, String> map = new HashMap<>();
            for (NameValuePair nameValuePair : params) {
                map.put(nameValuePair.getName(), nameValuePair.getValue());
            }

            // Each branch compares against one Constants value. An unrecognised name runs none of
            // them but still reaches the dummy step.
            if (methodName != null && methodName.equals(Constants.METHOD_MOVETAB)) {
                String index = map.get("index");
                String url = map.get("url");
                moveTab(index , url);
            } else if (methodName != null && methodName.equals(Constants.METHOD_EXECUTE)) {
                String type = map.get("type");
                String url = map.get("url");
                execute(type, url);
            } else if (methodName != null && methodName.equals(Constants.METHOD_SEARCH)) {
                String keyword = map.get("keyword");
                search(keyword);
            } else if (methodName != null && methodName.equals(Constants.METHOD_LINE_PAY)) {
                String url = map.get("url");
                if(!TextUtils.isEmpty(url) && !url.contains("http://") && !url.contains("https://")) {
                    url = "https://" + url;
                }
                execute("", url);
            } else if (methodName != null && methodName.equals(Constants.METHOD_SEARCH_CATEGORY)) {
                // Missing keys leave fields null rather than their empty defaults, since each
                // setter stores map.get directly.
                CategoryInfoEntity entity = new CategoryInfoEntity();
                entity.setKeyword(map.get("keyword"));
                entity.setGroup_cd(map.get("group_cd"));
                entity.setGroup_nm(map.get("group_nm"));
                entity.setGdlc_cd(map.get("gdlc_cd"));
                entity.setGdlc_nm(map.get("gdlc_nm"));
                entity.setGdmc_cd(map.get("gdmc_cd"));
                entity.setGdmc_nm(map.get("gdmc_nm"));
                entity.setGdsc_cd(map.get("gdsc_cd"));
                entity.setGdsc_nm(map.get("gdsc_nm"));
                searchCategory(entity);
            } else if (methodName != null && methodName.equals(Constants.METHOD_SCANQR)) {
                executeScanQR();
            } else if (methodName != null && methodName.equals(Constants.METHOD_QLOGIN)) {
                String appPkg = map.get("appPkg");
                String appKey = map.get("appKey");
                String appCode = map.get("appCode");
                String sdkVersion = map.get("sdkVersion");
                String appSignature = map.get("appSignature");
                String callbackUri = map.get("callbackUri");
                qLogin(appPkg, appKey, appCode, sdkVersion, appSignature, callbackUri);
            } else if (methodName != null && methodName.equals(Constants.METHOD_APP_PAY)) {
                String appPkg = map.get("appPkg");
                String appKey = map.get("appKey");
                String appCode = map.get("appCode");
                String sdkVersion = map.get("sdkVersion");
                String appSignature = map.get("appSignature");
                String callbackUri = map.get("callbackUri");
                String orderNo = map.get("orderNo");
                String payParams = map.get("params");
                String sign = map.get("sign");
                try {
                    // Decodes the params value a second time, on top of the query decoding. A
                    // missing value throws NullPointerException, and malformed percent encoding
                    // throws IllegalArgumentException; both become an empty string.
                    payParams = URLDecoder.decode(payParams, "utf-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException | NullPointerException e) {
                    payParams = "";
                    e.printStackTrace();
                }
                appPay(appPkg, appKey, appCode, sdkVersion, appSignature, callbackUri, orderNo, payParams, sign);
            } else if (methodName != null && methodName.equals(Constants.METHOD_APP_PAYMENT_CALLBACK)) {
                String payResult = map.get("txnrefld");
                appPaymentCallback(payResult);
            } else if (methodName != null && methodName.equals(Constants.METHOD_APP_LOGIN_RESULT)) {
                String key = map.get("auth_key");
                String nextUrl = map.get("next_url");
                appLoginResult(key, nextUrl);
            } else if (methodName != null && methodName.equals(Constants.METHOD_KCP_PAY)) {
                // kcppay receives the whole raw string reparsed as an android Uri, not the query
                // map.
                kcpCardPay(Uri.parse(data));
            }

            // Scheme 경로로 유입시, dummy 값을 받아 Preference에 넣어놓는다.

            if(!TextUtils.isEmpty(map.get("dummy"))) {
                // Runs after whichever branch matched, including none, so the dummy is stored for
                // unknown method names too.
                String dummy = map.get("dummy");
                PreferenceManager.getInstance(CommApplication.sAppContext).setSchemeDummy(dummy);
                QLog.i("SchemeActionController", "scheme dummy = " + dummy);
            }
        }
    }

    private String getMethodName(String schemeData) throws Exception {
        return schemeData.split("//")[1].substring(0, schemeData.split("//")[1].indexOf("?"));
    }

    /**
     * Returns null on URISyntaxException.
     */
    private URI getURI(String schemeData) {
        URI uri = null;

        try {
            uri = new URI(schemeData);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Actions a subclass implements. parseData calls at most one of them per init, on the calling
     * thread, with arguments that are null when the query lacks them.
     */
    public abstract void moveTab(String index, String url);
    public abstract void execute(String type, String url);
    public abstract void search(String keyword);
    public abstract void searchCategory(CategoryInfoEntity entity);
    public abstract void appPaymentCallback(String payResult);
    public abstract void executeScanQR();

    public abstract void qLogin(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri);
    public abstract void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri,
                             String orderNo, String params, String sign);
    public abstract void appLoginResult(String authKey, String nextUrl);
    public abstract void kcpCardPay(Uri uri);

    /**
     * Non-static inner class, so each instance needs an enclosing controller; every field starts
     * as an empty string.
     */
    public class CategoryInfoEntity {
        private String group_cd = "";
        private String group_nm = "";
        private String gdlc_cd = "";
        private String gdlc_nm = "";
        private String gdmc_cd = "";
        private String gdmc_nm = "";
        private String gdsc_cd = "";
        private String gdsc_nm = "";
        private String keyword = "";

        public String getGroup_cd() {
            return group_cd;
        }

        public void setGroup_cd(String group_cd) {
            this.group_cd = group_cd;
        }

        public String getGroup_nm() {
            return group_nm;
        }

        public void setGroup_nm(String group_nm) {
            this.group_nm = group_nm;
        }

        public String getGdlc_cd() {
            return gdlc_cd;
        }

        public void setGdlc_cd(String gdlc_cd) {
            this.gdlc_cd = gdlc_cd;
        }

        public String getGdlc_nm() {
            return gdlc_nm;
        }

        public void setGdlc_nm(String gdlc_nm) {
            this.gdlc_nm = gdlc_nm;
        }

        public String getGdmc_cd() {
            return gdmc_cd;
        }

        public void setGdmc_cd(String gdmc_cd) {
            this.gdmc_cd = gdmc_cd;
        }

        public String getGdmc_nm() {
            return gdmc_nm;
        }

        public void setGdmc_nm(String gdmc_nm) {
            this.gdmc_nm = gdmc_nm;
        }

        public String getGdsc_cd() {
            return gdsc_cd;
        }

        public void setGdsc_cd(String gdsc_cd) {
            this.gdsc_cd = gdsc_cd;
        }

        public String getGdsc_nm() {
            return gdsc_nm;
        }

        public void setGdsc_nm(String gdsc_nm) {
            this.gdsc_nm = gdsc_nm;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        /**
         * Maps group codes 1 to 6 onto positions 0 to 5, and code 10 onto 6 by first treating it
         * as 7; any other number gives -1. For example, "3" gives 2, "10" gives 6 and "8" gives
         * -1. Integer.parseInt is not guarded, so an empty or null code throws
         * NumberFormatException.
         */
        public int getGroupPositionForCategory() {
            Integer[] contentsGroupNumberList = { 1, 2, 3, 4, 5, 6, 10 };
            List<Integer> groupNumbers = Arrays.asList(contentsGroupNumberList);
            int groupPosition = Integer.parseInt(getGroup_cd());
            if (groupNumbers.contains(groupPosition)) {
                if(groupPosition == 10)
                    groupPosition = 7;
                groupPosition -= 1;
            } else {
                groupPosition = -1;
            }
            return groupPosition;
        }

        public String[] getCategoryCodes() {
            // Order is group, gdlc, gdmc, gdsc, the same order getCategoryNames uses.
            String[] codes = { group_cd, gdlc_cd, gdmc_cd, gdsc_cd };
            return codes;
        }

        public String[] getCategoryNames() {

            // Each name is resolved through the multi-language cache by the code at the same
            // index.
            String[] names = { getCategoryMultiLang(getGroup_cd(), getGroup_nm()),
                    getCategoryMultiLang(getGdlc_cd(), getGdlc_nm()),
                    getCategoryMultiLang(getGdmc_cd(), getGdmc_nm()),
                    getCategoryMultiLang(getGdsc_cd(), getGdsc_nm()) };

            return names;
        }

        private String getCategoryMultiLang(String code, String name) {
            String multiName;
            try {
                // The stored name is URI-decoded before lookup. A NullPointerException here yields
                // an empty name instead of propagating.
                multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", code, Uri.decode(name));
            } catch (NullPointerException e) {
                multiName = "";
                e.printStackTrace();
            }

            return multiName;
        }

    }

    /**
     * Method names parseData compares, case-sensitively, with the text before "?".
     */
    public class Constants {

        public static final String METHOD_MOVETAB = "moveTab";
        public static final String METHOD_EXECUTE = "execute";
        public static final String METHOD_SEARCH = "search";
        public static final String METHOD_SEARCH_CATEGORY = "searchCategory";
        public static final String METHOD_APP_PAYMENT_CALLBACK = "appPaymentCallback";
        public static final String METHOD_SCANQR = "scanQR";
        public static final String METHOD_LINE_PAY = "linepay";
        public static final String METHOD_QLOGIN = "appLogin";
        public static final String METHOD_APP_PAY = "appPay";
        public static final String METHOD_APP_LOGIN_RESULT = "appLoginResult";
        public static final String METHOD_KCP_PAY = "kcppay";
    }
}
