/*
 * Keeps one shared currency list and code-to-rate map parsed from the "ContentsCurrency" package's
 * Contents.json. Each getInstance() call requests the raw JSON again. The callback reparses only
 * when the reported version differs from the last one parsed, then swaps both collections and
 * notifies the one registered listener. Before the first successful parse both getters return
 * null.
 */
package net.sytador.common.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * 통화 목록과 환율 컨텐츠를 읽어 두는 싱글턴 (설정의 통화 변경 다이얼로그에서 사용)
 * <p/>
 * 컨텐츠 ContentsCurrency/Contents.json :
 * [{"SeqNo", "Title"(통화 코드), "UnitCode"(통화 단위), "ExchangeRate"(기준 통화 대비 환율), "ExchangeRateToUSD"(USD 대비 환율)}]
 */
public class CurrencyDataHelper {
    private static final String CONTENTS_NAME = "ContentsCurrency";

    private static CurrencyDataHelper sInstance;

    private GroupDataList mCurrencyList;
    private HashMap<String, Pair<Float, Float>> mCurrencyMap;
    private CurrencyContentsChangeListener mListener;
    /**
     * Starting empty lets the first load with any non-empty version through.
     */
    private String mContentsVersion = "";

    private CurrencyDataHelper() {
    }

    public static CurrencyDataHelper getInstance() {
        if (sInstance == null) {
            // Checked again under the lock so threads racing past the first check create one
            // instance.
            synchronized (CurrencyDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new CurrencyDataHelper();
                }
            }
        }
        sInstance.loadCurrencyContents();
        return sInstance;
    }

    private void loadCurrencyContents() {
        try {
            ContentsManager.getInstance().getContentsRawString(this, CONTENTS_NAME, "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // An already-parsed version or an empty body is skipped, leaving the held data
                    // unchanged.
                    if (!mContentsVersion.equals(loadedData.getContentsVersion()) && !TextUtils.isEmpty(loadedData.getRawString())) {
                        try {
                            Gson gson = new Gson();
                            GroupDataList currencyList = gson.fromJson(loadedData.getRawString(), GroupDataList.class);
                            // The same JSON array is read twice: once into the list type and once
                            // into CurrencyRate items for the map.
                            CurrencyRate[] rates = gson.fromJson(loadedData.getRawString(), CurrencyRate[].class);

                            HashMap<String, Pair<Float, Float>> currencyMap = new HashMap<>();
                            // A repeated Title overwrites the earlier entry. Example:
                            // {"Title":"JPY","ExchangeRate":0.5} without ExchangeRateToUSD maps
                            // "JPY" to (0.5, 1.0), because Gson builds the object through its
                            // default constructor and keeps the field default for an absent key.
                            for (CurrencyRate rate : rates) {
                                currencyMap.put(rate.currencyCode, new Pair<>(rate.exchangeRate, rate.exchangeRateToUsd));
                            }

                            // Assigned only after the whole map is built, so a parse failure keeps
                            // the previous data and version.
                            mCurrencyList = currencyList;
                            mCurrencyMap = currencyMap;
                            mContentsVersion = loadedData.getContentsVersion();

                            if (mListener != null) {
                                mListener.onContentsLoaded(mCurrencyList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a bad body the stored local version of this package is reset to
                            // "0"; mContentsVersion is not changed.
                            ContentsManager.getInstance().setLocalVersion(CONTENTS_NAME, "0");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(CurrencyContentsChangeListener listener) {
        mListener = listener;
    }

    public GroupDataList getCurrenyList() {
        return mCurrencyList;
    }

    /**
     * @return 통화 코드 -> (환율, USD 대비 환율)
     */
    public HashMap<String, Pair<Float, Float>> getCurrencyMap() {
        return mCurrencyMap;
    }

    public interface CurrencyContentsChangeListener {
        void onContentsLoaded(GroupDataList list);
    }

    private static class CurrencyRate {
        @SerializedName("Title")
        private String currencyCode;

        @SerializedName("ExchangeRate")
        private float exchangeRate = 1.0f;

        @SerializedName("ExchangeRateToUSD")
        private float exchangeRateToUsd = 1.0f;
    }
}
