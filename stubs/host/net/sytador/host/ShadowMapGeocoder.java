package net.sytador.host;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The phone's geocoder (a Google service on a real phone): a few places of Singapore. */
@Implements(Geocoder.class)
public class ShadowMapGeocoder {
    private static final Object[][] PLACES = {
            {"100 Orchard Road, Singapore", 1.2950, 103.8550},
            {"Marina Bay Sands, Singapore", 1.2834, 103.8607},
            {"Marina Barrage, Singapore", 1.2808, 103.8710},
            {"Jurong East, Singapore", 1.3329, 103.7436},
    };

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Object[] nearest = null;
        float best = Float.MAX_VALUE;
        for (Object[] place : PLACES) {
            float[] d = new float[1];
            Location.distanceBetween(latitude, longitude, (Double) place[1], (Double) place[2], d);
            if (d[0] < best) {
                best = d[0];
                nearest = place;
            }
        }
        List<Address> list = new ArrayList<>();
        if (best < 1000) {
            list.add(address(nearest));
        }
        return list;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> list = new ArrayList<>();
        for (Object[] place : PLACES) {
            if (((String) place[0]).toLowerCase(Locale.US).contains(locationName.toLowerCase(Locale.US)) && list.size() < maxResults) {
                list.add(address(place));
            }
        }
        return list;
    }

    private static Address address(Object[] place) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, (String) place[0]);
        address.setLatitude((Double) place[1]);
        address.setLongitude((Double) place[2]);
        return address;
    }
}
