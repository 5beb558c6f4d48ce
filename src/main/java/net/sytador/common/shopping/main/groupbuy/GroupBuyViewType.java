/*
 * Integer view-type codes for the group-buy list rows; 0 to 11 are consecutive, and the
 * search-result and no-item codes start at 20 so they cannot collide with them.
 */
package net.sytador.common.shopping.main.groupbuy;

public class GroupBuyViewType {
    public static final int HEADER = 0;
    public static final int TOP_BANNER = 1;
    public static final int SEARCH = 2;
    public static final int CTG_GROUP = 3;
    public static final int PLUS_TOP_LINE = 4;
    public static final int PLUS_ITEM = 5;
    public static final int PLUS_BOTTOM_LINE = 6;
    public static final int NORMAL_ITEM = 7;
    public static final int MORE = 8;
    public static final int CTG_NAVIGATION = 9;
    public static final int BOTTOM_BANNER = 10;
    public static final int BOTTOM = 11;

    public static final int SEARCH_RESULT = 20;
    public static final int NO_ITEM_VIEW = 21;


}
