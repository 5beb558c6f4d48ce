// Stand-in for Google Play services' com.google.android.gms.location.LocationListener (play-services-location,
// not served here).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
