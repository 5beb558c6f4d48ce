/*
 * Checks the Qbox screen in both login states. Logged in, the coupon, Q-point and message counts
 * on screen must match what AccountApi.GetMyItemCount3 returns for the same auth key. The
 * customer's name, a Sign out button and an access log entry for page 2269 must also appear.
 * Logged out, the screen must make no GetMyItemCount3 call, must offer Sign in and hide the coupon
 * count, and its e-ticket entry must open the login URL.
 */
package net.sytador.common.curation;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.sytador.common.CommApplication;
import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.QboxActivity;
import net.sytador.standin.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Qbox, the member's hub, with the counts the server keeps for the logged-in customer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class QboxTest {

    @Before
    public void setUp() {
        Shopper.start();
    }

    /**
     * Every count layout holds its own qbox_count_num view, so the search starts from the given
     * layout rather than from the activity.
     */
    private static String count(QboxActivity qbox, int layout) {
        return ((TextView) qbox.findViewById(layout).findViewById(R.id.qbox_count_num)).getText().toString();
    }

    @Test
    public void loggedInQboxShowsTheCustomersCountsFromTheServer() {
        String key = Shopper.login("alice@mail.example", "alice-pass");
        QboxActivity qbox = Robolectric.buildActivity(QboxActivity.class).setup().get();
        // Asks the server's handler directly with the auth key and a QBOX origin, which gives the
        // values the screen is expected to show.
        JsonObject req = new JsonObject();
        req.addProperty("auth_key", key);
        req.addProperty("call_from", "QBOX");
        JsonObject counts = StandInApp.server().getApi().getHandler(AccountApi.class).GetMyItemCount3(req, key).getAsJsonObject();

        // Only the coupon count is polled, because the counts arrive after setup; once it matches,
        // the other counts are compared at once. The Q-point text has its commas removed, so
        // 12,500 is compared as 12500.
        assertTrue(Host.waitFor(() -> count(qbox, R.id.qbox_coupon_layout).equals(counts.get("CouponCount").getAsString()), 10000));
        assertEquals(counts.get("QPointCount").getAsString(), count(qbox, R.id.qbox_qpoint_layout).replace(",", ""));
        assertEquals(counts.get("MessageCount").getAsString(), ((TextView) qbox.findViewById(R.id.qbox_profile_msg_btn)).getText().toString());
        assertEquals("Alice Tan", ((TextView) qbox.findViewById(R.id.qbox_profile_name)).getText().toString());
        assertEquals("Sign out", Shopper.text(qbox.findViewById(R.id.header_layout), "Sign out").getText().toString());
        boolean logged = false;
        for (JsonObject log : StandInApp.server().getApi().getAccessLog()) {
            logged |= log.get("page_no").getAsInt() == 2269;
        }
        assertTrue(logged);
    }

    @Test
    public void loggedOutQboxAsksForNoCountsAndItsEticketEntryOpensTheLoginPage() {
        // Records the call count before the screen opens. After a second of looper time the count
        // must be unchanged, meaning the logged-out screen made no such call in that time.
        int before = Shopper.calls("GetMyItemCount3");
        QboxActivity qbox = Robolectric.buildActivity(QboxActivity.class).setup().get();
        Host.waitFor(() -> false, 1000);
        assertEquals(before, Shopper.calls("GetMyItemCount3"));
        assertNotNull(Shopper.text(qbox.findViewById(R.id.header_layout), "Sign in"));
        assertFalse(qbox.findViewById(R.id.qbox_coupon_layout).isShown());

        Shopper.tap(qbox.findViewById(R.id.qbox_recycler), "Eticket Voucher Button");
        Intent page = shadowOf(qbox).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(CommApplication.sApplicationInfo.getLoginUrl(), page.getStringExtra("url"));
    }
}
