package net.sytador.common.web;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import net.sytador.common.CommApplication;
import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.activitys.SchemeInterfaceActivity;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.qlibrary.web.QooJsReturnBridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The parts a web page's test plays around the app: the web page (it calls the bridges window.sytador and
 * sytador_return, and logs in as the login page does) and the WebView engine (it starts and finishes page
 * loads, and keeps every URL and script the app loads, which Robolectric's WebView forgets but the last).
 */
public final class WebPage {
    private WebPage() {
    }

    /** Robolectric's WebView, remembering every URL, script and POST the app hands it. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Each WebView appears once, in the order of its first recorded load. The references are
         * weak so the WebViews of finished screens can be collected. This list's lock also guards
         * every mLoaded.
         */
        private static final List<WeakReference<WebView>> sAll = new ArrayList<>();

        @RealObject
        private WebView mWeb;
        /**
         * Each entry is a URL as given, a "javascript:" script, or "POST <url> <body>".
         */
        private final List<String> mLoaded = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            // Kept here as well as by ShadowWebView, whose own record keeps only the last URL.
            remember("", url);
            super.loadUrl(url, additionalHttpHeaders);
        }

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // There is no super call, so the POST reaches only this list, and only getUrl below
            // gives its URL back.
            remember("POST ", url + " " + new String(postData, StandardCharsets.UTF_8));
        }

        /** Like a real WebView: running a script (javascript:) does not change the page's URL. */
        @Implementation
        protected String getUrl() {
            synchronized (sAll) {
                for (int i = mLoaded.size() - 1; i >= 0; i--) {
                    if (!mLoaded.get(i).startsWith("javascript:")) {
                        return mLoaded.get(i).replaceFirst("^POST (\\S+) .*$", "$1");
                    }
                }
            }
            // Null when nothing has been loaded, or only scripts.
            return null;
        }

        private void remember(String prefix, String url) {
            synchronized (sAll) {
                // The first recorded load registers the WebView, so it appears once, and find
                // never returns a WebView that loaded nothing.
                if (mLoaded.isEmpty()) {
                    sAll.add(new WeakReference<>(mWeb));
                }
                mLoaded.add(prefix + url);
            }
        }

        public List<String> getLoaded() {
            synchronized (sAll) {
                // A copy, so callers can read it outside the lock.
                return new ArrayList<>(mLoaded);
            }
        }

        /** The WebView that loaded a URL containing the text last, newest WebView first. */
        public static WebView find(String part) {
            synchronized (sAll) {
                // Searching from the end means that, of several matches, the WebView whose first
                // load came latest wins.
                for (int i = sAll.size() - 1; i >= 0; i--) {
                    WebView web = sAll.get(i).get();
                    if (web != null && loaded(web).stream().anyMatch(u -> u.contains(part))) {
                        return web;
                    }
                }
            }
            return null;
        }
    }

    public static List<String> loaded(WebView web) {
        // Needs RecordingWebView as the test's shadow (@Config); otherwise this cast fails.
        return ((RecordingWebView) Shadow.extract(web)).getLoaded();
    }

    /** The scripts the app has run in the page so far (loadUrl("javascript:...")). */
    public static List<String> scripts(WebView web) {
        List<String> scripts = new ArrayList<>();
        for (String url : loaded(web)) {
            if (url.startsWith("javascript:")) {
                scripts.add(url);
            }
        }
        return scripts;
    }

    public static boolean ranScript(WebView web, String part) {
        return scripts(web).stream().anyMatch(s -> s.contains(part));
    }

    public static WebView web(Activity activity) {
        // Null if the activity's layout has no R.id.webview.
        return activity.findViewById(R.id.webview);
    }

    /** window.sytador of the page. */
    public static QooJsBridge sytador(WebView web) {
        return (QooJsBridge) shadowOf(web).getJavascriptInterface("sytador");
    }

    /** window.sytador_return of the page. */
    public static QooJsReturnBridge sytadorReturn(WebView web) {
        return (QooJsReturnBridge) shadowOf(web).getJavascriptInterface("sytador_return");
    }

    /** The engine starts loading the app's last page, then finishes it. */
    public static void load(WebView web) {
        // The last page recorded, never a script run since.
        String url = web.getUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        Host.finishLoading(web);
        Host.waitFor(() -> true, 0);
    }

    /**
     * The page navigates to a link (window.location, a tap): the engine asks the app's client first and, unless the
     * client took the link, goes there itself and starts loading it.
     */
    public static boolean navigate(WebView web, String url) {
        // A link the client takes is not recorded here; whatever the client then loads itself
        // comes in through loadUrl.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        if (!handled) {
            ((RecordingWebView) Shadow.extract(web)).remember("", url);
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        }
        Host.waitFor(() -> true, 0);
        return handled;
    }

    /**
     * Like Host.waitFor, for while a never-ending view animation runs (the app's loading dialog spins its logo
     * until the request ends): Robolectric's idleFor would play its frames forever, so this runs the main looper's
     * tasks one by one.
     */
    public static boolean waitWhileAnimating(BooleanSupplier condition, long timeoutMillis) {
        // Measured in wall-clock time.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Gives other threads, such as a request in flight, time between main-looper
                // tasks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag. Every later sleep then throws at once, so the loop
                // polls without pausing until the condition holds or time runs out.
                Thread.currentThread().interrupt();
            }
            // Runs one task, then checks the condition again. The animation's frames keep the
            // queue from ever emptying.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return true;
    }

    /**
     * The app as a phone starts it: a new process, then the shipped contents installed (as the intro does).
     * Robolectric keeps the app's statics from one test to the next and ends each test with
     * Application.onTerminate (which a phone never calls), which drops CommApplication's activity stack;
     * a new process has it empty.
     */
    public static void startApp() {
        try {
            // The name must match the field in CommApplication; otherwise the test fails with the
            // AssertionError below.
            Field stack = CommApplication.class.getDeclaredField("sActivityStack");
            stack.setAccessible(true);
            // The target is null because the field is static.
            stack.set(null, new ArrayList<Activity>());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Host.installContents();
    }

    /** The stand-in web root the app is pointed at. */
    public static String site() {
        return StandInApp.server().getWebUrl();
    }

    /**
     * The login page: checks the id and password with the server and hands the app the login key, keep-login and
     * the member's info (base64 JSON), as Login.aspx does through window.sytador.saveLoginKeyValue.
     */
    public static String login(WebView web, String loginId, String password) {
        // A null key means the server refused the id and password.
        String key = StandInApp.server().getApi().getCatalog().login(loginId, password);
        if (key == null) {
            throw new AssertionError("the server refused " + loginId);
        }
        JsonObject user = StandInApp.server().getApi().getCatalog().userForKey(key);
        JsonObject info = new JsonObject();
        // Each of these keys must be present in the server's user, or getAsString throws
        // NullPointerException.
        info.addProperty("email", user.get("EMAIL").getAsString());
        info.addProperty("member_kind", user.get("MEMBER_KIND").getAsString());
        // Fixed values, not taken from the server's user.
        info.addProperty("prime_club_yn", "N");
        info.addProperty("cust_img_path", "");
        info.addProperty("cust_nm", user.get("CUST_NM").getAsString());
        info.addProperty("gender", user.get("GENDER").getAsString());
        info.addProperty("buyer_gr", "1");
        info.addProperty("is_adult", user.get("IS_ADULT").getAsString());
        info.addProperty("open_affiliate_code", "");
        // NO_WRAP keeps the base64 on one line, as a string passed in from a page.
        String encoded = Base64.encodeToString(info.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Called on the bridge object from the test's thread, not through the page's JavaScript.
        sytador(web).saveLoginKeyValue(key, true, encoded);
        Host.waitFor(() -> true, 0);
        return key;
    }

    /**
     * Installs another app on the phone, with an activity that opens the given link schemes (VIEW, BROWSABLE),
     * as the Play Store does market:// and a payment app its own scheme.
     */
    public static void installApp(String pkg, int versionCode, String... schemes) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // Without schemes the package is only installed, with no activity to open links.
        if (schemes.length > 0) {
            ComponentName activity = new ComponentName(pkg, pkg + ".LinkActivity");
            pm.addActivityIfNotPresent(activity);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            // Implicit VIEW intents carry CATEGORY_DEFAULT when started, so without it the
            // activity would not match.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addCategory(Intent.CATEGORY_BROWSABLE);
            for (String scheme : schemes) {
                filter.addDataScheme(scheme);
            }
            pm.addIntentFilterForActivity(activity, filter);
        }
    }

    /** Another app (or the browser) opens a qoo10hub:// link: SchemeInterfaceActivity hands it to the app's receiver. */
    public static void openScheme(String uri) {
        // setup drives the activity through create, start and resume.
        Robolectric.buildActivity(SchemeInterfaceActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
        Host.waitFor(() -> true, 0);
    }
}
