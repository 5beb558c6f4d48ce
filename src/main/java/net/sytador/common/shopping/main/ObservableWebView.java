/*
 * A WebView that keeps its own vertical scroll offset and passes scroll and touch events to the
 * callbacks object given to setScrollViewCallbacks. A down event seen in onInterceptTouchEvent
 * marks the start of a drag and a first scroll. onScrollChanged then reports each new offset with
 * those flags and records the scroll direction. An up or cancel in onTouchEvent ends the drag and
 * reports the last direction. When the page is at its top and a move would pull it further down,
 * the move is offered to an interception view group. If that group accepts, a copied DOWN event is
 * posted to it so it takes over the gesture. Without callbacks, the touch handling is skipped and
 * only the offset and direction are kept.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * WebView that reports its vertical scroll position and the user's drags to
 * {@link ObservableScrollViewCallbacks} (web tabs of the main screen).
 */
public class ObservableWebView extends WebView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;

    private ScrollState mScrollState = ScrollState.STOP;
    private int mPrevScrollY;
    private int mScrollY;
    private boolean mFirstScroll;
    private boolean mDragging;
    private boolean mIntercepted;
    private MotionEvent mPrevMoveEvent;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The offset is cached here, so getCurrentScrollY returns the value from the last scroll
        // callback rather than asking the view.
        mScrollY = t;

        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
            // The flag is set again on every down event and cleared after the first report, so
            // only the first scroll of each gesture is reported as first.
            if (mFirstScroll) {
                mFirstScroll = false;
            }
        }

        // A growing offset is UP and a shrinking one is DOWN. An unchanged offset keeps the
        // previous state. For example, going from 100 to 140 gives UP.
        if (mPrevScrollY < t) {
            mScrollState = ScrollState.UP;
        } else if (t < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = t;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Every scroll report from here until up or cancel carries dragging true. Only the
            // next one carries firstScroll true.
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
                    // Resetting mIntercepted lets the next gesture be offered to the interception
                    // group again. Clearing mPrevMoveEvent makes the next gesture's first move
                    // start with a zero delta.
                    mIntercepted = false;
                    mDragging = false;
                    mPrevMoveEvent = null;
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // On the first move of a gesture the event is compared with itself, so diffY
                    // is 0.
                    if (mPrevMoveEvent == null) {
                        mPrevMoveEvent = ev;
                    }
                    // diffY is positive when the finger moves down. With scroll 10 and a 15 px
                    // downward move, 10 - 15 = -5 is at most 0, so the move would pull the page
                    // past its top.
                    float diffY = ev.getY() - mPrevMoveEvent.getY();
                    // A separate copy without history is stored, so the next move is measured
                    // against these coordinates.
                    mPrevMoveEvent = MotionEvent.obtainNoHistory(ev);
                    if (getCurrentScrollY() - diffY <= 0) {
                        // Can't scroll up any more: let the interception view group take the gesture.
                        if (mIntercepted) {
                            // Once the group has taken the gesture, later moves are refused here
                            // so this view does not scroll along with it.
                            return false;
                        }
                        final ViewGroup parent = mTouchInterceptionViewGroup == null ? (ViewGroup) getParent() : mTouchInterceptionViewGroup;

                        float offsetX = 0;
                        float offsetY = 0;
                        // Adds each view's position minus its scroll, from this view up to but not
                        // including parent, to move the event into parent's coordinates. For
                        // example, this view at top 50 inside a child at top 100 of parent gives
                        // offsetY 150.
                        for (View v = this; v != null && v != parent; v = (View) v.getParent()) {
                            offsetX += v.getLeft() - v.getScrollX();
                            offsetY += v.getTop() - v.getScrollY();
                        }
                        final MotionEvent event = MotionEvent.obtainNoHistory(ev);
                        event.offsetLocation(offsetX, offsetY);

                        // The parent decides from the translated event whether it wants the
                        // gesture.
                        if (parent.onInterceptTouchEvent(event)) {
                            mIntercepted = true;
                            // The copy is turned into a DOWN and dispatched later through post, so
                            // the parent starts a fresh gesture at this point.
                            event.setAction(MotionEvent.ACTION_DOWN);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    parent.dispatchTouchEvent(event);
                                }
                            });
                            // Returning false leaves this move unconsumed by the web view.
                            return false;
                        }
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
        scrollTo(0, y);
    }

    @Override
    public int getCurrentScrollY() {
        return mScrollY;
    }

    /**
     * @return the largest scroll Y of the loaded page
     */
    @Override
    public int getEndYPos() {
        // Range minus extent is the largest reachable offset. It is clamped at 0 when the content
        // is shorter than the view, for example range 800 with extent 1000 gives 0.
        return Math.max(0, computeVerticalScrollRange() - computeVerticalScrollExtent());
    }

    @Override
    public void scroll(int l, int t) {
        scrollTo(l, t);
    }
}
