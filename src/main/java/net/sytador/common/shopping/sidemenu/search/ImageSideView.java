/*
 * Side panel with the same setup as the group menu: the shared layout, touch consumption, a
 * profile header and a vertical list. Here the list is backed by an ImageSideAdapter that shows
 * category search results. The adapter extends SideAdapter and relies on its title and
 * categoryItemList fields, overriding the row layout so that rows 0 and 1 are fixed and every
 * later row is a category. setTitleText also passes a flag that controls how the header is bound.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.sidemenu.MainProfileView;

public class ImageSideView extends LinearLayout {

    private RecyclerView mRecyclerView;

    public ImageSideView(Context context) {
        super(context);
        init();
    }

    public ImageSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sidemenu_layout, this, true);

        // Returning true consumes every touch on the panel so that it does not reach views
        // underneath.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        MainProfileView profileView = (MainProfileView) findViewById(R.id.profileView);

        profileView.setFirstRowTitleWithClickListener(
                getContext().getResources().getString(R.string.menu_category), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mainIntent = new Intent(getContext(), CategoryActivity.class);
                        getContext().startActivity(mainIntent);
                    }
                });
        profileView.setLoginState();
        profileView.hideFirstRowView();

        mRecyclerView = (RecyclerView) findViewById(R.id.search_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new SideItemDecoration());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(new ImageSideAdapter(getContext()));
    }

    /**
     * A null list is ignored, and the adapter keeps its previous results.
     */
    public void setCategoryData(List<CategorySearchResult> resultData) {
        if (mRecyclerView.getAdapter() != null && resultData != null) {
            ((ImageSideAdapter) mRecyclerView.getAdapter()).setCategoryData(resultData);
        }
    }

    public void setTitleText(String title, boolean isAdd) {
        if (mRecyclerView.getAdapter() != null) {
            ((ImageSideAdapter) mRecyclerView.getAdapter()).setTitle(title, isAdd);
        }
    }

    class ImageSideAdapter extends SideAdapter {
        /**
         * Passed only to the title header. Category rows are always bound with counts shown,
         * regardless of this flag.
         */
        boolean addSearchResult;

        public ImageSideAdapter(Context context) {
            super(context);
        }

        public void setTitle(String title, boolean isAdd) {
            super.setTitle(title);
            this.addSearchResult = isAdd;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header and category rows are bound here, and any other type, such as row 0, is
            // handed to SideAdapter.
            if (holder.getItemViewType() == 1) {
                TitleHeaderHolder viewHolder = (TitleHeaderHolder) holder;
                viewHolder.bindData(title, addSearchResult);
            } else if (holder.getItemViewType() == 3) {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                // Subtracting 2 skips the two fixed rows, so position 2 maps to result index 0.
                viewHolder.bindData((categoryItemList.get(position - 2)), true);
            } else {
                super.onBindViewHolder(holder, position);
            }
        }


        @Override
        public int getItemViewType(int position) {
            // The type depends only on position, so no brand-zone row is ever produced.
            if (position == 0) {
                return 0;
            } else if (position == 1) {
                return 1;
            } else {
                return 3;
            }
        }

        @Override
        public int getItemCount() {
            // The count is the number of results plus the two fixed rows. A null list still shows
            // those two rows.
            return categoryItemList == null ? 2 : categoryItemList.size() + 2;
        }
    }
}
