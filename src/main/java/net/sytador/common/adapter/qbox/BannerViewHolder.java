/*
 * Shows a list of banners in a looping view pager sized to the screen width, with a "current /
 * total" page label underneath. bindData hides the row for a null or empty list; otherwise it
 * calls setMainBanner. setMainBanner builds the pager adapter and page listener only on the first
 * bind, and on later binds just notifies the existing adapter. bannerAdapterReset clears the
 * adapter so that the next bind builds a fresh one from the new list. The page-change listener
 * keeps the label in step with the selected page.
 */
package net.sytador.common.adapter.qbox;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.adapter.home.MainBannerPagerAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.MainLoopViewPager;

public class BannerViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<BannerDataList> {

    private MainLoopViewPager mViewPager;
    private TextView mNavigation;
    private FrameLayout mNaviBg;
    private MainBannerPagerAdapter adapter;

    /**
     * This is the width-to-height ratio of the banner. For example, a 1080 px display gives 1080 /
     * 3.2 = 337.5, which is cast down to a height of 337 px.
     */
    private float ratio = 3.2f;
    private int mWidthPx;
    private int mBannerHeight;
    private String emptyString = "";

    public BannerViewHolder(View itemView) {
        super(itemView);
        mViewPager = (MainLoopViewPager) findViewById(R.id.home_banner_pager);
        mNavigation = (TextView) findViewById(R.id.home_banner_text_navi);
        mNaviBg = (FrameLayout) findViewById(R.id.navi_bg);

        mWidthPx = getDispWidth();
        mBannerHeight = (int) ((float) mWidthPx / ratio);

        // The pager's size is fixed once here in the constructor and is not recomputed on later
        // binds.
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = mBannerHeight;
        params.width = mWidthPx;
        mViewPager.setLayoutParams(params);

        itemView.setPadding(0, 0, 0, 0);
        itemView.setBackgroundColor(Color.parseColor("#f4f4f4"));
    }

    /**
     * 메인배너 적용
     */
    private void setMainBanner(final BannerDataList resultList, final String localPath) {
        // The resultList and localPath passed in are only used when the adapter is created. The
        // else branch never hands them to the existing adapter, so bannerAdapterReset must be
        // called before binding a different list.
        if (adapter == null) {
            adapter = new MainBannerPagerAdapter(itemView.getContext(), resultList, localPath) {
                @Override
                public void startWebActivity(String url) {
                    // Banner clicks are routed to the holder's startWebActivity, using the
                    // holder's context.
                    BannerViewHolder.this.startWebActivity(getContext(), url);
                }
            };

            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    mViewPager.setCurrentItem(position);
                    // This keeps the label in step after each swipe.
                    setNavigationText(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });

            // The navigation label is shown only when the adapter reports more than one page. Its
            // first number comes from the pager's getRandomNum position.
            if (((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount() > 1) {
                mNaviBg.setVisibility(View.VISIBLE);
                setNavigationText(mViewPager.getRandomNum());
            } else {
                mNaviBg.setVisibility(View.GONE);
            }

            itemView.invalidate();
        } else {
            adapter.notifyDataSetChanged();
            itemView.requestLayout();
        }

    }

    @Override
    public void bindData(BannerDataList bannerDataItems) {
        // A null or empty list hides the whole row rather than showing an empty pager.
        if (bannerDataItems == null || bannerDataItems.size() == 0) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            setMainBanner(bannerDataItems, bannerDataItems.getContentsDirPath());
        }
    }

    private void setNavigationText(int position) {
        // The text is cleared first because the lines below append to it, and each call would
        // otherwise pile onto the previous label.
        mNavigation.setText(emptyString);

        // 현재 페이지 번호 (굵은 글씨)
        String currentPosition = Integer.toString(position + 1);
        SpannableString curPostionSp = new SpannableString(currentPosition);

        // The size and bold spans cover only the page-number string. The " / total" text is
        // appended afterwards as a plain string, so it keeps the view's default size and weight.
        curPostionSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_banner_current_position)), 0, curPostionSp.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        curPostionSp.setSpan(new StyleSpan(Typeface.BOLD), 0, curPostionSp.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNavigation.append(curPostionSp);

        // 전체 페이지 수
        String visibleText = " / " + ((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount();
        mNavigation.append(visibleText);
    }

    /**
     * 다음 바인딩 때 BannerAdapter를 재생성하도록 초기화
     */
    public void bannerAdapterReset() {
        // The next bindData then takes the creation branch, which re-attaches the page listener
        // and recomputes whether the label is visible.
        adapter = null;
    }
}
