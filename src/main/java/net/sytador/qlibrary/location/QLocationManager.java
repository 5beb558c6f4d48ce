package net.sytador.qlibrary.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 위치와 관련한 모든 작업을 처리하는 클래스.
 */
public class QLocationManager implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, ResultCallback<LocationSettingsResult> {

    public static String TAG = "QLocationManager";

    public static final int REQUEST_CHECK_SETTINGS = 1;

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half the normal interval: 5000 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    public static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    public static final int REQUEST_GEOMETRY_MAX_COUNT = 50;

    private OnLocationManagerEventListener _listener;
    private Activity _callActivity = null;

    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected LocationSettingsRequest mLocationSettingsRequest;
    protected Location mCurrentLocation;
    protected String mAddressOutput;

    private AddressResultReceiver mAddressResultReceiver;
    private GeometryResultReceiver mGeometryResultReceiver;
    private String mSearchAddressKeyword;

    protected boolean mAddressRequested;

    private boolean _manualRequest = false;

    int retryCount = 0;

    /**
     * 생성자
     *
     * @param callActivity 호출하는 Activity
     */
    private QLocationManager(Activity callActivity) {
        _callActivity = callActivity;
    }

    /**
     * Replacing the request after init does not rebuild mLocationSettingsRequest, so the settings
     * check still uses the old request.
     */
    public void setLocationRequest(LocationRequest request) {
        mLocationRequest = request;
    }

    public static QLocationManager newInstance(Activity callActivity) {
        return new QLocationManager(callActivity);
    }

    /**
     * createLocationRequest must run before buildLocationSettingsRequest, which reads
     * mLocationRequest.
     */
    public void init() {
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();
        mAddressRequested = false;
        mAddressOutput = "";
        // new Handler() binds to the looper of the calling thread, so init must run on a thread
        // with a Looper, and results are delivered there.
        mAddressResultReceiver = new AddressResultReceiver(new Handler());
        mGeometryResultReceiver = new GeometryResultReceiver(new Handler());
    }

    public void setOnSearchAddressEventListener(OnLocationManagerEventListener eventListener) {
        this._listener = eventListener;
    }

    /**
     * LocationServices 사용(Play services) 선언
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(_callActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Location 정보 요청 콜백 설정
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Location 서비스 활성화 여부 체크를 위한 Request 생성
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Location 서비스 활성화 여부 체크. 체크 후 결과는 onResult에 콜백
     * @param manualRequest 결과 전달 여부(강제 요청 여부)
     */
    public void checkLocationSettings(boolean manualRequest) {
        // Stored for startIntentGeocoderServiceWithLocation, which decides from it whether to
        // report a missing location as null.
        _manualRequest = manualRequest;

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, mLocationSettingsRequest);
        result.setResultCallback(this);
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i(TAG, "All location settings are satisfied.");
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");
                try {
                    // The dialog's outcome comes back to the activity's onActivityResult with
                    // REQUEST_CHECK_SETTINGS. Without an activity nothing is shown and no callback
                    // follows.
                    if (_callActivity != null) status.startResolutionForResult(_callActivity, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");
                break;
        }
    }

