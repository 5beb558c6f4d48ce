package net.sytador.common.curation;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.views.HeaderNavigationView;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's Sale, from qoo10://todayssale: the time sales, daily deals and group buys running now. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class TodaysSaleTest {

    @Before
    public void setUp() {
        Shopper.start();
    }

    /** The names of a section of the server's answer for now. */
    private static List<String> served(String section) throws Exception {
        // Calls the handler directly with an empty request and collects each item's GD_NM in the
        // server's order; the section must exist in the answer.
        JsonObject d = StandInApp.server().getApi().getHandler(CurationApi.class)
                .GetShoppingAppTodaysSale(new JsonObject(), "").getAsJsonObject();
        List<String> names = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(section)) {
            names.add(e.getAsJsonObject().get("GD_NM").getAsString());
        }
        return names;
    }

    private static TodaysSaleActivity open(Intent intent) {
        TodaysSaleActivity sale = Robolectric.buildActivity(TodaysSaleActivity.class, intent).setup().get();
        ListView list = sale.findViewById(R.id.listView);
        // Waits for an adapter and more than two rows; the wait's result is not checked here, so a
        // slow load shows up as a failing assertion later.
        Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2, 10000);
        return sale;
    }

    @Test
    public void schemeOpensTheTimeSalesRunningNow() throws Exception {
        ShoppingWebActivity web = Robolectric.buildActivity(ShoppingWebActivity.class,
                new Intent().putExtra("url", "qoo10://todayssale")).setup().get();
        // The web screen does not show the scheme itself: it starts TodaysSaleActivity, and that
        // started intent is reused to open the sale.
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(TodaysSaleActivity.class.getName(), intent.getComponent().getClassName());

        TodaysSaleActivity sale = open(intent);
        List<String> timeSales = served("TimeSale");
        assertEquals(List.of("Cotton Crew-Neck T-Shirt", "Matte Lipstick Rose", "20W USB-C Wall Charger"), timeSales);
        List<String> texts = Host.visibleTexts(sale.findViewById(R.id.listView));
        // The "Time sale" header must be the very first visible text.
        assertEquals(texts.toString(), "Time sale", texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(timeSales));
        // a time sale of a later slot is not on sale yet
        assertFalse(texts.toString(), texts.contains("Straight-Fit Jeans"));
        assertTrue(StandInApp.server().getCalls().contains("GetShoppingAppTodaysSale"));

        // below the list, every showroom on display
        ListView list = sale.findViewById(R.id.listView);
        ListView showrooms = sale.findViewById(R.id.qspecial_list);
        assertTrue(Host.waitFor(() -> showrooms.getAdapter() != null, 5000));
        // Jumps to the last row so the showroom list below the main list gets laid out; the 300 ms
        // wait that follows only lets time pass.
        list.setSelection(list.getCount() - 1);
        Host.waitFor(() -> false, 300);
        // All three showrooms must be in the adapter and drawn as rows.
        assertEquals(3, showrooms.getAdapter().getCount());
        assertEquals(3, showrooms.getChildCount());
    }

    @Test
    public void oneColumnListAndTheGroupBuyTabShowTheGroupBuysByPriority() throws Exception {
        TodaysSaleActivity sale = open(new Intent());
        HeaderNavigationView header = sale.findViewById(R.id.header_layout);
        Host.tap(header.getRListTypeButton()); // two columns -> Qplay
        Host.tap(header.getRListTypeButton()); // Qplay -> one column
        ListView list = sale.findViewById(R.id.listView);
        // A zero wait, as Shopper.tap makes after a click, before the texts are read.
        Host.waitFor(() -> true, 0);
        List<String> texts = Host.visibleTexts(list);
        // The time sales keep the server's order and all come before the "Daily deal" header.
        assertTrue(texts.toString(), texts.indexOf("Cotton Crew-Neck T-Shirt") < texts.indexOf("Matte Lipstick Rose")
                && texts.indexOf("Matte Lipstick Rose") < texts.indexOf("20W USB-C Wall Charger")
                && texts.indexOf("20W USB-C Wall Charger") < texts.indexOf("Daily deal"));

        Shopper.tap(sale.findViewById(R.id.todays_sale_header), "Group buy");
        // Waits up to 3000 ms for the group buy section to reach the top; the assertion right
        // after decides pass or fail.
        Host.waitFor(() -> Host.visibleTexts(list).get(0).equals("Group buy"), 3000);
        texts = Host.visibleTexts(list);
        assertEquals(texts.toString(), "Group buy", texts.get(0));
        List<String> groupBuys = served("GroupBuy");
        assertEquals("Satin Evening Dress", groupBuys.get(0));
        // last starts at 0, so even the first name must sit past index 0, which the "Group buy"
        // header holds; each next name must then sit further down.
        int last = 0;
        for (String name : groupBuys.subList(0, 3)) {
            assertTrue(texts.toString(), texts.indexOf(name) > last);
            last = texts.indexOf(name);
        }
        // This group buy must not appear in the shown texts.
        assertFalse(texts.toString(), texts.contains("Floral Midi Dress"));
    }
}
