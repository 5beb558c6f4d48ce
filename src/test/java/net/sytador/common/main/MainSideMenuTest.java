/*
 * One Robolectric test opens the side menu from the header's left button, checks some of its
 * entries, and follows the Wish List entry to the web page it starts. The DrawerLayout is moved
 * only by calling computeScroll, so settle repeats that call until the drawer reaches the wanted
 * state. entry finds a menu entry by its exact text.
 */
package net.sytador.common.main;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.views.HomeHeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home side menu: the header's menu button opens the drawer, whose entries open their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MainSideMenuTest {

    @Test
    public void menuButtonOpensTheSideMenuAndAnEntryOpensItsPage() {
        Host.installContents();
        ShoppingMainActivity main = Robolectric.buildActivity(ShoppingMainActivity.class).setup().get();
        // A fixed 1500 ms pause: the condition never holds and the result is ignored.
        Host.waitFor(() -> false, 1500);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View menu = main.findViewById(R.id.leftMenu);
        // Before any tap, the menu must not be both shown and open.
        assertFalse(menu.isShown() && drawer.isDrawerOpen(GravityCompat.START));

        Host.tap(((HomeHeaderView) main.findViewById(R.id.main_home_header)).getLeftButton());
        assertTrue(settle(drawer, () -> drawer.isDrawerOpen(GravityCompat.START)));
        List<String> texts = Host.visibleTexts(menu);
        // the entries of ContentsHomeSideMenu2: menu groups, events, navigation
        assertTrue(texts.toString(), texts.containsAll(List.of("Time Sale", "Wish List", "[EVENT] Q-Chance", "Customer Center")));

        // entry returns null when no text matches, which would make this click throw.
        entry(menu, "Wish List").performClick();
        assertTrue(settle(drawer, () -> !drawer.isDrawerOpen(GravityCompat.START)));
        // A further fixed pause after the drawer closes, before the started activity is read.
        Host.waitFor(() -> false, 500);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), next.getComponent().getClassName());
        // The extra holds the page path alone, without the web server's host.
        assertEquals("/gmkt.inc/Mobile/My/WishList.aspx", next.getStringExtra("url"));
    }

    /** Lets the drawer slide as the display's frames would (Robolectric draws no frames). */
    private static boolean settle(DrawerLayout drawer, java.util.function.BooleanSupplier condition) {
        // Each poll first advances the drawer's slide and then checks the condition; the result is
        // Host.waitFor's answer within 5000 ms.
        return Host.waitFor(() -> {
            drawer.computeScroll();
            return condition.getAsBoolean();
        }, 5000);
    }

    /**
     * Depth-first, parent before children, whatever the views' visibility: the first TextView
     * whose text has exactly these characters wins. contentEquals compares characters only, so
     * styled text still matches.
     */
    private static View entry(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = entry(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
