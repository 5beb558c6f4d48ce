/*
 * Checks where the app's scheme links and its launcher shortcut lead, and how the page history
 * reopens a screen. Each link is handed to SchemeInterfaceActivity as a browser would send it.
 * That activity finishes at once and starts a target, which openLink collects. The target depends
 * on two things: whether the contents are installed, and whether the ActivityManager reports a
 * task based on the main screen. runningTask fakes that report through the ActivityManager's
 * shadow. The history test pauses a list screen so it is logged, then picks it from the settings
 * screen's popup.
 */
package net.sytador.common.settings;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.activitys.SchemeInterfaceActivity;
import net.sytador.common.activitys.ShortCutInterfaceActivity;
import net.sytador.common.shopping.activities.FlierItemListActivity;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.utils.managers.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A qoo10hub:// link opened from outside (SchemeInterfaceActivity, ShoppingSchemeBroadCastReciever) and
 * where it goes, the page history (ScreenShotManager, PageLogPopup); the launcher shortcut.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeTest {

    /**
     * The page log is cleared so that the single entry expected later comes only from this test.
     * Contents are installed per test because the intro case needs them absent.
     */
    @Before
    public void setUp() {
        Phone.start();
        PageLogPreference.getInstance(Phone.app()).clearDatas();
    }

    /** The phone opens a link of the app's scheme (VIEW, BROWSABLE) from a browser or another app. */
    private static Intent openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        SchemeInterfaceActivity scheme = Robolectric.buildActivity(SchemeInterfaceActivity.class, view).setup().get();
        // The scheme screen only forwards the link and must finish itself right away.
        assertTrue(scheme.isFinishing());
        Phone.settle();
        return Phone.nextStarted();
    }

    /** The tasks the phone reports as running: one whose first screen is the given activity, or none. */
    private static void runningTask(Class<?> base) {
        // Replaces the whole task list the shadow reports; a null base leaves it empty, which
        // counts as "nothing running".
        ActivityManager am = (ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (base != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = new ComponentName(Phone.app().getPackageName(), base.getName());
            task.topActivity = task.baseActivity;
            tasks.add(task);
        }
        shadowOf(am).setTasks(tasks);
    }

    @Test
    public void aSearchLinkOpensTheMainScreenWhichSearches() {
        Host.installContents();
        Intent main = openLink("qoo10hub://search?keyword=mug&dummy=mail0412");
        assertEquals(ShoppingMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("qoo10hub://search?keyword=mug&dummy=mail0412", main.getStringExtra("scheme_info_param"));
        // The dummy parameter of the link is stored on its own in the preferences.
        assertEquals("mail0412", PreferenceManager.getInstance(Phone.app()).getSchemeDummy());

        ShoppingMainActivity screen = Robolectric.buildActivity(ShoppingMainActivity.class, main).setup().get();
        Phone.await("the search", () -> {
            // Peeking leaves the started intent in place, so the assertion below can still take it
            // and read its keyword.
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && SearchTotalActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("mug", shadowOf(screen).getNextStartedActivity().getStringExtra("keyword"));
    }

    @Test
    public void aLinkGoesToTheRunningMainScreenElseTheMainScreenIfTheContentsAreInstalledElseTheIntro() {
        String link = "qoo10hub://moveTab?index=1";

        // With no contents installed and no running task, the link goes to the intro, which keeps
        // it.
        Intent intro = openLink(link);
        assertEquals(CommIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(link, intro.getStringExtra("scheme_info_param"));

        Host.installContents();
        Intent main = openLink(link);
        assertEquals(ShoppingMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(link, main.getStringExtra("scheme_info_param"));
        // With the contents installed and no running main task, the main screen is started fresh:
        // kept out of recents and without CLEAR_TOP.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0);

        runningTask(ShoppingMainActivity.class);
        Intent running = openLink(link);
        assertEquals(ShoppingMainActivity.class.getName(), running.getComponent().getClassName());
        assertEquals(link, running.getStringExtra("scheme_info_param"));
        // When a task based on the main screen runs, CLEAR_TOP with SINGLE_TOP passes the link to
        // the running screen instead of stacking a new one.
        assertTrue((running.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue((running.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void thePageHistoryReopensAScreenSeenBefore() {
        Host.installContents();
        Intent flierIntent = new Intent(Phone.app(), FlierItemListActivity.class).putExtra("keyword", "Mug");
        ActivityController<FlierItemListActivity> flier = Robolectric.buildActivity(FlierItemListActivity.class, flierIntent).setup();
        Host.waitFor(() -> false, 500);
        // Pausing the list screen makes it save an entry in the page log, titled by its keyword.
        flier.pause();
        Phone.await("the screenshot", () -> PageLogPreference.getInstance(Phone.app()).getListSize() == 1);
        assertEquals("Mug", PageLogPreference.getInstance(Phone.app()).getPageLogList().get(0).getTitle());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Host.waitFor(() -> false, 600);
        Host.tap(settings.findViewById(R.id.btnPageLog));
        PopupWindow popup = shadowOf(Phone.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        AdapterView<?> list = popup.getContentView().findViewById(R.id.listView);
        Phone.await("the history", () -> list.getAdapter().getCount() == 1);
        // Clicking row 0 reopens the logged screen from the settings screen, carrying its saved
        // extras.
        list.performItemClick(null, 0, 0);
        Intent restored = shadowOf(settings).getNextStartedActivity();
        assertEquals(FlierItemListActivity.class.getName(), restored.getComponent().getClassName());
        assertEquals("Mug", restored.getStringExtra("keyword"));
    }

    @Test
    public void theShortcutStartsTheAppUnlessItsMainScreenIsRunning() {
        Intent shortcut = new Intent(Intent.ACTION_MAIN).setClass(Phone.app(), ShortCutInterfaceActivity.class);
        ShortCutInterfaceActivity first = Robolectric.buildActivity(ShortCutInterfaceActivity.class, shortcut).setup().get();
        // With no main screen running, the shortcut finishes and starts the intro.
        assertTrue(first.isFinishing());
        assertEquals(CommIntroActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        runningTask(ShoppingMainActivity.class);
        ShortCutInterfaceActivity again = Robolectric.buildActivity(ShortCutInterfaceActivity.class, shortcut).setup().get();
        assertTrue(again.isFinishing());
        // With a main-screen task running, the shortcut finishes without starting anything.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
