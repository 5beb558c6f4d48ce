/*
 * Tracks an estimated vertical scroll offset in onScrolled and reports it to the callbacks, with
 * flags for whether a drag is under way and whether this is the gesture's first scroll.
 * ACTION_DOWN in onInterceptTouchEvent marks a gesture's start, and onTouchEvent reports its end
 * with the last scroll direction. While a drag would take the offset to or past zero, the move is
 * offered to an interception view group, which can take over the gesture. The scroll methods turn
 * absolute targets into scrollBy distances using the tracked offset.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * RecyclerView that reports its vertical scroll position and the user's drags to
 * {@link ObservableScrollViewCallbacks} (the main screen hides / shows its header with them).
 */
public class ObservableRecyclerView extends RecyclerView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;

    /**
     * UP means the offset grew in the last onScrolled; the direction is passed to
     * onUpOrCancelMotionEvent.
     */
    private ScrollState mScrollState = ScrollState.STOP;
    private int mPrevScrollY;
    /**
     * Can drift while it is summed from dy; it is reset exactly whenever the first item is on
     * screen.
     */
    private int mScrollY;
    private boolean mFirstScroll;
    private boolean mDragging;
    /**
     * Stays set once the gesture has been handed on, until ACTION_UP or ACTION_CANCEL.
     */
    private boolean mIntercepted;
    private MotionEvent mPrevMoveEvent;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        // Exact while the first item is on screen, otherwise the sum of the scrolled distances.
        View firstChild = getChildAt(0);
        if (firstChild != null && getLayoutManager() != null && getChildAdapterPosition(firstChild) == 0) {
            // Uses the decorated top, which includes offsets such as reserved header gaps: a top
            // padding of 16 and a decorated top of -84 give 100.
            mScrollY = getPaddingTop() - getLayoutManager().getDecoratedTop(firstChild);
        } else {
            mScrollY += dy;
        }

        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
            // Only the first report after ACTION_DOWN carries true.
            if (mFirstScroll) {
                mFirstScroll = false;
            }
        }

        if (mPrevScrollY < mScrollY) {
            mScrollState = ScrollState.UP;
        } else if (mScrollY < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        } else {
            mScrollState = ScrollState.STOP;
        }
        mPrevScrollY = mScrollY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Gestures are only marked while callbacks are set.
        if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Whether or not the view intercepts, the first touch comes here.
            mFirstScroll = mDragging = true;
            mCallbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIntercepted = false;
                    mDragging = false;
                    mPrevMoveEvent = null;
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mPrevMoveEvent == null) {
                        mPrevMoveEvent = ev;
                    }
                    // Positive when the finger moves down. On the first move of a gesture the
                    // event is compared with itself, so the difference is 0.
                    float diffY = ev.getY() - mPrevMoveEvent.getY();
                    // A copy is kept, so the next move is measured from this one.
                    mPrevMoveEvent = MotionEvent.obtainNoHistory(ev);
                    // True when the drag would bring the offset to zero or below: an offset of 10
                    // and a diffY of 15 give -5.
                    if (getCurrentScrollY() - diffY <= 0) {
                        // Can't scroll up any more: let the interception view group take the gesture.
                        if (mIntercepted) {
                            // ACTION_DOWN was already handed to the parent.
                            return false;
                        }
                        // Falls back to the direct parent when no interception view group was set.
                        final ViewGroup parent = mTouchInterceptionViewGroup == null ? (ViewGroup) getParent() : mTouchInterceptionViewGroup;

                        // The event in the parent's coordinates.
                        float offsetX = 0;
                        float offsetY = 0;
                        // Summing each view's position minus its scroll, up to the parent,
                        // converts this view's coordinates into the parent's.
                        for (View v = this; v != null && v != parent; v = (View) v.getParent()) {
                            offsetX += v.getLeft() - v.getScrollX();
                            offsetY += v.getTop() - v.getScrollY();
                        }
                        final MotionEvent event = MotionEvent.obtainNoHistory(ev);
                        event.offsetLocation(offsetX, offsetY);

                        // If the parent intercepts, the copied event is sent to it again as
                        // ACTION_DOWN, so it starts a gesture of its own.
                        if (parent.onInterceptTouchEvent(event)) {
                            mIntercepted = true;
                            // Start the gesture over in the parent, after this event has been handled.
                            event.setAction(MotionEvent.ACTION_DOWN);
                            // Posting runs the dispatch after the current event has finished,
                            // rather than inside it.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    parent.dispatchTouchEvent(event);
                                }
                            });
                            return false;
                        }
                        // The parent declined, so the list handles the move itself.
                        return super.onTouchEvent(ev);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    @Override
    public void scrollVerticallyTo(int y) {
        // Turns the target into a relative distance: an offset of 300 and a target of 100 give
        // scrollBy(0, -200).
        scrollBy(0, y - getCurrentScrollY());
    }

    /**
     * Scrolls so that the item at the position is at the top of the list.
     */
    public void scrollVerticallyToPosition(int position) {
        LayoutManager lm = getLayoutManager();
        // LinearLayoutManager can put the item at offset 0, at the very top. Other layout managers
        // only bring it into view.
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    @Override
    public int getCurrentScrollY() {
        return mScrollY;
    }

    /**
     * @return the largest scroll Y, as estimated by the layout manager
     */
    @Override
    public int getEndYPos() {
        // Range minus extent, never below 0.
        return Math.max(0, computeVerticalScrollRange() - computeVerticalScrollExtent());
    }

    @Override
    public void scroll(int l, int t) {
        // Only the vertical offset is tracked, so the horizontal distance uses the RecyclerView's
        // own offset.
        scrollBy(l - computeHorizontalScrollOffset(), t - getCurrentScrollY());
    }
}
