/*
 * Static checks that classify an item from one raw field each; the class cannot be instantiated.
 */
package net.sytador.common.utils;

import android.text.TextUtils;

public class QCellUtils {

    private QCellUtils() { }

    public static boolean isAuctionItem(String strategyCD) {

        // a non-blank strategy code marks an auction item
        if (strategyCD == null || TextUtils.isEmpty(strategyCD.trim())) {
            return false;
        }

        return true;
    }

    @Deprecated
    public static boolean isTimeSaleItem(String startDate, String endDate) {
        // Gives false for any pair of dates, which are never read.
        return false;
    }

    @Deprecated
    public static boolean isGroupBuyItem(double remainQty) {
        return remainQty > 0;
    }

}
