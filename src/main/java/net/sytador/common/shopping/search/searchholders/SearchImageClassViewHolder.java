/*
 * Shows a horizontal strip of image classifications inside one search-result row. Each time a
 * different list object arrives, it builds a new ImageClassRecyclerAdapter. The selected tab and
 * item position are stored by setSelectedPosition and handed to that adapter when it is built,
 * while setChangeImage pushes a new tab to the adapter already in place. Two listeners given to
 * the adapter call back into this holder: one scrolls the strip so the chosen entry stays in view,
 * and the other clears the checked look on the previously selected cell.
 */
package net.sytador.common.shopping.search.searchholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ImageClassfication;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.adapter.ImageClassRecyclerAdapter;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

public class SearchImageClassViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<ImageClassfication>> {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private List<ImageClassfication> mList;
    private ImageClassRecyclerAdapter mAdapter;

    private int currentTab;
    private int currentItemPosition;
    private ImageClassRecyclerAdapter.ItemListChangeListener listChangeListener;

    public SearchImageClassViewHolder(View itemView) {
        super(itemView);

        init();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.category_image_recyclerView);
        // Horizontal and not reversed, so position 0 sits at the start edge of the strip.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void bindData(List<ImageClassfication> imageClassficationList) {
        // Lists are compared by reference, so rebinding the same list object keeps the current
        // adapter and scroll position, while a new list with equal contents still rebuilds
        // everything.
        if (mList != imageClassficationList) {
            mList = imageClassficationList;

            // A null or empty list is still stored in mList, but the RecyclerView keeps whatever
            // adapter it had before.
            if (mList != null && mList.size() > 0) {
                mAdapter = new ImageClassRecyclerAdapter(getContext());
                mAdapter.setItemList(mList);
                mAdapter.setListItemMap(currentTab, currentItemPosition);
                mAdapter.setCurrentTab(currentTab);
                mAdapter.setViewHolderListener(itemClickListener);
                mAdapter.setItemChangeListener(listChangeListener);
                mAdapter.setSelectTabScrollListener(scrollListener);

                mRecyclerView.setAdapter(mAdapter);

                // The adapter reports -1 when nothing is selected; otherwise the strip jumps
                // straight to the selected entry.
                if (mAdapter.getSelectPosition() != -1)
                    mRecyclerView.scrollToPosition(mAdapter.getSelectPosition());
            }
        }
    }

    /**
     * Uses mAdapter directly, so call it only after bindData has built an adapter.
     */
    public void setChangeImage(int position) {
        currentTab = position;
        mAdapter.setCurrentTab(currentTab);
    }

    private ImageClassRecyclerAdapter.selectTabScrollListener scrollListener = new ImageClassRecyclerAdapter.selectTabScrollListener() {
        @Override
        public void onScroll(final int selectedPosition) {
            // Scrolls up to two items past the selection so that its neighbours are visible too;
            // with 10 items, 0 goes to 0, 4 goes to 6, 8 goes to 9 and 9 stays at 9.
            if (selectedPosition != -1 && selectedPosition < mRecyclerView.getAdapter().getItemCount()) {

                if (selectedPosition == 0)
                    mRecyclerView.scrollToPosition(0);
                else if (selectedPosition+2 < mRecyclerView.getAdapter().getItemCount())
                    mRecyclerView.scrollToPosition(selectedPosition + 2);
                else if (selectedPosition+1 < mRecyclerView.getAdapter().getItemCount())
                    mRecyclerView.scrollToPosition(selectedPosition + 1);
                else
                    mRecyclerView.scrollToPosition(selectedPosition);
            }
        }
    };

    private ImageClassRecyclerAdapter.getViewHolderListener itemClickListener = new ImageClassRecyclerAdapter.getViewHolderListener() {
        @Override
        public void getViewHolder(int prePosition) {
            if (mRecyclerView != null) {
                // The lookup returns null when the previous cell is off screen, and the cast
                // expects every cell to be an ImageClassficationViewHolder.
                ImageClassficationViewHolder viewHolder = (ImageClassficationViewHolder) mRecyclerView.findViewHolderForPosition(prePosition);
                if (viewHolder != null) {
                    viewHolder.setNoCheckImage();
                } else if (mAdapter != null) {
                    // The off-screen cell is marked changed so the adapter rebinds it when it
                    // comes back into view.
                    mAdapter.notifyItemChanged(prePosition);
                }
            }
        }
    };

    public void setItemListChangeListener(ImageClassRecyclerAdapter.ItemListChangeListener listChangeListener) {
        this.listChangeListener = listChangeListener;
    }

    /**
     * These values take effect only at the next bindData that builds an adapter, which means a
     * different non-empty list.
     */
    public void setSelectedPosition(int imageSelectedTab, int imageSelectedPosition) {
        currentTab = imageSelectedTab;
        currentItemPosition = imageSelectedPosition;
    }
}
