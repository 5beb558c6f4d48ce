/*
 * Extends SideAdapter to lay out a category side list. Positions 0–2 get types 0–2, then one row
 * per category item (type 3), an optional brand-zone row (type 4), and a final deal row (type 5).
 * Types 4 and 5 are created here, types 1, 3 and 4 are bound here, and the rest go to SideAdapter.
 * A deal click opens ShoppingWebActivity at the site URL plus the clicked location and a gdlc_cd
 * query taken from setGdlcCode.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.DataList.DataItem;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;

public class CategorySideAdapter extends SideAdapter {

    private List<DataItem> mBrandZoneList;

    private String gdlcCode;

    public CategorySideAdapter(Context context) {
        super(context);
    }

    public void setGdlcCode(String gdlcCode) {
        this.gdlcCode = gdlcCode;
    }

    public void setBrandZoneData(List<DataItem> dataList) {
        mBrandZoneList = dataList;
        // A full refresh is needed because a non-empty list adds a row and shifts the deal row's
        // position.
        notifyDataSetChanged();
    }

    // view types: 1 title, 3 category item, 4 brand zone, 5 deal
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 5) {
            DealViewCreater creater = new DealViewCreater(getContext()) {
                @Override
                public void clickedItem(String location, String url) {
                    // Built by concatenation: site URL + location + "?gdlc_cd=" + the current
                    // gdlcCode, read at click time.
                    String target_url = CommApplication.sApplicationInfo.getWebSiteUrl();
                    target_url += location;

                    target_url += "?gdlc_cd=" + gdlcCode;

                    Intent webIntent = new Intent(CategorySideAdapter.this.getContext(), ShoppingWebActivity.class);
                    webIntent.putExtra("url", target_url);
                    CategorySideAdapter.this.getContext().startActivity(webIntent);
                }
            };
            View v = creater.createCategoryDealView();
            // The tag records the view type on the row view.
            v.setTag(viewType);
            holder = new ViewHolder(v);

        } else if (viewType == 4) {
            // Created empty; onBindViewHolder hands it the current brand list.
            View v = new BrandZoneView(getContext());
            v.setTag(viewType);
            holder = new ViewHolder(v);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            TitleHeaderHolder titleHolder = (TitleHeaderHolder) holder;
            titleHolder.bindData(title, false);
        } else if (holder.getItemViewType() == 4) {
            BrandZoneView brandZoneView = (BrandZoneView) holder.itemView;
            // Each bind builds a new pager adapter from mBrandZoneList.
            brandZoneView.setBrandZone(mBrandZoneList);
        } else if (holder.getItemViewType() == 3) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Subtracts 3 because the three header rows come first; position 3 maps to item 0.
            viewHolder.bindData(categoryItemList.get(position - 3), false);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        int count = categoryItemList == null ? 0 : categoryItemList.size();
        // Adds 3 header rows plus the deal row. Example: 5 categories and 2 brands give 10 rows,
        // with categories at 3–7, brand zone at 8 and deal at 9; without brands there are 9 rows
        // and the deal row is at 8.
        count += 4;

        if (mBrandZoneList != null && mBrandZoneList.size() > 0) {
            count += 1;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 1;

        if (position == 0) {
            viewType = 0;
        } else if (position == 1) {
            viewType = 1;
        } else if (position == 2) {
            viewType = 2;
        } else if (position == (getItemCount() - 2) && mBrandZoneList != null && mBrandZoneList.size() > 0) {
            viewType = 4;
        } else if (position == (getItemCount() - 1)) {
            viewType = 5;
        } else {
            if (categoryItemList != null && categoryItemList.size() > 0)
                viewType = 3;
            else
                viewType = 5;
        }

        return viewType;
    }
}
