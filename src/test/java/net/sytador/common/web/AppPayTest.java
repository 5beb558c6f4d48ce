/*
 * Follows an appPay scheme link through the app. WebPage.openScheme starts ShoppingMainActivity,
 * which in turn starts ShoppingWebActivity on the MobilePayment page. The page's appPayResult
 * bridge call ends in a broadcast aimed at the asking package. Robolectric builds each hop from
 * the previous one's recorded intent, so the flow is followed step by step. The second test leaves
 * out params and callbackUri and checks that the payment URL then has no query string.
 */
package net.sytador.common.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import net.sytador.common.Host;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another app asks the app to pay an order; the payment page's result goes back to that app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.RecordingWebView.class)
public class AppPayTest {

    @Test
    public void appPaySchemeOpensThePaymentPageAndItsResultIsSentToTheAskingApp() {
        WebPage.startApp();
        // The signature, callback URI and params are URI-encoded so their colons, slashes and
        // ampersands stay inside a single query value.
        WebPage.openScheme("qoo10hub://appPay?appPkg=net.example.qmusic&appKey=TPK-QMUSIC-0002&appCode=QM01&sdkVersion=1.0"
                + "&appSignature=" + Uri.encode("9C:02:6B:E8:31:F4:57:AA:0D:73:C6:19:B5:4E:E2:88:3A:D0:61:7F")
                + "&callbackUri=" + Uri.encode("qmusic://pay") + "&orderNo=ORD-5501"
                + "&params=" + Uri.encode("order_no=ORD-5501&amount=9.90") + "&sign=SIG-ORDER-5501");
        Intent mainIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShoppingMainActivity.class.getName(), mainIntent.getComponent().getClassName());

        ShoppingMainActivity main = Robolectric.buildActivity(ShoppingMainActivity.class, mainIntent).setup().get();
        // The main screen starts the payment page some time after creation, so the test waits up
        // to 10000 ms for a start to be recorded before taking it.
        assertTrue(Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        Intent payIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), payIntent.getComponent().getClassName());

        ShoppingWebActivity pay = Robolectric.buildActivity(ShoppingWebActivity.class, payIntent).setup().get();
        WebView web = WebPage.web(pay);
        // The decoded params come first in the payment URL's query, in their own order, followed
        // by further parameters after the trailing &; the URL itself is the failure message.
        assertTrue(web.getUrl(), web.getUrl().startsWith(WebPage.site() + "/gmkt.inc/Mobile/AppPayment/MobilePayment.aspx?order_no=ORD-5501&amount=9.90&"));
        WebPage.load(web);

        // Reports result code 0 with a transaction number and a result signature.
        WebPage.sytador(web).appPayResult(0, "TXN-9001", "SIG-RESULT-9001");
        // Called between the bridge call and the broadcast check so that work posted by the call
        // has run.
        Host.waitFor(() -> true, 0);
        // The broadcast is picked out by its action; get() fails the test if none was sent.
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.qoo10.sdk.action.DELIVERY_PAY_RESULT".equals(i.getAction())).findFirst().get();
        assertEquals("net.example.qmusic", result.getStringExtra("targetPkg"));
        assertEquals("ORD-5501", result.getStringExtra("orderNo"));
        assertEquals(0, result.getIntExtra("resultCode", -1));
        assertEquals("TXN-9001", result.getStringExtra("transactionNo"));
        assertEquals("SIG-RESULT-9001", result.getStringExtra("sign"));
        // Delivering the result also closes the payment screen.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void appPaySchemeWithoutParamsOpensThePaymentPageWithoutThem() {
        WebPage.startApp();
        WebPage.openScheme("qoo10hub://appPay?appPkg=net.example.qmusic&appKey=TPK-QMUSIC-0002&appCode=QM01&sdkVersion=1.0"
                + "&orderNo=ORD-5502&sign=SIG-ORDER-5502");
        Intent mainIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShoppingMainActivity main = Robolectric.buildActivity(ShoppingMainActivity.class, mainIntent).setup().get();
        assertTrue(Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        // Without params, the payment URL ends at the page path with nothing appended.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("/gmkt.inc/Mobile/AppPayment/MobilePayment.aspx"));
    }
}
