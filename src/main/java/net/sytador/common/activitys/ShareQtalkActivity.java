/*
 * Hands off to the package named below through AppUtils.moveToOtherApplication and then finishes
 * at once, so no screen of its own is shown.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.os.Bundle;

import net.sytador.common.utils.AppUtils;

public class ShareQtalkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.moveToOtherApplication(getApplicationContext(), "net.sytador.qpost");
        this.finish();
    }
}
