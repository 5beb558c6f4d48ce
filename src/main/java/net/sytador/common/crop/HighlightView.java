/*
 * Keeps one crop rectangle in bitmap coordinates and maps it, through a copy of the view's
 * bitmap-to-view matrix, to a rounded view rectangle used for drawing and hit tests. getHit
 * classifies a touch as edges or MOVE. handleMotion converts a finger delta from view pixels to
 * bitmap units and calls moveBy or growBy. Both clamp the rectangle inside the image (growBy also
 * enforces a minimum on-screen size), then redraw the owning view. setup must run before drawing,
 * hit tests or motion, since those read the matrix and rectangles it sets.
 */
package net.sytador.common.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The crop rectangle drawn over a CropImageView: dims the image outside it, can be moved (touch inside)
 * and resized (touch an edge). The rectangle is kept in bitmap coordinates.
 */
public class HighlightView {
    /**
     * These are bit flags, so edges combine: getHit starts from GROW_NONE and ORs in edges, so
     * near the top-left corner it returns 1|2|8 = 11.
     */
    public static final int GROW_NONE = (1 << 0);
    public static final int GROW_LEFT_EDGE = (1 << 1);
    public static final int GROW_RIGHT_EDGE = (1 << 2);
    public static final int GROW_TOP_EDGE = (1 << 3);
    public static final int GROW_BOTTOM_EDGE = (1 << 4);
    public static final int MOVE = (1 << 5);

    /**
     * These sizes are in dp and are multiplied by density; at density 2 the hit tolerance is 40
     * px.
     */
    private static final float HANDLE_RADIUS_DP = 8f;
    private static final float OUTLINE_DP = 2f;
    private static final float HIT_AREA_DP = 20f;
    private static final float MIN_CROP_SIZE_DP = 30f;

    private final CropImageView mContext;

    // bitmap coordinates
    private RectF mCropRect;
    /**
     * The image bounds, used as the clamp for every move and resize.
     */
    private RectF mImageRect;
    // view coordinates
    private Rect mDrawRect;
    /**
     * Package-private, so CropImageView can overwrite it after each layout.
     */
    Matrix mMatrix;

    private boolean mIsFocused;
    private boolean mMaintainAspectRatio = false;
    /**
     * The width/height ratio at setup; a 400x300 crop gives about 1.333.
     */
    private float mInitialAspectRatio;
    // bitmap -> view scale, to keep the minimum crop size in screen units
    private float mBitmapScale = 1f;
    private final float mDensity;

    private final Paint mOutsidePaint = new Paint();
    private final Paint mOutlinePaint = new Paint();
    private final Paint mHandlePaint = new Paint();

    public HighlightView(CropImageView ctx) {
        mContext = ctx;
        mDensity = ctx.getResources().getDisplayMetrics().density;
    }

