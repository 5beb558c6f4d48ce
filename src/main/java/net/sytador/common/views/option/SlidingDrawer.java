/*
 * Stacks a handle (child 0) and a content view (child 1) vertically and slides both together
 * between a closed position, where only the handle shows at the bottom, and an opened position,
 * where the handle sits on top of the whole content. mCurrentTop holds the handle's top: onLayout
 * places both children from it, while drags and animations shift them in place through moveHandle,
 * which clamps it between the opened and closed tops. A gesture starts only on the handle; a tap
 * toggles, a fling picks its direction by speed, and a slow drag settles on the nearer end. The
 * listener hears only real flips of mExpanded, either when an animation ends without being
 * cancelled or at once when the drawer cannot animate.
 */
package net.sytador.common.views.option;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Drawer that slides up from the bottom of its own area.
 * <Pre>
 * - child 0 : handle, always visible (at the bottom when closed)
 * - child 1 : content, shown under the handle when opened
 * Opened, the handle sits just above the content (content height, at most the drawer height).
 * A tap on the handle opens/closes the drawer, dragging it moves the drawer.
 * </Pre>
 */
public class SlidingDrawer extends ViewGroup {
    /**
     * Length in milliseconds of every open or close animation.
     */
    private static final int ANIMATION_DURATION = 250;
    /**
     * A finger speed above this counts as a fling; init converts it to pixels per second, e.g. 800
     * at density 2.
     */
    private static final int MIN_FLING_VELOCITY_DP = 400;

    private OnDrawerStateListener mOnDrawerStateListener;
    private ValueAnimator mAnimator;
    private VelocityTracker mVelocityTracker;

    /**
     * The settled state; it changes only through setExpanded, never while the handle is still
     * moving.
     */
    private boolean mExpanded = false;
    private boolean mTracking = false;
    private boolean mAnimating = false;
    /**
     * Set once a drag passes the touch slop; it tells a tap, which toggles, from a drag, which
     * follows the finger.
     */
    private boolean mMoved = false;
    private int mCurrentTop = 0;
    /**
     * Handle top at touch-down; during a drag the finger's distance from mTouchDownY is added to
     * it.
     */
    private int mTouchDownTop;
    private float mTouchDownY;
    private int mTouchSlop;
    private int mMinFlingVelocity;

