/*
 * Constants for web-view pages: a custom scheme prefix, two login-related paths, an extra key, the
 * names of three custom HTTP headers and three bridge names. Each must match the corresponding
 * string on the page or server side exactly.
 */
package net.sytador.common;

public class QConstants {
    public class WebViewConstants {
        public static final String QTALK_SCHEME = "qtalk://";
        /**
         * Same value as CommConstants.LinkUrlConstants.LOG_OUT_ROOT_URL but a separate constant,
         * so editing one leaves the other unchanged.
         */
        public static final String LOG_OUT_ROOT_URL = "/gmkt.inc/Mobile/Login/Logout.aspx";
        public static final String MOBILE_RE_LOGIN_URL = "/gmkt.inc/Mobile/MobilePass.aspx";
        public static final String TITLE_JSON = "titleJson";
        public static final String HTTP_REFERER_KEY = "Referrer";
        public static final String HTTP_HEADER_NETWORK_STATE_KEY = "Sytador-Network-State";
        public static final String HTTP_HEADER_GENDER_KEY = "Sytador-Gender";
        public static final String HTTP_HEADER_LOCATION_INFO_KEY = "Sytador-Location-Info";
        public static final String COMMON_WEBVIEW_BRIDGE_DOM = "sytador";
        public static final String COMMON_WEBVIEW_RETURN_BRIDGE_DOM = "sytador_return";
        public static final String OPTION_VIEW_RETURN_BRIDGE_DOM = "sytador_return_option";
    }
}
