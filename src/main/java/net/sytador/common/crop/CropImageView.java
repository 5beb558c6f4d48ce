/*
 * Draws each HighlightView over the image and routes touches to them. On ACTION_DOWN it takes the
 * first rectangle whose getHit reports an edge or MOVE, and records that edge and the touch point.
 * Each one-finger ACTION_MOVE passes the distance since the last point to that rectangle's
 * handleMotion. Up or cancel releases the rectangle and recenters the image. After each layout,
 * every rectangle gets the new bitmap-to-view matrix and scale.
 */
package net.sytador.common.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Image of the crop screen with its crop rectangles (HighlightView): a touch inside a rectangle moves it,
 * a touch on its edge resizes it.
 */
public class CropImageView extends ImageViewTouchBase {
    /**
     * List order is both the draw order and the hit-test priority.
     */
    public ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();

    private HighlightView mMotionHighlightView;
    /**
     * The value getHit returned: GROW_* bits or MOVE.
     */
    private int mMotionEdge;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mBitmapDisplayed != null) {
            for (HighlightView hv : highlightViews) {
                // super.onLayout has just recomputed the base matrix, so each rectangle copies it
                // to stay aligned with the image, and takes the new scale for its minimum size.
                hv.mMatrix.set(getUnrotatedMatrix());
                hv.setBitmapScale(getBitmapScale());
                hv.invalidate();
            }
        }
    }

    public void add(HighlightView hv) {
        highlightViews.add(hv);
        invalidate();
    }

    /**
     * @return how many view pixels one bitmap pixel takes
     */
    public float getBitmapScale() {
        // The base matrix scales both axes equally, so the X scale is enough; a 1000-pixel bitmap
        // fitted into a 500-pixel view gives 0.5.
        return getValue(getImageViewMatrix(), Matrix.MSCALE_X);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (HighlightView hv : highlightViews) {
                    int edge = hv.getHit(event.getX(), event.getY());
                    if (edge != HighlightView.GROW_NONE) {
                        mMotionEdge = edge;
                        mMotionHighlightView = hv;
                        mLastX = event.getX();
                        mLastY = event.getY();
                        // This break only leaves the loop, so the first rectangle hit wins and
                        // later ones are not tested.
                        break;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Extra fingers are ignored; the deltas are measured from the previous event, so
                // the rectangle follows the finger step by step.
                if (mMotionHighlightView != null && event.getPointerCount() == 1) {
                    mMotionHighlightView.handleMotion(mMotionEdge, event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the rectangle makes any MOVE before the next DOWN do nothing.
                mMotionHighlightView = null;
                center();
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangles are drawn after the bitmap, so they appear on top of it.
        for (HighlightView hv : highlightViews) {
            hv.draw(canvas);
        }
    }
}
