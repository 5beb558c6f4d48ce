/*
 * Dialog offering to open the device's location source settings: the left button only closes it,
 * and the right button closes it and then starts the system settings screen.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import net.sytador.common.R;

public class LocationSettingDialog extends Dialog {

    private Button mCancelBtn, mOpenBtn;
    private Context mContext;

    public LocationSettingDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Inflated without a parent, then handed to setContentView at the end of init.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.location_setting_dialog_view, null, true);
        mCancelBtn = (Button) convertView.findViewById(R.id.btnLeft);
        mOpenBtn = (Button) convertView.findViewById(R.id.btnRight);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationSettingDialog.this.dismiss();
            }
        });

        mOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationSettingDialog.this.dismiss();
                startSettingPage();
            }
        });

        // A color of 0 is fully transparent, so only the inflated layout shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // requestWindowFeature has to run before content is added, which is why setContentView
        // comes last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(convertView);
    }

    /**
     * Any exception from starting the activity, such as no screen handling the intent, is printed,
     * and the dialog stays closed.
     */
    private void startSettingPage() {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
