/*
 * Robolectric tests for the paging, category chip and keyword search of the main screen's deal
 * tabs. They run against the HomeApi handler, whose page size the paging tests lower to two. Each
 * test launches ShoppingMainActivity through startMain and opens a tab with MainTabsTest.openTab.
 * It then reads the expected names from the same handler the app calls, and polls the RecyclerView
 * with Host.waitFor until the bound rows match. The @After hook restores the full page size,
 * because the handler comes from StandInApp.server() and is not created per test.
 */
package net.sytador.common.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.TimeSale.ItemMoreViewHolder;
import net.sytador.common.shopping.main.TimeSale.TimeSaleItemViewHolder;
import net.sytador.common.shopping.main.TimeSale.UpComingItemHolder;
import net.sytador.common.shopping.main.dailydeal.CTGViewHolder;
import net.sytador.common.shopping.main.groupbuy.GroupBuyItemHolder;
import net.sytador.common.shopping.main.groupbuy.SearchResultViewHolder;
import net.sytador.common.views.IconView;
import net.sytador.standin.HomeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import static net.sytador.common.main.MainTabsTest.ctg;
import static net.sytador.common.main.MainTabsTest.deals;
import static net.sytador.common.main.MainTabsTest.openTab;
import static net.sytador.common.main.MainTabsTest.strings;
import static net.sytador.common.main.MainTabsTest.texts;
import static net.sytador.common.main.MainTabsTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the deal tabs rest on, through the tabs: "More" goes on where the shown page ends (after the last
 * priority for Time Sale, from the count shown for Group Buy) until the list is done, and a category chip
 * narrows the tab to its group. The stand-in hands out pages of two here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MainDealListTest {

    /**
     * Runs after every test, whether it passed or failed, so tests that never set a page size see
     * whole lists.
     */
    @After
    public void fullPages() {
        deals().setPageSize(HomeApi.PAGE_SIZE);
    }

    private static ShoppingMainActivity startMain() {
        // Contents are installed before the activity is built, so its first requests find them.
        Host.installContents();
        ShoppingMainActivity main = Robolectric.buildActivity(ShoppingMainActivity.class).setup().get();
        // The condition is never true, so this simply waits out the whole 1500 ms timeout before
        // the test touches the screen.
        Host.waitFor(() -> false, 1500);
        return main;
    }

    @Test
    public void timeSaleMoreGoesOnAfterTheLastPriorityUntilTheSlotIsDone() {
        // Set before launch, so the tab's first request already gets a two-item page.
        deals().setPageSize(2);
        ShoppingMainActivity main = startMain();
        RecyclerView list = openTab(main, 1);
        List<String> names = List.of("Cotton Crew-Neck T-Shirt", "Matte Lipstick Rose", "20W USB-C Wall Charger");
        // Fetched with the page size currently in force. The upcoming names come from both
        // Upcoming1 and Upcoming2, in that order.
        JsonObject d = deals().GetShoppingAppTimeSaleByCtg(ctg("0"), null).getAsJsonObject();
        List<String> upcoming = strings(d.getAsJsonArray("Upcoming1"), "GD_NM");
        upcoming.addAll(strings(d.getAsJsonArray("Upcoming2"), "GD_NM"));

        // The first page of two is shown before any More click.
        assertTrue(Host.waitFor(() -> names.subList(0, 2).equals(texts(list, TimeSaleItemViewHolder.class, R.id.item_title)), 5000));
        moreButton(list).performClick();
        assertTrue(Host.waitFor(() -> names.equals(texts(list, TimeSaleItemViewHolder.class, R.id.item_title)), 5000));
        assertEquals(upcoming, texts(list, UpComingItemHolder.class, R.id.item_title));
        // All three names are listed, yet the More row is still shown. A second click is needed
        // before it disappears, and the list stays the same.
        assertTrue(moreButton(list).isShown());
        moreButton(list).performClick();
        // moreButton throws when no More row is bound, so this passes only while the row exists
        // but is hidden.
        assertTrue(Host.waitFor(() -> !moreButton(list).isShown(), 5000));
        assertEquals(names, texts(list, TimeSaleItemViewHolder.class, R.id.item_title));
    }

    @Test
    public void groupBuyMoreGoesOnFromTheCountShownUntilAllAreShown() {
        deals().setPageSize(2);
        ShoppingMainActivity main = startMain();
        RecyclerView list = openTab(main, 3);
        // One fetch at page size two and one at full size give the first page and the whole list.
        // Page size two is then restored for the app's later requests.
        List<String> all = strings(deals().GetShoppingAppGroupBuy(ctg("0"), null).getAsJsonObject()
                .getAsJsonArray("GroupBuyItemList"), "GD_NM");
        deals().setPageSize(HomeApi.PAGE_SIZE);
        List<String> expected = strings(deals().GetShoppingAppGroupBuy(ctg("0"), null).getAsJsonObject()
                .getAsJsonArray("GroupBuyItemList"), "GD_NM");
        deals().setPageSize(2);
        // Guards the data the loop relies on: a two-item page out of six.
        assertEquals(2, all.size());
        assertEquals(6, expected.size());

        assertTrue(Host.waitFor(() -> all.equals(texts(list, GroupBuyItemHolder.class, R.id.group_buy_gdname_textview)), 5000));
        // Two clicks, at shown = 4 and shown = 6, each add the next two names in the full list's
        // order.
        for (int shown = 4; shown <= 6; shown += 2) {
            moreButton(list).performClick();
            final int n = shown;
            assertTrue(Host.waitFor(() -> expected.subList(0, n).equals(texts(list, GroupBuyItemHolder.class, R.id.group_buy_gdname_textview)), 5000));
        }
        assertTrue(!moreButton(list).isShown());
    }

    @Test
    public void aCategoryChipNarrowsTheTimeSaleToItsGroup() {
        // No setPageSize here, so the full page size restored by @After applies and all three
        // items show at once.
        ShoppingMainActivity main = startMain();
        RecyclerView list = openTab(main, 1);
        assertTrue(Host.waitFor(() -> texts(list, TimeSaleItemViewHolder.class, R.id.item_title).size() == 3, 5000));

        // The chip row is bound some time after the items, so the test polls until the chip tagged
        // "2" exists.
        assertTrue(Host.waitFor(() -> chip(list, "2") != null, 5000));
        chip(list, "2").performClick();
        // Fetched after the click, with the same ctg request the chip leads to, for the expected
        // narrowed lists.
        JsonObject d = deals().GetShoppingAppTimeSaleByCtg(ctg("2"), null).getAsJsonObject();
        List<String> ongoing = strings(d.getAsJsonArray("Ongoing"), "GD_NM");
        List<String> upcoming = strings(d.getAsJsonArray("Upcoming1"), "GD_NM");
        assertEquals(List.of("Matte Lipstick Rose"), ongoing);
        assertEquals(List.of("Hydrating Face Cream 50ml"), upcoming);

        assertTrue(Host.waitFor(() -> ongoing.equals(texts(list, TimeSaleItemViewHolder.class, R.id.item_title)), 5000));
        assertEquals(upcoming, texts(list, UpComingItemHolder.class, R.id.item_title));
        boolean tracked = false;
        // Looks through every logged request for one whose page_no is 2250 and whose page_value is
        // the chip's ctg.
        for (JsonObject log : StandInApp.server().getApi().getAccessLog()) {
            tracked |= log.get("page_no").getAsInt() == 2250 && "2".equals(log.get("page_value").getAsString());
        }
        assertTrue(tracked);
    }

    /** On a phone's screen the search row lies below the tab menu: a keyword narrows Group Buy, clear empties the box. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void groupBuySearchShowsOnlyTheDealsWhoseNamesHoldTheKeyword() {
        ShoppingMainActivity main = startMain();
        RecyclerView list = openTab(main, 3);
        List<String> all = strings(deals().GetShoppingAppGroupBuy(ctg("0"), null).getAsJsonObject()
                .getAsJsonArray("GroupBuyItemList"), "GD_NM");
        // Case-insensitive match, so "Cream" also selects names spelled with "cream".
        List<String> creams = all.stream().filter(name -> name.toLowerCase().contains("cream")).collect(Collectors.toList());
        // The keyword must keep some deals and drop others, or the filter check would prove
        // nothing.
        assertTrue(creams.size() > 0 && creams.size() < all.size());
        assertTrue(Host.waitFor(() -> !views(list, R.id.groupbuy_edit_text).isEmpty(), 5000));

        EditText box = (EditText) views(list, R.id.groupbuy_edit_text).get(0);
        // The box is tapped first, as a user would, before its text is set.
        Host.tap(box);
        box.setText("Cream");
        Host.tap(views(list, R.id.search_btn_layout).get(0));
        assertTrue(Host.waitFor(() -> creams.equals(texts(list, GroupBuyItemHolder.class, R.id.group_buy_gdname_textview)), 5000));
        // The result row echoes the keyword in quotes, and the count row shows the number of
        // matches in parentheses.
        assertEquals(List.of("\"Cream\" results"), texts(list, SearchResultViewHolder.class, R.id.group_buy_search_result));
        assertEquals(List.of("(" + creams.size() + ")"), texts(list, SearchResultViewHolder.class, R.id.group_buy_search_count));

        // Clearing is checked only on the box's text, not on the list.
        Host.tap(views(list, R.id.x_btn_layout).get(0));
        assertEquals("", box.getText().toString());
    }

    private static Button moreButton(RecyclerView list) {
        // Only children currently bound to the RecyclerView are searched, and the first More row
        // found is used.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildViewHolder(child) instanceof ItemMoreViewHolder) {
                return child.findViewById(R.id.more_btn);
            }
        }
        throw new AssertionError("no More row");
    }

    /** The category chip of the top category row. */
    private static IconView chip(RecyclerView list, String ctg) {
        // Chips are matched by their view tag against the ctg string. Null is returned when no
        // category row is bound or it has no such chip, which the caller polls for.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildViewHolder(child) instanceof CTGViewHolder) {
                ViewGroup chips = child.findViewById(R.id.category_btn_layout);
                for (int j = 0; j < chips.getChildCount(); j++) {
                    // String.equals against the tag, so a chip whose tag is not that string never
                    // matches.
                    if (ctg.equals(chips.getChildAt(j).getTag())) {
                        return (IconView) chips.getChildAt(j);
                    }
                }
            }
        }
        return null;
    }
}
