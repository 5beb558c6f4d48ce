/*
 * Tests the e-ticket vouchers. After a login, Qbox's entry must start the web page at the voucher
 * URL; the test then builds that page and calls its "sytador" JavaScript bridge methods directly,
 * checking the intents they start. The list and detail screens are compared with the server's
 * GetMyETicketList answer, fetched straight from the handler with the same login key. The second
 * test checks that both screens finish at once when nobody is logged in and send no requests, and
 * that another customer sees only their own ticket.
 */
package net.sytador.common.curation;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sytador.common.CommApplication;
import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.jsonentity.ETicketSimpleInfo;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.QboxActivity;
import net.sytador.common.shopping.activities.VoucherActivity;
import net.sytador.common.shopping.activities.VoucherDetailActivity;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.standin.CurationApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The e-ticket vouchers. Qbox's e-ticket entry opens the web page, whose bridge calls openEticketList /
 * openEticketDetail open the native list and a ticket with its voucher codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class VoucherTest {

    @Before
    public void setUp() {
        Shopper.start();
    }

    /**
     * Waits for an adapter and at least one row; the wait's result is not checked, later
     * assertions catch a slow load.
     */
    private static VoucherActivity openList() {
        VoucherActivity vouchers = Robolectric.buildActivity(VoucherActivity.class).setup().get();
        ListView list = vouchers.findViewById(R.id.voucher_list);
        Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000);
        return vouchers;
    }

    /** The names shown in the voucher list. */
    private static List<String> shownTickets(VoucherActivity vouchers) {
        // Reads the adapter's items rather than views, so rows off screen count too; items of any
        // other type, such as date headers, are skipped.
        ListView list = vouchers.findViewById(R.id.voucher_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ETicketSimpleInfo.SytadorMobileETicketSimpleInfo) {
                names.add(((ETicketSimpleInfo.SytadorMobileETicketSimpleInfo) list.getAdapter().getItem(i)).getGdNm());
            }
        }
        return names;
    }

    @Test
    public void eticketPageOpensTheCustomersTicketsAndATicketShowsItsVoucherCodes() {
        // The key is kept so the server can be asked for the same customer's tickets below.
        String key = Shopper.login("alice@mail.example", "alice-pass");
        QboxActivity qbox = Robolectric.buildActivity(QboxActivity.class).setup().get();
        Shopper.tap(qbox.findViewById(R.id.qbox_recycler), "Eticket Voucher Button");
        Intent pageIntent = shadowOf(qbox).getNextStartedActivity();
        assertEquals(CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/ETicketVoucherList.aspx",
                pageIntent.getStringExtra("url"));
        ShoppingWebActivity page = Robolectric.buildActivity(ShoppingWebActivity.class, pageIntent).setup().get();
        // The bridge object registered on the page's WebView under the name "sytador"; its methods
        // are called directly instead of from page script.
        QooJsBridge sytador = (QooJsBridge) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("sytador");

        sytador.openEticketList();
        Host.waitFor(() -> true, 0);
        assertEquals(VoucherActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The number arrives as a string from the page and must reach the detail screen as the int
        // extra contrNo; a missing extra would read as the default 0 and fail.
        sytador.openEticketDetail("70001002");
        Host.waitFor(() -> true, 0);
        Intent fromPage = shadowOf(page).getNextStartedActivity();
        assertEquals(VoucherDetailActivity.class.getName(), fromPage.getComponent().getClassName());
        assertEquals(70001002, fromPage.getIntExtra("contrNo", 0));

        // the list: the customer's tickets as the server lists them, under their issue dates
        VoucherActivity vouchers = openList();
        JsonObject req = new JsonObject();
        req.addProperty("auth_key", key);
        // The key goes both in the request's auth_key and as the call's second argument.
        JsonArray tickets = StandInApp.server().getApi().getHandler(CurationApi.class).GetMyETicketList(req, key).getAsJsonArray();
        List<String> expected = new ArrayList<>();
        for (JsonElement t : tickets) {
            expected.add(t.getAsJsonObject().get("gd_nm").getAsString());
        }
        assertEquals(List.of("Ceramic Mug 350ml", "Gentle Foam Cleanser 150ml", "Rubber Flip-Flops"), expected);
        // The list shows the tickets in exactly the server's order.
        assertEquals(expected, shownTickets(vouchers));
        List<String> texts = Host.visibleTexts(vouchers.findViewById(R.id.voucher_list));
        // The first ten characters of issue_dt, the part the list shows as a date header; newest
        // comes from the first ticket, oldest from the third.
        String newest = tickets.get(0).getAsJsonObject().get("issue_dt").getAsString().substring(0, 10);
        String oldest = tickets.get(2).getAsJsonObject().get("issue_dt").getAsString().substring(0, 10);
        assertTrue(texts.toString(), texts.indexOf(newest) < texts.indexOf("Ceramic Mug 350ml")
                && texts.indexOf("Gentle Foam Cleanser 150ml") < texts.indexOf(oldest)
                && texts.indexOf(oldest) < texts.indexOf("Rubber Flip-Flops"));
        // Each ticket row shows its quantity in this form.
        assertTrue(texts.contains("Qty 1 / 2") && texts.contains("Qty 0 / 3"));

        // a ticket: its order and one voucher code per unit bought
        ListView list = vouchers.findViewById(R.id.voucher_list);
        list.performItemClick(null, list.getCount() - 1, 0); // the line under the last ticket opens nothing
        assertNull(shadowOf(vouchers).getNextStartedActivity());
        // Position 4 = 3 + 1: the third ticket's index 2 plus the two headers above it.
        list.performItemClick(null, expected.size() + 1, 0); // two date headers before the third ticket
        Intent detailIntent = shadowOf(vouchers).getNextStartedActivity();
        // The third ticket's number must reach the detail screen as its int extra.
        assertEquals(70001003, detailIntent.getIntExtra("contrNo", 0));
        VoucherDetailActivity detail = Robolectric.buildActivity(VoucherDetailActivity.class, detailIntent).setup().get();
        // Waits for the detail to load its order before reading any other text.
        assertTrue(Host.waitFor(() -> Host.visibleTexts(detail.findViewById(R.id.voucherDetailView)).contains("Order no. 70001003"), 10000));
        List<String> shown = Host.visibleTexts(detail.findViewById(R.id.voucherDetailView));
        // The voucher code and the buyer line, which carries the same date as the oldest header.
        assertTrue(shown.toString(), shown.contains("E-ticket code : 7000100301") && shown.contains("Buyer Alice Tan (" + oldest + ")"));
        assertTrue(shown.toString(), shown.contains("Voucher #3 \n Expired"));
    }

    @Test
    public void vouchersNeedALoginAndShowOnlyTheLoggedInCustomersTickets() {
        // Baselines of both server calls, so the logged-out checks can show that no call was
        // added.
        int lists = Shopper.calls("GetMyETicketList");
        int infos = Shopper.calls("GetETicketInfo");
        // With nobody logged in, setup must already leave both screens finishing.
        VoucherActivity loggedOut = Robolectric.buildActivity(VoucherActivity.class).setup().get();
        assertTrue(loggedOut.isFinishing());
        VoucherDetailActivity detailLoggedOut = Robolectric.buildActivity(VoucherDetailActivity.class,
                new Intent().putExtra("contrNo", 70001001)).setup().get();
        assertTrue(detailLoggedOut.isFinishing());
        // Lets 500 ms pass so any request a screen sent would show in the call counts.
        Host.waitFor(() -> false, 500);
        assertEquals(lists, Shopper.calls("GetMyETicketList"));
        assertEquals(infos, Shopper.calls("GetETicketInfo"));

        Shopper.login("bob@mail.example", "bob-pass");
        VoucherActivity vouchers = openList();
        assertFalse(vouchers.isFinishing());
        // Bob's list holds only his one ticket, none of alice's.
        assertEquals(List.of("Non-Stick Frying Pan 28cm"), shownTickets(vouchers));
        // The ticket is also drawn in the list, not only held by the adapter.
        assertNotNull(Shopper.text(vouchers.findViewById(R.id.voucher_list), "Non-Stick Frying Pan 28cm"));
    }
}
