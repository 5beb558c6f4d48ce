/*
 * Shows a hidden, clickable bar with a refresh icon and a prompt. show makes the bar visible with
 * the caller's click listener. For a positive duration, show also posts a delayed task that hides
 * the bar again, and the one-argument form uses the 4000 ms default.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class RefreshView extends LinearLayout {

    private final int duration = 4000;  // 4초간 떠있도록

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setVisibility(View.GONE);
        setBackgroundResource(R.drawable.qstyle_toast_bg);
        setOrientation(HORIZONTAL);

        // Both children share this one params object, so each gets 10dp on both sides and vertical
        // centring, and a change here applies to both.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = AppUtils.dipToPx(getContext(), 10);
        params.rightMargin = params.leftMargin;

        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.qstyle_toast_refresh);
        iv.setLayoutParams(params);

        TextView tv = new TextView(getContext());
        tv.setText(R.string.tab_here_to_refresh);
        tv.setTextColor(Color.WHITE);
        tv.setLayoutParams(params);

        addView(iv);
        addView(tv);
    }

    public void show(OnClickListener listener) {
        show(listener, duration);
    }

    public void show(OnClickListener listener, int duration) {
        setOnClickListener(listener);
        setVisibility(VISIBLE);

        // A duration of zero or less leaves the bar shown until something else hides it.
        if (duration > 0) {
            // A Handler made without a Looper uses the calling thread's Looper, so show must run
            // on a thread that has one. Each call posts its own hide, and a hide posted by an
            // earlier call still runs at its own time.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }, duration);
        }
    }
}
