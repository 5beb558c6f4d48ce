/*
 * Turns an incoming deep-link intent into an app-wide broadcast. The full data string of the link
 * is sent as the scheme_info_param extra, and the action is the app's package name. The activity
 * finishes at once and never shows a screen, so receivers registered for that action do the
 * handling.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import net.sytador.qlibrary.Log.QLog;

public class SchemeInterfaceActivity extends Activity {
    public static final String INTENT_MESSAGE_SCHEME_INFO_PARAM = "scheme_info_param";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        Intent schemeIntent = getIntent();
        if (schemeIntent != null) {
            String paramStr = schemeIntent.getDataString();

            QLog.i(INTENT_MESSAGE_SCHEME_INFO_PARAM, "param = " + paramStr);

            // A missing or empty data string sends no broadcast, but the activity still finishes.
            if (!TextUtils.isEmpty(paramStr)) {
                Intent intent = new Intent();
                intent.setAction(getPackageName());
                intent.putExtra(INTENT_MESSAGE_SCHEME_INFO_PARAM, paramStr);
                sendBroadcast(intent);
            }
        }

        finish();
    }

}
