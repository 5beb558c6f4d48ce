/*
 * Maps a JSON event record into String fields through Gson. The start and end dates and the type
 * stay raw strings for callers to interpret, and only the hide-hour value is converted when read.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

public class FloatingEventInfoData {
    private static final long serialVersionUID = -3443478126809519894L;

    @SerializedName("event_close_hide_hour")
    private String eventCloseHideHour;

    @SerializedName("event_banner_image_url")
    private String eventBannerImageUrl;

    @SerializedName("event_url")
    private String eventUrl;

    @SerializedName("event_start_date")
    private String eventStartDate;

    @SerializedName("event_end_date")
    private String eventEndDate;

    @SerializedName("event_type")
    private String eventType;

    public String getEventUrl() {
        return eventUrl;
    }

    public String getEventBannerImageUrl() {
        return eventBannerImageUrl;
    }

    /**
     * Converts on every call using QMathUtils.parseInt, so the stored field keeps the raw text
     * from the JSON.
     */
    public int getEventCloseHideHour() {
        return QMathUtils.parseInt(eventCloseHideHour);
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public String getEventType() {
        return eventType;
    }

}
