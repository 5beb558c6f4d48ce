/*
 * Opens the Women's Clothing category (group "1", category code "100000001") before each test and
 * waits for its goods and image classes. The tests then check the price sort in both directions,
 * the refine drawer, drill-down into a middle category and picking an image class. Each result is
 * read from the screen's texts through the Screens helpers and checked by relative order or
 * presence. Loading is asynchronous, so every check waits with a timeout rather than reading once.
 */
package net.sytador.common.search;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.SearchCategoryActivity;
import net.sytador.common.shopping.sidemenu.search.RefineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static net.sytador.common.search.Screens.assertOrder;
import static net.sytador.common.search.Screens.open;
import static net.sytador.common.search.Screens.waitForText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A category's goods with sort, refine drawer, drill-down and the in-category image classes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4800dp")
public class CategoryListTest {
    /**
     * Opened afresh in setUp for every test; the refine and drill-down tests open a further screen
     * from it and leave it unchanged.
     */
    private SearchCategoryActivity mCategory;

    @Before
    public void setUp() {
        Screens.pauseFrames();
        Host.installContents();
        // A search history of group, category code and title is what the category screen is opened
        // with.
        Searches.SearchHistory womens = new Searches.SearchHistory("1", "100000001", "Women's Clothing");
        mCategory = open(SearchCategoryActivity.class, new Intent().putExtra("searchHistory", womens));
        waitForText(mCategory, "Satin Evening Dress");
        // the image classes come by their own request and lay the list out anew; a tap before that is lost with its row
        Host.waitFor(() -> mCategory.findViewById(R.id.category_class_image) != null, 10000);
    }

    /**
     * The same sort button is tapped twice: the first tap is expected to sort by rising price and
     * the second to reverse the order.
     */
    @Test
    public void priceSortListsTheCheapestFirstThenTheDearest() {
        View priceSort = mCategory.findViewById(R.id.sorttype_price_button);
        Host.tap(priceSort);
        // The list reloads asynchronously, so the test waits until the cheapest and dearest goods
        // both appear in the expected order before checking the whole sequence.
        assertTrue(Host.waitFor(() -> first(Screens.pageTexts(mCategory), "Cotton Crew-Neck T-Shirt", "Satin Evening Dress"), 10000));
        // 10.90, 20.00, 25.00, 30.00 and 48.00 after discount
        assertOrder(Screens.pageTexts(mCategory), "Cotton Crew-Neck T-Shirt", "Striped Linen Blouse", "Floral Midi Dress",
                "Lace Lingerie Set", "Satin Evening Dress");

        // The second tap must turn the order around, so the dearest, 48.00, comes first.
        Host.tap(priceSort);
        assertTrue(Host.waitFor(() -> first(Screens.pageTexts(mCategory), "Satin Evening Dress", "Cotton Crew-Neck T-Shirt"), 10000));
        assertOrder(Screens.pageTexts(mCategory), "Satin Evening Dress", "Lace Lingerie Set", "Floral Midi Dress",
                "Striped Linen Blouse", "Cotton Crew-Neck T-Shirt");
    }

    /** Both shown, a before b. */
    private static boolean first(List<String> texts, String a, String b) {
        // Returns false while either text is missing, so a half-loaded list never counts as
        // sorted; indexOf compares the first occurrences.
        return texts.contains(a) && texts.contains(b) && texts.indexOf(a) < texts.indexOf(b);
    }

    @Test
    public void refineDrawerKeepsFreeShippingGoodsInThePriceRange() {
        // openRefine can yield null when the drawer did not open, which the assertion catches
        // before any click.
        RefineView refine = Screens.openRefine(mCategory);
        assertNotNull(refine);
        // Free shipping combined with a 20 to 40 price range: both filters must apply together.
        Host.tap(refine.findViewById(R.id.itemFreeShipping));
        ((EditText) refine.findViewById(R.id.etStPrice)).setText("20");
        ((EditText) refine.findViewById(R.id.etEnPrice)).setText("40");
        Host.tap(refine.findViewById(R.id.searchBtn));

        // Refining starts a new category screen instead of reloading the current one.
        SearchCategoryActivity refined = Screens.next(mCategory, SearchCategoryActivity.class);
        // The goods at 25.00 and 30.00 fall inside the range and ship free, so both must be
        // listed.
        List<String> texts = waitForText(refined, "Floral Midi Dress");
        assertTrue(texts.contains("Lace Lingerie Set"));
        // 48.00 is above the range, 10.90 below it; the blouse ships for 3.00
        assertFalse(texts.contains("Satin Evening Dress"));
        assertFalse(texts.contains("Cotton Crew-Neck T-Shirt"));
        assertFalse(texts.contains("Striped Linen Blouse"));
    }

    @Test
    public void subCategoryTappedListsItsGoodsAndTheSmallCategoriesBelow() {
        // Dresses is a middle category shown on the Women's Clothing page.
        Screens.click(mCategory, "Dresses");
        SearchCategoryActivity dresses = Screens.next(mCategory, SearchCategoryActivity.class);
        List<String> texts = waitForText(dresses, "Floral Midi Dress");
        // Its small categories come before its goods, and only dresses are listed.
        assertOrder(texts, "Casual Dresses", "Party Dresses", "Satin Evening Dress", "Floral Midi Dress", "Lace Lingerie Set");
        assertFalse(texts.contains("Striped Linen Blouse"));
    }

    @Test
    public void imageClassPickedShowsTheGoodsOfThatClass() {
        // the classes are the middle categories (Tops, Dresses); the first image of Tops is its small category T-Shirts
        assertTrue(Host.waitFor(() -> mCategory.findViewById(R.id.category_class_image) != null, 10000));
        // The first image in the strip belongs to the T-Shirts small category.
        mCategory.findViewById(R.id.category_class_image).performClick();
        // The server call is checked first, so that a count left over from the earlier list cannot
        // satisfy the check.
        assertTrue(Host.waitFor(() -> StandInApp.server().getCalls().contains("CategoryImageSearchAll"), 10000));
        // One result is expected for the picked class.
        waitForText(mCategory, "results (1)");
    }
}
