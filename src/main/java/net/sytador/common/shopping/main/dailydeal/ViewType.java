/*
 * Integer view-type codes for the daily-deal list, one per kind of row; each value from 0 to 10 is
 * distinct, and 10 marks the empty-list row.
 */
package net.sytador.common.shopping.main.dailydeal;

class ViewType {

    public static final int HEADER = 0;
    public static final int TOP_BANNER = 1;
    public static final int CTG_GROUP = 2;
    public static final int RECOMMEND_HEADER = 3;
    public static final int RECOMMEND_ITEM = 4;
    public static final int DAILY_DEAL = 5;
    public static final int MORE = 6;
    public static final int CTG_NAVIGATION = 7;
    public static final int BOTTOM_BANNER = 8;
    public static final int BOTTOM = 9;

    /**
     * 상품 없음
     **/
    public static final int NO_ITEM_DAILY_DEAL = 10;
}
