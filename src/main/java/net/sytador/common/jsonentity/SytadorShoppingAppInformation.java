/*
 * Holds app settings read from JSON: a notice message, type and URL, the app version, a
 * cache-reset flag, two intro image values, a gender and event info. Getters expose the notice
 * fields under shorter names such as getMessage, getType and getUrl.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SytadorShoppingAppInformation {

    @SerializedName("NoticeMessage")
    private String noticeMessage;

    @SerializedName("NoticeType")
    private String noticeType;

    @SerializedName("NoticeUrl")
    private String noticeUrl;

    @SerializedName("AppVersion")
    private String version;

    @SerializedName("IsResetCache")
    private String isResetCache;

    @SerializedName("IntroImage1")
    private String introImgae1;

    @SerializedName("IntroImage2")
    private String introImgae2;

    @SerializedName("Gender")
    private String gender;

    @SerializedName("EventInfo")
    private FloatingEventInfoData eventInfo;

    /**
     * Case-insensitive match on "true": "TRUE" or "True" give true, while null, empty, "1" or
     * "yes" give false.
     */
    public boolean isResetCache() {
        return (!TextUtils.isEmpty(isResetCache)) && isResetCache.toLowerCase().equals("true");
    }

    public String getMessage() {
        return noticeMessage;
    }

    public String getType() {
        return noticeType;
    }

    public String getUrl() {
        return noticeUrl;
    }

    public String getVersion() {
        return version;
    }

    public FloatingEventInfoData getEventInfo() {
        return eventInfo;
    }

    public String getGender() {
        return gender;
    }
}
