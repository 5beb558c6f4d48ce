/*
 * Supplies the rows of a side-menu list in a fixed layout. Row 0 is the all-categories row, row 1
 * is the title header, and the category rows come next. A brand-zone row appears last when a brand
 * list is set. Category data is replaced wholesale with a full refresh. Brand data and the title
 * use targeted notifications, so only the affected row is redrawn.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;

public class GroupSideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String title;
    private List<ContentsMainCategoryDataList.GdlcData> mCategoryItemList;
    private List<DataList.DataItem> mBrandZoneList;
    private Context mContext;


    public GroupSideAdapter(Context context) {
        mContext = context;
    }

    public void setTitle(String title) {
        this.title = title;
        // Position 1 is always the title header, so only that row is rebound.
        this.notifyItemChanged(1);
    }

    /**
     * Assigns the field before notifying, so getItemCount already counts the new row. For example,
     * with 3 categories, adding a brand list gives a count of 6 and inserts at position 5.
     * Replacing one list with another, or passing null when the list is already null, only rebinds
     * the last row.
     */
    public void setBrandZoneData(List<DataList.DataItem> brandzoneData) {
        if (mBrandZoneList == null && brandzoneData != null) {
            mBrandZoneList = brandzoneData;
            notifyItemInserted(getItemCount() - 1);
        } else if (mBrandZoneList != null && brandzoneData == null) {
            mBrandZoneList = null;
            notifyItemRemoved(getItemCount() - 1);
        } else {
            mBrandZoneList = brandzoneData;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setCategoryData(List<ContentsMainCategoryDataList.GdlcData> resultData) {
        mCategoryItemList = resultData;
        // A full refresh is used because the number of category rows can change arbitrarily.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside 0, 1, 3 and 4 returns a null holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_side_category_all, parent, false);
            view.setTag(viewType);
            holder = new AllCategoryTextHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_side_title, parent, false);
            view.setTag(viewType);
            holder = new TitleHeaderHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_side_category, parent, false);
            view.setTag(viewType);
            holder = new ItemViewHolder(view);
        }else if (viewType == 4){
            // The brand zone view is built in code rather than inflated, and is wrapped in a
            // generic ViewHolder.
            View view = new BrandZoneView(mContext);
            view.setTag(viewType);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 0 has no branch here, because the all-categories row needs no data.
        if (holder.getItemViewType() == 1) {
            TitleHeaderHolder viewHolder = (TitleHeaderHolder) holder;
            viewHolder.bindData(title, false);
        }else if (holder.getItemViewType() == 4) {
            BrandZoneView viewHolder = (BrandZoneView) holder.itemView;
            viewHolder.setBrandZone(mBrandZoneList);
        } else if (holder.getItemViewType() == 3) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Subtracting 2 skips the all-categories row and the title header, so position 2 maps
            // to category index 0.
            viewHolder.bindData((mCategoryItemList.get(position - 2)));
        }
    }

    @Override
    public int getItemCount() {
        // The count is the number of categories, plus the 2 fixed rows, plus 1 when a brand list
        // is set. For example, 5 categories with a brand list gives 8 rows.
        return (mCategoryItemList == null ? 0 : mCategoryItemList.size()) + 2 + (mBrandZoneList == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;

        if (position == 0) {
            type = 0;
        } else if (position == 1) {
            type = 1;
        } else if (position == getItemCount()-1 && mBrandZoneList != null && mBrandZoneList.size() > 0) {
            type = 4;
        } else if (mCategoryItemList != null && mCategoryItemList.size() > 0) {
            type = 3;
        }
        return type;
    }
}
