/*
 * Keeps login state in two private SharedPreferences files: the main store (mPref), named after
 * the package, which the setters write, and a second store (mOldPref), named after the package
 * plus "preferences", which is read only as a fallback. Each getter reads mPref first. If mPref
 * holds the default, the getter copies a non-default value from mOldPref into mPref, resets that
 * key in mOldPref and reads mPref again, so values move across one key at a time as they are first
 * read. Login info arrives Base64-encoded, is decoded once and stored as JSON text, and Gson
 * parses it into LoginInfoData to get gender and the adult flag. All callers share one instance
 * obtained through getInstance.
 */
package net.sytador.common.utils.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;

public class PreferenceLoginManager {

    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile PreferenceLoginManager sLoginInstance;
    private SharedPreferences mPref;
    private SharedPreferences mOldPref;

    private PreferenceLoginManager(Context context) {
        // RefererDataManager opens a file by the same package-name rule, so its data_key lives
        // beside these keys.
        mPref = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
        // Fallback store; getters move values out of it into mPref, and clearLoginInfoForOld
        // blanks it.
        mOldPref = context.getSharedPreferences(context.getPackageName() + "preferences", Activity.MODE_PRIVATE);
    }

    /**
     * Both stores use the same key names, which is what lets each getter look up the identical key
     * in mOldPref.
     */
    class Constants {
        public static final String LOGIN_KEEP = "loginKeep";
        public static final String LOGIN_KEY_VALUE = "loginKeyValue";
        public static final String LAST_LOGIN_GENDER = "lastLoginGender";
        public static final String LAST_LOGIN_ADULT = "lastLoginAdult";
        public static final String LOGIN_INFO_JSON = "loginInfoJson";
    }

    /**
     * Adult flag written for a caller that is not a logged-in member; it matches the false default
     * that getLastLoginAdultValue treats as "not set".
     */
    public static final boolean LAST_LOGIN_ADULT_NO_MEMBER = false;
    /**
     * Also equals the getter's default, so a stored empty gender is treated as missing and sends
     * each read to mOldPref.
     */
    public static final String LAST_LOGIN_GENDER_NO_MEMBER = "";

    /**
     * The context is used only by the call that creates the instance; later calls ignore their
     * argument.
     */
    public static PreferenceLoginManager getInstance(Context context) {
        if (sLoginInstance == null) {
            synchronized (PreferenceLoginManager.class) {
                if (sLoginInstance == null)
                    sLoginInstance = new PreferenceLoginManager(context);
            }
        }
        return sLoginInstance;
    }

    /**
     * With forceUpdate true, gender and the adult flag come from the decoded JSON. With false, the
     * stored gender is kept (and may be migrated first) and adult is forced to false. The decoded
     * JSON is then saved and a refresh event is posted; setLastLoginValue does the same work
     * without the event.
     */
    public void setLoginInfoValue(String valueJson, boolean forceUpdate) {
        String decodeValueJson = "";
        try {
            // A malformed input makes decode throw; the catch leaves decodeValueJson as "", so an
            // empty string is stored and isLogin then returns false.
            byte[] decodedBytes = Base64.decode(valueJson, Base64.DEFAULT);
            // Uses the platform default charset, which is UTF-8 on Android.
            decodeValueJson = new String(decodedBytes);
        } catch (Exception e) { // 디코딩에러
        }

        if (forceUpdate) {
            String gender = getGenderWithLoginInfoJSON(decodeValueJson);
            boolean isAdult = getAdultWithLoginInfoJSON(decodeValueJson);
            setLastLoginValues(gender, isAdult);
        } else {
            String gender = getLastLoginGenderValue();
            boolean isAdult = LAST_LOGIN_ADULT_NO_MEMBER;
            setLastLoginValues(gender, isAdult);
        }

        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.LOGIN_INFO_JSON, decodeValueJson);
        // commit() writes synchronously, so subscribers to the event below read the new JSON.
        edit.commit();

