/*
 * Runs geocoder lookups on the IntentService worker thread. onHandleIntent reads the request type
 * from the extras and either turns a Location into one address string or turns a keyword into up
 * to a given number of Address objects. Each result goes back through the caller's ResultReceiver
 * with code 0 or 1, in a Bundle that also carries this app's package name under
 * CHECK_PACKAGE_NAME. Lookup exceptions are logged and turned into failure results, not rethrown.
 */
package net.sytador.qlibrary.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Geocoder 로 좌표 → 주소(REQUEST_TYPE 0) 또는 주소 → 좌표 목록(REQUEST_TYPE 1)을 검색하고
 * 결과를 요청자의 ResultReceiver 로 전달하는 서비스. (결과 코드 0: 성공, 1: 실패)
 */
public class FetchAddressIntentService extends IntentService {

    private static final String TAG = "FetchAddressService";

    /**
     * Every extra and result key below is this prefix plus a suffix, so callers must build the
     * same key strings to exchange data with this service.
     */
    private static final String PACKAGE_NAME = "all.qoo10.android.qflier";
    private static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    private static final String REQUEST_TYPE = PACKAGE_NAME + ".REQUEST_TYPE";
    private static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
    private static final String ADDRESS_KEYWORD_EXTRA = PACKAGE_NAME + ".ADDRESS_KEYWORD_EXTRA";
    private static final String RESULT_MAX_COUNT = PACKAGE_NAME + ".RESULT_MAX_COUNT";
    private static final String CHECK_PACKAGE_NAME = PACKAGE_NAME + ".CHECK_PACKAGE_NAME";
    private static final String RESULT_LOCATION_DATA_KEY = PACKAGE_NAME + ".RESULT_LOCATION_DATA_KEY";
    private static final String RESULT_ADDRESS_DATA_KEY = PACKAGE_NAME + ".RESULT_ADDRESS_DATA_KEY";

    private static final int SUCCESS_RESULT = 0;
    private static final int FAILURE_RESULT = 1;

    private static final int REQUEST_TYPE_LOCATION = 0;
    private static final int REQUEST_TYPE_ADDRESS = 1;

    public FetchAddressIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The caller must supply the receiver, because both lookup paths call send on it.
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        // Any type other than REQUEST_TYPE_ADDRESS, a missing extra included, is handled as a
        // coordinate lookup.
        if (intent.getIntExtra(REQUEST_TYPE, REQUEST_TYPE_LOCATION) == REQUEST_TYPE_ADDRESS) {
            // Without RESULT_MAX_COUNT the lookup asks for at most one match.
            fetchGeometry(geocoder, receiver, intent.getStringExtra(ADDRESS_KEYWORD_EXTRA), intent.getIntExtra(RESULT_MAX_COUNT, 1));
        } else {
            fetchAddress(geocoder, receiver, (Location) intent.getParcelableExtra(LOCATION_DATA_EXTRA));
        }
    }

    /**
     * 좌표로 주소 검색. 성공하면 주소 문자열을 RESULT_LOCATION_DATA_KEY 로 전달한다.
     */
    private void fetchAddress(Geocoder geocoder, ResultReceiver receiver, Location location) {
        List<Address> addresses = null;
        // Stays empty unless a catch below sets it, which lets the failure branch tell an error
        // apart from an empty result.
        String errorMessage = "";

        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            errorMessage = "service not available";
            Log.e(TAG, errorMessage, e);
        } catch (IllegalArgumentException e) {
            errorMessage = "invalid lat long used";
            Log.e(TAG, errorMessage + ". Latitude = " + location.getLatitude() + ", Longitude = " + location.getLongitude(), e);
        }

        Bundle bundle = new Bundle();
        bundle.putString(CHECK_PACKAGE_NAME, getPackageName());

        if (addresses == null || addresses.size() == 0) {
            // An empty message here means the lookup ran without error but matched nothing.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = "no address found";
                Log.e(TAG, errorMessage);
            }
            // On failure the error text travels under the same key that a success uses for the
            // address.
            bundle.putString(RESULT_LOCATION_DATA_KEY, errorMessage);
            receiver.send(FAILURE_RESULT, bundle);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();
            // getMaxAddressLineIndex is inclusive, hence <=; the lines are joined with single
            // spaces, so "1 Main St" and "Springfield" give "1 Main St Springfield". An index of
            // -1 adds no lines, and an empty string is sent as a success.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            bundle.putString(RESULT_LOCATION_DATA_KEY, TextUtils.join(" ", addressFragments));
            receiver.send(SUCCESS_RESULT, bundle);
        }
    }

    /**
     * 주소(키워드)로 좌표 검색. 성공하면 Address 목록을 RESULT_ADDRESS_DATA_KEY 로 전달한다.
     */
    private void fetchGeometry(Geocoder geocoder, ResultReceiver receiver, String keyword, int maxCount) {
        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocationName(keyword, maxCount);
        } catch (IOException e) {
            Log.e(TAG, "service not available", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "invalid address keyword : " + keyword, e);
        }

        Bundle bundle = new Bundle();
        bundle.putString(CHECK_PACKAGE_NAME, getPackageName());

        // Unlike fetchAddress, a failure here sends no message, only the package name.
        if (addresses == null || addresses.size() == 0) {
            receiver.send(FAILURE_RESULT, bundle);
        } else {
            // Copied into an ArrayList because putParcelableArrayList accepts only that type.
            bundle.putParcelableArrayList(RESULT_ADDRESS_DATA_KEY, new ArrayList<Address>(addresses));
            receiver.send(SUCCESS_RESULT, bundle);
        }
    }
}
