/*
 * Shows a countdown to endTime as six single-digit TextViews for hours, minutes and seconds. Each
 * message to mTimerHandler recomputes the remaining time through QDateUtil, splits the formatted
 * string into characters and fills the digit views. It then reposts itself one second later unless
 * the application-wide CommApplication.stopTimer flag is set.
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

/**
 * 타임 세일에서 사용하는 공용 타이머 뷰는 아래와 같이 설정 해주면 됨
 * 1. 종료 시간 설정
 * timerview.setEndTime(endTime);
 * 2. 초마다 갱신 시켜주는 핸들러가 동작하도록 처리
 * timerview.startTimer();
 * <p/>
 * 주의사항 : stopTimer()를 호출하지 않으면 화면이전에도 계속 동작 하니 종료 될때 꼭 호출 필요
 */
public class TimerView extends LinearLayout {

    private TextView timeHour1, timeHour2, timeMin1, timeMin2, timeSec1, timeSec2;

    /**
     * Passed unchanged to QDateUtil; the countdown shows nothing new until it is non-empty.
     */
    private String endTime;

    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TimerView(Context context) {
        super(context);
        init();
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_time_sale, this, true);
        timeHour1 = (TextView) this.findViewById(R.id.time_hour1);
        timeHour2 = (TextView) this.findViewById(R.id.time_hour2);
        timeMin1 = (TextView) this.findViewById(R.id.time_min1);
        timeMin2 = (TextView) this.findViewById(R.id.time_min2);
        timeSec1 = (TextView) this.findViewById(R.id.time_sec1);
        timeSec2 = (TextView) this.findViewById(R.id.time_sec2);
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Handler getmTimerHandler() {
        return mTimerHandler;
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread creating the view,
     * normally the main thread, so the TextView updates run there.
     */
    public Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With an empty endTime the digits keep their current text, but the one-second chain
            // continues.
            if (!TextUtils.isEmpty(endTime)) {
                long remainTime = QDateUtil.getRemainingTimeMS(endTime);
                if (remainTime > 0) {
                    String timeStr = QDateUtil.getRemainingTimeMaxHour(remainTime);
                    // The pattern matches between every pair of characters, so each array element
                    // is one character. The indices read assume hour digits at 0–1, minute digits
                    // at 5–6 and second digits at 10–11 of the formatted string.
                    String[] timeChs = timeStr.split("(?!^)\\b|\\B");
                    timeHour1.setText(timeChs[0]);
                    timeHour2.setText(timeChs[1]);
                    timeMin1.setText(timeChs[5]);
                    timeMin2.setText(timeChs[6]);
                    timeSec1.setText(timeChs[10]);
                    timeSec2.setText(timeChs[11]);
                } else {
                    timeHour1.setText("0");
                    timeHour2.setText("0");
                    timeMin1.setText("0");
                    timeMin2.setText("0");
                    timeSec1.setText("0");
                    timeSec2.setText("0");
                }
            }

            // The global flag affects every TimerView at once. Once it is set, each chain ends
            // after its current update.
            if (!CommApplication.stopTimer) {
                mTimerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Each call starts its own chain of messages, so calling it twice updates twice per second.
     * stopTimer's removeMessages(0) clears every chain.
     */
    public void startTimer() {
        if (mTimerHandler != null) {
            mTimerHandler.sendEmptyMessage(0);
        }
    }

    public void stopTimer() {
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(0);
        }
    }

}
