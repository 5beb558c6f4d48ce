/*
 * Asks the user to confirm a promotion-push choice with two buttons and reports the answer as a
 * boolean to an optional listener. The right button reports true and shows a confirmation alert,
 * while the left button and the back key report false. In every case the dialog then dismisses
 * itself.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import net.sytador.common.R;

public class PromotionPushDialog extends Dialog {

    private Button mCancelBtn, mOkBtn;
    private Context mContext;
    private PromotionDialogClick mListener;

    public PromotionPushDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {

        // The view is inflated without a parent, so the button references can be found before the
        // dialog gets its content.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.qbox_setting_promotion_dialog, null, true);

        mCancelBtn = (Button) convertView.findViewById(R.id.btnLeft);
        mOkBtn = (Button) convertView.findViewById(R.id.btnRight);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.buttonClick(false);
                PromotionPushDialog.this.dismiss();
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.buttonClick(true);
                // The confirmation alert uses the promotion-deny success strings and is shown
                // before this dialog is dismissed. It is a separate dialog, so it stays on screen
                // afterwards.
                showSuccessAlertDialog();
                PromotionPushDialog.this.dismiss();
            }
        });

        // The transparent window background leaves only the inflated layout visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The title feature must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(convertView);
    }

    private void showSuccessAlertDialog() {
        CustomSuccessAlertDialog successAlertDialog = new CustomSuccessAlertDialog(mContext, R.layout.custom_success_alert_dialog);
        successAlertDialog.setTitle(mContext.getString(R.string.promotion_deny_success_title));
        successAlertDialog.setMessage(mContext.getString(R.string.promotion_deny_success_message));
        successAlertDialog.show();
    }

    public void setPromotionDialogClick(PromotionDialogClick listener) {
        mListener = listener;
    }

    /**
     * Back counts as a cancel. The listener hears false, the same as the left button.
     */
    @Override
    public void onBackPressed() {
        if (mListener != null)
            mListener.buttonClick(false);

        this.dismiss();
    }

    public interface PromotionDialogClick {
        void buttonClick(boolean isAgree);
    }
}