    public SlidingDrawer(Context context) {
        super(context);
        init();
    }

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mMinFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * getResources().getDisplayMetrics().density);
    }

    public void setOnDrawerStateListener(OnDrawerStateListener onDrawerStateListener) {
        mOnDrawerStateListener = onDrawerStateListener;
    }

    public boolean isOpened() {
        return mExpanded;
    }

    /**
     * @return the current top of the handle in this view
     */
    public int getCurrentTop() {
        return mCurrentTop;
    }

    public void openDrawer() {
        // Returns early only when already open and at rest; during a running animation, even a
        // closing one, the call restarts the move toward the opened top.
        if (mExpanded && !mAnimating) {
            return;
        }
        moveDrawer(true);
    }

    public void closeDrawer() {
        if (!mExpanded && !mAnimating) {
            return;
        }
        moveDrawer(false);
    }

    private void moveDrawer(boolean open) {
        // Without both children, a height or visibility, the tops would be computed from nothing,
        // so the flag is set at once and onLayout places the handle from it; a cancelled animator
        // also clears mAnimating through onAnimationEnd.
        if (getChildCount() < 2 || getHeight() == 0 || getVisibility() != VISIBLE) {
            // not laid out: no animation, the next layout puts the handle in place
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            setExpanded(open);
            requestLayout();
        } else {
            animateTo(open);
        }
    }

    private void setExpanded(boolean expanded) {
        // The listener is told only when the state flips, so a repeated open or close notifies
        // once.
        boolean changed = mExpanded != expanded;
        mExpanded = expanded;

        if (changed && mOnDrawerStateListener != null) {
            if (expanded) {
                mOnDrawerStateListener.onDrawerOpened();
            } else {
                mOnDrawerStateListener.onDrawerClosed();
            }
        }
    }

    private void animateTo(final boolean open) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }

        // Set before the animator starts so that an onLayout during the animation keeps
        // mCurrentTop instead of snapping it to an end.
        mAnimating = true;
        // Starts from the handle's present top, so a move interrupted by a drag or another
        // animation continues from where the handle is.
        mAnimator = ValueAnimator.ofInt(mCurrentTop, open ? getOpenedTop() : getClosedTop());
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveHandle((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after a cancel too; this flag keeps a superseded
            // animation from changing mExpanded.
            private boolean isCanceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                isCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
                if (!isCanceled) {
                    setExpanded(open);
                    // The layout pass puts the handle exactly on the settled top for the new
                    // state.
                    requestLayout();
                }
            }
        });
        mAnimator.start();
    }

    private int getOpenedTop() {
        if (getChildCount() < 2) {
            return 0;
        }
        // Example: height 1000, handle 60, content 400 gives 540; content taller than 940 gives 0,
        // pinning the handle to the top and cutting the content at the bottom.
        return Math.max(0, getHeight() - getChildAt(0).getMeasuredHeight() - getChildAt(1).getMeasuredHeight());
    }

    private int getClosedTop() {
        if (getChildCount() < 2) {
            return 0;
        }
        // Example: height 1000 and handle 60 give 940, so only the handle shows.
        return getHeight() - getChildAt(0).getMeasuredHeight();
    }

    private void moveHandle(int top) {
        // Clamps to the open..closed range, then shifts both children by the difference instead of
        // relaying them out; a zero offset skips the redraw.
        top = Math.max(getOpenedTop(), Math.min(getClosedTop(), top));
        int offset = top - mCurrentTop;
        if (offset != 0) {
            getChildAt(0).offsetTopAndBottom(offset);
            getChildAt(1).offsetTopAndBottom(offset);
            mCurrentTop = top;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (getChildCount() < 2) {
            setMeasuredDimension(widthSize, heightMode == MeasureSpec.UNSPECIFIED ? 0 : heightSize);
            return;
        }

        View handle = getChildAt(0);
        View content = getChildAt(1);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);

        handle.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, handle.getLayoutParams().height));
        int handleHeight = handle.getMeasuredHeight();

        // The content gets what is left under the handle, in the parent's mode: AT_MOST 1000 with
        // a 60 handle gives AT_MOST 940.
        int contentSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - handleHeight), heightMode);
        content.measure(childWidthSpec, getChildMeasureSpec(contentSpec, 0, content.getLayoutParams().height));

        // With no height limit the drawer is exactly handle plus content, so its opened top is 0.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = handleHeight + content.getMeasuredHeight();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 2) {
            return;
        }

        View handle = getChildAt(0);
        View content = getChildAt(1);
        int width = r - l;
        int height = b - t;
        int handleHeight = handle.getMeasuredHeight();

        // While a finger or animation drives the handle, a relayout (for example after the content
        // changes size) only clamps the current top to the new range rather than jumping to an
        // end.
        if (mTracking || mAnimating) {
            int openedTop = Math.max(0, height - handleHeight - content.getMeasuredHeight());
            mCurrentTop = Math.max(openedTop, Math.min(height - handleHeight, mCurrentTop));
        } else if (mExpanded) {
            mCurrentTop = Math.max(0, height - handleHeight - content.getMeasuredHeight());
        } else {
            mCurrentTop = height - handleHeight;
        }

        handle.layout(0, mCurrentTop, width, mCurrentTop + handleHeight);
        // When closed the content lies below this view's bottom edge, outside its bounds.
        content.layout(0, mCurrentTop + handleHeight, width, mCurrentTop + handleHeight + content.getMeasuredHeight());
    }

    private boolean isOnHandle(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        View handle = getChildAt(0);
        // Reads the handle's live bounds, which the offsets in moveHandle keep current during
        // drags and animations.
        return ev.getY() >= handle.getTop() && ev.getY() < handle.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down on the handle is taken from the children, so the content keeps its own
        // scrolling; the rest of that gesture then comes to onTouchEvent.
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnHandle(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnHandle(ev)) {
                    return false;
                }
                // The finger takes over from wherever the handle is; the cancelled animation
                // leaves mExpanded as it was.
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mTracking = true;
                mMoved = false;
                mTouchDownY = ev.getY();
                mTouchDownTop = mCurrentTop;
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                return true;

            case MotionEvent.ACTION_MOVE:
                if (!mTracking) {
                    return false;
                }
                mVelocityTracker.addMovement(ev);
                float distance = ev.getY() - mTouchDownY;
                // Small jitter within the slop keeps the gesture a tap and does not move the
                // handle.
                if (!mMoved && Math.abs(distance) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved) {
                    moveHandle(mTouchDownTop + (int) distance);
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mTracking) {
                    return false;
                }
                mVelocityTracker.addMovement(ev);
                // Velocity in pixels per second; negative means the finger moved up.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTracking = false;

                boolean open;
                // A cancel returns to the state before the gesture; a tap toggles; a fling opens
                // when upward, e.g. -900 px/s at density 2; otherwise the nearer end wins: opened
                // 540 and closed 940 give midpoint 740, so a top of 700 opens.
                if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    open = mExpanded;
                } else if (!mMoved) {
                    open = !mExpanded;
                } else if (Math.abs(velocity) > mMinFlingVelocity) {
                    open = velocity < 0;
                } else {
                    open = mCurrentTop < (getOpenedTop() + getClosedTop()) / 2;
                }
                // Runs even when the handle is already at the target; onAnimationEnd then notifies
                // only if the state flipped.
                animateTo(open);
                return true;
        }
        return false;
    }

    /**
     * Called from setExpanded, on the thread that opened or closed the drawer.
     */
    public interface OnDrawerStateListener {
        void onDrawerOpened();

        void onDrawerClosed();
    }
}
