/*
 * Compile-time constants shared across the app, grouped into nested classes: site-relative page
 * paths, Android package names of other apps, tracking codes and social-login identifiers, plus a
 * few top-level intent keys and flags. The outer class cannot be instantiated, and nothing here
 * holds state or logic. Every field is a static final primitive or String with a constant
 * initializer, so javac copies each value into every class that reads it, and changing one means
 * rebuilding those readers as well. Paths containing %s are templates for String.format, and paths
 * ending in an empty query value are built to have that value appended.
 */
package net.sytador.common;

public class CommConstants {

    /**
     * Private so the class serves only as a namespace; with no outer instance possible, the inner
     * classes below cannot be instantiated from outside either, which leaves their static fields
     * as the only usable members.
     */
    private CommConstants() {
    }

    public static final String INTENT_IMAGE_PV = "imagePV";
    /**
     * A constant false, so any branch written as if (isSamSungApp) is still type-checked but never
     * runs; because the value is inlined into readers, switching it needs a rebuild of all of
     * them.
     */
    public static final boolean isSamSungApp = false;
    /**
     * The page size is the String "50", not an int, so any arithmetic on it needs parsing first.
     */
    public static final String LIST_PAGING_SIZE = "50";

    /**
     * Only the extra's key name; the code that puts the address and the code that reads it must
     * both use this constant, or the lookup returns null.
     */
    public static final String WEB_INTENT_URL_PARAM = "url";

    /**
     * Inner (non-static) class with only constant fields, like every nested class here; older Java
     * levels allow static members in inner classes only when they are compile-time constants, so
     * any field added must keep a constant String or primitive initializer. FACEBOOK_AUTH_CODE is
     * the one int in this group.
     */
    public class FacebookIDConstants {
        public static final String FACEBOOK_APP_ID_FOR_ID_ADS = "943441325679906";
        public static final String FACEBOOK_APP_ID_FOR_JP_ADS = "112835798914601";
        public static final String FACEBOOK_ACCESS = "facebookAccessToken";
        public static final int FACEBOOK_AUTH_CODE = 32665;
    }

    /**
     * Most entries are site-relative paths that begin with "/" and carry no scheme or host, which
     * must come from elsewhere. Entries with %s take one argument through String.format, e.g.
     * format(SHOP_SEARCH_URL, "bag") gives
     * "/gmkt.inc/Mobile/Search/SearchMiniShop.aspx?keyword=bag". format does no URL encoding, so
     * keywords with spaces or & must be encoded first.
     */
    public class LinkUrlConstants {
        public static final String TODAYS_SALE_URL = "/gmkt.inc/Mobile/deal/todayssale.aspx";
        public static final String MY_FEEDBACK_URL = "/gmkt.inc/Mobile/Review/CheckMyReview.aspx";// 내가 쓴 리뷰 URL
        public static final String MYREVIEW_URL = "/gmkt.inc/Mobile/Review/CheckMyReview.aspx?kind=a";// 리뷰 쓰기
        public static final String MY_COUPON_URL = "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx";
        // Q Money URL.
        public static final String QMONEY_URL = "/gmkt.inc/Mobile/MY/QAccount.aspx";
        public static final String QSTAMP_URL = "/gmkt.inc/Mobile/GBank/GStampIssueList.aspx";
        public static final String CANCEL_URL = "/gmkt.inc/Mobile/My/ClaimList.aspx";
        public static final String AUCTION_URL = "/gmkt.inc/Mobile/My/AuctionHistory.aspx";
        public static final String AFFILIATE_REWORD_SHOP_URL = "/gmkt.inc/Mobile/selleraffiliate/default.aspx";
        /**
         * A fixed banner_no query is part of the path, so this points at one banner view of the
         * same default.aspx as AFFILIATE_REWORD_SHOP_URL.
         */
        public static final String CURATOR_LOUNGE_ALL = "/gmkt.inc/Mobile/selleraffiliate/default.aspx?banner_no=413815";
        public static final String SELLERSHOP_URL = "/gmkt.inc/Mobile/My/SellerShop.aspx";
        public static final String MULTI_VOUCHER_ENTER = "/gmkt.inc/ECoupon/EVoucherEnterMultiNew.aspx";
        public static final String ETICKET_VOUCHER_LIST = "/gmkt.inc/Mobile/My/ETicketVoucherList.aspx";
        public static final String DELIVERY_URL = "/gmkt.inc/Mobile/Order/ClickAndDelivery.aspx";
        public static final String TOPUP_URL = "/gmkt.inc/Mobile/My/Topup/OnlineTopup.aspx";
        public static final String APP_PAY_URL = "/gmkt.inc/Mobile/AppPayment/MobilePayment.aspx";
        public static final String QPOINT_URL = "/gmkt.inc/Mobile/GBank/GMileageList.aspx";// QPoint

