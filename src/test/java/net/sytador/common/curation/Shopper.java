package net.sytador.common.curation;

import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.sytador.common.Host;
import net.sytador.common.StandInApp;
import net.sytador.common.utils.managers.PreferenceLoginManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import java.nio.charset.StandardCharsets;

/**
 * The shopper of these tests: starts with the contents installed and no login, and logs in as the web login
 * page does (it checks the id and password with the server and hands the app the login key and the member's info).
 * Like a phone, it runs a view's animation only while the view is drawn: Robolectric would otherwise play the
 * loading logo's endless flip (CommLoadingView) without end.
 */
final class Shopper {
    private Shopper() {
    }

    static void start() {
        // Set before any screen is built, so every view a test creates afterwards plays animations
        // only while it is drawn.
        ShadowView.setUseRealViewAnimations(true);
        Host.installContents();
        // Each test starts logged out, so its login state is only what the test itself sets.
        logout();
    }

    /** Logs in; returns the login key. */
    static String login(String loginId, String password) {
        // The server checks the id and password; the member's fields are then read back by the key
        // it returns.
        String key = StandInApp.server().getApi().getCatalog().login(loginId, password);
        JsonObject user = StandInApp.server().getApi().getCatalog().userForKey(key);
        JsonObject info = new JsonObject();
        info.addProperty("email", user.get("EMAIL").getAsString());
        info.addProperty("member_kind", user.get("MEMBER_KIND").getAsString());
        info.addProperty("cust_nm", user.get("CUST_NM").getAsString());
        info.addProperty("gender", user.get("GENDER").getAsString());
        info.addProperty("is_adult", user.get("IS_ADULT").getAsString());
        PreferenceLoginManager logins = PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication());
        logins.setLoginKeyValue(key, true);
        // Stored as Base64 of the JSON's UTF-8 bytes; NO_WRAP keeps the encoding on one line, with
        // no line breaks inside.
        logins.setLoginInfoValue(Base64.encodeToString(info.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), true);
        return key;
    }

    static void logout() {
        PreferenceLoginManager logins = PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication());
        // Logging out stores an empty key and empty info.
        logins.setLoginKeyValue("", false);
        logins.setLoginInfoValue("", false);
    }

    /** The first shown text view under root whose text is the given one, or null. */
    static TextView text(View root, String text) {
        // isShown is false if any ancestor is hidden too, so a hidden subtree is skipped whole.
        if (!root.isShown()) {
            return null;
        }
        // contentEquals compares with any CharSequence, so styled text matches as well as plain.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first, children in order: the first match is the one earliest in the tree.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text: the view that takes the tap is the text or the nearest clickable view holding it. */
    static void tap(View root, String text) {
        View view = text(root, text);
        if (view == null) {
            // The failure lists what is shown, to tell a missing text from one worded differently.
            throw new AssertionError("not shown: " + text + " in " + Host.visibleTexts(root));
        }
        // Climbs until a clickable view or the root; if nothing above is clickable, the root takes
        // the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.waitFor(() -> true, 0);
    }

    /** How many times the app has called a server method so far. */
    static int calls(String method) {
        int n = 0;
        // Counts every matching call recorded so far, so tests take a count first and compare
        // against it.
        for (String call : StandInApp.server().getCalls()) {
            if (call.equals(method)) {
                n++;
            }
        }
        return n;
    }
}
