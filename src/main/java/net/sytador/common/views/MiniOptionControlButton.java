/*
 * Inflates a small option layout and forwards taps on its detail button to a ButtonClickListener
 * set by the caller. The view itself is the click listener, and onClick matches the tapped view
 * before notifying the listener.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.sytador.common.R;

public class MiniOptionControlButton extends RelativeLayout implements View.OnClickListener {

    private Button mDetailBtn;

    public static interface ButtonClickListener {

        public void topButtonClick();

        public void detailButtonClick();

    }

    private ButtonClickListener mListener;

    public ButtonClickListener getButtonClickListener() {
        return mListener;
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        mListener = buttonClickListener;
    }

    public MiniOptionControlButton(Context context) {
        super(context);
        init();
    }

    public MiniOptionControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_mini_option, this, true);
        mDetailBtn = (Button) findViewById(R.id.mini_detail_btn);
        mDetailBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity, since mDetailBtn is the only view this class registers itself on;
        // with no listener set, the tap is ignored.
        if (v == mDetailBtn) {
            if (mListener != null) {
                mListener.detailButtonClick();
            }
        }
    }
}