        public static final String QSQUARE_ROOT_URL = "/gmkt.inc/Mobile/Square/SquareSearchList.aspx";
        public static final String QSQUARE_SELL_ITEM_REGISTER = "/gmkt.inc/Mobile/Square/GoodssquareMng.aspx";// 상품등록
        public static final String QSQUARE_SELL_STATEMENT = "/gmkt.inc/Mobile/Square/SquareManageOrders.aspx";// Qsquuare
        // 판매내역
        public static final String QSQUARE_PURCHASE_STATEMENT = "/gmkt.inc/Mobile/Square/SquareOrderList.aspx";// Qsquuare
        public static final String QSQUARE_BULK_SALE = "/gmkt.inc/Mobile/Square/SquareSearchList.aspx?&bargain_item=Y";// 조건부대량매입
        public static final String QSQUARE_MAIN_TITLE = "/gmkt.inc/Mobile/Square/SquareSearchList.aspx?cix=0&type=FM&sort=INL";// 정형시장;
        public static final String QSQUARE_ITEM_LIST = "/gmkt.inc/Mobile/Square/SquareItemList.aspx";
        public static final String HELP_ROOT_URL = "/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx";
        public static final String ABOUT_US_URL = "/gmkt.inc/Company/AboutCompany.aspx";
        public static final String PRIVACY_POLICY_URL = "/gmkt.inc/Company/PrivacyPolicy.aspx";
        public static final String USER_AGREEMENT_URL = "/gmkt.inc/Company/UserAgreement.aspx";
        public static final String RECENT_ORDERS_URL = "/gmkt.inc/Mobile/My/Default.aspx";
        public static final String PERSONAL_INFO_URL = "/gmkt.inc/Mobile/My/EditMember.aspx";
        public static final String WISHLIST_URL = "/gmkt.inc/Mobile/My/WishList.aspx";
        public static final String TODAYS_VIEW_URL = "/gmkt.inc/Mobile/My/ViewToday.aspx";
        public static final String COUPON_URL = "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx";
        public static final String QPRIME_CLUB_URL = "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";
        public static final String QACCOUNT_URL = "/gmkt.inc/Mobile/My/QAccount.aspx";
        public static final String SETTINGS_URL = "/gmkt.inc/Mobile/My/QSetting.aspx";
        public static final String SQUARE_MARKET_URL = "/gmkt.inc/Mobile/Search/SearchQSpecificItem.aspx?keyword=%s";
        /**
         * Although it is split across two literals, this is still one constant expression:
         * "...SearchQFlierItem.aspx?keyword=%s&search_type=QSQUARE_SEARCH_DEFAULT". String.format
         * therefore fills only the keyword, and the search type stays fixed.
         */
        public static final String QSQUARE_SEARCH_URL = "/gmkt.inc/Mobile/Search/SearchQFlierItem.aspx?keyword=%s" +
                "&search_type=QSQUARE_SEARCH_DEFAULT";
        /**
         * Ends with an empty bpid= so that a code can be appended, and the
         * QDESK_URL_PARAM_SHOPPING_* values below fit it; for example, QDESK_URL +
         * QDESK_URL_PARAM_SHOPPING_SG gives "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=113".
         */
        public static final String QDESK_URL = "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=";
        public static final String QDESK_URL_PARAM_SHOPPING_SG = "113";
        public static final String QDESK_URL_PARAM_SHOPPING_JP = "139";
        public static final String QDESK_URL_PARAM_SHOPPING_ID = "32";
        public static final String QDESK_URL_PARAM_SHOPPING_MY = "31";
        public static final String QDESK_URL_PARAM_SHOPPING_M18 = "24";
        public static final String QDESK_URL_PARAM_SHOPPING_GLOBAL = "28";
        public static final String QDESK_URL_PARAM_SHOPPING_HK = "34";
        public static final String QDESK_URL_PARAM_SHOPPING_CN = "21";
        /**
         * Unlike the relative paths, this starts with a host rather than "/", and it has no
         * scheme.
         */
        public static final String HOTEL_BOOKING_URL = "www.booking.com/index.html?aid=835152";
        public static final String SHOPPING_TALK_URL = "/gmkt.inc.event/ShoppingTalk/Sub/post.aspx";

