/*
 * Drives a goods page's option panel end to end in Robolectric. Each test opens the page, answers
 * the script that asks the page for its initial data, and opens the sliding drawer. It then clicks
 * option views and checks two things: the scripts the app sends back to the page, and how the
 * panel reacts to the page's later answers. Every answer from the page reaches the app through the
 * return bridge. The bridge's numeric callback id must match the id written into the script the
 * app ran.
 */
package net.sytador.common.web;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.views.option.OptionDetailListView;
import net.sytador.common.views.option.OptionTitleView;
import net.sytador.common.views.option.OptionView;
import net.sytador.common.views.option.SlidingDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native option panel over a goods page, fed and answered by the page's JavaScript. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.RecordingWebView.class)
public class OptionPanelTest {
    /** What the goods page's Common.GetInitData() gives for a T-shirt with one colour option. */
    static final String INIT_DATA = "{\"option_data\":[{\"sel_name\":\"Color\",\"sel_no\":\"1\",\"level\":\"0\",\"sel_client_name\":\"Color\","
            + "\"detail\":[{\"sel_no\":\"11\",\"sel_value\":\"Red\",\"sel_keyword\":\"red\",\"sel_client_value\":\"Red\",\"sel_price\":\"0\"},"
            + "{\"sel_no\":\"12\",\"sel_value\":\"Blue\",\"sel_keyword\":\"blue\",\"sel_client_value\":\"Blue (+S$1.00)\",\"sel_price\":\"1.00\"}]}],"
            + "\"inventory_data\":[],\"text_option_data\":[],"
            + "\"qty_data\":{\"current_qty\":\"1\",\"purchase_unit\":\"1\",\"enable_qty_change\":\"Y\"},"
            + "\"multi_option_data\":{\"selected_option_cnt\":\"0\",\"selected_option_text\":\"\",\"selected_option_data\":[]},"
            + "\"goods_data\":{\"gd_type\":\"N\"}}";

    @Test
    public void goodsOptionsArePickedInThePanelAndSentToThePageThenTheCart() {
        // By the time openPanel returns, the drawer is open and the initial data has been
        // answered.
        ShoppingWebActivity activity = openPanel(INIT_DATA);
        WebView web = WebPage.web(activity);
        SlidingDrawer drawer = activity.findViewById(R.id.optionSlidingDrawer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.option_cart_layout).getVisibility());
        // Once the drawer is open, the panel asks the page for its state again, this time under
        // callback id 95 instead of 97.
        assertTrue(WebPage.ranScript(web, "var resultForApp = Common.GetInitData(); sytador_return.returnResult(95,resultForApp);"));

        OptionView options = findOptionView(drawer);
        OptionTitleView colour = (OptionTitleView) options.getChildAt(0);
        // Clicking the group's title view is what expands its value list, the view right after it
        // in the OptionView.
        colour.performClick();
        OptionDetailListView values = (OptionDetailListView) options.getChildAt(1);
        assertEquals(View.VISIBLE, values.getVisibility());
        // Adapter index 1 is Blue, the second entry in INIT_DATA's detail list.
        View blue = values.getAdapter().getView(1, null, values);
        values.performItemClick(blue, 2, 2);
        Host.waitFor(() -> true, 0);
        assertTrue(WebPage.scripts(web).toString(), WebPage.ranScript(web, "Common.Option.CheckOption(12)"));
        // The group name, sel_no, price and client value each end in "$$". Blue's price string
        // "1.00" is expected here as "1.0".
        assertTrue(WebPage.scripts(web).toString(), WebPage.ranScript(web, "AddMultiOptionFromApp(1, '', '', '', '', '', '', 'Color$$', '12$$', '1.0$$', 'Blue (+S$1.00)$$', '', '', '')"));

        // the page added the option, then gives its state
        WebPage.sytadorReturn(web).returnResultForBool(94, true);
        Host.waitFor(() -> true, 0);
        WebPage.sytadorReturn(web).returnResult(95, "{\"qty_data\":{\"current_qty\":\"1\",\"purchase_unit\":\"1\",\"enable_qty_change\":\"Y\"},"
                + "\"multi_option_data\":{\"selected_option_cnt\":\"1\",\"selected_option_text\":\"1 option selected: S$13.90\","
                + "\"selected_option_data\":[{\"index\":\"0\",\"price\":\"13.90\",\"qty\":\"1\",\"disp_sel_txt\":\"Color: Blue\",\"sel_no\":\"12\"}]}}");
        Host.waitFor(() -> true, 0);
        TextView selected = activity.findViewById(R.id.option_selected_text);
        // The summary line shows selected_option_text exactly as the page sent it.
        assertEquals("1 option selected: S$13.90", selected.getText().toString());

