/*
 * Drives the settings screen under Robolectric to check the developer menu. Ten clicks on the
 * header title show the menu and store developer mode in PreferenceManager. Its test API and test
 * URL screens then switch CommApplication's API and web addresses to a second StandInServer
 * started by the first test. setUp starts Phone and installs contents before each test. tearDown
 * writes the shared server's addresses back, turns developer mode off and stops the second server,
 * undoing what the tests set.
 */
package net.sytador.common.settings;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.activitys.DeveloperModeActivity;
import net.sytador.common.activitys.TestApiChangeActivity;
import net.sytador.common.activitys.TestUrlChangeActivity;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ten taps on the settings title open the hidden developer menu; its test API and test URL screens
 * point the app at another server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperModeTest {
    /**
     * Only the first test creates it. In the second test it stays null, so tearDown checks before
     * stopping it.
     */
    private StandInServer mOther;

    @Before
    public void setUp() {
        Phone.start();
        Host.installContents();
    }

    @After
    public void tearDown() {
        PreferenceManager.getInstance(Phone.app()).setCurrentTestApi(StandInApp.server().getApiUrl());
        PreferenceManager.getInstance(Phone.app()).setCurrentTestUrl(StandInApp.server().getWebUrl());
        PreferenceManager.getInstance(Phone.app()).setDeveloperMode(false);
        if (mOther != null) {
            mOther.stop();
        }
    }

    private static void tapTitle(SettingActivity settings, int times) {
        // performClick fires the clicks back to back, so the count check is exercised without any
        // pause between taps.
        TextView title = ((HeaderNavigationView) settings.findViewById(R.id.header_layout)).getTitleTextView();
        for (int i = 0; i < times; i++) {
            title.performClick();
        }
    }

    @Test
    public void theTestApiAndUrlScreensPointTheAppAtAnotherServer() throws Exception {
        mOther = new StandInServer(0, new File("stubs/server/data"), new File("src/main/contents"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View hidden = settings.findViewById(R.id.hidden_developer_mode);
        // Nine clicks leave the menu hidden and the tenth shows it, pinning the threshold at
        // exactly ten.
        tapTitle(settings, 9);
        assertFalse(hidden.isShown());
        tapTitle(settings, 1);
        assertTrue(hidden.isShown());
        assertTrue(PreferenceManager.getInstance(Phone.app()).isDeveloperMode());

        settings.findViewById(R.id.setting_developer_mode).performClick();
        Intent developerIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeveloperModeActivity.class.getName(), developerIntent.getComponent().getClassName());
        // The controller is kept so the screen can be paused and resumed later, before its labels
        // are read again.
        ActivityController<DeveloperModeActivity> developerScreen = Robolectric.buildActivity(DeveloperModeActivity.class, developerIntent).setup();
        DeveloperModeActivity developer = developerScreen.get();
        assertEquals("현재API : " + StandInApp.server().getApiUrl(),
                Phone.text(developer, R.id.setting_current_test_api).getText().toString());

        developer.findViewById(R.id.setting_test_api_change_btn).performClick();
        Intent apiIntent = Phone.nextStarted();
        assertEquals(TestApiChangeActivity.class.getName(), apiIntent.getComponent().getClassName());
        TestApiChangeActivity apiScreen = Robolectric.buildActivity(TestApiChangeActivity.class, apiIntent).setup().get();
        EditText apiEdit = apiScreen.findViewById(R.id.test_url_edit);
        // The edit field starts out holding the API address in use.
        assertEquals(StandInApp.server().getApiUrl(), apiEdit.getText().toString());
        apiEdit.setText(mOther.getApiUrl());
        apiScreen.findViewById(R.id.test_change_btn).performClick();
        assertTrue(apiScreen.isFinishing());
        // Pressing change finishes the screen and makes sApplicationInfo report the other server's
        // API address.
        assertEquals(mOther.getApiUrl(), CommApplication.sApplicationInfo.getOpenApiUrl());

        developer.findViewById(R.id.setting_test_url_change_btn).performClick();
        TestUrlChangeActivity urlScreen = Robolectric.buildActivity(TestUrlChangeActivity.class, Phone.nextStarted()).setup().get();
        ((EditText) urlScreen.findViewById(R.id.test_url_edit)).setText("localhost:" + mOther.getPort());
        urlScreen.findViewById(R.id.test_change_btn).performClick();
        assertEquals(mOther.getWebUrl(), CommApplication.sApplicationInfo.getWebSiteUrl());

        // Pause and resume, as returning from the change screens would, before the two labels are
        // checked for the new addresses.
        developerScreen.pause().resume();
        assertEquals("현재API : " + mOther.getApiUrl(), Phone.text(developer, R.id.setting_current_test_api).getText().toString());
        assertEquals("현재URL : " + mOther.getWebUrl(), Phone.text(developer, R.id.setting_current_test_url).getText().toString());

        // the app's next request goes to the other server
        Robolectric.buildActivity(SettingActivity.class).setup();
        // Opening settings again must make its GetPushRecvFlag request reach the second server.
        // Phone.await waits for the call to be recorded.
        Phone.await("the other server", () -> mOther.getCalls().contains("GetPushRecvFlag"));
    }

    @Test
    public void closingTheDeveloperMenuHidesItUntilTenMoreTaps() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View hidden = settings.findViewById(R.id.hidden_developer_mode);
        tapTitle(settings, 10);
        settings.findViewById(R.id.close_developer_mode).performClick();
        assertFalse(hidden.isShown());
        // Closing the menu also turns developer mode off in the stored preferences, not just on
        // screen.
        assertFalse(PreferenceManager.getInstance(Phone.app()).isDeveloperMode());

        // After closing, the count starts again from zero, so nine clicks are not enough.
        tapTitle(settings, 9);
        assertFalse(hidden.isShown());
        tapTitle(settings, 1);
        assertTrue(hidden.isShown());

        // once on, the menu is there whenever the settings open
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A freshly built settings screen shows the menu because developer mode is stored, with no
        // clicks needed.
        assertTrue(again.findViewById(R.id.hidden_developer_mode).isShown());
    }
}
