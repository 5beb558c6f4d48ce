package net.sytador.host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The phone's SystemClock.sleep for the app's own background threads: they sleep for real. Robolectric's
 * paused clock returns at once and moves the clock on, which turns GDMService's 3-minute connection check and
 * its hourly presence into loops that flood the push server. The main thread keeps Robolectric's clock.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowThreadSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            // An interrupt ends this sleep early; SystemClock.sleep sleeps on through it.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
