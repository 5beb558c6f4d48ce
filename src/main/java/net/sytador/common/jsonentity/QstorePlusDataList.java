/*
 * Gson target for a top-level JSON array of store entries. The list itself extends ArrayList, so
 * each element is read into a QstorePlusItem by its upper-case keys and exposed through read-only
 * getters.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QstorePlusDataList extends ArrayList<QstorePlusDataList.QstorePlusItem> {

    public static class QstorePlusItem {
        @SerializedName("GOODS_CONNECT_URL")
        private String goodsConnectUrl;

        @SerializedName("STORE_IMG")
        private String storeImage;

        @SerializedName("STORE_CONNECT_URL")
        private String storeConnectUrl;

        @SerializedName("GOODS_IMG")
        private String goodsImage;

        /**
         * Read as an int, so a missing key leaves 0. The field and its getter are spelled
         * joindMembers.
         */
        @SerializedName("JOINED_MEMBERS")
        private int joindMembers;

        @SerializedName("STORE_NAME")
        private String storeName;

        /**
         * Kept as the raw string from "COUPON_YN"; callers must compare it themselves.
         */
        @SerializedName("COUPON_YN")
        private String couponYN;

        public String getStoreConnectUrl() {
            return storeConnectUrl;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public String getGoodsConnectUrl() {
            return goodsConnectUrl;
        }

        public int getJoindMembers() {
            return joindMembers;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getCouponYN() {
            return couponYN;
        }

        public String getStoreImage() {
            return storeImage;
        }
    }
}
