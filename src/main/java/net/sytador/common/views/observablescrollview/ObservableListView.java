package net.sytador.common.views.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that reports its scroll position and scroll direction to {@link ObservableScrollViewCallbacks}.
 * An {@link AbsListView.OnScrollListener} set with {@link #setOnScrollListener} keeps working.
 */
public class ObservableListView extends ListView {

    private ObservableScrollViewCallbacks mCallbacks;
    private OnScrollListener mOriginalScrollListener;

    // heights (with divider) of the items seen so far, by position
    private SparseIntArray mChildrenHeights = new SparseIntArray();
    private int mPrevFirstVisiblePosition;
    private int mPrevScrolledChildrenHeight;
    private int mPrevScrollY;
    private int mScrollY;
    private boolean mFirstScroll;
    private boolean mDragging;

    private OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            onScrollChanged();
        }
    };

    public ObservableListView(Context context) {
        super(context);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // super is called because the override below only stores the caller's listener.
        super.setOnScrollListener(mScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // the internal listener stays registered and forwards to this one
        mOriginalScrollListener = l;
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    /**
     * @return the scrolled distance from the top of the list in pixels
     */
    public int getCurrentScrollY() {
        return mScrollY;
    }

    /**
     * Resets the position tracking after a new adapter was set (the list is back at its top)
     * and reports a downward scroll so that hidden headers come back.
     */
    public void changeScrollStateWhenSetAdapter() {
        mChildrenHeights.clear();
        mPrevFirstVisiblePosition = 0;
        mPrevScrolledChildrenHeight = 0;
        mPrevScrollY = 0;
        mScrollY = 0;
        if (mCallbacks != null) {
            // DOWN is the state reported when scrolling back toward the top.
            mCallbacks.onChangedScrollState(ScrollState.DOWN);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down is caught in intercept, because children may consume it before
            // onTouchEvent.
            mFirstScroll = mDragging = true;
            mCallbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFirstScroll = mDragging = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onScrollChanged() {
        // Without callbacks or children, no heights or positions are tracked.
        if (mCallbacks == null || getChildCount() == 0) {
            return;
        }

        int firstVisiblePosition = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            // Each visible item's height plus the divider is recorded under its adapter position.
            mChildrenHeights.put(firstVisiblePosition + i, getChildAt(i).getHeight() + getDividerHeight());
        }

        View firstVisibleChild = getChildAt(0);
        if (firstVisiblePosition == 0) {
            // At the top, no item has been scrolled past.
            mPrevScrolledChildrenHeight = 0;
        } else if (mPrevFirstVisiblePosition < firstVisiblePosition) {
            // scrolled down past some items
            for (int i = mPrevFirstVisiblePosition; i < firstVisiblePosition; i++) {
                // The heights of the items that just left the top are added; heights not yet
                // recorded are estimated.
                mPrevScrolledChildrenHeight += getChildHeight(i, firstVisibleChild);
            }
        } else if (firstVisiblePosition < mPrevFirstVisiblePosition) {
            // scrolled up past some items
            for (int i = firstVisiblePosition; i < mPrevFirstVisiblePosition; i++) {
                mPrevScrolledChildrenHeight -= getChildHeight(i, firstVisibleChild);
            }
        }
        mPrevFirstVisiblePosition = firstVisiblePosition;
        // Example: three items of 100 px scrolled past, first child top -40, padding 0. That gives
        // a scrollY of 340.
        mScrollY = mPrevScrolledChildrenHeight - firstVisibleChild.getTop() + getPaddingTop();

        mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
        // mFirstScroll is true only for the first report after a down.
        if (mFirstScroll) {
            mFirstScroll = false;
        }

        // UP means the content moved up, as scrollY grows. An unchanged value reports nothing.
        if (mPrevScrollY < mScrollY) {
            mCallbacks.onChangedScrollState(ScrollState.UP);
        } else if (mScrollY < mPrevScrollY) {
            mCallbacks.onChangedScrollState(ScrollState.DOWN);
        }
        mPrevScrollY = mScrollY;
    }

    private int getChildHeight(int position, View firstVisibleChild) {
        // items never seen are taken as high as the first visible one
        return mChildrenHeights.get(position, firstVisibleChild.getHeight() + getDividerHeight());
    }
}
