/*
 * Drives the app from a launcher start to the main screen, then checks what that leaves behind:
 * installed contents, the category labels on screen, a GetContentsVersion2 call to the server and
 * an access log entry for page 579. A second case opens the intro twice in one test. The first
 * intro must load the bundled splash image. Once the first run has finished, the second intro must
 * load the installed contents' banner.
 */
package net.sytador.common;

import android.webkit.WebView;

import com.google.gson.JsonObject;

import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.qlibrary.contents.ContentsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher to the main screen, with the shipped contents installed. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherInstallsContentsAndReachesMainScreen() {
        ShoppingMainActivity main = Host.launchToMain();

        assertTrue(ContentsManager.getInstance().isContestsInstalled());
        List<String> texts = Host.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Time Sale", "Daily Deal", "Group Buy", "Brand Zone")));

        List<String> calls = StandInApp.server().getCalls();
        assertTrue(calls.toString(), calls.contains("GetContentsVersion2"));
        boolean mainPageLogged = false;
        for (JsonObject log : StandInApp.server().getApi().getAccessLog()) {
            // The |= keeps the flag true once any entry has page 579, so the order of the log
            // entries does not matter.
            mainPageLogged |= log.get("page_no").getAsInt() == 579;
        }
        assertTrue(mainPageLogged);
    }

    @Test
    public void introShowsTheSplashUntilTheContentsAreInstalledThenTheirBanner() {
        CommIntroActivity first = Robolectric.buildActivity(CommIntroActivity.class).setup().get();
        WebView web = first.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("android_asset/splash.png"));
        Host.finishLoading(web);
        Host.waitFor(() -> first.isFinishing(), 20000);

        // This intro is built only after the first one has finished, so it can find the contents
        // that the first run installed. The banner check is polled for up to five seconds rather
        // than asserted straight after setup.
        CommIntroActivity second = Robolectric.buildActivity(CommIntroActivity.class).setup().get();
        final WebView secondWeb = second.findViewById(R.id.webview);
        assertTrue(Host.waitFor(() -> shadowOf(secondWeb).getLastLoadDataWithBaseURL().data
                .contains("ContentsIntroBanner/intro.png.dat"), 5000));
    }
}