        activity.findViewById(R.id.option_cart_btn).performClick();
        Host.waitFor(() -> true, 0);
        // The cart button hands the move to the page's fnAppMoveCart, whose boolean comes back
        // under id 89.
        assertTrue(WebPage.ranScript(web, "var resultForApp = fnAppMoveCart(); sytador_return.returnResultForBool(89,resultForApp);"));
    }

    @Test
    public void aSoldOutSizeIsRefusedWithANotEnoughStockMessage() {
        // The only group is under inventory_data. Size M (adapter index 1) has inventory_yn "N",
        // so picking it must be refused.
        ShoppingWebActivity activity = openPanel("{\"option_data\":[],\"inventory_data\":[{\"sel_name\":\"Size\",\"sel_no\":\"2\",\"level\":\"0\","
                + "\"sel_client_name\":\"Size\",\"detail\":[{\"sel_no\":\"21\",\"sel_value\":\"S\",\"sel_client_value\":\"S\",\"inventory_yn\":\"Y\"},"
                + "{\"sel_no\":\"22\",\"sel_value\":\"M\",\"sel_client_value\":\"M\",\"inventory_yn\":\"N\"}]}],\"text_option_data\":[],"
                + "\"qty_data\":{\"current_qty\":\"1\",\"purchase_unit\":\"1\",\"enable_qty_change\":\"Y\"},"
                + "\"multi_option_data\":{\"selected_option_cnt\":\"0\",\"selected_option_text\":\"\",\"selected_option_data\":[]},"
                + "\"goods_data\":{\"gd_type\":\"N\"}}");
        OptionView options = findOptionView(activity.findViewById(R.id.optionSlidingDrawer));
        options.getChildAt(0).performClick();
        OptionDetailListView sizes = (OptionDetailListView) options.getChildAt(1);
        sizes.performItemClick(sizes.getAdapter().getView(1, null, sizes), 2, 2);
        Host.waitFor(() -> true, 0);
        assertEquals("Not enough stock left for this option.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // ranScript matches on a substring, so this prefix rules out an add call of any kind.
        assertFalse(WebPage.ranScript(WebPage.web(activity), "AddMultiOptionFromApp("));
    }

    /** A goods page whose Common.GetInitData() gives these options; the user opens the option panel. */
    private static ShoppingWebActivity openPanel(String initData) {
        WebPage.startApp();
        Intent intent = new Intent().putExtra("url", WebPage.site() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=501000101");
        ShoppingWebActivity activity = Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
        WebView web = WebPage.web(activity);
        WebPage.load(web);
        // The script guards on window.Common, so a page without it answers null rather than
        // failing. Its answer comes back under id 97.
        assertTrue(WebPage.scripts(web).toString(), WebPage.ranScript(web, "var resultForApp = ( window.Common ? Common.GetInitData() : null ); sytador_return.returnResult(97,resultForApp);"));

        // Hands the page's answer to the app as if the page's script had returned it. The drawer
        // only becomes visible once this data has arrived.
        WebPage.sytadorReturn(web).returnResult(97, initData);
        Host.waitFor(() -> true, 0);
        SlidingDrawer drawer = activity.findViewById(R.id.optionSlidingDrawer);
        assertEquals(View.VISIBLE, drawer.getVisibility());

        drawer.openDrawer();
        // Opening the drawer is animated, so the test waits up to 2000 ms for it to report opened
        // before any option view is used.
        Host.waitFor(() -> drawer.isOpened(), 2000);
        return activity;
    }

    /**
     * A depth-first search that returns the first OptionView found, or null if there is none.
     * Callers use the result without a null check, so a missing panel shows up as a
     * NullPointerException rather than an assertion failure.
     */
    private static OptionView findOptionView(View view) {
        if (view instanceof OptionView) {
            return (OptionView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                OptionView found = findOptionView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
