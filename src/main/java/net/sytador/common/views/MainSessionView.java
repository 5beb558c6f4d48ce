/*
 * Builds a home-screen section made of a title button, a looping page gallery with a page
 * indicator, and placeholder and refresh views for the loading and error states. The show/hide
 * state methods switch visibility among these views, and isErrorState reports which state was set
 * last. initMainSessionView sets the title text, color and link, then optionally attaches an
 * adapter through setMainSessionViewPager, which also binds the indicator to the pager. Tapping
 * the title opens the site URL joined with the stored link in ShoppingWebActivity. The remaining
 * methods adjust title style and indicator or pager margins for other layouts.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;

public class MainSessionView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout mMainSessionRoot;
    private Button mTitle;
    private LoopViewPager mPager;
    private GalleryNavigator mNavi;
    private RefreshView mRefreshView;

    /**
     * Inflated lazily from a ViewStub by setTimeDefaultView; it stays null until the loading or
     * error state is first shown, so the hide paths must null-check it.
     */
    private View mTimeDefaultView;

    /**
     * True only after showErrorStateView; every other state method resets it to false.
     */
    private boolean isErrorState = false;

    public MainSessionView(Context context) {
        super(context);
        init();
    }

    public MainSessionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Attaches the inflated layout to this view, so every findViewById below searches that
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_session, this, true);

        mMainSessionRoot = (RelativeLayout) findViewById(R.id.main_session_root);
        mTitle = (Button) findViewById(R.id.home_title_button);
        mTitle.setOnClickListener(this);
        mPager = (LoopViewPager) findViewById(R.id.home_session_gallery);
        mNavi = (GalleryNavigator) findViewById(R.id.home_session_gallery_navi);
        mRefreshView = (RefreshView) findViewById(R.id.refresh_view);
    }

    public void setOnStateViewClickListener(OnClickListener onClickListener) {
        mRefreshView.setOnClickListener(onClickListener);
    }

    private void setTimeDefaultView() {
        // A ViewStub can be inflated only once, because it removes itself from the hierarchy, so
        // the null check keeps a second call from inflating again.
        if (mTimeDefaultView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.time_sale_stub_view);
            mTimeDefaultView = stub.inflate();
            ((TextView) mTimeDefaultView.findViewById(R.id.home_time_sale_sell_price_text)).setText(PriceUtils.getCurrencyPrice(getContext(), 0.0));
            findViewById(R.id.refresh_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has the same effect as invisibleStateView: it hides both placeholder views and shows the
     * indicator again.
     */
    public void hideLoadingStateView() {
        if (mTimeDefaultView != null) {
            mTimeDefaultView.setVisibility(View.GONE);
        }
        mRefreshView.setVisibility(View.GONE);
        mNavi.setVisibility(View.VISIBLE);
        isErrorState = false;
    }

    public void showLoadingStateView() {
        // Ensures the placeholder exists before it is made visible, since mTimeDefaultView is null
        // until then.
        setTimeDefaultView();
        mTimeDefaultView.setVisibility(View.VISIBLE);
        mRefreshView.setVisibility(View.GONE);
        mNavi.setVisibility(View.GONE);
        isErrorState = false;
    }

    public void showErrorStateView() {
        setTimeDefaultView();
        mTimeDefaultView.setVisibility(View.VISIBLE);
        mRefreshView.setVisibility(View.VISIBLE);
        mNavi.setVisibility(View.GONE);
        isErrorState = true;
    }

    public void invisibleStateView() {
        if (mTimeDefaultView != null) {
            mTimeDefaultView.setVisibility(View.GONE);
        }
        mRefreshView.setVisibility(View.GONE);
        mNavi.setVisibility(View.VISIBLE);
        isErrorState = false;
    }

    public boolean isErrorState() {
        return isErrorState;
    }

    public void setTitleColor(String color) {
        mTitle.setTextColor(Color.parseColor(color));
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    /**
     * Restyles the title for the group-category layout and removes its side margins.
     */
    public void setGroupCategoryTitleOption() {
        mTitle.setTextColor(getResources().getColor(R.color.group_category_title_color));
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
        // avoid scaling it twice.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.group_category_title_size));
        mTitle.setTypeface(null, Typeface.NORMAL);
        LayoutParams mTitleParams = (LayoutParams) mTitle.getLayoutParams();
        mTitleParams.leftMargin = 0;
        mTitleParams.rightMargin = 0;
        mTitle.setLayoutParams(mTitleParams);
    }

    /**
     * Hides the underline together with the title so no stray line is left behind.
     */
    public void hideTitle() {
        mTitle.setVisibility(View.GONE);
        findViewById(R.id.home_title_underline_image).setVisibility(View.GONE);
    }

    public void hideUnderLine() {
        // INVISIBLE keeps the underline's space in the layout, unlike hideTitle, which uses GONE.
        findViewById(R.id.home_title_underline_image).setVisibility(View.INVISIBLE);
    }

    public void showUnderLine() {
        findViewById(R.id.home_title_underline_image).setVisibility(View.VISIBLE);
    }

    public void changeNaviPositionRight() {
        if (mNavi != null) {
            RelativeLayout.LayoutParams naviLp = (LayoutParams) mNavi.getLayoutParams();
            naviLp.addRule(ALIGN_PARENT_RIGHT);
            // Passing 0 as the anchor clears the BELOW rule, so the indicator is no longer stacked
            // under another view and instead aligns to the right edge and the title's bottom.
            naviLp.addRule(BELOW, 0);
            if (mTitle != null) {
                naviLp.addRule(ALIGN_BOTTOM, mTitle.getId());
            }
            naviLp.rightMargin = AppUtils.dipToPx(getContext(), 7f);
            naviLp.bottomMargin = AppUtils.dipToPx(getContext(), 3f);
            naviLp.topMargin = 0;
            mNavi.setLayoutParams(naviLp);
        }
    }

    public void changeGroupCategoryNaviPosition() {
        if (mNavi != null) {
            RelativeLayout.LayoutParams naviLp = (LayoutParams) mNavi.getLayoutParams();
            naviLp.addRule(ALIGN_PARENT_RIGHT);
            naviLp.addRule(BELOW, 0);
            if (mTitle != null) {
                naviLp.addRule(ALIGN_BOTTOM, mTitle.getId());
            }
            naviLp.rightMargin = 0;
            naviLp.bottomMargin = AppUtils.dipToPx(getContext(), 6f);
            naviLp.topMargin = 0;
            mNavi.setLayoutParams(naviLp);
        }
    }

    /**
     * Gives the pager a 2dp margin on each side for the group-category layout.
     */
    public void changeGroupCategoryViewPagerLaoyut() {
        if (mPager != null) {
            RelativeLayout.LayoutParams pagerLp = (LayoutParams) mPager.getLayoutParams();
            pagerLp.leftMargin = AppUtils.dipToPx(getContext(), 2f);
            pagerLp.rightMargin = AppUtils.dipToPx(getContext(), 2f);
            mPager.setLayoutParams(pagerLp);
        }
    }

    public void setNavigationType(int type) {
        if (mNavi != null) {
            mNavi.setNavigationType(type);
        }
    }

    public void setMaximumCircleSize(int size) {
        if (mNavi != null) {
            mNavi.setMaximumCircleSize(size);
        }
    }

    /**
     * stringValue is a string resource id that supplies both the title text and, through
     * getTitleColor, its color; rootUrl is stored as the title's tag and read back by onClick; a
     * null adapter leaves the pager unchanged.
     */
    public void initMainSessionView(int stringValue, String rootUrl, ViewPagerAdapter<?> adapter) {
        setVisibility(View.VISIBLE);
        mTitle.setText(getContext().getResources().getString(stringValue));
        mTitle.setTextColor(getTitleColor(stringValue));
        mTitle.setTag(rootUrl);
        if (adapter != null) {
            setMainSessionViewPager(adapter);
        }
    }

    /**
     * Maps selected title resource ids to fixed colors and falls back to black for any other id.
     */
    private int getTitleColor(int stringValue) {
        int color = Color.BLACK;
        if (stringValue == R.string.menu_time_sale || stringValue == R.string.menu_todays_special) {
            color = Color.parseColor("#ff565d");
        } else if (stringValue == R.string.menu_daily_deal || stringValue == R.string.menu_auction) {
            color = Color.parseColor("#87c300");
        } else if (stringValue == R.string.menu_group_buy || stringValue == R.string.home_loyalty) {
            color = Color.parseColor("#ff7e00");
        } else if (stringValue == R.string.menu_brand_zone) {
            color = Color.parseColor("#a55900");
        } else if (stringValue == R.string.home_qchance) {
            color = Color.parseColor("#34baff");
        }
        return color;
    }

    /**
     * Returns the pager to its first item when it does not already sit on a page that is a
     * multiple of the page count; for example, with 3 pages, item 7 gives 7 % 3 = 1 and resets to
     * 0, while item 6 gives 0 and stays put. The zero check avoids a modulo by zero.
     */
    public void refreshIndex() {
        if (getAdapter() != null && getAdapter().getPageCount() != 0 && mPager.getCurrentItem() % getAdapter().getPageCount() != 0) {
            mPager.setCurrentItem(0);
        }
    }

    public void setMainSessionViewPager(ViewPagerAdapter<?> adapter) {
        mPager.setAdapter(adapter);
        mPager.setPageNavigation(mNavi);

        // The page indicator is shown only when the adapter has more than one item, since a single
        // page needs no navigation.
        if (adapter.getCount() > 1) {
            mNavi.setVisibility(View.VISIBLE);
        } else {
            mNavi.setVisibility(View.GONE);
        }
    }

    public LoopViewPager getmPager() {
        return mPager;
    }

    public ViewPagerAdapter<?> getAdapter() {
        return (ViewPagerAdapter<?>) mPager.getAdapter();
    }

    @Override
    public void onClick(View v) {
        // Only the title has this listener, and its tag is the rootUrl from initMainSessionView; a
        // null or empty tag does nothing.
        if (!TextUtils.isEmpty((String) v.getTag())) {
            String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
            // The site URL and the tag are joined as plain strings, with no separator added, so
            // the tag must already form a valid path after the base URL.
            String openUrl = webServerUrl + v.getTag();
            Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
            webIntent.putExtra("url", openUrl);
            getContext().startActivity(webIntent);
        }
    }

    public void setNavigationVisibility(int state) {
        if (mNavi != null) {
            mNavi.setVisibility(state);
        }
    }

    public void hideRootLayout() {
        mMainSessionRoot.setVisibility(View.GONE);
    }

}
