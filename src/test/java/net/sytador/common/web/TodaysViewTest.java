/*
 * Opens a goods page and checks the drawer that lists the goods viewed today. The list is not
 * built by the page itself. Tapping the view tab creates a hidden WebView for the AppViewToday
 * page, and the app asks that page for the list as JSON. The answer, sent back through the return
 * bridge under id 98, fills a ListView whose rows each show two goods. Tapping a good opens its
 * goods page, and the wish tab, when no member is logged in, links to the login page.
 */
package net.sytador.common.web;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The today's-view drawer of a goods page, filled from the hidden AppViewToday page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.RecordingWebView.class)
public class TodaysViewTest {
    /** What the AppViewToday page's getTodaysViewGoodsList() gives: the goods viewed today, newest first. */
    static final String VIEWED = "{\"item_count\":\"2\",\"item_list\":["
            + "{\"gd_no\":\"501000103\",\"img_content_no\":\"1\",\"sell_price\":\"32.00\",\"gd_image\":\"http://img.shop.example/img/goods/501000103.png\"},"
            + "{\"gd_no\":\"501000101\",\"img_content_no\":\"1\",\"sell_price\":\"12.90\",\"gd_image\":\"http://img.shop.example/img/goods/501000101.png\"}]}";

    @Test
    public void drawerShowsTheGoodsViewedTodayAndOpensOne() {
        WebPage.startApp();
        Intent intent = new Intent().putExtra("url", WebPage.site() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=501000101");
        ShoppingWebActivity page = Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
        WebPage.load(WebPage.web(page));
        View todaysButton = page.findViewById(R.id.todaysView);
        assertEquals(View.VISIBLE, todaysButton.getVisibility());

        openDrawer(page);
        View viewTab = page.findViewById(R.id.view_text);
        Host.tap(viewTab);
        // The hidden page is found by the URL it loads, not through the activity's views.
        WebView hidden = WebPage.RecordingWebView.find("/gmkt.inc/Mobile/My/AppViewToday.aspx?");
        assertNotNull(hidden);
        Host.finishLoading(hidden);
        // The tab is tapped again once the hidden page has finished loading, and only then is the
        // list request checked.
        Host.tap(viewTab);
        assertTrue(WebPage.ranScript(hidden, "var resultForApp = getTodaysViewGoodsList(); sytador_return.returnResult(98,resultForApp);"));

        WebPage.sytadorReturn(hidden).returnResult(98, VIEWED);
        Host.waitFor(() -> true, 0);
        ListView list = page.findViewById(R.id.listView);
        BaseAdapter goods = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Each row holds two goods, so two items make a single row.
        assertEquals(1, goods.getCount());
        // Skips the header rows to reach the first row of goods.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("S$32.00", ((TextView) row.findViewById(R.id.todays_view_text1)).getText().toString());
        // Each price is shown with "S$" in front, so 32.00 becomes S$32.00 on the left and 12.90
        // becomes S$12.90 on the right.
        assertEquals("S$12.90", ((TextView) row.findViewById(R.id.todays_view_text2)).getText().toString());

        Host.tap(row.findViewById(R.id.todays_view_left));
        // The condition never holds, so this waits the full 400 ms before the started activity is
        // checked.
        Host.waitFor(() -> false, 400);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), opened.getComponent().getClassName());
        // The left cell opens the goods page for the first item, 501000103.
        assertEquals(WebPage.site() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=501000103", opened.getStringExtra("url"));

        // logged out, the wish list tab offers the login page
        openDrawer(page);
        Host.tap(page.findViewById(R.id.wish_text));
        Host.tap(page.findViewById(R.id.login_text));
        Host.waitFor(() -> false, 400);
        assertEquals(CommApplication.sApplicationInfo.getLoginUrl(), shadowOf(page).getNextStartedActivity().getStringExtra("url"));
    }

    /** The user taps the today's view button; the drawer slides open as the display's frames would move it. */
    private static void openDrawer(ShoppingWebActivity page) {
        Host.tap(page.findViewById(R.id.todaysView));
        DrawerLayout drawer = page.findViewById(R.id.drawer_layout);
        // Each poll calls computeScroll, which advances the drawer's settling scroll by one step.
        // Without it the drawer may never report open within the 5000 ms.
        Host.waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.END);
        }, 5000);
    }
}
