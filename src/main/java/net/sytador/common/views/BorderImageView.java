/*
 * An ImageView that can draw a thin semi-transparent grey frame over its image and can size its
 * height from the drawable's aspect ratio. Both behaviours stay off until setBorderVisible or
 * setIsAutoResize turns them on.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class BorderImageView extends ImageView {
    private boolean isAutoResize = false;
    private boolean isBorderVisible = false;
    private Paint mBorder;

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorder.setColor(Color.parseColor("#80cecece"));
    }

    public BorderImageView(Context context) {
        super(context);

        mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorder.setColor(Color.parseColor("#80cecece"));
    }

    public void setIsAutoResize(boolean isResize){
        isAutoResize = isResize;
    }

    public void setBorderVisible(boolean borderVisible){
        isBorderVisible = borderVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = canvas.getWidth();
        float h = getHeight();
        if(isBorderVisible) {
            // Four 2px strips along the left, top, right and bottom edges are drawn after the
            // image, so the frame sits on top of it.
            canvas.drawRect(0, 0, 2, h, mBorder);
            canvas.drawRect(0, 0, w, 2, mBorder);
            canvas.drawRect(w - 2, 0, w, h, mBorder);
            canvas.drawRect(0, h - 2, w, h, mBorder);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null && isAutoResize) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);

            // keep the drawable's aspect ratio at the measured width
            int originalHeight = d.getIntrinsicHeight();
            // Example: a measured width of 300 and a 200x100 drawable give 300*100/200 = 150,
            // rounded up by ceil; the height spec is not used on this path.
            float ratio = (float) width * originalHeight / d.getIntrinsicWidth();
            int height = (int) Math.ceil(ratio);

            setMeasuredDimension(width, height);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Switches to a lighter, more transparent grey; no invalidate is requested here, so the new
     * colour appears on the next draw.
     */
    public void changeBorder() {
        mBorder.setColor(Color.parseColor("#50d1d1d1"));
    }
}
