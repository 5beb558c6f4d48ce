// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (play-services-base,
// not served here): only the members the app calls.
package com.google.android.gms.common;

/**
 * Result of a connection attempt to Google Play services.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int mStatusCode;

    public ConnectionResult(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getErrorCode() {
        return mStatusCode;
    }
}
