/*
 * Keeps recently viewed shopping data in the app's private SharedPreferences file, which is named
 * after the package, through one lazily created instance. A deprecated path stores goods codes as
 * a JSON array of at most 99 strings, oldest first, and rewrites the whole array on each add.
 * syncDatas rebuilds that array from a comma-separated list. The other methods store raw JSON
 * strings under their own keys and read them back as Gson entities, or as a plain string for the
 * web copy. Every write uses commit, so it is stored before the method returns.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import net.sytador.common.jsonentity.TodaysSpecialViewData;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.jsonentity.TodaysWishData;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 오늘 본 상품을 관리하는 데이터베이스 매니저
 *
 */
public class TodaysViewDataManager {

    /**
     * Key of the deprecated goods code array; deleteAll clears only this key.
     */
    @Deprecated
    private final String todaysArray = "todaysArrayJson";
    private final String todaysSpecialItemList = "todaysSpecialItemListJson";
    private final String todaysItemList = "todaysItemListJson";
    private final String todaysItemListForWeb = "todaysItemListJsonForWeb";
    private final String todaysWishItemList = "todaysWishItemListJson";

    /**
     * Created on the first getInstance call and kept for the process; Context arguments passed to
     * later calls are ignored.
     */
    private static TodaysViewDataManager instance = null;
    private SharedPreferences pref;

