/*
 * Robolectric tests of receiving a push from start to finish. push starts PushServer, launches the
 * app with push type GDM, waits for the registration key, starts the requested service and sends
 * each message to the account taken from that key. The tests then look for the result among the
 * notifications, the started activities or the latest toast. They follow a notification's or
 * dialog's intent through PushRelayActivity to ShoppingMainActivity and the ShoppingWebActivity it
 * starts. message and data build the JSON the push carries, and tearDown resets the services and
 * push type after each test.
 */
package net.sytador.common.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.activitys.PushAlarmDialogActivity;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.push.views.PushDailogType1View;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.standin.PushApi;

import org.junit.After;
import net.sytador.host.ShadowThreadSleep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The company's sender pushes a chat message to the device's account on the push server; GDMService
 * receives it and broadcasts it, GDMMessageReceiver hands this app's messages to TotalMessageHelper, which
 * shows a notification, a toast or the push dialog; confirming opens the main screen at the pushed page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowThreadSleep.class)
public class PushReceiveTest {
    /**
     * JUnit builds a new instance for each test, so these fields are taken afresh each time.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager mNotifications =
            shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    @After
    public void tearDown() {
        // Stops the services and clears the push type after every test, passed or failed.
        PushServer.stopServices();
        PushServer.forgetPushType();
    }

    @Test
    public void notificationOpensTheMainScreenAtThePushedPage() throws Exception {
        String url = StandInApp.server().getWebUrl() + "/gmkt.inc/Mobile/Deal/TimeSale.aspx";
        // Type 1, so the message should arrive as a notification.
        push(message("H001", data("1", "Time sale at noon", "Up to 50% off", url, "17")));

        // Waits up to 20 s for a notification with this title.
        assertTrue(Host.waitFor(() -> titles().contains("Time sale at noon"), 20000));
        Notification notification = mNotifications.getAllNotifications().get(0);
        assertEquals("Up to 50% off", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Firing the notification's PendingIntent records the relay as the next activity the
        // application started.
        notification.contentIntent.send();
        Intent relay = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PushRelayActivity.class.getName(), relay.getComponent().getClassName());
        // The relay is built with the very intent that started it.
        assertOpensMainScreenAt(Robolectric.buildActivity(PushRelayActivity.class, relay).setup().get(), url);
    }

    @Test
    public void dialogConfirmOpensTheMainScreenAtThePushedPage() throws Exception {
        String url = StandInApp.server().getWebUrl() + "/gmkt.inc/Mobile/Event/Event.aspx";
        // Type 2, so a dialog activity should start instead.
        push(message("H001", data("2", "Lucky draw", "Join before midnight", url, "18")));

        final Intent[] started = new Intent[1];
        // The lambda stores into an array cell because it cannot assign a local; the first started
        // activity is kept for the checks below.
        assertTrue(Host.waitFor(() -> (started[0] = shadowOf(mApp).getNextStartedActivity()) != null, 20000));
        assertEquals(PushAlarmDialogActivity.class.getName(), started[0].getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(PushAlarmDialogActivity.class, started[0]).setup().get();
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The dialog's content must be a PushDailogType1View.
        assertTrue(content.getChildAt(0) instanceof PushDailogType1View);
        List<String> texts = Host.visibleTexts(content);
        assertTrue(texts.toString(), texts.containsAll(List.of("Lucky draw", "Join before midnight")));

        // btnLeft is the button this test presses to confirm.
        dialog.findViewById(R.id.btnLeft).performClick();
        Intent relay = shadowOf(dialog).getNextStartedActivity();
        assertEquals(PushRelayActivity.class.getName(), relay.getComponent().getClassName());
        assertOpensMainScreenAt(Robolectric.buildActivity(PushRelayActivity.class, relay).setup().get(), url);
    }

    @Test
    public void pictureMessageShowsItsPictureInTheNotification() throws Exception {
        String url = StandInApp.server().getWebUrl() + "/";
        JsonObject data = data("1", "New arrivals", "Spring collection", url, "19");
        // Replaces the BS set by data and adds a picture URL on the web server.
        data.addProperty("stype", "SI");
        data.addProperty("img", StandInApp.server().getWebUrl() + "/push/spring.png");
        push(message("H001", data));

        assertTrue(Host.waitFor(() -> titles().contains("New arrivals"), 20000));
        Notification notification = mNotifications.getAllNotifications().get(0);
        // The notification's RemoteViews are inflated into a throwaway FrameLayout, so their texts
        // and image can be read.
        View shown = notification.contentView.apply(mApp, new FrameLayout(mApp));
        assertEquals(List.of("New arrivals", "Spring collection"), texts(shown));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.push_small_image).getVisibility());
    }

    @Test
    public void messageForAnotherAppIsIgnored() throws Exception {
        String url = StandInApp.server().getWebUrl() + "/";
        // The message for H999 is sent first, then the one for H001, which is type 3 and so is
        // shown as a toast.
        push(message("H999", data("1", "Other app's sale", "Not for this app", url, "20")),
                message("H001", data("3", "This app's notice", "For this app", url, "21")));

        // The toast proves only that the second message was handled; that the first made no
        // notification is checked below.
        assertTrue(Host.waitFor(() -> ShadowToast.getLatestToast() != null, 20000));
        assertEquals(List.of("This app's notice", "For this app"),
                texts(ShadowToast.getLatestToast().getView()));
        assertFalse(titles().contains("Other app's sale"));
    }

    /** The device registers (GDM) through the intro, its service starts, and the sender pushes the messages. */
    private void push(String... messages) throws Exception {
        // The push server starts before the contents are installed and the app is launched.
        PushApi push = PushServer.start();
        Host.installContents();
        PushServer.launchWithPushType("GDM");
        PreferenceManager pref = PreferenceManager.getInstance(mApp);
        // The service is started only once a registration key is stored, since the account is read
        // from that key.
        assertTrue(Host.waitFor(() -> !pref.getGDMRegKey().isEmpty(), 20000));
        PushServer.startRequestedService();
        // Drops the activities the launch started, so the tests see only what the pushes start.
        shadowOf(mApp).clearNextStartedActivities();
        // push.des decrypts the key, and the fourth "::"-separated field is the account the
        // messages go to.
        String account = push.des(Cipher.DECRYPT_MODE, pref.getGDMRegKey()).split("::")[3];
        for (String message : messages) {
            // Sent in the given order, one call per message.
            push.sendPush(account, message);
        }
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Notification n : mNotifications.getAllNotifications()) {
            // String.valueOf turns a missing title into the text "null" instead of throwing.
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    /** The non-empty texts of the visible views of a view that is not in a window (a toast, a notification's). */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Uses each view's own visibility, since isShown is false for a view with no window. A
        // hidden view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** PushRelayActivity goes to the main screen with the page, and the main screen opens it. */
    private static void assertOpensMainScreenAt(Activity relay, String url) {
        // The relay must start the main screen. The main screen, once set up with that intent,
        // must start ShoppingWebActivity at the pushed URL.
        Intent main = shadowOf(relay).getNextStartedActivity();
        assertEquals(ShoppingMainActivity.class.getName(), main.getComponent().getClassName());
        ShoppingMainActivity mainScreen = Robolectric.buildActivity(ShoppingMainActivity.class, main).setup().get();
        Intent web = shadowOf(mainScreen).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
    }

    /** What the company's push server sends: {"app_code", "data": the PushMessageInfo JSON as a string}. */
    private static String message(String appCode, JsonObject data) {
        // The data object goes in as one string field, so its JSON is nested as text, with its
        // quotes escaped, inside the outer object.
        JsonObject message = new JsonObject();
        message.addProperty("app_code", appCode);
        message.addProperty("data", data.toString());
        return message.toString();
    }

    /** A PushMessageInfo: type 1 notification, 2 dialog, 3 toast; text only (BS). */
    private static JsonObject data(String type, String title, String content, String url, String seqNo) {
        // The title goes in t, the content in ct, the page URL in ap and the sequence number in
        // sn. mn is "M" plus the sequence number, e.g. "17" gives "M17".
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("stype", "BS");
        data.addProperty("t", title);
        data.addProperty("ct", content);
        data.addProperty("ap", url);
        data.addProperty("sn", seqNo);
        data.addProperty("mn", "M" + seqNo);
        return data;
    }
}
