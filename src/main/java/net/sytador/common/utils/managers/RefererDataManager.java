/*
 * Keeps the last referrer as a single URI string under data_key in the package-named
 * SharedPreferences, and each recorded type overwrites the previous value. recode turns a
 * RefererType into a URI. Fixed screens get the app scheme plus a path. Search and flier types
 * rewrite a literal scheme prefix inside data to the app scheme. WEB stores data as is, and any
 * other type stores nothing. getRefererData returns the last value, or "" when none has been
 * stored. Reads and writes are logged and lock on the class.
 */
package net.sytador.common.utils.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import net.sytador.common.R;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.qlibrary.Log.Logger;

public class RefererDataManager {
    private final String TAG = "RefererDataManager";
    private final String DATA_KEY = "data_key";
    /**
     * Single shared instance, published through double-checked locking in getInstance.
     */
    private static volatile RefererDataManager sLoginInstance;
    /**
     * Kept to read R.string.app_scheme; it is whatever context the first getInstance call passed.
     */
    private Context mContext;
    private SharedPreferences mPref;

    private RefererDataManager(Context context) {
        mContext = context;
        mPref = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
    }


    public static RefererDataManager getInstance(Context context) {
        if (sLoginInstance == null) {
            synchronized (RefererDataManager.class) {
                if (sLoginInstance == null)
                    sLoginInstance = new RefererDataManager(context);
            }
        }
        return sLoginInstance;
    }


    /**
     * With no data, HOME records "<scheme>://home?action=" with an empty action, and the rewrite
     * types and WEB record "".
     */
    public void recode(RefererRecordable.RefererType type) {
        handleData(type, "");
    }

    public void recode(RefererRecordable.RefererType type, String data) {
        handleData(type, data);
    }

    private void handleData(RefererRecordable.RefererType type, String data) {
        switch (type) {
            case HOME: {
                String uri = mContext.getString(R.string.app_scheme) + "://";
                uri += "home?action=" + data;
                putData(uri);
            }
            break;
            case TODAYSSALE: {
                String uri = mContext.getString(R.string.app_scheme) + "://";
                uri += "todayssale";
                putData(uri);
            }
            break;
            case BESTSELLER: {
                String uri = mContext.getString(R.string.app_scheme) + "://";
                uri += "bestseller";
                putData(uri);
            }
            break;
            case QBOX: {
                String uri = mContext.getString(R.string.app_scheme) + "://";
                uri += "qbox";
                putData(uri);
            }
            break;
            case CATEGORY: {
                String uri = mContext.getString(R.string.app_scheme) + "://";
                uri += "category";
                putData(uri);
            }
            break;
            case SEARCHCATEGORY: {
                // replace swaps every occurrence of the literal prefix, not only the leading one.
                // Data without that prefix is stored unchanged.
                String uri = data.replace("qoo10://", mContext.getString(R.string.app_scheme) + "://");
                putData(uri);
            }
            break;
            case SEARCHGROUP: {
                String uri = data.replace("qoo10://", mContext.getString(R.string.app_scheme) + "://");
                putData(uri);
            }
            break;
            case FLIERITEMLIST: {
                String uri = data.replace("qoo10://", mContext.getString(R.string.app_scheme) + "://");
                putData(uri);
            }
            break;
            case SEARCHTOTAL: {
                String uri = data.replace("qoo10://", mContext.getString(R.string.app_scheme) + "://");
                putData(uri);
            }
            break;
            case SEARCHIMAGE: {
                String uri = data.replace("qoo10://", mContext.getString(R.string.app_scheme) + "://");
                putData(uri);
            }
            break;
            case WEB:
                putData(data);
                break;
            // Any other type writes nothing and keeps the previous referrer.
            default:
                break;
        }
    }


    private void putData(String data) {
        Logger.getInstance().log(false, true, 3, TAG, TAG, "putData('" + data + "')");
        // Locks the same class monitor that getInstance uses, so writes and reads of data_key do
        // not interleave.
        synchronized (RefererDataManager.class) {
            SharedPreferences.Editor edit = mPref.edit();
            edit.putString(DATA_KEY, data);
            edit.commit();
        }
    }

    private String getData() {
        synchronized (RefererDataManager.class) {
            String returnVal = mPref.getString(DATA_KEY, "");
            Logger.getInstance().log(false, true, 3, TAG, TAG, "getData('" + returnVal + "')");
            return returnVal;
        }
    }

    public String getRefererData() {
        return getData();
    }
}
