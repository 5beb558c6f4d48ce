// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (play-services-base,
// not served here): the stand-in services are always present.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    /**
     * The stand-ins of com.google.android.gms are part of the app, so they are always available.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS; the real one checks the device.
        return ConnectionResult.SUCCESS;
    }
}
