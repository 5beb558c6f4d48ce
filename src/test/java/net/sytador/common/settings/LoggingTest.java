/*
 * Checks what the app posts to the log server by driving screens and then polling the server's
 * recorded logs with Phone.await, since the posts arrive asynchronously. errorLogWith finds an
 * error log by a fragment of its message. The tests cover page errors, including a host-lookup
 * failure whose report waits for a network diagnosis. They also cover the main screen's access log
 * and the log files a developer sends, with and without files depending on the Logger mode.
 */
package net.sytador.common.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.activitys.DeveloperModeActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.standin.SettingsApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app reports to the company's log servers: the access log (WriteAccessLog4), page errors
 * (WriteLog, with a network diagnosis of the failing host for the codes the configuration names) and the log
 * files a developer sends (WriteDumpLog).
 */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Before
    public void setUp() {
        Phone.start();
        Host.installContents();
    }

    /**
     * Returns the first recorded error log whose msg contains part, or null if none does yet;
     * String.valueOf turns a missing msg into "null" so the check never throws.
     */
    private static Map<String, String> errorLogWith(String part) {
        for (Map<String, String> log : Phone.api().getErrorLog()) {
            if (String.valueOf(log.get("msg")).contains(part)) {
                return log;
            }
        }
        return null;
    }

    @Test
    public void pageErrorsAreReportedAndAHostThatCannotBeFoundIsDiagnosedFirst() {
        String url = StandInApp.server().getWebUrl() + "/gmkt.inc/Mobile/Event/Broken.aspx";
        Intent intent = new Intent(Phone.app(), ShoppingWebActivity.class).putExtra("url", url);
        ShoppingWebActivity web = Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        // The WebViewClient is taken from the WebView's shadow so errors can be fed straight to
        // it, as the engine would report them.
        WebViewClient engine = shadowOf(webView).getWebViewClient();

        // An SSL handshake failure is reported as an Error log with app number 91 and the failing
        // URL in its detail.
        engine.onReceivedError(webView, WebViewClient.ERROR_FAILED_SSL_HANDSHAKE, "SSL handshake failed", url);
        Phone.await("WriteLog", () -> errorLogWith("WebErrorReporter : SSL handshake failed") != null);
        Map<String, String> report = errorLogWith("WebErrorReporter : SSL handshake failed");
        assertEquals("Error", report.get("logType"));
        assertEquals("91", report.get("app_no"));
        assertTrue(report.get("detail"), report.get("detail").contains("FailingUrl :" + url));

        // A host-lookup failure is reported only after the diagnosis has run, so its detail must
        // hold the DNS and TCP connect steps and the finish line.
        engine.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        Phone.await("the diagnosis", () -> errorLogWith("net::ERR_NAME_NOT_RESOLVED") != null);
        String detail = errorLogWith("net::ERR_NAME_NOT_RESOLVED").get("detail");
        assertTrue(detail, detail.contains("[DNS] localhost") && detail.contains("[TCP connect]") && detail.contains("Diagnosis finished"));
    }

    @Test
    public void theMainScreenLogsTheStartTimeAndTheDeveloperSendsTheLogFiles() {
        Robolectric.buildActivity(ShoppingMainActivity.class).setup();
        Phone.await("WriteAccessLog4", () -> {
            for (JsonObject log : Phone.api().getAccessLog()) {
                // The main screen's entry is picked by page number 1074, and it counts only once
                // it carries a non-empty loading time.
                if (log.get("page_no").getAsInt() == 1074 && !log.get("page_loding_time").getAsString().isEmpty()) {
                    return true;
                }
            }
            return false;
        });

        SettingsApi server = Phone.api().getHandler(SettingsApi.class);
        // The dump logs are counted first so that the new one can be found by its index.
        int before = server.getDumpLog().size();
        DeveloperModeActivity developer = Robolectric.buildActivity(DeveloperModeActivity.class).setup().get();
        developer.findViewById(R.id.setting_log_server).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view holds the description field as its first child and the file list as
        // its second; item 0 of the list is All.
        LinearLayout form = (LinearLayout) shadowOf(choose).getView();
        ((EditText) form.getChildAt(0)).setText("checkout froze");
        ListView files = (ListView) form.getChildAt(1);
        assertEquals("All", files.getAdapter().getItem(0));
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Phone.await("WriteDumpLog", () -> server.getDumpLog().size() > before);
        Map<String, String> dump = server.getDumpLog().get(before);
        assertEquals("Log.zip", dump.get("dumpfile"));
        assertEquals("zip", dump.get("ext"));
        assertEquals("Info", dump.get("logType"));
        assertTrue(dump.get("detail"), dump.get("detail").contains("Description :checkout froze"));
        // The uploaded zip must not be empty.
        assertTrue(Integer.parseInt(dump.get("dumpfile.size")) > 0);

        // in log mode "L" the report goes without its files
        Logger.getInstance().setMode("L");
        Logger.getInstance().reportWithAllLogFile("Description :cart froze");
        Phone.await("WriteLog", () -> Phone.api().getErrorLog().stream().anyMatch(log -> String.valueOf(log.get("detail")).contains("cart froze")));
        // The dump log count stays one above the baseline: the report in mode L reached the error
        // log but sent no file.
        assertEquals(before + 1, server.getDumpLog().size());
        // The shared Logger instance is set back to mode F after the change above.
        Logger.getInstance().setMode("F");
    }
}
