/*
 * Builds in code a white, centred vertical layout that covers the contents it replaces, with a
 * grey message and a refresh button below it. Pressing the button does nothing until the caller
 * supplies an action through setRefreshButtonCLickListener.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * "Network connection failed" placeholder with a refresh button, shown in place of contents that could not be loaded.
 */
public class NetworkErrorView extends LinearLayout {

    /**
     * The button is created during construction, so the listener can be set right after the view
     * is inflated.
     */
    private Button mRefreshButton;

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // the error view covers the contents: do not let touches through
        setClickable(true);

        TextView message = new TextView(getContext());
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.parseColor("#7a7a7a"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        message.setText(R.string.network_connection_fail);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mRefreshButton = new Button(getContext());
        mRefreshButton.setText(R.string.tab_here_to_refresh);
        mRefreshButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qstyle_toast_refresh, 0, 0, 0);
        // Gap between the refresh icon and the button text, converted from dp to pixels.
        mRefreshButton.setCompoundDrawablePadding(AppUtils.dipToPx(getContext(), 5));
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Space between the message and the button.
        buttonParams.topMargin = AppUtils.dipToPx(getContext(), 15);
        addView(mRefreshButton, buttonParams);
    }

    public void setRefreshButtonCLickListener(OnClickListener listener) {
        mRefreshButton.setOnClickListener(listener);
    }
}
