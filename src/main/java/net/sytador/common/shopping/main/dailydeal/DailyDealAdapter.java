/*
 * Drives a RecyclerView that lays out one daily-deal screen as a fixed sequence of rows: header,
 * optional top banner, category tabs, an optional recommend block, the deal items (or a single
 * no-item row), a More button, a bottom category navigation, an optional bottom banner and a
 * footer. DailyDealDataHelper is both the data source and the Observable: row taps call back into
 * it (category change, load more, item selection), and it answers through update(), which
 * recomputes the row counts that getItemViewType, getItemCount and onBindViewHolder all derive
 * positions from. Those counts must stay consistent with each other, because every position is
 * computed by offset arithmetic rather than looked up. Subclasses supply moveScrollTop.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.shopping.main.TimeSale.BottomBannerViewHolder;
import net.sytador.common.shopping.main.TimeSale.HeaderViewHolder;
import net.sytador.common.shopping.main.TimeSale.ItemMoreViewHolder;
import net.sytador.common.shopping.main.TimeSale.TimeSaleFooterViewHolder;
import net.sytador.common.shopping.main.TimeSale.TopBannerViewHolder;
import net.sytador.common.utils.AppUtils;

/**
 * Abstract only because moveScrollTop is left to the hosting screen; it is invoked before a
 * category change made from the bottom navigation row.
 */
public abstract class DailyDealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer {

    /**
     * Passed to the banner holders and AppUtils.typeCheckCtgList to mark content as belonging to
     * the daily-deal section.
     */
    public static final String DAILY_DEAL_TYPE = "D";

    private Context mContext;
    private DailyDealDataHelper mDataHelper;

    /**
     * Includes the recommend header row, so it is the recommend list size plus one, or 0 when
     * there are no recommendations.
     */
    private int recommendCount = 0;
    /**
     * Number of deal rows; set to 1 when the deal list is empty so that one slot is left for the
     * no-item row.
     */
    private int dealViewCount = 0;
    /**
     * Set to 0 or 1 by update(): all top banners share a single row.
     */
    private int topBannerCount = 0;
    private int bottomBannerCount = 0;
    /**
     * When 1, the rows in the deal range are shown as NO_ITEM_DAILY_DEAL instead of deal items.
     */
    private int noItemListCount = 0;
    /**
     * First position after the deals, always 2 + topBannerCount + dealViewCount + recommendCount;
     * the More row sits here, the bottom navigation one row later.
     */
    private int moreViewPosition = 0;
    /**
     * Copied from the data helper on a full refresh with deals and handed to each deal row so it
     * can decide its divider line; it keeps its previous value when the deal list is empty.
     */
    private int lastPrimerItemPosition = 0;
    private boolean isMoreVisible = true;

    private String currentCtg;
    private List<DataList.DataItem> mCtgList;
    private String localFilePath;

    private List<MobileAppDealItems> mDailyDealList;
    private List<DailyDealInfo.Banner> mTopBannerList;
    private List<DailyDealInfo.Banner> mBottomBannerList;
    private List<MobileAppDealItems> mRecommendList;

    public DailyDealAdapter(Context context, DailyDealDataHelper dataHelper) {
        mContext = context;
        mDataHelper = dataHelper;
        // Default category until the data helper or setCTGContents supplies one.
        currentCtg = "0";
    }

    public abstract void moveScrollTop();

