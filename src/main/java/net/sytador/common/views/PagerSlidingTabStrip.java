/*
 * Builds one tab per page of a ViewPager's adapter inside a horizontal LinearLayout that this
 * scroll view wraps. Its page listener keeps the tab strip in step with the pager. onPageScrolled
 * stores the page and swipe fraction, scrolls so the tab sits mScrollOffset from the left, and
 * redraws the indicator between the current and next tab. onPageSelected updates the tabs'
 * selected state, and an idle scroll snaps back to the current tab. Tabs are built in
 * setViewPager, so the pager needs its adapter by then.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.utils.AppUtils;

/**
 * Scrollable tab bar of a ViewPager: one tab per page (the adapter's own views when it is a
 * {@link CustomTabProvider}, its page titles otherwise), an indicator under the current tab that follows
 * the swipe, and the current tab kept in sight.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * An adapter implementing this supplies its own tab views and is told, on each selection
     * update, which tab is selected.
     */
    public interface CustomTabProvider {
        View getCustomTabView(ViewGroup parent, int position);

        void tabSelected(View tab);

        void tabUnselected(View tab);
    }

    /**
     * Called when the tab of the page already shown is clicked.
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    private final LinearLayout mTabsContainer;
    private final PageListener mPageListener = new PageListener();
    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mPager;
    private OnTabReselectedListener mTabReselectedListener;

    /**
     * Number of tabs built, equal to the container's child count; onDraw and scrollToChild return
     * early on 0.
     */
    private int mTabCount;
    private int mCurrentPosition = 0;
    /**
     * Fraction, 0 to 1, of the swipe from mCurrentPosition toward the next page.
     */
    private float mCurrentPositionOffset = 0f;
    /**
     * Last scroll applied, so scrollTo is skipped when nothing changed.
     */
    private int mLastScrollX = 0;

    private int mIndicatorColor = Color.parseColor("#ff3f47");
    private int mUnderlineColor = Color.parseColor("#1a000000");
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    /**
     * Pixels kept between the strip's left edge and the current tab, except when it is the first
     * tab at rest.
     */
    private int mScrollOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // fillViewport stretches the container to the strip's width when the tabs are narrower.
        // ViewGroups skip onDraw unless willNotDraw is cleared, so the indicator needs that call.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorHeight = AppUtils.dipToPx(context, 2);
        mUnderlineHeight = AppUtils.dipToPx(context, 1);
        mScrollOffset = AppUtils.dipToPx(context, 52);
    }

    /**
     * Builds the tabs of the pager's adapter and follows the pager from now on.
     */
    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            // The old pager's listener is removed so it no longer drives this strip.
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        mPager.addOnPageChangeListener(mPageListener);
        buildTabs();
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    /**
     * Builds one tab per page of the pager's adapter.
     */
    private void buildTabs() {
        // Old tabs are dropped and every tab is rebuilt from the adapter.
        mTabsContainer.removeAllViews();

        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            View tab;
            if (adapter instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) adapter).getCustomTabView(mTabsContainer, i);
            } else {
                TextView title = new TextView(getContext());
                title.setText(adapter.getPageTitle(i));
                title.setGravity(Gravity.CENTER);
                title.setSingleLine();
                tab = title;
            }
            addTab(i, tab);
        }

        mCurrentPosition = mPager.getCurrentItem();
        updateSelection(mCurrentPosition);

        // Tab positions are known only after layout, so the initial scroll waits for the next
        // global layout; the listener removes itself and runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mCurrentPosition = mPager.getCurrentItem();
                mCurrentPositionOffset = 0f;
                scrollToChild(mCurrentPosition, 0);
            }
        });
    }

    private void addTab(final int position, View tab) {
        if (tab.getParent() != null) {
            ((ViewGroup) tab.getParent()).removeView(tab);
        }
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the tab already shown goes to the reselect listener instead of moving
                // the pager.
                if (mPager.getCurrentItem() != position) {
                    mPager.setCurrentItem(position);
                } else if (mTabReselectedListener != null) {
                    mTabReselectedListener.onTabReselected(position);
                }
            }
        });
        // Insertion at index position keeps child index equal to page position, which
        // updateSelection, scrollToChild and onDraw rely on.
        mTabsContainer.addView(tab, position, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void updateSelection(int position) {
        PagerAdapter adapter = mPager.getAdapter();
        for (int i = 0; i < mTabCount; i++) {
            View tab = mTabsContainer.getChildAt(i);
            // setSelected lets state-list drawables and colours of the tab follow the selection.
            tab.setSelected(i == position);
            if (adapter instanceof CustomTabProvider) {
                if (i == position) {
                    ((CustomTabProvider) adapter).tabSelected(tab);
                } else {
                    ((CustomTabProvider) adapter).tabUnselected(tab);
                }
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        if (mTabCount == 0) {
            return;
        }

        // Example: tab left 400, offset 30, mScrollOffset 52 gives 378; the first tab at rest
        // scrolls to its own left edge with no offset subtracted.
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }

        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode() || mTabCount == 0) {
            return;
        }

        final int height = getHeight();

        // underline along the whole strip
        mRectPaint.setColor(mUnderlineColor);
        // The underline spans the whole container, which scrolls with the tabs and can be wider
        // than the strip.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

        // indicator under the current tab, moving towards the next one while swiping
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            // Linear blend toward the next tab. Example: offset 0.25, current left 100, next left
            // 200 gives 0.25 × 200 + 0.75 × 100 = 125.
            lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
        }

        mRectPaint.setColor(mIndicatorColor);
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;

            // The child is read only when the pager position has a tab.
            if (mTabCount > position) {
                // The pixel offset is the swipe fraction of the current tab's width, so the strip
                // scrolls along with the swipe.
                scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the swipe ends, the strip settles on the current tab with no partial
                // offset.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    }
}
