/*
 * Extends the side adapter with a keyword-history title, category rows and a closing deal view.
 * Rows run in this order: the all-category row, the title, the refine panel, the category items,
 * then the deal view. getItemViewType and onBindViewHolder both rely on the fixed offset of three
 * before the category items.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;

public class SearchSideAdapter extends SideAdapter {

    protected String[] keywords;
    protected String[] categoryNameHistory;

    public SearchSideAdapter(Context context) {
        super(context);
    }

    /**
     * Only row 1 shows these arrays, so only that row is refreshed.
     */
    public void setTitle(String[] keywords, String[] categoryNameHistory) {
        this.keywords = keywords;
        this.categoryNameHistory = categoryNameHistory;
        notifyItemChanged(1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 5: deal view
        if (viewType == 5) {
            // A picked deal is sent as a refine whose only non-empty value is its path, used as
            // the filter. It goes through the deal listener, not the refine listener.
            DealViewCreater creater = new DealViewCreater(getContext()) {
                @Override
                public void clickedItem(String path, String name) {
                    if (dealViewListener != null) {
                        dealViewListener.reFine("", path, "", "");
                    }
                }
            };
            View view = creater.createSearchDealView();
            view.setTag(viewType);

            holder = new ViewHolder(view);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            TitleHeaderHolder viewHolder = (TitleHeaderHolder) holder;
            viewHolder.bindKeywordHistory(keywords, categoryNameHistory);

        } else if (holder.getItemViewType() == 3) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Category rows start at position 3, so position 3 binds item 0.
            viewHolder.bindData(categoryItemList.get(position - 3), true);

        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return (categoryItemList == null ? 0 : categoryItemList.size()) + 4; // profile + keyword + 정렬 + 추천 검색어
    }

    /**
     * With two categories the count is 6: positions 3 and 4 are category rows and position 5 is
     * the deal view. With no categories the count is 4 and position 3 is the deal view.
     */
    @Override
    public int getItemViewType(int position) {
        // 0: all category, 1: title, 2: refine, 3: category item, 5: deal view
        int viewType = 1;

        if (position == 0) {
            viewType = 0;

        } else if (position == 1) {
            viewType = 1;

        } else if (position == 2) {
            viewType = 2;
        } else if (position == getItemCount() - 1) {
            viewType = 5;

        } else if (categoryItemList != null && categoryItemList.size() > 0) {
            viewType = 3;
        } else {
            viewType = 5;
        }

        return viewType;
    }
}
