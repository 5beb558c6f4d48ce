/*
 * Draws a countdown string on a canvas and refreshes it once a second from a Handler. setEndTime
 * and startTimer post message 0, and each tick recomputes the text from the time left before
 * mEndTime, reposts itself while time remains and redraws. stopTimer and setStartTime remove
 * pending ticks, and setStartTime also shows a fixed string.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import net.sytador.common.R;

public class TimerView extends View {

    private Paint textPaint;
    private Rect textRect;

    private Context mContext;

    /**
     * Text drawn by onDraw. It starts as a zero clock and keeps its last value once the countdown
     * ends, because ticks stop updating it then.
     */
    private String mWillPrintedText = "00 : 00 : 00";
    private String mEndTime;

    /**
     * When true, a tick uses the day-based format inside the localized time-left string; otherwise
     * it uses the hour-based format.
     */
    private boolean isRemainingTimeDay = false;

    private boolean isCenterHorizontal = false;


    @SuppressWarnings("HandlerLeak")
    public Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no end time set, a tick does nothing, not even a redraw.
            if (mEndTime != null) {
                long remainingTimeMS = QDateUtil.getRemainingTimeMS(mEndTime);
                if (remainingTimeMS > 0) {
                    if (isRemainingTimeDay) {
                        mWillPrintedText = String.format(mContext.getString(R.string.menu_lucky_price_time_left), QDateUtil.getRemainingTimeMaxDay(mContext.getString(R.string.days),remainingTimeMS));
                    } else {
                        mWillPrintedText = QDateUtil.getRemainingTimeMaxHour(remainingTimeMS);
                    }

                    // Rescheduling only while time remains is what ends the loop. With 2500 ms
                    // left the text is updated and another tick follows a second later; at 0 or
                    // less this tick only redraws and then stops.
                    mTimerHandler.sendEmptyMessageDelayed(0, 1000);
                }

                postInvalidate();
            }
        }
    };

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(AppUtils.dipToPx(getContext(), 15));
        textPaint.setAntiAlias(true);

        textRect = new Rect();
    }

    public void setEndTime(String UTCTime) {
        mEndTime = UTCTime;
        mTimerHandler.sendEmptyMessage(0);
    }

    public void setStartTime(String msTimeString) {
        mWillPrintedText = msTimeString;
        mTimerHandler.removeMessages(0);
        postInvalidate();
    }

    public void setCenterHorizontal(boolean isCenter) {
        isCenterHorizontal = isCenter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.getTextBounds(mWillPrintedText, 0, mWillPrintedText.length(), textRect);

        float startX = 0;

        if (isCenterHorizontal) {
            // Integer halves: a 200 px wide view with 80 px wide text starts drawing at 60;
            // without centring the text starts at the left edge.
            startX = getWidth() / 2 - textRect.width() / 2;
        }

        // The baseline sits half the text bound height below the vertical middle.
        canvas.drawText(mWillPrintedText, startX, getHeight() / 2 + textRect.height() / 2, textPaint);
    }

    public void setTextColor(int color) {
        if (textPaint.getColor() != color) {
            textPaint.setColor(color);
            invalidate();
        }
    }

    public void setTextSize(int textSize) {
        if (textPaint.getTextSize() != textSize) {
            // The given size is in dip and is converted to pixels before use.
            textPaint.setTextSize(AppUtils.dipToPx(getContext(), textSize));
            invalidate();
        }
    }

    public void setTypeface(Typeface tf) {
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            invalidate();
        }
    }

    public void setRemainingTimeDay(boolean isDay) {
        isRemainingTimeDay = isDay;
    }

    public void startTimer() {
        requestFocus();
        mTimerHandler.sendEmptyMessage(0);
    }

    public void stopTimer() {
        mTimerHandler.removeMessages(0);
    }
}
