package net.sytador.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Endless ViewPager: the adapter it is given is wrapped so that its pages repeat in both directions.
 * Every position it takes or reports (getAdapter, getCurrentItem, setCurrentItem, OnPageChangeListener)
 * is a position of the given adapter; an attached {@link GalleryNavigator} follows the current page.
 */
public class LoopViewPager extends ViewPager {

    // the pages are repeated this many times and the pager starts in the middle, so it can be swiped both ways
    private static final int LOOP_COUNT = 1000;

    private LoopPagerAdapter mLoopAdapter;
    private OnPageChangeListener mOuterPageChangeListener;
    private GalleryNavigator mPageNavigation;

    private final OnPageChangeListener mPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int realPosition = toRealPosition(position);
            setPositionPageNavigation(realPosition);

            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageSelected(realPosition);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Registered once. setOnPageChangeListener is overridden below, so this listener is never
        // replaced and can keep translating positions.
        addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mLoopAdapter != null) {
            // Unregisters from the previous adapter, so its changes no longer reach this pager or
            // its navigator.
            mLoopAdapter.release();
        }
        mLoopAdapter = adapter != null ? new LoopPagerAdapter(adapter) : null;
        super.setAdapter(mLoopAdapter);

        if (mLoopAdapter != null) {
            // The start position is already an inner position, so the base setter is called
            // directly.
            super.setCurrentItem(mLoopAdapter.getStartPosition(), false);
        }
    }

    /**
     * @return the adapter given to {@link #setAdapter(PagerAdapter)}
     */
    @Override
    public PagerAdapter getAdapter() {
        return mLoopAdapter != null ? mLoopAdapter.mAdapter : null;
    }

    @Override
    public int getCurrentItem() {
        return toRealPosition(super.getCurrentItem());
    }

    /**
     * Moves to a page of the adapter; -1 and getCount() go one page back / forward over the loop edge.
     */
    @Override
    public void setCurrentItem(int item) {
        // the base pager's accessibility scroll passes its own position plus or minus one
        int current = super.getCurrentItem();
        // An item one away from the base pager's own position is passed through unchanged. Any
        // other item is a page of the adapter and is mapped into the current round.
        super.setCurrentItem(Math.abs(item - current) == 1 ? item : toInnerPosition(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // the base pager pages with the keys by passing its own position plus or minus one
        int current = super.getCurrentItem();
        super.setCurrentItem(Math.abs(item - current) == 1 ? item : toInnerPosition(item), smoothScroll);
    }

    /**
     * The listener gets the positions of the adapter given to {@link #setAdapter(PagerAdapter)}.
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Stored rather than passed to the base pager. The internal listener forwards real
        // positions to it.
        mOuterPageChangeListener = listener;
    }

    /**
     * Attaches the page indicator: it gets the page count now and follows the current page from now on.
     */
    public void setPageNavigation(GalleryNavigator galleryNavigator) {
        mPageNavigation = galleryNavigator;
        // Size 0 when no adapter is set.
        mPageNavigation.setSize(mLoopAdapter != null ? mLoopAdapter.getRealCount() : 0);
        mPageNavigation.setPosition(getCurrentItem());
    }

    public void setPositionPageNavigation(int position) {
        if (mPageNavigation != null) {
            mPageNavigation.setPosition(position);
        }
    }

    private int toRealPosition(int innerPosition) {
        return mLoopAdapter != null ? mLoopAdapter.toRealPosition(innerPosition) : innerPosition;
    }

    /**
     * A page of the adapter -> the position in the current round of the loop.
     */
    private int toInnerPosition(int realPosition) {
        if (mLoopAdapter == null) {
            return realPosition;
        }
        int current = super.getCurrentItem();
        // Example: 5 pages, current inner 2503 (real 3), round base 2500. Page 1 gives 2501, -1
        // gives 2499 (real 4), and 5 gives 2505 (real 0).
        return current - mLoopAdapter.toRealPosition(current) + realPosition;
    }

    /**
     * Repeats the pages of the wrapped adapter LOOP_COUNT times (a single page is not repeated).
     */
    private class LoopPagerAdapter extends PagerAdapter {
        private final PagerAdapter mAdapter;

        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // The wrapper must notify too, so that the pager reads the new repeated count.
                notifyDataSetChanged();
                if (mPageNavigation != null) {
                    mPageNavigation.setSize(getRealCount());
                    mPageNavigation.setPosition(getCurrentItem());
                }
            }
        };

        LoopPagerAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        int toRealPosition(int position) {
            int realCount = getRealCount();
            // Maps an inner position to the wrapped adapter's page. An empty adapter maps
            // everything to 0.
            return realCount > 0 ? position % realCount : 0;
        }

        int getStartPosition() {
            int realCount = getRealCount();
            // With 5 pages the pager starts at 2500, which is real page 0, with 2500 pages on
            // either side. 0 or 1 page starts at 0.
            return realCount > 1 ? realCount * (LOOP_COUNT / 2) : 0;
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            // 5 pages give 5000 positions. An empty or single-page adapter keeps its own count, so
            // it cannot be swiped past itself.
            return realCount > 1 ? realCount * LOOP_COUNT : realCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The wrapped adapter only ever sees its own positions, never inner ones.
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mAdapter.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public float getPageWidth(int position) {
            return mAdapter.getPageWidth(toRealPosition(position));
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }
    }
}
