// Stand-in for Google Play services' com.google.android.gms.common.api.Result (play-services-base, not served
// here): the result of an API call, delivered through a PendingResult.
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
