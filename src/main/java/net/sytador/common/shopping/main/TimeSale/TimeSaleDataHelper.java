/*
 * Loads time-sale deal lists for a category from an open API through Volley, caches each
 * category's result, and reports every outcome to observers through Observable notifications.
 * Depending on the outcome, observers get a status string, the result object, the growing list,
 * null or the VolleyError. requestItemAPI either replays a cached result or fetches the first
 * page. setCTGChangedData then resets the paging counters. requestItemMoreAPI pages onward by
 * sending the last priority and the goods numbers that share it, appends the reply to the current
 * list and writes that list back into the cache. The counters are shared state, and
 * getLastGoodsNos must run before the more reply arrives so that mDuplicatedCount is current.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import net.sytador.common.CommConstants;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.TimeSaleInfo;
import net.sytador.common.jsonentity.TimeSaleMoreInfo;
import net.sytador.common.shopping.main.FragmentDataHelperInterface;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;

import org.json.JSONObject;

public class TimeSaleDataHelper extends Observable implements FragmentDataHelperInterface {

    /**
     * Starts as "0". requestItemAPI compares the incoming category against it to decide whether a
     * tracking call is needed.
     */
    private String mCurrentCTG;

    private Context mContext;
    /**
     * Category key to first-page result. clearOtherCategoryCache can leave a null value here, and
     * doesHaveCacheData treats a null value as a miss.
     */
    private HashMap<String, TimeSaleInfo.ResultTimeSale> mDataCacheMap;
    /**
     * Set from the current result's on-going list. More-page results are appended to it, and its
     * size drives mItemCount.
     */
    private List<MobileAppDealItems> mCurrentTimeSaleList;

    private int mItemCount = 0; // list에서 보이는 item 수
    private int mMaxCount = 0; // 노출가능한 최대 개수
    /**
     * Page size reported by the server. requestItemMoreAPI replaces 0 with 150 before using it.
     */
    private int mRequestCount;
    private int mDuplicatedCount = 0; // 마지막 우선순위의 중복되는 개수
    /**
     * Item count just before the latest more-page append, so the view can tell where the new rows
     * begin.
     */
    private int mMoreBeforeItemCount = 0;
    /**
     * Both stay -1 unless the list opens with premium items. See setPlusItemIndex.
     */
    private int plusItemStart = -1;
    private int plusItemEnd = -1;
    private int selectedGdNoPosition = 0;


    public TimeSaleDataHelper(Context context) {
        this.mCurrentCTG = "0";
        this.mContext = context;
        this.mDataCacheMap = new HashMap<>();
    }


    @Override
    public void requestItemAPI(final String ctg) {
        // The category is switched before the cache check, so a cache replay and later more
        // requests already use the new category. Tracking fires once per switch, not on every
        // reload.
        if (!mCurrentCTG.equals(ctg)) {
            mCurrentCTG = ctg;
            requestTrackingAPI();
        }

        // On a hit, doesHaveCacheData has already applied the cached result and notified
        // observers, so no request is sent.
        if (doesHaveCacheData(ctg)) return;

        setChanged();
        // Lets observers react before the network reply arrives.
        notifyObservers("requestTimeSaleAPI");

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetShoppingAppTimeSaleByCtg");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("ctg", mCurrentCTG);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new QooResponseListener(mContext) {
            @Override
            public void onResult(JSONObject json) {
                TimeSaleInfo timeSaleInfo = new Gson().fromJson(json.toString(), TimeSaleInfo.class);
                if (timeSaleInfo != null) {
                    if (timeSaleInfo.getResultTimeSale() != null) {
                        TimeSaleInfo.ResultTimeSale info = timeSaleInfo.getResultTimeSale();
                        // Stored under the requested ctg captured by the closure. It is applied
                        // only if the user has not moved to another category meanwhile; otherwise
                        // it waits in the cache for a later hit.
                        mDataCacheMap.put(ctg, info);
                        if (ctg.equals(mCurrentCTG)) setCTGChangedData(info);
                    } else {
                        // A reply without a result body reaches observers as null, the same as a
                        // reply that parses to null.
                        setChanged();
                        notifyObservers(null);
                    }
                } else {
                    setChanged();
                    notifyObservers(null);
                }

            }

            @Override
            public void onPm() { }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError e) {
                setChanged();
                notifyObservers(e);
            }
        });
        // Tagging with this helper lets the Volley queue cancel all of its requests by tag.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }


    @Override
    public void requestItemMoreAPI() {
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetShoppingAppTimeSaleByCtgMore");
        // getLastGoodsNos also recounts mDuplicatedCount, which the response handler below depends
        // on.
        int curPriority = getLastPriority();
        String goodNo = getLastGoodsNos(curPriority);

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("ctg", mCurrentCTG);
        jObject.insert("last_priority", Integer.toString(curPriority));
        jObject.insert("last_goods_nos", goodNo);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new QooResponseListener(mContext) {
            @Override
            public void onResult(JSONObject json) {
                setChanged();
                // Sent first on every reply, empty or not, so the more button always leaves its
                // loading state.
                notifyObservers("StopMoreButton");

                TimeSaleMoreInfo timeSaleMoreInfo = new Gson().fromJson(json.toString(), TimeSaleMoreInfo.class);
                if (timeSaleMoreInfo != null
                        && timeSaleMoreInfo.getResultTimeSaleMore() != null
                        && timeSaleMoreInfo.getResultTimeSaleMore().size() > 0) {

                    mMoreBeforeItemCount = mItemCount;

                    // Example: page size 20 and a first page of 20 gives max 20. If the last 3
                    // items share a priority, the duplicated count is 3, and a more reply raises
                    // max to 20 + (20 - 3) = 37.
                    if (mRequestCount == 0) mRequestCount = 150;
                    mMaxCount = mMaxCount + (mRequestCount - mDuplicatedCount);
                    mCurrentTimeSaleList.addAll(timeSaleMoreInfo.getResultTimeSaleMore());

                    // Writes the extended list back into the cached result, so a later cache
                    // replay shows the appended items.
                    putMoreList(mCurrentTimeSaleList);
                    mItemCount = mCurrentTimeSaleList.size();

                    setChanged();
                    notifyObservers(mCurrentTimeSaleList);
                } else {
                    setChanged();
                    // An empty or missing more result means the server has nothing further for
                    // this category.
                    notifyObservers("EndOfItem");
                }
            }
            @Override
            public void onPm() { }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError e) {

                setChanged();
                notifyObservers("StopMoreButton");
            }
        });
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }


    public void requestTimeSaleAPI() {
        // Dropping the whole cache forces a network fetch. Because the category is unchanged, no
        // tracking call is made.
        clearCache();
        requestItemAPI(mCurrentCTG);
    }


    public void requestTrackingAPI() {
        if (mContext != null)
            WriteAccessLogger.requestTrackingAPI(mContext, CommConstants.TrackingConstants.SHOPPING_TIME_SALE_FRAGMENT, mCurrentCTG, "");
    }

    private void setCTGChangedData(TimeSaleInfo.ResultTimeSale resultTimeSale) {
        mCurrentTimeSaleList = resultTimeSale.getOnGoing();

        if (mCurrentTimeSaleList != null)
            mItemCount = mCurrentTimeSaleList.size();
        else mItemCount = 0;
        mRequestCount = resultTimeSale.getPageSize();
        // Max is at least the page size. For example, 12 items with page size 20 gives max 20, so
        // isMoreVisible is false; a full page of 20 makes it true.
        mMaxCount = Math.max(mItemCount, mRequestCount);

        setChanged();
        notifyObservers(resultTimeSale);
    }

    @Override
    public void clearCache() {
        if (mDataCacheMap != null)
            mDataCacheMap.clear();
    }

    @Override
    public boolean doesHaveCacheData(String categoryKey) {
        if (mDataCacheMap.containsKey(categoryKey) && mDataCacheMap.get(categoryKey) != null) {
            // A cache hit re-applies the stored result, which resets item and max counts to that
            // first-page state.
            setCTGChangedData(mDataCacheMap.get(categoryKey));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void clearOtherCategoryCache() {
        // Runs only when more than one category is cached. Afterwards only the current category
        // remains, with a null value if it had no entry.
        if (mDataCacheMap != null && mDataCacheMap.size() > 1) {
            TimeSaleInfo.ResultTimeSale currentInfo = null;
            if (mDataCacheMap.containsKey(mCurrentCTG)) {
                currentInfo = mDataCacheMap.get(mCurrentCTG);
            }
            mDataCacheMap.clear();

            mDataCacheMap.put(mCurrentCTG, currentInfo);
        }
    }

    @Override
    public void putMoreList(List<MobileAppDealItems> moreList) {
        if (mDataCacheMap.containsKey(mCurrentCTG) && mDataCacheMap.get(mCurrentCTG) != null) {
            mDataCacheMap.get(mCurrentCTG).setOnGoingItem(moreList);
        }
    }

    @Override
    public int getLastPriority() {
        // Precondition: a non-null list needs mItemCount of at least 1, or get(-1) throws. With no
        // list, the result is -1.
        return mCurrentTimeSaleList != null ? mCurrentTimeSaleList.get(mItemCount - 1).getPriority() : -1;
    }

    @Override
    public String getLastGoodsNos(int lastPriority) {
        StringBuilder goodNos = new StringBuilder();
        mDuplicatedCount = 0;
        // Walks back from the last visible item while the priority matches and stops at the first
        // difference. For example, priorities [5,3,3] with last 3 give the goods numbers of index
        // 2 and then index 1, each followed by a comma, and a duplicated count of 2.
        for (int i = mItemCount - 1; i >= 0; i--) {
            if (lastPriority != mCurrentTimeSaleList.get(i).getPriority()) {
                break;
            } else {
                goodNos.append(mCurrentTimeSaleList.get(i).getGdNo());
                goodNos.append(",");
                mDuplicatedCount++;
            }
        }
        return goodNos.toString();
    }


    public void setPlusItemIndex() {
        plusItemStart = -1;
        plusItemEnd = -1;
        // Only the leading run of premium items counts. [true,true,false,true] gives start 0 and
        // end 1, while a list whose first item is not premium leaves both at -1.
        if (mCurrentTimeSaleList != null && mCurrentTimeSaleList.size() > 0) {
            for (int i = 0; i < mCurrentTimeSaleList.size(); i++) {
                if (mCurrentTimeSaleList.get(i).getPremierYn()) {
                    if (i == 0) plusItemStart = 0;
                    plusItemEnd = i;
                } else break;
            }
        }
    }

    public void selectedTimeSaleItem(String gdNo) {
        if (mCurrentTimeSaleList != null && mCurrentTimeSaleList.size() > 0) {
            for (int i = 0; i < mCurrentTimeSaleList.size(); i++) {
                if (mCurrentTimeSaleList.get(i).getGdNo().equals(gdNo)) {
                    // The first match wins, and its index is offset by 5. If no goods number
                    // matches, the previous position is kept.
                    selectedGdNoPosition = i + 5;
                    break;
                }
            }
        }
    }

    public boolean isMoreVisible() {
        // True once the visible count has reached the expected maximum, which means the last page
        // was full and more may exist.
        return mItemCount >= (mMaxCount);
    }

    public String getCurrentCTG() {
        return mCurrentCTG;
    }

    public int getPlusItemStart() {
        return plusItemStart;
    }

    public int getPlusItemEnd() {
        return plusItemEnd;
    }

    public int getSelectedGdNoPosition() {
        return selectedGdNoPosition;
    }

    public int getItemCount() {
        return mItemCount;
    }

    public int getMoreBeforeItemCount() {
        return mMoreBeforeItemCount;
    }

}
