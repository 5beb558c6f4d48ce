/*
 * Recycler row holding a looping banner pager with a "current / total" caption. The constructor
 * sizes the pager to the display width at a 3.1 width-to-height ratio. bindData hides the whole
 * row for a null or empty list and otherwise hands the list to setBanner. A banner tap goes
 * through the adapter's startWebActivity, which opens a web page through the base helper chosen by
 * fragmentType, passing the category last given to setCurrentCTG.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.support.v4.view.ViewPager;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.MainLoopViewPager;

public class BottomBannerViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<List<DailyDealInfo.Banner>> {

    private FrameLayout mRootLayout;
    private FrameLayout mNaviRootLayout;
    private MainLoopViewPager mViewPager;
    private TextView mNavigation;

    private BannerPagerAdapter adapter;
    private List<DailyDealInfo.Banner> mBannerList;
    /**
     * Width divided by height; on a 1080 px wide display the pager is 1080 / 3.1 = 348 px tall
     * after truncation.
     */
    private float ratio = 3.1f;
    private String emptyString = "";

    /**
     * Chooses which web helper a banner tap uses: T, D or G. Any other value makes taps do
     * nothing.
     */
    private String fragmentType;
    /**
     * Read at tap time, so a later setCurrentCTG call still applies to an adapter that already
     * exists.
     */
    private String currentCtg;

    public BottomBannerViewHolder(View itemView, String type) {
        super(itemView);
        fragmentType = type;
        mRootLayout = (FrameLayout) findViewById(R.id.banner_root_layout);
        mNaviRootLayout = (FrameLayout) findViewById(R.id.navi_bg);
        mViewPager = (MainLoopViewPager) findViewById(R.id.home_banner_pager);
        mNavigation = (TextView) findViewById(R.id.timesale_banner_text_navi);

        mRootLayout.setPadding(0, 0, 0, 0);

        int widthPx = getDispWidth();
        int bannerHeight = (int) (widthPx / ratio);
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = bannerHeight;
        params.width = widthPx;
        mViewPager.setLayoutParams(params);
    }

    @Override
    public void bindData(List<DailyDealInfo.Banner> list) {
        if (list != null && list.size() > 0) {
            setVisibleBanner(View.VISIBLE);
            setBanner(list);
        } else {
            setVisibleBanner(View.GONE);
        }
    }

    private void setBanner(List<DailyDealInfo.Banner> list) {
        // The list is compared by reference. A new list object rebuilds the adapter and its
        // listeners, while the same object, even with changed contents, only refreshes the pages.
        if (adapter == null || mBannerList != list) {
            mBannerList = list;
            adapter = new BannerPagerAdapter(itemView.getContext(), list) {
                @Override
                public void startWebActivity(String url) {
                    // Empty or null links are ignored.
                    if (!TextUtils.isEmpty(url)) {
                        if (fragmentType.equals("T")) {
                            startHomeTimeSaleFragWebActivity(url, currentCtg);
                        } else if (fragmentType.equals("D")) {
                            startHomeDailyDealFragWebActivity(url, currentCtg);
                        } else if (fragmentType.equals("G")) {
                            startHomeGroupBuyFragWebActivity(url, currentCtg);
                        }
                    }
                }
            };
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    mViewPager.setCurrentItem(position);
                    setNavigationText(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

            // The caption appears only when there is more than one page, and it starts at the
            // pager's getRandomNum position.
            if (((BannerPagerAdapter) mViewPager.getAdapter()).getPageCount() > 1) {
                mNavigation.setVisibility(View.VISIBLE);
                setNavigationText(mViewPager.getRandomNum());
            } else {
                mNavigation.setVisibility(View.GONE);
            }
            itemView.invalidate();
        } else {
            adapter.notifyDataSetChanged();
            itemView.requestLayout();
        }
    }

    private void setNavigationText(int position) {
        // The caption is cleared first, because append would otherwise add to the old text.
        mNavigation.setText(emptyString);
        // Positions are zero-based, so position 0 of 5 pages reads "1 / 5", with the "1" bold and
        // at the larger current-position size.
        String currentPosition = Integer.toString(position + 1);
        SpannableString curPostionSp = new SpannableString(currentPosition);

        curPostionSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_banner_current_position)), 0, curPostionSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        curPostionSp.setSpan(new StyleSpan(Typeface.BOLD), 0, curPostionSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mNavigation.append(curPostionSp);

        String visibleText = " / " + ((BannerPagerAdapter) mViewPager.getAdapter()).getPageCount();
        mNavigation.append(visibleText);
    }

    public void setCurrentCTG(String ctg) {
        this.currentCtg = ctg;
    }

    private void setVisibleBanner(int visible) {
        mNaviRootLayout.setVisibility(visible);
        mViewPager.setVisibility(visible);
        mRootLayout.setVisibility(visible);
        // Requests a layout pass so the row resizes after its children appear or collapse.
        itemView.requestLayout();
    }
}
