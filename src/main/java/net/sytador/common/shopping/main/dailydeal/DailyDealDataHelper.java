/*
 * Loads daily deal data for one category at a time over Volley and publishes it through
 * java.util.Observable to observers such as the adapter. requestItemAPI serves a category from the
 * per-category cache or fetches it, and either way setCTGChangedData resets the paging state and
 * notifies with the DailyDealInfo. requestItemMoreAPI sends the last priority and the goods
 * numbers that share it, appends the returned page to the current list, stores it back in the
 * cache and notifies with the whole list. Paging state decides isMoreVisible, and network failures
 * are forwarded as the VolleyError.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import net.sytador.common.CommConstants;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.shopping.main.FragmentDataHelperInterface;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;

import org.json.JSONObject;

public class DailyDealDataHelper extends Observable implements FragmentDataHelperInterface {

    private Activity mActivity;
    /**
     * Maps a category code to its last DailyDealInfo; a key mapped to null counts as uncached.
     */
    private HashMap<String, DailyDealInfo> mDataCacheMap;
    private String mCurrentCTG = "0";
    /**
     * mItemCount is the size of the current list and mMaxCount the number of items expected so
     * far, compared in isMoreVisible. mDuplicatedCount is the number of trailing items sent with
     * the last more request.
     */
    private int mItemCount = 0;
    private int mMaxCount = 0;
    private int mDuplicatedCount = 0;
    /**
     * -1 means no deal is selected.
     */
    private int selectedGdNoPosition = -1;
    private List<MobileAppDealItems> mCurrentDailyDealList;
    /**
     * Index of the last premier item before the first non-premier one.
     */
    private int lastPrimerItemPosition;


    public DailyDealDataHelper(Activity activity) {
        mActivity = activity;
        mDataCacheMap = new HashMap<>();
    }

    @Override
    public void requestItemAPI(String ctg) {
        // Tracking is sent only when the category actually changes, after mCurrentCTG is updated
        // so the log carries the new code.
        if (!mCurrentCTG.equals(ctg)) {
            mCurrentCTG = ctg;
            requestTrackingAPI();
        }

        // doesHaveCacheData is not a pure check: on a hit it publishes the cached data immediately
        // and no request is made.
        if (!doesHaveCacheData(ctg)) {
            setChanged();
            // Announces the start of a fetch with a String payload before the request is queued.
            notifyObservers("requestDailyDealAPI");

            String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetShoppingAppDailyDeal");

            CommJsonObject jObject = new CommJsonObject();
            jObject.insert("ctg", ctg);
            jObject.insert("fit", "");
            // Captured so the callback caches under the requested category even if the current one
            // has changed since.
            final String requestCtg = ctg;

            CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject,
                    new QooResponseListener(mActivity) {
                        @Override
                        public void onResult(JSONObject json) {
                            try {
                                DailyDealInfo dailyDealInfo = new Gson().fromJson(json.getJSONObject("d").toString(), DailyDealInfo.class);
                                if (dailyDealInfo != null) {
                                    mDataCacheMap.put(requestCtg, dailyDealInfo);

                                    // A reply for a category that is no longer current is cached
                                    // but not published, so a slow reply cannot replace the shown
                                    // list.
                                    if (requestCtg.equals(mCurrentCTG)) {
                                        setCTGChangedData(dailyDealInfo);
                                    }
                                } else {
                                    setChanged();
                                    // A null payload reports that no usable data arrived.
                                    notifyObservers(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                setChanged();
                                notifyObservers(null);
                            }
                        }

                        @Override
                        public void onPm() {
                        }
                    }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                    setChanged();
                    notifyObservers(error);
                }
            });

            // Tagging with this helper lets Volley's cancelAll(tag) select the requests made here.
            request.setTag(this);
            QstyleVolleyManager.getVolleyRequestQueue().add(request);
        }
    }

    public void requestDailyDealAPI() {
        // Dropping every cached category makes requestItemAPI fetch the current one from the
        // network.
        clearCache();
        requestItemAPI(mCurrentCTG);
    }

    @Override
    public void requestItemMoreAPI() {
        setLastPrimerItem();

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetShoppingAppDailyDealMore");

        // Both values read mItemCount and the current list, so a category must have been loaded
        // first. getLastGoodsNos also resets mDuplicatedCount, which is used when the page
        // arrives.
        int lastPriority = getLastPriority();
        String lastGoodsNos = getLastGoodsNos(lastPriority);

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("ctg", mCurrentCTG);
        jObject.insert("last_priority", Integer.toString(lastPriority));
        jObject.insert("last_goods_nos", lastGoodsNos);
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject,
                new QooResponseListener(mActivity) {
                    @Override
                    public void onResult(JSONObject json) {
                        try {
                            List<MobileAppDealItems> dailyMoreList = new Gson().fromJson(json.getJSONArray("d").toString(), new TypeToken<List<MobileAppDealItems>>() {
                            }.getType());
                            if (dailyMoreList != null) {
                                // Each page is expected to add 150 items minus those resent in
                                // last_goods_nos. For example, mMaxCount 150 with 3 duplicates
                                // becomes 297, so the more button stays only if the list reaches
                                // 297.
                                mMaxCount += 150 - mDuplicatedCount;
                                mCurrentDailyDealList.addAll(dailyMoreList);

                                // Writes the grown list back into the cache, so returning to this
                                // category restores every loaded page.
                                putMoreList(mCurrentDailyDealList);

                                // Updated before notifying because the adapter calls isMoreVisible
                                // inside update.
                                mItemCount = mCurrentDailyDealList.size();

                                setChanged();
                                notifyObservers(mCurrentDailyDealList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPm() {

                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                setChanged();
                notifyObservers(error);
            }
        });

        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    public void requestTrackingAPI() {
        if (mActivity != null) {
            WriteAccessLogger.requestTrackingAPI(mActivity, CommConstants.TrackingConstants.SHOPPING_DAILY_DEAL_FRAGMENT, mCurrentCTG, "");
        }
    }

    public boolean isMoreVisible() {
        // True when the list reached the expected count: 150 items against mMaxCount 150 shows the
        // button, while 80 items against 150 hides it.
        return mItemCount >= mMaxCount ? true : false;
    }

    @Override
    public int getLastPriority() {
        // Priority of the last loaded item, or -1 when no list has been set.
        return mCurrentDailyDealList != null ? mCurrentDailyDealList.get(mItemCount - 1).getPriority() : -1;
    }

    @Override
    public String getLastGoodsNos(int lastPriority) {
        StringBuilder sb = new StringBuilder();

        mDuplicatedCount = 0;
        // Walks back from the last item while the priority matches, appending each goods number
        // with a trailing comma. With priorities ending 5, 7, 7 and lastPriority 7, it returns the
        // last two numbers, later one first, and sets mDuplicatedCount to 2.
        for (int i = mItemCount - 1; i >= 0; i--) {
            if (lastPriority == mCurrentDailyDealList.get(i).getPriority()) {
                sb.append(mCurrentDailyDealList.get(i).getGdNo());
                sb.append(",");
                mDuplicatedCount++;
            } else {
                break;
            }
        }
        return sb.toString();
    }

    private void setLastPrimerItem() {
        if (mCurrentDailyDealList != null) {
            // When the first non-premier item is at index i, i - 1 is the last premier index, so a
            // list starting with a non-premier item yields -1. If every item is premier, the
            // previous value stays.
            for (int i = 0; i < mCurrentDailyDealList.size(); i++) {
                if (!mCurrentDailyDealList.get(i).getPremierYn()) {
                    lastPrimerItemPosition = i - 1;
                    break;
                }
            }
        } else {
            lastPrimerItemPosition = 0;
        }
    }

    public int getLastPrimerItemPosition() {
        return lastPrimerItemPosition;
    }

    public void selectedMainDailyDealItem(String gdNo) {
        // Reset first so an unmatched goods number leaves no old selection; the first matching
        // index wins.
        selectedGdNoPosition = -1;
        if (mCurrentDailyDealList != null && mCurrentDailyDealList.size() > 0) {
            for (int i = 0; i < mCurrentDailyDealList.size(); i++) {
                if (mCurrentDailyDealList.get(i).getGdNo().equals(gdNo)) {
                    selectedGdNoPosition = i;
                    break;
                }
            }
        }
    }

    private void setCTGChangedData(DailyDealInfo dailyInfo) {
        mCurrentDailyDealList = dailyInfo.getDealItemsList();
        if (mCurrentDailyDealList != null) {
            mItemCount = mCurrentDailyDealList.size();
        } else {
            mItemCount = 0;
        }
        // At least 150, so a first load shorter than 150 makes isMoreVisible false and a full 150
        // makes it true.
        mMaxCount = Math.max(mItemCount, 150);
        setLastPrimerItem();

        // All state is set before notifying because observers read the item counts,
        // lastPrimerItemPosition and the category during update.
        setChanged();
        notifyObservers(dailyInfo);
    }

    public int getSelectedGdNoPosition() {
        return selectedGdNoPosition;
    }

    public String getCurrentCTG() {
        return mCurrentCTG;
    }

    @Override
    public void clearCache() {
        if (mDataCacheMap != null) {
            mDataCacheMap.clear();
        }
    }

    @Override
    public boolean doesHaveCacheData(String ctg) {
        boolean hasCache = false;
        if (mDataCacheMap.containsKey(ctg)) {
            if (mDataCacheMap.get(ctg) != null) {
                setCTGChangedData(mDataCacheMap.get(ctg));
                hasCache = true;
            }
        }
        return hasCache;
    }

    @Override
    public void clearOtherCategoryCache() {
        // Runs only when more than one category is cached. It keeps the current category's entry
        // and stores null when none existed, which doesHaveCacheData treats as missing.
        if (mDataCacheMap != null && mDataCacheMap.size() > 1) {
            DailyDealInfo currentInfo = null;
            if (mDataCacheMap.containsKey(mCurrentCTG)) {
                currentInfo = mDataCacheMap.get(mCurrentCTG);
            }
            mDataCacheMap.clear();
            mDataCacheMap.put(mCurrentCTG, currentInfo);
        }
    }

    @Override
    public void putMoreList(List<MobileAppDealItems> list) {
        // Only an existing non-null entry is updated; otherwise the loaded pages live only in
        // mCurrentDailyDealList.
        if (mDataCacheMap.containsKey(mCurrentCTG)) {
            if (mDataCacheMap.get(mCurrentCTG) != null)
                mDataCacheMap.get(mCurrentCTG).setDealItemsList(list);
        }
    }
}
