// Stand-in for Google Play services' com.google.android.gms.location.SettingsApi (play-services-location,
// not served here). LocationServices.SettingsApi implements it on the platform's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface SettingsApi {

    PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest locationSettingsRequest);
}
