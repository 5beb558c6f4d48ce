/*
 * Push dialog variant whose confirm opens the pushed url directly in ShoppingWebActivity, skipping
 * PushRelayActivity and the notification clearing it does.
 */
package net.sytador.common.activitys;

import android.content.Intent;

import net.sytador.common.newweb.ShoppingWebActivity;

public class PushAlarmDialogActivityThemeTransParents extends PushAlarmDialogActivity {

    @Override
    protected void btnConfirmDo() {
        Intent i = new Intent(this, ShoppingWebActivity.class);
        i.putExtra("url", url);
        startActivity(i);
    }

    
}