    // View types: 0 header, 1 top banner, 2 top category, 3 recommend header, 4 recommend item,
    // 5 deal item, 6 more button, 7 bottom category, 8 bottom banner, 9 footer, 10 no item
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if viewType matches none of the branches below.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == ViewType.HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_header, parent, false);
            view.setTag(viewType);
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == ViewType.TOP_BANNER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.time_sale_recycler_banner, parent, false);
            view.setTag(viewType);
            viewHolder = new TopBannerViewHolder(view, DAILY_DEAL_TYPE);
        } else if (viewType == ViewType.CTG_GROUP) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_best_seller_header, parent, false);
            view.setTag(viewType);
            // The top category tabs reload items for the chosen category without scrolling.
            viewHolder = new CTGViewHolder(view) {
                @Override
                public void changeCTG(String ctg) {
                    if (mDataHelper != null) {
                        mDataHelper.requestItemAPI(ctg);
                    }
                }
            };
        } else if (viewType == ViewType.RECOMMEND_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_daily_deal_recomm_header, parent, false);
            view.setTag(viewType);
            viewHolder = new RecommendHeaderViewHolder(view);
        } else if (viewType == ViewType.DAILY_DEAL || viewType == ViewType.RECOMMEND_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.time_sale_recycler_item, parent, false);
            view.setTag(viewType);
            viewHolder = new ItemViewHolder(view);
        } else if (viewType == ViewType.MORE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.time_sale_recycler_more, parent, false);
            view.setTag(viewType);
            // Tapping More asks the helper for the next page, which arrives back in update() as a
            // List.
            viewHolder = new ItemMoreViewHolder(view) {
                @Override
                public void moreItem() {
                    if (mDataHelper != null) {
                        mDataHelper.requestItemMoreAPI();
                    }
                }
            };
        } else if (viewType == ViewType.CTG_NAVIGATION) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_daily_deal_ctg_navi, parent, false);
            view.setTag(viewType);
            // Unlike the top tabs, a change from the bottom navigation first scrolls the list back
            // to the top.
            viewHolder = new CTGBottomHolder(view) {
                @Override
                public void changeCTG(String ctg) {
                    moveScrollTop();
                    if (mDataHelper != null) {
                        mDataHelper.requestItemAPI(ctg);
                    }
                }
            };
        } else if (viewType == ViewType.BOTTOM_BANNER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_time_sale_banner, parent, false);
            view.setTag(viewType);
            viewHolder = new BottomBannerViewHolder(view, DailyDealAdapter.DAILY_DEAL_TYPE);
        } else if (viewType == ViewType.BOTTOM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.time_sale_recycler_footer, parent, false);
            view.setTag(viewType);
            viewHolder = new TimeSaleFooterViewHolder(view);
        } else if (viewType == ViewType.NO_ITEM_DAILY_DEAL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_daily_deal_no_item, parent, false);
            view.setTag(viewType);
            viewHolder = new NoItemViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Header, recommend header, footer and no-item rows get no data here; only the types below are
     * bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ViewType.TOP_BANNER) {
            TopBannerViewHolder bannerViewHolder = (TopBannerViewHolder) holder;
            bannerViewHolder.setCurrentCTG(currentCtg);
            bannerViewHolder.bindData(mTopBannerList);
        } else if (holder.getItemViewType() == ViewType.CTG_GROUP) {
            CTGViewHolder ctgViewHolder = (CTGViewHolder) holder;
            ctgViewHolder.setUnderLineGone();
            ctgViewHolder.bindData(mCtgList, currentCtg, localFilePath);
        } else if (holder.getItemViewType() == ViewType.RECOMMEND_ITEM) {
            ItemViewHolder recommItemViewHolder = (ItemViewHolder) holder;
            // Recommend items start one row after the recommend header, so the header, category
            // row and top banner are subtracted; with a top banner, position 4 gives 4 - 1 - 2 - 1
            // = 0, the first recommendation.
            int deviation = position - topBannerCount - 2 - 1;
            // recommendCount - 1 is the number of actual recommend items, excluding the header.
            if (recommendCount - 1 > 0) {
                if (deviation < (recommendCount - 1)) {
                    recommItemViewHolder.setCurrentCTG(currentCtg);
                    recommItemViewHolder.bindData(mRecommendList.get(deviation));
                    recommItemViewHolder.setRecommendLine(deviation, recommendCount - 1);
                }
            }
        } else if (holder.getItemViewType() == ViewType.DAILY_DEAL) {
            ItemViewHolder dealItemViewHolder = (ItemViewHolder) holder;
            // Deals start right after the recommend block; with a top banner and recommendCount 4,
            // position 7 gives 7 - 1 - 2 - 4 = 0.
            int deviation = position - topBannerCount - 2 - recommendCount;
            if (dealViewCount > 0) {
                if (deviation < dealViewCount) {
                    dealItemViewHolder.setCurrentCTG(currentCtg);
                    dealItemViewHolder.bindData(mDailyDealList.get(deviation));
                    dealItemViewHolder.setLine(mDailyDealList.get(deviation).getPremierYn(), deviation, lastPrimerItemPosition, recommendCount);
                }
            }
        } else if (holder.getItemViewType() == ViewType.MORE) {
            ItemMoreViewHolder itemMoreViewHolder = (ItemMoreViewHolder) holder;
            // Rebinding this row both applies the helper's more-visibility and ends its loading
            // state, which is why update() notifies it after a page load or an error.
            itemMoreViewHolder.moreBtnVisible(isMoreVisible);
            itemMoreViewHolder.finishLoading();
        } else if (holder.getItemViewType() == ViewType.CTG_NAVIGATION) {
            CTGBottomHolder ctgBottomViewHolder = (CTGBottomHolder) holder;
            ctgBottomViewHolder.bindData(mCtgList, currentCtg, "#ff5085");
        } else if (holder.getItemViewType() == ViewType.BOTTOM_BANNER) {
            BottomBannerViewHolder bottomBannerViewHolder = (BottomBannerViewHolder) holder;
            bottomBannerViewHolder.setCurrentCTG(currentCtg);
            bottomBannerViewHolder.bindData(mBottomBannerList);
        }
    }

    /**
     * The five 1s are the header, category tabs, More, bottom navigation and footer rows, which
     * are always present; for example top banner 1, bottom banner 1, 10 deals and recommendCount 4
     * give 21 rows.
     */
    @Override
    public int getItemCount() {
        return 1 + 1 + 1 + 1 + 1 + topBannerCount + bottomBannerCount + dealViewCount + recommendCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in row order, each bound being the end of the previous block; with the
        // example counts: 0 header, 1 top banner, 2 category, 3 recommend header, 4-6 recommend
        // items, 7-16 deals, 17 More, 18 navigation, 19 bottom banner, 20 footer.
        if (position == 0) {
            return ViewType.HEADER;
        } else if (position == 1 && topBannerCount > 0) {
            return ViewType.TOP_BANNER;
        } else if (position < 1 + topBannerCount + 1) {
            return ViewType.CTG_GROUP;
        } else if (position < topBannerCount + 2 + recommendCount) {
            if (position < topBannerCount + 2 + 1) {
                return ViewType.RECOMMEND_HEADER;
            } else {
                return ViewType.RECOMMEND_ITEM;
            }
        } else if (position < moreViewPosition) {
            if (noItemListCount > 0) {
                return ViewType.NO_ITEM_DAILY_DEAL;
            } else {
                return ViewType.DAILY_DEAL;
            }
        } else if (position < moreViewPosition + 1) {
            return ViewType.MORE;
        } else if (position < moreViewPosition + 2) {
            return ViewType.CTG_NAVIGATION;
        } else if (position < moreViewPosition + 2 + bottomBannerCount) {
            return ViewType.BOTTOM_BANNER;
        } else if (position < moreViewPosition + 2 + bottomBannerCount + 1) {
            return ViewType.BOTTOM;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof DailyDealDataHelper) {

            // A DailyDealInfo is a full reload: every list and count is replaced and the whole
            // adapter is redrawn.
            if (data instanceof DailyDealInfo) {
                DailyDealInfo dailyDealInfo = (DailyDealInfo) data;
                mDailyDealList = dailyDealInfo.getDealItemsList();
                mTopBannerList = dailyDealInfo.getTopBannerList();
                mBottomBannerList = dailyDealInfo.getBottomBannerList();
                mRecommendList = dailyDealInfo.getFiltItemList();

                if (mTopBannerList != null && mTopBannerList.size() > 0) {
                    topBannerCount = 1;
                } else {
                    topBannerCount = 0;
                }

                if (mDailyDealList != null && mDailyDealList.size() > 0) {
                    dealViewCount = mDailyDealList.size();
                    noItemListCount = 0;
                    lastPrimerItemPosition = mDataHelper.getLastPrimerItemPosition();
                } else {
                    dealViewCount = 1;
                    noItemListCount = 1;
                }

                if (mBottomBannerList != null && mBottomBannerList.size() > 0) {
                    bottomBannerCount = 1;
                } else {
                    bottomBannerCount = 0;
                }

                if (mRecommendList != null && mRecommendList.size() > 0) {
                    recommendCount = mRecommendList.size() + 1;
                } else {
                    recommendCount = 0;
                }

                isMoreVisible = mDataHelper.isMoreVisible();
                // Must be recomputed after all counts above, since getItemViewType places every
                // row after the deals relative to it.
                moreViewPosition = 1 + 1 + topBannerCount + dealViewCount + recommendCount;
                currentCtg = mDataHelper.getCurrentCTG();

                notifyDataSetChanged();
            } else if (data instanceof List) {

                if (((List) data).get(0) instanceof MobileAppDealItems) {
                    isMoreVisible = mDataHelper.isMoreVisible();
                    mDailyDealList = (List<MobileAppDealItems>) data;

                    int beforeDealViewCount = dealViewCount;
                    dealViewCount = mDailyDealList.size();
                    moreViewPosition = 1 + 1 + topBannerCount + dealViewCount + recommendCount;

                    // The insertion starts at the old More position, where the old deal block
                    // ended; going from 10 to 20 deals inserts 10 rows there.
                    notifyItemRangeInserted(1 + 1 + topBannerCount + recommendCount + beforeDealViewCount, dealViewCount - beforeDealViewCount);
                    // Rebinds the More row at its new position so its visibility and loading state
                    // reflect this page.
                    notifyItemChanged(moreViewPosition);
                }
            } else if (data instanceof VolleyError) {
                // On a failed request the counts are unchanged; only the More row is rebound so
                // its loading state ends.
                notifyItemChanged(moreViewPosition);
            }
        }
    }

    /**
     * Forwards a chosen goods number to the helper, which is expected to record its index for
     * getSelectedGdNoPosition.
     */
    public void selectedDailyDealItem(String gdNo) {
        if (mDataHelper != null) {
            mDataHelper.selectedMainDailyDealItem(gdNo);
        }
    }

    /**
     * Converts the helper's deal index into an adapter position by adding the rows before the
     * deals; index 3 with a top banner and recommendCount 4 gives 2 + 3 + 1 + 4 = 10. Returns 0
     * when there is no helper or no selection (index -1).
     */
    public int getSelectedGdNoPosition() {
        int position = 0;
        if (mDataHelper != null) {
            if (mDataHelper.getSelectedGdNoPosition() > -1) {
                position = 1 + 1 + mDataHelper.getSelectedGdNoPosition() + topBannerCount + recommendCount;
            }
        }
        return position;
    }

    public void setCTGContents(String ctg, String localImagePath, List<DataList.DataItem> ctgList) {
        currentCtg = ctg;
        localFilePath = localImagePath;
        mCtgList = AppUtils.typeCheckCtgList(ctgList, DAILY_DEAL_TYPE);
        // Position 1 + topBannerCount is the top category row.
        notifyItemChanged(1 + topBannerCount);
        // Counting back from the end past the footer and bottom banner lands on the bottom
        // navigation row; with 21 rows and one bottom banner that is 21 - 1 - 2 = 18.
        notifyItemChanged(getItemCount() - bottomBannerCount - 2);
    }

}
