package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.sytador.common.utils.AppUtils;

/**
 * Page indicator of the banner pagers: one circle per page, the current page highlighted.
 * A {@link LoopViewPager} keeps it up to date (see {@link LoopViewPager#setPageNavigation(GalleryNavigator)}).
 */
public class GalleryNavigator extends View {

    // navigation types: dark circles for light backgrounds, light circles drawn over images
    private static final int TYPE_DARK = 0;
    /**
     * Any type value other than 1 gives the dark colors.
     */
    private static final int TYPE_LIGHT = 1;

    private static final float DEFAULT_CIRCLE_SIZE_DIP = 6f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mSize = 0;
    private int mPosition = 0;
    private int mMaximumCircleSize;
    private int mSelectedColor;
    private int mUnselectedColor;

    public GalleryNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMaximumCircleSize = AppUtils.dipToPx(getContext(), DEFAULT_CIRCLE_SIZE_DIP);
        // Dark colors are the default until setNavigationType is called.
        setNavigationType(TYPE_DARK);
    }

    /**
     * @param type 0: dark circles (light backgrounds), 1: light circles (over images)
     */
    public void setNavigationType(int type) {
        if (type == TYPE_LIGHT) {
            mSelectedColor = Color.WHITE;
            mUnselectedColor = Color.parseColor("#80ffffff");
        } else {
            mSelectedColor = Color.parseColor("#ff3f47");
            mUnselectedColor = Color.parseColor("#d2d2d2");
        }
        invalidate();
    }

    /**
     * @param size the largest circle diameter in pixels; circles shrink below it when the pages do not fit
     */
    public void setMaximumCircleSize(int size) {
        mMaximumCircleSize = size;
        requestLayout();
        invalidate();
    }

    /**
     * @param size number of pages
     */
    public void setSize(int size) {
        mSize = size;
        // A position past the new page count goes back to the first page.
        if (mPosition >= size) {
            mPosition = 0;
        }
        requestLayout();
        invalidate();
    }

    /**
     * @param position the current page
     */
    public void setPosition(int position) {
        // The range is not checked. A position of mSize or more highlights no circle.
        mPosition = position;
        invalidate();
    }

    private int getCircleSize(int availableWidth) {
        if (mSize <= 0) {
            return mMaximumCircleSize;
        }
        // circles and gaps of the same size: size * 2 - 1 units
        int fitSize = availableWidth / (mSize * 2 - 1);
        // The maximum is used when the width is not yet known (0 or less) or when the pages fit at
        // full size.
        return availableWidth > 0 ? Math.min(mMaximumCircleSize, fitSize) : mMaximumCircleSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for full-size circles. If the parent gives less width, getCircleSize shrinks them
        // to fit.
        int desiredWidth = getPaddingLeft() + getPaddingRight() + Math.max(0, mSize * 2 - 1) * mMaximumCircleSize;
        int width = resolveSize(desiredWidth, widthMeasureSpec);
        int circleSize = getCircleSize(width - getPaddingLeft() - getPaddingRight());
        int desiredHeight = getPaddingTop() + getPaddingBottom() + circleSize;
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zero pages draws nothing.
        if (mSize <= 0) {
            return;
        }

        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int circleSize = getCircleSize(contentWidth);
        float radius = circleSize / 2f;

        float totalWidth = (mSize * 2 - 1) * circleSize;
        // Centers the row. With a content width of 100 and 3 circles of 10 px, totalWidth is 50
        // and the first center is at 25 + 5 = 30 past the left padding.
        float x = getPaddingLeft() + (contentWidth - totalWidth) / 2f + radius;
        float y = getPaddingTop() + contentHeight / 2f;

        for (int i = 0; i < mSize; i++) {
            mPaint.setColor(i == mPosition ? mSelectedColor : mUnselectedColor);
            canvas.drawCircle(x, y, radius, mPaint);
            // Steps by two diameters: one circle and one gap of the same size.
            x += circleSize * 2;
        }
    }
}
