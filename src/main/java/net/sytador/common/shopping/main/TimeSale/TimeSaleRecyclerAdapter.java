/*
 * Drives a RecyclerView for a time-sale screen and lays the rows out in a fixed order. That order
 * is five leading rows, the ongoing sale items, a "more" row, a first upcoming title with its
 * items, a second upcoming title with its items, a category navigation row, a bottom banner and a
 * footer. TimeSaleDataHelper pushes data through the Observer callback, and setData or the
 * list-append path rebuilds the section counts. getItemCount, getItemViewType and onBindViewHolder
 * all derive positions from those same counts, so they must stay consistent with one another.
 * Category changes, "more" clicks and timer control flow back out to the helper or to the
 * subclass.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.TimeSaleInfo;
import net.sytador.common.shopping.main.dailydeal.CTGBottomHolder;
import net.sytador.common.shopping.main.dailydeal.CTGViewHolder;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainTimeSaleTimerView;

/**
 * Concrete subclasses must supply moveScrollTop, which the bottom category navigation calls before
 * it requests items for a new category.
 */
public abstract class TimeSaleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer {

    /**
     * Type code passed to the banner holders and used to filter the category list in
     * setCTGContents.
     */
    public static final String TIME_SALE_TYPE = "T";

    public static final int BOTTOM = 1;

    /**
     * Each of these single-row constants counts one row in its section. They are summed in
     * position arithmetic across the adapter.
     */
    public static final int MORE_BTN = 1;

    /**
     * The first five positions are fixed rows whose view type equals their position. Sale items
     * start at position 5.
     */
    public static final int FIX_ITEM_COUNT = 5;

    public static final int UPCOMING1_TITLE = 1;

    public static final int UPCOMING2_TITLE = 1;

    public static final int BOTTOM_CTG = 1;

    public static final int BOTTOM_BANNER = 1;

    private Context mContext;

    /**
     * Source of item counts, plus-item ranges, "more" visibility and the current category, and the
     * target of item and "more" API requests.
     */
    private TimeSaleDataHelper mDataHelper;

    private List<DataList.DataItem>               mCtgList;

    private MainTimeSaleTimerView.requestTimeSaleApiListener mTimeSaleListener;

    /**
     * Holds at most one banner built in setData. It is set to null when either the image or the
     * link URL is empty.
     */
    private List<DailyDealInfo.Banner> topBannerData = new ArrayList<>();
    private List<DailyDealInfo.Banner> bottomBannerDataList;

    private TimeSaleInfo.ResultTimeSale     timeSaleWholeData;
    private List<MobileAppDealItems>        timeSaleItemList;
    /**
     * Number of rows in the sale-item section. It is 1 when there are no items, so that one
     * NO_ITEM row can show.
     */
    private int                             itemCount = 0;
    /**
     * Item indexes (position minus FIX_ITEM_COUNT) bounding the highlighted "plus" items. They
     * stay -1 until the helper supplies them.
     */
    private int                             plusItemStart = -1;
    private int                             plusItemEnd   = -1;
    /**
     * Row counts of the two upcoming sections. Each is forced to at least 1 so an empty section
     * still shows a no-item row.
     */
    private int                             upComing1Count = 0;
    private int                             upComing2Count = 0;

    private String                          currentCtg;
    private String                          localFilePath;

    private boolean                         moreVisible = false;
    private boolean                         isNoItem = false;

    /**
     * References kept from onCreateViewHolder so that timer control and "more" loading state can
     * be driven outside binding. Only the most recently created holder of each kind is kept.
     */
    private TimerViewHolder                 timerViewHolder;
    private ItemMoreViewHolder              itemMoreViewHolder;

    /**
     * When true, the next bind of the timer row skips startTimer once and then clears itself.
     */
    private boolean                         remainTimeZero = false;

    public TimeSaleRecyclerAdapter(Context context, TimeSaleDataHelper dataHelper) {
        this.mContext = context;
        this.mDataHelper = dataHelper;

        // Default category until setData or setCTGContents supplies one from the helper.
        currentCtg = "0";
    }

