/*
 * Serves as a base activity for screens that receive QshoppingEventObj events through EventBus.
 * Each instance registers with the bus in onCreate and unregisters in onDestroy.
 * mActivityPauseTime is set at creation and at every pause. On each resume, onResume measures the
 * time since that pause: a day or more clears the session cookie, and an hour or more restarts
 * ShoppingMainActivity. The class also refreshes app info after a flagged background period, tints
 * the status bar, and offers a network error dialog gated by NetworkTimer.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.NetworkTimer;
import net.sytador.qlibrary.eventbus.EventBus;

public abstract class EventBusActivity extends Activity implements RefererRecordable {
    /**
     * Holds the last creation or pause time in milliseconds. Setting it in onCreate makes the
     * first onResume see almost no elapsed time, so neither the restart nor the cookie removal
     * fires at launch.
     */
    private long mActivityPauseTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityPauseTime = System.currentTimeMillis();
        // Paired with unregister in onDestroy; every subclass instance is subscribed for its whole
        // lifetime.
        EventBus.getDefault().register(this);

        changeStatusBarColor(getResources().getColor(R.color.status_bar));
    }

    protected void changeStatusBarColor(int color) {
        // setStatusBarColor exists only from API 21, so on older devices the requested color is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(color);
        }
    }

    @Override
    protected void onResume() {
        // The flag is set by onWindowFocusChanged when the app is seen going to the background;
        // returning with it set requests app info again.
        if (AppInformationManager.isBackgroundState) {
            AppInformationManager.getInstance(this).requestAppInfoData(false);
        }
        // Both elapsed-time checks run before super.onResume and read the pause time stored by
        // onPause, so they measure how long the screen was away.
        removeSessionCookie();
        goHomeFragmentWithOneHourPause();
        super.onResume();
        recodeReferer();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        mActivityPauseTime = System.currentTimeMillis();
        super.onPause();
        recodeReferer();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    /**
     * Empty default so every subclass is a valid subscriber; subclasses override it to react to
     * bus events.
     */
    public void onEvent(QshoppingEventObj event) {
    }

    private void goHomeFragmentWithOneHourPause() {
        long curruenTime = System.currentTimeMillis();
        // 1시간 이상 Background 상태이였으면 앱 Restart
        if (3600000L <= (curruenTime - mActivityPauseTime)) {
            // Posted rather than started inline, so the launch runs after the current onResume
            // finishes.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    Intent mainIntent = new Intent(getApplicationContext(), ShoppingMainActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing ShoppingMainActivity is brought
                    // forward. Activities above it are removed, and it receives the intent instead
                    // of being recreated.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mainIntent);
                }
            });
        }
    }

    private void removeSessionCookie() {
        long curruenTime = System.currentTimeMillis();
        // 1일 이상 Background 상태이였으면 세션쿠키 제거
        if (86400000L <= (curruenTime - mActivityPauseTime)) {
            CommApplicationUtils.removeSessionCookie();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus change, gained or lost, checks whether the app as a whole is no longer in
        // the foreground.
        if (AppUtils.isAppBroughtToBackground(getApplicationContext())) {
            AppInformationManager.isBackgroundState = true;
        }
    }

    protected void showNetworkErrorDialog() {
        try {
            // The dialog appears only while NetworkTimer allows it, and startTimer is called after
            // each dialog that is shown.
            if (NetworkTimer.canVisibleNetworkDialog) {
                try {
                    TextView messageText = new TextView(this);
                    messageText.setTextColor(Color.GRAY);
                    messageText.setPadding(20, 20, 20, 20);
                    messageText.setGravity(Gravity.CENTER);
                    messageText.setText(R.string.network_connection_fail);
                    AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                    dlg.setView(messageText).setPositiveButton(R.string.ok_text, null).show();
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
