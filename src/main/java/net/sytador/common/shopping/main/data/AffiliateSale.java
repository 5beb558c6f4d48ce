/*
 * Gson model for one affiliate seller's profile. Each field is filled from the JSON key named in
 * its annotation and holds the raw string, or null when the key is absent. The fee total is also
 * kept as a string, so callers parse or format it themselves.
 */
package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

public class AffiliateSale {

    @SerializedName("PenName")
    private String penName;

    @SerializedName("ConnectURL")
    private String connectUrl;

    @SerializedName("Grade")
    private String grade;

    @SerializedName("Introduction")
    private String introduction;

    @SerializedName("ProfileImage")
    private String profileImage;

    @SerializedName("AffiliateContractCode")
    private String affiliateContractCode;

    @SerializedName("Type")
    private String type;

    @SerializedName("EncryptCustNo")
    private String custNo;

    @SerializedName("TotalAffiliateFee")
    private String totalAffiliateFee;

    public String getConnectUrl() {
        return connectUrl;
    }

    public String getPenName() {
        return penName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getTotalAffiliateFee() {
        return totalAffiliateFee;
    }
}
