/*
 * Stores the app's settings and small cached values in one private SharedPreferences file, reached
 * through a lazily created singleton. Getters read a key with a fallback value, and setters open
 * an editor and commit before returning. A few setters do more than write: the error-log flag is
 * copied into a static field, and the cart and message counts post EventBus badge events. Some
 * values are derived before storage: a comma-separated list of recent search words, a per-day list
 * of viewed goods codes, and absolute expiry times worked out from hour counts. Page titles are
 * looked up by matching a URL against stored JSON.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import net.sytador.common.jsonentity.WebPageTitleInfoData;
import net.sytador.common.jsonentity.WebPageTitleInfoListData;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.qlibrary.contents.ContentsManager;

public class PreferenceManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a partly built instance.
     */
    private static volatile PreferenceManager sInstance = null;
    private SharedPreferences mPref;

    private PreferenceManager(Context con) {
        // The file is named after the app's package, so all accessors share one key namespace.
        // Every key in Constants must therefore be unique across features.
        mPref = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance. Only the Context
     * from the first successful call is used, and later arguments are ignored.
     */
    public static PreferenceManager getInstance(Context con) {
        if (sInstance == null) {
            synchronized (PreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceManager(con);
                }
            }
        }
        return sInstance;
    }

    public boolean isFirstInstall() {
        // The fallback is true, so a device with no stored key reports a first install until
        // appFirstInstalled writes false.
        return mPref.getBoolean(Constants.FIRST_INSTALL, true);
    }

    public void appFirstInstalled() {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.FIRST_INSTALL, false);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        // Every setter in this class uses the same pattern.
        edit.commit();
    }

    public String getString(String key) {
        // A missing key gives an empty string rather than null, so callers can use string methods
        // on the result directly.
        return mPref.getString(key, "");
    }

    public String getString(String key, String initValue) {
        return mPref.getString(key, initValue);
    }

    public void putString(String key, String value) {
        Editor edit = mPref.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public float getFloat(String key) {
        // A missing float key reads as 1.0f, not 0, so callers that use it as a scale get no
        // change by default.
        return mPref.getFloat(key, 1.0f);
    }

    public void putFloat(String key, float value) {
        Editor edit = mPref.edit();
        edit.putFloat(key, value);
        edit.commit();
    }

    public String getQboxCount() {
        // The count is kept as a string, and "0" is returned when nothing has been stored yet.
        return mPref.getString(Constants.SHPF_QBOX_COUNT, "0");
    }

    public void setQboxCount(String count) {
        Editor edit = mPref.edit();
        edit.putString(Constants.SHPF_QBOX_COUNT, count);
        edit.commit();
    }

    /**
     * This writes exactly as putString does, under the caller's key.
     */
    public void setString(String key, String value) {
        Editor edit = mPref.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public boolean getShowErrorLog() {
        return mPref.getBoolean(Constants.SHOW_ERROR_LOG, false);
    }

    public void setShowErrorLog(boolean isShow) {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.SHOW_ERROR_LOG, isShow);
        edit.commit();
        // This also copies the flag into the static ContentsManager.sShowErrorLog, so code reading
        // that field sees the change at once. Writing SHOW_ERROR_LOG through putString or
        // setString would not update the field.
        ContentsManager.sShowErrorLog = isShow;
    }

    public boolean isDeveloperMode() {
        return mPref.getBoolean(Constants.DEVELOPER_MODE, false);
    }

    public void setDeveloperMode(boolean isShow) {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.DEVELOPER_MODE, isShow);
        edit.commit();
    }

    public boolean getFileLogOnOff() {
        return mPref.getBoolean(Constants.FILE_LOG_ON_OFF, false);
    }

    public void setFileLogOnOff(boolean isShow) {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.FILE_LOG_ON_OFF, isShow);
        edit.commit();
    }

    public boolean isPushDateShow() {
        return mPref.getBoolean(Constants.SHOW_PUSH_DATE, false);
    }

    public void setPushDateShow(boolean isPushDateShow) {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.SHOW_PUSH_DATE, isPushDateShow);
        edit.commit();
    }

    public boolean isShowLogcat() {
        return mPref.getBoolean(Constants.SHOW_LOGCAT, false);
    }

    public void setLogcatShow(boolean isShowLogcat) {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.SHOW_LOGCAT, isShowLogcat);
        edit.commit();
    }

    public boolean isWebViewDebugginEnabled() {
        return mPref.getBoolean(Constants.WEBVIEW_DEBUGING_MODE, false);
    }

    public void setWebViewDebuggingEnabled(boolean isWebViewDebuggingEnabled) {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.WEBVIEW_DEBUGING_MODE, isWebViewDebuggingEnabled);
        edit.commit();
    }

    public boolean isShowWebViewUrl() {
        return mPref.getBoolean(Constants.SHOW_WEBVIEW_URL_MODE, false);
    }

    public void setShowWebViewUrl(boolean isShowWebViewUrl) {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.SHOW_WEBVIEW_URL_MODE, isShowWebViewUrl);
        edit.commit();
    }

    public String getCurrentTestUrl() {
        return mPref.getString(Constants.SHPF_CURRENT_TEST_URL, "");
    }

    public void setCurrentTestUrl(String value) {
        Editor ed = mPref.edit();
        ed.putString(Constants.SHPF_CURRENT_TEST_URL, value);
        ed.commit();
    }

    public String getCurrentTestApi() {
        return mPref.getString(Constants.SHPF_CURRENT_TEST_API, "");
    }

    public void setCurrentTestApi(String value) {
        Editor ed = mPref.edit();
        ed.putString(Constants.SHPF_CURRENT_TEST_API, value);
        ed.commit();
    }

    public String getCurrentTestWebUrl() {
        return mPref.getString(Constants.SHPF_CURRENT_TEST_WEB_URL, "");
    }

    public void setCurrentTestWebUrl(String value) {
        Editor ed = mPref.edit();
        ed.putString(Constants.SHPF_CURRENT_TEST_WEB_URL, value);
        ed.commit();
    }

    public String getRunPushDPUrl() {
        return mPref.getString(Constants.RUN_PUSH_DP_URL, "");
    }

    public void setRunPushDPUrl(String keyword) {
        Editor edit = mPref.edit();
        edit.putString(Constants.RUN_PUSH_DP_URL, keyword);
        edit.commit();
    }

    public long getEventPopupDoNotShowAgainMills() {
        // Despite the key name, the stored value is an absolute epoch time in milliseconds. It
        // reads 0 when unset, which is earlier than any current time.
        return mPref.getLong(Constants.SHPF_EVENT_POPUP_DO_NOT_SHOW_AGAIN_HOUR, 0);
    }

    public void setEventPopupDoNotShowAgainMills(int doNotShowAgainHour) {
        // Hours become an absolute deadline. The long cast comes before the multiply so the
        // product cannot overflow int. For example, 24 gives 24 * 3,600,000 = 86,400,000 ms added
        // to now. In int arithmetic, 597 hours would already exceed Integer.MAX_VALUE.
        long doNotShowAgainMills = System.currentTimeMillis() + (long) doNotShowAgainHour * 60 * 60 * 1000;
        Editor edit = mPref.edit();
        edit.putLong(Constants.SHPF_EVENT_POPUP_DO_NOT_SHOW_AGAIN_HOUR, doNotShowAgainMills);
        edit.commit();
    }

    /**
     * The info name is used as the preference key itself, so it shares the same namespace as the
     * Constants keys.
     */
    public String getEventPopupInfo(String infoName) {
        return mPref.getString(infoName, "");
    }

    public void setEventPopupInfo(String infoName, String infoValue) {
        Editor edit = mPref.edit();
        edit.putString(infoName, infoValue);
        edit.commit();
    }

    public void clearSearchKeyword() {
        Editor edit = mPref.edit();
        // This clears by storing an empty string rather than removing the key; getSearchKeyword
        // returns "" in both cases.
        edit.putString(Constants.SHPF_SEARCH_KEYWORD, "");
        edit.commit();
    }

    public String getSearchKeyword() {
        return mPref.getString(Constants.SHPF_SEARCH_KEYWORD, "");
    }

    public void setSearchKeyword(String keyword) {
        Editor edit = mPref.edit();
        // The value stored is the whole list rebuilt by sortKeywordByRecentOrder, not just the new
        // word.
        edit.putString(Constants.SHPF_SEARCH_KEYWORD, sortKeywordByRecentOrder(keyword));
        edit.commit();
    }

    // Moves the new keyword to the end of the comma-separated list, dropping any earlier occurrence.
    public String sortKeywordByRecentOrder(String newValue) {
        // The list starts from the stored one. As written by this method, that list ends with a
        // trailing comma whenever it is non-empty, because every append adds one.
        String returnStr = getSearchKeyword();

        // A null or empty word returns the stored list unchanged, so setSearchKeyword just
        // rewrites the same value.
        if (!TextUtils.isEmpty(newValue)) {

            if (isSameWord(newValue)) {
                // split drops trailing empty strings, so "shoes,bag,hat," gives three entries, and
                // the loop adds back a comma after each kept word. For new word "BAG", matching
                // ignores case, giving "shoes,hat," and then "shoes,hat,BAG,". The newest entry
                // takes the case of the new input.
                String[] array = returnStr.split(",");
                returnStr = "";
                for (String arr : array) {
                    if (!newValue.equalsIgnoreCase(arr)) {
                        returnStr = returnStr + arr;
                        returnStr = returnStr + ",";
                    }
                }
            }

            // The new word is always appended, whether or not an older copy was removed. No other
            // entries are dropped, so the list keeps growing with new distinct words.
            returnStr = returnStr + newValue;
            returnStr = returnStr + ",";
        }

        return returnStr;
    }

    /**
     * This re-reads the stored list and reports whether any entry equals the word, ignoring case.
     * A word containing a comma, such as "a,b", is compared whole, so it never matches. Appending
     * it then adds two entries.
     */
    private boolean isSameWord(String string) {
        boolean isSame = false;
        String item = getSearchKeyword();
        String[] array = item.split(",");
        for (String arr : array) {
            if (string.equalsIgnoreCase(arr)) {
                isSame = true;
                break;
            }
        }

        return isSame;
    }

    public String getLatestVersion() {
        // Version values are kept as strings and read as "0" when unset.
        return mPref.getString(Constants.LATESTVERSION, "0");
    }

    public void setLatestVersion(String latestVersion) {
        Editor edit = mPref.edit();
        edit.putString(Constants.LATESTVERSION, latestVersion);
        edit.commit();
    }

    public String getCurrentVersion() {
        return mPref.getString(Constants.CURRENTVERISON, "0");
    }

    public void setCurrentVersion(String currentVersion) {
        Editor edit = mPref.edit();
        edit.putString(Constants.CURRENTVERISON, currentVersion);
        edit.commit();
    }

    public String getPushSettingResult() {
        // "YY" is returned when no result has been stored.
        return mPref.getString(Constants.PUSH_SETTING_RESULT, "YY");
    }

    public void setPushSettingResult(String pushSettingResult) {
        Editor edit = mPref.edit();
        edit.putString(Constants.PUSH_SETTING_RESULT, pushSettingResult);
        edit.commit();
    }

    public int getCurrentCartCount() {
        return mPref.getInt(Constants.CART_COUNT, 0);
    }

    public void setCurrentCartCount(int count) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.CART_COUNT, count);
        edit.commit();
        // The cart badge event is posted with a null payload after the commit, on every call, even
        // when the count is unchanged.
        EventBusPostHelper.postEvent("event_action_cart_badge_change", null);
    }

    public void addCartCount(int count) {
        // This adds to the stored count by reading and then calling setCurrentCartCount, so the
        // badge event fires once per call. A negative argument subtracts, and no lower bound is
        // applied.
        int addCount = getCurrentCartCount() + count;
        setCurrentCartCount(addCount);

    }

    public void setAutoCompleteSearchKeyword(boolean bControl) {
        Editor edit = mPref.edit();
        edit.putBoolean(Constants.SHPF_AUTO_COMPLETE_SEARCH_KEYWORD_ON_OFF, bControl);
        edit.commit();
    }

    public void addTodaysViewCode(String goodsCode) {

        // getTodaysViewCode first discards the list if its stored date is not today. For example,
        // with a date from yesterday and list "A,B,", adding "C" stores "C," with today's date.
        String viewCode = getTodaysViewCode();

        // Splitting "" gives one empty entry, so an empty goods code counts as already present and
        // is not appended.
        String[] list = viewCode.split(",");
        boolean ret = isSameView(list, goodsCode);

        if (!ret) {
            viewCode = viewCode + goodsCode + ",";
        }
        // The list and today's date are written in the same commit, so the date always describes
        // the stored list after this call.
        Editor editor = mPref.edit();
        editor.putString(Constants.SHPF_TODAYS_VIEW_CODE, viewCode);
        editor.putString(Constants.SHPF_TODAYS_VIEW_DATE, getCurrentDate());
        editor.commit();
    }

    public String getTodaysViewCode() {

        // The stored date is compared with today's yyyyMMdd string. On any mismatch, including
        // when no date is stored, the list is removed. The date key itself is left as it was until
        // addTodaysViewCode rewrites it.
        if (!mPref.getString(Constants.SHPF_TODAYS_VIEW_DATE, "").equals(getCurrentDate())) {
            removeTodaysViewCode();
        }

        return mPref.getString(Constants.SHPF_TODAYS_VIEW_CODE, "");
    }

    /**
     * Only the code list is removed; the date key stays.
     */
    public void removeTodaysViewCode() {
        Editor editor = mPref.edit();
        editor.remove(Constants.SHPF_TODAYS_VIEW_CODE);
        editor.commit();
    }

    /**
     * Comparison is exact and case-sensitive, unlike the search-word check, and stops at the first
     * match.
     */
    private static boolean isSameView(String[] array, String goodsCode) {
        boolean ret = false;
        for (String arr : array) {
            if (goodsCode.equals(arr)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    private String getCurrentDate() {
        // A new formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe. It formats in the device's default time zone, so the list resets at local
        // midnight.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date currentTime = new Date();
        String mDate = mSimpleDateFormat.format(currentTime);
        return mDate;
    }

    /**
     * The title JSON is read from the literal key "titleJson", which is not in Constants. It is
     * parsed on every call, and the first entry whose URL occurs in the given URL decides the
     * title. Both sides are lowercased first, so matching ignores case.
     */
    public String getServerTitle(String url) {

        String title = "";
        String json = mPref.getString("titleJson", "");

        if (json.equals("")) {
            title = "";
        } else {
            Gson gson = new Gson();
            // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here and
            // propagates to the caller.
            WebPageTitleInfoListData infoList = gson.fromJson(json, WebPageTitleInfoListData.class); // page name json info.

            if (infoList != null) {

                // page name parsing
                url = url.toLowerCase();
                Iterator<WebPageTitleInfoData> iterator = infoList.data.iterator();
                while (iterator.hasNext()) {
                    WebPageTitleInfoData data = iterator.next();
                    String url_temp = data.url;
                    url_temp = url_temp.toLowerCase();

                    // The stored URL is used as a regular expression, not a literal substring. A
                    // '.' in it matches any character, and a pattern that is not valid regex
                    // throws PatternSyntaxException. Because of the ".*" wrappers, a match
                    // anywhere in the URL counts.
                    if (url.matches(".*" + url_temp + ".*")) {
                        title = data.title;
                        break;
                    }
                }

            }

        }

        // A null title in the JSON, or no matching entry, both end as an empty string.
        if (title == null) {
            title = "";
        }

        // Today'sDeals
        if (title != null && title.equals("Today's Deals")) {
            title = "Today's Deal";
        }

        return title;
    }

    public void setFacebookAppPreferences(String uuid) {
        Editor ed = mPref.edit();
        ed.putString(Constants.FACEBOOK_ACCESS, uuid);
        ed.commit();
    }

    public String getFacebookAppPreferences() {
        return mPref.getString(Constants.FACEBOOK_ACCESS, "");
    }

    /**
     * Holds the preference key names. They are compile-time constants, so they can be read as
     * PreferenceManager.Constants.X without an instance. Changing a value leaves any data already
     * stored under the old key unread.
     */
    public class Constants {
        public static final String SHPF_QBOX_COUNT = "qboxCount";
        public static final String SHPF_AUTO_COMPLETE_SEARCH_KEYWORD_ON_OFF = "shpf_autoCompleteSearchKeywordOnOff";
        public static final String SHPF_CURRENT_TEST_URL = "currentTestUrl";
        public static final String SHPF_CURRENT_TEST_API = "currentTestApi";
        public static final String SHPF_CURRENT_TEST_WEB_URL = "currentTestWebUrl";
        public static final String EXCUTE_COUNT = "ExcuteCount";
        public static final String QPOST_LAST_READ_DATE = "qpostLastReadDate";
        public static final String SHPF_TODAYS_VIEW_CODE = "goodsCode";
        public static final String SHPF_TODAYS_VIEW_DATE = "currentDate";
        /**
         * The value under this key is an absolute millisecond deadline written by
         * setEventPopupDoNotShowAgainMills, not an hour count.
         */
        public static final String SHPF_EVENT_POPUP_DO_NOT_SHOW_AGAIN_HOUR = "doNotShowAgainHour";
        public static final String SHPF_EVENT_CLOSE_BUTTON_STYLE = "eventCloseButtonStyle";
        public static final String SHPF_EVENT_DO_NOT_SHOW_AGAIN_DEFAULT_HOUR = "eventDoNotShowAgainDefaultHour";
        public static final String SHPF_EVENT_START_DATE = "eventStartDate";
        public static final String SHPF_EVENT_END_DATE = "eventEndDate";
        public static final String SHPF_EVENT_TYPE = "eventType";
        public static final String SHPF_EVENT_URL = "evetnUrl";
        public static final String SHPF_EVENT_BANNER_IMG_URL = "eventBannerImageUrl";
        public static final String SHPF_EVENT_APP_DOWNLOAD_WEEK_CHECK = "eventAppDownloadWeekCheck";
        public static final String SHPF_BEST_SELLER_HEADER_SIZE = "bestSellerHeaderSize";
        public static final String SHPF_SEARCH_KEYWORD = "searchWords";
        public static final String REFERE_URL = "refererUrl";
        public static final String HOME_SELECTED_INDEX = "homeSelectedIndex";
        public static final String HOME_SELECTED_GENDER = "homeSelectedGender";
        public static final String BEST_SELLER_SELECTED_GENDER = "bestSellerSelectedGender";
        public static final String TIME_SALE_SELECTED_GDNO = "timeSaleSelectedGDNO";
        public static final String BEST_SELLER_SELECTED_GDNO = "bestSellerSelectedGDNO";
        public static final String DAILY_DEAL_SELECTED_GDNO = "dialyDealSelectedGDNO";
        public static final String GROUP_BUY_SELECTED_GDNO = "groupBuySelectedGDNO";


        public static final String APP_VERSION = "appVersion";
        public static final String LATESTVERSION = "latestVersion";
        public static final String CURRENTVERISON = "currentVersion";

        public static final String GCM_REGISTRATION_ID_KEY = "gcm_registration_id";
        public static final String GDM_REGISTRATION_ID_KEY = "gdm_registration_id";
        public static final String C2DM_REGSTRATION_ID_KEY = "registration_id";

        public static final String UUID_DATA = "uuid_data";
        public static final String FIRST_INSTALL = "first_install";

        public static final String TRACKING_DATA = "trackingData";

        public static final String SHOW_ERROR_LOG = "showErrorLog";
        public static final String DEVELOPER_MODE = "developerMode";
        public static final String FILE_LOG_ON_OFF = "fileLogOnOff";
        public static final String SHOW_PUSH_DATE = "showPushDate";
        public static final String SHOW_LOGCAT = "showLogcat";
        public static final String CART_COUNT = "currentCartCount";
        public static final String LANGUAGE_TYPE = "language_type";
        public static final String WEBVIEW_DEBUGING_MODE = "webviewDebugingMode";
        public static final String SHOW_WEBVIEW_URL_MODE = "showwebviewurlMode";
        public static final String RUN_PUSH_DP_URL = "runPushDPUrl";

        public static final String PUSH_SETTING_RESULT = "pushSettingResult";
        public static final String PUSH_TYPE = "current_push_type";
        public static final String FACEBOOK_ACCESS = "facebookAccessToken";

        public static final String CURRENCY_EXCHANGE_RATE = "currencyExchangeRate";
        public static final String CURRENCY_EXCHANGE_RATE_TO_USD = "currencyExchangeRateToUSD";
        public static final String CURRENT_CURRENCY = "currentCurrency";
        public static final String CURRENT_CURRENCY_CODE = "currentCurrencyCode";

        public static final String OPEN_API_URL = "openApiUrl";
        public static final String MAIN_CONTENT_VERSION = "main_content_version";

        public static final String QBOX_LOGIN_KEY_VALUE = "qboxLoginKeyValue";

        public static final String SCHEME_DUMMY = "schemeDummy";
        public static final String INTRO_IMAGE_URL = "introImageUrl";

        public static final String JAEHUID_SONY = "jaehuIdForSony";

        public static final String QPOST_MESSAGE_COUNT = "qpostMessageCount";
        public static final String MAIN_EVENT_POPUP_API = "mainEventPopupAPI";
        public static final String MAIN_EVENT_POPUP_CONTENTS = "mainEventPopupContents";
        /**
         * These delay keys likewise hold absolute millisecond deadlines from the
         * setMainPopupDelayHour methods.
         */
        public static final String MAIN_EVENT_POPUP_CLOSE_DELAY_API = "mainEventPopupAPIDelay";
        public static final String MAIN_EVENT_POPUP_CLOSE_DELAY_CONTENTS = "mainEventPopupContentsDelay";

    }

    public int getAppVersion() {
        return mPref.getInt(Constants.APP_VERSION, 0);
    }

    public void setAppVersion(int appVersion) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.APP_VERSION, appVersion);
        edit.commit();
    }

    public String getGCMRegKey() {
        return mPref.getString(Constants.GCM_REGISTRATION_ID_KEY, "");
    }

    public String getGDMRegKey() {
        return mPref.getString(Constants.GDM_REGISTRATION_ID_KEY, "");
    }

    public String getC2DMRegKey() {
        return mPref.getString(Constants.C2DM_REGSTRATION_ID_KEY, "");
    }

    public String getPushMessageRegKey() {
        // The GCM key is returned only when the push register reports the GCM type; any other type
        // returns the GDM key. The C2DM key is never chosen here.
        return SytadorPushServiceRegister.getInstance().getPushServiceType() == SytadorPushServiceRegister.PushServiceType.GCM ? getGCMRegKey() : getGDMRegKey();
    }

    public void setGCMRegKey(String key) {
        Editor editor = mPref.edit();
        editor.putString(Constants.GCM_REGISTRATION_ID_KEY, key);
        editor.commit();
    }

    public void setGDMRegKey(String key) {
        Editor editor = mPref.edit();
        editor.putString(Constants.GDM_REGISTRATION_ID_KEY, key);
        editor.commit();
    }

    public void setC2DMRegKey(String key) {
        Editor editor = mPref.edit();
        editor.putString(Constants.C2DM_REGSTRATION_ID_KEY, key);
        editor.commit();
    }

    public void setCurrentPushType(String pushtype) {
        Editor editor = mPref.edit();
        editor.putString(Constants.PUSH_TYPE, pushtype);
        editor.commit();
    }

    public String getCurrentPushType() {
        return mPref.getString(Constants.PUSH_TYPE, "");
    }

    public void setJaehuIdforSony(String id) {
        Editor editor = mPref.edit();
        editor.putString(Constants.JAEHUID_SONY, id);
        editor.commit();
    }

    public String getJaehuIdForSnoy() {
        // Unlike most string getters here, the fallback is null, so callers must handle a missing
        // value.
        return mPref.getString(Constants.JAEHUID_SONY, null);
    }

    public void setRefererUrl(String url) {
        Editor editor = mPref.edit();
        editor.putString(Constants.REFERE_URL, url);
        editor.commit();
    }

    public String getRefererUrl() {
        return mPref.getString(Constants.REFERE_URL, "");
    }

    public void setSchemeDummy(String dummy) {
        Editor editor = mPref.edit();
        editor.putString(Constants.SCHEME_DUMMY, dummy);
        editor.commit();
    }

    public String getSchemeDummy() {
        return mPref.getString(Constants.SCHEME_DUMMY, "");
    }

    public String getLanguageType() {
        String returnLang = mPref.getString(Constants.LANGUAGE_TYPE, null);
        // Only the stored value "zh_rcn" is rewritten, to "zh-cn". Any other value is returned as
        // is, including null when unset. isEmpty checks for null before equals runs.
        if (!TextUtils.isEmpty(returnLang) && returnLang.equals("zh_rcn")) {
            returnLang = "zh-cn";
        }
        return returnLang;
    }

    public void setLanguageType(String language) {
        Editor editor = mPref.edit();
        editor.putString(Constants.LANGUAGE_TYPE, language);
        editor.commit();
    }

    public void setTrackingData(String pageClassNo, String trackingData) {
        Editor editor = mPref.edit();
        // Both parts are joined with a comma into one string. A comma inside either part makes the
        // split point ambiguous when read back, and a null part becomes the text "null" by string
        // concatenation.
        editor.putString(Constants.TRACKING_DATA, pageClassNo + "," + trackingData);
        editor.commit();
    }

    public String getTrackingData() {
        return mPref.getString(Constants.TRACKING_DATA, "");
    }

    public void setUUID(String uuiddata) {
        Editor editor = mPref.edit();
        editor.putString(Constants.UUID_DATA, uuiddata);
        editor.commit();
    }

    public String getUUID() {
        return mPref.getString(Constants.UUID_DATA, "");
    }

    public String getMainPopupApiData() {
        return mPref.getString(Constants.MAIN_EVENT_POPUP_API, "");
    }

    public String getMainPopupContentsData() {
        return mPref.getString(Constants.MAIN_EVENT_POPUP_CONTENTS, "");
    }

    public void setMainPopupDelayHourAPI(int delayHour) {
        // This is the same conversion as the event popup: one hour stores now plus 3,600,000 ms.
        long delayMills = System.currentTimeMillis() + (long) delayHour * 60 * 60 * 1000;
        Editor edit = mPref.edit();
        edit.putLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_API, delayMills);
        edit.commit();
    }

    public void setMainPopupDelayHourContents(int delayHour) {
        long delayMills = System.currentTimeMillis() + (long) delayHour * 60 * 60 * 1000;
        Editor edit = mPref.edit();
        edit.putLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_CONTENTS, delayMills);
        edit.commit();
    }

    public void setMainPopupApiData(String data) {
        Editor edit = mPref.edit();
        edit.putString(Constants.MAIN_EVENT_POPUP_API, data);
        edit.commit();
    }

    public void setMainPopupContentsData(String data) {
        Editor edit = mPref.edit();
        edit.putString(Constants.MAIN_EVENT_POPUP_CONTENTS, data);
        edit.commit();
    }

    /**
     * The result is an absolute millisecond deadline despite "Hour" in the name, and 0 when unset.
     */
    public long getMainPopupDelayHourAPI() {
        return mPref.getLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_API, 0);
    }

    public long getMainPopupDelayHourContents() {
        return mPref.getLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_CONTENTS, 0);
    }

    public void setExcuteCount(Context con, String operator) {
        int count = getExcuteCount(con);
        // Only "+" and "-" change the count. Any other operator still clamps and rewrites the
        // current value, and a null operator throws on equals.
        if (operator.equals("+")) {
            count += 1;
        } else if (operator.equals("-")) {
            count -= 1;
        }

        // This clamps at zero. For example, a count of 0 with "-" gives -1, which is stored as 0.
        // A negative value stored through the int overload is also reset to 0 on the next call
        // here.
        if (count <= 0) {
            count = 0;
        }

        Editor edit = mPref.edit();
        edit.putInt(Constants.EXCUTE_COUNT, count);
        edit.commit();
    }

    public int getExcuteCount(Context con) {
        return mPref.getInt(Constants.EXCUTE_COUNT, 0);
    }

    /**
     * The count is overwritten as given, with no clamping, so negative values are stored
     * unchanged.
     */
    public void setExcuteCount(Context con, int count) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.EXCUTE_COUNT, count);
        edit.commit();
    }

    /**
     * QPost Count.
     */
    public void setQpostMessageCount(int count) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.QPOST_MESSAGE_COUNT, count);
        edit.commit();
        // The message badge event uses the one-argument overload, while the cart event passes an
        // explicit null payload.
        EventBusPostHelper.postEvent("event_action_qbox_badge_change");
    }

    /**
     * QPost Count.
     */
    public int getQpostMessageCount() {
        return mPref.getInt(Constants.QPOST_MESSAGE_COUNT, 0);
    }

    public void setSelectedGenderValue(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.BEST_SELLER_SELECTED_GENDER, value);
        edit.commit();
    }

    public String getSelectedGenderValue() {
        // The fallback is null, not "", when no gender has been stored.
        return mPref.getString(Constants.BEST_SELLER_SELECTED_GENDER, null);
    }

    public void setSelectedGdNoValue(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.BEST_SELLER_SELECTED_GDNO, value);
        edit.commit();
    }

    public String getSelectedGdnoValue() {
        return mPref.getString(Constants.BEST_SELLER_SELECTED_GDNO, "");
    }

    public void setSelectedTimeSaleGdNo(String timeSaleGdNo) {
        Editor edit = mPref.edit();
        edit.putString(Constants.TIME_SALE_SELECTED_GDNO, timeSaleGdNo);
        edit.commit();
    }

    public String getSelectedTimeSaleGdNo() {
        return mPref.getString(Constants.TIME_SALE_SELECTED_GDNO, "");
    }

    public void setSelectedDailyDealGdNo(String dailyDealGdNo) {
        Editor edit = mPref.edit();
        edit.putString(Constants.DAILY_DEAL_SELECTED_GDNO, dailyDealGdNo);
        edit.commit();
    }

    public String getSelectedDailyDealGdNo() {
        return mPref.getString(Constants.DAILY_DEAL_SELECTED_GDNO, "");
    }

    public void setSelectedGroupBuyGdNo(String groupBuyGdNo) {
        Editor edit = mPref.edit();
        edit.putString(Constants.GROUP_BUY_SELECTED_GDNO, groupBuyGdNo);
        edit.commit();
    }

    public String getSelectedGroupBuyGdNo() {
        return mPref.getString(Constants.GROUP_BUY_SELECTED_GDNO, "");
    }

    public void setQboxLoginValue(String value) {
        Editor edit = mPref.edit();
        edit.putString(Constants.QBOX_LOGIN_KEY_VALUE, value);
        edit.commit();
    }

    public String getQboxLoginValue() {
        return mPref.getString(Constants.QBOX_LOGIN_KEY_VALUE, "");
    }

    public void setBestSellerHeaderSize(int size) {
        Editor edit = mPref.edit();
        edit.putInt(Constants.SHPF_BEST_SELLER_HEADER_SIZE, size);
        edit.commit();
    }

    public int getBestSellerHeaderSize() {
        return mPref.getInt(Constants.SHPF_BEST_SELLER_HEADER_SIZE, 0);
    }

    public void setIntroImageUrl(String url) {
        Editor edit = mPref.edit();
        edit.putString(Constants.INTRO_IMAGE_URL, url);
        edit.commit();

    }

    public String getIntroImageUrl() {
        return mPref.getString(Constants.INTRO_IMAGE_URL, "");
    }
}
