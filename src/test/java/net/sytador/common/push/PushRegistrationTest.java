package net.sytador.common.push;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import net.sytador.common.Host;
import net.sytador.common.StandInApp;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.standin.PushApi;

import org.junit.After;
import net.sytador.host.ShadowThreadSleep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration from the intro screen, GCM (the contents' default) and GDM (chosen in the
 * settings), and GDMServiceRestarter bringing the push service back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowThreadSleep.class)
public class PushRegistrationTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The app-wide preferences instance: the tests read back the registration keys and push type
     * that the app itself writes.
     */
    private final PreferenceManager mPref = PreferenceManager.getInstance(mApp);

    /**
     * Runs after every test, so a service or push type left by one test cannot make a later boot
     * or launch test pass or fail.
     */
    @After
    public void tearDown() {
        PushServer.stopServices();
        PushServer.forgetPushType();
    }

    @Test
    public void gcmTokenIsRegisteredWithTheServerAndSaved() throws Exception {
        PushApi push = StandInApp.server().getApi().getHandler(PushApi.class);

        // An empty push type stands for nothing chosen in the settings, and the assertion below
        // expects the app to fall back to GCM.
        PushServer.launchWithPushType("");

        // Registration runs in the background; waitFor returns false after 20 s without a key, so
        // the assertion fails instead of hanging.
        assertTrue(Host.waitFor(() -> !mPref.getGCMRegKey().isEmpty(), 20000));
        assertEquals("GCM", mPref.getCurrentPushType());
        // The test expects a second register call to hand back the same token that the app saved.
        String token = GoogleCloudMessaging.getInstance(mApp).register("YOUR_GCM_SENDER_ID");
        assertEquals(token, mPref.getGCMRegKey());
        assertEquals(token, push.getPushTokens().get(AppUtils.getUUID(mApp)));
    }

    @Test
    public void gdmAccountIsMadeRegisteredAndItsServiceComesBackOnTheRestartAlarm() throws Exception {
        // The server is started before the launch so that the push handler already knows the port
        // when the intro registers.
        PushApi push = PushServer.start();

        PushServer.launchWithPushType("GDM");

        assertTrue(Host.waitFor(() -> !mPref.getGDMRegKey().isEmpty(), 20000));
        String key = mPref.getGDMRegKey();
        assertEquals(key, push.getPushTokens().get(AppUtils.getUUID(mApp)));
        // The decrypted key holds fields separated by "::"; the test checks the first, the domain
        // in the second and the prefix of the fourth, and leaves the third unchecked.
        String[] account = push.des(Cipher.DECRYPT_MODE, key).split("::");
        assertEquals("H001", account[0]);
        assertEquals(push.getDomain(), account[1]);
        assertTrue(account[3].startsWith("h001_"));
        // Robolectric only records startService, so the service is created here as the system
        // would create it; stopping it next mirrors the system killing it.
        PushServer.startRequestedService();

        // the system stops the service: its alarm brings it back
        PushServer.stopServices();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm restart = null;
        // If several scheduled alarms carry the restart action, the last one found is the one
        // fired.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (GDMService.ACTION_RESTART_SERVICE.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                restart = alarm;
            }
        }
        assertNotNull(restart);
        // Fires the alarm's PendingIntent as the alarm manager would; the app should then ask for
        // GDMService again.
        restart.operation.send();
        assertNotNull(PushServer.requestedService(20000));
    }

    @Test
    public void bootStartsThePushServiceOnlyForGdm() {
        // requestedService drains every recorded start, so nothing left from the GCM half can
        // satisfy the GDM check below.
        mPref.setCurrentPushType("GCM");
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A short wait is enough here, because nothing should arrive.
        assertNull(PushServer.requestedService(1000));

        mPref.setCurrentPushType("GDM");
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(PushServer.requestedService(20000));
    }
}
