/*
 * Shows the results of an image search in a grid. The rows are a title row with the query image
 * and keyword, a tab row with the total count, a sub-category row, one cell per found item and a
 * closing "more" row. Data arrives through the Observer callback from ImageSearchDataHelper:
 * update stores the response, replaces the item list on page 1 or appends to it on later pages,
 * then refreshes the whole list. Row type is derived from position alone, so the three fixed
 * header rows, the item offset of 3 and the trailing more row must stay in step across
 * getItemCount, getItemViewType and onBindViewHolder. Subclasses decide what the refine and more
 * buttons do.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.ImageSearchDataHelper;
import net.sytador.common.shopping.search.keyword.holder.MoreButtonHolder;
import net.sytador.common.shopping.search.keyword.holder.SubHolder;
import net.sytador.common.shopping.search.keyword.holder.TabHolder;
import net.sytador.common.shopping.search.searchholders.ImageHistoryViewHolder;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

public abstract class ImageSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer {

    private Context mContext;

    private String imageUrl;
    private String keyword;
    /**
     * Items loaded so far across pages; null until the first response carries an image result, and
     * getResultSize counts null as zero.
     */
    private List<SytadorSearchAPIResult> mImageList;
    /**
     * Latest response as a whole; the tab, sub-category and more rows read page info and
     * categories from it, so they reflect only the most recent page.
     */
    private CategoryImageResult mData;

    public ImageSearchResultAdapter(Context context, String keyword, String imageUrl, GridLayoutManager layoutManager) {
        mContext = context;
        this.imageUrl = imageUrl;
        this.keyword = keyword;

        // Header, sub-category and more rows span 3 columns and each item spans 1, so items lay
        // out three to a row; with no items every position gets the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return getResultSize() == 0 || getItemViewType(position) != ViewType.ITEM ? 3 : 1;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type not handled below.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ViewType.TITLE) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.view_image_search_title, parent, false);
            view.setTag(viewType);
            viewHolder = new ImageHistoryViewHolder(view);
        } else if (viewType == ViewType.TAB) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_tab, parent, false);
            view.setTag(viewType);
            viewHolder = new TabHolder(view, null);
        } else if (viewType == ViewType.SUB_CATEGORY) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.view_keyword_sub, parent, false);
            view.setTag(viewType);
            viewHolder = new SubHolder(view, new SubHolder.ButtonClickListener() {
                @Override
                public void onRefineClick() {
                    onRefineButtonClick();
                }
            });
        } else if (viewType == ViewType.ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_search_result, parent, false);
            view.setTag(viewType);
            viewHolder = new ItemViewHolder(view);
        } else if (viewType == ViewType.ITEM_MORE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.btn_total_more, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            view.setTag(viewType);
            viewHolder = new MoreButtonHolder(view) {
                @Override
                public void onClickListener(View view) {
                    // The view type passed on is always ITEM_MORE in this branch.
                    onMoreClick(view, viewType);
                }
            };
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ViewType.TITLE) {
            final ImageHistoryViewHolder viewHolder = (ImageHistoryViewHolder) holder;
            viewHolder.bindData(keyword, imageUrl);
        } else if (holder.getItemViewType() == ViewType.TAB) {
            // The total is shown only when page info exists; an empty total string counts as 0, so
            // "120" shows 120 and "" shows 0.
            if (mData != null && mData.getResult() != null && mData.getResult().getPageInfo() != null) {
                final TabHolder viewHolder = (TabHolder) holder;
                String size = mData.getResult().getPageInfo().getTotalSize();
                int total = 0;
                if (!TextUtils.isEmpty(size)) {
                    total = Integer.parseInt(size);
                }
                viewHolder.bindData(total);
            }
        } else if (holder.getItemViewType() == ViewType.SUB_CATEGORY) {
            if (mData != null && mData.getResult() != null && mData.getResult().getArrayOfCategorySearchResult() != null
                    && !mData.getResult().getArrayOfCategorySearchResult().isEmpty()) {
                // Only the first category list of the response is shown, sorted by the holder with
                // an empty second argument.
                List<CategorySearchResult> list = mData.getResult().getArrayOfCategorySearchResult().get(0);
                if (list != null && list.size() > 0)
                    ((SubHolder) holder).sortCategoryResult(list, "");
            }
        } else if (holder.getItemViewType() == ViewType.ITEM) {
            // Item rows start at position 3, so position 3 shows item 0 and position 7 shows item
            // 4; the bounds check skips binding when the list is shorter than the position
            // implies.
            if (mImageList != null && position - 3 < mImageList.size()) {
                final ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.bindData(mImageList.get(position - 3));
            }
        } else if (holder.getItemViewType() == ViewType.ITEM_MORE) {
            final MoreButtonHolder viewHolder = (MoreButtonHolder) holder;
            // Whether more results remain comes from isMoreItem; the second flag is always false
            // here.
            viewHolder.bindData(isMoreItem(), false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // positions 0..3 map directly to TITLE, TAB, SUB_CATEGORY, ITEM; the last one is the more button
        int viewType = position;
        // This check comes first so the last position is the more row even when it is below 3:
        // with no items the only position, 0, becomes ITEM_MORE rather than TITLE.
        if (position == getItemCount() - 1) {
            viewType = ViewType.ITEM_MORE;
        } else if (position > ViewType.ITEM) {
            viewType = ViewType.ITEM;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        int itemSize = getResultSize();
        // With 5 items the count is 3 + 5 + 1 = 9: title, tab and sub-category at 0 to 2, items at
        // 3 to 7, the more row at 8; with none only the more row is counted.
        return itemSize == 0 ? 1 : 3 + itemSize + 1; // tab이랑 sub랑 header사이즈 , title사이즈
    }

    /**
     * Called from the sub-category row's refine button.
     */
    public abstract void onRefineButtonClick();

    /**
     * Called when the more row is clicked, with the clicked view and ITEM_MORE.
     */
    public abstract void onMoreClick(View view, int t);

    /**
     * Opens the link in ShoppingWebActivity under the "url" extra; FLAG_ACTIVITY_NEW_TASK lets the
     * start succeed even when mContext is not an Activity.
     */
    protected void startWebActivity(String linkUrl) {

        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", linkUrl);
        mContext.startActivity(intent);
    }

    @Override
    public void update(Observable observable, Object data) {

        // Only notifications from ImageSearchDataHelper are handled; other observables are
        // ignored.
        if (observable instanceof ImageSearchDataHelper) {
            if (data instanceof CategoryImageResult) {
                mData = (CategoryImageResult) data;
                if (mData.getResult() != null) {
                    // Without page info the response is treated as page 1, so it replaces the list
                    // rather than extending it.
                    int curPage = 1;
                    if (mData.getResult().getPageInfo() != null)
                        curPage = mData.getResult().getPageInfo().getCurPage();
                    if (mData.getResult().getImageResult() != null) {
                        // Page 2 or later appends to the items loaded before; page 1 replaces
                        // them, so a new search starts fresh.
                        if (curPage > 1) {
                            mImageList.addAll(mData.getResult().getImageResult());
                        } else {
                            mImageList = mData.getResult().getImageResult();
                        }
                    }
                }
                // Refreshes every row, including title and counts, even when the response held no
                // result.
                notifyDataSetChanged();
            } else if (data instanceof VolleyError) {
                // request errors are ignored
            }

        }
    }

    /**
     * Number of loaded items, counting a null list as empty; it drives the span sizes, the row
     * count and the more check.
     */
    private int getResultSize() {
        return mImageList != null ? mImageList.size() : 0;
    }

    /**
     * Each constant also serves as the fixed position of its row in getItemViewType, except
     * ITEM_MORE, which goes to the last position.
     */
    public class ViewType {
        public static final int TITLE = 0;
        public static final int TAB = 1;
        public static final int SUB_CATEGORY = 2;
        public static final int ITEM = 3;
        public static final int ITEM_MORE = 4;
    }

    /**
     * True when the server total exceeds the items loaded, for example a total of 40 with 20
     * loaded; a missing response, result or page info raises a NullPointerException, which is
     * caught and leaves the result false.
     */
    private boolean isMoreItem(){
        boolean isMore = false;
        try {
            int totalSize = Integer.parseInt(mData.getResult().getPageInfo().getTotalSize());
            if(totalSize > getResultSize()){
                isMore = true;
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return isMore;
    }

    /**
     * One grid cell with a product image and its price; the image loader is taken from the
     * application once per holder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private SquareImageView imageView;
        private CellItemTextView price;

        private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = (SquareImageView) itemView.findViewById(R.id.image_search_img);
            price = (CellItemTextView) itemView.findViewById(R.id.image_price);
        }

        public void bindData(final SytadorSearchAPIResult itemResult) {

            if (itemResult != null) {
                // The sell price is computed for the normal goods type, and the sold-out and
                // auction flags change how the price text is shown.
                double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), itemResult, PriceUtils.GoodsType.normal);
                price.setSellPriceText(sellPrice, itemResult.isSoldOut(), PriceUtils.isAuction(itemResult));
                // The adult-goods flag is passed to the loader along with the image URL and
                // display options.
                imageLoader.displayImage(itemView.getContext(), itemResult.getM4SImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions(), itemResult.isAdultGoods());
                // A new listener is set on every bind, since holders are reused for other items; a
                // click on an item with an empty link does nothing.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(itemResult.getLinkUrl())) {
                            startWebActivity(itemResult.getLinkUrl());
                        }
                    }
                });
            }
        }
    }

}
