/*
 * Builds, per Context, the ordered list of rows shown in the Qbox screen: a profile row, grouped
 * menu sections with titles and dividers, customer-service buttons and footer links. Each row is
 * tagged with a ViewType and may carry an icon, link, string resource and grid span. The list is
 * filled once in the constructor, and which rows appear depends on the app's package name. While
 * building, the positions of badge rows are written to the static BadgeViewIndex fields and the
 * footer position to bannerViewIndex; setItemsCount, changeQpostMsgCount and the banner methods
 * then address rows by those positions. Because the positions are static, they describe the layout
 * of the most recently built instance.
 */
package net.sytador.common.jsonentity;

import android.content.Context;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.qbox.BadgeCountInfo;

public class QboxViewInfo {

    /**
     * Row kinds stored in ViewInfoData.viewType. They are plain ints that a consumer can switch
     * on, so each value must stay distinct.
     */
    public static class ViewType {
        public static final int PROFILE = 0;
        public static final int TITLE = 1;
        public static final int MENU = 2;
        public static final int OTHER_TITLE = 3;
        public static final int OTHER_MENU = 4;
        public static final int BANNER = 5;
        public static final int LAST_INFO = 6;
        public static final int DIVIDER = 7;
        public static final int DIVIDER_PROFILE = 8;
        public static final int DIVIDER_BANNER = 9;
        public static final int DIVIDER_LINE = 10;
        public static final int SAFE_MARK_JP = 11;
    }

    private ArrayList<ViewInfoData> qboxViewInfoList = null;
    private Context mContext = null;
    /**
     * Position where the banner row goes, just before the first LAST_INFO row. It is static, so
     * building another instance overwrites it.
     */
    public static int bannerViewIndex = 0;

    /**
     * Describes one row. The link holds a relative page path, an empty string for section titles,
     * or a plain token such as "eticket" or "setting" for rows handled elsewhere.
     */
    public class ViewInfoData {
        private int viewType = 0;
        private int iconId = 0;
        private String link;
        private int stringId = 0;
        /**
         * Raw count; getBadgeCount formats it for display.
         */
        private int badgeCount = 0;
        private int colSpan;
        private int rowSpan;

        /**
         * Used for rows with no content, such as dividers and the profile row. These default to
         * spanning three columns and one row.
         */
        public ViewInfoData(int viewType) {
            this.viewType = viewType;
            this.colSpan = 3;
            this.rowSpan = 1;
        }

        /**
         * Leaves colSpan and rowSpan at 0; the getters raise both to 1, so these rows fill a
         * single cell.
         */
        public ViewInfoData(int viewType, int iconId, String link, int stringId) {
            this.viewType = viewType;
            this.iconId = iconId;
            this.link = link;
            this.stringId = stringId;
        }

        public ViewInfoData(int viewType, int iconId, String link, int stringId, int colSpan, int rowSpan) {
            this.viewType = viewType;
            this.iconId = iconId;
            this.link = link;
            this.stringId = stringId;
            this.colSpan = colSpan;
            this.rowSpan = rowSpan;
        }

        public int getViewType() {
            return viewType;
        }

        public int getIconId() {
            return iconId;
        }

        public String getLink() {
            return link;
        }

        public int getStringId() {
            return stringId;
        }

        /**
         * Turns the count into badge text. A count of 0 gives an empty string, so no badge shows;
         * 1 to 99 give the number, e.g. 7 gives "7"; 100 or more give "99+". A negative count
         * falls to the last branch and is shown as written, e.g. "-3".
         */
        public String getBadgeCount() {
            String strBadgeCount = "";
            if (badgeCount > 99) {
                strBadgeCount = "99+";
            } else if (badgeCount == 0) {
                strBadgeCount = "";
            } else {
                strBadgeCount = Integer.toString(badgeCount);
            }
            return strBadgeCount;
        }

        public void setBadgeCount(int badgeCount) {
            this.badgeCount = badgeCount;
        }

        /**
         * Never returns less than 1, so a row built without spans, or with a span of 0, still
         * occupies one column.
         */
        public int getColSpan() {
            return Math.max(1, colSpan);
        }

        public int getRowSpan() {
            return Math.max(1, rowSpan);
        }
    }

    /**
     * Banner row carrying a BannerDataList. It uses the one-argument constructor, so it spans
     * three columns and one row. It is inserted into the list only through addBanner.
     */
    public class BannerViewInfoData extends ViewInfoData {
        private BannerDataList dataList = null;

