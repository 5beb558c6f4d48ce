/*
 * Stores up to thirty PageLogData records as one Gson JSON array in SharedPreferences, oldest
 * first, and notifies registered observers after each write. Each public operation reads and
 * parses the whole array, changes it, and writes it back through saveList, saveData and
 * sendCallBack. getPageLogList hands out the array reversed, so the newest record comes first. An
 * item whose URI is already stored replaces the old record, and the old record's image file is
 * deleted through PathManager.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.jsonentity.PageLogDataList;
import net.sytador.qlibrary.Log.Logger;

/**
 *  PageLogData list data Management
 */
public class PageLogPreference {
    private final String TAG = "PageLogDB";
    private final int LIST_MAX_SIZE = 30;

    private final String JSON_DATA_KEY = "json_data_key";
    private SharedPreferences mPref;

    private static volatile PageLogPreference sLoginInstance;
    private Map<Object, ContentsOpserver> mOpserverList;

    public interface ContentsOpserver {
        public void onDataChanged();
    }

    /************************************************************
     * 데이터 변경시 callBack 처리
     ************************************************************/
    public void registerContentsOpserver(Object key, ContentsOpserver opserver) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "registerContentsOpserver( " + key + " )");
        // Registering with a key that is already present replaces the earlier observer.
        mOpserverList.put(key, opserver);
    }

    public void unregisterContentsOpserver(Object key) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "unregisterContentsOpserver( " + key + " )");
        mOpserverList.remove(key);
    }

    private PageLogPreference(Context context) {
        mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        mOpserverList = new HashMap<>();
    }

    /**
     * Only the first Context passed is kept; later calls return the same instance whatever Context
     * they pass.
     */
    public static PageLogPreference getInstance(Context context) {
        if (sLoginInstance == null) {
            synchronized (PageLogPreference.class) {
                if (sLoginInstance == null) {
                    sLoginInstance = new PageLogPreference(context);
                }
            }
        }
        return sLoginInstance;
    }


    /************************************************************
     * Common
     ************************************************************/
    private void saveData(String json) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "saveData()");
        // The commit and the observer calls run inside the class lock on the calling thread, so
        // onDataChanged sees the new data when it reads it.
        synchronized (PageLogPreference.class) {
            SharedPreferences.Editor e = mPref.edit();
            e.putString(JSON_DATA_KEY, json);
            e.commit();
            sendCallBack();
        }
    }

    private void sendCallBack() {
        // Observers must not register or unregister inside onDataChanged, because the key set is
        // being iterated.
        Iterator<Object> keys = mOpserverList.keySet().iterator();
        while (keys.hasNext()) {
            Object key = keys.next();
            mOpserverList.get(key).onDataChanged();
        }
    }

    private String getData() {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "getData()");
        synchronized (PageLogPreference.class) {
            ArrayList<PageLogData> list = new ArrayList<>();
            // The default is "[]", the JSON of an empty list, so a first read parses to an empty
            // list.
            String emptyJson = new Gson().toJson(list);
            String json = mPref.getString(JSON_DATA_KEY, emptyJson);
            return json;
        }
    }

    private void saveList(ArrayList<PageLogData> list) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "saveList()");
        String dataJson = new Gson().toJson(list);
        saveData(dataJson);
    }

    private ArrayList<PageLogData> getList() {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "getList()");
        String dataJson = getData();
        ArrayList<PageLogData> listData = new Gson().fromJson(dataJson, PageLogDataList.class);

        // Covers an empty stored string, as clearDatas writes, which Gson parses to null.
        if (listData == null)
            listData = new ArrayList<>();

        return listData;
    }


    /************************************************************
     * DB function 목록
     ************************************************************/
    public ArrayList<PageLogData> getPageLogList() {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "getPageLogList()");
        ArrayList<PageLogData> listData = getList();
        if (listData != null) {
            // Reverses the freshly parsed copy, so the stored order is untouched; for example,
            // stored [A, B, C] is returned as [C, B, A].
            Collections.reverse(listData);
        }
        return listData;
    }

    public void insertItem(PageLogData item) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "insertItem()");
        // findItem and updateItem each parse the stored list again; an existing record is matched
        // by URI equality.
        if (findItem(item.getUri())) {
            updateItem(item);
        } else {
            ArrayList<PageLogData> listData = getList();

            // Example: with thirty records stored, index 0, the oldest, is removed and the new
            // item is appended, leaving thirty.
            if (listData.size() >= LIST_MAX_SIZE) {
                listData.remove(0);
            }

            listData.add(item);
            saveList(listData);
        }
    }

    public int getListSize() {
        ArrayList<PageLogData> listData = getList();
        if (listData != null) {
            return listData.size();
        }
        return 0;
    }

    private void deleteItem(String uri) {
        ArrayList<PageLogData> listData = getList();

        for (PageLogData row : listData) {
            if (row.getUri() == uri) {
                listData.remove(row);
            }
        }
        saveList(listData);
    }

    private void deleteItem(PageLogData item) {
        ArrayList<PageLogData> listData = getList();
        // Removes the first record equal to item by its equals method, then rewrites the list and
        // notifies observers.
        listData.remove(item);
        saveList(listData);
    }

    private void updateItem(PageLogData item) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "updateItem()");
        ArrayList<PageLogData> listData = getList();
        PageLogData deletedItem = null;
        for (PageLogData row : listData) {
            // If several records share the URI, the last match is the one replaced.
            if (row.getUri().equals(item.getUri())) {
                deletedItem = row;
            }
        }

        if (deletedItem != null) {
            listData.remove(deletedItem);
            // The replacement goes to the end, so an updated item becomes the newest.
            listData.add(item);
            PathManager.getInstance(CommApplication.sAppContext).deleteFile(deletedItem.getImagePath());
        }
        saveList(listData);
    }

    private boolean findItem(String uri) {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "findItem()");
        ArrayList<PageLogData> listData = getList();
        for (PageLogData row : listData) {
            if (row.getUri().equals(uri)) {
                return true;
            }
        }
        return false;
    }

    public void clearDatas() {
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "clearDatas()");
        SharedPreferences.Editor e = mPref.edit();
        // Writes an empty string rather than "[]"; getList turns it back into an empty list.
        e.putString(JSON_DATA_KEY, "");
        e.commit();
        sendCallBack();
        // Observers are notified before the image files under PageLog/Img are removed.
        PathManager.getInstance(CommApplication.sAppContext).deleteFiles();    //file 삭제
    }

}
