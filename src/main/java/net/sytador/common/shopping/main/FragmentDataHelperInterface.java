/*
 * Defines the contract between shopping home fragments and their data helper: page sizes, request
 * tags, broadcast-style string signals, and methods for first loads, "more" paging, cache checks
 * and cache clearing.
 */
package net.sytador.common.shopping.main;

import java.util.List;

import net.sytador.common.jsonentity.MobileAppDealItems;

public interface FragmentDataHelperInterface {
    /**
     * Page sizes for the first request and for each "more" request.
     */
    int REQUEST_COUNT = 150;
    int REQUEST_MORE_COUNT = 150;
    String REQUEST_TIME_SALE_API = "requestTimeSaleAPI";
    String REQUEST_DAILY_DEAL_API = "requestDailyDealAPI";
    String REQUEST_GROUP_BUY_API = "requestGroupBuyAPI";
    /**
     * Plain string signals for the end of the time-sale list and for stopping the more-button
     * animation.
     */
    String MORE_END_OF_TIMESALE_ITEM = "EndOfItem";
    String STOP_MORE_BUTTON_ANIMATION = "StopMoreButton";

    String getLastGoodsNos(int position);
    int getLastPriority();
    void requestItemAPI(String tabTag);
    void requestItemMoreAPI();
    void clearCache();
    void clearOtherCategoryCache();
    boolean doesHaveCacheData(String sellerType);
    void putMoreList(List<MobileAppDealItems> items);
}
