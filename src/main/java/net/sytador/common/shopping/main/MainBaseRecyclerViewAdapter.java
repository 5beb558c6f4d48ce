/*
 * Base ViewHolder for the home rows, giving subclasses shared helpers for loading images through
 * the application-wide loader, opening screens by intent, tracking the logged-in gender, reading
 * screen width and formatting counts. Most helpers take their Context from itemView, so they work
 * once the holder has its view. Web links go through startWebActivity, which sends shopping-talk
 * URLs to ShoppingTalkActivity and others to ShoppingWebActivity; the startHome*FragWebActivity
 * variants first store a tracking value naming their tab.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.utils.UriChecker;

public class MainBaseRecyclerViewAdapter extends RecyclerView.ViewHolder {

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Gender captured when the holder is built; isGenderChanged compares the stored login value
     * against it.
     */
    protected String mCurrentGender = "";

    public MainBaseRecyclerViewAdapter(View itemView) {
        super(itemView);
        mCurrentGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
    }

    protected void displayImage(String uri, ImageView imageAware, DisplayImageOptions options) {
        imageLoader.displayImage(uri, imageAware, options);
    }

    protected void displayImage(String uri, ImageView imageAware, DisplayImageOptions options, boolean deskMode) {
        imageLoader.displayImage(getContext(), uri, imageAware, options, deskMode);
    }

    protected void displayImage(String uri, ImageView imageAware, DisplayImageOptions options, ImageLoadingListener listener) {
        imageLoader.displayImage(uri, imageAware, options, listener);
    }

    /**
     * Uses the given Context instead of itemView's, for callers that hold a different one.
     */
    protected void startWebActivity(Context context, String url) {
        UriChecker checker = new UriChecker(url);

        if (checker.isShoppingTalkPage()) {
            startShoppingTalkActivity(url);
        } else {
            startShoppingWebActivity(context, url);
        }
    }

    protected void startWebActivity(String url) {
        UriChecker checker = new UriChecker(url);

        if (checker.isShoppingTalkPage()) {
            startShoppingTalkActivity(url);
        } else {
            startShoppingWebActivity(getContext(), url);
        }
    }

    /**
     * Stores the tab name under the time-sale tracking key before opening the page; the daily-deal
     * and group-buy variants below differ only in that key.
     */
    protected void startHomeTimeSaleFragWebActivity(String url, String name) {
        PreferenceManager.getInstance(getContext()).setTrackingData(CommConstants.TrackingConstants.SHOPPING_TIME_SALE_FRAGMENT, name);
    	Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the Context is not an Activity.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    protected void startHomeDailyDealFragWebActivity(String url, String name) {
        PreferenceManager.getInstance(getContext()).setTrackingData(CommConstants.TrackingConstants.SHOPPING_DAILY_DEAL_FRAGMENT, name);
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    protected void startHomeGroupBuyFragWebActivity(String url, String name) {
        PreferenceManager.getInstance(getContext()).setTrackingData(CommConstants.TrackingConstants.SHOPPING_GROUP_BUY_FRAGMENT, name);
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    protected void startCategoryActivity() {
        Intent intent = new Intent(getContext(), CategoryActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Saves the keyword to preferences and also passes it to the search screen as the "keyword"
     * extra.
     */
    protected void startSearchKeywordActivity(String keyword) {
        PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);
        Intent keywordIntent = new Intent(getContext(), SearchTotalActivity.class);
        keywordIntent.putExtra("keyword", keyword);
        getContext().startActivity(keywordIntent);
    }

    protected void startShoppingTalkActivity(String target) {
        Intent talkIntent = new Intent(getContext(), ShoppingTalkActivity.class);
        talkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        talkIntent.putExtra("URI", target);
        getContext().startActivity(talkIntent);
    }

    protected void startShoppingWebActivity(Context context, String url) {
        Intent webIntent = new Intent(context, ShoppingWebActivity.class);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        context.startActivity(webIntent);
    }


    /**
     * The return type is inferred at the call site, so a mismatched view type fails with a
     * ClassCastException where the result is assigned.
     */
    protected <T extends View> T findViewById(int resId) {
        return itemView.findViewById(resId);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /**
     * Returns true only on the first call after the login gender changes, because it then adopts
     * the new value; later calls return false until it changes again.
     */
    protected boolean isGenderChanged() {
        String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
        if (!gender.equals(mCurrentGender)) {
            mCurrentGender = gender;
            return true;
        }
        return false;
    }

    protected boolean isGenderEqual(String gendeValeu) {
        String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();

        return gender.equals(gendeValeu);
    }

    /**
     * Reads the full default display width in pixels from the window manager, not the width of
     * this row.
     */
    protected int getDispWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }

    public void itemViewShow() {
        if (itemView != null) {
            itemView.setVisibility(View.VISIBLE);
        }
    }

    public void itemViewGone() {
        if (itemView != null) {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Formats a numeric string with grouping separators for the default locale, such as "12345" to
     * "12,345"; null or non-numeric input falls back to 0 and shows "0".
     */
    protected String getDisplaycount(String review_cnt) {
        int countNum = 0;
        try { countNum = Integer.parseInt(review_cnt); } catch (Exception ignore) { }
        return String.format("%,d", countNum);
    }
}
