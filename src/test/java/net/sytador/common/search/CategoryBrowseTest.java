package net.sytador.common.search;

import android.content.Intent;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.search.GroupCategoryActivity;
import net.sytador.common.shopping.search.SearchCategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static net.sytador.common.search.Screens.assertOrder;
import static net.sytador.common.search.Screens.open;
import static net.sytador.common.search.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All categories and a group's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class CategoryBrowseTest {

    @Before
    public void setUp() {
        Screens.pauseFrames();
        Host.installContents();
    }

    @Test
    public void categoryTappedShowsItsGoodsBestSellingFirst() {
        CategoryActivity all = open(CategoryActivity.class, new Intent());
        assertOrder(Screens.texts(all), "Fashion", "Women's Clothing", "Men's Clothing", "Shoes", "Beauty", "Skin Care");

        // The category screen is opened separately, since Robolectric records the start but does
        // not run it.
        Screens.click(all, "Women's Clothing");
        SearchCategoryActivity category = Screens.next(all, SearchCategoryActivity.class);
        List<String> texts = waitForText(category, "Satin Evening Dress");
        // the large category's goods, 131, 94, 70 and 57 sold
        assertOrder(texts, "Satin Evening Dress", "Floral Midi Dress", "Lace Lingerie Set", "Striped Linen Blouse");
        // This shirt belongs to Men's Clothing, as the last test shows.
        assertFalse(texts.contains("Oxford Casual Shirt"));
        // its middle categories, from the goods found
        assertTrue(texts.toString(), texts.contains("Tops") && texts.contains("Dresses"));
    }

    @Test
    public void groupTappedShowsTheGroupPageWithItsRunningDeals() {
        CategoryActivity all = open(CategoryActivity.class, new Intent());
        Screens.click(all, "Fashion");
        Intent intent = shadowOf(all).peekNextStartedActivity();
        assertEquals("Fashion", intent.getStringExtra("title"));
        // The position travels as a string. Fashion is group 1, which matches g=1 in the share
        // link.
        assertEquals("1", intent.getStringExtra("groupPosition"));

        GroupCategoryActivity group = Screens.next(all, GroupCategoryActivity.class);
        // the top contents the stand-in computed for group 1: its running daily deals and group buys
        waitForText(group, "Daily deal");
        List<String> texts = Screens.pageTexts(group);
        assertTrue(texts.toString(), texts.contains("Daily deal") && texts.contains("Group buy"));
        // the group's best sellers (contents) and its large categories
        assertOrder(texts, "Women's Clothing", "Men's Clothing", "Shoes", "Cotton Crew-Neck T-Shirt");

        // shared as the web's page of the same group (the bottom bar takes clicks half a second after it is made)
        Host.waitFor(() -> false, 600);
        Host.tap(group.findViewById(R.id.btnShare));
        Intent share = shadowOf(group).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The closing quote makes g=1 the whole parameter value, so g=10 would not match.
        assertTrue(share.getStringExtra("data"), share.getStringExtra("data").contains("/gmkt.inc/Mobile/Category/Group.aspx?g=1\""));

        // the page's own link (qoo10://searchcategorygroup, as the page history keeps it) opens the same group
        ShoppingWebActivity link = open(ShoppingWebActivity.class, new Intent().putExtra("url", group.getPageUri()));
        GroupCategoryActivity again = Screens.next(link, GroupCategoryActivity.class);
        assertEquals("Fashion", again.getPageTitle());
        waitForText(again, "Daily deal");

        // This taps the first group screen, not the one opened from the link.
        Screens.click(group, "Men's Clothing");
        SearchCategoryActivity category = Screens.next(group, SearchCategoryActivity.class);
        texts = waitForText(category, "Oxford Casual Shirt");
        assertFalse(texts.contains("Satin Evening Dress"));
    }
}