        public BannerViewInfoData(int viewType, BannerDataList dataList) {
            super(viewType);
            this.dataList = dataList;
        }

        public void setDataList(BannerDataList dataList) {
            this.dataList = dataList;
        }

        public BannerDataList getDataList() {
            return dataList;
        }
    }

    /**
     * Builds the full row list right away, so getQboxViewInfoList does not return null after
     * construction. The Context is kept for package-name checks in later calls.
     */
    public QboxViewInfo(Context context) {
        mContext = context;
        setViewInfo();

    }

    public ArrayList<ViewInfoData> getQboxViewInfoList() {
        return qboxViewInfoList;
    }

    /**
     * Each BadgeViewIndex field is set to the list size just before its row is added, which makes
     * that size the row's position. Adding or removing a row earlier in the list shifts later
     * positions, but the recorded values stay correct as long as each assignment stays directly
     * before its add. For a non-hk package, RECENT_ORDER_INDEX is 3, QSQUARE_BUY_INDEX is 8,
     * TODAYS_VIEW_INDEX is 11 and QPOST_INDEX is 22. For hk, which lacks the Qsquare purchase row,
     * TODAYS_VIEW_INDEX is 10 and QPOST_INDEX is 21.
     */
    private void setViewInfo() {
        qboxViewInfoList = new ArrayList<ViewInfoData>();
        BadgeViewIndex.PROFLE_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.PROFILE));
        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_PROFILE));
        qboxViewInfoList.add(new ViewInfoData(ViewType.TITLE, R.drawable.qbox_ordersicon_n, "", R.string.qbox_my_order, 1, 3));
        BadgeViewIndex.RECENT_ORDER_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/My/Default.aspx", R.string.qbox_resent_orders));
        BadgeViewIndex.CANCEL_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/My/ClaimList.aspx", R.string.qbox_cancel));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "eticket", R.string.qbox_eticket_voucher_button));
        BadgeViewIndex.AUCTION_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/My/AuctionHistory.aspx", R.string.qbox_my_auction));
        // The hk package skips the Qsquare purchase row and widens the feedback row to two columns
        // instead. In that case QSQUARE_BUY_INDEX is not assigned here and keeps its earlier
        // value.
        if (!mContext.getPackageName().equals("net.sytador.shopping.hk")) {
            qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/Review/CheckMyReview.aspx", R.string.qbox_my_feedback));
            BadgeViewIndex.QSQUARE_BUY_INDEX = qboxViewInfoList.size();
            qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/Square/SquareOrderList.aspx", R.string.qbox_qsquare_purchase));
        } else {
            qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/Review/CheckMyReview.aspx", R.string.qbox_my_feedback, 2, 1));
        }

        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));
        qboxViewInfoList.add(new ViewInfoData(ViewType.TITLE, R.drawable.qbox_mylisticon_n, "", R.string.qbox_my_list, 1, 3));
        BadgeViewIndex.TODAYS_VIEW_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/My/ViewToday.aspx", R.string.qbox_todays_view));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/My/WishList.aspx", R.string.qbox_wish_list));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/My/DashList.aspx", R.string.qbox_dash_list));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/My/SellerShop.aspx", R.string.qbox_following_shop));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/My/Default.aspx?page_type=SL", R.string.qbox_shopping_list, 2, 1));

        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));
        qboxViewInfoList.add(new ViewInfoData(ViewType.TITLE, R.drawable.qbox_myinfoicon_n, "", R.string.qbox_myinfo, 1, 3));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx", R.string.qbox_coupon));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/My/QAccount.aspx", R.string.qbox_qaccount));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/My/EventList.aspx", R.string.qbox_myevent));
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/My/EditMember.aspx", R.string.qbox_personal_info));
        BadgeViewIndex.QPOST_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx", R.string.qbox_qpost, 2, 1));

        // The Qsquare section is also omitted for hk. QSQUARE_MY_ITEMS_INDEX and
        // QSQUARE_SOLD_INDEX are assigned only inside this block, which is why setItemsCount skips
        // them for hk.
        if (!mContext.getPackageName().equals("net.sytador.shopping.hk")) {
            qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_LINE));
            qboxViewInfoList.add(new ViewInfoData(ViewType.TITLE, R.drawable.qbox_qsquareicon_n, "", R.string.qbox_qsquare, 1, 2));
            qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/Square/GoodssquareMng.aspx", R.string.qbox_qsquare_register));
            BadgeViewIndex.QSQUARE_MY_ITEMS_INDEX = qboxViewInfoList.size();
            qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/Square/SquareItemList.aspx", R.string.qbox_qsquare_list));
            BadgeViewIndex.QSQUARE_SOLD_INDEX = qboxViewInfoList.size();
            qboxViewInfoList.add(new ViewInfoData(ViewType.MENU, 0, "/gmkt.inc/Mobile/Square/SquareManageOrders.aspx", R.string.qbox_qsquare_sold, 2, 1));
        }
        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER));
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_TITLE, 0, "", R.string.qbox_customer, 3, 1));
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_help, "/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx", R.string.qbox_help));
        // The Qdesk link depends on the package; see getQdeskUrl.
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_faq, getQdeskUrl(), R.string.qbox_qdesk));
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_setting, "setting", R.string.qbox_settings));
        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER));


        // Optional service buttons follow. Each block adds a row only for the packages it lists,
        // so the number of rows before the footer varies by package.
        if (mContext.getPackageName().equals("net.sytador.shopping.my") ||
                mContext.getPackageName().equals("net.sytador.shopping.sg") ||
                mContext.getPackageName().equals("net.sytador.shopping.id") ||
                mContext.getPackageName().equals("net.sytador.shopping.cn.nonepush") ||
                mContext.getPackageName().equals("com.m18.mobile.android")) {
            qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_topup, "/gmkt.inc/Mobile/My/Topup/OnlineTopup.aspx", R.string.qbox_topup));
        }
        if (mContext.getPackageName().equals("net.sytador.shopping.sg") || mContext.getPackageName().equals("net.sytador.shopping.jp") || mContext.getPackageName().equals("net.sytador.shopping.hub")) {
            qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_delivery, "/gmkt.inc/Mobile/Order/ClickAndDelivery.aspx", R.string.qbox_qdelivery));
        }
        if (mContext.getPackageName().equals("net.sytador.shopping.jp") || mContext.getPackageName().equals("net.sytador.shopping.sg")) {
            qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_qsquare, "net.sytador.qstyle.jp", R.string.qbox_qstyle));
        }
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_qtalk, "net.sytador.qpost", R.string.qbox_qtalk));
        qboxViewInfoList.add(new ViewInfoData(ViewType.OTHER_MENU, R.drawable.btn_qbox_iqphone, "/gmkt.inc/Mobile/iQphone/main.aspx", R.string.qbox_iqphone));

        qboxViewInfoList.add(new ViewInfoData(ViewType.DIVIDER_BANNER));
        // Recorded after DIVIDER_BANNER and before the first footer link, so addBanner places the
        // banner between them. For the sg package, which gets the top-up, delivery and qstyle
        // rows, this value is 40.
        bannerViewIndex = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(ViewType.LAST_INFO, 0, "/gmkt.inc/Company/AboutCompany.aspx", R.string.qbox_about_us));
        qboxViewInfoList.add(new ViewInfoData(ViewType.LAST_INFO, 0, "/gmkt.inc/Company/UserAgreement.aspx", R.string.qbox_user_agreement));
        qboxViewInfoList.add(new ViewInfoData(ViewType.LAST_INFO, 0, "/gmkt.inc/Company/PrivacyPolicy.aspx", R.string.qbox_privacy_policy));

        if (mContext.getPackageName().equals("net.sytador.shopping.jp")) {
            // Added only for jp: a footer row with no label resource and a column span of 12.
            qboxViewInfoList.add(new ViewInfoData(ViewType.SAFE_MARK_JP, 0, "/gmkt.inc/Mobile/Company/jp/Security.aspx", 0, 12, 1));
        }
    }

    /**
     * Appends a board number to the Qdesk path, chosen by package. For example, the sg package
     * gives "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=113". A package that matches no branch
     * gets the path ending in "bpid=" with no number.
     */
    private String getQdeskUrl() {
        String connectURL = "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=";
        String currentPackage = mContext.getPackageName();
        if (currentPackage.equals("net.sytador.shopping.sg") || currentPackage.equals("net.sytador.qstyle.sg")) {
            connectURL += 113;
        } else if (currentPackage.equals("net.sytador.shopping.jp") || currentPackage.equals("net.sytador.qstyle.jp")) {
            connectURL += 139;
        } else if (currentPackage.equals("net.sytador.shopping.id")) {
            connectURL += 32;
        } else if (currentPackage.equals("net.sytador.shopping.my")) {
            connectURL += 31;
        } else if (currentPackage.equals("net.sytador.shopping.hk")) {
            connectURL += 34;
        } else if (currentPackage.equals("net.sytador.shopping.hub")) {
            connectURL += 28;
        } else if (currentPackage.equals("net.sytador.shopping.cn.nonepush")) {
            connectURL += 21;
        } else if (currentPackage.equals("com.m18.mobile.android")) {
            connectURL += 24;
        }
        return connectURL;
    }

    /**
     * Inserts at bannerViewIndex, shifting the footer rows down by one. Every BadgeViewIndex
     * position is lower than bannerViewIndex, so the badge rows keep their positions. Calling this
     * twice without removeBanner inserts a second banner at the same spot and pushes the first one
     * down.
     */
    public void addBanner(BannerDataList list) {
        qboxViewInfoList.add(bannerViewIndex, new BannerViewInfoData(ViewType.BANNER, list));
    }

    /**
     * Removes whatever row is at bannerViewIndex. Without a prior addBanner, that is the first
     * footer link.
     */
    public void removeBanner() {
        qboxViewInfoList.remove(bannerViewIndex);
    }

    /**
     * Requires the row at bannerViewIndex to be a banner; otherwise the cast throws
     * ClassCastException.
     */
    public void changeBannerList(BannerDataList list) {
        ((BannerViewInfoData) qboxViewInfoList.get(bannerViewIndex)).setDataList(list);
    }

    /**
     * Row positions of badge items, written by setViewInfo. Because they are static, they are
     * shared by every instance and reflect the last one built.
     */
    public static class BadgeViewIndex {
        public static int PROFLE_INDEX = 0;
        public static int RECENT_ORDER_INDEX = 0;
        public static int CANCEL_INDEX = 0;
        public static int AUCTION_INDEX = 0;
        public static int TODAYS_VIEW_INDEX = 0;
        public static int QPOST_INDEX = 0;
        public static int QSQUARE_MY_ITEMS_INDEX = 0;
        public static int QSQUARE_SOLD_INDEX = 0;
        public static int QSQUARE_BUY_INDEX = 0;
    }

    /**
     * Copies each count from countInfo onto the row at its recorded position; the displayed text
     * then comes from getBadgeCount. The positions must match this instance's layout, so this
     * relies on no instance for a different package having been built since.
     */
    public void setItemsCount(BadgeCountInfo countInfo) {
        qboxViewInfoList.get(BadgeViewIndex.RECENT_ORDER_INDEX).setBadgeCount(countInfo.getShoppingCount());
        qboxViewInfoList.get(BadgeViewIndex.CANCEL_INDEX).setBadgeCount(countInfo.getRefundCount());
        qboxViewInfoList.get(BadgeViewIndex.AUCTION_INDEX).setBadgeCount(countInfo.getAuctionCount());
        qboxViewInfoList.get(BadgeViewIndex.TODAYS_VIEW_INDEX).setBadgeCount(countInfo.getTodaysViewCount());
        qboxViewInfoList.get(BadgeViewIndex.QPOST_INDEX).setBadgeCount(countInfo.getMessageCount());
        // Skipped for hk because the Qsquare positions were not assigned for that layout.
        if (!mContext.getPackageName().equals("net.sytador.shopping.hk")) {
            qboxViewInfoList.get(BadgeViewIndex.QSQUARE_MY_ITEMS_INDEX).setBadgeCount(countInfo.getQsquareItemsCount());
            qboxViewInfoList.get(BadgeViewIndex.QSQUARE_SOLD_INDEX).setBadgeCount(countInfo.getQsquareSoldCount());
            qboxViewInfoList.get(BadgeViewIndex.QSQUARE_BUY_INDEX).setBadgeCount(countInfo.getQsquareBuyCount());
        }
    }

    /**
     * Updates only the Qpost badge; for example, a count of 120 later displays as "99+".
     */
    public void changeQpostMsgCount(int qpostMsgCount) {
        qboxViewInfoList.get(BadgeViewIndex.QPOST_INDEX).setBadgeCount(qpostMsgCount);
    }

}
