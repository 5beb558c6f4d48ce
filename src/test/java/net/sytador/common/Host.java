package net.sytador.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsPreInstalledListener;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone does around the app in these runs: it runs the main looper while the app's background
 * threads and the stand-in server work, plays the WebView engine's part of finishing a page load
 * (Robolectric's WebView fetches nothing), and starts activities the way the launcher does.
 */
public final class Host {
    private Host() {
    }

    /** Runs the main looper, letting the clock move, until the condition holds; false on timeout. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        // The real clock bounds the wait, while the looper's own clock moves 100 ms on each pass.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // A real sleep gives the app's background threads and the server time to work
                // before the looper runs again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and waiting goes on; the loop ends only on the
                // condition or the timeout.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Runs tasks posted just as the condition came true, so callers see their effects.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The WebView engine's part: the page the app loaded has finished loading. */
    public static void finishLoading(WebView web) {
        // Calls the app's own WebViewClient directly, because Robolectric never finishes a load;
        // anything waiting on onPageFinished waits for this call.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
    }

    /** A finger taps the middle of the view where the screen shows it; a view of no size takes no tap. */
    public static void tap(View view) {
        // The result is not checked here; the check below raises the failure.
        waitFor(() -> view.getWidth() > 0 && view.getHeight() > 0, 1000); // a view just shown is laid out in the next frame
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("no finger can tap " + view + ", " + view.getWidth() + "x" + view.getHeight());
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates, e.g. a 200x80 view at (20, 300) is tapped at (120,
        // 340).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sent through the root so the hierarchy routes the touch by position, reaching whatever
        // view lies on top there.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click that the view posts on ACTION_UP run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The launcher starts the app; its intro page finishes loading; the app goes on to the main screen. */
    public static ShoppingMainActivity launchToMain() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final Activity intro = Robolectric.buildActivity(CommIntroActivity.class, launch).setup().get();
        finishLoading((WebView) intro.findViewById(R.id.webview));
        // The intro finishes itself when it moves on, so the next intent is read only after that.
        if (!waitFor(() -> intro.isFinishing(), 20000)) {
            throw new AssertionError("the intro screen did not go on");
        }
        Intent next = shadowOf(intro).getNextStartedActivity();
        ShoppingMainActivity main = Robolectric.buildActivity(ShoppingMainActivity.class, next).setup().get();
        // A fixed 1.5 s of looper time for the main screen's requests and layout, since no
        // condition marks it as ready.
        waitFor(() -> false, 1500);
        return main;
    }

    /** Installs the shipped contents as the intro screen does, for a screen started by its own intent. */
    public static void installContents() {
        // A one-element array lets the anonymous listener raise the flag that the wait checks.
        final boolean[] done = {false};
        try {
            ContentsManager.getInstance().initializeContetns(done, new OnContentsPreInstalledListener() {
                @Override
                public void onPreInstalled(boolean isFirstInstalled) {
                    // Resources are set up before the flag is raised, so the wait ends only after
                    // they are ready.
                    CommApplication.initContentsAppResource();
                    done[0] = true;
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (!waitFor(() -> done[0], 20000)) {
            throw new AssertionError("the contents were not installed");
        }
    }

    /** The texts of the shown views under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden group is skipped whole, children included.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
