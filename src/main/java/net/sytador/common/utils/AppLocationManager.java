/*
 * Feeds device locations to one current RequestCallback. init builds the LocationManager and a
 * listener that forwards each update to whichever callback is current. requestLocation registers
 * that listener with each enabled provider and reports the newest cached fix at once, and the
 * cancel methods drop the callback or unregister the listener. init must run before
 * requestLocation or canCelUpdate(listener), because both use mLocationManager.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

/**
 * 웹페이지의 위치 요청(getLocation)에 단말 위치를 전달하기 위한 클래스 (LocationManager 사용).
 * requestLocation 으로 요청하면 마지막 위치와 이후 갱신 위치를 RequestCallback 으로 전달한다.
 */
public class AppLocationManager {

    private static final String TAG = "AppLocationManager";

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    /**
     * Minimum interval in milliseconds between updates; the distance threshold passed with it is
     * 0.
     */
    private static final long MIN_TIME = 1000;

    private Context mContext;
    private LocationManager mLocationManager;
    private LocationListener mListener;
    private RequestCallback mRequestCallback;

    public AppLocationManager(Context context) {
        mContext = context;
    }

    public void init() {
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (mRequestCallback != null) {
                    mRequestCallback.onLocationChanged(location);
                }
            }
        };
    }

    /**
     * 사용 가능한 provider 로 위치 갱신을 요청하고, 마지막 위치(없으면 null)를 바로 전달한다.
     */
    public void requestLocation(RequestCallback callback) {
        mRequestCallback = callback;

        Location lastLocation = null;
        try {
            for (String provider : PROVIDERS) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    // Updates are delivered on the main looper, so the callback runs on the UI
                    // thread.
                    mLocationManager.requestLocationUpdates(provider, MIN_TIME, 0, mListener, Looper.getMainLooper());

                    Location location = mLocationManager.getLastKnownLocation(provider);
                    // Keeps the most recent cached fix across providers. If GPS has one at time
                    // 100 and network has one at time 200, the network fix wins.
                    if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                        lastLocation = location;
                    }
                }
            }
        } catch (SecurityException e) {
            // A missing permission ends the loop at that provider. The callback below still runs,
            // receiving null if no fix was found before the exception.
            Log.e(TAG, "no location permission", e);
        }

        if (mRequestCallback != null) {
            mRequestCallback.onLocationChanged(lastLocation);
        }
    }

    public LocationListener getListener() {
        return mListener;
    }

    /**
     * 요청 취소 : 더 이상 RequestCallback 으로 전달하지 않는다.
     */
    public void canCelUpdate() {
        // Updates stay registered with the system. They just stop reaching any callback until
        // requestLocation sets a new one.
        mRequestCallback = null;
    }

    /**
     * listener 의 위치 갱신 요청을 해제한다.
     */
    public void canCelUpdate(LocationListener listener) {
        mLocationManager.removeUpdates(listener);
    }

    public void destroy() {
        canCelUpdate();
        canCelUpdate(mListener);
    }

    public interface RequestCallback {
        void onLocationChanged(Location location);
    }
}
