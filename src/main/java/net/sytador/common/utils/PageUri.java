/*
 * Turns an in-app page link into an Intent that opens the matching shopping screen. The
 * constructor parses the link once, keeping a helper for query lookups and the lowercased host as
 * the page name. getTargetIntent then tests that name against the header constants in a fixed
 * order and, for group-category, search and flier pages, copies query parameters into extras. It
 * returns null when the host is empty or matches no handled page.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.activities.FlierItemListActivity;
import net.sytador.common.shopping.activities.QboxActivity;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.search.GroupCategoryActivity;
import net.sytador.qlibrary.utils.UriHelper;

public class PageUri {
    public static final String PAGE_URI_HEADER = "qoo10://";

    public static final String BEST_SELLER_HEADER = PAGE_URI_HEADER + "bestseller";
    public static final String QBOX_HEADER = PAGE_URI_HEADER + "qbox";
    public static final String TODAYS_SALE_HEADER = PAGE_URI_HEADER + "todayssale";
    public static final String CATEGORY_HEADER = PAGE_URI_HEADER + "category";
    public static final String SEARCH_CATEGORY_HEADER = PAGE_URI_HEADER + "searchcategory?";
    public static final String SEARCH_GROUP_CATEGORY_HEADER = PAGE_URI_HEADER + "searchcategorygroup?";
    public static final String SEARCH_IMAGE_HEADER = PAGE_URI_HEADER + "searchimage?";
    public static final String SEARCH_TOTAL_HEADER = PAGE_URI_HEADER + "searchtotal?";
    public static final String FLIER_LIST_HEADER = PAGE_URI_HEADER + "flieritemlist?";
    public static final String SHOPPING_TALK = PAGE_URI_HEADER + "shoppingtalk";

    /**
     * Lowercased host of the parsed link, for example "todayssale" for a host of "TodaysSale"; an
     * empty or null value means no page.
     */
    private String mPage;
    private UriHelper mUriHelper;

    public PageUri(String pageUri) {
        parseUri(pageUri);
    }

    public Intent getTargetIntent(Context con) {
        Intent targetIntent = null;

        // An empty or null page name skips every branch, so the method returns null.
        if (!TextUtils.isEmpty(mPage)) {
            if (isPage(TODAYS_SALE_HEADER)) {
                targetIntent = new Intent(con, TodaysSaleActivity.class);
            } else if (isPage(BEST_SELLER_HEADER)) {
                targetIntent = new Intent(con, BestSellerActivity.class);
            } else if (isPage(QBOX_HEADER)) {
                targetIntent = new Intent(con, QboxActivity.class);
            } else if (isPage(CATEGORY_HEADER)) {
                targetIntent = new Intent(con, CategoryActivity.class);
            } else if (isPage(SEARCH_GROUP_CATEGORY_HEADER)) {
                targetIntent = new Intent(con, GroupCategoryActivity.class);
                // The "group_code" query value is stored under the differently named
                // "groupPosition" extra, as a String.
                targetIntent.putExtra("groupPosition", getQueryValue("group_code"));
                targetIntent.putExtra("title", getQueryValue("title"));
            } else if (isPage(SEARCH_TOTAL_HEADER)) {
                targetIntent = new Intent(con, SearchTotalActivity.class);
                targetIntent.putExtra("keyword", getQueryValue("keyword"));
            } else if (isPage(FLIER_LIST_HEADER)) {
                targetIntent = new Intent(con, FlierItemListActivity.class);
                targetIntent.putExtra("keyword", getQueryValue("keyword"));
            }
        }

        return targetIntent;
    }

    private boolean isPage(String header) {
        String page = PAGE_URI_HEADER + mPage;
        return header.equals(page) || header.equals(page + "?");
    }

    private String getQueryValue(String key) {
        if (mUriHelper != null) {
            // The empty string is passed as the fallback argument for a missing key.
            return mUriHelper.getParamterValue(key, "");
        }

        return null;
    }

    private void parseUri(String url) {
        mUriHelper = new UriHelper(url);
        mPage = mUriHelper.getHost();

        if (!TextUtils.isEmpty(mPage)) {
            // Every header constant is lowercase, so lowercasing here makes host matching
            // case-insensitive.
            mPage = mPage.toLowerCase();
        }
    }
}
