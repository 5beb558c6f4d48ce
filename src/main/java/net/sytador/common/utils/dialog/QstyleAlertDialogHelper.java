/*
 * Builds and shows an AlertDialog from a QstyleDialogConfiguration. Each text field holds a string
 * resource id, and zero means that part is left out.
 */
package net.sytador.common.utils.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Q스타일 Dialog
 */
public class QstyleAlertDialogHelper {

    public static void showQstyleDialog(QstyleDialogConfiguration config) {
        // A null configuration shows nothing and returns quietly.
        if (config != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(config.con);

            builder.setCancelable(config.cancelable);
            if (config.title != 0) {
                builder.setTitle(config.title);
            }
            if (config.message != 0) {
                builder.setMessage(config.message);
            }
            // The right button goes in the positive slot and the left in the negative; a null
            // listener still adds a button, which only dismisses the dialog.
            if (config.rightButtonTitle != 0) {
                builder.setPositiveButton(config.rightButtonTitle, config.rightButtonListener == null ? null : config.rightButtonListener);
            }
            if (config.leftButtonTitle != 0) {
                builder.setNegativeButton(config.leftButtonTitle, config.leftButtonListener != null ? config.leftButtonListener : null);
            }

            builder.show();
        }
    }
}
