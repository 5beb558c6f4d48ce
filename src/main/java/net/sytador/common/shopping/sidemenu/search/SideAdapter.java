/*
 * Base RecyclerView adapter for the side menu that creates holders by view type for the
 * all-category row, the title, the refine panel and the category items. It keeps the listeners and
 * the last-search refine values as fields; the setters store them and notify only the affected
 * position, and binding then pushes the refine values into the panel. The item count is zero here,
 * so a subclass must supply the count, the position of each type and any further view types.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;

class SideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    protected List<CategorySearchResult> categoryItemList;
    protected RefineView.RefineListener refineListener;
    protected RefineView.RefineListener dealViewListener;
    protected String title;

    protected String searchInput;
    protected String filter;
    protected String minPrice;
    protected String maxPrice;
    /**
     * The last-search values live here because the list creates and recycles the RefineView
     * instances, and every bind of position 2 reapplies them.
     */
    protected boolean isFullResearch;

    SideAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setRefineListener(RefineView.RefineListener listener) {
        refineListener = listener;
    }

    public void setDealViewListener(RefineView.RefineListener listener) {
        dealViewListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyItemChanged(1);
    }

    public void setCategoryData(List<CategorySearchResult> resultData) {
        categoryItemList = resultData;
        notifyDataSetChanged();
    }

    /**
     * Notifies position 2 so that onBindViewHolder runs again and copies these values into the
     * refine panel. The panel itself is not touched here.
     */
    public void setRefineStateForLastSearch(String searchInput, String filter, String minPrice, String maxPrice, boolean isFullResearch) {
        this.searchInput = searchInput;
        this.filter = filter;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.isFullResearch = isFullResearch;

        notifyItemChanged(2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type outside 0 to 3 leaves holder null, so a subclass that adds types must
        // create their holders before falling back to this method.
        RecyclerView.ViewHolder holder = null;

        // 0: all category, 1: title, 2: refine, 3: category item
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_side_category_all, parent, false);
            view.setTag(viewType);
            holder = new AllCategoryTextHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_side_title, parent, false);
            view.setTag(viewType);

            holder = new TitleHeaderHolder(view);

        } else if (viewType == 2) {
            // The panel is created expanded. Searches go to whichever refineListener is set at the
            // time of the call, so a listener set after creation still takes effect, and calls are
            // dropped while it is null.
            View view = new RefineView(mContext) {
                @Override
                public void reFine(String keyword, String filter, String minPrice, String maxPrice) {
                    if (refineListener != null) {
                        refineListener.reFine(keyword, filter, minPrice, maxPrice);
                    }
                }

                @Override
                public void imageSearch() {
                    if (refineListener != null) {
                        refineListener.imageSearch();
                    }
                }
            };
            ((RefineView) view).showHiddenLayout();
            view.setTag(viewType);

            holder = new ViewHolder(view);

        } else if (viewType == 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_side_category, parent, false);
            view.setTag(viewType);

            holder = new ItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // Zero keeps this base adapter empty until a subclass defines the rows.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the refine panel needs binding here, and subclasses bind the other types.
        if (holder.getItemViewType() == 2) {
            ((RefineView) holder.itemView).setRefineStateForLastSearch(searchInput, filter, minPrice, maxPrice, isFullResearch);
        }
    }
}
