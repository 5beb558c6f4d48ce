/*
 * Opens SettingActivity as the app does and checks three behaviours. The promotion-push checkbox
 * follows the flag the server keeps for the logged-in user. A chosen currency is applied app-wide
 * and the user is sent back to the main screen. Clearing history empties the stored search
 * keyword, and with no network the push checkbox is disabled. openSettings builds a new activity
 * each time, so a test can reopen the screen to see what it loads on start. Asynchronous server
 * calls are waited on with Phone.await, using either a call count or a stored preference.
 */
package net.sytador.common.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import net.sytador.common.CommApplication;
import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.SettingCurrencyDialog;
import net.sytador.standin.SettingsApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (CommSettingView): promotion push opt-in, currency, history clear. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        Phone.start();
        Host.installContents();
    }

    private static SettingActivity openSettings() {
        // as the side menu's profile and Qbox open it
        Intent intent = new Intent(Phone.app(), SettingActivity.class);
        // Each call sets up a new activity from an explicit intent with no extras, so the screen's
        // start-up loading runs again.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void promotionPushOptOutIsKeptByTheServerForTheUser() {
        // Logging in gives the customer number that the server keys the push flag by; the returned
        // key is used below to look it up.
        String key = Phone.login("alice@mail.example", "alice-pass");
        SettingActivity settings = openSettings();
        CheckBox promo = settings.findViewById(R.id.setting_promo_push_check);
        // The checkbox is read only after the flag fetch has been made.
        Phone.await("GetPushRecvFlag", () -> Phone.calls("GetPushRecvFlag") > 0);
        assertTrue(promo.isChecked());
        assertTrue(promo.isEnabled());

        promo.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Unchecking asks for confirmation first, and the right-hand button confirms it.
        Host.tap(confirm.findViewById(R.id.btnRight));
        SettingsApi server = Phone.api().getHandler(SettingsApi.class);
        // The preference is polled because the set call completes asynchronously; NY is what both
        // it and the server hold after opting out.
        Phone.await("SetPushRecvFlag", () -> "NY".equals(PreferenceManager.getInstance(Phone.app()).getPushSettingResult()));
        assertEquals("NY", server.getPushFlag(Phone.custNo(key)));
        assertFalse(promo.isChecked());

        // the next time the screen opens it shows what the server keeps, not what the phone remembers
        PreferenceManager.getInstance(Phone.app()).setPushSettingResult("YY");
        SettingActivity again = openSettings();
        CheckBox promoAgain = again.findViewById(R.id.setting_promo_push_check);
        assertTrue(promoAgain.isChecked());
        Phone.await("the server's flag", () -> !promoAgain.isChecked());
    }

    @Test
    public void aCurrencyChosenAppliesToPricesAndReturnsToTheMainScreen() {
        SettingActivity settings = openSettings();
        // SGD is the starting currency.
        assertEquals("SGD", Phone.text(settings, R.id.setting_currency_text).getText().toString());

        settings.findViewById(R.id.setting_currency_change_btn).performClick();
        Phone.await("the currency list", () -> ShadowDialog.getLatestDialog() instanceof SettingCurrencyDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.currency_grid);
        ListAdapter adapter = grid.getAdapter();
        // The loop finds the grid position whose title is USD; -1 remains if there is none, and
        // the assert below then fails.
        int usd = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("USD".equals(((GroupDataList.GroupDataItem) adapter.getItem(i)).getTitle())) {
                usd = i;
            }
        }
        assertTrue(usd >= 0);
        // The clicked view comes from the adapter itself, with the index used as both position and
        // id.
        grid.performItemClick(adapter.getView(usd, null, grid), usd, usd);
        Host.tap(dialog.findViewById(R.id.btnRight));
        Phone.settle();

        assertEquals("USD", CommApplication.sApplicationInfo.getCurrencyCode());
        assertEquals("US$", CommApplication.sApplicationInfo.getCurrency());
        // 0.74 is the SGD-to-USD rate, stored under currencyExchangeRate.
        assertEquals(0.74f, PreferenceManager.getInstance(Phone.app()).getFloat("currencyExchangeRate"), 0.0001f);
        // S$15.00 in US dollars is 11.10, already a ten-cent step, and S$15.10 is 11.17, rounded up to ten cents
        assertEquals("11.1", PriceUtils.getExchangePrice(Phone.app(), "15"));
        // The returned strings drop the trailing zero: 11.1 and 11.2, not 11.10 and 11.20.
        assertEquals("11.2", PriceUtils.getExchangePrice(Phone.app(), "15.1"));
        assertEquals("USD", Phone.text(settings, R.id.setting_currency_text).getText().toString());
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(ShoppingMainActivity.class.getName(), main.getComponent().getClassName());
        // Applying a currency starts the main screen with FLAG_ACTIVITY_CLEAR_TOP, so the screens
        // above it are removed from the back stack.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void historyClearForgetsTheSearchKeywordsAndPromoPushIsOffWithoutANetwork() {
        PreferenceManager.getInstance(Phone.app()).setSearchKeyword("mug");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_history_clear_image).performClick();
        // After the clear, the stored keyword reads back as empty.
        assertEquals("", PreferenceManager.getInstance(Phone.app()).getSearchKeyword());

        ConnectivityManager cm = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network, and both Wi-Fi and mobile are marked disconnected, so any of
        // these checks the screen may make sees the phone as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    true, NetworkInfo.State.DISCONNECTED));
        }
        // The offline state is checked on a screen opened after it was set.
        SettingActivity offline = openSettings();
        assertFalse(offline.findViewById(R.id.setting_promo_push_check).isEnabled());
    }
}