        public static final String SHOP_SEARCH_URL = "/gmkt.inc/Mobile/Search/SearchMiniShop.aspx?keyword=%s";
        public static final String POST_SEEARCH_URL = "/gmkt.inc/Mobile/Search/SearchShoppingtalkPost.aspx?keyword=%s";
        public static final String QSPECIAL_SEARCH_URL = "/gmkt.inc/Mobile/Search/SearchSpecial.aspx?keyword=%s";

        public static final String TIME_SALE_ROOT_URL = "/gmkt.inc/Mobile/Deal/TimeSale.aspx";
        public static final String GROUP_BUY_ROOT_URL = "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
        public static final String DAILY_DEAL_ROOT_URL = "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
        /**
         * Takes the group code through %s; BEST_VALUE_URL below is the same page with no group
         * parameter.
         */
        public static final String BEST_VALUE_GROUP_URL = "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx?group_code=%s";
        public static final String BEST_VALUE_URL = "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx";
        public static final String LUCKY_LOUNGE = "/gmkt.inc/Mobile/Qchance/Main.aspx";
        public static final String IQPHONE_URL = "/gmkt.inc/Mobile/iQphone/main.aspx";
        public static final String MOBILE_SERVICE_URL = "/gmkt.inc/Mobile/My/MobileServiceList.aspx";

        public static final String QSPECIAL_URL = "/gmkt.inc/Mobile/Special/Showroom.aspx";

        public static final String LUCKY_PRICE_URL = "/gmkt.inc/mobile/auction/MameQLuckyPrice.aspx";
        public static final String SHOPPING_LIST_URL = "/gmkt.inc/Mobile/My/Default.aspx?page_type=SL";

        public static final String CART_ROOT_URL = "/gmkt.inc/Mobile/Order/Cart.aspx";
        public static final String SHARE_MAIN_URL = "/gmkt.inc/Mobile";
        public static final String SHARE_BESTSELLER_URL = "/gmkt.inc/Mobile/BestSellers/Default.aspx";
        /**
         * Ends with keyword= so the search text is appended directly; plain concatenation escapes
         * nothing, so the text must be encoded first.
         */
        public static final String SHARE_SEARCH_URL = "/gmkt.inc/Mobile/Search/Default.aspx?keyword=";
        public static final String TODAYS_SPECIAL_ROOT_URL = "/gmkt.inc/Mobile/Deal/TodaysSpecial.aspx?no_redirect=Y";

        /**
         * Both category constants end in "?" with no parameter, so appended text must start with a
         * name=value pair, not another "?". The two hold the same value but are separate
         * constants.
         */
        public static final String SHARE_CATEGORY_URL = "/gmkt.inc/Mobile/Category/Group.aspx?";
        public static final String SHARE_CATEGORY_GROUP_URL = "/gmkt.inc/Mobile/Category/Group.aspx?";
        /**
         * The one entry in this group with a full http scheme and host, so it is a complete
         * address that needs no base.
         */
        public static final String SHARE_IMAGE_URL = "http://dp.image-gmkt.com/GMKT.IMG/share/share_qoo10_logo.png";
        public static final String AUCTION_ROOT_URL = "/gmkt.inc/Mobile/Square/SquareSearchList.aspx?cix=0&type=AU&sort=IP";

