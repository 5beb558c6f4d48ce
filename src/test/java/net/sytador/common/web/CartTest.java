package net.sytador.common.web;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.utils.managers.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart button of a web page opens the cart, which the hub app loads with its payment return URL. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.RecordingWebView.class)
public class CartTest {

    @Test
    public void cartButtonOpensTheCartPostedWithTheKcpReturnUrlAndTheBadgeFollowsThePage() {
        WebPage.startApp();
        Intent goods = new Intent().putExtra("url", WebPage.site() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=501000101");
        ShoppingWebActivity page = Robolectric.buildActivity(ShoppingWebActivity.class, goods).setup().get();
        // Waits 700 ms on a condition that never holds, giving the goods page that much time
        // before its cart button is tapped.
        Host.waitFor(() -> false, 700);
        Host.tap(page.findViewById(R.id.btnCart));
        Intent cartIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cartIntent.getComponent().getClassName());
        assertEquals(WebPage.site() + "/gmkt.inc/Mobile/Order/Cart.aspx", cartIntent.getStringExtra("url"));

        CartActivity cart = Robolectric.buildActivity(CartActivity.class, cartIntent).setup().get();
        WebView web = WebPage.web(cart);
        List<String> loaded = WebPage.loaded(web);
        // The first load must be a POST. The referer_page_no value is matched by .*, and \Q…\E
        // keeps the URL's dots and question mark literal.
        assertTrue(loaded.toString(), loaded.get(0).matches("POST \\Q" + WebPage.site() + "/gmkt.inc/Mobile/Order/Cart.aspx?referer_page_no=\\E.* AppUrl=qoo10hub://kcppay"));
        WebPage.load(web);

        // A cart count of 2 must reach the preferences and also show as text in the bottom layout.
        WebPage.sytador(web).resetCartCnt(2);
        Host.waitFor(() -> true, 0);
        assertEquals(2, PreferenceManager.getInstance(cart).getCurrentCartCount());
        assertTrue(Host.visibleTexts(cart.findViewById(R.id.bottom_layout)).contains("2"));

        // the user went on to the order form; the cart button brings the cart back, posted again
        WebPage.navigate(web, WebPage.site() + "/gmkt.inc/Mobile/Order/OrderForm.aspx");
        // From the order form, the cart button loads the cart again in the same web view, and the
        // latest load again ends with the kcppay return URL.
        Host.tap(cart.findViewById(R.id.btnCart));
        loaded = WebPage.loaded(web);
        assertTrue(loaded.toString(), loaded.get(loaded.size() - 1).endsWith(" AppUrl=qoo10hub://kcppay"));
    }
}
