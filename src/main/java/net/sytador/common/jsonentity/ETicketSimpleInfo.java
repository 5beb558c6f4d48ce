/*
 * Maps a JSON response whose "d" member is an array of ticket summaries. Gson creates one
 * SytadorMobileETicketSimpleInfo per element and fills its String fields from the annotated keys.
 * Because the nested class is static, Gson can create it without an enclosing instance. Nothing is
 * parsed or converted, so counts, prices and dates all reach callers as the original strings.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ETicketSimpleInfo {

    /**
     * Both "status" and "stat" are mapped, to separate fields, as are "contr_no" and
     * "org_contr_no". Each is returned unchanged by its own getter, so callers must pick the one
     * they mean.
     */
    public static class SytadorMobileETicketSimpleInfo {
        @SerializedName("gd_no")
        private String gdNo;

        @SerializedName("gd_nm")
        private String gdNm;

        @SerializedName("price")
        private String price;

        @SerializedName("qty")
        private String qty;

        @SerializedName("usable_qty")
        private String usableQty;

        @SerializedName("contr_no")
        private String contrNo;

        @SerializedName("pack_no")
        private String packNo;

        @SerializedName("expire_dt")
        private String expireDate;

        @SerializedName("issue_dt")
        private String issueDate;

        @SerializedName("start_dt")
        private String startDate;

        @SerializedName("status")
        private String status;

        @SerializedName("option_info")
        private String optionInfo;

        @SerializedName("gd_image_url")
        private String gdImageUrl;

        @SerializedName("org_contr_no")
        private String originalContrNo;

        @SerializedName("stat")
        private String stat;

        @SerializedName("ticket_type")
        private String ticketType;

        @SerializedName("rsv_time")
        private String rsvTime;

        public String getRsvTime() {
            return rsvTime;
        }

        public String getTicketType() {
            return ticketType;
        }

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

        public String getUsableQty() {
            return usableQty;
        }

        public String getContrNo() {
            return contrNo;
        }

        public String getPackNo() {
            return packNo;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStatus() {
            return status;
        }

        public String getOptionInfo() {
            return optionInfo;
        }

        public String getGdImageUrl() {
            return gdImageUrl;
        }

        public String getOriginalContrNo() {
            return originalContrNo;
        }

        public String getStat() {
            return stat;
        }
    }

    /**
     * This is declared after the nested class but filled the same way. It is null if the response
     * omits "d", in which case getETickList returns null rather than an empty list.
     */
    @SerializedName("d")
    private List<SytadorMobileETicketSimpleInfo> eTicketList;

    public List<SytadorMobileETicketSimpleInfo> getETickList() {
        return eTicketList;
    }
}
