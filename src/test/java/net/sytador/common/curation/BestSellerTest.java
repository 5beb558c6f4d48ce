package net.sytador.common.curation;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;

import net.sytador.common.CommApplication;
import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.QboxActivity;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.IconView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The best sellers, from the bottom navigation and qoo10://bestseller, with the group tabs and layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BestSellerTest {

    @Before
    public void setUp() {
        Shopper.start();
    }

    /**
     * Waits up to ten seconds for the list to hold more than two child views. On a timeout it
     * returns anyway, so the assertions that follow report the failure.
     */
    private static BestSellerActivity open(Intent intent) {
        BestSellerActivity best = Robolectric.buildActivity(BestSellerActivity.class, intent).setup().get();
        Host.waitFor(() -> ((ListView) best.findViewById(R.id.item_listview)).getChildCount() > 2, 10000);
        return best;
    }

    @Test
    public void bottomNavigationAndSchemeOpenTheRankingOfAllGroups() {
        QboxActivity qbox = Robolectric.buildActivity(QboxActivity.class).setup().get();
        Host.waitFor(() -> false, 600); // the bottom buttons answer once the screen has settled
        Host.tap(qbox.findViewById(R.id.btnBestSeller));
        Intent fromBottom = shadowOf(qbox).getNextStartedActivity();
        assertEquals(BestSellerActivity.class.getName(), fromBottom.getComponent().getClassName());

        ShoppingWebActivity web = Robolectric.buildActivity(ShoppingWebActivity.class,
                new Intent().putExtra("url", "qoo10://bestseller")).setup().get();
        // The scheme is handled during setup: the web screen starts BestSellerActivity and
        // finishes itself, and the next two assertions check both.
        Intent fromScheme = shadowOf(web).getNextStartedActivity();
        assertEquals(BestSellerActivity.class.getName(), fromScheme.getComponent().getClassName());
        assertTrue(web.isFinishing());

        // Reuses the intent from the bottom button, so the list opens the way that button opens
        // it.
        BestSellerActivity best = open(fromBottom);
        List<String> texts = Host.visibleTexts(best.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("All", "Fashion", "Beauty", "Digital & Home")));
        // Contents_0.json of the shipped ContentsBestSellerGoodsList, ranked
        List<String> list = Host.visibleTexts(best.findViewById(R.id.item_listview));
        // Compares positions in the collected texts: the rank label 1 must come before the
        // charger, the charger before rank label 2, and rank label 2 before the shoes.
        assertTrue(list.toString(), list.indexOf("1") < list.indexOf("20W USB-C Wall Charger")
                && list.indexOf("20W USB-C Wall Charger") < list.indexOf("2")
                && list.indexOf("2") < list.indexOf("Lightweight Running Shoes"));
        boolean logged = false;
        for (JsonObject log : StandInApp.server().getApi().getAccessLog()) {
            // The test needs at least one entry with page 580 and the page value "0" that this
            // all-groups case expects.
            logged |= log.get("page_no").getAsInt() == 580 && "0".equals(log.get("page_value").getAsString());
        }
        assertTrue(logged);
    }

    @Test
    public void groupTabShowsThatGroupsRankingWithItsBestValuesAndARowOpensTheGoodsPage() {
        BestSellerActivity best = open(new Intent());
        ViewGroup tabs = best.findViewById(R.id.category_btn_layout);
        // Clicks each tab whose IconView title reads Beauty. contentEquals compares the title's
        // CharSequence without converting it to a String first.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("Beauty".contentEquals(((IconView) tabs.getChildAt(i)).getmTitle().getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        ListView list = best.findViewById(R.id.item_listview);
        // First waits for a Beauty item to show. Then it checks that the charger from the
        // all-groups ranking is gone, so the list was replaced rather than extended.
        assertTrue(Host.waitFor(() -> Host.visibleTexts(list).contains("Hydrating Face Cream 50ml"), 10000));
        assertTrue(Host.visibleTexts(list).toString(), !Host.visibleTexts(list).contains("20W USB-C Wall Charger"));

        // layouts cycle two columns -> Qplay -> one column; in one column a row opens its goods page
        HeaderNavigationView header = best.findViewById(R.id.header_layout);
        // Two taps move the layout along the cycle above, from two columns through Qplay to one
        // column.
        Host.tap(header.getRListTypeButton());
        Host.tap(header.getRListTypeButton());
        Host.waitFor(() -> list.getChildCount() > 12, 3000);
        // Header views come first in the adapter, so every position below is offset by this count.
        int headers = list.getHeaderViewsCount();
        // Contents_2.json has ten goods, then Contents_2_bv.json's best values
        assertEquals(12, list.getAdapter().getCount() - headers);
        // The first row after the headers is the first Beauty good, goods code 502000101.
        list.performItemClick(list.getChildAt(headers), headers, 0);
        Intent goods = shadowOf(best).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=502000101",
                goods.getStringExtra("url"));
        // Position headers + 10 is the eleventh entry, the first one after the ten goods, and it
        // opens goods code 502000111.
        list.performItemClick(null, headers + 10, 0);
        assertEquals(CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=502000111",
                shadowOf(best).getNextStartedActivity().getStringExtra("url"));
        // only the first best value carries the best values' heading, whose More opens their page
        list.setSelection(headers + 9);
        Host.waitFor(() -> false, 300);
        assertEquals(1, Collections.frequency(Host.visibleTexts(list), "More"));
        Host.tap(Shopper.text(list, "More"));
        assertEquals(CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx",
                shadowOf(best).getNextStartedActivity().getStringExtra("url"));
    }
}
