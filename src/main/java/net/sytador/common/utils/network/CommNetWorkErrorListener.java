/*
 * Passes Volley's error callback on to onNetworkError, which subclasses implement, and offers a
 * network-failure dialog whose throttle is shared by all listeners. The dialog appears only while
 * NetworkTimer.canVisibleNetworkDialog is true. Showing it starts NetworkTimer, which clears that
 * flag and sets it back after ten seconds.
 */
package net.sytador.common.utils.network;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sytador.common.R;

public abstract class CommNetWorkErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        onNetworkError(volleyError);
    }

    public abstract void onNetworkError(VolleyError volleyError);

    public void showNetworkErrorDialog(Context con) {
        try {

            // A null Context, or a ten-second block that is still active, skips the dialog
            // silently.
            if (NetworkTimer.canVisibleNetworkDialog && con != null) {
                try {
                    TextView messageText = new TextView(con);
                    messageText.setTextColor(Color.GRAY);
                    messageText.setPadding(20, 20, 20, 20);
                    messageText.setGravity(Gravity.CENTER);
                    messageText.setText(R.string.network_connection_fail);

                    AlertDialog.Builder dlg = new AlertDialog.Builder(con);
                    dlg.setView(messageText)
                            .setPositiveButton(R.string.ok_text, null).show();

                    NetworkTimer.startTimer();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
