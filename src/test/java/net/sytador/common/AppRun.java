package net.sytador.common;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's run command: the stand-in server comes up, the app is pointed at it by its own test
 * settings, the launcher starts CommIntroActivity, and the app goes on to the main screen, whose
 * texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() {
        // Blocks until the main screen is up, or throws AssertionError when the intro does not
        // move on within its wait.
        Activity main = Host.launchToMain();
        System.out.println("== stand-in server: " + StandInApp.server().getApiUrl());
        System.out.println("== server calls: " + StandInApp.server().getCalls());
        System.out.println("== screen: " + main.getClass().getSimpleName());
        // Only shown views with non-empty text are printed, in layout order, so hidden views and
        // blank labels never appear.
        for (String text : Host.visibleTexts(main.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
