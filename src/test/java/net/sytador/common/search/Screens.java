package net.sytador.common.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.shopping.sidemenu.search.RefineView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screens as the tests drive them. The screens' loading logo (CommLoadingView) turns for as long as
 * the screen lives; Robolectric's choreographer, when it runs frames by itself, moves the clock on every frame,
 * so idling the looper would never end: the tests let frames come with the clock ({@link #pauseFrames}).
 */
final class Screens {
    private Screens() {
    }

    /**
     * A static switch on Robolectric's choreographer: once set, frames come only as the clock
     * moves, for every screen opened after it. It has to be set before the first screen opens.
     */
    static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The condition never holds, so this always waits out the whole 300. That gives the work
        // the screen posted while being set up time to run.
        Host.waitFor(() -> false, 300);
        return activity;
    }

    /** The screen the activity started last, opened with the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        // A screen of another class fails here, naming both classes, instead of being opened as
        // the wrong type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The shown texts, trimmed (some rows pad the goods name for a flag icon). */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (String text : Host.visibleTexts(activity.getWindow().getDecorView())) {
            texts.add(text.trim());
        }
        return texts;
    }

    /** The shown texts of the screen's page itself (R.id.contentsLayout), without the drawers. */
    static List<String> pageTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (String text : Host.visibleTexts(activity.findViewById(net.sytador.common.R.id.contentsLayout))) {
            texts.add(text.trim());
        }
        return texts;
    }

    /** Waits until the screen shows the text (the stand-in answered and the list was laid out). */
    static List<String> waitForText(Activity activity, String text) {
        // The failure message lists what was shown instead.
        assertTrue("no \"" + text + "\" in " + texts(activity), Host.waitFor(() -> texts(activity).contains(text), 10000));
        return texts(activity);
    }

    /** The texts in the given order, each once. */
    static void assertOrder(List<String> texts, String... expected) {
        // Starts below every index, so the first text may sit at 0. indexOf gives -1 for a missing
        // text and the first position for a repeated one. So a missing text, a wrong order or the
        // same text twice in expected all fail.
        int last = -1;
        for (String text : expected) {
            int index = texts.indexOf(text);
            assertTrue(text + " missing or out of order in " + texts, index > last);
            last = index;
        }
    }

    /** The first shown view under root whose text is the given one. */
    static TextView withText(View root, String text) {
        // Compares the trimmed text and skips views not shown. The search goes depth first in
        // child order, so the first match in layout order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(Activity activity, String text) {
        TextView view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" shown", view);
        view.performClick();
    }

    /** The user taps the list's Refine button; the side menu slides open as the display's frames would move it. */
    static RefineView openRefine(Activity activity) {
        Host.tap(withText(activity.findViewById(R.id.contentsLayout), "Refine"));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(Host.waitFor(() -> {
            // With frames paused, nothing else steps the drawer's settle animation. Calling
            // computeScroll on each round moves it until the drawer reports open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        }, 5000));
        // Null if the opened menu holds no RefineView.
        return find(activity.findViewById(R.id.leftMenu), RefineView.class);
    }

    /** The first view of the type under root. */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
