/*
 * Drives the app-to-app login flow. A custom-scheme link from another installed app opens the web
 * login when no one is logged in. After login, the agree screen loads the asking app's title and
 * the member's name, then broadcasts the login result to that app by package name. Each test
 * starts logged out, with the stored login key and login info blanked. The asking app is installed
 * into the package manager with a chosen certificate text, while the link carries its own
 * signature string. One test shows the result delivered; the other shows that a signature or app
 * key the server refuses ends in an error alert and no broadcast.
 */
package net.sytador.common.web;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.activitys.SdkLoginAgreeActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another app asks for "Login with Sytador"; the member logs in if needed and agrees; the app gets the login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.RecordingWebView.class)
public class SdkLoginTest {
    /**
     * This signature is sent in the link and is expected back unchanged in the agree screen's
     * intent.
     */
    static final String QTRAVEL_SIGNATURE = "F9:67:13:26:2F:05:FF:9C:6E:9D:9F:87:59:47:77:B9:E5:4B:A6:F0";

    @Before
    public void loggedOut() {
        WebPage.startApp();
        // Blanking both the key and the info leaves no logged-in member for the scheme link to
        // find.
        PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication()).setLoginKeyValue("", false);
        PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication()).setLoginInfoValue("", false);
    }

    /**
     * The signature and the callback are URI-encoded because they carry colons and slashes that
     * would otherwise break the query string.
     */
    private static String appLogin(String appKey, String signature) {
        return "qoo10hub://appLogin?appPkg=net.example.qtravel&appKey=" + appKey + "&appCode=QT01&sdkVersion=1.0"
                + "&appSignature=" + Uri.encode(signature) + "&callbackUri=" + Uri.encode("qtravel://login");
    }

    /** Q Travel installed on the phone, signed with the given certificate. */
    private static void installQTravel(String certificate) {
        PackageInfo info = new PackageInfo();
        info.packageName = "net.example.qtravel";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The certificate text becomes the raw signature bytes of the package that is registered
        // with the shadow package manager.
        info.signatures = new Signature[] {new Signature(certificate.getBytes())};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static Intent next() {
        // Robolectric removes the activity it returns, so each call yields the activity started
        // after the previous one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void logInThenAgreeSendsTheMembersProfileToTheAskingApp() throws Exception {
        installQTravel("Q Travel release certificate");
        WebPage.openScheme(appLogin("TPK-QTRAVEL-0001", QTRAVEL_SIGNATURE));
        // When logged out, the link opens the web login at the app's login URL, with
        // loginFromScheme set.
        Intent loginIntent = next();
        assertEquals(ShoppingWebActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertEquals(CommApplication.sApplicationInfo.getLoginUrl(), loginIntent.getStringExtra("url"));
        assertTrue(loginIntent.getBooleanExtra("loginFromScheme", false));

        ShoppingWebActivity login = Robolectric.buildActivity(ShoppingWebActivity.class, loginIntent).setup().get();
        WebView web = WebPage.web(login);
        WebPage.load(web);
        // A successful web login finishes the login screen and moves on to the agree screen,
        // carrying the app key and signature from the link.
        WebPage.login(web, "alice@mail.example", "alice-pass");
        assertTrue(login.isFinishing());
        Intent agreeIntent = next();
        assertEquals(SdkLoginAgreeActivity.class.getName(), agreeIntent.getComponent().getClassName());
        assertEquals("TPK-QTRAVEL-0001", agreeIntent.getStringExtra("appKey"));
        assertEquals(QTRAVEL_SIGNATURE, agreeIntent.getStringExtra("appSignature"));

        SdkLoginAgreeActivity agree = Robolectric.buildActivity(SdkLoginAgreeActivity.class, agreeIntent).setup().get();
        View agreeButton = agree.findViewById(R.id.agree_button);
        // The agree button stays hidden until the app and member info have loaded, so the test
        // waits up to ten seconds.
        assertTrue(Host.waitFor(() -> agreeButton.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Q Travel", ((TextView) agree.findViewById(R.id.app_title)).getText().toString());
        assertEquals("Alice Tan", ((TextView) agree.findViewById(R.id.user_id_text)).getText().toString());

        agreeButton.performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The result goes out as a broadcast with the target package in an extra; get() fails the
        // test if none was sent.
        Intent result = sent.stream().filter(i -> "com.qoo10.sdk.action.DELIVERY_LOGIN_RESULT".equals(i.getAction())).findFirst().get();
        assertEquals("net.example.qtravel", result.getStringExtra("targetPkg"));
        JSONObject info = new JSONObject(result.getStringExtra("loginInfo"));
        assertEquals("Alice Tan", info.getString("cust_nm"));
        assertEquals("alice@mail.example", info.getString("email"));
        assertFalse(info.toString(), info.has("buyer_gr"));      // the app's level is basic|email
        // Only the length of the oauth key is checked: 64 characters.
        assertEquals(64, info.getString("oauth_key").length());
        assertTrue(agree.isFinishing());
    }

    @Test
    public void anAppWhoseSignatureTheServerDoesNotKnowIsRefused() {
        installQTravel("Another developer's certificate");
        ShoppingWebActivity login = Robolectric.buildActivity(ShoppingWebActivity.class,
                new Intent().putExtra("url", CommApplication.sApplicationInfo.getLoginUrl())).setup().get();
        // Here the member logs in before the link arrives, so the link goes straight to the agree
        // screen with no web login.
        WebPage.login(WebPage.web(login), "alice@mail.example", "alice-pass");

        WebPage.openScheme(appLogin("TPK-QTRAVEL-0001", "11:22:33:44:55:66:77:88:99:00:AA:BB:CC:DD:EE:FF:00:11:22:33"));
        Intent agreeIntent = next();
        assertEquals(SdkLoginAgreeActivity.class.getName(), agreeIntent.getComponent().getClassName());
        SdkLoginAgreeActivity agree = Robolectric.buildActivity(SdkLoginAgreeActivity.class, agreeIntent).setup().get();
        // A refused app gets the error alert, and the agree button stays gone.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(agree.getString(R.string.sdk_error_alert), shadowOf(alert).getMessage().toString());
        assertEquals(View.GONE, agree.findViewById(R.id.agree_button).getVisibility());

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true, 0);
        // Confirming the alert closes the agree screen without sending any login result.
        assertTrue(agree.isFinishing());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.qoo10.sdk.action.DELIVERY_LOGIN_RESULT".equals(i.getAction())));

        // an app key the server does not know: no app info, refused the same way
        WebPage.openScheme(appLogin("TPK-UNKNOWN-9999", QTRAVEL_SIGNATURE));
        SdkLoginAgreeActivity unknown = Robolectric.buildActivity(SdkLoginAgreeActivity.class, next()).setup().get();
        // The wait compares against the first alert, so it passes only once a new dialog is
        // showing.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != alert && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(unknown.getString(R.string.sdk_error_alert), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(View.GONE, unknown.findViewById(R.id.agree_button).getVisibility());
    }
}
