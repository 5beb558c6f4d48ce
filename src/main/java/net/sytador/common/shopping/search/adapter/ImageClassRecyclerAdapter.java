/*
 * Feeds a RecyclerView with the images of one classification tab at a time and tracks a single
 * selected image. mList holds all tabs, and setCurrentTab chooses the one that is bound. It
 * restores the selection only when the tab/position pair remembered in listingItemMap belongs to
 * that tab. A tap toggles the selection, tells the previous holder's listener, and reports the new
 * tab and position, or -1 and -1 on deselect. setItemList must be called before the adapter is
 * counted or bound.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.jsonentity.ImageClassfication;
import net.sytador.common.shopping.search.searchholders.ImageClassficationViewHolder;

public class ImageClassRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Selected position within the currently shown tab; -1 means nothing is selected.
     */
    private int selectPosition = -1;

    private Context mContext;
    private ItemListChangeListener mItemChangeListener;
    private selectTabScrollListener scrollListener;
    private getViewHolderListener mListener;

    private List<ImageClassfication> mList;
    /**
     * Remembers the last selection as a tab and a position that survive tab switches; -1 in both
     * means none.
     */
    private Map<String, Integer> listingItemMap = new HashMap<>();

    public static final String LISTING_ITEM_TAB = "tab";
    public static final String LISTING_ITEM_POSITION = "position";
    private int shownTab;

    public interface ItemListChangeListener {
        void setItemListChange(ImageCalssficationInfo info, int position, int shownTab);
    }

    public interface getViewHolderListener {
        void getViewHolder(int position);
    }

    public interface selectTabScrollListener {
        void onScroll(int position);
    }

    public ImageClassRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        ImageClassficationViewHolder holder = new ImageClassficationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.category_image_class_view, null), new ImageClassficationViewHolder.ItemImageClick() {
            @Override
            public void clickItemPosition(int position, ImageCalssficationInfo info) {
                // Tapping the selected item clears it. Example: with 3 selected, tapping 3 reports
                // (info, -1, -1). Tapping 5 instead first calls getViewHolder(3), then records 5
                // on shownTab.
                if (position == selectPosition) {
                    selectPosition = -1;
                    listingItemMap.put(LISTING_ITEM_TAB, -1);
                    listingItemMap.put(LISTING_ITEM_POSITION, -1);
                } else {
                    if (selectPosition != -1 && mListener != null) {
                        mListener.getViewHolder(selectPosition);
                    }
                    selectPosition = position;
                    listingItemMap.put(LISTING_ITEM_TAB, shownTab);
                    listingItemMap.put(LISTING_ITEM_POSITION, selectPosition);
                }

                if (mItemChangeListener != null) {
                    // Both keys were just written above, so unboxing these values cannot hit null.
                    mItemChangeListener.setItemListChange(info, listingItemMap.get(LISTING_ITEM_POSITION), listingItemMap.get(LISTING_ITEM_TAB));
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageClassficationViewHolder classficationViewHolder = (ImageClassficationViewHolder) holder;
        // mList must hold an entry at shownTab with a non-null image list containing position.
        classficationViewHolder.setImage(mList.get(shownTab).getImageList().get(position));
        classficationViewHolder.setPosition(position);
        classficationViewHolder.setCheckImage(selectPosition);
    }

    @Override
    public int getItemCount() {
        // A null tab entry or image list counts as 0 items. A null mList, or a shownTab beyond its
        // size, throws.
        if (mList.get(shownTab) != null && mList.get(shownTab).getImageList() != null)
            return mList.get(shownTab).getImageList().size();
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItemList(List<ImageClassfication> mList) {
        this.mList = mList;
    }

    /**
     * Clears the remembered selection. It also fills both keys, which setCurrentTab needs before
     * its comparisons.
     */
    public void setListItemMap() {
        listingItemMap.put(LISTING_ITEM_TAB, -1);
        listingItemMap.put(LISTING_ITEM_POSITION, -1);
    }

    public void setListItemMap(int shownTab, int position) {
        listingItemMap.put(LISTING_ITEM_TAB, shownTab);
        listingItemMap.put(LISTING_ITEM_POSITION, position);
    }

    /**
     * -1 maps to tab 0. The Integer-to-int comparisons unbox the stored tab, so the map must
     * already hold it. Example: with tab 2, position 4 stored, setCurrentTab(2) selects 4 and
     * scrolls to 4, while setCurrentTab(1) selects -1 and scrolls to 0.
     */
    public void setCurrentTab(int shownTab) {
        if(shownTab == -1){
            this.shownTab = 0;
        }else{
            this.shownTab = shownTab;
        }
        if (listingItemMap.get(LISTING_ITEM_TAB) == this.shownTab) {
            selectPosition = listingItemMap.get(LISTING_ITEM_POSITION);
        } else {
            selectPosition = -1;
        }
        // Rebinds after the selection is recomputed, so check marks match the new tab.
        notifyDataSetChanged();

        if (scrollListener != null) {
            if (listingItemMap.get(LISTING_ITEM_TAB) == this.shownTab) {
                scrollListener.onScroll(selectPosition);
            } else {
                scrollListener.onScroll(0);
            }
        }
    }

    public void setViewHolderListener(getViewHolderListener mListener) {
        this.mListener = mListener;
    }

    public void setItemChangeListener(ItemListChangeListener listener) {
        this.mItemChangeListener = listener;
    }

    public void setSelectTabScrollListener(selectTabScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Selection in the shown tab, or -1 when none.
     */
    public int getSelectPosition() {
        return selectPosition;
    }


}
