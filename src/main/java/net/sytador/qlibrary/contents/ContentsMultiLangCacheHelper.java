/*
 * Singleton lookup of localized text for a contents item. The cache maps a contents name to a map
 * of "<language>_<json file name>" keys to strings. getMultiLangTextByCode picks the device
 * language through QUtils, looks up the text, falls back to the given code text, and always
 * decodes HTML entities before returning.
 */
package net.sytador.qlibrary.contents;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;

import java.util.concurrent.ConcurrentHashMap;

import net.sytador.qlibrary.utils.HtmlEntities;
import net.sytador.qlibrary.utils.QUtils;

public enum ContentsMultiLangCacheHelper {

    INSTANCE;

    private ConcurrentHashMap<String, ConcurrentHashMap<String, String>> multiLangCache = new ConcurrentHashMap<>();

    public synchronized ConcurrentHashMap<String, ConcurrentHashMap<String, String>> getMultiLangCache() {
        return multiLangCache;
    }

    public synchronized void setMultiLangCache(ConcurrentHashMap<String, ConcurrentHashMap<String, String>> multiLangCache) {
        this.multiLangCache = multiLangCache;
    }

    public synchronized String getMultiLangTextByCode(String contentsName, String contentsJsonFileName, String codeText) {
        // Starts from codeText so every early exit and every failed lookup returns the code text
        // itself.
        String resultValue = codeText;

        Context context = ContentsManager.sApplicationContext;
        // Without the application context the language cannot be resolved, so the code text is
        // only entity-decoded.
        if (context == null || multiLangCache == null) return HtmlEntities.decode(resultValue);

        String langCode = QUtils.getLangCodeByDeviceSetting(context);
        // With language code "en" and file name "Main", the key is "en_Main".
        String searchKey = langCode + "_" + contentsJsonFileName;
        Object checkjObj = multiLangCache.get(contentsName);
        try {
            if (checkjObj != null) {
                // Checks the runtime map type, since a stored value may be a ConcurrentHashMap or
                // Gson's LinkedTreeMap; any other type leaves resultValue unchanged.
                if (checkjObj instanceof ConcurrentHashMap) {
                    ConcurrentHashMap<String, String> cacheDataMap = (ConcurrentHashMap<String, String>) checkjObj;
                    resultValue = cacheDataMap.get(searchKey);
                } else if (checkjObj instanceof LinkedTreeMap) {
                    LinkedTreeMap<String, String> cacheDataTreeMap = (LinkedTreeMap<String, String>) checkjObj;
                    resultValue = cacheDataTreeMap.get(searchKey);
                }
            }
        } catch (Exception e) {
            // An exception during lookup is only printed, and whatever resultValue held before it
            // is kept.
            e.printStackTrace();
        }

        // A missing key yields null and a stored empty string is also rejected; both fall back to
        // codeText.
        if (TextUtils.isEmpty(resultValue)) {
            resultValue = codeText;
        }

        //&apos; 등 HTML 엔티티 치환
        resultValue = HtmlEntities.decode(resultValue);
        return resultValue;
    }
}
