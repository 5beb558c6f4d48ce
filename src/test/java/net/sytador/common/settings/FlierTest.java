/*
 * Checks the flier goods list and the location picker under Robolectric, with ShadowMapGeocoder as
 * the geocoder shadow. Each test grants both location permissions, then sets the GPS and network
 * providers, a last known fix or a simulated one on the shadow LocationManager. The list is opened
 * as the flieritemlist link opens it: through ShoppingWebActivity, which finishes after starting
 * FlierItemListActivity. Address lookups happen only when a test runs the started
 * FetchAddressIntentService itself with runAddressService. Rows are read from the RecyclerView as
 * "title distance". The distances and addresses expected come from the server data and the
 * geocoder shadow.
 */
package net.sytador.common.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.sytador.common.Host;
import net.sytador.common.R;
import net.sytador.common.StandInApp;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.FlierItemListActivity;
import net.sytador.common.shopping.activities.LocationSearchActivity;
import net.sytador.qlibrary.location.FetchAddressIntentService;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.host.ShadowMapGeocoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Qflier, the goods with a shop near the phone (flier SearchItems with the phone's location), and the
 * location picker (LocationSearchActivity); the location comes through the Play-services stand-in from the
 * platform's LocationManager, addresses from the phone's geocoder (played by {@link ShadowMapGeocoder}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMapGeocoder.class)
public class FlierTest {
    /** Where the phone is: near 100 Orchard Road. */
    private static final double LAT = 1.2950;
    private static final double LON = 103.8550;


    /**
     * The system service, driven through its Robolectric shadow to enable providers, set the last
     * known fix and simulate new fixes.
     */
    private LocationManager mLocationManager;

    @Before
    public void setUp() {
        Phone.start();
        Host.installContents();
        // Granted in setUp, so every test holds both permissions and varies only the provider
        // state.
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        mLocationManager = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location location(double lat, double lon) {
        // Every fix the tests hand over uses the GPS provider and carries the current time as well
        // as the coordinates.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The phone runs the address service the app started (an IntentService, on its own thread). */
    private static void runAddressService() {
        // getNextStartedService removes the intent it returns. Tests that clear started services
        // first make sure this is the lookup just triggered rather than an earlier service.
        Intent service = shadowOf(Phone.app()).getNextStartedService();
        assertEquals(FetchAddressIntentService.class.getName(), service.getComponent().getClassName());
        // create then startCommand with flags 0 and start id 1 hands the intent to the service, as
        // the platform would.
        Robolectric.buildIntentService(FetchAddressIntentService.class, service).create().startCommand(0, 1);
    }

    private static List<String> shownItems(Activity flier) {
        RecyclerView list = flier.findViewById(R.id.keyword_recycler_view);
        List<String> items = new ArrayList<>();
        // While the list is hidden the result is empty, so the waits on size 2 pass only once the
        // list is shown.
        if (!list.isShown()) {
            return items;
        }
        // getChildCount counts only the rows laid out, not every adapter item, so the expected
        // rows must fit on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            items.add(((TextView) row.findViewById(R.id.goods_item_title_textview)).getText() + " "
                    + ((TextView) row.findViewById(R.id.goods_item_distance_textview)).getText());
        }
        return items;
    }

    private static FlierItemListActivity openFlierList(String keyword) {
        return openFlierListScreen(keyword).get();
    }

    /**
     * Returns the controller, not the activity, so a test can pause and resume the list.
     */
    private static ActivityController<FlierItemListActivity> openFlierListScreen(String keyword) {
        // qoo10://flieritemlist as the web pages and the page history open it
        Intent web = new Intent(Phone.app(), ShoppingWebActivity.class).putExtra("url", "qoo10://flieritemlist?keyword=" + keyword);
        ShoppingWebActivity router = Robolectric.buildActivity(ShoppingWebActivity.class, web).create().get();
        // The router finishes right after starting the list. The list's intent is then taken from
        // the started activities.
        assertTrue(router.isFinishing());
        Intent flier = Phone.nextStartedOf(FlierItemListActivity.class);
        return Robolectric.buildActivity(FlierItemListActivity.class, flier).setup();
    }

    @Test
    public void theListShowsTheGoodsNearestThePhoneOnceItsPlaceIsKnown() {
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(mLocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LAT, LON));

        FlierItemListActivity flier = openFlierList("Mug");
        // Waits for exactly one SearchItems call and for the loading view to go, so the no-results
        // check sees that first search's answer.
        Phone.await("the first search", () -> Phone.calls("SearchItems") == 1 && !flier.findViewById(R.id.loadingLayout).isShown());
        // the phone's place is not known yet: the search was made at 0/0, where no shop is
        assertTrue(flier.findViewById(R.id.no_results_layout).isShown());
        assertEquals(flier.getString(R.string.header_address_loading_text),
                Phone.text(flier, R.id.app_location_header_title_text_view).getText().toString());

        // Running the lookup is what turns the header from its loading text to the address.
        runAddressService();
        Phone.await("the address", () -> "100 Orchard Road, Singapore".equals(
                Phone.text(flier, R.id.app_location_header_title_text_view).getText().toString()));

        // Searching again now uses the known place. The two mugs come back nearest first, 0.65 km
        // before 0.79 km.
        Host.tap(flier.findViewById(R.id.search_right_button));
        Phone.await("the nearby goods", () -> shownItems(flier).size() == 2);
        assertEquals(List.of("Enamel Camping Mug ~ 0.65km", "Ceramic Mug 350ml ~ 0.79km"), shownItems(flier));

        RecyclerView list = flier.findViewById(R.id.keyword_recycler_view);
        list.getChildAt(0).findViewById(R.id.row_click_view).performClick();
        Intent goods = shadowOf(flier).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), goods.getComponent().getClassName());
        // A row opens the goods page at the server's web address followed by "/G/" and the goods
        // code.
        assertEquals(StandInApp.server().getWebUrl() + "/G/503000112", goods.getStringExtra("url"));
    }

    @Test
    public void aPlaceChosenInTheLocationPickerIsWhereTheListSearches() {
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(mLocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LAT, LON));
        ActivityController<FlierItemListActivity> flierScreen = openFlierListScreen("Mug");
        FlierItemListActivity flier = flierScreen.get();
        // Drops the services started while the list opened, so they are not taken for the picker's
        // lookup.
        shadowOf(Phone.app()).clearStartedServices();

        flier.findViewById(R.id.app_location_header_map_button).performClick();
        Intent pickerIntent = shadowOf(flier).getNextStartedActivity();
        assertEquals(LocationSearchActivity.class.getName(), pickerIntent.getComponent().getClassName());
        LocationSearchActivity picker = Robolectric.buildActivity(LocationSearchActivity.class, pickerIntent).setup().get();
        // Cleared again after the picker's own setup, so the runAddressService below runs the
        // lookup started by the search tap.
        shadowOf(Phone.app()).clearStartedServices();
        ((EditText) picker.findViewById(R.id.keyword_search_edit_text)).setText("Marina");
        Host.tap(picker.findViewById(R.id.search_right_button));
        runAddressService();
        RecyclerView places = picker.findViewById(R.id.keyword_recycler_view);
        Phone.await("the places found", () -> places.getChildCount() == 2);
        TextView first = places.getChildAt(0).findViewById(R.id.address_textview);
        assertEquals("Marina Bay Sands, Singapore", first.getText().toString());

        places.getChildAt(0).findViewById(R.id.row_click_view).performClick();
        assertTrue(picker.isFinishing());
        // Pause and resume the list, as returning from the picker would, before reading its
        // header.
        flierScreen.pause().resume();
        assertEquals("Marina Bay Sands, Singapore", Phone.text(flier, R.id.app_location_header_title_text_view).getText().toString());

        Host.tap(flier.findViewById(R.id.search_right_button));
        Phone.await("the goods near the chosen place", () -> shownItems(flier).size() == 2);
        // Measured from the chosen place, the ceramic mug comes first at 1.40 km, whereas from the
        // phone's own place it came second.
        assertEquals("Ceramic Mug 350ml ~ 1.40km", shownItems(flier).get(0));
    }

    @Test
    public void whenTheUserRefusesToTurnLocationOnTheListStaysWithoutAPlace() {
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off, the GPS button cannot get a fix and asks for the location
        // settings instead.
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        FlierItemListActivity flier = openFlierList("Mug");
        shadowOf(Phone.app()).clearStartedServices();

        flier.findViewById(R.id.app_location_header_gps_button).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(flier).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(QLocationManager.REQUEST_CHECK_SETTINGS, settings.requestCode);
        // Each call removes one recorded for-result start, so this drains the queue. The null
        // check after the second click then sees only what that click started.
        while (shadowOf(flier).getNextStartedActivityForResult() != null) {
            // the screens started before
        }
        // The user backs out of the settings without turning location on.
        shadowOf(flier).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Phone.settle();
        // No GPS updates were requested, and the header still shows the loading text.
        assertTrue(shadowOf(mLocationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(flier.getString(R.string.header_address_loading_text),
                Phone.text(flier, R.id.app_location_header_title_text_view).getText().toString());

        // turned on later, the same button asks for the phone's location and looks its address up
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        flier.findViewById(R.id.app_location_header_gps_button).performClick();
        // With GPS on, the same button no longer opens the settings and requests GPS updates
        // instead.
        assertEquals(null, shadowOf(flier).getNextStartedActivityForResult());
        assertTrue(!shadowOf(mLocationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // The simulated fix reaches the app's listener. After settle, the lookup it starts is run
        // to produce the header address.
        shadowOf(mLocationManager).simulateLocation(location(LAT, LON));
        Phone.settle();
        runAddressService();
        Phone.await("the address", () -> "100 Orchard Road, Singapore".equals(
                Phone.text(flier, R.id.app_location_header_title_text_view).getText().toString()));
    }
}
