/*
 * Dialog with a title, a message and one OK button that dismisses it. It is built from a layout
 * resource given by the caller, which must contain the custom_success_title,
 * custom_success_message and btnOk ids.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.sytador.common.R;

public class CustomSuccessAlertDialog extends Dialog {
    private Context mContext;
    private TextView mTitle;
    private TextView mMessage;
    private Button mOkBtn;
    private int resId;

    public CustomSuccessAlertDialog(Context context, int resurceId) {
        super(context);
        mContext = context;
        resId = resurceId;

        init();
    }

    private void init() {
        View convertView = LayoutInflater.from(mContext).inflate(resId, null, true);

        mTitle = (TextView) convertView.findViewById(R.id.custom_success_title);
        mMessage = (TextView) convertView.findViewById(R.id.custom_success_message);
        mOkBtn = (Button) convertView.findViewById(R.id.btnOk);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomSuccessAlertDialog.this.dismiss();
            }
        });

        // A color of 0 makes the window background fully transparent, so only the layout's own
        // shape shows. The title feature is removed before setContentView, as Android requires.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(convertView);
    }

    /**
     * Sets the text view from the layout, not the dialog's window title.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

}