    /**
     * Location Update 시작. 콜백 리스너는 QLocationManager
     */
    public void startLocationUpdates() {
        // Any exception is only printed, so the caller gets no sign that updates did not start.
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    mLocationRequest,
                    this
            ).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    // Geocoding starts whatever the request status is, using mCurrentLocation,
                    // which may still be the last known location from onConnected or null.
                    startIntentGeocoderServiceWithLocation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Location Update 시작. 콜백 리스너 지정
     *
     * @param listener Location Update 결과 받을 콜백
     */
    public void startLocationUpdates(LocationListener listener) {
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    mLocationRequest,
                    listener
            ).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    startIntentGeocoderServiceWithLocation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Location Update 종료.
     */
    public void stopLocationUpdates() {
        // Removal is attempted only on a connected client; otherwise the call does nothing.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this
            ).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                }
            });
        }
    }

    /**
     * Location Update 종료.
     *
     * @param listener 종료 처리를 할 listener
     */
    public void stopLocationUpdates(LocationListener listener) {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, listener
            ).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                }
            });
        }
    }

    /**
     * GoogleApiClient connect
     */
    public void connect() {
        if (mGoogleApiClient != null) mGoogleApiClient.connect();
    }

    /**
     * GoogleApiClient disconnect
     */
    public void disconnect() {
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");

        // Runs only while no location is held. Geocoding is skipped when both an address and a
        // geometry are already saved.
        if (mCurrentLocation == null) {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            String addressString = LocationPreferenceManager.getInstance(_callActivity).getString("current_address", "");
            String geometryString = LocationPreferenceManager.getInstance(_callActivity).getString("current_geometry", "");

            // 좌표와 이전 주소저장정보 없을 경우 주소검색 서비스 시작
            if (TextUtils.isEmpty(addressString) || TextUtils.isEmpty(geometryString)) {
                startIntentGeocoderServiceWithLocation();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;

        startIntentGeocoderServiceWithLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    public Location getLocation() {
        return mCurrentLocation;
    }

    /**
     * preference에 저장되었던 위치 정보를 불러와 반환
     *
     * @param con     접근 가능한 context 객체
     * @param address Reverse Geocode 으로 받아온 주소
     * @return 위치정보를 담은 객체
     */
    public static SearchAddressInfo getLocationInfo(Context con, String address) {
        // A missing value falls back to "0/0", so the result is latitude 0, longitude 0 rather
        // than an error.
        String geometry = LocationPreferenceManager.getInstance(con).getString("current_geometry", "0/0");
        double latitude = 0d;
        double longitude = 0d;
        try {
            if (!TextUtils.isEmpty(geometry) && geometry.contains("/")) {
                String[] geometryLatLon = geometry.split("/");
                // Exactly two parts are required; anything else leaves both values at 0.
                if (geometryLatLon != null && geometryLatLon.length == 2) {
                    latitude = Double.valueOf(geometryLatLon[0]);
                    longitude = Double.valueOf(geometryLatLon[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Both values are reset, so a pair where only the latitude parsed is never returned
            // half-filled.
            latitude = 0;
            longitude = 0;
        }

        SearchAddressInfo locationInfo = new SearchAddressInfo(address, latitude, longitude);

        return locationInfo;
    }

    /**
     * Start Address Receiver with Service
     */
    private void startIntentGeocoderServiceWithLocation() {
        if (mCurrentLocation != null) {
            String cacheCoordinate = String.format("%.3f/%.3f", mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

            String cacheAddress = LocationPreferenceManager.getInstance(_callActivity).getCacheString(cacheCoordinate, "");

            // 좌표-주소 캐싱 되어 있지 않을 경우 주소검색 서비스 시작
            if (TextUtils.isEmpty(cacheAddress)) {
                // Create an intent for passing to the intent service responsible for fetching the address.
                Intent intent = new Intent(_callActivity, FetchAddressIntentService.class);
                // Pass the result receiver as an extra to the service.
                intent.putExtra("all.qoo10.android.qflier.RECEIVER", mAddressResultReceiver);
                // 0: 좌표로 주소 검색
                intent.putExtra("all.qoo10.android.qflier.REQUEST_TYPE", 0);
                // Pass the location data as an extra to the service.
                intent.putExtra("all.qoo10.android.qflier.LOCATION_DATA_EXTRA", mCurrentLocation);

                // Start the service. If the service isn't already running, it is instantiated and started creating a process for it.
                _callActivity.startService(intent);
            } else {
                // 좌표-주소 캐싱된 이력이 있을 경우 해당 데이터 사용하여 결과 전달
                if (_listener != null) {
                    Log.i(TAG, String.format("================= cacheAddress : %s", cacheAddress));

                    SearchAddressInfo searchAddressInfo = new SearchAddressInfo(cacheAddress, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

                    LocationPreferenceManager.getInstance(_callActivity).putString("current_address", searchAddressInfo.address);
                    LocationPreferenceManager.getInstance(_callActivity).putString("current_geometry",
                            String.format(Locale.US, "%f/%f", searchAddressInfo.latitude, searchAddressInfo.longitude));

                    _listener.onSearchAddressCompleted(searchAddressInfo);
                    // Address lookup is one-shot: once an address is delivered, updates registered
                    // with this manager as listener stop. Updates started with a separate listener
                    // are not removed here.
                    stopLocationUpdates();
                }
            }
        } else {
            // A missing location is reported as null only for a manual request, and only once. The
            // flag is cleared so later null locations stay silent.
            if (_listener != null && _manualRequest) {
                _listener.onSearchAddressCompleted(null);
                _manualRequest = false;
            }
        }

    }

    /**
     * Start Geocoder Receiver with Service
     *
     * @param address 주소
     */
    public void startIntentGeocoderServiceWithAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            mSearchAddressKeyword = address;

            String cacheGeometry = LocationPreferenceManager.getInstance(_callActivity).getCacheString(mSearchAddressKeyword, "");

            // 주소-좌표 캐싱 되어 있지 않을 경우 주소검색 서비스 시작
            if (TextUtils.isEmpty(cacheGeometry)) {
                // Create an intent for passing to the intent service responsible for fetching the address.
                Intent intent = new Intent(_callActivity, FetchAddressIntentService.class);
                // Pass the result receiver as an extra to the service.
                intent.putExtra("all.qoo10.android.qflier.RECEIVER",
                        new GeometryResultReceiver(mGeometryResultReceiver.mHandler, mSearchAddressKeyword));
                // Pass the address data as an extra to the service.
                intent.putExtra("all.qoo10.android.qflier.ADDRESS_KEYWORD_EXTRA", mSearchAddressKeyword);
                // 1: 주소로 좌표 검색
                intent.putExtra("all.qoo10.android.qflier.REQUEST_TYPE", 1);
                // Caps the number of addresses the service is asked to return at 50.
                intent.putExtra("all.qoo10.android.qflier.RESULT_MAX_COUNT", REQUEST_GEOMETRY_MAX_COUNT);

                // Start the service. If the service isn't already running, it is instantiated and started creating a process for it.
                _callActivity.startService(intent);
            } else {
                // 주소-좌표 캐싱된 이력이 있을 경우 해당 데이터 사용
                if (_listener != null) {
                    Log.i(TAG, String.format("================= cacheGeometryJSON : %s", cacheGeometry));

                    GeometryInfo geometryInfo = new GeometryInfo(cacheGeometry);
                    _listener.onSearchGeometryCompleted(geometryInfo);
                }
            }
        } else {
            if (_listener != null) {
                _listener.onSearchGeometryCompleted(new GeometryInfo(""));
            }
        }
    }

    /**
     * Receives reverse-geocoding results. On success it saves the current address and geometry,
     * caches the address by rounded coordinates and notifies the listener. On failure it retries.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultData != null) {
                String packageName = resultData.getString("all.qoo10.android.qflier.CHECK_PACKAGE_NAME");
                // Results are accepted only when the sender reports this app's own package name.
                // Anything else is ignored without a callback.
                if (packageName != null && packageName.equals(_callActivity.getPackageName())) {
                    // Address string or error message sent from the intent service.
                    mAddressOutput = resultData.getString("all.qoo10.android.qflier.RESULT_LOCATION_DATA_KEY");

                    // 0: 주소 검색 성공
                    if (resultCode == 0) {
                        retryCount = 0;
                        if (_listener != null) {
                            // mCurrentLocation is read when the result arrives, not when the
                            // request was sent. onLocationChanged may have replaced it since, and
                            // these coordinates are what get saved and cached.
                            SearchAddressInfo searchAddressInfo = new SearchAddressInfo(mAddressOutput, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

                            LocationPreferenceManager.getInstance(_callActivity).putString("current_address", searchAddressInfo.address);
                            // Locale.US guarantees a '.' decimal point, e.g.
                            // "37.566510/126.978010", which getLocationInfo splits on "/" and
                            // parses with Double.valueOf. Under a comma-decimal default locale
                            // parsing would fail and yield 0/0.
                            LocationPreferenceManager.getInstance(_callActivity).putString("current_geometry",
                                    String.format(Locale.US, "%f/%f", searchAddressInfo.latitude, searchAddressInfo.longitude));

                            String rawCoordinate = String.format("%.3f/%.3f",
                                    mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                            LocationPreferenceManager.getInstance(_callActivity).putCacheString(rawCoordinate, searchAddressInfo.address);

                            _listener.onSearchAddressCompleted(searchAddressInfo);

                            stopLocationUpdates();
                        }
                    } else {
                        // On failure, retries at most 5 times, one second apart. retryCount is
                        // raised inside the delayed task, so it counts retries actually started. A
                        // success resets it to 0.
                        if (retryCount < 5) {
                            // Posts on the looper of the thread delivering this result.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ++retryCount;
                                    if (retryCount > 0) {
                                        startIntentGeocoderServiceWithLocation();
                                    }
                                }
                            }, 1000);
                        } else {
                            retryCount = -1;
                            stopLocationUpdates();
                        }
                        Log.i(TAG, "retryCount : " + retryCount);
                    }
                    mAddressRequested = false;
                }
            }
        }
    }

    /**
     * Receives forward-geocoding results as an Address list. The list is serialized to JSON,
     * cached under the search keyword and passed to the listener.
     */
    class GeometryResultReceiver extends ResultReceiver {
        private final Handler mHandler;
        private final String mKeyword;

        public GeometryResultReceiver(Handler handler) {
            this(handler, null);
        }

        private GeometryResultReceiver(Handler handler, String keyword) {
            super(handler);
            mHandler = handler;
            mKeyword = keyword;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultData != null) {
                String packageName = resultData.getString("all.qoo10.android.qflier.CHECK_PACKAGE_NAME");
                if (packageName != null && packageName.equals(_callActivity.getPackageName())) {
                    ArrayList<Address> addresses = resultData.getParcelableArrayList("all.qoo10.android.qflier.RESULT_ADDRESS_DATA_KEY");
                    // 0: 좌표 검색 성공
                    if (resultCode == 0) {
                        if (_listener != null) {
                            // With no address list, the listener gets an empty string and nothing
                            // is cached.
                            String cacheAddressList = "";

                            if (addresses != null) {
                                Gson gson = new Gson();
                                cacheAddressList = gson.toJson(addresses);

                                // mKeyword is set for every receiver sent from
                                // startIntentGeocoderServiceWithAddress. The receiver built in
                                // init is used only for its handler.
                                LocationPreferenceManager.getInstance(_callActivity).putCacheString(mKeyword, cacheAddressList);
                            }

                            GeometryInfo geometryInfo = new GeometryInfo(cacheAddressList);

                            _listener.onSearchGeometryCompleted(geometryInfo);
                        }
                    } else {
                        if (_listener != null) {
                            _listener.onSearchGeometryCompleted(null);
                        }
                        Log.i(TAG, "GeometryResultReceiver 실패");
                    }
                }
            }
        }
    }

    public static class SearchAddressInfo {
        public String address;
        public double latitude;
        public double longitude;

        private SearchAddressInfo(String address, double latitude, double longitude) {
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static class GeometryInfo {
        public String jsonListString;

        private GeometryInfo(String jsonListString) {
            this.jsonListString = jsonListString;
        }
    }

    /**
     * 주소 및 좌표 검색 완료 후 결과값을 전달하기 위한 리스너
     */
    public interface OnLocationManagerEventListener {
        /**
         * 주소 검색 완료 시 요청 호출
         *
         * @param searchAddressInfo 주소 및 좌표가 담긴 data 객체
         */
        public void onSearchAddressCompleted(SearchAddressInfo searchAddressInfo);

        /**
         * 좌표 검색 완료 시 요청 호출
         *
         * @param geometryInfo 검색된 위치 정보 JSON 문자열 data 객체
         */
        public void onSearchGeometryCompleted(GeometryInfo geometryInfo);
    }
}
