/*
 * Lays out wish-list items two per row, mapping row p to items 2p and 2p+1 of goodsList. getCount
 * derives the row count from the list size, capped at ten. getView reads the pair through getItem,
 * loads images with the application's shared image loader and formats prices in displayPrice. A
 * tap on a filled cell reaches the subclass through closeDrawer with that item's gd_no. setData
 * replaces the list without notifying observers, so the owner refreshes the view afterwards.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodaysWishData;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.SquareImageView;

public abstract class TodaysListWishViewAdapter extends BaseAdapter {

    /**
     * Used only to format prices through PriceUtils.
     */
    private Context mContext;
    /**
     * Holds the TodaysWishData object itself as the list, so its elements are the displayed items.
     */
    private ArrayList<TodaysWishData.TodaysWishItem> goodsList;
    /**
     * Row layout inflated per new row; it must provide the ids read in getView.
     */
    private int resourceId;

    public TodaysListWishViewAdapter(Context rContext, TodaysWishData wishList, int rResourceId) {
        mContext = rContext;
        goodsList = wishList;
        resourceId = rResourceId;
    }

    /**
     * Stores the new data but does not call notifyDataSetChanged.
     */
    public void setData(TodaysWishData wishList) {
        goodsList = wishList;
    }

    @Override
    public int getCount() {
        // Row count is half the item count rounded up, with a ceiling of 10 once the list exceeds
        // 20 items. So 5 items give 3 rows, 21 items give 10 rows, and items 20 and later are not
        // reachable.
        return (goodsList.size() <= 20) ? (goodsList.size() % 2 == 0) ? goodsList.size() / 2 : (goodsList.size() / 2 + 1) : 10;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list; otherwise the position is used unchecked, so getView
        // compares index2 with the size before asking.
        return (goodsList != null && goodsList.size() > 0) ? goodsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row 2 shows items 4 and 5; row 0 shows items 0 and 1.
        final int index1 = position * 2;
        final int index2 = position * 2 + 1;
        ViewHolder holder;
        // Only freshly inflated rows need the findViewById lookups; recycled ones reuse the tagged
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(resourceId, null);
            holder = new ViewHolder();
            holder.viewLeft = (LinearLayout) convertView.findViewById(R.id.todays_view_left);
            holder.viewRight = (LinearLayout) convertView.findViewById(R.id.todays_view_right);
            holder.viewImageLeftLayout = (RelativeLayout) convertView.findViewById(R.id.image1_layout);
            holder.viewImageRightLayout = (RelativeLayout) convertView.findViewById(R.id.image2_layout);
            holder.viewImageLeft = (SquareImageView) convertView.findViewById(R.id.todays_view_image1);
            holder.viewPriceLeft = (TextView) convertView.findViewById(R.id.todays_view_text1);
            holder.viewImageRight = (SquareImageView) convertView.findViewById(R.id.todays_view_image2);
            holder.viewPriceRight = (TextView) convertView.findViewById(R.id.todays_view_text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Null only for an empty list, in which case nothing is rebound.
        final TodaysWishData.TodaysWishItem leftItem = (TodaysWishData.TodaysWishItem) getItem(index1);
        if (leftItem != null) {
            displayImage(leftItem.getGd_image(), holder.viewImageLeft);
            displayPrice(leftItem.getSell_price(), holder.viewPriceLeft);
            holder.viewLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeDrawer(leftItem.getGd_no());
                }
            });
            // An odd-sized list leaves the last row's right index one past the end, e.g. 5 items
            // and index 5.
            if (index2 < goodsList.size()) {
                final TodaysWishData.TodaysWishItem rightItem = (TodaysWishData.TodaysWishItem) getItem(index2);
                if (rightItem != null) {
                    // Reset because a recycled row may arrive with this cell hidden.
                    holder.viewImageRightLayout.setVisibility(View.VISIBLE);
                    holder.viewPriceRight.setVisibility(View.VISIBLE);
                    displayImage(rightItem.getGd_image(), holder.viewImageRight);
                    displayPrice(rightItem.getSell_price(), holder.viewPriceRight);
                    holder.viewRight.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            closeDrawer(rightItem.getGd_no());
                        }
                    });
                } else {
                    // Overwrites a listener from an earlier binding so the empty cell ignores
                    // taps.
                    holder.viewRight.setOnClickListener(mNoActListener);
                    holder.viewImageRightLayout.setVisibility(View.INVISIBLE);
                    holder.viewPriceRight.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.viewRight.setOnClickListener(mNoActListener);
                // INVISIBLE keeps the cell's space so the row layout does not shift.
                holder.viewImageRightLayout.setVisibility(View.INVISIBLE);
                holder.viewPriceRight.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * 이미지 처리
     */
    private void displayImage(String imageUrl, ImageView image) {
        // Asynchronous load using the application-wide display options.
        CommApplication.getUniversalImageLoader().displayImage(imageUrl, image,
                CommApplication.getUniversalDisplayImageOptions());
    }

    /**
     * displayPrice
     */
    private void displayPrice(String price, TextView view) {
        // A null price leaves whatever text the recycled view already shows.
        if (price != null) {
            // "-1" shows the auction label and "-2" the sold-out label. Other values must be
            // numeric, or parseDouble throws NumberFormatException.
            if (price.equals("-1")) {
                view.setText(R.string.auction);
            } else if (price.equals("-2")) {
                view.setText(R.string.sold_out);
            } else {
                view.setText(PriceUtils.getCurrencyPrice(mContext, Double.parseDouble(price)));
            }
        }
    }

    /**
     * Receives the tapped item's gd_no; behaviour is defined by the subclass.
     */
    public abstract void closeDrawer(String gd_no);

    /**
     * Shared no-op listener for right cells without an item.
     */
    View.OnClickListener mNoActListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Per-row cache of the cell containers, images and price texts.
     */
    public class ViewHolder {
        public LinearLayout viewLeft;
        public LinearLayout viewRight;
        public RelativeLayout viewImageLeftLayout;
        public RelativeLayout viewImageRightLayout;
        public SquareImageView viewImageLeft;
        public TextView viewPriceLeft;
        public SquareImageView viewImageRight;
        public TextView viewPriceRight;
    }
}
