/*
 * Shows a list of TodaysViewItem entries two per row: row p pairs item 2p on the left with item
 * 2p+1 on the right. getCount turns the list size into a row count of at most ten. getView fetches
 * both items through getItem and loads their images through the application's shared image loader.
 * It formats their prices through displayPrice and routes a tap on either cell to the abstract
 * closeDrawer with that item's gd_no. setData only replaces the list and does not notify
 * observers, so the owner must refresh the list view itself.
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
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.SquareImageView;

public abstract class TodaysListViewAdapter extends BaseAdapter {

    /**
     * Kept only so displayPrice can pass it to PriceUtils for currency formatting.
     */
    private Context mContext;
    private ArrayList<TodaysViewData.TodaysViewItem> list;
    /**
     * Layout inflated for each new row; it must contain every view id that getView looks up.
     */
    private int resourceId;

    public TodaysListViewAdapter(Context context, TodaysViewData viewItem, int rResourceId) {
        this.mContext = context;
        this.list = viewItem.getItem_list();
        resourceId = rResourceId;
    }

    /**
     * Swaps in the new item list without calling notifyDataSetChanged.
     */
    public void setData(TodaysViewData viewItem) {
        this.list = viewItem.getItem_list();
    }

    @Override
    public int getCount() {
        // Rows are half the item count rounded up, capped at 10 once there are more than 20 items.
        // For example, 7 items give 7/2+1 = 4 rows, 20 give 10, and 25 also give 10, so items from
        // index 20 on are never shown.
        return (list.size() <= 20) ? (list.size() % 2 == 0) ? list.size() / 2 : (list.size() / 2 + 1) : 10;
    }

    @Override
    public Object getItem(int position) {
        // An empty list yields null, which makes getView skip binding. The position is not
        // range-checked here, so callers check the size first, as getView does for the right cell.
        return (list != null && list.size() > 0) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Maps the row to its two items, e.g. row 3 uses items 6 and 7.
        final int index1 = position * 2;
        final int index2 = position * 2 + 1;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the child lookups happen
        // only once per inflated row.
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
        // The left item is null only when the list is empty; the row is then returned without
        // rebinding.
        final TodaysViewData.TodaysViewItem leftItem = (TodaysViewData.TodaysViewItem) getItem(index1);
        if (leftItem != null) {
            displayImage(leftItem.getGd_image(), holder.viewImageLeft);
            displayPrice(leftItem.getSell_price(), holder.viewPriceLeft);
            holder.viewLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeDrawer(leftItem.getGd_no());
                }
            });
            // With an odd item count the last row has no right item, e.g. 7 items leave index 7
            // out of range in row 3.
            if (index2 < list.size()) {
                final TodaysViewData.TodaysViewItem rightItem = (TodaysViewData.TodaysViewItem) getItem(index2);
                if (rightItem != null) {
                    // A recycled row may have had its right cell hidden, so visibility is restored
                    // before binding.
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
                    // Replaces any listener left from a previous binding, so tapping the blank
                    // cell does nothing instead of opening an earlier item.
                    holder.viewRight.setOnClickListener(mNoActListener);
                    holder.viewImageRightLayout.setVisibility(View.INVISIBLE);
                    holder.viewPriceRight.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.viewRight.setOnClickListener(mNoActListener);
                // INVISIBLE rather than GONE keeps the empty cell's space, so the left cell stays
                // at half width.
                holder.viewImageRightLayout.setVisibility(View.INVISIBLE);
                holder.viewPriceRight.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Display image
     */
    private void displayImage(String imageUrl, ImageView image) {
        // Loads the URL asynchronously into the view with the application-wide display options.
        CommApplication.getUniversalImageLoader().displayImage(imageUrl, image,
                CommApplication.getUniversalDisplayImageOptions());
    }

    /**
     * Display price
     */
    private void displayPrice(String price, TextView view) {
        // A null price leaves the view's current text as is.
        if (price != null) {
            // "-1" and "-2" are codes shown as auction and sold-out labels. Any other value must
            // parse as a double, or Double.parseDouble throws NumberFormatException.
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
     * Called with the tapped item's gd_no; the subclass decides what that does.
     */
    public abstract void closeDrawer(String gd_no);

    /**
     * No-op listener for right cells that have no item.
     */
    View.OnClickListener mNoActListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Caches the row's cells, image containers, images and price texts once per inflated row.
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
