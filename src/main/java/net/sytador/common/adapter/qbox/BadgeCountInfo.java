/*
 * Turns a comma-separated string of counts into eight int counters that are read through getters.
 * Each position in the string maps to one field, and the constructor fills them with a
 * fall-through switch.
 */
package net.sytador.common.adapter.qbox;

import android.text.TextUtils;

import net.sytador.common.utils.QMathUtils;

public class BadgeCountInfo {

    String separator = ",";

    int auctionCount, qsquareBuyCount, qsquareSoldCount, qsquareItemsCount, todaysViewCount, refundCount, shoppingCount, messageCount;

    public int getMessageCount() {
        return messageCount;
    }

    public int getShoppingCount() {
        return shoppingCount;
    }

    public int getRefundCount() {
        return refundCount;
    }

    public int getTodaysViewCount() {
        return todaysViewCount;
    }

    public int getQsquareItemsCount() {
        return qsquareItemsCount;
    }

    public int getQsquareSoldCount() {
        return qsquareSoldCount;
    }

    public int getQsquareBuyCount() {
        return qsquareBuyCount;
    }

    public int getAuctionCount() {
        return auctionCount;
    }


    /**
     * String "메시지 수 , 배송중 개수 , 환불 수 , 오늘 본 상품 수 , qsquare 내 판매상품 수 , 판매 구매 수, 즐겨찾는 옥션 count".
     *
     * @param count 개수 파싱을 위한 요청 파라미터값 값
     */
    public BadgeCountInfo(String count) {
        // A null or empty string skips parsing, so every count stays 0.
        if (!TextUtils.isEmpty(count)) {
            // String.split drops trailing empty entries, so "5,," yields one entry and only
            // messageCount is set.
            String[] counts = count.split(separator);
            if (counts != null) {
                // Execution starts at the case equal to the entry count and falls through, filling
                // that field and every lower-indexed one. For example, "3,1" has length 2, so
                // shoppingCount becomes 1 and messageCount becomes 3, while the other six stay 0.
                // A length above 8 matches no case and leaves all counts at 0.
                switch (counts.length) {
                    case 8:
                        this.auctionCount = toInt(counts[7]);
                    case 7:
                        this.qsquareBuyCount = toInt(counts[6]);
                    case 6:
                        this.qsquareSoldCount = toInt(counts[5]);
                    case 5:
                        this.qsquareItemsCount = toInt(counts[4]);
                    case 4:
                        this.todaysViewCount = toInt(counts[3]);
                    case 3:
                        this.refundCount = toInt(counts[2]);
                    case 2:
                        this.shoppingCount = toInt(counts[1]);
                    case 1:
                        this.messageCount = toInt(counts[0]);
                }
            }
        }
    }

    /**
     * Each entry is converted by QMathUtils.parseInt.
     */
    private int toInt(String t) {
        return QMathUtils.parseInt(t);
    }
}
