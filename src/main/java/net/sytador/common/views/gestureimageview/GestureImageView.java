/*
 * Shows the drawable through an image matrix and lets touch gestures zoom, drag and fling it.
 * onTouchEvent feeds every event to a ScaleGestureDetector and a GestureDetector, whose callbacks
 * change the shared scale and center fields through zoom and move. Every change ends in
 * updateImage, which clamps the center to the boundaries and rebuilds the matrix. A fling runs as
 * a frame-by-frame Animation on the animation clock, and a new down event or a reset stops it.
 * After each event, and when a fling completes, the listener gets the state in one reused data
 * object.
 */
package net.sytador.common.views.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view of the detail image pager: the image fits the view, and can be pinch-zoomed (up to
 * MAX_SCALE_FACTOR times), dragged and flung while zoomed. Each touch is reported to the
 * {@link GestureImageViewListener} with a {@link GestureData}: scale, fit scale, the image center (x) and
 * the left/right limits of that center, so the pager can tell when the image is at its edge.
 */
public class GestureImageView extends ImageView {

    /**
     * Zoom is limited relative to the fit scale, not to 1: with a fit scale of 0.5 the largest
     * scale is 2.0.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * The same instance is filled and passed on every notification, so its values are overwritten
     * by the next touch.
     */
    private final GestureData mGestureData = new GestureData();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    /**
     * Every call to it checks for null first, so the view also works without a listener.
     */
    private GestureImageViewListener mListener;

    // scale that fits the image in the view, and the current one
    private float mStartScale = 1f;
    private float mScale = 1f;

    // center of the image in view coordinates, and its limits at the current scale
    private float mX;
    private float mY;
    private float mBoundaryLeft;
    private float mBoundaryRight;
    private float mBoundaryTop;
    private float mBoundaryBottom;

    /**
     * Holds the animation until the runnable sees it finish; animationStop clears it.
     */
    private Animation mAnimation;
    /**
     * Lets each frame hand the animation the milliseconds elapsed since the previous frame.
     */
    private long mLastFrameTime;

