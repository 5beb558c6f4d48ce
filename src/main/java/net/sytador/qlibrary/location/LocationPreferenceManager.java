/*
 * Lazily creates one shared wrapper over two private SharedPreferences files, one for settings
 * such as the last address or coordinates and one for cached lookup results. It offers string
 * getters and setters for both files and a boolean getter for the first. Writes use commit, so
 * they are saved before a setter returns.
 */
package net.sytador.qlibrary.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 위치 정보 SharedPreferences: 마지막 주소/좌표와, 좌표 &lt;-&gt; 주소 검색 결과 캐시(별도 파일).
 */
public class LocationPreferenceManager {
    private static final String PREF_NAME = "qlibrary_location_pref";
    private static final String CACHE_PREF_NAME = "qlibrary_location_cache_pref";

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile LocationPreferenceManager sInstance = null;
    private SharedPreferences mPref;
    private SharedPreferences mCachePref;

    private LocationPreferenceManager(Context con) {
        // Keeping only the application context stops the singleton from holding on to the Activity
        // or Service that was passed in first.
        Context appContext = con.getApplicationContext();
        mPref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mCachePref = appContext.getSharedPreferences(CACHE_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static LocationPreferenceManager getInstance(Context con) {
        if (sInstance == null) {
            synchronized (LocationPreferenceManager.class) {
                if (sInstance == null) {
                    // Only the first caller's context is used, and later calls ignore theirs.
                    sInstance = new LocationPreferenceManager(con);
                }
            }
        }
        return sInstance;
    }

    public String getString(String key, String initValue) {
        return mPref.getString(key, initValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the file is saved, and
        // its boolean result is not checked.
        edit.commit();
    }

    public boolean getBoolean(String key, boolean initValue) {
        return mPref.getBoolean(key, initValue);
    }

    public String getCacheString(String key, String initValue) {
        return mCachePref.getString(key, initValue);
    }

    public void putCacheString(String key, String value) {
        SharedPreferences.Editor edit = mCachePref.edit();
        edit.putString(key, value);
        edit.commit();
    }
}
