/*
 * Loads and caches the group-buy listing for the current ctg and keyword, and reports every
 * outcome to its observers instead of returning it. requestItemAPI either republishes a cached
 * GroupBuyInfo through doesHaveCacheData or sends a Volley request, and both paths end in
 * setCTGChangedData, which resets the shared counts. requestItemMoreAPI then pages more normal
 * items onto mNormalItemList and writes them back into the cache with putMoreList. Observers
 * receive a String signal, a GroupBuyInfo, a list, a VolleyError or null, so they must tell
 * payloads apart by type. A more request needs setCTGChangedData to have run first, since it
 * appends to mNormalItemList.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import net.sytador.common.CommConstants;
import net.sytador.common.jsonentity.GroupBuyInfo;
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

public class GroupBuyDataHelper extends Observable implements FragmentDataHelperInterface {

    /**
     * Starts at "0", so a first request for any other ctg sends tracking and a first request for
     * "0" does not.
     */
    private String mCurrentCTG = "0";
    private String mCurrentKeyword = "";
    /**
     * Holds the keyword the cache was filled with; requestItemAPI compares it with mCurrentKeyword
     * to decide when the cache is stale.
     */
    private String mPreKeyword = "";

    /**
     * The first page comes with the main request, so paging starts at 2, and it goes back to 2
     * whenever a ctg has no cached data.
     */
    private int mMorePageNo = 2;
    private int mItemCount = 0;
    /**
     * The server's normal count plus the plus items, so comparing it with mItemCount tells whether
     * more can be loaded.
     */
    private int mWholeItemCount = 0;

    private int plusItemCount = 0;
    private int normalItemCount = 0;

    private List<MobileAppDealItems> mNormalItemList;
    private List<MobileAppDealItems> mPlustItemList;
    /**
     * Maps each ctg to its next more page, so returning to a ctg resumes paging where it stopped.
     */
    private HashMap<String, Integer> mMoreCacheMap;

    private int selectedGdNoPosition = -1;

    /**
     * A key may map to null after clearOtherCategoryCache, and doesHaveCacheData treats that as no
     * data.
     */
    private HashMap<String, GroupBuyInfo> mDataCacheMap;

    private Context mContext;

    public GroupBuyDataHelper(Context context) {
        mContext = context;

        mDataCacheMap = new HashMap<String, GroupBuyInfo>();
        mMoreCacheMap = new HashMap<String, Integer>();
    }

    @Override
    public void requestItemAPI(String ctg) {

        // request tracking
        boolean isTracking = !mCurrentCTG.equals(ctg);
        // mCurrentCTG is updated before the cache check, so the reply handler and later more
        // requests see the newly asked ctg.
        if (isTracking) {
            mCurrentCTG = ctg;
            requestTrackingAPI();
        }

        // A changed keyword makes every cached ctg stale, so the whole cache is dropped before the
        // lookup.
        if (!mPreKeyword.equals(mCurrentKeyword)) {
            clearCache();
            mPreKeyword = mCurrentKeyword;
        }

        // On a hit doesHaveCacheData has already republished the cached data, so no request is
        // sent.
        if (doesHaveCacheData(ctg)) {
            return;
        }

        setChanged();
        notifyObservers("requestGroupBuyAPI");

        QstyleOpenAPIManager manager = new QstyleOpenAPIManager();
        String openApiURL = manager.getOpenAPIFullUrl("GetShoppingAppGroupBuy");

        final String requestCtg = ctg;
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("ctg", ctg);
        jObject.insert("keyword", mCurrentKeyword);
        jObject.insert("gdlc_cd", "");

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new QooResponseListener(mContext) {
            @Override
            public void onResult(JSONObject jsonResponse) {
                try {
                    // Drops a late reply after the ctg has changed, so it cannot overwrite newer
                    // data or be cached under the wrong key.
                    if (!requestCtg.equals(mCurrentCTG)) {
                        return;
                    }

                    Gson gson = new Gson();
                    GroupBuyInfo groupBuyInfo = gson.fromJson(jsonResponse.getJSONObject("d").toString(), GroupBuyInfo.class);

                    if (groupBuyInfo != null) {
                        // mMorePageNo was reset to 2 by the cache miss, so paging for this ctg
                        // starts at page 2.
                        mDataCacheMap.put(mCurrentCTG, groupBuyInfo);
                        mMoreCacheMap.put(mCurrentCTG, mMorePageNo);
                        setCTGChangedData(groupBuyInfo);
                    } else {
                        // Observers get null both for an empty parse and for any exception, such
                        // as a missing "d" object.
                        setChanged();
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
                // Passing the error itself lets observers tell a network failure from a null
                // result.
                setChanged();
                notifyObservers(error);
            }
        });

        // Tagging with the helper lets the Volley queue cancel all of its requests by tag.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    @Override
    public void requestItemMoreAPI() {
        QstyleOpenAPIManager manager = new QstyleOpenAPIManager();
        String openApiURL = manager.getOpenAPIFullUrl("GetShoppingAppGroupBuyMore");

        // Counts only normal items already loaded: with 3 plus and 20 normal items, mItemCount is
        // 23 and start_index is 20.
        int startIndex = mItemCount - plusItemCount;
        Integer cachedMore = mMoreCacheMap.get(mCurrentCTG);
        int moreCount = cachedMore != null ? cachedMore : mMorePageNo;

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("ctg", mCurrentCTG);
        jObject.insert("keyword", mCurrentKeyword);
        jObject.insert("gdlc_cd", "");
        jObject.insert("page_no", moreCount);
        jObject.insert("start_index", startIndex);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new QooResponseListener(mContext) {

            @Override
            public void onResult(JSONObject jsonResponse) {
                // Sent before parsing, so the more button is released even when parsing fails and
                // nothing else follows.
                setChanged();
                notifyObservers("StopMoreButton");
                try {
                    Gson gson = new Gson();
                    List<MobileAppDealItems> groupBuyMoreList = gson.fromJson(jsonResponse.getJSONArray("d").toString(), new TypeToken<List<MobileAppDealItems>>() {
                    }.getType());

                    if (groupBuyMoreList != null) {

                        // Twenty new items take mItemCount from 23 to 43, making the next
                        // start_index 40.
                        mMorePageNo++;
                        mItemCount += groupBuyMoreList.size();
                        mNormalItemList.addAll(groupBuyMoreList);

                        // Writes the grown list into the cached GroupBuyInfo so a later cache hit
                        // restores the appended items too.
                        putMoreList(mNormalItemList);

                        mMoreCacheMap.put(mCurrentCTG, mMorePageNo);

                        setChanged();
                        notifyObservers(mNormalItemList);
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
                notifyObservers("StopMoreButton");
            }
        });

        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Used for fresh and cached data alike; it replaces both lists and recomputes every count
     * before notifying observers.
     */
    private void setCTGChangedData(GroupBuyInfo groupBuyInfo) {
        mPlustItemList = groupBuyInfo.getPlusItemList();
        mNormalItemList = groupBuyInfo.getItemList();
        mWholeItemCount = groupBuyInfo.getItemCount();

        if (mPlustItemList != null && mPlustItemList.size() > 0) {
            plusItemCount = mPlustItemList.size();
            // With a server count of 50 and 3 plus items, the total becomes 53.
            mWholeItemCount += plusItemCount;
        } else {
            plusItemCount = 0;
        }

        if (mNormalItemList != null && mNormalItemList.size() > 0) {
            normalItemCount = mNormalItemList.size();
        } else {
            normalItemCount = 0;
        }

        // A null or empty list counts as zero, so no count is left over from the previous ctg.
        mItemCount = plusItemCount + normalItemCount;

        setChanged();
        notifyObservers(groupBuyInfo);
    }

    @Override
    public void clearCache() {
        if (mDataCacheMap != null) {
            mDataCacheMap.clear();
        }
        if (mMoreCacheMap != null) {
            mMoreCacheMap.clear();
        }
    }

    // 카테고리 데이터가 있을경우 이전데이터를 복구시킨다.
    @Override
    public boolean doesHaveCacheData(String ctg) {
        boolean doesHaveData = false;
        // A hit also restores the ctg's page number and republishes its data, so callers must not
        // notify again.
        if (mDataCacheMap.containsKey(ctg) && mDataCacheMap.get(ctg) != null) {
            if (mMoreCacheMap.containsKey(ctg)) {
                mMorePageNo = mMoreCacheMap.get(ctg);
            }
            setCTGChangedData(mDataCacheMap.get(ctg));
            doesHaveData = true;
        } else {
            // 데이터를 받기전 더보기 page No를 초기화.
            mMorePageNo = 2;
        }
        return doesHaveData;
    }

    // 캐시된 데이터중 현재 탭의 데이터를 제외한 나머지 데이터를 삭제한다.
    @Override
    public void clearOtherCategoryCache() {
        // Runs only when more than one ctg is cached; the current ctg is kept, and put back as
        // null when it was missing.
        if (mDataCacheMap != null && mDataCacheMap.size() > 1) {
            GroupBuyInfo currentInfo = null;
            if (mDataCacheMap.containsKey(mCurrentCTG)) {
                currentInfo = mDataCacheMap.get(mCurrentCTG);
            }
            mDataCacheMap.clear();
            mDataCacheMap.put(mCurrentCTG, currentInfo);
        }

        if (mMoreCacheMap != null && mMoreCacheMap.size() > 1) {
            int currentMore = 2;
            if (mMoreCacheMap.containsKey(mCurrentCTG)) {
                currentMore = mMoreCacheMap.get(mCurrentCTG);
            }
            mMoreCacheMap.clear();
            mMoreCacheMap.put(mCurrentCTG, currentMore);
        }

    }

    // More 데이터 캐싱.
    @Override
    public void putMoreList(List<MobileAppDealItems> list) {
        if (mDataCacheMap.containsKey(mCurrentCTG) && mDataCacheMap.get(mCurrentCTG) != null) {
            mDataCacheMap.get(mCurrentCTG).setItemList(list);
        }
    }

    // 상세코드를 가져와서 해당페이지를 선택했을때 리스트에서 클릭한 아이템에 포커스를 주기위한 위치값
    public void selectedMainGroupBuyItem(String gdNo) {
        // Reset first so no match leaves -1; the loop stops at the first item whose gdNo matches.
        selectedGdNoPosition = -1;
        if (mNormalItemList != null && mNormalItemList.size() > 0) {
            for (int i = 0; i < mNormalItemList.size(); i++) {
                if (mNormalItemList.get(i).getGdNo().equals(gdNo)) {
                    selectedGdNoPosition = i;
                    break;
                }
            }
        }
    }

    public int getSelectedGdNoPosition() {
        return selectedGdNoPosition;
    }

    @Override
    public int getLastPriority() {
        return 0;
    }

    @Override
    public String getLastGoodsNos(int priority) {
        return null;
    }

    public void requestTrackingAPI() {
        if (mContext != null) {
            WriteAccessLogger.requestTrackingAPI(mContext, CommConstants.TrackingConstants.SHOPPING_GROUP_BUY_FRAGMENT, mCurrentCTG, "");
        }
    }

    /**
     * Clearing first means the current ctg always goes to the network, and since the ctg is
     * unchanged no tracking is sent.
     */
    public void requestGroupBuyAPI() {
        clearCache();
        requestItemAPI(mCurrentCTG);
    }

    /**
     * With 23 loaded of 53, more is visible until mItemCount reaches the total.
     */
    public boolean isMoreVisible() {
        return mItemCount < mWholeItemCount;
    }

    public boolean isSearchMoreVisibile() {
        return (mItemCount - plusItemCount) < (mWholeItemCount - plusItemCount);
    }

    public String getCurrentCTG() {
        return mCurrentCTG;
    }

    public String getCurrentKeyword() {
        return mCurrentKeyword;
    }

    public void setCurrentKeyword(String keyword) {
        mCurrentKeyword = keyword;
    }

    public int getWholeItemCount() {
        return mWholeItemCount;
    }

    public int getPlusItemCount() {
        return plusItemCount;
    }
}
