/*
 * Tests the login state that the web pages and the app share. Before each test the stored login
 * key, login info, cart count and message count are reset, and the test opens the login URL from
 * the application info. A login through WebPage.login stores the key, name and gender, and fetches
 * that fill the cart and message counts follow it. Navigating to Logout.aspx, or running
 * WebLogoutHelper's hidden web view, clears them again. The last two tests check that
 * facebookLogin starts the Facebook SDK's activity and that an appLoginResult scheme brings the
 * login screen back on MobilePass.aspx.
 */
package net.sytador.common.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import net.sytador.common.CommApplication;
import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login on the web login page, the counts the app then fetches, logout, Facebook and "login with the app". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.RecordingWebView.class)
public class LoginTest {

    /**
     * Each test starts logged out with zero counts, so any counts awaited later can only come from
     * fetches made after login.
     */
    @Before
    public void loggedOut() {
        WebPage.startApp();
        PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication()).setLoginKeyValue("", false);
        PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication()).setLoginInfoValue("", false);
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setCurrentCartCount(0);
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setQpostMessageCount(0);
    }

    /**
     * Opens ShoppingWebActivity on the login URL held in the global application info.
     */
    private ShoppingWebActivity openLoginPage() {
        Intent intent = new Intent().putExtra("url", CommApplication.sApplicationInfo.getLoginUrl());
        return Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
    }

    @Test
    public void loginPageSavesTheKeyAndTheAppFetchesTheUsersCountsUntilLogout() {
        ShoppingWebActivity login = openLoginPage();
        WebView web = WebPage.web(login);
        assertTrue(web.getUrl(), web.getUrl().startsWith(WebPage.site() + "/gmkt.inc/Mobile/Login/Login.aspx?"));
        WebPage.load(web);

        // The returned key must be the one the app stored, and the user name and gender come from
        // the same login.
        String key = WebPage.login(web, "alice@mail.example", "alice-pass");
        PreferenceLoginManager logins = PreferenceLoginManager.getInstance(login);
        assertEquals(key, logins.getLoginKeyValue());
        assertEquals("Alice Tan", logins.getLoginInfoValue().getUserName());
        assertEquals("F", logins.getLastLoginGenderValue());
        PreferenceManager prefs = PreferenceManager.getInstance(login);
        // The counts are fetched after login, so the cart count is awaited for up to 10000 ms
        // before the message count is read. This account has 2 items and 3 unread messages.
        assertTrue(Host.waitFor(() -> prefs.getCurrentCartCount() == 2, 10000));
        assertEquals(3, prefs.getQpostMessageCount());
        assertTrue(Host.visibleTexts(login.findViewById(R.id.bottom_layout)).contains("2"));

        // the member reads the message list; the next count has no unread message
        WebPage.navigate(web, WebPage.site() + "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx");
        // Saving the key again from the message list page leads to a new count: unread messages
        // drop to 0 while the cart stays at 2.
        WebPage.sytador(web).saveLoginKeyValue(key, true);
        assertTrue(Host.waitFor(() -> prefs.getQpostMessageCount() == 0, 10000));
        assertEquals(2, prefs.getCurrentCartCount());

        // logout from the member's page
        WebPage.navigate(web, WebPage.site() + "/gmkt.inc/Mobile/Login/Logout.aspx");
        // The logout page takes effect once it finishes loading: the key becomes empty, the info
        // null and the cart count 0, and the screen finishes.
        Host.finishLoading(web);
        assertEquals("", logins.getLoginKeyValue());
        assertNull(logins.getLoginInfoValue());
        assertEquals(0, prefs.getCurrentCartCount());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutHelperLogsOutThroughTheHiddenLogoutPage() {
        ShoppingWebActivity login = openLoginPage();
        WebPage.login(WebPage.web(login), "bob@mail.example", "bob-pass");
        PreferenceManager prefs = PreferenceManager.getInstance(login);
        // This second account has 1 unread message and an empty cart; both are awaited before
        // logging out.
        assertTrue(Host.waitFor(() -> prefs.getQpostMessageCount() == 1 && prefs.getCurrentCartCount() == 0, 10000));   // bob's own
        // A one-element array, so that the anonymous subclass can set a flag the test reads
        // afterwards.
        final boolean[] finished = {false};
        // logOutFinished is overridden only to record that it ran; null is passed as the second
        // argument.
        new WebLogoutHelper(login, null) {
            @Override
            public void logOutFinished() {
                finished[0] = true;
            }
        }.logout();
        // logout() loads Logout.aspx in a web view of its own, found here by URL. Until that page
        // finishes loading, the key is still stored.
        WebView hidden = WebPage.RecordingWebView.find("/gmkt.inc/Mobile/Login/Logout.aspx");
        assertNotNull(hidden);
        assertEquals(WebPage.site() + "/gmkt.inc/Mobile/Login/Logout.aspx", hidden.getUrl());
        assertFalse(PreferenceLoginManager.getInstance(login).getLoginKeyValue().isEmpty());

        // Finishing the hidden page's load completes the logout: the callback runs, and the key
        // and info are cleared.
        Host.finishLoading(hidden);
        assertTrue(finished[0]);
        assertEquals("", PreferenceLoginManager.getInstance(login).getLoginKeyValue());
        assertNull(PreferenceLoginManager.getInstance(login).getLoginInfoValue());
    }

    @Test
    public void facebookLoginHandsOverToTheFacebookSdk() {
        ShoppingWebActivity login = openLoginPage();
        WebView web = WebPage.web(login);
        WebPage.load(web);
        WebPage.sytador(web).facebookLogin();
        // Lets the bridge call's work run before the started activity is read.
        Host.waitFor(() -> true, 0);
        Intent facebook = shadowOf(login).getNextStartedActivity();
        assertNotNull(facebook);
        // The expected activity is named by a string, so the test does not depend on the SDK class
        // itself.
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
    }

    @Test
    public void loginWithTheAppSchemeLoadsMobilePassWithItsKey() {
        ActivityController<ShoppingWebActivity> login = Robolectric.buildActivity(ShoppingWebActivity.class,
                new Intent().putExtra("url", CommApplication.sApplicationInfo.getLoginUrl())).setup();
        WebView web = WebPage.web(login.get());
        WebPage.load(web);

        // auth_key OAUTH-77 and an encoded next_url arrive through the scheme, and the app starts
        // ShoppingWebActivity again.
        WebPage.openScheme("qoo10hub://appLoginResult?auth_key=OAUTH-77&next_url=" + Uri.encode("/gmkt.inc/Mobile/My/Default.aspx"));
        Intent reopen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), reopen.getComponent().getClassName());
        login.newIntent(reopen);      // single top: the login screen comes back to the front
        // The screen brought back loads MobilePass.aspx in the same web view, passing the key as
        // oauth_key and next_url unchanged.
        Uri pass = Uri.parse(web.getUrl());
        assertEquals("/gmkt.inc/Mobile/MobilePass.aspx", pass.getPath());
        assertEquals("OAUTH-77", pass.getQueryParameter("oauth_key"));
        assertEquals("/gmkt.inc/Mobile/My/Default.aspx", pass.getQueryParameter("next_url"));
    }
}
