/*
 * A SwipeRefreshLayout that lets horizontal drags pass to its children and can be told to block
 * pull-to-refresh. onInterceptTouchEvent records x at touch-down and declines to intercept once
 * horizontal movement passes the touch slop. canChildScrollUp decides whether the refresh gesture
 * may start. It checks the view given to setChildView, or the first child if none was given.
 */
package net.sytador.common.views;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

public class SwifeLayoutView extends SwipeRefreshLayout {

    private View mChildView;
    private float mPrevX;
    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays 0, so
     * any horizontal movement stops interception.
     */
    private int mTouchSlop;
    private boolean mIsAbleRefresh = true;

    public SwifeLayoutView(Context context) {
        super(context);
    }

    public SwifeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the x coordinate of the copied event is kept, as the reference for later
                // moves.
                mPrevX = MotionEvent.obtain(event).getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float xDiff = Math.abs(event.getX() - mPrevX);

                // Example: slop 16px, down at x=100, move to x=120 gives a difference of 20, so
                // the move goes to the child. Smaller drifts are left to the superclass.
                if (xDiff > mTouchSlop) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(event);
    }

    public void setChildView(View view) {
        mChildView = view;
    }

    public void setAbleRefresh(boolean isAble) {
        mIsAbleRefresh = isAble;
    }

    /**
     * Returning true tells the superclass the child can still scroll up, so a downward pull
     * scrolls the child instead of starting a refresh.
     */
    @Override
    public boolean canChildScrollUp() {
        View childView = mChildView;
        if (childView == null) {
            childView = getChildAt(0);
        }

        // When refresh is disabled this always returns true, which blocks the refresh gesture
        // whatever the child's position.
        if (mIsAbleRefresh == false) {
            //true로 리턴하여 swipe-refresh event를 제어
            return true;
        }

        // On API 14 and above only this branch runs; the list-specific branches apply to older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { //ICE_CREAM_SANDWICH_4.0
            return ViewCompat.canScrollVertically(childView, -1);
        } else if (childView instanceof AbsListView
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB_MR2) {
            final AbsListView absListView = (AbsListView) childView;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                    .getTop() < absListView.getPaddingTop());
        } else if (childView instanceof RecyclerView
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB_MR2) {
            final RecyclerView recyclerView = (RecyclerView) childView;
            // Assumes the RecyclerView uses a LinearLayoutManager. It reports true if the first
            // visible item is past index 0, or if the first child's top sits above the top
            // padding.
            return (recyclerView.getChildCount() > 0
                    && recyclerView.getLayoutManager() != null
                    && ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition() > 0)
                    || recyclerView.getChildAt(0).getTop() < recyclerView.getPaddingTop();
        } else {
            return ViewCompat.canScrollVertically(childView, -1) || childView.getScrollY() > 0;
        }
    }
}
