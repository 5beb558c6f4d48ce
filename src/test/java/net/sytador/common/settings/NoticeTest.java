/*
 * Checks how the app acts on what GetShoppingAppInformation and other server replies announce:
 * notices, Exit, maintenance, newer versions, cache resets and the event popup. Each test sets
 * what the server will announce, opens the main screen or a settings screen, and runs the main
 * looper until the effect shows. Notices are views added straight to the window manager, not
 * dialogs, so the test finds them through the window manager's shadow. The server's announcement
 * settings and the app's static throttling fields outlive a test. Because of this, tearDown
 * restores the server, and the tests clear the static timestamps by reflection to make the app ask
 * again.
 */
package net.sytador.common.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.QooResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the server announces through GetShoppingAppInformation (a notice over every screen, Exit, a newer
 * version, the event popup) as the main screen and the screens coming back from the background ask for it.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Before
    public void setUp() {
        Phone.start();
        Host.installContents();
    }

    /**
     * The server object and AppInformationManager.isBackgroundState are shared across tests, so
     * one test's notice, version, cache reset, event or maintenance would otherwise show up in the
     * next. "3.7.4" is the version for which no update prompt appears.
     */
    @After
    public void tearDown() {
        Phone.api().setAppNotice("", "", "");
        Phone.api().setNewestAppVersion("3.7.4");
        Phone.api().setResetCache(false);
        Phone.api().setEventInfo(null);
        Phone.api().setMaintenance(null);
        AppInformationManager.isBackgroundState = false;
    }

    /**
     * Lists every view currently added to the window manager; the notice overlays live there
     * rather than among the dialogs Robolectric tracks.
     */
    private static List<View> systemAlerts() {
        WindowManager wm = (WindowManager) Phone.app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Matches the whole text of tv_contentText exactly and skips views without that id. The null
     * result stands for both "not shown yet" and "dismissed".
     */
    private static View systemAlert(String message) {
        for (View view : systemAlerts()) {
            TextView text = view.findViewById(R.id.tv_contentText);
            if (text != null && message.equals(text.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Each call builds a new main activity, and that new activity asks the server again.
     */
    private static ShoppingMainActivity openMain() {
        return Robolectric.buildActivity(ShoppingMainActivity.class).setup().get();
    }

    @Test
    public void aNoticeIsShownOverTheAppAndLeadsToItsPage() {
        String page = StandInApp.server().getWebUrl() + "/gmkt.inc/Mobile/Notice/Notice.aspx?no=7";
        // The arguments are the message, the notice type ("Notice" or "Exit" here) and the page
        // the okay button opens.
        Phone.api().setAppNotice("The shop is closed for a check from 2 to 4 am.", "Notice", page);
        openMain();
        Phone.await("the notice", () -> systemAlert("The shop is closed for a check from 2 to 4 am.") != null);

        // The okay button both removes the overlay, checked next, and starts the web screen with
        // the notice's page.
        systemAlert("The shop is closed for a check from 2 to 4 am.").findViewById(R.id.btn_okay).performClick();
        assertNull(systemAlert("The shop is closed for a check from 2 to 4 am."));
        Intent web = Phone.nextStartedOf(ShoppingWebActivity.class);
        assertEquals(page, web.getStringExtra("url"));
    }

    @Test
    public void aMaintenanceNoticeInAnyReplyIsShownInsteadOfItsData() {
        JsonObject notice = new JsonObject();
        notice.addProperty("NoticeMessage", "Maintenance until 6 am.");
        notice.addProperty("NoticeType", "Notice");
        // The maintenance object is attached to the server's replies rather than to one method,
        // and the app shows it in place of the reply's data.
        Phone.api().setMaintenance(notice);
        openMain();
        Phone.await("the maintenance notice", () -> systemAlert("Maintenance until 6 am.") != null);

        // a reply a minute later brings it again while it is still up
        ReflectionHelpers.setStaticField(QooResponseListener.class, "sLastNoticeTime", 0L);
        // With sLastNoticeTime cleared, this second opening brings the same maintenance notice
        // again while the first overlay is still up.
        openMain();
        // A condition that never holds makes waitFor simply run the looper for 2 seconds, giving
        // the second reply time to arrive.
        Host.waitFor(() -> false, 2000);
        View alert = systemAlert("Maintenance until 6 am.");
        // Counting by identity passes only if the first overlay is listed exactly once, so a
        // second copy of the same notice would fail the check.
        assertEquals(1, systemAlerts().stream().filter(view -> view == alert).count());
    }

    @Test
    public void anExitNoticeClosesTheApp() {
        Phone.api().setAppNotice("This version is no longer served.", "Exit", "");
        ShoppingMainActivity main = openMain();
        Phone.await("the notice", () -> systemAlert("This version is no longer served.") != null);
        // Before the tap the process is still alive; ShadowProcess records a kill instead of
        // ending the test run.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        systemAlert("This version is no longer served.").findViewById(R.id.btn_okay).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());
    }

    /** The app asks again when a screen comes back from the background, the last ask being 5 minutes old. */
    private static SettingActivity comeBackWithNewestVersion(String version) {
        Phone.api().setNewestAppVersion(version);
        // The stored version is cleared so that the await below passes only after this round's
        // reply has stored the new version.
        PreferenceManager.getInstance(Phone.app()).setLatestVersion("");
        // Dropping the singleton and its last-request time makes the new screen ask at once
        // instead of waiting out the interval.
        ReflectionHelpers.setStaticField(AppInformationManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AppInformationManager.class, "sLastRequestedTime", 0L);
        AppInformationManager.isBackgroundState = true;
        // Clearing the latest dialog lets the caller's assertNull see only a prompt from this
        // round.
        ShadowAlertDialog.reset();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Phone.await("the app information", () -> version.equals(PreferenceManager.getInstance(Phone.app()).getLatestVersion()));
        // The prompt is shown after the version is stored, so the looper runs a little longer.
        Phone.settle();
        return screen;
    }

    @Test
    public void theUpdatePromptComesOnlyForANewerVersion() {
        // The current version and older ones bring no prompt.
        for (String version : new String[]{"3.7.4", "3.7.3", "3.6.9"}) {
            comeBackWithNewestVersion(version);
            assertNull(version, ShadowAlertDialog.getLatestAlertDialog());
        }
        // The parts are compared as numbers: "3.10.1" is newer than "3.7.4" because 10 > 7,
        // although "10" sorts before "7" as text. "3.8" with only two parts still counts as newer.
        for (String version : new String[]{"3.7.5", "3.8.0", "3.8", "3.10.1"}) {
            comeBackWithNewestVersion(version);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(version, prompt != null && prompt.isShowing());
        }

        // "Update" opens the app's page in the store; the settings show the newer version too
        comeBackWithNewestVersion("3.7.5");
        // The update action sits on the negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.settle();
        // The store intent has no component, so null is passed to take whatever started first.
        Intent store = Phone.nextStartedOf(null);
        assertEquals("market://details?id=" + Phone.app().getPackageName(), store.getDataString());
        // This new screen reads the stored 3.7.5, so its version line shows the update text.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(Phone.text(settings, R.id.setting_curversion_text).getText().toString()
                .contains(settings.getString(R.string.setting_version_update)));
    }

    @Test
    public void aCacheResetMakesTheAppFetchItsContentsFromTheServerAgain() {
        Phone.api().setResetCache(true);
        // With 3.7.4 no update prompt comes up, and returning alone downloads no contents.
        SettingActivity settings = comeBackWithNewestVersion("3.7.4");
        assertFalse(Phone.calls("ContentsCurrency.zip") > 0);

        // the next screen reading a contents package downloads it again
        settings.findViewById(R.id.setting_currency_change_btn).performClick();
        Phone.await("the download", () -> Phone.calls("ContentsCurrency.zip") > 0);
    }

    private static JsonObject event(String url, String type) {
        // The pattern pads milliseconds to seven digits, so 123 ms is written as "0000123".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS");
        long now = System.currentTimeMillis();
        JsonObject event = new JsonObject();
        event.addProperty("event_close_hide_hour", "24");
        event.addProperty("event_banner_image_url", "http://img.shop.example/img/event/summer.png");
        event.addProperty("event_url", url);
        // The window runs from one hour before now to one hour after, so the event is current
        // whatever the clock says.
        event.addProperty("event_start_date", format.format(new Date(now - 3600000L)));
        event.addProperty("event_end_date", format.format(new Date(now + 3600000L)));
        event.addProperty("event_type", type);
        return event;
    }

    @Test
    public void theEventTheServerAnnouncesFloatsOnTheMainScreen() {
        Phone.api().setEventInfo(event("/gmkt.inc/Mobile/Event/Summer.aspx", "ICON"));
        openMain();
        // The first opening only stores the reply's popup data in the preferences; the event is
        // drawn from that data on a later opening.
        Phone.await("the app information", () -> PreferenceManager.getInstance(Phone.app()).getMainPopupApiData().contains("Summer.aspx"));

        // the next time the main screen opens
        ShoppingMainActivity main = openMain();
        View frame = main.findViewById(R.id.eventview_frame);
        Phone.await("the event", frame::isShown);
        // Tapping the event hides its frame and opens the event's own URL.
        main.findViewById(R.id.eventview_btn).performClick();
        assertFalse(frame.isShown());
        Intent web = Phone.nextStartedOf(ShoppingWebActivity.class);
        assertEquals("/gmkt.inc/Mobile/Event/Summer.aspx", web.getStringExtra("url"));

        // once seen, it stays hidden for its hours; the event of the shipped contents floats instead
        ShoppingMainActivity again = openMain();
        // The server's event is hidden for its hours after being seen, so the event from the
        // installed contents takes its place.
        Phone.await("the contents' event", () -> again.findViewById(R.id.eventview_frame).isShown());
        again.findViewById(R.id.eventview_btn).performClick();
        assertEquals("/gmkt.inc/Mobile/Event/Funzone.aspx", Phone.nextStartedOf(ShoppingWebActivity.class).getStringExtra("url"));
    }

    @Test
    public void aGuideEventComesAsADialogThatCanBeHiddenForItsHours() {
        Phone.api().setEventInfo(event("/gmkt.inc/Mobile/Event/Summer.aspx", "GUIDE"));
        openMain();
        Phone.await("the app information", () -> PreferenceManager.getInstance(Phone.app()).getMainPopupApiData().contains("Summer.aspx"));

        openMain();
        // A GUIDE event comes as a dialog, unlike the ICON event's floating frame.
        Phone.await("the guide", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog guide = ShadowDialog.getLatestDialog();
        Button hide = guide.findViewById(R.id.btnLeft);
        assertEquals("Don't show for a while", hide.getText().toString());
        Host.tap(hide);
        assertFalse(guide.isShowing());
        // event_close_hide_hour is "24", so the stored hide-until time must be more than 23 hours
        // ahead; the one-hour slack covers time that passed during the test.
        assertTrue(PreferenceManager.getInstance(Phone.app()).getMainPopupDelayHourAPI() > System.currentTimeMillis() + 23 * 3600000L);
    }
}