    /**
     * Maps each view type to a holder and layout. Any type not listed falls through to an empty
     * plain View.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TimeSaleViewType.HEADER) {
            viewHolder = new HeaderViewHolder(getInflatedView(R.layout.recycler_view_header));
        } else if (viewType == TimeSaleViewType.TOP_BANNER) {
            viewHolder = new TopBannerViewHolder(getInflatedView(R.layout.time_sale_recycler_banner), TIME_SALE_TYPE);
        } else if(viewType == TimeSaleViewType.TIME_SALE_ZONE) {
            viewHolder = new SaleTimeHolder(getInflatedView(R.layout.time_sale_recycler_sale_time));
        } else if (viewType == TimeSaleViewType.ON_TIME_SALE) {
            timerViewHolder = new TimerViewHolder(getInflatedView(R.layout.time_sale_recycler_timer));
            timerViewHolder.setTimeSaleListener(mTimeSaleListener);
            viewHolder = timerViewHolder;
        } else if (viewType == TimeSaleViewType.CTG_GROUP) {
            // An anonymous holder routes a category tap straight to an item request for the new
            // category.
            viewHolder = new CTGViewHolder(getInflatedView(R.layout.view_best_seller_header)) {
                @Override
                public void changeCTG(String newCTG) {
                    if (mDataHelper != null) {
                        mDataHelper.requestItemAPI(newCTG);
                    }
                }
            };
        } else if (viewType == TimeSaleViewType.TIME_SALE_ITEM) {
            viewHolder = new TimeSaleItemViewHolder(getInflatedView(R.layout.time_sale_recycler_item));
        } else if (viewType == TimeSaleViewType.MORE) {
            // Tapping "more" asks the helper for the next page. The result returns through update
            // as a List.
            itemMoreViewHolder = new ItemMoreViewHolder(getInflatedView(R.layout.time_sale_recycler_more)) {
                @Override
                public void moreItem() {
                    mDataHelper.requestItemMoreAPI();
                }
            };
            viewHolder = itemMoreViewHolder;
        } else if (viewType == TimeSaleViewType.UPCOMING_TITLE_ONE) {
            viewHolder = new UpComingTitleHolder(getInflatedView(R.layout.time_sale_recycler_upcoming));
        } else if (viewType == TimeSaleViewType.UPCOMING_ITEM_ONE) {
            viewHolder = new UpComingItemHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_item));
        } else if (viewType == TimeSaleViewType.UPCOMING_TITLE_TWO) {
            viewHolder = new UpComingTitleHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_two));
        } else if (viewType == TimeSaleViewType.UPCOMING_ITEM_TWO) {
            viewHolder = new UpComingItemHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_item));
        } else if(viewType == TimeSaleViewType.CTG_NAVIGATION) {
            // The bottom navigation scrolls to the top before requesting items, so the user sees
            // the newly loaded category from its start.
            viewHolder = new CTGBottomHolder(getInflatedView(R.layout.view_daily_deal_ctg_navi)) {
                @Override
                public void changeCTG(String newCTG) {
                    moveScrollTop();
                    if (mDataHelper != null) {
                        mDataHelper.requestItemAPI(newCTG);
                    }
                }
            };
        } else if(viewType == TimeSaleViewType.BOTTOM_BANNER) {
            viewHolder = new BottomBannerViewHolder(getInflatedView(R.layout.recycler_view_time_sale_banner), TIME_SALE_TYPE);

        } else if (viewType == TimeSaleViewType.BOTTOM) {
            viewHolder = new TimeSaleFooterViewHolder(getInflatedView(R.layout.time_sale_recycler_footer));
        }  else if (viewType == TimeSaleViewType.NO_ITEM) {
            viewHolder = new TimeSaleNoItemViewHolder(getInflatedView(R.layout.recycler_time_sale_no_item_view));
        } else {
            viewHolder = new EmptyViewHolder(new View(mContext));
        }

        return viewHolder;
    }

    /**
     * Binds by view type. Every item index is recovered by subtracting the rows that precede its
     * section.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == TimeSaleViewType.TOP_BANNER) {
            TopBannerViewHolder holder = (TopBannerViewHolder) viewHolder;
            holder.setCurrentCTG(currentCtg);
            holder.bindData(topBannerData);
        } else if(viewHolder.getItemViewType() == TimeSaleViewType.TIME_SALE_ZONE) {
            SaleTimeHolder holder = (SaleTimeHolder) viewHolder;
            if(timeSaleWholeData != null) {
                holder.bindData(timeSaleWholeData.getOnGoingTime());
            }
        } else if (viewHolder.getItemViewType() == TimeSaleViewType.ON_TIME_SALE) {
            TimerViewHolder holder = (TimerViewHolder) viewHolder;
            if (timeSaleItemList != null && timeSaleItemList.size() > 0) {
                holder.bindData(timeSaleItemList.get(0));
                // A pause flag suppresses exactly one timer start. The bind after that starts the
                // timer normally.
                if(!remainTimeZero) {
                    holder.startTimer();
                } else {
                    remainTimeZero = false;
                }
            }
        } else if (viewHolder.getItemViewType() == TimeSaleViewType.CTG_GROUP) {
            CTGViewHolder holder = (CTGViewHolder) viewHolder;
            holder.setUnderLineGone();
            holder.bindData(mCtgList, currentCtg, localFilePath);
        } else if(viewHolder.getItemViewType() == TimeSaleViewType.TIME_SALE_ITEM) {
            TimeSaleItemViewHolder holder = (TimeSaleItemViewHolder) viewHolder;
            if (timeSaleItemList != null && timeSaleItemList.size() > 0) {
                // Example: position 7 binds item index 2.
                holder.bindData(timeSaleItemList.get(position - FIX_ITEM_COUNT));
                // Items in the plus range are styled by their place in it. The start gets a top
                // line plus the plus color, inner items get the plus color, and the end gets the
                // closing color. Items outside the range get normal lines.
                if (plusItemStart == position - FIX_ITEM_COUNT) {
                    holder.visibleFirstLineUp();
                    holder.plusItemlineDownSetColor();
                } else if (plusItemStart < position - FIX_ITEM_COUNT && plusItemEnd > position - FIX_ITEM_COUNT) {
                    holder.plusItemlineDownSetColor();
                } else if (plusItemEnd == position - FIX_ITEM_COUNT) {
                    holder.lastPlusItemLindColor();
                } else {
                    holder.normalItemLineDownSetColor();
                }
                holder.setCurrentCTG(currentCtg);
            }
        } else if (viewHolder.getItemViewType() == TimeSaleViewType.MORE) {
            ItemMoreViewHolder holder = (ItemMoreViewHolder) viewHolder;
            holder.moreBtnVisible(moreVisible);
        } else if (viewHolder.getItemViewType() == TimeSaleViewType.UPCOMING_TITLE_ONE) {
            UpComingTitleHolder holder = (UpComingTitleHolder) viewHolder;
            if(timeSaleWholeData != null) {
                holder.bindData(timeSaleWholeData.getUpComing1Time());
            }
        } else if (viewHolder.getItemViewType() == TimeSaleViewType.UPCOMING_ITEM_ONE) {
            UpComingItemHolder holder = (UpComingItemHolder) viewHolder;
            if (timeSaleWholeData.getUpComing1() != null && timeSaleWholeData.getUpComing1().size() > 0) {
                // Rows before the first upcoming items are the items, the more row and the first
                // title. With itemCount 3, that offset is 3+5+1+1 = 10, so position 10 binds index
                // 0.
                holder.bindData(timeSaleWholeData.getUpComing1().get(position - (itemCount + FIX_ITEM_COUNT + MORE_BTN + UPCOMING1_TITLE)));
                // Only the last upcoming item shows its underline.
                if (position - (itemCount + FIX_ITEM_COUNT + MORE_BTN + UPCOMING1_TITLE) == timeSaleWholeData.getUpComing1().size() - 1) {
                    holder.underLineVisible();
                } else {
                    holder.underLineGone();
                }
                holder.setCurrentCTG(currentCtg);
            } else {
                holder.setNoItemView();
            }
        } else if (viewHolder.getItemViewType() == TimeSaleViewType.UPCOMING_TITLE_TWO) {
            UpComingTitleHolder holder = (UpComingTitleHolder) viewHolder;
            if(timeSaleWholeData != null) {
                holder.bindData(timeSaleWholeData.getUpComing2Time());
            }
        } else if (viewHolder.getItemViewType() == TimeSaleViewType.UPCOMING_ITEM_TWO) {
            UpComingItemHolder holder = (UpComingItemHolder) viewHolder;
            if (timeSaleWholeData.getUpComing2() != null && timeSaleWholeData.getUpComing2().size() > 0) {
                // With itemCount 3 and upComing1Count 2, the offset is 3+5+1+1+2+1 = 13, so
                // position 13 binds index 0 of the second list.
                holder.bindData(timeSaleWholeData.getUpComing2().get(position - (itemCount + FIX_ITEM_COUNT + MORE_BTN + UPCOMING1_TITLE + upComing1Count + UPCOMING2_TITLE)));
                if (position - (itemCount + FIX_ITEM_COUNT + MORE_BTN + UPCOMING1_TITLE + upComing1Count + UPCOMING2_TITLE) == timeSaleWholeData.getUpComing2().size() - 1) {
                    holder.underLineVisible();
                } else {
                    holder.underLineGone();
                }
            } else {
                holder.setNoItemView();
            }
        } else if (viewHolder.getItemViewType() == TimeSaleViewType.CTG_NAVIGATION) {
            CTGBottomHolder holder = (CTGBottomHolder) viewHolder;
            holder.bindData(mCtgList, currentCtg, "#52b0ff");
        } else if(viewHolder.getItemViewType() == TimeSaleViewType.BOTTOM_BANNER) {
            BottomBannerViewHolder holder = (BottomBannerViewHolder) viewHolder;
            holder.bindData(bottomBannerDataList);
            holder.setCurrentCTG(currentCtg);
        }
    }

    /**
     * Without sale data, only the fixed rows and the item section exist. After construction that
     * gives 5. After setData(null) it gives 6, and position 5 becomes the NO_ITEM row.
     */
    @Override
    public int getItemCount() {
        if(timeSaleWholeData != null) {
            // Example: itemCount 3, upComing1Count 2, upComing2Count 1 gives 5+3+1+1+2+1+1+1+1+1 =
            // 17 rows.
            return FIX_ITEM_COUNT + itemCount + MORE_BTN + UPCOMING1_TITLE + upComing1Count + UPCOMING2_TITLE + upComing2Count +BOTTOM_CTG +BOTTOM_BANNER + BOTTOM;
        } else {
            return FIX_ITEM_COUNT + itemCount;
        }
    }

