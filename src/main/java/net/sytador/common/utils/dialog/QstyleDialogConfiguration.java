/*
 * Plain mutable holder read by QstyleAlertDialogHelper; the int fields are string resource ids,
 * and zero for title, message or a button title hides that part.
 */
package net.sytador.common.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class QstyleDialogConfiguration {
    public Context con;
	public int title = 0;
    public boolean cancelable = true;
    public int message;

	public int rightButtonTitle;
	public DialogInterface.OnClickListener rightButtonListener;

	public int leftButtonTitle;
	public DialogInterface.OnClickListener leftButtonListener;
}
