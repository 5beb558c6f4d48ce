/*
 * Integer view types for the time-sale list; values 0 to 4 are also the positions of the fixed top
 * rows, because the adapter returns the position itself as the type for those rows.
 */
package net.sytador.common.shopping.main.TimeSale;

public class TimeSaleViewType {

    public static final int HEADER = 0;
    public static final int TOP_BANNER = 1;          //기획전 상단 배너
    public static final int TIME_SALE_ZONE = 2;      //판매시간대
    public static final int ON_TIME_SALE = 3;        //onsale
    public static final int CTG_GROUP = 4;           //카테고리
    public static final int TIME_SALE_ITEM = 5;      //timesale item
    public static final int MORE = 6;                //더보기버튼
    public static final int UPCOMING_TITLE_ONE = 7;  //upcoming time
    public static final int UPCOMING_ITEM_ONE = 8;   //upcoming일 때
    public static final int UPCOMING_TITLE_TWO = 9;
    public static final int UPCOMING_ITEM_TWO = 10;
    public static final int CTG_NAVIGATION = 11;
    public  static final int BOTTOM_BANNER = 12;     //하단배너
    public static final int BOTTOM = 13;
    /**
     * Replaces the sale item section with a single row when there are no ongoing items.
     */
    public static final int NO_ITEM = 14;

}
