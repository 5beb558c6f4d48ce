/*
 * Maps a JSON response whose "d" object holds one ticket record, ETicketDetailData, which in turn
 * carries a "detailInfo" array of SytadorMobileETicketDetailInfo entries. Gson fills the fields by
 * reflection, and most values stay raw Strings exactly as they arrive. Only three methods derive
 * anything. isCodeShow turns the "voucher_code_show_yn" flag into a boolean. getOptionInfoForDsp
 * reformats the option text into lines. isOuterAuthNoUrl tests whether "outer_auth_no" parses as a
 * URL.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.net.URL;
import java.util.List;

public class ETicketDetailInfo {
    /**
     * This is null when the response has no "d" member, and geteTicketDetailData then returns
     * null.
     */
    @SerializedName("d")
    private ETicketDetailData eTicketDetailData;

    public ETicketDetailData geteTicketDetailData() {
        return eTicketDetailData;
    }

    public static class ETicketDetailData {
        @SerializedName("contr_no")
        private String contrNo;

        @SerializedName("expire_end_date")
        private String expireEndDate;

        @SerializedName("gd_nm")
        private String gdNm;

        @SerializedName("gd_image_url")
        private String gdImageUrl;

        @SerializedName("gd_no")
        private String gdNo;

        @SerializedName("qty")
        private String qty;

        @SerializedName("expire_start_date")
        private String expireStartDate;

        @SerializedName("price")
        private String price;

        @SerializedName("request_msg")
        private String requestMsg;

        @SerializedName("deal_price")
        private String dealPrice;

        @SerializedName("rsv_time")
        private String rsvTime;

        @SerializedName("unit_price")
        private String unitPrice;

        @SerializedName("buyer_nm")
        private String buyerNm;

        @SerializedName("recv_nm")
        private String recvNm;

        /**
         * Holds one entry per element of the "detailInfo" array. It is null, not empty, when the
         * key is missing.
         */
        @SerializedName("detailInfo")
        private List<SytadorMobileETicketDetailInfo> detailInfo;

        @SerializedName("contr_dt")
        private String contrDt;

        @SerializedName("ticket_type")
        private String ticketType;

        @SerializedName("minishop_nm")
        private String miniShopNm;

        @SerializedName("location_url")
        private String locationUrl;

        /**
         * Raw flag text; read it through isCodeShow.
         */
        @SerializedName("voucher_code_show_yn")
        private String codeShow;

        @SerializedName("minishop_url")
        private String miniShopUrl;

        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        public String getPrice() {
            return price;
        }

        public String getQty() {
            return qty;
        }

        public String getDealPrice() {
            return dealPrice;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getContrNo() {
            return contrNo;
        }

        public String getRecvNm() {
            return recvNm;
        }

        public String getGdImageUrl() {
            return gdImageUrl;
        }

        public String getExpireStartDate() {
            return expireStartDate;
        }

        public String getExpireEndDate() {
            return expireEndDate;
        }

        public List<SytadorMobileETicketDetailInfo> getDetailInfo() {
            return detailInfo;
        }

        public String getRequestMsg() {
            return requestMsg;
        }

        public String getBuyerNm() {
            return buyerNm;
        }

        public String getContrDt() {
            return contrDt;
        }

        public String getMiniShopUrl() {
            return miniShopUrl;
        }

        public String getMiniShopNm() {
            return miniShopNm;
        }

        public String getLocationUrl() {
            return locationUrl;
        }

        public String getRsvTime() {
            return rsvTime;
        }

        public String getTicketType() {
            return ticketType;
        }

        /**
         * Returns true only for the exact string "Y"; null, empty, "y" and "N" all give false.
         * TextUtils.isEmpty covers both null and "" before equals runs, so a missing key cannot
         * cause a NullPointerException here.
         */
        public boolean isCodeShow() {
            return !TextUtils.isEmpty(codeShow) && codeShow.equals("Y");
        }
    }

    public static class SytadorMobileETicketDetailInfo {
        @SerializedName("coupon_no")
        private String couponNo;

        @SerializedName("outer_auth_no")
        private String outerAuthNo;

        @SerializedName("display_coupon_no")
        private String displayCouponNo;

        @SerializedName("use_stat")
        private String useStat;

        @SerializedName("usable_yn")
        private String usableYn;

        @SerializedName("voucher_url")
        private String voucherUrl;

        @SerializedName("qrcode_url")
        private String qrcodeUrl;

        @SerializedName("barcode_url")
        private String barcodeUrl;

        @SerializedName("auth_pl_cd")
        private String authPlCd;

        @SerializedName("auth_pl_nm")
        private String authPlNm;

        @SerializedName("option_info")
        private String optionInfo;

        @SerializedName("auth_dt")
        private String authDt;


        /**
         * Splits option text into lines by replacing every "/ " (a slash followed by a space) with
         * a newline. For example, "Red/ Large" becomes "Red\nLarge", while a slash with no space
         * after it is left in place. When optionInfo is null or empty, it returns an empty string
         * rather than null. replaceAll treats "/ " as a regex, but neither character is special
         * there, so the match is literal.
         */
        public String getOptionInfoForDsp() {
            String returnResult = "";
            if (!TextUtils.isEmpty(optionInfo)) {
                returnResult = optionInfo.replaceAll("/ ", "\n");
            }
            return returnResult;
        }

        public String getOptionInfo() {
            return optionInfo;
        }

        public String getCouponNo() {
            return couponNo;
        }

        public String getOuterAuthNo() {
            return outerAuthNo;
        }

        public String getDisplayCouponNo() {
            return displayCouponNo;
        }

        public String getUseStat() {
            return useStat;
        }

        public String getUsableYn() {
            return usableYn;
        }

        public String getVoucherUrl() {
            return voucherUrl;
        }

        public String getBarcodeUrl() {
            return barcodeUrl;
        }

        public String getQrcodeUrl() {
            return qrcodeUrl;
        }

        public String getAuthPlCd() {
            return authPlCd;
        }

        public String getAuthPlNm() {
            return authPlNm;
        }

        public String getAuthDt() {
            return authDt;
        }

        /**
         * Checks whether outerAuthNo is a well-formed URL by trying to construct java.net.URL from
         * it. Text with a known protocol prefix such as "http:" gives true. A plain code like
         * "12345" makes the constructor throw MalformedURLException, which is caught and printed,
         * giving false. A null or empty value returns false without any parse. The URL is only
         * parsed, never opened.
         */
        public boolean isOuterAuthNoUrl() {
            boolean result = false;
            if (!TextUtils.isEmpty(outerAuthNo)) {
                try {
                    new URL(outerAuthNo);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        }
    }

}
