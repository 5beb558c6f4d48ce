/*
 * Shows a countdown to a sale end time as six separate digit views and refreshes it once per
 * second through a Handler that sends itself message 0. startTimer clears the application's
 * time-sale flag and sends the first tick; stopTimer removes any pending tick. When the remaining
 * time reaches zero, the digits show zeros, the flag is set, and the registered listener is called
 * one second later so the caller can reload sale data. Ticks are rescheduled only while
 * CommApplication.mainStopTime is false.
 */
package net.sytador.common.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.QDateUtil;

public class MainTimeSaleTimerView extends LinearLayout {

    /**
     * End time in the format QDateUtil.getRemainingTimeMS reads; while null or empty, each tick
     * leaves the digits unchanged but still reschedules.
     */
    private String endTime;

    private requestTimeSaleApiListener mListener;

    public interface requestTimeSaleApiListener {

        public void request();

    }

    public void setRequestTimeSaleApiListener(requestTimeSaleApiListener listener) {
        mListener = listener;
    }

    private TextView timeHour1;
    private TextView timeHour2;
    private TextView timeMin1;
    private TextView timeMin2;
    private TextView timeSec1;
    private TextView timeSec2;

    public MainTimeSaleTimerView(Context context) {
        super(context);
        init();
    }

    public MainTimeSaleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_time_sale_timer_view, this, true);
        timeHour1 = (TextView) findViewById(R.id.time_hour1);
        timeHour2 = (TextView) findViewById(R.id.time_hour2);
        timeMin1 = (TextView) findViewById(R.id.time_min1);
        timeMin2 = (TextView) findViewById(R.id.time_min2);
        timeSec1 = (TextView) findViewById(R.id.time_sec1);
        timeSec2 = (TextView) findViewById(R.id.time_sec2);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Clears the application's time-sale flag before the first tick; calling this while a tick is
     * already pending adds a second message 0, so the countdown loop then runs twice.
     */
    public void startTimer() {
        if (mTimerHandler != null) {
            CommApplication.setMainTimeSaleTimer(false);
            mTimerHandler.sendEmptyMessage(0);
        }
    }

    public void stopTimer() {
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(0);
        }
    }


    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view, normally the UI thread, where touching the TextViews is allowed.
     */
    public Handler mTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!TextUtils.isEmpty(endTime)) {

                long remainingTime = QDateUtil.getRemainingTimeMS(endTime);
                if (remainingTime > 0) {
                    // splits the formatted remaining time into single characters
                    String[] remainTimes = QDateUtil.getRemainingTimeMaxHour(remainingTime).split("(?!^)\\b|\\B");

                    timeHour1.setText(remainTimes[0]);
                    timeHour2.setText(remainTimes[1]);

                    timeMin1.setText(remainTimes[5]);
                    timeMin2.setText(remainTimes[6]);

                    timeSec1.setText(remainTimes[10]);
                    timeSec2.setText(remainTimes[11]);

                } else {
                    timeHour1.setText("0");
                    timeHour2.setText("0");
                    timeMin1.setText("0");
                    timeMin2.setText("0");
                    timeSec1.setText("0");
                    timeSec2.setText("0");

                    // Sets the application flag and schedules the listener once per expired tick;
                    // each later tick that still finds no time left repeats both.
                    CommApplication.setMainTimeSaleTimer(true);
                    requestAPI();
                }
            }

            if (!CommApplication.mainStopTime) {
                mTimerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Delays the listener call by one second; mListener is read when the delay ends, so a listener
     * set or cleared meanwhile is the one that counts.
     */
    private void requestAPI() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.request();
                }
            }
        }, 1000);
    }

    /**
     * Reports whether a tick is queued, meaning the countdown loop is still running.
     */
    public boolean getExecuteHandler() {
        if (mTimerHandler != null && mTimerHandler.hasMessages(0)) {
            return true;
        }
        return false;
    }

}
