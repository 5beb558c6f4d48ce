/*
 * Keeps a process-wide, in-memory cache of loaded contents objects, plus a map that groups cache
 * keys under a dependency key. Callers store entries with setContentsCache and read them with
 * getContentsCache. expireCache drops a whole group when its dependency changes, and clearCache
 * drops everything.
 */
package net.sytador.qlibrary.contents;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public enum ContentsCacheHelper {

    INSTANCE;

    private ConcurrentHashMap<String, Object> fileCache = new ConcurrentHashMap<>();

    //파일에 영향을 받는 JSON 을 캐시 해시맵으로 관리할때를 대비하기 위해 필요함.
    private ConcurrentHashMap<String, List<String>> contentsCache = new ConcurrentHashMap<>();

    public synchronized void setContentsCache(String cacheKey, Object value, String dependencyKey) {

        // putIfAbsent keeps the first value stored under a key, so a later call with the same key
        // does not replace it until the key is expired or cleared.
        fileCache.putIfAbsent(cacheKey, value);
        if (!TextUtils.isEmpty(dependencyKey)) {

            List<String> dependencyValue = contentsCache.get(dependencyKey);
            if (dependencyValue == null) {
                dependencyValue = new ArrayList<>();
            }
            // An existing list is changed in place, so the putIfAbsent below only matters for a
            // new list; the same key is appended again if it is set twice.
            dependencyValue.add(cacheKey);
            contentsCache.putIfAbsent(dependencyKey, dependencyValue);
        }
    }

    public Object getContentsCache(String cacheKey) {

        return fileCache.get(cacheKey);
    }

    public synchronized void expireCache(String dependencyKey) {

        List<String> chache = contentsCache.get(dependencyKey);
        if (chache != null) {
            for (String cacheKey : chache) {
                fileCache.remove(cacheKey);
            }
            contentsCache.remove(dependencyKey);
        }
    }

    public synchronized void clearCache() {

        // Replacing the maps rather than clearing them means a reader in the unsynchronized
        // getContentsCache still sees a whole map.
        fileCache = new ConcurrentHashMap<>();
        contentsCache = new ConcurrentHashMap<>();

    }

}
