/*
 * Base activity for the main screen that records when it was last paused and, on resume, uses that
 * gap to decide whether to send the user back to the shopping main screen (one hour) and whether
 * to clear the session cookie (one day). onCreate schedules a delayed preference write, starts the
 * Google conversion ping and sends a tracking call with the elapsed loading time.
 * onWindowFocusChanged sets the shared background flag that the next onResume reads to request app
 * info again. Subclasses supply wakeUpAlram, which runs right after the home redirect.
 */
package net.sytador.common.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import net.sytador.common.CommConstants;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.qlibrary.utils.QExternalSDKHelper;

public abstract class CommMainBaseActivity extends FragmentActivity {

    /**
     * Epoch milliseconds of the last onPause; it is seeded in onCreate, so the first onResume sees
     * a gap near zero and triggers neither the redirect nor the session clear.
     */
    private long mActivityPauseTime;
    private long pageLoadingStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivityPauseTime = System.currentTimeMillis();
        // Logger Start Time
        pageLoadingStartTime = System.currentTimeMillis();

        setExcuteCount();
        googleConversionPing();

        WriteAccessLogger.startingAppEndTime(this);

        // pageLoadingTime 수집
        String pageLoadingTime = Long.toString(System.currentTimeMillis() - pageLoadingStartTime);
        WriteAccessLogger.requestTrackingAPI(this, CommConstants.TrackingConstants.SHOPPING_MAIN_ACTIVITY, "", pageLoadingTime);
    }

    @Override
    protected void onResume() {
        // Both gap checks run before super.onResume, and only onPause updates mActivityPauseTime.
        goHomeFragmentWithOneHourPause();
        
        if (AppInformationManager.isBackgroundState) {
            AppInformationManager.getInstance(this).requestAppInfoData(false);
        }
        
        removeSessionCookie();

        super.onResume();
    }

    @Override
    protected void onPause() {
        mActivityPauseTime = System.currentTimeMillis();

        super.onPause();
    }

    /**
     * 앱을 재시작했을 경우 하루가 지나면 세션을 삭제한다.
     */
    private void removeSessionCookie() {
        long curruenTime = System.currentTimeMillis();
        // 24*60*60*1000 = 86,400,000 ms, so a pause of 25 hours clears the cookie and one of 23
        // hours does not.
        if (curruenTime - mActivityPauseTime >= 24 * 60 * 60 * 1000) {
            CommApplicationUtils.removeSessionCookie();
        }
    }

    private void setExcuteCount() {
        // The Handler is bound to the looper of the thread running onCreate, the main thread, so
        // the preference write runs there 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), "-");
            }
        }, 2000);
    }

    private void googleConversionPing() {
        QExternalSDKHelper.initGoogleConversionPing(getApplicationContext());
    }

    /**
     * 앱을 재시작했을 경우 일정시간 이상 Background에 있었다면 HomeFragment 를 보여준다.
     */
    private void goHomeFragmentWithOneHourPause() {
        long curruenTime = System.currentTimeMillis();
        // 60*60*1000 = 3,600,000 ms. A gap longer than a day passes this check as well as the one
        // in removeSessionCookie.
        if (curruenTime - mActivityPauseTime >= 60 * 60 * 1000) {
            // Activity Home화면으로 오게 한다.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    Intent mainIntent = new Intent(getApplicationContext(), ShoppingMainActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP finishes the activities above an existing
                    // ShoppingMainActivity and delivers the intent to that instance instead of
                    // creating a new one.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);

                    wakeUpAlram();
                }

            });
        }
    }

    /**
     * Subclass hook that runs on the main thread right after the redirect to ShoppingMainActivity
     * has been started.
     */
    protected abstract void wakeUpAlram();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (AppUtils.isAppBroughtToBackground(getApplicationContext())) {
            AppInformationManager.isBackgroundState = true;
        }
    }

}