    /**
     * @param m                   bitmap -> view matrix
     * @param imageRect           the whole bitmap (bitmap coordinates)
     * @param cropRect            the first crop rectangle (bitmap coordinates)
     * @param maintainAspectRatio keep the width/height ratio of cropRect while resizing
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        mMatrix = new Matrix(m);

        // cropRect is kept by reference, so later moves and resizes also change the caller's
        // RectF; it needs a non-zero height for the ratio below.
        mCropRect = cropRect;
        mImageRect = new RectF(imageRect);
        mMaintainAspectRatio = maintainAspectRatio;
        mInitialAspectRatio = mCropRect.width() / mCropRect.height();
        mDrawRect = computeLayout();

        // An alpha of 125 out of 255 dims the image outside the crop by about half.
        mOutsidePaint.setARGB(125, 50, 50, 50);
        mOutlinePaint.setStrokeWidth(OUTLINE_DP * mDensity);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setAntiAlias(true);
        mHandlePaint.setColor(Color.WHITE);
        mHandlePaint.setStyle(Paint.Style.FILL);
        mHandlePaint.setAntiAlias(true);
    }

    public boolean hasFocus() {
        return mIsFocused;
    }

    public void setFocus(boolean f) {
        mIsFocused = f;
    }

    public void setBitmapScale(float bitmapScale) {
        // A scale that is zero or negative is ignored, so the divisor in growBy stays positive
        // (initially 1).
        if (bitmapScale > 0) {
            mBitmapScale = bitmapScale;
        }
    }

    protected void draw(Canvas canvas) {
        if (mDrawRect == null) {
            return;
        }

        Paint outsidePaint = mOutsidePaint;
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Full-width bands above and below, then side strips limited to top..bottom, so no area is
        // painted twice.
        canvas.drawRect(0, 0, width, mDrawRect.top, outsidePaint);
        canvas.drawRect(0, mDrawRect.bottom, width, height, outsidePaint);
        canvas.drawRect(0, mDrawRect.top, mDrawRect.left, mDrawRect.bottom, outsidePaint);
        canvas.drawRect(mDrawRect.right, mDrawRect.top, width, mDrawRect.bottom, outsidePaint);

        // Unfocused rectangles get a black outline only; focused ones get a white outline and the
        // four handles.
        if (!hasFocus()) {
            mOutlinePaint.setColor(Color.BLACK);
            canvas.drawRect(mDrawRect, mOutlinePaint);
        } else {
            mOutlinePaint.setColor(Color.WHITE);
            canvas.drawRect(mDrawRect, mOutlinePaint);
            drawHandles(canvas);
        }
    }

    private void drawHandles(Canvas canvas) {
        float radius = HANDLE_RADIUS_DP * mDensity;
        // The handles sit at the midpoints of the four sides.
        float xMiddle = mDrawRect.left + (mDrawRect.width() / 2f);
        float yMiddle = mDrawRect.top + (mDrawRect.height() / 2f);

        canvas.drawCircle(mDrawRect.left, yMiddle, radius, mHandlePaint);
        canvas.drawCircle(xMiddle, mDrawRect.top, radius, mHandlePaint);
        canvas.drawCircle(mDrawRect.right, yMiddle, radius, mHandlePaint);
        canvas.drawCircle(xMiddle, mDrawRect.bottom, radius, mHandlePaint);
    }

    /**
     * @return which edges (GROW_*) or MOVE the view point (x, y) touches
     */
    public int getHit(float x, float y) {
        Rect r = computeLayout();
        final float hysteresis = HIT_AREA_DP * mDensity;
        int retval = GROW_NONE;

        // the point lies between the top and the bottom edge / between the left and the right edge (with tolerance)
        boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
        boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);

