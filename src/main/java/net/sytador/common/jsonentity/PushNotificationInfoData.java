/*
 * Holds a push notification payload parsed by Gson. The outer object reads the "d" member of the
 * JSON into an InfoDatas instance, and callers read its fields through getters. Every field is
 * kept as a String, including counts, hours, dates and indexes, so callers must parse them
 * themselves. Only getCartCount substitutes a value for a missing field; every other getter can
 * return null.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class PushNotificationInfoData {
    /**
     * Gson fills this from the top-level "d" key. It stays null when the response has no such key,
     * so callers of getDatas must check for null.
     */
    @SerializedName("d")
    private InfoDatas datas;

    public InfoDatas getDatas() {
        return datas;
    }

    /**
     * This is a non-static inner class, so each instance carries a reference to an enclosing
     * PushNotificationInfoData. The serialized names, not the Java field names, must match the
     * JSON keys.
     */
    public class InfoDatas {
        @SerializedName("__type")
        private String type;
        @SerializedName("title")
        private String title;
        /**
         * The JSON key is "contents", but the Java field and its getter are spelled contensts, so
         * refer to them by that name.
         */
        @SerializedName("contents")
        private String contensts;
        @SerializedName("event_title")
        private String eventTitle;
        @SerializedName("event_desc")
        private String eventDesc;

        @SerializedName("gender")
        private String gender;
        @SerializedName("default_landing_url")
        private String defaultLandingUrl;
        @SerializedName("app_version")
        private String appVersion;
        @SerializedName("event_close_button_style")
        private String eventCloseButtonStyle;


        @SerializedName("cart_cnt")
        private String cartCount;

        @SerializedName("tab_index")
        private String tabIndex;

        @SerializedName("IntroImage1")
        private String introImage1;
        @SerializedName("IntroImage2")
        private String introImage2;
        @SerializedName("event_url")
        private String eventUrl;
        @SerializedName("action_parameter")
        private String actionParameter;

        /**
         * This is text like every other field here, so any numeric use of the hide period needs
         * parsing by the caller.
         */
        @SerializedName("event_close_hide_hour")
        private String eventCloseHideHour;
        @SerializedName("event_banner_image_url")
        private String eventBannerImageUrl;
        @SerializedName("event_start_date")
        private String eventStartDate;
        @SerializedName("event_end_date")
        private String eventEndDate;

        @SerializedName("confirm_btn_text")
        private String confirmBtnText;
        @SerializedName("cancel_btn_text")
        private String cancelBtnText;

        @SerializedName("event_type")
        private String eventType;

        public String getEventTitle() {
            return eventTitle;
        }

        public String getEventDesc() {
            return eventDesc;
        }

        public String getCancelBtnText() {
            return cancelBtnText;
        }

        public String getEventCloseHideHour() {
            return eventCloseHideHour;
        }

        public String getContensts() {
            return contensts;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getEventEndDate() {
            return eventEndDate;
        }

        /**
         * A missing or null "cart_cnt" becomes an empty string, so callers can test for emptiness
         * without a null check. A present value, even "0", is returned unchanged.
         */
        public String getCartCount() {
            return cartCount == null ? "" : cartCount;
        }

        public String getTabIndex() {
            return tabIndex;
        }

        public String getType() {
            return type;
        }

        public String getEventCloseButtonStyle() {
            return eventCloseButtonStyle;
        }

        public String getTitle() {
            return title;
        }

        public String getDefaultLandingUrl() {
            return defaultLandingUrl;
        }

        public String getConfirmBtnText() {
            return confirmBtnText;
        }

        public String getEventStartDate() {
            return eventStartDate;
        }

        public String getEventUrl() {
            return eventUrl;
        }

        public String getGender() {
            return gender;
        }

        public String getEventBannerImageUrl() {
            return eventBannerImageUrl;
        }

        public String getActionParameter() {
            return actionParameter;
        }

        /**
         * Returns only the value read from the "IntroImage1" key.
         */
        public String getIntroImage() {
            return introImage1;
        }

        public String getEventType() {
            return eventType;
        }
    }
}