        // The event is posted only after the value is stored.
        EventBusPostHelper.postEvent("Refresh_Login_info");
    }

    /**
     * Returns "" when neither store has a key.
     */
    public String getLoginKeyValue() {
        String returnVal = mPref.getString(Constants.LOGIN_KEY_VALUE, "");
        if (TextUtils.isEmpty(returnVal)) { // 이전 저장소에 남은 값을 옮겨옴
            String oldValue = mOldPref.getString(Constants.LOGIN_KEY_VALUE, "");
            if (!TextUtils.isEmpty(oldValue)) {
                // Writes mPref before blanking mOldPref, so an interruption between the two leaves
                // the key in both stores rather than in neither.
                setLoginKeyValue(oldValue);

                SharedPreferences.Editor oldEdit = mOldPref.edit();
                oldEdit.putString(Constants.LOGIN_KEY_VALUE, "");
                oldEdit.commit();

                // Rereads mPref so the caller gets exactly what was committed.
                returnVal = mPref.getString(Constants.LOGIN_KEY_VALUE, "");
            }
        }
        return returnVal;
    }

    public void setLoginKeyValue(String value) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.LOGIN_KEY_VALUE, value);
        edit.commit();
    }

    /**
     * Blanks only the key and the info JSON in mOldPref; mPref and the gender and adult keys are
     * left as they are.
     */
    public void clearLoginInfoForOld() {
        SharedPreferences.Editor edit = mOldPref.edit();
        edit.putString(Constants.LOGIN_KEY_VALUE, "");
        edit.putString(Constants.LOGIN_INFO_JSON, "");
        edit.commit();
    }


    /**
     * The default here is true, so only an explicit false in mOldPref is moved over. mOldPref is
     * then reset to true so the move happens once.
     */
    public boolean isKeepLogin() {
        boolean returnVal = mPref.getBoolean(Constants.LOGIN_KEEP, true);
        if (returnVal) { // 이전 저장소에 남은 값을 옮겨옴
            boolean oldValue = mOldPref.getBoolean(Constants.LOGIN_KEEP, true);
            if (!oldValue) {
                setKeepLogin(oldValue);

                SharedPreferences.Editor oldEdit = mOldPref.edit();
                oldEdit.putBoolean(Constants.LOGIN_KEEP, true);
                oldEdit.commit();

                returnVal = mPref.getBoolean(Constants.LOGIN_KEEP, true);
            }
        }
        return returnVal;
    }

    public void setKeepLogin(boolean isKeep) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(Constants.LOGIN_KEEP, isKeep);
        edit.commit();
    }

    /**
     * Stores the key exactly as setLoginKeyValue(String) does.
     */
    public void setLoginKeyValue(String loginValue, boolean isAutoLogin) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.LOGIN_KEY_VALUE, loginValue);
        edit.commit();
    }

    /**
     * Each call that finds "" in mPref reads mOldPref again; once a non-empty value has been
     * moved, later calls return it directly.
     */
    public String getLastLoginGenderValue() {
        String returnVal = mPref.getString(Constants.LAST_LOGIN_GENDER, "");
        if (TextUtils.isEmpty(returnVal)) { // 이전 저장소에 남은 값을 옮겨옴
            String oldValue = mOldPref.getString(Constants.LAST_LOGIN_GENDER, "");
            if (!TextUtils.isEmpty(oldValue)) {
                SharedPreferences.Editor edit = mPref.edit();
                edit.putString(Constants.LAST_LOGIN_GENDER, oldValue);
                edit.commit();

                SharedPreferences.Editor oldEdit = mOldPref.edit();
                oldEdit.putString(Constants.LAST_LOGIN_GENDER, "");
                oldEdit.commit();

                returnVal = mPref.getString(Constants.LAST_LOGIN_GENDER, "");
            }
        }
        return returnVal;
    }

    /**
     * Writes both values in one commit, so readers never see a new gender paired with an old adult
     * flag.
     */
    public void setLastLoginValues(String gender, boolean adult) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.LAST_LOGIN_GENDER, gender);
        edit.putBoolean(Constants.LAST_LOGIN_ADULT, adult);
        edit.commit();
    }

    /**
     * Changes only the gender and leaves the stored adult flag as it is.
     */
    public void setGenderValue(Context context, String gender) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.LAST_LOGIN_GENDER, gender);
        edit.commit();
    }

    /**
     * Only true is moved from mOldPref, because false is both the default and the "not set" value.
     * The result is "Y" or "N"; for example, true stored in mOldPref only gives "Y" and moves the
     * flag into mPref.
     */
    public String getLastLoginAdultValue() {
        boolean returnVal = mPref.getBoolean(Constants.LAST_LOGIN_ADULT, false);
        if (!returnVal) { // 이전 저장소에 남은 값을 옮겨옴
            boolean oldValue = mOldPref.getBoolean(Constants.LAST_LOGIN_ADULT, false);
            if (oldValue) {
                SharedPreferences.Editor edit = mPref.edit();
                edit.putBoolean(Constants.LAST_LOGIN_ADULT, oldValue);
                edit.commit();

                SharedPreferences.Editor oldEdit = mOldPref.edit();
                oldEdit.putBoolean(Constants.LAST_LOGIN_ADULT, false);
                oldEdit.commit();

                returnVal = mPref.getBoolean(Constants.LAST_LOGIN_ADULT, false);
            }
        }
        return returnVal ? "Y" : "N";
    }

    /**
     * 한꺼번에 세 개의 내용 업데이트 해줌.
     */
    public void setLastLoginValue(String jsonString, boolean isLoginMember) {
        // Same decode, branching and store as setLoginInfoValue, but no refresh event is posted.
        String decodeValueJson = "";
        try {
            byte[] decodedBytes = Base64.decode(jsonString, Base64.DEFAULT);
            decodeValueJson = new String(decodedBytes);
        } catch (Exception e) { // 디코딩에러
        }

        if (isLoginMember) {
            String gender = getGenderWithLoginInfoJSON(decodeValueJson);
            boolean isAdult = getAdultWithLoginInfoJSON(decodeValueJson);
            setLastLoginValues(gender, isAdult);
        } else {
            String gender = getLastLoginGenderValue();
            boolean isAdult = LAST_LOGIN_ADULT_NO_MEMBER;
            setLastLoginValues(gender, isAdult);
        }

        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.LOGIN_INFO_JSON, decodeValueJson);
        edit.commit();
    }

    /**
     * Returns "U" for null, blank or whitespace-only input, for JSON that parses to null, and for
     * malformed JSON (the catch leaves gender unchanged). Otherwise it returns whatever the parsed
     * getGender returns.
     */
    private static String getGenderWithLoginInfoJSON(String jsonStr) {
        String gender = "U";
        if (jsonStr == null || jsonStr.trim().equals("")) {
            return gender;
        }
        Gson gson = new Gson();
        try {
            LoginInfoData loginInfo = gson.fromJson(jsonStr, LoginInfoData.class);
            // fromJson yields null for JSON text such as the literal null.
            if (loginInfo == null)
                gender = "U";
            else
                gender = loginInfo.getGender();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return gender;
    }

    /**
     * 성인인지에 대한 정보 가지고 오는 부분
     */
    private static boolean getAdultWithLoginInfoJSON(String jsonStr) {
        // Falls back to false in the same cases in which the gender helper returns "U".
        boolean isadult = false;
        if (jsonStr == null || jsonStr.trim().equals("")) {
            return isadult;
        }
        Gson gson = new Gson();
        try {
            LoginInfoData loginInfo = gson.fromJson(jsonStr, LoginInfoData.class);
            if (loginInfo == null)
                isadult = false;
            else
                isadult = loginInfo.isAdult();

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return isadult;
    }


    /**
     * Returns null when the stored JSON is empty in both stores or fails to parse; isLogin relies
     * on this null.
     */
    public LoginInfoData getLoginInfoValue() {
        String valueJson = mPref.getString(Constants.LOGIN_INFO_JSON, "");
        if (TextUtils.isEmpty(valueJson)) { // 이전 저장소에 남은 값을 옮겨옴
            String oldValue = mOldPref.getString(Constants.LOGIN_INFO_JSON, "");
            if (!TextUtils.isEmpty(oldValue)) {
                SharedPreferences.Editor edit = mPref.edit();
                edit.putString(Constants.LOGIN_INFO_JSON, oldValue);
                edit.commit();

                SharedPreferences.Editor oldEdit = mOldPref.edit();
                oldEdit.putString(Constants.LOGIN_INFO_JSON, "");
                oldEdit.commit();

                valueJson = mPref.getString(Constants.LOGIN_INFO_JSON, "");
            }
        }

        Gson gson = new Gson();
        LoginInfoData loginInfo = null;
        try {
            // Empty text is mapped to null directly instead of being passed to Gson.
            loginInfo = valueJson.equals("") ? null : gson.fromJson(valueJson, LoginInfoData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return loginInfo;
    }

    /**
     * Same migration as getLoginInfoValue, but returns the raw JSON text instead of a parsed
     * object.
     */
    public String getLoginInfoJson() {
        String returnVal = mPref.getString(Constants.LOGIN_INFO_JSON, "");
        if (TextUtils.isEmpty(returnVal)) { // 이전 저장소에 남은 값을 옮겨옴
            String oldValue = mOldPref.getString(Constants.LOGIN_INFO_JSON, "");
            if (!TextUtils.isEmpty(oldValue)) {
                SharedPreferences.Editor edit = mPref.edit();
                edit.putString(Constants.LOGIN_INFO_JSON, oldValue);
                edit.commit();

                SharedPreferences.Editor oldEdit = mOldPref.edit();
                oldEdit.putString(Constants.LOGIN_INFO_JSON, "");
                oldEdit.commit();

                returnVal = mPref.getString(Constants.LOGIN_INFO_JSON, "");
            }
        }
        return returnVal;
    }

    /**
     * Rebuilds the stored JSON from the fields listed below plus the new code; fields of the
     * stored JSON that are not listed are not carried over. Does nothing when getLoginInfoValue
     * returns null.
     */
    public void setOpenAffiliateCode(String code) {
        LoginInfoData orgObj = getLoginInfoValue();
        if (orgObj != null) {
            JsonObject jObj = new JsonObject();
            jObj.addProperty("email", orgObj.getUserEmail());
            jObj.addProperty("cust_nm", orgObj.getUserName());
            jObj.addProperty("gender", orgObj.getGender());
            jObj.addProperty("is_adult", orgObj.isAdult());
            jObj.addProperty("buyer_gr", orgObj.getUserGrade());
            jObj.addProperty("prime_club_yn", orgObj.isPrimeClubUser());
            jObj.addProperty("member_kind", orgObj.getMemberKind());
            jObj.addProperty("cust_img_path", orgObj.getProfileImgPath());
            jObj.addProperty("open_affiliate_code", code);

            SharedPreferences.Editor edit = mPref.edit();
            edit.putString(Constants.LOGIN_INFO_JSON, jObj.toString());
            edit.commit();
        }
    }

    /**
     * Like setOpenAffiliateCode, but also adds three reviewer fields parsed from reviwerInfoStr.
     * Nothing is stored unless both the stored info and reviwerInfoStr parse to non-null objects.
     * A JsonSyntaxException from this parse reaches the caller.
     */
    public void setOpenAffiliateInfo(String code, String reviwerInfoStr) {
        Gson gson = new Gson();
        LoginInfoData reviwerInfo = gson.fromJson(reviwerInfoStr, LoginInfoData.class);

        LoginInfoData orgObj = getLoginInfoValue();
        if (orgObj != null && reviwerInfo != null) {
            JsonObject jObj = new JsonObject();
            jObj.addProperty("email", orgObj.getUserEmail());
            jObj.addProperty("cust_nm", orgObj.getUserName());
            jObj.addProperty("gender", orgObj.getGender());
            jObj.addProperty("is_adult", orgObj.isAdult());
            jObj.addProperty("buyer_gr", orgObj.getUserGrade());
            jObj.addProperty("prime_club_yn", orgObj.isPrimeClubUser());
            jObj.addProperty("member_kind", orgObj.getMemberKind());
            jObj.addProperty("cust_img_path", orgObj.getProfileImgPath());
            jObj.addProperty("open_affiliate_code", code);

            jObj.addProperty("reviwer_grade", reviwerInfo.getReviewerGrade());
            jObj.addProperty("reviwer_penname", reviwerInfo.getReviewerPanname());
            jObj.addProperty("reviwer_profile_img", reviwerInfo.getReviewerProfileImage());

            SharedPreferences.Editor edit = mPref.edit();
            edit.putString(Constants.LOGIN_INFO_JSON, jObj.toString());
            edit.commit();
        }
    }

    /**
     * True exactly when stored login JSON exists (possibly after migration) and parses to a
     * non-null object.
     */
    public boolean isLogin() {
        LoginInfoData loginInfo = getLoginInfoValue();
        return loginInfo != null;
    }
}