    private TodaysViewDataManager(Context con) {
        // Only the SharedPreferences handle is kept, not the Context, and every key in this class
        // lives in this one file.
        pref = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * 인스턴스 가져오기
     *
     * @param con
     * @return
     */
    public static TodaysViewDataManager getInstance(Context con) {

        if (instance == null) {
            instance = new TodaysViewDataManager(con);
        }

        return instance;
    }

    /**
     * 최근 본 상품 설정하는 함수
     *
     * @param goodsCode 99개 넘어가면 첫번째건 삭제
     */
    @Deprecated
    public void addGoodsCode(String goodsCode) {
        setTodaysArray(goodsCode);
    }

    /**
     * 최근 본 상품 listView를 위해, value 역순으로 return
     *
     * @return
     */
    @Deprecated
    public ArrayList<String> getTodaysArrayReversse() {
        // getTodaysArray builds a fresh list on each call, so reversing it here leaves the stored
        // order untouched and puts the newest code first.
        ArrayList<String> list = getTodaysArray();
        Collections.reverse(list);
        return list;
    }

    /**
     * 최근 본 상품 갯수
     *
     * @return
     */
    @Deprecated
    public int getGoodsCount() {
        return getTodaysArray().size();
    }

    /**
     * 최근 본 상품 저장
     *
     * @param goodsCode
     */
    @Deprecated
    private void setTodaysArray(String goodsCode) {
        // A null code or the literal "undefined" is dropped without writing anything.
        if (goodsCode != null && !goodsCode.equals("undefined")) {
            ArrayList<String> data = getTodaysArray();

            // Removing an existing code before appending moves it to the newest position, so each
            // code appears at most once.
            if (data.contains(goodsCode)) {
                data.remove(goodsCode);
            }

            data.add(goodsCode);

            // Example: 99 stored codes plus a new one gives 100, so index 0, the oldest, is
            // removed and 99 remain.
            if (data.size() > 99) { // 99개 넘어가면 첫번째건 삭제
                data.remove(0);
            }

            JSONArray jArray = new JSONArray();

            for (String item : data) {
                jArray.put(item);
            }

            SharedPreferences.Editor e = pref.edit();
            e.putString(todaysArray, jArray.toString());
            // commit writes synchronously, so the next getTodaysArray call sees this array.
            e.commit();
        }

    }

    /**
     * 최근 본 상품 array
     *
     * @return
     */
    @Deprecated
    private ArrayList<String> getTodaysArray() {
        // A missing key yields an empty list.
        String strJson = pref.getString(todaysArray, null);
        ArrayList<String> retrunData = new ArrayList<String>();

        if (strJson != null) {
            JSONArray jArray;
            try {
                jArray = new JSONArray(strJson);

                String code;
                for (int i = 0; i < jArray.length(); i++) {
                    code = (String) jArray.get(i);
                    retrunData.add(code);
                }
            } catch (JSONException e) {
                // On malformed JSON, the codes read before the failure are still returned.
                e.printStackTrace();
            }
        }

        return retrunData;
    }

    /**
     * 최근 본 db의 데이터를 삭제한다.
     */
    @Deprecated
    public void deleteAll() {


        SharedPreferences.Editor e = pref.edit();
        // Android treats a null value as removing the key, so getTodaysArray returns an empty list
        // afterwards.
        e.putString(todaysArray, null);
        e.commit();
    }

    /**
     * WebView에서 뿌려주는 데이터와 싱크를 맞춘다.
     *
     * @param goods = ""이면 db에 데이터만 지운다.
     */
    @Deprecated
    public void syncDatas(String goods) {
        // goods must not be null; the existing list is cleared before any code is added.
        deleteAll();

        if (!goods.equals("")) {
            if (goods.contains(",")) {
                String[] array = goods.split(",");

                // Codes are added last to first, so the first code in the string ends up newest.
                // Example: "A,B,C" adds C, then B, then A, which stores [C,B,A], and
                // getTodaysArrayReversse returns [A,B,C]. A repeated code keeps only its last add,
                // so "A,B,A" stores [B,A].
                for (int i = array.length - 1; i >= 0; --i) {
                    String item = array[i];
                    addGoodsCode(item);
                }
            } else {
                addGoodsCode(goods);
            }
        }
    }

    /**
     * 상품 정보를 SharedPreferences에 저장한다
     *
     * @param json
     */
    public void putData(String json) {
        // Null or empty JSON is ignored and leaves the previous value in place.
        if (!TextUtils.isEmpty(json)) {
            SharedPreferences.Editor e = pref.edit();
            e.putString(todaysItemList, json);
            e.commit();
        }
    }

    /**
     * 현재 상품 정보를 가져온다.
     *
     * @return
     */
    public TodaysViewData getItemList() {
        TodaysViewData data = null;
        String strJson = pref.getString(todaysItemList, null);

        // Returns null when nothing has been stored; the stored text is parsed again on every
        // call.
        if (!TextUtils.isEmpty(strJson)) {
            Gson gson = new Gson();
            data = gson.fromJson(strJson, TodaysViewData.class);
        }

        return data;
    }

    /**
     * 스페셜 상품 정보를 SharedPreferences에 저장한다
     *
     * @param json
     */
    public void putTodaysSpecialItemData(String json) {
        if (!TextUtils.isEmpty(json)) {
            SharedPreferences.Editor e = pref.edit();
            e.putString(todaysSpecialItemList, json);
            e.commit();
        }
    }

    /**
     * 스페셜 상품 정보를 가져온다.
     *
     * @return
     */
    public TodaysSpecialViewData getTodaysSpecailItemList() {
        TodaysSpecialViewData data = null;
        // A missing key defaults to an empty string, which also leads to a null return.
        String strJson = pref.getString(todaysSpecialItemList, "");

        if (!TextUtils.isEmpty(strJson)) {
            Gson gson = new Gson();
            data = gson.fromJson(strJson, TodaysSpecialViewData.class);
        }

        return data;
    }

    /**
     * wish 최근 본 상품
     *
     * @param json
     */
    public void putTodaysWishItemData(String json) {
        if (!TextUtils.isEmpty(json)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(todaysWishItemList, json);
            editor.commit();
        }
    }

    /**
     * wish 최근 본 상품 저장된 데이터
     *
     * @return
     */
    public TodaysWishData getTodaysWishItemList() {
        TodaysWishData data = null;
        String strJson = pref.getString(todaysWishItemList, "");

        // Besides an empty value, the texts "[]" and "null" also count as having no wish data and
        // give null.
        if (!TextUtils.isEmpty(strJson) && !strJson.equals("[]") && !strJson.equals("null")) {
            Gson gson = new Gson();
            data = gson.fromJson(strJson, TodaysWishData.class);
        }

        return data;
    }

    /**
     * 웹쪽에서 오늘 본 상품 리스트 꺼낼 때
     *
     * @param data
     */
    public void putDataForWeb(String data) {
        // Unlike the other setters, this stores the value as given, even when it is empty.
        SharedPreferences.Editor e = pref.edit();
        e.putString(todaysItemListForWeb, data);
        e.commit();
    }

    /**
     * 웹쪽에서 오늘 본 상품 리스트 꺼낼 때
     *
     * @return
     */
    public String getDataForWeb() {
        // An empty string is returned when the key is absent.
        String data = pref.getString(todaysItemListForWeb, "");
        return data;
    }

    /**
     * 오늘 본 스페셜 상품 sid 리스트 only
     *
     * @return
     */
    public String getSpecailListDataForWeb() {
        // Returns an empty string when no special data is stored.
        TodaysSpecialViewData entities = getTodaysSpecailItemList();
        String s = "";

        if (entities != null) {
            // The list comes from a second read and parse of the same stored JSON.
            ArrayList<TodaysSpecialViewData.TodaysSpecialData> data = getTodaysSpecailItemList().getItem_list();

            Iterator<TodaysSpecialViewData.TodaysSpecialData> itr = data.iterator();

            while (itr.hasNext()) {
                // A comma goes only between sids and never after the last one. Example: sids 10
                // and 20 give "10,20".
                s += itr.next().getSid();

                if (itr.hasNext()) {
                    s += ",";
                }
            }
        }

        return s;
    }
}
