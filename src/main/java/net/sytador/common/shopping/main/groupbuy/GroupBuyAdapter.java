/*
 * Drives a RecyclerView grid for a group-buy listing. A GroupBuyDataHelper, observed through
 * java.util.Observer, pushes results into update, which recomputes row counts and lists;
 * getItemViewType then maps each adapter position to a row type by adding those counts in a fixed
 * order. Rows run: header, optional top banner, search box, category bar, then the item area, then
 * a bottom category bar, optional bottom banner and footer. The item area holds plus items framed
 * by two line rows, then normal items and a more button; with a search keyword set it holds a
 * result-count row, normal items, the more button, then the plus block. Item rows take one grid
 * span and all others take two, and odd item lists are padded with a blank entry to an even
 * length. Holder callbacks send searches, category changes and more requests back to the helper,
 * and subclasses supply moveScrollTop.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.GroupBuyInfo;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.shopping.main.TimeSale.BottomBannerViewHolder;
import net.sytador.common.shopping.main.TimeSale.HeaderViewHolder;
import net.sytador.common.shopping.main.TimeSale.ItemMoreViewHolder;
import net.sytador.common.shopping.main.TimeSale.TimeSaleFooterViewHolder;
import net.sytador.common.shopping.main.TimeSale.TopBannerViewHolder;
import net.sytador.common.shopping.main.dailydeal.CTGBottomHolder;
import net.sytador.common.shopping.main.dailydeal.CTGViewHolder;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public abstract class GroupBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer {
    /**
     * Tag handed to the top and bottom banner holders and to AppUtils.typeCheckCtgList when
     * filtering the category list.
     */
    public static final String GROUP_BUY_TYPE = "G";

    /**
     * Rows always present ahead of the item area: header, search box and category bar;
     * topBannerCount + FIX_ITEM_COUNT is the first row after the category bar.
     */
    public static final int FIX_ITEM_COUNT = 3;

    private Context mContext;

    private GroupBuyDataHelper mDataHelper;

    /**
     * Keyword read from the helper on each full refresh; a non-empty value switches the adapter
     * into search layout and is shown by the result row.
     */
    private String currentKeyword;
    /**
     * Banner text and link for the search row; overwritten only when a refresh supplies both, so
     * otherwise the previous pair stays.
     */
    private String keywordBanner;
    private String keywordBannerUrl;
    /**
     * Selected category, taken from the helper on each full refresh and from setCTGContents, and
     * passed to every holder that takes one.
     */
    private String currentCtg;
    private String localFilePath;
    /**
     * Gender value from the login preferences as of the last top banner refresh; bannerChange
     * compares against it.
     */
    private String currentGender;

    private List<GroupBuyInfo.GroupBuyBanner> mTopBannerList;

    /**
     * Item lists as received from the helper; an odd-sized list gets a blank MobileAppDealItems
     * appended in place.
     */
    private List<MobileAppDealItems> mPlusItemList;
    private List<MobileAppDealItems> mNormalItemList;

    private List<DataList.DataItem> mCtgList;

    private List<DailyDealInfo.Banner> mBottomBannerList;

    /**
     * Banner counts are 0 or 1 because each banner list renders as a single row. plusItemCount is
     * the padded even size, plusWholeCount adds the two line rows (or is 0 with no plus items),
     * and wholeItemCount is plusWholeCount + normalItemCount.
     */
    private int topBannerCount = 0;
    private int plusItemCount = 0;
    private int plusWholeCount = 0;
    private int normalItemCount = 0;
    private int wholeItemCount = 0;
    private int bottomBannerCount = 0;

    /**
     * 1 in search layout for the result-count row, else 0. It is refreshed only inside
     * getItemCount, so getItemViewType and the bind offsets see the value from the latest
     * getItemCount call.
     */
    private int searchResultCount = 0;

    /**
     * isItemCountOddNumer records that the last entry of mNormalItemList is padding, to be dropped
     * before the next page is merged; isNoItem makes the single normal slot render as the
     * empty-state row.
     */
    private boolean isMoreVisible = false;
    private boolean isItemCountOddNumer = false;
    private boolean isSearchType = false;
    private boolean isNoItem = false;

    /**
     * The most recently created more-button and search holders, used by update and
     * resetKeywordText to reach those views outside binding.
     */
    private ItemMoreViewHolder itemMoreViewHolder;
    private SearchViewHolder searchViewHolder;


    /**
     * Reads the last-login gender once for bannerChange. The span lookup calls getItemViewType, so
     * span sizes follow the current counts: item rows take one span, every other row takes two.
     */
    public GroupBuyAdapter(Context context, GroupBuyDataHelper dataHelper, GridLayoutManager layoutManager) {
        mContext = context;

        mDataHelper = dataHelper;

        currentGender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == GroupBuyViewType.PLUS_ITEM || getItemViewType(position) == GroupBuyViewType.NORMAL_ITEM ? 1 : 2;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == GroupBuyViewType.HEADER) {
            viewHolder = new HeaderViewHolder(getInflatedView(R.layout.recycler_view_header));
        } else if (viewType == GroupBuyViewType.TOP_BANNER) {     //top banner
            viewHolder = new TopBannerViewHolder(getInflatedView(R.layout.time_sale_recycler_banner), GROUP_BUY_TYPE);

        } else if (viewType == GroupBuyViewType.SEARCH) {     // top search
            // Kept for resetKeywordText. A search stores the keyword on the helper before
            // requesting with category "0", so the next full refresh sees a non-empty keyword and
            // switches to search layout.
            viewHolder = searchViewHolder = new SearchViewHolder(getInflatedView(R.layout.group_buy_recycler_search)) {
                @Override
                public void searchKeyword(String keyword) {
                    if (mDataHelper != null) {
                        mDataHelper.setCurrentKeyword(keyword);
                        mDataHelper.requestItemAPI("0");
                    }
                }
            };

        } else if (viewType == GroupBuyViewType.CTG_GROUP) {     //Category
            // A top category change requests items for that category only; the keyword on the
            // helper is left as it is.
            viewHolder = new CTGViewHolder(getInflatedView(R.layout.view_best_seller_header)) {
                @Override
                public void changeCTG(String ctg) {
                    if (mDataHelper != null) {
                        mDataHelper.requestItemAPI(ctg);
                    }
                }
            };

        } else if (viewType == GroupBuyViewType.PLUS_TOP_LINE) {     //group buy plus line
            viewHolder = new GroupBuyPlusLineHolder(getInflatedView(R.layout.group_buy_recycler_line_view));

        } else if (viewType == GroupBuyViewType.PLUS_ITEM) {     //group buy plus
            viewHolder = new GroupBuyItemHolder(getInflatedView(R.layout.group_buy_recycler_item));

        } else if (viewType == GroupBuyViewType.PLUS_BOTTOM_LINE) {     //group buy plus line
            viewHolder = new GroupBuyPlusLineHolder(getInflatedView(R.layout.group_buy_recycler_line_view));

        } else if (viewType == GroupBuyViewType.NORMAL_ITEM) {     //group buy item
            viewHolder = new GroupBuyItemHolder(getInflatedView(R.layout.group_buy_recycler_item));

        } else if (viewType == GroupBuyViewType.MORE) {     //more
            // Kept so update can stop its loading state when the helper sends the stop signal.
            viewHolder = itemMoreViewHolder = new ItemMoreViewHolder(getInflatedView(R.layout.time_sale_recycler_more)) {
                @Override
                public void moreItem() {
                    if (mDataHelper != null) {
                        mDataHelper.requestItemMoreAPI();
                    }
                }
            };

        } else if (viewType == GroupBuyViewType.CTG_NAVIGATION) {     //bottom category
            viewHolder = new CTGBottomHolder(getInflatedView(R.layout.view_daily_deal_ctg_navi)) {
                @Override
                public void changeCTG(String ctg) {
                    // Scrolls back to the top before requesting the new category from this bar
                    // near the end of the list.
                    moveScrollTop();

                    if (mDataHelper != null) {
                        mDataHelper.requestItemAPI(ctg);
                    }
                }
            };

        } else if (viewType == GroupBuyViewType.BOTTOM_BANNER) {     //banner bottom
            viewHolder = new BottomBannerViewHolder(getInflatedView(R.layout.recycler_view_time_sale_banner), GROUP_BUY_TYPE);

        } else if (viewType == GroupBuyViewType.BOTTOM) {     //footer
            viewHolder = new TimeSaleFooterViewHolder(getInflatedView(R.layout.time_sale_recycler_footer));

        } else if (viewType == GroupBuyViewType.SEARCH_RESULT) {     //search result
            viewHolder = new SearchResultViewHolder(getInflatedView(R.layout.group_buy_recycler_search_result));

        } else if (viewType == GroupBuyViewType.NO_ITEM_VIEW) {     //noItem
            viewHolder = new GroupBuyNoItemViewHolder(getInflatedView(R.layout.view_group_buy_no_item));

        } else {
            viewHolder = new EmptyViewHolder(new View(mContext));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == GroupBuyViewType.TOP_BANNER) {        // top banner
            TopBannerViewHolder topViewHolder = (TopBannerViewHolder) holder;
            topViewHolder.setCurrentCTG(currentCtg);
            topViewHolder.bindGroupBuyBanner(mTopBannerList);

        } else if (holder.getItemViewType() == GroupBuyViewType.SEARCH) {      // search
            SearchViewHolder searchHolder = (SearchViewHolder) holder;
            searchHolder.setCurrentCTG(currentCtg);
            searchHolder.setSeachType(isSearchType);
            searchHolder.setBanner(keywordBanner, keywordBannerUrl);

        } else if (holder.getItemViewType() == GroupBuyViewType.CTG_GROUP) {      // ctg
            CTGViewHolder ctgHolder = (CTGViewHolder) holder;

            // Underline is shown in search layout or when no plus block follows; it is hidden when
            // the plus top line comes right after.
            if (isSearchType) {
                ctgHolder.setGroupBuyUnderLine();
            } else {
                if (plusItemCount != 0) {
                    ctgHolder.setUnderLineGone();
                } else {
                    ctgHolder.setGroupBuyUnderLine();
                }
            }

            ctgHolder.bindData(mCtgList, currentCtg, localFilePath);

        } else if (holder.getItemViewType() == GroupBuyViewType.PLUS_ITEM) {      // plus item
            GroupBuyItemHolder itemHolder = (GroupBuyItemHolder) holder;

            // Normal layout subtracts the fixed rows, top banner and top line (tb=1: first plus
            // row at 5 gives 5-3-1-1=0). Search layout also skips the result row, the normal
            // items, the more row and the top line (tb=0, normal=4: first plus row at 10 gives
            // 10-3-0-1-4-2=0).
            int bindItemPos;
            if (isSearchType) {
                bindItemPos = position - FIX_ITEM_COUNT - topBannerCount - searchResultCount - normalItemCount - 2;
            } else {
                bindItemPos = position - FIX_ITEM_COUNT - topBannerCount - 1;
            }

            // Indices at or past the padded count are left unbound.
            if (plusItemCount > 0 && bindItemPos < plusItemCount) {
                itemHolder.setPlustItemLayout();
                itemHolder.setCurrentCTG(currentCtg);
                itemHolder.bindData(mPlusItemList.get(bindItemPos), bindItemPos);
            }

        } else if (holder.getItemViewType() == GroupBuyViewType.PLUS_BOTTOM_LINE) {      // line
            GroupBuyPlusLineHolder lineHolder = (GroupBuyPlusLineHolder) holder;
            lineHolder.setBottomLineLayout();

        } else if (holder.getItemViewType() == GroupBuyViewType.NORMAL_ITEM) {      // item
            GroupBuyItemHolder itemHolder = (GroupBuyItemHolder) holder;

            // Search layout skips the result row (tb=0: first item at 4 gives 4-3-0-1=0); normal
            // layout skips the plus block instead (tb=1, plusWhole=6: first item at 10 gives
            // 10-3-1-0-6=0).
            int bindItemPos;
            if (isSearchType) {
                bindItemPos = position - FIX_ITEM_COUNT - topBannerCount - searchResultCount;
            } else {
                bindItemPos = position - FIX_ITEM_COUNT - topBannerCount - searchResultCount - plusWholeCount;
            }

            if (normalItemCount > 0 && bindItemPos < normalItemCount) {
                itemHolder.setCurrentCTG(currentCtg);
                itemHolder.bindData(mNormalItemList.get(bindItemPos), bindItemPos);
            }

        } else if (holder.getItemViewType() == GroupBuyViewType.MORE) {      // more
            ItemMoreViewHolder moreHolder = (ItemMoreViewHolder) holder;
            moreHolder.moreBtnVisible(isMoreVisible);

        } else if (holder.getItemViewType() == GroupBuyViewType.CTG_NAVIGATION) {      // ctg bottom
            CTGBottomHolder ctgHolder = (CTGBottomHolder) holder;
            // The bottom bar gets the same category list and selection, plus a fixed color string
            // instead of the file path.
            ctgHolder.bindData(mCtgList, currentCtg, "#ff9524");

        } else if (holder.getItemViewType() == GroupBuyViewType.BOTTOM_BANNER) {      // banner bottom
            BottomBannerViewHolder bannerHolder = (BottomBannerViewHolder) holder;
            bannerHolder.setCurrentCTG(currentCtg);
            bannerHolder.bindData(mBottomBannerList);

        } else if (holder.getItemViewType() == GroupBuyViewType.SEARCH_RESULT) {     // search result
            SearchResultViewHolder resultHolder = (SearchResultViewHolder) holder;
            // The shown count excludes plus items and comes from the helper's totals, not from the
            // padded local lists.
            int searchCount = mDataHelper.getWholeItemCount() - mDataHelper.getPlusItemCount();
            resultHolder.setKeywordResult(currentKeyword, searchCount);

        } else if (holder.getItemViewType() == GroupBuyViewType.NO_ITEM_VIEW) {     // no item
            GroupBuyNoItemViewHolder noItemHolder = (GroupBuyNoItemViewHolder) holder;
            // In search layout the empty-state row shows the no-result text.
            if (isSearchType) {
                noItemHolder.setNoItemText(mContext.getResources().getString(R.string.no_result_message));
            } else {
                noItemHolder.setNoItemText(mContext.getResources().getString(R.string.main_group_buy_no_item));
            }

        }
    }

    /**
     * Inflates without a parent view, so the root element's layout parameters from XML are not
     * used.
     */
    private View getInflatedView(int resLayout) {
        return LayoutInflater.from(mContext).inflate(resLayout, null);
    }

    @Override
    public int getItemCount() {
        if (isSearchType) { // search result && noItem
            searchResultCount = 1;
        } else {
            searchResultCount = 0;
        }

        return FIX_ITEM_COUNT + 3 // more, bottom ctg, footer
                + topBannerCount    //top banner
                + bottomBannerCount
                + plusWholeCount      //plus item (+ top and bottom line)
                + normalItemCount   //normal item
                + searchResultCount;   //search
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return GroupBuyViewType.HEADER;

        } else if (position == 1 && topBannerCount > 0) {
            return GroupBuyViewType.TOP_BANNER;

        } else if (position < topBannerCount + 2) {
            return GroupBuyViewType.SEARCH;           //top search

        } else if (position < topBannerCount + 2 + 1) {
            return GroupBuyViewType.CTG_GROUP;           //top category

        } else {
            if (isSearchType) {
                // Search layout: result row, normal items (or the no-item row), more button, then
                // the plus block of top line, items and bottom line.
                if (position < topBannerCount + FIX_ITEM_COUNT + searchResultCount) {        //search result
                    return GroupBuyViewType.SEARCH_RESULT;

                } else if (position < topBannerCount + FIX_ITEM_COUNT + searchResultCount + normalItemCount) {               //item
                    return isNoItem ? GroupBuyViewType.NO_ITEM_VIEW : GroupBuyViewType.NORMAL_ITEM;

                } else if (position < topBannerCount + FIX_ITEM_COUNT + searchResultCount + normalItemCount + 1) {   //more btn
                    return GroupBuyViewType.MORE;

                } else if (position < topBannerCount + FIX_ITEM_COUNT + searchResultCount + normalItemCount + 1 + plusWholeCount) {        //plus item

                    if (position < topBannerCount + FIX_ITEM_COUNT + searchResultCount + normalItemCount + 1 + 1) { // line top
                        return GroupBuyViewType.PLUS_TOP_LINE;

                    } else if (position < topBannerCount + FIX_ITEM_COUNT + searchResultCount + normalItemCount + 1 + 1 + plusItemCount) {      //  plus item

                        return GroupBuyViewType.PLUS_ITEM;

                    } else { // line bottom
                        return GroupBuyViewType.PLUS_BOTTOM_LINE;

                    }
                }

            } else {

                // Normal layout: plus block first, then normal items up to the combined
                // wholeItemCount, then the more button.
                if (position < topBannerCount + FIX_ITEM_COUNT + plusWholeCount) {        //plus item

                    if (position < topBannerCount + FIX_ITEM_COUNT + 1) {
                        return GroupBuyViewType.PLUS_TOP_LINE;           //  line top

                    } else if (position < topBannerCount + FIX_ITEM_COUNT + 1 + plusItemCount) {
                        return GroupBuyViewType.PLUS_ITEM;           // plus item

                    } else {
                        return GroupBuyViewType.PLUS_BOTTOM_LINE;           // line bottom
                    }

                } else if (position < topBannerCount + FIX_ITEM_COUNT + wholeItemCount) {        //  normal item
                    return isNoItem ? GroupBuyViewType.NO_ITEM_VIEW : GroupBuyViewType.NORMAL_ITEM;

                } else if (position < topBannerCount + FIX_ITEM_COUNT + wholeItemCount + 1) {
                    return GroupBuyViewType.MORE;           // item more

                }
            }

            // Tail rows for both layouts. searchResultCount is 0 in normal layout, so the same
            // sums place the bottom category bar right after the more button, then the bottom
            // banner if any, then the footer. Example: tb=1, normal layout, whole=12 puts the
            // bottom bar at 17.
            if (position < topBannerCount + FIX_ITEM_COUNT + searchResultCount + wholeItemCount + 1 + 1) {
                return GroupBuyViewType.CTG_NAVIGATION;           //bottom category

            } else if (position < topBannerCount + FIX_ITEM_COUNT + searchResultCount + wholeItemCount + 1 + 1 + bottomBannerCount) {
                return GroupBuyViewType.BOTTOM_BANNER;          //bottom banner

            } else {
                return GroupBuyViewType.BOTTOM;          //timesale footer
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof GroupBuyDataHelper) {
            if (data instanceof GroupBuyInfo) {
                // The mode is decided here before setGroupBuyData, because its no-item rule and
                // more visibility depend on it.
                currentKeyword = mDataHelper.getCurrentKeyword();
                if (!TextUtils.isEmpty(currentKeyword)) {     // search
                    isSearchType = true;
                } else {    // normal
                    isSearchType = false;
                }

                setGroupBuyData((GroupBuyInfo) data);

            } else if (data instanceof List) {
                // Only lists of deal items are handled. More visibility for the current mode is
                // read from the helper before merging.
                if (((List) data).get(0) instanceof MobileAppDealItems) {
                    boolean afterMoreOddNumer = false;

                    if (isSearchType) {
                        isMoreVisible = mDataHelper.isSearchMoreVisibile();
                        // Passes the count from before the merge, so the change notification
                        // starts after the old items.
                        setSearchMoreGroupData((List<MobileAppDealItems>) data, normalItemCount);

                    } else {
                        isMoreVisible = mDataHelper.isMoreVisible();
                        setCTGMoreGroupData((List<MobileAppDealItems>) data, afterMoreOddNumer);
                    }
                }

            } else if (data instanceof String) {
                // stop more button loading
                if (data.equals("StopMoreButton")) {
                    // Uses the holder captured in onCreateViewHolder.
                    itemMoreViewHolder.stopLoadingIconView();
                    itemMoreViewHolder.buttonClickable();
                }
            } else if (data == null) {
                setGroupBuyData(null);
            }
        }
    }

    private void setGroupBuyData(GroupBuyInfo groupBuyInfo) {
        // Rebuilds every count from a full response and redraws the whole list; a null response
        // resets to a single empty-state row.
        if (groupBuyInfo != null) {
            mPlusItemList = groupBuyInfo.getPlusItemList();
            mNormalItemList = groupBuyInfo.getItemList();

            isItemCountOddNumer = false;

            // mTopBannerList keeps its previous value when no banners arrive; only the count drops
            // to 0, so the row disappears.
            if (groupBuyInfo.getTopBannerList() != null && groupBuyInfo.getTopBannerList().size() > 0) {
                mTopBannerList = groupBuyInfo.getTopBannerList();
                topBannerCount = 1;
            } else {
                topBannerCount = 0;
            }

            if (!TextUtils.isEmpty(groupBuyInfo.getKeywordBanner()) && !TextUtils.isEmpty(groupBuyInfo.getKeywordBannerUrl())) {
                keywordBanner = groupBuyInfo.getKeywordBanner();
                keywordBannerUrl = groupBuyInfo.getKeywordBannerUrl();
            }

            if (mPlusItemList != null && mPlusItemList.size() > 0) {
                plusItemCount = mPlusItemList.size();

                // Pads to even: 3 plus items become 4 with a blank fourth, and plusWholeCount
                // becomes 6.
                if (plusItemCount != 0 && plusItemCount % 2 != 0) {
                    plusItemCount += 1;
                    mPlusItemList.add(new MobileAppDealItems());
                }

                plusWholeCount = plusItemCount + 2; // all plus item + top and bottom line height

            } else {
                plusItemCount = 0;
                plusWholeCount = 0;
            }

            if (mNormalItemList != null && mNormalItemList.size() > 0) {
                normalItemCount = mNormalItemList.size();

                isNoItem = false;

                // The flag marks the pad so a later more page removes it before padding again.
                if (normalItemCount != 0 && normalItemCount % 2 != 0) {
                    normalItemCount += 1;
                    mNormalItemList.add(new MobileAppDealItems());       //empty view를 위해서 아이템 add
                    isItemCountOddNumer = true;
                }

            } else {
                // With no normal items, one slot is kept for the no-item row in search layout or
                // when there are no plus items either; otherwise the plus block stands alone.
                if (isSearchType) {
                    normalItemCount = 1;
                    isNoItem = true;

                } else if (plusItemCount == 0) { //plus item 도 없을 경우
                    normalItemCount = 1;
                    isNoItem = true;

                } else {
                    normalItemCount = 0;
                    isNoItem = false;
                }
            }

            if (groupBuyInfo.getBottomBannerList() != null && groupBuyInfo.getBottomBannerList().size() > 0) {
                mBottomBannerList = groupBuyInfo.getBottomBannerList();
                bottomBannerCount = 1;
            } else {
                bottomBannerCount = 0;
            }

            wholeItemCount = plusWholeCount + normalItemCount;

            if (isSearchType) {
                isMoreVisible = mDataHelper.isSearchMoreVisibile();
            } else {
                isMoreVisible = mDataHelper.isMoreVisible();
            }

            // All counts are set before notifyDataSetChanged, so the redraw sees one consistent
            // layout.
            currentCtg = mDataHelper.getCurrentCTG();

            notifyDataSetChanged();

        } else {  // null떨어졌을때 no item처리
            // Null response: only the empty-state row remains in the item area (wholeItemCount 1).
            // Mode, lists and search values are left as they were.
            topBannerCount = 0;
            bottomBannerCount = 0;

            plusItemCount = 0;
            plusWholeCount = 0;
            normalItemCount = 1;
            wholeItemCount = plusItemCount + normalItemCount;

            isNoItem = true;

            notifyDataSetChanged();
        }
    }


    /**
     * Merges a more page in normal layout. The parameter shadows the field: the field says whether
     * the old list ended with padding, while the parameter (false from update) tracks padding of
     * the new list and is copied to the field at the end.
     */
    private void setCTGMoreGroupData(List<MobileAppDealItems> mobileAppDealItems, boolean isItemCountOddNumer) {
        //item
        mNormalItemList = mobileAppDealItems;

        // Drops the blank entry at normalItemCount - 1, the last slot of the old padded count,
        // before recounting.
        if (this.isItemCountOddNumer) {
            mNormalItemList.remove(normalItemCount - 1);
        }

        normalItemCount = mNormalItemList.size();

        if (normalItemCount != 0 && normalItemCount % 2 != 0) {
            normalItemCount += 1;
            mNormalItemList.add(new MobileAppDealItems());       //empty view를 위해서 아이템 add
            isItemCountOddNumer = true;
        }

        // Notification starts at the old end of the item area (the more-button row), or one row
        // earlier when the old last row was padding. It covers as many rows as the merged list
        // holds and uses the old wholeItemCount, so it must run before that is recomputed.
        // Example: tb=1, padded whole=10 gives start 13.
        if (!this.isItemCountOddNumer)
            notifyItemRangeChanged(topBannerCount + FIX_ITEM_COUNT + wholeItemCount, mobileAppDealItems.size());
        else
            notifyItemRangeChanged(topBannerCount + FIX_ITEM_COUNT + wholeItemCount - 1, mobileAppDealItems.size());

        wholeItemCount = plusWholeCount + normalItemCount;

        this.isItemCountOddNumer = isItemCountOddNumer;
    }


    /**
     * The same merge for search layout, where normal items follow the result row. Here the field
     * itself is cleared and set again, and the notified range starts at the row after the old
     * items.
     */
    private void setSearchMoreGroupData(List<MobileAppDealItems> mobileAppDealItems, int preNormalItemCount) {
        //item
        mNormalItemList = mobileAppDealItems;

        if (isItemCountOddNumer) {
            mNormalItemList.remove(normalItemCount - 1);
        }

        normalItemCount = mNormalItemList.size();
        isItemCountOddNumer = false;

        if (normalItemCount != 0 && normalItemCount % 2 != 0) {
            normalItemCount += 1;
            mNormalItemList.add(new MobileAppDealItems());       //empty view를 위해서 아이템 add
            isItemCountOddNumer = true;
        }

        // Start = tb + 3 + result row + old count; for example tb=0 with 8 old items gives 12, the
        // former more-button row.
        notifyItemRangeChanged(topBannerCount + FIX_ITEM_COUNT + searchResultCount + preNormalItemCount, mobileAppDealItems.size());

        wholeItemCount = plusWholeCount + normalItemCount;
    }

    /**
     * Forwards the goods number to the helper; no adapter state changes here.
     */
    public void selectedGroupBuyItem(String gdNo) {
        if (mDataHelper != null) {
            mDataHelper.selectedMainGroupBuyItem(gdNo);
        }
    }

    /**
     * Converts the helper's item index into an adapter row by adding every row before the normal
     * items in normal layout. Returns 0 when there is no helper or the index is negative. Example:
     * index 2, tb=1, plusWhole=6 gives 2+3+1+0+6=12.
     */
    public int getSelectedGdNoPosition() {
        if (mDataHelper != null && mDataHelper.getSelectedGdNoPosition() > -1) {
            return mDataHelper.getSelectedGdNoPosition() + FIX_ITEM_COUNT + topBannerCount + searchResultCount + plusWholeCount;

        } else {
            return 0;
        }
    }

    /**
     * Supplied by the subclass; the bottom category bar calls it before requesting a new category.
     */
    public abstract void moveScrollTop();

    /**
     * Stores the category selection and list, then redraws only the two category rows.
     * FIX_ITEM_COUNT - 1 + topBannerCount is the top bar, and stepping back past the footer and
     * bottom banner from the end gives the bottom bar.
     */
    public void setCTGContents(String ctg, String filePath, List<DataList.DataItem> dataList) {
        currentCtg = ctg;
        localFilePath = filePath;
        mCtgList = AppUtils.typeCheckCtgList(dataList, GROUP_BUY_TYPE);

        notifyItemChanged(FIX_ITEM_COUNT - 1 + topBannerCount);
        notifyItemChanged(getItemCount() - bottomBannerCount - 1 - 1);
    }

    public void bannerChange() {
        // Redraws position 1, the top banner row, only when the login gender changed and banners
        // exist. The stored gender is updated only then, so a change seen without banners is still
        // detected on a later call.
        if (!currentGender.equals(PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue())) {
            if (mTopBannerList != null && mTopBannerList.size() > 0) {
                currentGender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();

                notifyItemChanged(1);
            }
        }
    }

    public void resetKeywordText() {
        // Does nothing until the search row has been created at least once.
        if (searchViewHolder != null) {
            searchViewHolder.resetKeyword();
        }
    }
}
