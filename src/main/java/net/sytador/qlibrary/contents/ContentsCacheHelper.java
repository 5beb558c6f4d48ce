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

    public synchronized void setContentsCache(String key1, Object value, String key2) {

        fileCache.putIfAbsent(key1, value);
        if (!TextUtils.isEmpty(key2)) {

            List<String> dependencyValue = contentsCache.get(key2);
            if (dependencyValue == null) {
                dependencyValue = new ArrayList<>();
            }
            dependencyValue.add(key1);
            contentsCache.putIfAbsent(key2, dependencyValue);
        }
    }

    public Object getContentsCache(String key1) {

        return fileCache.get(key1);
    }

    public synchronized void expireCache(String key2) {

        List<String> chache = contentsCache.get(key2);
        if (chache != null) {
            for (String key1 : chache) {
                fileCache.remove(key1);
            }
            contentsCache.remove(key2);
        }
    }

    public synchronized void clearCache() {

        fileCache = new ConcurrentHashMap<>();
        contentsCache = new ConcurrentHashMap<>();

    }

}
