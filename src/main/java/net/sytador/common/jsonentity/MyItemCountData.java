/*
 * Maps a Gson response whose counters sit under the key "d" into ItemCount, where every value
 * arrives as a string. Most getters pass the value through the shared toInt helper, so missing or
 * empty counters read as 0. The Q-money amount and existing balance are returned as raw strings.
 * Some getter names differ from their JSON keys: getRefundCount reads CompletedRefundCount, and
 * getSquareBuyCount reads QsquareBuyListCount.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MyItemCountData {

    @SerializedName("d")
    private ItemCount itemCount;

    /**
     * Null when the response has no "d" key, so callers must check it before reading any count.
     */
    public ItemCount getItemCount() {
        return itemCount;
    }

    public static class ItemCount {

        @SerializedName("AuctionCount")
        private String auctionCount;

        @SerializedName("CompletedRefundCount")
        private String completedRefundCount;

        @SerializedName("ReviewCount")
        private String reviewCount;

        @SerializedName("ShoppingCount")
        private String shoppingCount;

        @SerializedName("TodaysViewCount")
        private String todaysViewCount;

        @SerializedName("CartCount")
        private String cartCount;

        @SerializedName("MessageCount")
        private String messageCount;

        @SerializedName("QsquareMyItemsCount")
        private String qSquareMyItemsCount;

        @SerializedName("EventCount")
        private String eventCount;

        @SerializedName("QsquareSoldCount")
        private String qSquareSoldCount;

        @SerializedName("QsquareBuyListCount")
        private String qSquareBuyListCount;

        @SerializedName("QStampCount")
        private String qStampCount;

        @SerializedName("QPointCount")
        private String qPointCount;

        @SerializedName("CouponCount")
        private String couponCount;

        @SerializedName("QmoneyAmount")
        private String qMoneyAmount;

        @SerializedName("ExistBalance")
        private String existBalance;

        @SerializedName("SumUpdateLogCount")
        private String sumUpdateLogCount;

        public int getAuctionCount() {
            return toInt(auctionCount);
        }

        public int getRefundCount() {
            return toInt(completedRefundCount);
        }

        public int getReviewCount() {
            return toInt(reviewCount);
        }

        public int getShoppingCount() {
            return toInt(shoppingCount);
        }

        public int getTodaysViewCount() {
            return toInt(todaysViewCount);
        }

        public int getCartCount() {
            return toInt(cartCount);
        }

        public int getMessageCount() {
            return toInt(messageCount);
        }

        public int getEventCount() {
            return toInt(eventCount);
        }

        public int getSquareItemsCount() {
            return toInt(qSquareMyItemsCount);
        }

        public int getSquareSoldCount() {
            return toInt(qSquareSoldCount);
        }

        public int getSquareBuyCount() {
            return toInt(qSquareBuyListCount);
        }

        public int getQStampCount() {
            return toInt(qStampCount);
        }

        public int getQPointCount() {
            return toInt(qPointCount);
        }

        public int getCouponCount() {
            return toInt(couponCount);
        }

        /**
         * Not passed through toInt, so an amount with a decimal part is returned untouched instead
         * of making Integer.parseInt throw. It may be null.
         */
        public String getQMoneyAmount() {
            return qMoneyAmount;
        }

        public String getExistBalance() {
            return existBalance;
        }

        /**
         * Shared by every int getter: null or "" gives 0 and "7" gives 7. A non-integer string
         * such as "7.5" or " 7" throws NumberFormatException, which propagates out of the calling
         * getter.
         */
        private int toInt(final String target) {
            return !TextUtils.isEmpty(target) ? Integer.parseInt(target) : 0;
        }
    }
}