        // 전세계쇼핑
        public static final String GOLOBAL_SHOP = "/gmkt.inc/mobile/GlobalQshop/default.aspx";
        public static final String KOREAN_MALL_URL = "/gmkt.inc/Mobile/globalqshop/SpecialShop.aspx?siteid=kmall_m18";

        // Express shop
        public static final String EXPRESS_SHOP = "/gmkt.inc/mobile/express/default.aspx";
        /**
         * FUNZONE_REWARD_URL is built from this value at compile time, giving
         * "/gmkt.inc/Mobile/Event/Funzone.aspx#reward", so editing it also moves the reward link.
         */
        public static final String QCHANCE_URL = "/gmkt.inc/Mobile/Event/Funzone.aspx";
        // 리워드 URL + 핑거 명칭
        public static final String FUNZONE_REWARD_URL = QCHANCE_URL + "#reward";

        public static final String JOIN_CURATOR_URL = "/gmkt.inc/Mobile/My/RegisterReviewer.aspx";
        public static final String TALk_PROFILE_URL = "/gmkt.inc.event/ShoppingTalk/Sub/Profile.aspx";
        public static final String CURATER_PROFILE_URL = "/gmkt.inc.event/ShoppingTalk/Sub/Profile.aspx";

        /**
         * Like the QDESK_URL_PARAM_* values, these codes are kept as Strings so they can be
         * concatenated without conversion.
         */
        public static final String TALK_URL_PARAM_SG = "120";
        public static final String TALK_URL_PARAM_JP = "150";
        public static final String TALK_URL_PARAM_M18 = "31";

        //dash list
        public static final String DASH_LIST = "/gmkt.inc/Mobile/My/DashList.aspx";
        public static final String APP_VIEW_TODAY = "/gmkt.inc/Mobile/My/AppViewToday.aspx";
        /**
         * Ends with an empty CTG= query value, so a value must be appended to complete the
         * address.
         */
        public final static String DYNAMIC_AD_URL = "/gmkt.inc/Mobile/DynamicAD/901?CTG=";

        public final static String HOME_BRAND_ZONE_URL = "/gmkt.inc/Mobile/Search/Brand.aspx";
        public final static String LOGIN_ROOT_URL = "/gmkt.inc/Mobile/Login/Login.aspx";
        public final static String LOG_OUT_ROOT_URL = "/gmkt.inc/Mobile/Login/Logout.aspx";
        public final static String MOBILE_RE_LOGIN_URL = "/gmkt.inc/Mobile/MobilePass.aspx";
        public final static String REGISTER_REVIEWER_URL = "/gmkt.inc/Mobile/My/RegisterReviewer.aspx";
        public final static String REGISTER_URL = "/gmkt.inc/Mobile/Member/RegisterMember.aspx";
        public final static String STYLE_HOME_SITE_URL = "/gmkt.inc/mobile/qstyle/qstyletop.aspx";
        public final static String RANKING_LIVE_FORUM_URL = "/gmkt.inc/Mobile/ShoppingTalk/Sub/Ranking.aspx";
        /**
         * Ends with board_no= and needs a board number appended.
         */
        public final static String STYLE_TALK_URL = "/gmkt.inc.event/Board/StyleTalk.aspx?board_no=";
        public final static String HOME_POPULAR_CURATOR_URL = "/gmkt.inc/Mobile/Shoppingtalk/Sub/Ranking.aspx?tab=Curator";
        public final static String SAFE_SECURITY_URL = "/gmkt.inc/Mobile/Company/jp/Security.aspx";

        public final static String QPOST_URL = "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";

