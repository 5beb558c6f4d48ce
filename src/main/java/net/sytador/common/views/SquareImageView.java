package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its measured width (width x height ratio, square by default).
 */
public class SquareImageView extends ImageView {

    private float mHeightRatio = 1f;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param ratio height = width * ratio
     */
    public void changeHeightRatio(float ratio) {
        mHeightRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the width, then the height is replaced whatever the height spec says.
        // Width 300 with ratio 0.5 gives height 150; the cast truncates.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width * mHeightRatio));
    }
}