        // With r = (100,100,300,200) at density 1 (tolerance 20), the point (110,150) is within 10
        // of left and inside 80..220 vertically, so the result is 1|2 = 3. The point (200,150)
        // matches no edge but lies inside, so it gives MOVE. The point (400,150) gives GROW_NONE.
        if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - x) < hysteresis) && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - y) < hysteresis) && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - y) < hysteresis) && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }

        // MOVE replaces the whole value and is chosen only when no edge matched, so a touch inside
        // but near an edge resizes instead of moving.
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /**
     * Moves or resizes the rectangle by a finger move of (dx, dy) view pixels.
     */
    void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        // A zero-size view rectangle would make the view-to-bitmap ratios below divide by zero.
        if (r.width() == 0 || r.height() == 0) {
            return;
        }

        if (edge == MOVE) {
            // The ratio turns view pixels into bitmap pixels: a crop 400 bitmap px wide shown 200
            // px wide turns a 10 px drag into 20.
            moveBy(dx * (mCropRect.width() / r.width()), dy * (mCropRect.height() / r.height()));
        } else {
            // A top- or bottom-only grab drops horizontal motion, and a side-only grab drops
            // vertical motion.
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }
            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }

            float xDelta = dx * (mCropRect.width() / r.width());
            float yDelta = dy * (mCropRect.height() / r.height());
            // growBy widens both sides symmetrically, so the left and top edges flip the sign.
            // Dragging the left edge 10 px left at ratio 1 gives growBy(10), which widens the
            // rectangle by 20.
            growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta, (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * yDelta);
        }
    }

    void moveBy(float dx, float dy) {
        mCropRect.offset(dx, dy);

        // keep it inside the image
        mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left), Math.max(0, mImageRect.top - mCropRect.top));
        // Moves are clamped, not rejected: with the image spanning 0..1000 and the crop's right at
        // 1050, the rectangle shifts by -50.
        mCropRect.offset(Math.min(0, mImageRect.right - mCropRect.right), Math.min(0, mImageRect.bottom - mCropRect.bottom));

        mDrawRect = computeLayout();
        mContext.invalidate();
    }

    void growBy(float dx, float dy) {
        // When both deltas are set, dx wins and dy follows from the ratio; at ratio 2, dx 10 gives
        // dy 5.
        if (mMaintainAspectRatio) {
            if (dx != 0) {
                dy = dx / mInitialAspectRatio;
            } else if (dy != 0) {
                dx = dy * mInitialAspectRatio;
            }
        }

        // grow at most to the image's size
        RectF r = new RectF(mCropRect);
        // Symmetric growth adds 2*dx, so dx is cut to fill the image exactly: image 1000, crop
        // 900, dx 80 becomes 50.
        if (dx > 0F && r.width() + 2 * dx > mImageRect.width()) {
            dx = (mImageRect.width() - r.width()) / 2F;
            if (mMaintainAspectRatio) {
                dy = dx / mInitialAspectRatio;
            }
        }
        if (dy > 0F && r.height() + 2 * dy > mImageRect.height()) {
            dy = (mImageRect.height() - r.height()) / 2F;
            if (mMaintainAspectRatio) {
                dx = dy * mInitialAspectRatio;
            }
        }

        // A negative inset pushes each side outward by dx and dy.
        r.inset(-dx, -dy);

        // no smaller than MIN_CROP_SIZE_DP on the screen
        final float widthCap = Math.min(MIN_CROP_SIZE_DP * mDensity / mBitmapScale, mImageRect.width());
        if (r.width() < widthCap) {
            r.inset(-(widthCap - r.width()) / 2F, 0F);
        }
        // Under a fixed ratio the minimum height follows the minimum width; otherwise both
        // minimums are equal.
        float heightCap = mMaintainAspectRatio ? (widthCap / mInitialAspectRatio) : widthCap;
        heightCap = Math.min(heightCap, mImageRect.height());
        if (r.height() < heightCap) {
            r.inset(0F, -(heightCap - r.height()) / 2F);
        }

        // put the rectangle back inside the image
        if (r.left < mImageRect.left) {
            // Only shifts, never shrinks, because the size was already capped to the image.
            r.offset(mImageRect.left - r.left, 0F);
        } else if (r.right > mImageRect.right) {
            r.offset(-(r.right - mImageRect.right), 0F);
        }
        if (r.top < mImageRect.top) {
            r.offset(0F, mImageRect.top - r.top);
        } else if (r.bottom > mImageRect.bottom) {
            r.offset(0F, -(r.bottom - mImageRect.bottom));
        }

        // Writes into the shared RectF, so the caller sees the new crop as well.
        mCropRect.set(r);
        mDrawRect = computeLayout();
        mContext.invalidate();
    }

    /**
     * @return the crop rectangle in bitmap coordinates
     */
    public Rect getCropRect() {
        // The casts truncate, so 10.9 becomes 10.
        return new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);
    }

    // crop rectangle in view coordinates
    private Rect computeLayout() {
        // Works on a copy, so mapRect leaves mCropRect in bitmap coordinates.
        RectF r = new RectF(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.bottom);
        mMatrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * Recomputes the drawn rectangle after the matrix changed.
     */
    public void invalidate() {
        // Only refreshes the cached rectangle; redrawing is left to the owning view.
        mDrawRect = computeLayout();
    }
}