    /**
     * Walks the sections in order against running totals. With the counts above, 8 is MORE, 9 is
     * the first title, 10 and 11 are first upcoming items, 12 is the second title, 13 is a second
     * upcoming item, 14 is navigation, 15 is the bottom banner and 16 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position < FIX_ITEM_COUNT) {
            viewType = position;
        } else {
            if (position < FIX_ITEM_COUNT + itemCount) {
                // When there are no items, itemCount is 1, so this branch yields the single
                // NO_ITEM row.
                if (!isNoItem) {
                    viewType = TimeSaleViewType.TIME_SALE_ITEM;
                } else {
                    viewType = TimeSaleViewType.NO_ITEM;
                }
            } else if ( position < (FIX_ITEM_COUNT + itemCount + 1)) {
                viewType = TimeSaleViewType.MORE;
            } else if( position < (FIX_ITEM_COUNT + itemCount + 1 + UPCOMING1_TITLE)) {
                viewType = TimeSaleViewType.UPCOMING_TITLE_ONE;
            }  else if (position < (FIX_ITEM_COUNT + itemCount + 1 + UPCOMING1_TITLE + upComing1Count)) {
                viewType = TimeSaleViewType.UPCOMING_ITEM_ONE;
            }  else if ( position < (FIX_ITEM_COUNT + itemCount + MORE_BTN + UPCOMING1_TITLE + upComing1Count + UPCOMING2_TITLE)) {
                viewType = TimeSaleViewType.UPCOMING_TITLE_TWO;
            } else if (position < (FIX_ITEM_COUNT + itemCount + MORE_BTN + UPCOMING1_TITLE + upComing1Count + UPCOMING2_TITLE + upComing2Count) ) {
                viewType = TimeSaleViewType.UPCOMING_ITEM_TWO;
            } else if (position < FIX_ITEM_COUNT + itemCount + MORE_BTN + UPCOMING1_TITLE + upComing1Count + UPCOMING2_TITLE + upComing2Count + BOTTOM_CTG) {
                viewType = TimeSaleViewType.CTG_NAVIGATION;
            } else if(position < FIX_ITEM_COUNT + itemCount + MORE_BTN + UPCOMING1_TITLE + upComing1Count + UPCOMING2_TITLE + upComing2Count + BOTTOM_CTG + BOTTOM_BANNER) {
                viewType = TimeSaleViewType.BOTTOM_BANNER;
            } else {
                viewType = TimeSaleViewType.BOTTOM;
            }
        }

        return viewType;
    }

    private View getInflatedView(int layoutId) {
        // Inflates with no parent, so each holder receives a detached root view.
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);

        return view;
    }

    /**
     * Recomputes every section count from a new full result and pulls "more" visibility and the
     * category from the helper. It then redraws everything, because the row layout may shift
     * entirely.
     */
    public void setData(TimeSaleInfo.ResultTimeSale data) {
        this.timeSaleWholeData = data;

        if(timeSaleWholeData != null) {
            timeSaleItemList = timeSaleWholeData.getOnGoing();

            String topBannerImageUrl = timeSaleWholeData.getBannerImage();
            String topBannerLinkUrl = timeSaleWholeData.getBannerImageLinkUrl();
            bottomBannerDataList = timeSaleWholeData.getBottomBannerList();
            // A top banner is built only when both the image and the link URL are present.
            if (!TextUtils.isEmpty(topBannerImageUrl) && !TextUtils.isEmpty(topBannerLinkUrl) ) {
                DailyDealInfo.Banner banner = new DailyDealInfo.Banner();
                banner.setBannerImage(topBannerImageUrl);
                banner.setBannerImageLinkUrl(topBannerLinkUrl);

                if (topBannerData == null) {
                    topBannerData = new ArrayList<>();
                }
                topBannerData.clear();
                topBannerData.add(banner);
            } else {
                topBannerData = null;
            }

            if (timeSaleItemList != null && timeSaleItemList.size() > 0) {
                isNoItem = false;
                // setPlusItemIndex must run before the start and end getters so they return values
                // for the current list.
                itemCount = mDataHelper.getItemCount();
                mDataHelper.setPlusItemIndex();
                plusItemStart = mDataHelper.getPlusItemStart();
                plusItemEnd = mDataHelper.getPlusItemEnd();
            } else {
                isNoItem = true;
                // Reserves one row for the no-item view instead of leaving the section empty.
                itemCount = 1;
            }
            if (timeSaleWholeData.getUpComing1() != null && timeSaleWholeData.getUpComing1().size() > 0) {
                upComing1Count = timeSaleWholeData.getUpComing1().size();
            } else {
                upComing1Count = 1;
            }
            if (timeSaleWholeData.getUpComing2() != null && timeSaleWholeData.getUpComing2().size() > 0) {
                upComing2Count = timeSaleWholeData.getUpComing2().size();
            } else {
                upComing2Count = 1;
            }
        } else {
            isNoItem = true;
            itemCount = 1;
        }

        moreVisible = mDataHelper.isMoreVisible();
        currentCtg = mDataHelper.getCurrentCTG();
        notifyDataSetChanged();
    }

