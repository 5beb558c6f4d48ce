// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (play-services-location,
// not served here): how often and how precisely locations are wanted.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long mInterval = 60 * 60 * 1000;
    long mFastestInterval = mInterval / 6;
    /**
     * 0 by default; Google's defaults to PRIORITY_BALANCED_POWER_ACCURACY.
     */
    int mPriority;

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }
}
