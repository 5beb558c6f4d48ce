package net.sytador.common.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.WebView;

import net.sytador.common.Host;
import net.sytador.common.StandInApp;
import net.sytador.common.activitys.CommDetailImageActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of QooWebviewClient: which links a page's WebView keeps, and where it sends the others. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.RecordingWebView.class)
public class WebRoutingTest {
    private ShoppingWebActivity mPage;
    private WebView mWeb;

    @Before
    public void openGoodsPage() {
        // startApp empties the activity stack that Robolectric keeps between tests, and the empty
        // login key keeps the page logged out until a test logs in.
        WebPage.startApp();
        PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication()).setLoginKeyValue("", false);
        Intent intent = new Intent().putExtra("url", WebPage.site() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=501000101");
        mPage = Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
        mWeb = WebPage.web(mPage);
        // The page must count as loaded before any link is tried: the last step of the image test
        // shows that while a load is under way, the WebView follows an item link itself.
        WebPage.load(mWeb);
    }

    /**
     * Pops the next started activity intent not yet read, or null when there is none.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void sytadorOpenStartsAPopupScreenAndSytadorCloseEndsIt() throws Exception {
        assertTrue(WebPage.navigate(mWeb, "sytador://open/" + WebPage.site() + "/gmkt.inc/Mobile/Goods/GoodsQna.aspx?goodscode=501000101"));
        Intent popupIntent = next();
        assertEquals(ShoppingWebActivity.class.getName(), popupIntent.getComponent().getClassName());
        // a screen of its own over the goods page, which stays as it is
        assertEquals(ActivityInfo.LAUNCH_MULTIPLE, mPage.getPackageManager().getActivityInfo(popupIntent.getComponent(), 0).launchMode);
        assertEquals(WebPage.site() + "/gmkt.inc/Mobile/Goods/GoodsQna.aspx?goodscode=501000101", popupIntent.getStringExtra("url"));

        // The popup is built from the very intent the app started, so it loads the page named in
        // that intent's extra.
        ShoppingWebActivity popup = Robolectric.buildActivity(ShoppingWebActivity.class, popupIntent).setup().get();
        WebView popupWeb = WebPage.web(popup);
        WebPage.load(popupWeb);
        assertTrue(WebPage.navigate(popupWeb, "sytador://close"));
        assertTrue(popup.isFinishing());
        assertFalse(mPage.isFinishing());
    }

    @Test
    public void goodsImagesOpenTheViewerAndItemLinksOpenOnceThePageHasLoaded() {
        // The all-images page is not loaded in the WebView; instead its goodscode, 501000103,
        // becomes the image viewer's GoodsNO extra.
        assertTrue(WebPage.navigate(mWeb, WebPage.site() + "/gmkt.inc/Mobile/Goods/GoodsAllImages.aspx?goodscode=501000103"));
        Intent viewer = next();
        assertEquals(CommDetailImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("501000103", viewer.getStringExtra("GoodsNO"));

        // __target=blank opens the item in a new screen whose url extra is the full link, query
        // included.
        assertTrue(WebPage.navigate(mWeb, WebPage.site() + "/G/501000102?__target=blank"));
        Intent item = next();
        assertEquals(ShoppingWebActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(WebPage.site() + "/G/501000102?__target=blank", item.getStringExtra("url"));

        // Navigate returns true here, so WebPage did not record the link, yet getUrl shows it: the
        // client loaded it into the same WebView with loadUrl.
        assertTrue(WebPage.navigate(mWeb, WebPage.site() + "/G/501000104"));
        assertNull(next());
        assertEquals(WebPage.site() + "/G/501000104", mWeb.getUrl());

        // while a page is still loading (its redirects), the WebView follows item links itself
        shadowOf(mWeb).getWebViewClient().onPageStarted(mWeb, mWeb.getUrl(), null);
        // With a load started and not yet finished, a blank-target link returns false and starts
        // no screen.
        assertFalse(WebPage.navigate(mWeb, WebPage.site() + "/G/501000105?__target=blank"));
        assertNull(next());
    }

    @Test
    public void storeAndIntentLinksGoToTheStoreOrTheInstalledApp() {
        assertTrue(WebPage.navigate(mWeb, "market://details?id=com.example.game"));
        assertEquals(Uri.parse("market://details?id=com.example.game"), next().getData());

        // the phone's browser takes the App Store link, over https
        WebPage.installApp("com.example.browser", 1, "http", "https");
        // The itms-apps link is sent as https with an inflow_referer parameter appended, which the
        // newly installed browser can open.
        assertTrue(WebPage.navigate(mWeb, "itms-apps://itunes.apple.com/app/id100"));
        assertEquals(Uri.parse("https://itunes.apple.com/app/id100?inflow_referer=http%3A%2F%2Fqoo10hub"), next().getData());

        String scan = "intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end";
        assertTrue(WebPage.navigate(mWeb, scan));
        assertEquals(Uri.parse("market://details?id=com.google.zxing.client.android"), next().getData());

        WebPage.installApp("com.google.zxing.client.android", 1);
        assertTrue(WebPage.navigate(mWeb, scan));
        Intent app = next();
        assertEquals("com.google.zxing.client.android", app.getPackage());
        assertEquals(Uri.parse("zxing://scan/"), app.getData());
    }

    @Test
    public void browserTargetLinksPassTheLoginToTheBrowserOnlyWhileTheServerKnowsIt() {
        String key = WebPage.login(mWeb, "alice@mail.example", "alice-pass");
        String promotion = WebPage.site() + "/gmkt.inc/Mobile/Event/Promotion.aspx?__target=browser";
        assertTrue(WebPage.navigate(mWeb, promotion));
        // Checking the key is asynchronous, so the test waits for both the LoginByKeyValue call
        // and a started activity, for up to 10 seconds.
        Host.waitFor(() -> StandInApp.server().getCalls().contains("LoginByKeyValue") && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri pass = browser.getData();
        // The browser opens MobilePass with the key and the original link as next_url, so the
        // login carries over.
        assertEquals("/gmkt.inc/Mobile/MobilePass.aspx", pass.getPath());
        assertEquals(key, pass.getQueryParameter("key_value"));
        assertEquals(promotion, pass.getQueryParameter("next_url"));

        // the server has ended that login: no browser, the app forgets the key and reloads its page
        StandInApp.server().getApi().getCatalog().logout(key);
        // Counting the loads so far lets the wait below detect the reload the app makes once the
        // server refuses the key.
        int loads = WebPage.loaded(mWeb).size();
        assertTrue(WebPage.navigate(mWeb, promotion));
        Host.waitFor(() -> WebPage.loaded(mWeb).size() > loads, 10000);
        assertNull(next());
        assertEquals("", PreferenceLoginManager.getInstance(mPage).getLoginKeyValue());
        // This is checked with startsWith, so the reloaded URL may carry more after the goods
        // link.
        assertTrue(mWeb.getUrl(), mWeb.getUrl().startsWith(WebPage.site() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=501000101"));
    }
}
