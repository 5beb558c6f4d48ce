/*
 * Drives keyword search end to end through Robolectric activities. Each test opens a screen with
 * Screens.open and acts on its views with Host.tap or performClick. It then follows the activity
 * that was started using Screens.next, and polls that screen's texts with waitForText before
 * asserting on what is shown and in what order. setUp runs before every test, so each test starts
 * from the same installed contents. The tests cover the header handing off to the results through
 * an activity result, price refinement from the drawer, a brand choice kept through refinement,
 * empty and hitless searches, search-box ads and the expandable seller-shop block.
 */
package net.sytador.common.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.SearchCategoryActivity;
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter;
import net.sytador.common.shopping.sidemenu.search.RefineView;
import net.sytador.standin.SearchApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static net.sytador.common.search.Screens.assertOrder;
import static net.sytador.common.search.Screens.open;
import static net.sytador.common.search.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Keyword search and its results, and the search drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class KeywordSearchTest {

    @Before
    public void setUp() {
        Screens.pauseFrames();
        Host.installContents();
    }

    @Test
    public void searchTypedInTheHeaderShowsTheHitsBestSellingFirst() {
        CategoryActivity category = open(CategoryActivity.class, new Intent());
        Host.tap(category.findViewById(R.id.right_button3));
        // The header's search button starts SearchActivity for a result, so the test takes that
        // pending request, checks its code is 99, and reuses its exact intent so SearchActivity
        // sees what the header sent.
        ShadowActivity.IntentForResult forResult = shadowOf(category).getNextStartedActivityForResult();
        assertEquals(99, forResult.requestCode);

        SearchActivity search = open(SearchActivity.class, forResult.intent);
        ((EditText) search.findViewById(R.id.keyword_search_edit_text)).setText("SHIRT");
        search.findViewById(R.id.search_btn).performClick();
        // With a non-empty keyword, SearchActivity finishes and returns a result instead of
        // opening the results itself.
        assertTrue(search.isFinishing());
        // Robolectric does not deliver activity results by itself; receiveResult hands
        // SearchActivity's code and intent back to the category screen, which then starts
        // SearchTotalActivity.
        shadowOf(category).receiveResult(forResult.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        SearchTotalActivity total = Screens.next(category, SearchTotalActivity.class);
        // The list returned once the last hit appears is the single snapshot that all the
        // assertions below read.
        List<String> texts = waitForText(total, "Cotton Crew-Neck T-Shirt");
        // every goods whose name holds the keyword, most sold first (205, 168, 20 sold)
        assertOrder(texts, "Slim Formal Shirt", "Oxford Casual Shirt", "Cotton Crew-Neck T-Shirt");
        // "SHIRT" typed in capitals still finds the shirts, while the dress has no "shirt" in its
        // name and must be absent.
        assertFalse(texts.contains("Floral Midi Dress"));
        // the hits counted by large category
        assertTrue(texts.toString(), texts.contains("Women's Clothing (1)") && texts.contains("Men's Clothing (2)"));
    }

    @Test
    public void refineInTheDrawerSearchesAgainWithinThePriceRange() {
        // Opening SearchTotalActivity directly with a keyword extra skips the header round trip
        // tested above.
        SearchTotalActivity total = open(SearchTotalActivity.class, new Intent().putExtra("keyword", "shirt"));
        waitForText(total, "Cotton Crew-Neck T-Shirt");

        RefineView refine = Screens.openRefine(total);
        assertNotNull(refine);
        ((EditText) refine.findViewById(R.id.etStPrice)).setText("20");
        ((EditText) refine.findViewById(R.id.etEnPrice)).setText("30");
        // The drawer's search starts a new SearchTotalActivity rather than filtering this one, so
        // the checks read the screen from Screens.next.
        Host.tap(refine.findViewById(R.id.searchBtn));

        SearchTotalActivity refined = Screens.next(total, SearchTotalActivity.class);
        List<String> texts = waitForText(refined, "Slim Formal Shirt");
        // 26.00 after discount is inside; 18.90 and 10.90 are not
        assertFalse(texts.contains("Oxford Casual Shirt"));
        assertFalse(texts.contains("Cotton Crew-Neck T-Shirt"));
    }

    @Test
    public void aBrandPickedInTheHitsStaysWhenTheSearchIsRefined() {
        SearchTotalActivity total = open(SearchTotalActivity.class, new Intent().putExtra("keyword", "shirt"));
        waitForText(total, "Cotton Crew-Neck T-Shirt");
        // Tapping the brand name inside the results' contents layout filters the current screen in
        // place; the wait is for the other brand's shirt to drop off it.
        Host.tap(Screens.withText(total.findViewById(R.id.contentsLayout), "Sytador Basics"));
        assertTrue(Host.waitFor(() -> !Screens.pageTexts(total).contains("Oxford Casual Shirt"), 5000));

        RefineView refine = Screens.openRefine(total);
        ((EditText) refine.findViewById(R.id.etStPrice)).setText("10");
        ((EditText) refine.findViewById(R.id.etEnPrice)).setText("20");
        Host.tap(refine.findViewById(R.id.searchBtn));

        List<String> texts = waitForText(Screens.next(total, SearchTotalActivity.class), "Cotton Crew-Neck T-Shirt");
        // Volt's shirt at 18.90 is in the range, but not of the brand
        assertFalse(texts.contains("Oxford Casual Shirt"));
    }

    @Test
    public void anEmptyInputSearchesNothingAndAKeywordWithoutHitsInACategoryShowsTheBestSellers() {
        Activity search = open(SearchActivity.class, new Intent());
        // With nothing typed and no ad hint, the button does nothing and the screen stays open.
        search.findViewById(R.id.search_btn).performClick();
        assertFalse(search.isFinishing());

        // SearchHistory takes parallel arrays of category ids and category names, plus the
        // keyword; here the keyword has no hits inside that category.
        Searches.SearchHistory history = new Searches.SearchHistory(new String[]{"1", "100000001"}, new String[]{"Fashion", "Women's Clothing"}, "zeppelin");
        SearchCategoryActivity category = open(SearchCategoryActivity.class, new Intent().putExtra("searchHistory", history));
        // The empty-category message shows first, and the best sellers load below it.
        List<String> texts = waitForText(category, "No items in this category.");
        // instead, the best sellers of all groups (contents)
        waitForText(category, "20W USB-C Wall Charger");
        assertFalse(texts.contains("Floral Midi Dress"));
    }

    @Test
    public void aSearchBoxAdSearchedWithNothingTypedOpensItsCategoryOrItsPage() {
        // the header hands on the ad on show (ContentsRecommandSearchKeywordInfo): its title and its link
        SearchActivity category = open(SearchActivity.class, new Intent().putExtra("hint", "Skin Care").putExtra("adLink", "100000004"));
        // With nothing typed, the ad's link decides the target: a category id such as 100000004
        // opens SearchCategoryActivity for that category.
        category.findViewById(R.id.search_btn).performClick();
        waitForText(Screens.next(category, SearchCategoryActivity.class), "Hydrating Face Cream 50ml");

        SearchActivity page = open(SearchActivity.class, new Intent().putExtra("hint", "Fun Zone Events").putExtra("adLink", "/gmkt.inc/Mobile/Event/Funzone.aspx"));
        // A path as the link opens ShoppingWebActivity instead, with the path passed through
        // unchanged as its url extra.
        page.findViewById(R.id.search_btn).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("/gmkt.inc/Mobile/Event/Funzone.aspx", web.getStringExtra("url"));
    }

    @Test
    public void sellerShopsOpenUnderTheirTitleAndCloseBackToTheFirst() {
        SearchTotalActivity total = open(SearchTotalActivity.class, new Intent().putExtra("keyword", "shirt"));
        waitForText(total, "Cotton Crew-Neck T-Shirt");
        // the stand-in's hits, with three seller shops as the search server adds them
        JsonObject request = new JsonObject();
        request.addProperty("search_str", "shirt");
        // SearchItems7 is called directly on the server's SearchApi handler to get the same hits
        // the screen shows, and its Expand object is then patched.
        JsonObject d = StandInApp.server().getApi().getHandler(SearchApi.class).SearchItems7(request, "").getAsJsonObject();
        // The count is 4 while only three shops are sent, leaving a fourth to arrive later as a
        // next page.
        d.getAsJsonObject("Expand").addProperty("KeywordSearchSellerShopCount", "4");
        d.getAsJsonObject("Expand").add("KeywordSearchSellerShop",
                new Gson().fromJson("[{NICK_NAME: 'Shop A'}, {NICK_NAME: 'Shop B'}, {NICK_NAME: 'Shop C'}]", JsonArray.class));
        JsonObject body = new JsonObject();
        // The server's answer sits under a "d" key, so the patched object is wrapped the same way
        // before Gson maps it to SearchResultDataList.
        body.add("d", d);
        SearchKeywordAdapter adapter = (SearchKeywordAdapter) ((RecyclerView) total.findViewById(R.id.recyclerView)).getAdapter();
        // The list is handed straight to the screen's adapter, with an empty category path and the
        // same keyword, so no network call is involved.
        adapter.changeItems(new Gson().fromJson(body, SearchResultDataList.class), new Searches.SearchHistory(new String[0], new String[0], "shirt"), false);
        // Collapsed, only the first shop is listed.
        waitForText(total, "Shop A");

        // Brand details expands the block: Close heads it, and all three shops sit above the
        // goods.
        Screens.click(total, "Brand details");
        waitForText(total, "Shop C");
        assertOrder(Screens.pageTexts(total), "Close", "Shop A", "Shop B", "Shop C",
                "Slim Formal Shirt", "Oxford Casual Shirt", "Cotton Crew-Neck T-Shirt");
        // the fourth, as the More button's next page brings it
        adapter.addMoreSellerShopItems(new Gson().fromJson("[{NICK_NAME: 'Shop D'}]", new TypeToken<List<SearchResultDataList.SellerShopItem>>() { }.getType()));
        waitForText(total, "Shop D");
        assertOrder(Screens.pageTexts(total), "Shop C", "Shop D", "Slim Formal Shirt", "Oxford Casual Shirt", "Cotton Crew-Neck T-Shirt");

        // Close collapses the block back to the first shop only, and the appended fourth shop is
        // dropped as well.
        Screens.click(total, "Close");
        assertTrue(Host.waitFor(() -> !Screens.pageTexts(total).contains("Shop B"), 5000));
        List<String> texts = waitForText(total, "Brand details");
        assertOrder(texts, "Shop A", "Slim Formal Shirt", "Oxford Casual Shirt", "Cotton Crew-Neck T-Shirt");
        assertFalse(texts.contains("Shop C") || texts.contains("Shop D"));
    }

    @Test
    public void aKeywordWithoutHitsSaysSo() {
        SearchTotalActivity total = open(SearchTotalActivity.class, new Intent().putExtra("keyword", "zeppelin"));
        // A keyword with no hits gets a message that quotes it, with related items below.
        waitForText(total, "No results for \"zeppelin\". Related items are shown below.");
    }
}
