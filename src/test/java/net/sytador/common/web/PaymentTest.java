/*
 * Checks how checkout pages hand off to outside payment apps and how their results get back into
 * the web page. Each test loads a cart or order page, then triggers the hand-off either by a
 * navigation or by a call on the page's JavaScript bridge. It then checks the intent the app
 * starts, or the script it runs in the page. Returns from payment apps are simulated by opening
 * the app's own scheme or delivering a new intent to the running activity. Started activities are
 * taken from one shared application queue, so the order of next() calls matters.
 */
package net.sytador.common.web;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;

import net.sytador.common.Host;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payment apps a checkout page hands over to (KCP ISP, Alipay, LINE Pay, DBS PayLah) and their way back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.RecordingWebView.class)
public class PaymentTest {

    @Before
    public void contents() {
        // Each test starts from a freshly started app, before any activity is built.
        WebPage.startApp();
    }

    /**
     * Removes and returns the oldest activity intent started anywhere in the application. It gives
     * null when none is left, so each call consumes exactly one start.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ShoppingWebActivity checkout() {
        Intent intent = new Intent().putExtra("url", WebPage.site() + "/gmkt.inc/Mobile/Order/OrderForm.aspx");
        ShoppingWebActivity page = Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
        WebPage.load(WebPage.web(page));
        return page;
    }

    @Test
    public void kcpCardPaymentGoesToTheIspAppAndItsApprovalLoadsTheKcpResult() {
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class,
                new Intent().putExtra("url", WebPage.site() + "/gmkt.inc/Mobile/Order/Cart.aspx")).setup();
        WebView web = WebPage.web(controller.get());
        WebPage.load(web);
        // The ISP hand-off below relies on the page having switched on its card-payment web
        // settings first.
        WebPage.sytador(web).changeWebSettingsForKcp(true);
        Host.waitFor(() -> true, 0);

        // Without the ISP app installed, the app sends the user to the store page for that app
        // instead of opening the link.
        assertTrue(WebPage.navigate(web, "ispmobile://TID=KCP-20001"));
        assertEquals(Uri.parse("market://details?id=kvp.jjy.MispAndroid320"), next().getData());

        // Registering a package that handles the ispmobile scheme makes the same navigation open
        // the link itself, with ACTION_VIEW and the unchanged URI.
        WebPage.installApp("kvp.jjy.MispAndroid", 1, "ispmobile");
        assertTrue(WebPage.navigate(web, "ispmobile://TID=KCP-20001"));
        Intent isp = next();
        assertEquals(Intent.ACTION_VIEW, isp.getAction());
        assertEquals(Uri.parse("ispmobile://TID=KCP-20001"), isp.getData());

        // the ISP app approves and comes back through the app's scheme
        controller.pause().stop();
        WebPage.openScheme("qoo10hub://kcppay?isp_res_cd=0000&a=APPROVAL-31");
        controller.restart();
        // Result code 0000 becomes result=OK, and the approval value APPROVAL-31 is carried over
        // unchanged as parameter a.
        assertEquals("http://smpay.kcp.co.kr/lds/smart_phone_linux_jsp/sample/card/samrt_res.jsp?result=OK&a=APPROVAL-31",
                WebPage.loaded(web).get(WebPage.loaded(web).size() - 1));
    }

    @Test
    public void alipayResultReachesThePageOnlyWhenPaid() {
        ShoppingWebActivity page = checkout();
        WebView web = WebPage.web(page);
        WebPage.sytador(web).sendProductInfoToAlipay("ORD-77", "Cotton Crew-Neck T-Shirt", "2 x T-shirt", "25.80",
                WebPage.site() + "/gmkt.inc/Mobile/Order/AlipayNotify.aspx", WebPage.site() + "/gmkt.inc/Mobile/Order/OrderFinish.aspx");
        // With no payment result set up, the page is only closed; it never receives an Alipay
        // result.
        assertTrue(Host.waitFor(() -> WebPage.ranScript(web, "self.close();"), 5000));
        assertFalse(WebPage.ranScript(web, "recvResultFromAlipay"));

        // The next PayTask result carries status 9000, an empty memo and a result string. The app
        // splits these into the three arguments of recvResultFromAlipay: '9000', '', and the
        // result text.
        PayTask.setNextResultForTest("resultStatus={9000};memo={};result={partner=\"2088\"&out_trade_no=\"ORD-77\"&success=\"true\"}");
        WebPage.sytador(web).sendProductInfoToAlipay("ORD-77", "Cotton Crew-Neck T-Shirt", "2 x T-shirt", "25.80",
                WebPage.site() + "/gmkt.inc/Mobile/Order/AlipayNotify.aspx", WebPage.site() + "/gmkt.inc/Mobile/Order/OrderFinish.aspx");
        assertTrue(Host.waitFor(() -> WebPage.ranScript(web,
                "recvResultFromAlipay('9000','','partner=\"2088\"&out_trade_no=\"ORD-77\"&success=\"true\"')"), 5000));
    }

    @Test
    public void linePayOpensInLineOrOffersToInstallIt() {
        // A store app must be installed for the app to offer installing the missing payment app.
        WebPage.installApp("com.android.vending", 1, "market");
        String payment = "https://sandbox-web-pay.line.me/web/payment/wait?transactionReserveId=R55";
        ShoppingWebActivity page = checkout();
        // The payment URL reaches the bridge URL-encoded, so the app has to decode it before it
        // can open it.
        WebPage.sytador(WebPage.web(page)).sendproductionInfoToLinePay(Uri.encode(payment));
        Host.waitFor(() -> true, 0);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Install", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true, 0);
        // Accepting the offer opens the store page for the payment app's package.
        assertEquals(Uri.parse("market://details?id=jp.naver.line.android"), next().getData());

        WebPage.installApp("jp.naver.line.android", 240);
        page = checkout();
        WebPage.sytador(WebPage.web(page)).sendproductionInfoToLinePay(Uri.encode(payment));
        Host.waitFor(() -> true, 0);
        Uri line = next().getData();
        // Once the payment app is installed, the decoded URL is passed to it with its path and
        // transactionReserveId intact. The checkout page then finishes.
        assertEquals("R55", line.getQueryParameter("transactionReserveId"));
        assertEquals("/web/payment/wait", line.getPath());
        assertTrue(page.isFinishing());
    }

    @Test
    public void payLahResultComesBackThroughTheSchemeToThePage() {
        ActivityController<ShoppingWebActivity> controller = Robolectric.buildActivity(ShoppingWebActivity.class,
                new Intent().putExtra("url", WebPage.site() + "/gmkt.inc/Mobile/Order/OrderForm.aspx")).setup();
        WebView web = WebPage.web(controller.get());
        WebPage.load(web);
        WebPage.sytador(web).execApp("dbspaylah://payment?ref=PL-300");
        Host.waitFor(() -> true, 0);
        // The page is told, through its bridge callback, which scheme the app opened; the second
        // argument here is false.
        assertTrue(WebPage.ranScript(web, "window.sytador.onOpenScheme('dbspaylah://payment?ref=PL-300',false)"));

        // The payment app's return scheme is turned into a new activity intent. Its txnrefld value
        // is carried as the payResult extra.
        WebPage.openScheme("qoo10hub://appPaymentCallback?txnrefld=TXN-PL-300");
        Intent back = next();
        assertEquals("TXN-PL-300", back.getStringExtra("payResult"));
        // Delivering that intent to the existing page activity makes it call the page's
        // appPaymentCallback right away.
        controller.newIntent(back);
        assertTrue(WebPage.ranScript(web, "window.sytador.appPaymentCallback(\"TXN-PL-300\")"));
        // The condition never holds, so this waits the full 1200 ms. That gives a delayed callback
        // time to run.
        Host.waitFor(() -> false, 1200);
        // Exactly two calls are expected: the immediate one and one more within the wait.
        assertEquals(2, WebPage.scripts(web).stream().filter(s -> s.contains("appPaymentCallback(\"TXN-PL-300\")")).count());
    }
}
