package net.sytador.common.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.newweb.IndexingWebActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.views.CommWebTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A goods page in ShoppingWebActivity, with its headers, the page's bridge calls and its popups. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.RecordingWebView.class)
public class GoodsPageTest {

    @Test
    public void goodsPageLoadsWithTheAppHeadersAndOpensItsPopupInANewScreen() {
        WebPage.startApp();
        Intent intent = new Intent().putExtra("url", WebPage.site() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=501000101");
        ShoppingWebActivity activity = Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
        WebView web = WebPage.web(activity);

        String loaded = shadowOf(web).getLastLoadedUrl();
        // The goods URL keeps its own query, and referer_page_no is appended after an &.
        assertTrue(loaded, loaded.startsWith(WebPage.site() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=501000101&referer_page_no="));
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        // Only the presence of these header names is checked, not their values.
        assertTrue(headers.toString(), headers.keySet().containsAll(java.util.List.of("Sytador-Location-Info", "Sytador-Network-State", "Sytador-Gender", "Referrer")));
        assertTrue(web.getSettings().getUserAgentString(), web.getSettings().getUserAgentString().contains("Android_SytadorShopping_"));

        WebPage.load(web);
        assertTrue(WebPage.ranScript(web, "window.open = function(url, name, opt){ window.location.href = 'sytador://open/' + url;}"));

        // initTitle sets the text shown on the title's mini-shop button.
        WebPage.sytador(web).initTitle("Cotton Crew-Neck T-Shirt");
        Host.waitFor(() -> true, 0);
        CommWebTitleView title = activity.findViewById(R.id.header_layout);
        assertEquals("Cotton Crew-Neck T-Shirt", title.getTitleMiniShopButton().getText().toString());
        // the page has its place on the screen, and the title button takes the user to the seller's coupons
        assertTrue(activity.findViewById(R.id.swipe_refresh_layout).getHeight() > 0);
        Host.tap(title.getTitleMiniShopButton());
        // The tap runs goSellerCoupon only if the page defines it.
        assertTrue(WebPage.ranScript(web, "if (goSellerCoupon) goSellerCoupon();"));

        // the page's window.open('/gmkt.inc/Mobile/Goods/GoodsReview.aspx?goodscode=501000101')
        assertTrue(WebPage.navigate(web, "sytador://open//gmkt.inc/Mobile/Goods/GoodsReview.aspx?goodscode=501000101"));
        Intent popup = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(WebPage.site() + "/gmkt.inc/Mobile/Goods/GoodsReview.aspx?goodscode=501000101", popup.getStringExtra("url"));
    }

    @Test
    public void pageUrisOpenTheirNativeScreenAndIndexedLinksOpenTheirPage() {
        WebPage.startApp();
        ShoppingWebActivity redirect = Robolectric.buildActivity(ShoppingWebActivity.class,
                new Intent().putExtra("url", "qoo10://bestseller")).setup().get();
        assertEquals(BestSellerActivity.class.getName(), shadowOf(redirect).getNextStartedActivity().getComponent().getClassName());
        assertTrue(redirect.isFinishing());

        // a search result or another app opens the shop's web link
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(WebPage.site() + "/G/501000102"));
        IndexingWebActivity indexed = Robolectric.buildActivity(IndexingWebActivity.class, view).setup().get();
        WebView web = WebPage.web(indexed);
        // The indexed link is loaded with referer_page_no as its first query parameter.
        assertTrue(web.getUrl(), web.getUrl().startsWith(WebPage.site() + "/G/501000102?referer_page_no="));
    }
}
