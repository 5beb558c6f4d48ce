package net.sytador.common.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.sytador.common.Host;
import net.sytador.common.StandInApp;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.qlibrary.location.LocationPreferenceManager;
import net.sytador.standin.OpenApi;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The parts of the phone and of the user the settings-area tests play: the display (its frames come one
 * after another in time, so the app's endless loading animation does not keep the main looper busy for
 * ever), a fresh start of the app's process (the singletons a process would not have kept), and the login
 * page handing the app a login key.
 */
final class Phone {
    private static int sCallsBefore;

    private Phone() {
    }

    /** A fresh start: the display's frames paced, nobody logged in, no location or notice remembered. */
    static void start() {
        // The server's call list is shared by all tests, so calls() counts only the entries after
        // this one.
        sCallsBefore = StandInApp.server().getCalls().size();
        // Paused, the display's frames come only as the looper's clock moves on, so the endless
        // loading animation cannot keep the looper busy.
        ShadowChoreographer.setPaused(true);
        // Static singletons and timers survive between tests in one JVM. Clearing them plays a new
        // process.
        ReflectionHelpers.setStaticField(LocationPreferenceManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AppInformationManager.class, "sInstance", null);
        // A zero last time makes the next app-information request, and the next notice, due at
        // once.
        ReflectionHelpers.setStaticField(AppInformationManager.class, "sLastRequestedTime", 0L);
        ReflectionHelpers.setStaticField(QooResponseListener.class, "sLastNoticeTime", 0L);
        // An empty key with false: nobody is logged in.
        PreferenceLoginManager.getInstance(app()).setLoginKeyValue("", false);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static OpenApi api() {
        return StandInApp.server().getApi();
    }

    /** The login page: the server checks the id and password and the app keeps the key it hands out. */
    static String login(String loginId, String password) {
        String key = api().getCatalog().login(loginId, password);
        PreferenceLoginManager.getInstance(app()).setLoginKeyValue(key, true);
        return key;
    }

    static String custNo(String key) {
        JsonObject user = api().getCatalog().userForKey(key);
        return user.get("CUST_NO").getAsString();
    }

    /** How many times the app has called the server method since this test began. */
    static int calls(String method) {
        int n = 0;
        // Only calls made after start() are counted.
        for (String call : StandInApp.server().getCalls().subList(sCallsBefore, StandInApp.server().getCalls().size())) {
            if (call.equals(method)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Lets the phone run for a moment (its display draws a frame, the main looper runs what is due), as after
     * a tap or a broadcast.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds, failing with the message otherwise. */
    static void await(String what, java.util.function.BooleanSupplier condition) {
        // Host.waitFor gives up after 15 seconds and returns false; the failure names what was
        // awaited.
        if (!Host.waitFor(condition, 15000)) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** The activity the app started last (from any activity or the application), or null. */
    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next activity the app started of the given class (any class for null), skipping others; or null. */
    static Intent nextStartedOf(Class<?> type) {
        Intent next;
        // Intents of other classes are taken off the queue and dropped while searching, so a later
        // call no longer sees them.
        while ((next = nextStarted()) != null) {
            if (type == null || (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName()))) {
                return next;
            }
        }
        return null;
    }

    static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** The first shown TextView below the view whose text contains the part, or null. */
    static TextView findText(View view, String part) {
        // A hidden view and everything below it are skipped.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
