/*
 * Process-wide map from a nation action key to a multi-language title. It is filled from the
 * ContentsSearchNation content through ContentsManager when the singleton is first created. The
 * listener applies a loaded list only if its content version differs from the last one applied and
 * the list is non-empty. get treats an empty key or "all" as "All".
 */
package net.sytador.common.utils;

import android.text.TextUtils;

import java.util.HashMap;

import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class NationHashMap extends HashMap<String, String> {

    private static NationHashMap sInstance;

    private NationHashMap() {
        loadNationContents();
    }

    /**
     * Double-checked creation means the content load starts once, from whichever thread first
     * calls this.
     */
    public static NationHashMap getInstance() {
        if (sInstance == null) {
            synchronized (NationHashMap.class) {
                if (sInstance == null) {
                    sInstance = new NationHashMap();
                }
            }
        }
        return sInstance;
    }

    public void loadNationContents() {
        try {
            String contentsName = "ContentsSearchNation";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", GroupDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // Field initializers run before the constructor body, so version is already ""
                    // when this callback can first run.
                    if (!loadedData.getContentsVersion().equals(version)) {
                        GroupDataList parsingDataList = (GroupDataList) parsingObject;
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            version = loadedData.getContentsVersion();
                            makeMap(parsingDataList);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Content version of the list last applied to the map; equal versions are skipped.
     */
    String version = "";

    /**
     * Map 만들기.
     */
    private void makeMap(GroupDataList list) {
        // Entries are put over the existing ones without clearing, so keys missing from a newer
        // list stay in the map.
        for (GroupDataList.GroupDataItem groupItem : list) {
            put(groupItem.getAction(),
                    getMultiTitle("SearchNationMultiLang", groupItem.getSeqNo(), groupItem.getTitle()));
        }
    }

    @Override
    public String get(Object key) {

        // The key is cast to String, so a non-String key throws ClassCastException.
        String keyValue = (String) key;

        // null, "" and "all" in any case all look up the "All" entry; other keys keep their exact
        // case.
        Object keyStr = TextUtils.isEmpty(keyValue) || keyValue.toLowerCase().equals("all") ? "All" : key;

        return super.get(keyStr);
    }

    private String getMultiTitle(String contentsCode, String strSeqNo, String title) {
        return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(contentsCode, strSeqNo, title);
    }
}
