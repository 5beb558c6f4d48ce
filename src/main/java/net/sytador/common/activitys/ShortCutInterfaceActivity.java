package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;

/**
 * 최근 실행되었던 activity에 따라 Home 또는 intro activity를 실행해준다.
 */
public class ShortCutInterfaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any content is set, so it comes ahead of super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //실행되고 있는 activity에 따라 다른 page를 보여줘야한다.

        //현재 실행중이 아니고, 가장 최근에 실행되었던 activity가 main이 아니라면 intro activity를 실행한다.
        if(!AppUtils.isBaseActivityRunning(getApplicationContext(), getPackageName(), ShoppingMainActivity.class.getName()))
        {
            // The intro screen starts only when the main activity is not running as a task base.
            Intent introIntent = new Intent(ShortCutInterfaceActivity.this, CommIntroActivity.class);
            startActivity(introIntent);
        }
        // Finishes on both paths, so this activity never stays on the back stack.
        finish();
    }
}
