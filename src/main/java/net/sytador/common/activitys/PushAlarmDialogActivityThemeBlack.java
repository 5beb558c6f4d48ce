/*
 * Push dialog subclass whose confirm simply defers to the parent's relay hand-off.
 */
package net.sytador.common.activitys;

public class PushAlarmDialogActivityThemeBlack extends PushAlarmDialogActivity {

    @Override
    protected void btnConfirmDo() {
        super.btnConfirmDo();
    }


}
