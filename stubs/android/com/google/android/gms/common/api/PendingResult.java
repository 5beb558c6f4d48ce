// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult (play-services-base,
// not served here): the stand-in APIs answer at once, so the result is already there when it is asked for.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /**
     * Hands the result to the callback right away.
     */
    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