        public static final String QCHANCE_SALE_URL = "/gmkt.inc/Mobile/Event/qchance.aspx";
        /**
         * Combines a query (ismain=Y) with a #qchance fragment; the fragment is not sent to the
         * server and stays on the client side.
         */
        public static final String QCHANCE_SALE_LOUNGE_URL = "/gmkt.inc/Mobile/Event/Funzone.aspx?ismain=Y#qchance";

        public static final String GOODS_NONE_TOP_DETAIL = "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx";
        /**
         * Takes the shop value through %s with String.format.
         */
        public static final String LOYALTY_SHOP_URL = "/gmkt.inc/Mobile/Deal/LoyaltyShop.aspx?shop=%s";
        public static final String MY_EVENT_ROOT_URL = "/gmkt.inc/Mobile/My/EventList.aspx";

    }

    /**
     * Android application IDs of other apps and app variants; each must match the installed
     * package name exactly, case included, or a lookup by that name finds nothing.
     */
    public class AppPackageConstants {
        public static final String FACEBOOK_PGK = "com.facebook.katana";
        public static final String LINE_PGK = "jp.naver.line.android";
        public static final String QFLIER_PGK = "sg.qoo10.android.qflier";
        public static final String QOO10_CN_PGK = "net.sytador.shopping.cn.nonepush";
        public static final String QOO10_HK_PGK = "net.sytador.shopping.hk";
        public static final String QOO10_HUB_PGK = "net.sytador.shopping.hub";
        public static final String QOO10_ID_PGK = "net.sytador.shopping.id";
        public static final String QOO10_JP_PGK = "net.sytador.shopping.jp";
        public static final String QOO10_M18_PGK = "com.m18.mobile.android";
        public static final String QOO10_M1_PGK = "net.sytador.shopping.m1";
        public static final String QOO10_MY_PGK = "net.sytador.shopping.my";
        public static final String QOO10_SG_PGK = "net.sytador.shopping.sg";
        public static final String QQ_PGK = "com.tencent.mobileqq";
        public static final String QSTYLE_JP_PGK = "net.sytador.qstyle.jp";
        public static final String QSTYLE_SG_PGK = "net.sytador.qstyle.sg";
        public static final String QTALK_PGK = "net.sytador.qpost";
        public static final String TWITTER_PGK = "com.twitter.android";
        public static final String WEIBO_PGK = "com.sina.weibo";
    }


    /**
     * Tracking codes stored as decimal Strings rather than ints, so compare them with equals, not
     * ==; the meaning of the numbers cannot be read from this code.
     */
    public class TrackingConstants {
        public final static String APP_START = "1074";

        public static final String SHOPPING_MAIN_ACTIVITY = "579";
        public static final String SHOPPING_BEST_SELLER = "580";
        public static final String SHOPPING_LARGE_CATEGORY = "582";
        public static final String SHOPPING_GROUP_CATEGORY = "581";
        public static final String SHOPPING_MEDIUM_CATEGORY = "583";
        public static final String SHOPPING_SAMLL_CATEGORY = "584";
        public static final String SHOPPING_SEARCH = "585";
        public static final String SHOPPING_TODAYS_SALE = "1102";
        public static final String SHOPPING_SEARCH_IMAGE = "2343";


        public static final String SHOPPING_DAILY_DEAL_FRAGMENT = "2300";
        public static final String SHOPPING_GROUP_BUY_FRAGMENT = "2358";
        public static final String SHOPPING_TIME_SALE_FRAGMENT = "2250";
        public static final String SHOPPING_QBOX = "2269";
        public static final String SHOPPING_TALK_LIST = "2361";
        public static final String SHOPPING_ITEM_LIST = "2362";
        public static final String SHOPPING_POST_LIST = "2363";
        public static final String SHOPPING_MAIN_IMAGE_SEARCH = "2364";
        public static final String SHOPPING_CATEGORY_IMAGE_SEARCH = "2365";
        public static final String SHOPPING_KEYWORD_IMAGE_SEARCH = "2366";
        public static final String SHOPPING_WEB_GOODS_IMAGE_SEARCH = "2367";
        public static final String SHOPPING_REVIEW_IMAGE_SEARCH = "2368";

    }
}
