package net.sytador.common.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the crop image view (after the Android camera app's crop screen): the bitmap is fitted into the view by
 * the base matrix, the supplementary matrix holds the user's translation/zoom.
 */
public abstract class ImageViewTouchBase extends ImageView {
    /**
     * Limits how much a small bitmap is enlarged. Example: a 100 px bitmap in a 1080 px view is
     * scaled 3×, to 300 px, not 10.8×.
     */
    private static final float MAX_BASE_SCALE = 3.0f;

    // bitmap -> fitted and centered in the view
    protected Matrix mBaseMatrix = new Matrix();
    // user's changes on top of the base matrix
    protected Matrix mSuppMatrix = new Matrix();
    /**
     * Reused and returned by getImageViewMatrix. Callers that keep the matrix must copy it, as
     * getUnrotatedMatrix does.
     */
    private final Matrix mDisplayMatrix = new Matrix();
    /**
     * Shared scratch buffer for getValue. It is overwritten on every call.
     */
    private final float[] mMatrixValues = new float[9];

    protected Bitmap mBitmapDisplayed;
    private Recycler mRecycler;
    private Runnable mOnLayoutRunnable;

    public ImageViewTouchBase(Context context) {
        super(context);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // MATRIX scale type, so the matrices below decide how the bitmap is drawn.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Receives the bitmaps this view does not show any more.
     */
    public interface Recycler {
        void recycle(Bitmap b);
    }

    public void setRecycler(Recycler recycler) {
        mRecycler = recycler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Cleared before running because the runnable calls setImageRotateBitmapResetBase, which
        // may store a new one if the width is still 0.
        Runnable r = mOnLayoutRunnable;
        if (r != null) {
            mOnLayoutRunnable = null;
            r.run();
        }
        // The base matrix is refitted on every layout so a new view size is honoured. The user's
        // supplementary matrix is kept.
        if (mBitmapDisplayed != null) {
            getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);

        // The old bitmap goes to the recycler only after the view has switched away from it, only
        // if it differs from the new one, and only if a recycler is set.
        Bitmap old = mBitmapDisplayed;
        mBitmapDisplayed = bitmap;
        if (old != null && old != bitmap && mRecycler != null) {
            mRecycler.recycle(old);
        }
    }

    /**
     * Removes the bitmap (handed to the Recycler) and resets the matrices.
     */
    public void clear() {
        setImageRotateBitmapResetBase(null, true);
    }

    /**
     * Shows the bitmap fitted into the view. Before the first layout this waits for it.
     *
     * @param resetSupp true to drop the user's zoom and translation
     */
    public void setImageRotateBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
        final int viewWidth = getWidth();

        // Before the first layout the width is 0 and no fit can be computed. The call is replayed
        // from onLayout, and only the latest pending call is kept.
        if (viewWidth <= 0) {
            mOnLayoutRunnable = new Runnable() {
                public void run() {
                    setImageRotateBitmapResetBase(bitmap, resetSupp);
                }
            };
            return;
        }

        if (bitmap != null) {
            getProperBaseMatrix(bitmap, mBaseMatrix);
            setImageBitmap(bitmap);
        } else {
            mBaseMatrix.reset();
            setImageBitmap(null);
        }

        if (resetSupp) {
            mSuppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Centers the image in the view on the axes where it is smaller than the view, and
     * pulls it back against the view's edges on the other axes.
     */
    public void center() {
        if (mBitmapDisplayed == null) {
            return;
        }

        Matrix m = getImageViewMatrix();
        RectF rect = new RectF(0, 0, mBitmapDisplayed.getWidth(), mBitmapDisplayed.getHeight());
        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;

        int viewHeight = getHeight();
        // Example: view height 800, image height 600 with top at 50 gives deltaY = 100 − 50 = 50,
        // which centres it.
        if (height < viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        int viewWidth = getWidth();
        if (width < viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }

        // The correction goes into the supplementary matrix. The base fit stays unchanged.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    // fits the bitmap into the view (at most MAX_BASE_SCALE times its size) and centers it
    private void getProperBaseMatrix(Bitmap bitmap, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        matrix.reset();

        // The smaller axis scale makes the whole bitmap fit. Example: a 2000×1000 bitmap in a
        // 1000×1000 view gets 0.5 and is shifted down (1000 − 500) / 2 = 250.
        float widthScale = Math.min(viewWidth / w, MAX_BASE_SCALE);
        float heightScale = Math.min(viewHeight / h, MAX_BASE_SCALE);
        float scale = Math.min(widthScale, heightScale);

        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
    }

    /**
     * @return base matrix combined with the user's changes: bitmap coordinates -> view coordinates
     */
    protected Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        // The user's changes apply after the base fit.
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /**
     * @return a copy of the bitmap -> view matrix (the bitmaps here are already turned upright)
     */
    public Matrix getUnrotatedMatrix() {
        // A new Matrix, so callers can keep it while the shared display matrix keeps changing.
        return new Matrix(getImageViewMatrix());
    }

    protected float getValue(Matrix matrix, int whichValue) {
        // whichValue is one of the Matrix index constants (0–8), e.g. MSCALE_X.
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }
}
