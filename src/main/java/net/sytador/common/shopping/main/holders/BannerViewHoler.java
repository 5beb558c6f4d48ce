/*
 * Sizes a looping banner pager to the full display width at a fixed aspect ratio and fills it from
 * a banner list. The row collapses when the list is null or empty. The pager adapter is built on
 * the first non-empty bind and reused afterwards, and it forwards taps to the base class's web
 * activity; bannerAdapterReset drops it so the next bind builds a fresh one. A page listener keeps
 * a "current / total" label in step with the page shown.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.adapter.home.MainBannerPagerAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.MainLoopViewPager;

/**
 * 배너
 */
public class BannerViewHoler extends MainBaseRecyclerViewAdapter implements DataBindable<BannerDataList> {
    public static int VIEW_TYPE = 3;

    private MainLoopViewPager mViewPager;
    private TextView mNavigation;
    private MainBannerPagerAdapter adapter;

    private float ratio = 2.13f;
    private String emptyString = "";

    private int mBannerHeight;
    private int mWidthPx;

    public BannerViewHoler(View itemView) {
        super(itemView);

        mViewPager = (MainLoopViewPager) findViewById(R.id.home_banner_pager);
        mNavigation = (TextView) findViewById(R.id.home_banner_text_navi);

        mWidthPx = getDispWidth();
        // The height is the width divided by 2.13, truncated: a 1080 px display gives a 507 px
        // tall pager.
        mBannerHeight = (int) (mWidthPx / ratio);

        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = mBannerHeight;
        params.width = mWidthPx;
        mViewPager.setLayoutParams(params);
    }


    /**
     * 배너
     *
     * @param resultList
     * @param localFilePath
     */
    private void setMainBanner(BannerDataList resultList, String localFilePath) {
        if (resultList == null || resultList.size() == 0) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);

            // Later binds reuse the adapter built with the first list, only notifying it and
            // requesting a layout; bannerAdapterReset clears it so the next bind builds one from
            // the new list.
            if (adapter == null) {
                adapter = new MainBannerPagerAdapter(itemView.getContext(), resultList, localFilePath) {
                    @Override
                    public void startWebActivity(String connectUrl) {
                        BannerViewHoler.this.startWebActivity(getContext(), connectUrl);
                    }
                };
                // The starting item is set from the list size before the adapter is attached.
                mViewPager.setFirstBindCurrentItem(resultList.size());
                mViewPager.setAdapter(adapter);
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        mViewPager.setCurrentItem(position);
                        setNavigationText(position);
                    }
                });

                // With a single page the label is hidden; otherwise it starts at the pager's
                // getRandomNum position.
                if (((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount() > 1) {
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
    }

    @Override
    public void bindData(BannerDataList bannerDataItems) {
        if (bannerDataItems == null || bannerDataItems.size() <= 0) {
            // A null or empty list shrinks the row to 0 by 0 instead of hiding it, and
            // setMainBanner is not called.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        } else {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setMainBanner(bannerDataItems, bannerDataItems.getContentsDirPath());
        }
    }

    // 배너 네비게이션 Text 셋팅
    private void setNavigationText(int position) {
        // The label is cleared first because the number and the total are appended in pieces.
        mNavigation.setText(emptyString);

        // Positions are zero-based, so page index 2 of 5 reads "3 / 5", with the "3" bold and
        // sized by the current-position dimension.
        String currentPosition = Integer.toString(position + 1);
        SpannableString curPostionSp = new SpannableString(currentPosition);
        curPostionSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_banner_current_position)), 0, curPostionSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        curPostionSp.setSpan(new StyleSpan(Typeface.BOLD), 0, curPostionSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNavigation.append(curPostionSp);

        String visibleText = " / " + ((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount();
        mNavigation.append(visibleText);
    }

    // Adapter 초기화
    public void bannerAdapterReset() {
        adapter = null;
    }
}