    private final Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // A true result schedules another frame; false, or a stopped animation, ends the loop.
            boolean running = mAnimation != null && mAnimation.update(GestureImageView.this, now - mLastFrameTime);
            mLastFrameTime = now;
            if (running) {
                postOnAnimation(this);
            } else {
                mAnimation = null;
            }
        }
    };

    public GestureImageView(Context context) {
        super(context);
        // Only the MATRIX scale type draws with the matrix that updateImage sets.
        setScaleType(ScaleType.MATRIX);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While pinching, the same fingers also produce scroll events, which would fight
                // the focus math in zoom.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // GestureDetector gives the previous position minus the current one, so the signs
                // are flipped to follow the finger.
                move(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // At the fit scale updateImage pins the center in both axes, so a fling would have
                // nothing to move.
                if (mScale <= mStartScale) {
                    return false;
                }
                fling(velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onSingleClicked();
                }
                return true;
            }
        });
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the view has a size, reset returns early, so the first fit happens here.
        reset();
    }

    /**
     * Fits the image in the view, centered.
     */
    private void reset() {
        Drawable drawable = getDrawable();
        // The fit scale below divides by the view and drawable sizes, so nothing is done until all
        // of them are positive.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        animationStop();

        // Example: a 1080x1920 view and a 2000x1000 image give min(0.54, 1.92) = 0.54, so the
        // image is shown 1080x540.
        mStartScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        mScale = mStartScale;
        mX = getWidth() / 2f;
        mY = getHeight() / 2f;
        updateImage();
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Example: with a fit scale of 0.54 the cap is 2.16, so scale 2.0 times factor 1.2 gives
        // 2.16, not 2.4.
        float newScale = Math.max(mStartScale, Math.min(mStartScale * MAX_SCALE_FACTOR, mScale * factor));
        float ratio = newScale / mScale;
        // keep the point under the fingers in place
        mX = focusX - (focusX - mX) * ratio;
        mY = focusY - (focusY - mY) * ratio;
        mScale = newScale;
        updateImage();

        if (mListener != null) {
            mListener.onScale(mScale, mStartScale);
        }
    }

    private void move(float dx, float dy) {
        mX += dx;
        mY += dy;
        updateImage();

        if (mListener != null) {
            // The position is reported after updateImage has clamped it to the boundaries.
            mListener.onPosition(mX, mY);
        }
    }

    private void fling(float velocityX, float velocityY) {
        FlingAnimation flingAnimation = new FlingAnimation();
        flingAnimation.setVelocityX(velocityX);
        flingAnimation.setVelocityY(velocityY);
        flingAnimation.setListener(new FlingAnimationListener() {
            @Override
            public void onMove(float x, float y) {
                move(x, y);
            }

            @Override
            public void onComplete() {
                // The touch notification sent from onTouchEvent precedes the fling, so the final
                // position is reported again here.
                notifyTouch();
            }
        });
        animationStart(flingAnimation);
    }

    private void animationStart(Animation animation) {
        // Replacing a running animation first drops its queued frame, so only one frame loop runs.
        animationStop();
        mAnimation = animation;
        // Set before posting, so the first frame measures time from the start of this animation.
        mLastFrameTime = SystemClock.uptimeMillis();
        postOnAnimation(mAnimationRunnable);
    }

    private void animationStop() {
        mAnimation = null;
        removeCallbacks(mAnimationRunnable);
    }

    /**
     * Keeps the image covering the view where it is larger than the view (centered where it is smaller),
     * and applies scale and position.
     */
    private void updateImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float scaledWidth = drawable.getIntrinsicWidth() * mScale;
        float scaledHeight = drawable.getIntrinsicHeight() * mScale;

        if (scaledWidth > getWidth()) {
            // When wider than the view, the center may range from where the right edge meets the
            // view's right side to where the left edge meets its left side. Example: width 1080
            // and scaled width 2160 give the range 0 to 1080.
            mBoundaryLeft = getWidth() - scaledWidth / 2f;
            mBoundaryRight = scaledWidth / 2f;
        } else {
            // When narrower than the view, both limits are the view's middle, so the image stays
            // centered.
            mBoundaryLeft = getWidth() / 2f;
            mBoundaryRight = mBoundaryLeft;
        }
        if (scaledHeight > getHeight()) {
            mBoundaryTop = getHeight() - scaledHeight / 2f;
            mBoundaryBottom = scaledHeight / 2f;
        } else {
            mBoundaryTop = getHeight() / 2f;
            mBoundaryBottom = mBoundaryTop;
        }
        mX = Math.max(mBoundaryLeft, Math.min(mBoundaryRight, mX));
        mY = Math.max(mBoundaryTop, Math.min(mBoundaryBottom, mY));

        mMatrix.setScale(mScale, mScale);
        // The matrix maps the image's top-left corner to the center minus half the scaled size.
        mMatrix.postTranslate(mX - scaledWidth / 2f, mY - scaledHeight / 2f);
        setImageMatrix(mMatrix);
    }

    private void notifyTouch() {
        if (mListener != null) {
            mGestureData.setX(mX);
            mGestureData.setY(mY);
            mGestureData.setCurruntScale(mScale);
            mGestureData.setStartScale(mStartScale);
            mGestureData.setCurruntPoint(mX);
            mGestureData.setBoundaryLeft(mBoundaryLeft);
            mGestureData.setBoundaryRight(mBoundaryRight);
            mListener.onTouch(mGestureData);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running fling so the finger takes over at once.
            animationStop();
        }
        // Both detectors see every event; returning true keeps this view receiving the whole
        // gesture.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        notifyTouch();
        return true;
    }

    /**
     * The image can still move that way: the pager leaves the drag to it.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // A negative direction reveals the image's left part by moving the center right, up to
        // mBoundaryRight; a positive one moves it left, down to mBoundaryLeft. When the image is
        // not wider than the view, both limits equal the center, so this returns false both ways.
        if (direction < 0) {
            return mX < mBoundaryRight;
        }
        return mX > mBoundaryLeft;
    }
}