    /**
     * Stores the category state and refreshes only the two category rows, without rebinding the
     * rest.
     */
    public void setCTGContents(String currentCTG, String localFilePath, List ctgList) {
        this.currentCtg = currentCTG;
        this.localFilePath = localFilePath;
        mCtgList = AppUtils.typeCheckCtgList(ctgList, TIME_SALE_TYPE);

        // Position 4 is the last fixed row, which holds the category group.
        final int CTG_START_POSITION = 4;

        // This sum equals the index of the bottom navigation row. With the example counts it is
        // 3+5+1+1+2+1+1 = 14.
        final int CTG_BOTTOM_POSITION = itemCount + FIX_ITEM_COUNT + MORE_BTN + UPCOMING1_TITLE + upComing1Count + UPCOMING2_TITLE + upComing2Count;

        notifyItemChanged(CTG_START_POSITION);
        notifyItemChanged(CTG_BOTTOM_POSITION);
    }

    public void selectedTimeSaleItem(String gdNo) {
        if (mDataHelper != null) {
            mDataHelper.selectedTimeSaleItem(gdNo);
        }
    }

    /**
     * Returns 0 when there is no helper.
     */
    public int getSelectedGdNoPosition() {
        int position = 0;
        if (mDataHelper != null) {
            position = mDataHelper.getSelectedGdNoPosition();
        }
        return position;
    }

