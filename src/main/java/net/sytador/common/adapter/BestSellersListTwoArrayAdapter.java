/*
 * Presents a ranked best-seller list as rows of two products, pairing data items 2n and 2n+1 into
 * list row n. getView inflates the row layout once per new view, caches its children in a
 * ViewHolder, then fills the left and right cells. Cells get rank numbers, except the block of
 * bestValueSize items starting at data index 10, which uses a tinted, unnumbered style.
 * setCheckedState borders the cell whose product number matches selectedGdNo and records its data
 * index in selectedPosition. After that, only that position stays highlighted. Tapping a cell
 * opens a goods page through the hosting BestSellerActivity, and the row's more button opens a
 * fixed web page.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.views.GalleryItemView;

public class BestSellersListTwoArrayAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {

    /**
     * Field initializers run after the superclass constructor, so getContext() is already callable
     * here.
     */
    String mPackageName = getContext().getPackageName();
    /**
     * Number of data items, starting at index 10, drawn as the highlighted block; it is also
     * subtracted from the rank of every later item. With the default 0 there is no block.
     */
    int bestValueSize;
    String selectedGdNo = null;
    /**
     * Data index of the highlighted cell, -1 until a cell matching selectedGdNo is bound. Once
     * set, other positions with the same product number are not highlighted, and setSelectedGdNo
     * leaves this value unchanged.
     */
    int selectedPosition = -1;

    int resourceId;

    public BestSellersListTwoArrayAdapter(Context context, ArrayList<SytadorSearchAPIResult> data, String gdNo, int resourceId) {
        super(context, data);
        this.selectedGdNo = gdNo;
        this.resourceId = resourceId;
    }

    public void setBestValueSize(int bestValueSize) {
        this.bestValueSize = bestValueSize;
    }

    public void setSelectedGdNo(String gdNo) {
        this.selectedGdNo = gdNo;
    }

    @Override
    public int getCount() {
        // Rounds half the item count up so an odd last item still gets its own row: 8 items give 4
        // rows, 7 items give 3 + 1 = 4 rows.
        if ( (super.getCount() % 2 ) == 0 ) {
            return (super.getCount() / 2 );
        } else {
            return ( (super.getCount() / 2) + 1 );
        }
    }

    @Override
    public SytadorSearchAPIResult getItem(int position) {
        // Takes a data index, not a row index; getView calls it with 2n and 2n+1. It returns null
        // only when there are no rows.
        if (getCount() > 0) {
            return super.getItem(position);
        } else {
            return null;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row n shows data items 2n and 2n+1, e.g. row 3 shows items 6 and 7.
        final int leftPosition = position * 2;
        final int rightPosition = (position * 2) + 1;

        ViewHolder holder;
        // Inflation, view lookups and the more-button listener happen only for new views; recycled
        // views recover their holder from the tag set below.
        if (null == convertView) {
            convertView = getInflater().inflate(resourceId, parent, false);

            holder = new ViewHolder();
            holder.rootRelative = (RelativeLayout) convertView.findViewById(R.id.root_relative);
            holder.itemLeft = (GalleryItemView) convertView.findViewById(R.id.item_left);
            holder.bestValueLeftLine = (ImageView) convertView.findViewById(R.id.best_value_line);
            holder.bestValueText = (TextView) convertView.findViewById(R.id.best_value_text);
            holder.itemRight = (GalleryItemView) convertView.findViewById(R.id.item_right);
            holder.bvMoreBtn = (Button) convertView.findViewById(R.id.best_value_more);
            // The listener does not depend on the row, so it is attached once per inflated view.
            // It joins the site URL from the application info with a fixed path and opens it in
            // ShoppingWebActivity. FLAG_ACTIVITY_NEW_TASK allows starting it from a non-activity
            // context.
            holder.bvMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                    intent.putExtra("url", webServerUrl + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SytadorSearchAPIResult leftItem = getItem(leftPosition);
        // When the left item is null, the view is returned without rebinding.
        if(leftItem != null){
            holder.itemLeft.initCell(leftItem, GalleryItemView.UseViewType.bestSellers);
            // The listener is replaced on every bind so that it captures the item now shown in
            // this recycled cell.
            holder.itemLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goGoodsInfo(leftItem.getGdNo());
                }
            });

            // The block covers data indices 10 through 10 + bestValueSize - 1. For example,
            // bestValueSize 4 gives indices 10 to 13, which are rows 5 and 6. Only the left index
            // is tested, so the right cell always follows its row's style.
            if(leftPosition >= 10 && leftPosition < bestValueSize + 10) {
                holder.rootRelative.setBackgroundColor(Color.parseColor("#f4eeff"));
                holder.itemLeft.getmNumber().setVisibility(View.GONE);
                // The divider line, block title and more button appear only on the block's first
                // row, whose left item is index 10.
                if(leftPosition == 10) {
                    holder.bestValueLeftLine.setVisibility(View.VISIBLE);
                    holder.bestValueText.setVisibility(View.VISIBLE);
                    holder.bvMoreBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.bestValueLeftLine.setVisibility(View.GONE);
                    holder.bestValueText.setVisibility(View.GONE);
                    holder.bvMoreBtn.setVisibility(View.GONE);
                }
            } else {
                // Every block style is reset here because a recycled view may last have shown a
                // block row.
                holder.rootRelative.setBackgroundColor(Color.WHITE);
                holder.bestValueLeftLine.setVisibility(View.GONE);
                holder.bestValueText.setVisibility(View.GONE);
                holder.bvMoreBtn.setVisibility(View.GONE);
                holder.itemLeft.getmNumber().setVisibility(View.VISIBLE);
                // Items before the block are ranked index + 1. Items after it skip the block's
                // size so numbering continues: with bestValueSize 4, index 14 is ranked 15 - 4 =
                // 11.
                if(leftPosition < 10) {
                    holder.itemLeft.getmNumber().setText(Integer.toString(leftPosition + 1));
                }
                else {
                    holder.itemLeft.getmNumber().setText(Integer.toString(leftPosition + 1 - bestValueSize));
                }
            }
            
            // Applied after the rank styling; it draws the selection border and clicked icon on
            // the cell, or clears them.
            setCheckedState(leftItem.getGdNo(), R.drawable.shopping_border_selected_item_two, holder.itemLeft.getmRootRelative(), holder.itemLeft.getmClickedIcon(), leftPosition);

            // Compares with the item count, not the row count, since rightPosition is a data
            // index. With 7 items, row 3 has right index 7, so its right cell is hidden.
            if (rightPosition < super.getCount()) {
                final SytadorSearchAPIResult rightItem = getItem(rightPosition);
                // An item without a product number leaves the right cell invisible. INVISIBLE
                // still keeps its space in the row.
                if(getItem(rightPosition).getGdNo() == null) {
                    holder.itemRight.setVisibility(View.INVISIBLE);
                } else {
                    holder.itemRight.setVisibility(View.VISIBLE);
                    holder.itemRight.initCell(rightItem, GalleryItemView.UseViewType.bestSellers);
                    holder.itemRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goGoodsInfo(rightItem.getGdNo());
                        }
                    });

                    // Uses the left index, so both cells of a block row hide their rank. Outside
                    // the block, the same numbering rule as the left cell applies: index 7 is
                    // ranked 8, and index 15 with bestValueSize 4 is ranked 12.
                    if(leftPosition >= 10 && leftPosition < bestValueSize + 10) {
                        holder.itemRight.getmNumber().setVisibility(View.GONE);
                    }
                    else {
                        holder.itemRight.getmNumber().setVisibility(View.VISIBLE);
                        if(rightPosition < 10) {
                            holder.itemRight.getmNumber().setText(Integer.toString(rightPosition + 1));
                        }
                        else {
                            holder.itemRight.getmNumber().setText(Integer.toString(rightPosition + 1 - bestValueSize));
                        }
                    }
                    setCheckedState(rightItem.getGdNo(), R.drawable.shopping_border_selected_item_two, holder.itemRight.getmRootRelative(),  holder.itemRight.getmClickedIcon(), rightPosition);
                }
            } else {
                // Reached for the odd last item, which has no partner.
                holder.itemRight.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Highlights only when gdNo equals selectedGdNo and no position is recorded yet, or this is
     * the recorded one. The first match records its position, so later items with the same number
     * elsewhere get no border. Otherwise the background is cleared and 3-pixel padding is set on
     * every side. selectedGdNo must be non-null because equals is called on it.
     */
    private void setCheckedState(String gdNo, int resource, RelativeLayout rootRelative, ImageView iconImage, int position) {
        if (selectedGdNo.equals(gdNo) && (selectedPosition == -1 || selectedPosition == position)) {
            rootRelative.setBackgroundResource(resource);
            iconImage.setVisibility(View.VISIBLE);
            selectedPosition = position;
        } else {
            rootRelative.setBackgroundResource(0);
            rootRelative.setPadding(3, 3, 3, 3);
            iconImage.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the product number into the goods page query. The context must be a BestSellerActivity,
     * or the cast throws ClassCastException.
     */
    public void goGoodsInfo(String gdNo) {
        String serverWebPath = CommApplication.sApplicationInfo.getWebSiteUrl();
        final String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", serverWebPath, gdNo);
        ((BestSellerActivity) getContext()).startWebViewActivity(url);
    }

    @Override
    public void remove(int position) {
        super.remove(position);
    }

    /**
     * Holds the child views found once per inflated row, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public RelativeLayout rootRelative;
        public GalleryItemView itemLeft;
        public ImageView bestValueLeftLine;
        public TextView bestValueText;
        public GalleryItemView itemRight;
        public Button bvMoreBtn;
    }
}
