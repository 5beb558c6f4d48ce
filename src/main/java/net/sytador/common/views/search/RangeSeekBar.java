/*
 * Draws a line with two round thumbs whose values map linearly from the adapter's min to max
 * across the width inside the padding, inset one thumb radius at each end. A touch down picks the
 * thumb within twice the radius, the nearer one if both; moves turn x back into a value, snap it
 * to an allowed value and stop the dragged thumb at the other one, so min never passes max. The
 * listener hears the values on every release, and on each changed move when notifying while
 * dragging is on; pressing a thumb first clears the request handler's pending messages. setAdapter
 * must come before the value setters, which read the adapter.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import net.sytador.common.utils.AppUtils;

/**
 * Seek bar with two thumbs selecting a range of values. The values come from a {@link RangeAdapter}: the
 * integers from its min to its max value, or only its steps when it has range steps; the thumbs snap to them.
 */
public class RangeSeekBar extends View {

    /**
     * Values of the bar.
     */
    public interface RangeAdapter {
        int getMinRangeValue();

        int getMaxRangeValue();

        boolean hasRangeSteps();

        /**
         * With steps, snapValue always reads step 0, so the count must be at least one; steps are
         * read by index from 0 to count - 1.
         */
        int getRangeStepsCount();

        int getRangeStep(int stepIndex);
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue);
    }

    private enum Thumb {
        MIN, MAX
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mLineColor = Color.parseColor("#d2d2d2");
    private final int mRangeColor = Color.parseColor("#ff3f47");
    /**
     * 10dp; sets the thumb size and how far the line ends are inset, so a thumb at an extreme
     * value still fits inside the padding.
     */
    private final float mThumbRadius;
    /**
     * 3dp thickness of the line, also the base of the thumb's stroke width.
     */
    private final float mLineHeight;

    private RangeAdapter mAdapter;
    private OnRangeSeekBarChangeListener mListener;
    private Handler mRequestHandler;
    private boolean mNotifyWhileDragging = false;

    private int mSelectedMinValue;
    private int mSelectedMaxValue;
    /**
     * Null while no thumb is held; MOVE and UP then change nothing.
     */
    private Thumb mPressedThumb = null;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = AppUtils.dipToPx(context, 10);
        mLineHeight = AppUtils.dipToPx(context, 3);
    }

    public void setAdapter(RangeAdapter adapter) {
        mAdapter = adapter;
        // A new adapter resets the selection to its full range.
        mSelectedMinValue = adapter.getMinRangeValue();
        mSelectedMaxValue = adapter.getMaxRangeValue();
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * @param handler handler of the delayed requests made from the listener: they are cancelled when a thumb is touched again
     */
    public void setRequestHandler(Handler handler) {
        mRequestHandler = handler;
    }

    /**
     * @param flag true: the listener hears every change while dragging; false: only when the thumb is released
     */
    public void setNotifyWhileDragging(boolean flag) {
        mNotifyWhileDragging = flag;
    }

    public int getSelectedMinValue() {
        return mSelectedMinValue;
    }

    public int getSelectedMaxValue() {
        return mSelectedMaxValue;
    }

    /**
     * Sets the min thumb; the max thumb moves along when it is below the new value.
     */
    public void setSelectedMinValue(int value) {
        // Example: range 0..100, max selected 30, setting min to 50 gives min 50 and max 50.
        mSelectedMinValue = snapValue(value);
        mSelectedMaxValue = Math.max(mSelectedMinValue, mSelectedMaxValue);
        invalidate();
    }

    /**
     * Sets the max thumb; the min thumb moves along when it is above the new value.
     */
    public void setSelectedMaxValue(int value) {
        mSelectedMaxValue = snapValue(value);
        // Example: min selected 60, setting max to 40 gives max 40 and min 40.
        mSelectedMinValue = Math.min(mSelectedMinValue, mSelectedMaxValue);
        invalidate();
    }

    /**
     * @return the allowed value nearest to value
     */
    private int snapValue(float value) {
        int min = mAdapter.getMinRangeValue();
        int max = mAdapter.getMaxRangeValue();
        if (!mAdapter.hasRangeSteps()) {
            // Without steps the value is rounded and clamped: 12.6 gives 13, -5 gives the min.
            return Math.max(min, Math.min(max, Math.round(value)));
        }

        // Linear scan; the strict comparison keeps the earlier step on a tie, e.g. steps 0, 10, 20
        // and value 15 give 10.
        int nearest = mAdapter.getRangeStep(0);
        for (int i = 1; i < mAdapter.getRangeStepsCount(); i++) {
            int step = mAdapter.getRangeStep(i);
            if (Math.abs(step - value) < Math.abs(nearest - value)) {
                nearest = step;
            }
        }
        return nearest;
    }

    private float valueToScreen(int value) {
        int min = mAdapter.getMinRangeValue();
        int max = mAdapter.getMaxRangeValue();
        // Equal min and max would divide by zero, so every value maps to the left end.
        float ratio = max == min ? 0f : (float) (value - min) / (max - min);
        float left = getPaddingLeft() + mThumbRadius;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius;
        // Example: width 300, no padding, radius 20 gives left 20 and track 260; value 25 in
        // 0..100 maps to 20 + 0.25 * 260 = 85.
        return left + ratio * width;
    }

    private float screenToValue(float x) {
        int min = mAdapter.getMinRangeValue();
        int max = mAdapter.getMaxRangeValue();
        float left = getPaddingLeft() + mThumbRadius;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius;
        // Before layout the track has no width, so any x reads as the min.
        if (width <= 0) {
            return min;
        }
        // Clamped so a drag past either end reads as min or max.
        float ratio = Math.max(0f, Math.min(1f, (x - left) / width));
        return min + ratio * (max - min);
    }

    /**
     * @return the thumb under x (the nearer one when both are), or null
     */
    private Thumb evalPressedThumb(float x) {
        // Distances in pixels from each thumb's center; a touch counts only within twice the
        // radius.
        float minDistance = Math.abs(x - valueToScreen(mSelectedMinValue));
        float maxDistance = Math.abs(x - valueToScreen(mSelectedMaxValue));
        float touchRange = mThumbRadius * 2;
        if (minDistance > touchRange && maxDistance > touchRange) {
            return null;
        }
        if (minDistance == maxDistance) {
            // thumbs on top of each other: the one that can move that way
            return x < valueToScreen(mSelectedMinValue) ? Thumb.MIN : Thumb.MAX;
        }
        return minDistance < maxDistance ? Thumb.MIN : Thumb.MAX;
    }

    private boolean trackTouchEvent(MotionEvent event) {
        // Returns whether either value changed, so MOVE redraws and notifies only on a real
        // change.
        int value = snapValue(screenToValue(event.getX()));
        int oldMin = mSelectedMinValue;
        int oldMax = mSelectedMaxValue;
        if (mPressedThumb == Thumb.MIN) {
            // The dragged thumb stops at the other one instead of crossing it.
            mSelectedMinValue = Math.min(value, mSelectedMaxValue);
        } else if (mPressedThumb == Thumb.MAX) {
            mSelectedMaxValue = Math.max(value, mSelectedMinValue);
        }
        return oldMin != mSelectedMinValue || oldMax != mSelectedMaxValue;
    }

    private void notifyValues() {
        if (mListener != null) {
            mListener.onRangeSeekBarValuesChanged(this, mSelectedMinValue, mSelectedMaxValue);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            return false;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPressedThumb = evalPressedThumb(event.getX());
                if (mPressedThumb == null) {
                    // A touch away from both thumbs gets the default View handling, and with no
                    // thumb pressed the later events change nothing.
                    return super.onTouchEvent(event);
                }
                if (mRequestHandler != null) {
                    // Drops every pending message and callback of that handler, as its setter's
                    // contract says.
                    mRequestHandler.removeCallbacksAndMessages(null);
                }
                setPressed(true);
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the horizontal drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPressedThumb != null && trackTouchEvent(event)) {
                    invalidate();
                    if (mNotifyWhileDragging) {
                        notifyValues();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPressedThumb != null) {
                    // The release position is applied and the listener is told even if the values
                    // did not change.
                    trackTouchEvent(event);
                    mPressedThumb = null;
                    setPressed(false);
                    invalidate();
                    notifyValues();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel drops the press without notifying; values already moved during the drag
                // stay.
                mPressedThumb = null;
                setPressed(false);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Tall enough for a thumb plus padding, adjusted by resolveSize to the parent's spec; the
        // width is taken from the spec as given.
        int height = (int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null) {
            return;
        }

        // Vertical center of the area inside the padding, shared by the line and both thumbs.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToScreen(mSelectedMinValue);
        float maxX = valueToScreen(mSelectedMaxValue);

        // the whole line, then the selected range over it
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mLineColor);
        // The grey line spans the full track, then the red range is painted over it between the
        // thumbs.
        canvas.drawRect(getPaddingLeft() + mThumbRadius, centerY - mLineHeight / 2,
                getWidth() - getPaddingRight() - mThumbRadius, centerY + mLineHeight / 2, mPaint);
        mPaint.setColor(mRangeColor);
        canvas.drawRect(minX, centerY - mLineHeight / 2, maxX, centerY + mLineHeight / 2, mPaint);

        drawThumb(canvas, minX, centerY, mPressedThumb == Thumb.MIN);
        drawThumb(canvas, maxX, centerY, mPressedThumb == Thumb.MAX);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        // Stroke is two-thirds of the line height, e.g. a 6px line gives a 4px stroke; shrinking
        // the circle by it keeps the stroke inside the thumb radius.
        float strokeWidth = mLineHeight / 1.5f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(pressed ? Color.parseColor("#ffe5e6") : Color.WHITE);
        canvas.drawCircle(x, y, mThumbRadius - strokeWidth, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(mRangeColor);
        canvas.drawCircle(x, y, mThumbRadius - strokeWidth, mPaint);
    }
}
