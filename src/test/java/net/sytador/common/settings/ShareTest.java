/*
 * Tests sharing from a goods web page. The page's JavaScript interface named sytador asks for the
 * share sheet, and the test builds ShareActivity from the intent that call started. It then
 * follows each SNS button to the activity or browser intent it starts. setUp opens
 * ShoppingWebActivity on a goods URL of the server and calls Phone.nextStartedOf(null) once, so
 * the intent read in each test follows the bridge call.
 */
package net.sytador.common.settings;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.activitys.ShareQQActivity;
import net.sytador.common.activitys.ShareQtalkActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.qlibrary.web.QooJsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a page: the share sheet (ShareActivity) the web pages open, and the SNS it hands over to. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The title handed to the bridge; it is expected back on the sheet and in the shared links.
     */
    private static final String TITLE = "Ceramic Mug 350ml";

    private String mGoodsUrl;
    private ShoppingWebActivity mWeb;

    @Before
    public void setUp() {
        Phone.start();
        Host.installContents();
        // The goods link is built on the server's web URL, and the shared URLs asserted later must
        // equal this same string.
        mGoodsUrl = StandInApp.server().getWebUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=503000107";
        Intent intent = new Intent(Phone.app(), ShoppingWebActivity.class).putExtra("url", mGoodsUrl);
        mWeb = Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
        Phone.nextStartedOf(null);
    }

    /**
     * Reads the object the web view registered under the JavaScript name sytador, which is the one
     * the page's script calls.
     */
    private QooJsBridge sytador() {
        WebView web = mWeb.findViewById(R.id.webview);
        return (QooJsBridge) shadowOf(web).getJavascriptInterface("sytador");
    }

    /**
     * Settles pending work, then expects a ShareActivity start of type TYPE_NORMAL. It builds that
     * screen from the very intent, so the extras the bridge passed reach it.
     */
    private ShareActivity shareSheet() {
        Phone.settle();
        Intent share = Phone.nextStartedOf(ShareActivity.class);
        assertEquals(ShareActivity.TYPE_NORMAL, share.getStringExtra("type"));
        return Robolectric.buildActivity(ShareActivity.class, share).setup().get();
    }

    @Test
    public void aPageSharedToQQOpensQQsSharePageWithItsTitleAndLink() {
        // An image URL is passed as well, but only the title and the link are checked further on.
        sytador().showShareDialog(mGoodsUrl, TITLE, "http://img.shop.example/img/goods/503000107.png");
        ShareActivity sheet = shareSheet();
        assertEquals(TITLE, Phone.text(sheet, R.id.share_title).getText().toString());

        sheet.findViewById(R.id.share_qq).performClick();
        // Choosing QQ finishes the sheet and hands the link as link and the title as msg to
        // ShareQQActivity.
        assertTrue(sheet.isFinishing());
        Intent qqIntent = Phone.nextStartedOf(ShareQQActivity.class);
        assertEquals(mGoodsUrl, qqIntent.getStringExtra("link"));
        assertEquals(TITLE, qqIntent.getStringExtra("msg"));
        ShareQQActivity qq = Robolectric.buildActivity(ShareQQActivity.class, qqIntent).setup().get();
        // ShareQQActivity finishes at once after starting a browser intent, whose host and title
        // and url query parameters carry the shared values.
        assertTrue(qq.isFinishing());
        Uri browser = Phone.nextStartedOf(null).getData();
        assertEquals("v.t.qq.com", browser.getHost());
        assertEquals(TITLE, browser.getQueryParameter("title"));
        assertEquals(mGoodsUrl, browser.getQueryParameter("url"));
    }

    @Test
    public void aLinkSharedFromThePageGoesToFacebooksSharerOrQtalksStorePageWithoutTheirApps() {
        // A link shared with a message uses the same sheet; on the Facebook sharer the link
        // travels as u and the message as t.
        sytador().shareLink("Look at this mug", mGoodsUrl);
        ShareActivity sheet = shareSheet();
        sheet.findViewById(R.id.share_facebook).performClick();
        Intent browser = Phone.nextStartedOf(null);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("www.facebook.com", browser.getData().getHost());
        assertEquals(mGoodsUrl, browser.getData().getQueryParameter("u"));
        assertEquals("Look at this mug", browser.getData().getQueryParameter("t"));

        // Each sheet serves one choice, so a second bridge call opens a new sheet for the
        // ShareQtalkActivity button.
        sytador().shareLink("Look at this mug", mGoodsUrl);
        shareSheet().findViewById(R.id.share_qtalk).performClick();
        // ShareQtalkActivity is built from the intent the sheet started, and it finishes on
        // creation.
        ShareQtalkActivity qtalk = Robolectric.buildActivity(ShareQtalkActivity.class, Phone.nextStartedOf(ShareQtalkActivity.class)).setup().get();
        assertTrue(qtalk.isFinishing());
        // Qtalk is not installed: its page in the store
        assertEquals("market://details?id=net.sytador.qpost", Phone.nextStartedOf(null).getDataString());
    }
}
