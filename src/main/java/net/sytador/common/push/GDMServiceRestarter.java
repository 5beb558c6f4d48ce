/*
 * Starts the push service again when it receives the restart action or the boot-completed
 * broadcast. Its static helpers schedule and cancel a repeating wakeup alarm that sends that
 * restart action. GDMService cancels the alarm in onCreate and schedules it in onDestroy, so the
 * alarm keeps firing only while the service is stopped.
 */
package net.sytador.common.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import net.sytador.qlibrary.Log.QLog;

public class GDMServiceRestarter extends BroadcastReceiver {

    public static final String TAG = GDMServiceRestarter.class.getName();

    /**
     * Any other action reaching this receiver is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        QLog.i(TAG, "Restart Service");

        if (intent.getAction().equals(GDMService.ACTION_RESTART_SERVICE)
                || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
                ) {
            GDMRegistrationHelper.startPushMessageService(context);
        }
    }


    /**
     * With elapsedRealtime 100000 ms, the first broadcast fires at 105000 and then every 10000 ms,
     * waking the device if it is asleep.
     */
    public static void registerRestartAlram(Context context) {
        QLog.i(TAG, "registerRestartAlram");
        Intent intent = new Intent(GDMService.ACTION_RESTART_SERVICE);
        // Request code 0 and this action must match those in unregisterRestartAlram, or cancel
        // would not find this alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        long firstTime = SystemClock.elapsedRealtime();
        firstTime += 5 * 1000; // first alarm after 5 seconds
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // then repeat every 10 seconds
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 1000 * 10, sender);
    }

    /**
     * Builds an equal PendingIntent, with the same action and request code 0, so
     * AlarmManager.cancel removes the alarm that was scheduled.
     */
    public static void unregisterRestartAlram(Context context) {
        QLog.i(TAG, "unregisterRestartAlarm");
        Intent intent = new Intent(GDMService.ACTION_RESTART_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        am.cancel(sender);
    }


}
