// Stand-in for Google Play services' com.google.android.gms.location.LocationServices (play-services-location,
// not served here; the served one needs the Google Play services app). The fused location hands on to the
// platform's android.location.LocationManager (GPS and network providers); the settings check passes when one
// of them is enabled.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;

public class LocationServices {

    private static final String TAG = "LocationServices";

    /** The providers the fused location is made of. */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public static final Api<Object> API = new Api<Object>();

    public static final FusedLocationProviderApi FusedLocationApi = new PlatformFusedLocationProvider();

    public static final SettingsApi SettingsApi = new PlatformSettingsApi();

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static class PlatformFusedLocationProvider implements FusedLocationProviderApi {

        private final HashMap<LocationListener, android.location.LocationListener> mPlatformListeners =
                new HashMap<LocationListener, android.location.LocationListener>();

        /**
         * The newest last known location of the enabled providers, or null.
         */
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager locationManager = getLocationManager(client);
            Location lastLocation = null;
            try {
                for (String provider : PROVIDERS) {
                    if (locationManager.isProviderEnabled(provider)) {
                        Location location = locationManager.getLastKnownLocation(provider);
                        if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                            lastLocation = location;
                        }
                    }
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no location permission", e);
            }
            return lastLocation;
        }

        /**
         * Registers the listener with every enabled provider; the locations are delivered on the main thread.
         */
        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            LocationManager locationManager = getLocationManager(client);
            android.location.LocationListener platformListener = mPlatformListeners.get(listener);
            if (platformListener == null) {
                platformListener = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }
                };
                mPlatformListeners.put(listener, platformListener);
            }
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Unlike the Play services fused provider, which honours the request's
                    // interval and priority, this passes only the fastest interval to each
                    // platform provider as its minimum time, with no minimum distance.
                    locationManager.requestLocationUpdates(provider, request.mFastestInterval, 0, platformListener, Looper.getMainLooper());
                }
            }
            return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platformListener = mPlatformListeners.remove(listener);
            if (platformListener != null) {
                getLocationManager(client).removeUpdates(platformListener);
            }
            return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }
    }

    private static class PlatformSettingsApi implements SettingsApi {

        /**
         * SUCCESS when a provider is enabled, RESOLUTION_REQUIRED when the device has one that is turned off,
         * SETTINGS_CHANGE_UNAVAILABLE when it has none.
         */
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest locationSettingsRequest) {
            // The settings request is ignored here, unlike Play services, which checks it against
            // what it asks for; only whether GPS or network is enabled, or present at all, decides
            // the status.
            LocationManager locationManager = getLocationManager(client);
            int statusCode = LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    statusCode = LocationSettingsStatusCodes.SUCCESS;
                    break;
                }
                if (locationManager.getAllProviders().contains(provider)) {
                    statusCode = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
                }
            }
            return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(new Status(statusCode)));
        }
    }
}
