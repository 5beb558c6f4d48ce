/*
 * Wraps one private SharedPreferences file as a process-wide singleton, created lazily with
 * double-checked locking. It is bound to the application context, so it does not keep the first
 * caller's activity alive. Each put writes a single key and blocks on commit().
 */
package net.sytador.qlibrary.contents;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * ContentsManager 전용 SharedPreferences (설치된 컨텐츠 정보 등).
 */
public class ContentsPreferenceManager {
    private static final String PREF_NAME = "qlibrary_contents_pref";

    /**
     * volatile makes threads that skip the lock see a fully built instance.
     */
    private static volatile ContentsPreferenceManager sInstance = null;
    private SharedPreferences mPref;

    private ContentsPreferenceManager(Context con) {
        mPref = con.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static ContentsPreferenceManager getInstance(Context con) {
        if (sInstance == null) {
            synchronized (ContentsPreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new ContentsPreferenceManager(con);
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
        // commit() writes to disk synchronously on the calling thread. Its success result is
        // ignored.
        edit.commit();
    }

    public boolean getBoolean(String key, boolean initValue) {
        return mPref.getBoolean(key, initValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }
}