    /**
     * Acts on the last-created timer holder. It does nothing before that row has been created.
     */
    public void stopTimer() {
        if (timerViewHolder != null) {
            timerViewHolder.stopTimer();
        }
    }

    public void startTimer() {
        if (timerViewHolder != null) {
            timerViewHolder.startTimer();
        }
    }

    public abstract void moveScrollTop();

    public void setTimeSaleRequestListener(MainTimeSaleTimerView.requestTimeSaleApiListener timeSaleListener) {
        this.mTimeSaleListener = timeSaleListener;
    }

    /**
     * Dispatches helper notifications by payload type: a full result, an appended item list, a
     * control string, or null for no data.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof TimeSaleDataHelper) {
            if (data instanceof TimeSaleInfo.ResultTimeSale) {
                setData((TimeSaleInfo.ResultTimeSale) data);
            } else if (data instanceof List) {
                // The payload's first element decides whether it is a sale-item list.
                if (((List) data).get(0) instanceof MobileAppDealItems) {
                    moreVisible = mDataHelper.isMoreVisible();
                    itemCount = mDataHelper.getItemCount();
                    timeSaleItemList = (List<MobileAppDealItems>) data;
                    int moreBeforeItemCount = mDataHelper.getMoreBeforeItemCount();
                    // The list holds all items loaded so far. Only the tail after the pre-"more"
                    // count is announced as inserted. Example: 10 before and 20 now inserts 10
                    // rows starting at position 15.
                    notifyItemRangeInserted(FIX_ITEM_COUNT + moreBeforeItemCount, ((List) data).size() - moreBeforeItemCount);
                    // Refreshes the "more" row, which now sits after the enlarged item section, so
                    // its visibility updates.
                    notifyItemChanged(FIX_ITEM_COUNT + itemCount);
                }
            } else if (data instanceof String) {
                // Resets the "more" button's loading state so it can be tapped again.
                if (data.equals("StopMoreButton")) {
                    itemMoreViewHolder.stopLoadingIconView();
                    itemMoreViewHolder.buttonClickable();
                } else if(data.equals("EndOfItem")) {
                    moreVisible = false;
                    notifyDataSetChanged();
                }

            } else if (data == null) {
                setData(null);
            }
        }
    }

    /**
     * Set before a rebind so the timer row binds its data without restarting the countdown.
     */
    public void setRemainTimeFlag(boolean isPause) {
        this.remainTimeZero = isPause;
    }
}
