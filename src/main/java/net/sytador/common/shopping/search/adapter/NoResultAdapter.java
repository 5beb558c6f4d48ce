/*
 * Shows a no-result search screen as a list: row 0 repeats the search (keyword, or keyword plus
 * image for image search), row 1 is a header with a best-seller title and a no-result message, and
 * each further row shows two best sellers side by side. The best-seller list arrives through
 * setData, which refreshes the whole list; until then only the first two rows exist.
 * getItemViewType maps positions to the three row kinds, onCreateViewHolder builds a holder per
 * kind, and onBindViewHolder maps a row position to a pair of list indices.
 */
package net.sytador.common.shopping.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.ImageSearchResultActivity;
import net.sytador.common.shopping.search.searchholders.ImageHistoryViewHolder;
import net.sytador.common.views.GalleryItemView;

public class NoResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Null until setData is called; may be replaced at any time, with the display refreshed.
     */
    private ArrayList<SytadorSearchAPIResult> mBestSellerList;
    private String keyword;
    /**
     * Read only when binding row 0 inside the image-search screen, so set it before that row is
     * bound.
     */
    private String imageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private final int VIEW_TYPE_HISTORY = 0;
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_ITEM = 2;

    /**
     * The context is also used to finish the screen and start activities, so it must be an
     * Activity for the back button to work.
     */
    public NoResultAdapter(Context con, String keyword) {
        mContext = con;
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Row 0 uses a different layout and holder when the adapter lives inside the image-search
        // screen.
        if (viewType == VIEW_TYPE_HISTORY) {
            if (mContext instanceof ImageSearchResultActivity) {
                view = getInflatedView(R.layout.view_image_search_title);
                holder = new ImageHistoryViewHolder(view);
            } else {
                view = getInflatedView(R.layout.view_no_result_history);
                holder = new HistoryViewHolder(view);
            }
        } else if (viewType == VIEW_TYPE_HEADER) {
            view = getInflatedView(R.layout.shopping_view_search_no_result_header);
            holder = new HeaderViewHolder(view);
        } else { // VIEW_TYPE_ITEM
            view = getInflatedView(R.layout.shopping_item_best_seller_two);
            holder = new BestSellerItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_HISTORY) {
            if (mContext instanceof ImageSearchResultActivity) {
                // With no image URL set, the image-search title row is left unbound.
                if (!TextUtils.isEmpty(imageUrl))
                    ((ImageHistoryViewHolder)holder).bindData(keyword, imageUrl);
            } else {
                ((HistoryViewHolder) holder).bindData(keyword);
            }

        } else if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            // position 0 : 최근검색어, 1 : 헤더 , 2 ~ 아이템
            int itemPos = position - 2;
            // Each item row holds two best sellers; for example, position 4 gives itemPos 2, left
            // index 4 and right index 5, and with 5 items the right slot gets null.
            int leftPos = itemPos * 2;
            int rightpos = leftPos + 1;
            ((BestSellerItemViewHolder) holder).bindLeftData(mBestSellerList.get(leftPos));
            ((BestSellerItemViewHolder) holder).bindRightData(rightpos < mBestSellerList.size() ? mBestSellerList.get(rightpos) : null);
        }
    }

    /**
     * Positions 0 and 1 are fixed rows; every later position is a best-seller row.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_HEADER;
        if (position == 0) {
            viewType = VIEW_TYPE_HISTORY;
        } else if (position == 1) {
            viewType = VIEW_TYPE_HEADER;
        } else {
            viewType = VIEW_TYPE_ITEM;
        }

        return viewType;
    }

    /**
     * Two fixed rows plus one row per pair of best sellers, rounded up.
     */
    @Override
    public int getItemCount() {
        int size = 2;
        if (mBestSellerList != null) {

            // For example, 5 items give 5 / 2 + 1 = 3 rows, so the count is 5; 4 items give 2 rows
            // and a count of 4.
            int itemSize = mBestSellerList.size() % 2 == 0 ? mBestSellerList.size() / 2 : mBestSellerList.size() / 2 + 1;
            size = 2 + (itemSize);
        }
        return size;
    }

    private View getInflatedView(int layout) {
        // Inflated without a parent, so the layout's own root layout parameters are not applied
        // from a parent.
        View view = LayoutInflater.from(mContext).inflate(layout, null);
        return view;
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView resultText;
        private ImageButton backButton;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            resultText = (TextView) itemView.findViewById(R.id.history);
            backButton = (ImageButton) itemView.findViewById(R.id.back_btn);
            // Tapping back closes the hosting Activity, relying on the cast of the adapter's
            // context.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) mContext).finish();
                }
            });
        }

        /**
         * With an empty or null keyword, a category no-result text is shown instead of the quoted
         * keyword.
         */
        public void bindData(String keyword) {
            if (!TextUtils.isEmpty(keyword)) {
                resultText.setText(String.format("\"%s\" %s", keyword, itemView.getResources().getString(R.string.search_result_total)));
            } else {
                resultText.setText(itemView.getResources().getString(R.string.no_result_category_search));
            }
        }

    }

    /**
     * The header text is set once when the holder is created, from the keyword given to the
     * adapter constructor, so it is not rebound per position.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView listTitle;
        private TextView msgText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            listTitle = (TextView) itemView.findViewById(R.id.no_result_list_title);
            msgText = (TextView) itemView.findViewById(R.id.no_result_msg_text);
            listTitle.setText(String.format(getResources().getString(R.string.shopping_best), getResources().getString(R.string.app_name)));
            listTitle.setText(String.format(getResources().getString(R.string.shopping_best), getResources().getString(R.string.app_name)));

            if (!TextUtils.isEmpty(keyword)) {
                String msg = String.format(itemView.getContext().getResources().getString(R.string.total_no_result), keyword);
                SpannableString msgSp = new SpannableString(msg);
                // If the keyword is not found in the formatted message, indexOf returns -1 and the
                // bold span starts at 1 instead; a keyword at index 0 is also pushed to start at
                // 1.
                int keywordLocation = Math.max(1, msg.indexOf(keyword));
                msgSp.setSpan(new StyleSpan(Typeface.BOLD), keywordLocation, keywordLocation + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msgText.setText(msgSp);
            } else {
                msgText.setText(getResources().getString(R.string.no_result_category_search));
            }
        }

        private Resources getResources() {
            return itemView.getResources();
        }
    }

    private class BestSellerItemViewHolder extends RecyclerView.ViewHolder {

        private GalleryItemView itemLeft;
        private GalleryItemView itemRight;

        public BestSellerItemViewHolder(View itemView) {
            super(itemView);
            itemLeft = (GalleryItemView) itemView.findViewById(R.id.item_left);
            itemRight = (GalleryItemView) itemView.findViewById(R.id.item_right);
        }

        public void bindLeftData(SytadorSearchAPIResult item) {
            bindData(itemLeft, item);
        }

        /**
         * An INVISIBLE right cell still takes its space, so the left cell keeps its width on the
         * last row.
         */
        public void bindRightData(SytadorSearchAPIResult item) {
            // the last row of an odd-sized list has no right item
            if (item == null) {
                itemRight.setVisibility(View.INVISIBLE);
                return;
            }
            itemRight.setVisibility(View.VISIBLE);
            bindData(itemRight, item);
        }

        /**
         * Fills a cell, tags it with the goods number used later by the click handler, and shows
         * its rank.
         */
        void bindData(GalleryItemView view, SytadorSearchAPIResult item) {
            view.initCell(item, GalleryItemView.UseViewType.bestSellers);
            view.setTag(item.getGdNo());
            view.getmNumber().setVisibility(View.VISIBLE);
            // The rank is the item's first matching position in the current list plus one, so
            // index 0 shows "1".
            view.getmNumber().setText(Integer.toString(mBestSellerList.indexOf(item) + 1));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    // The goods page URL is built from the configured web site URL and the goods
                    // number stored in the cell's tag.
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, v.getTag());

                    Intent i = new Intent(mContext, ShoppingWebActivity.class);
                    i.putExtra("url", openUrl);
                    mContext.startActivity(i);
                }
            });
        }
    }

    /**
     * Passing null leaves only the two fixed rows; the list is kept by reference, not copied.
     */
    public void setData(ArrayList<SytadorSearchAPIResult> data) {
        mBestSellerList = data;
        notifyDataSetChanged();
    }

}
