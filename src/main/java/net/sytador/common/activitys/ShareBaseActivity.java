package net.sytador.common.activitys;

import android.app.Activity;

import net.sytador.common.utils.AppUtils;

public class ShareBaseActivity extends Activity {

    /**
     * intent action view로 실행하고 자신은 종료된다.
     * @param schemeUrl share스키마 url
     */
    protected void startShareActionView(String schemeUrl) {
        // Opens schemeUrl as a view intent, then finishes this activity.
        AppUtils.sendIntentActionView(getApplicationContext(), schemeUrl);
        this.finish();
    }

}
