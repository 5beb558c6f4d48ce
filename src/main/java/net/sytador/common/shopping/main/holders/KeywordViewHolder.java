/*
 * Shows the hot-keyword ranking in a grid, mapping cells so one column holds ranks 1–5 and the
 * other 6–10. bindData hides the item for a null or empty list. Otherwise it stores the list, then
 * creates the grid adapter on first use or refreshes it. The adapter reads the stored list field
 * directly, so that field must be set before the adapter is created or notified. Tapping a filled
 * cell starts a search for its keyword.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.ExpandedGridView;

/**
 * 홈 인기 검색어 (1~10위)
 */
public class KeywordViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<ShoppingHomeDataList.HotPopularKeyword> {
    public static int VIEW_TYPE = 12;

    private static final int MAX_KEYWORD_SIZE = 10;

    private ExpandedGridView mGridView;
    private KeywordGridAdapter mAdapter;

    private ArrayList<ShoppingHomeDataList.KeywordData> mKeywordList;

    public KeywordViewHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mGridView = findViewById(R.id.grid_view);
        // An empty StateListDrawable draws nothing, so grid cells get no press highlight.
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);

        TextView titleText = findViewById(R.id.hot_keyrod);
        titleText.setText(R.string.search_hot);
    }

    @Override
    public void bindData(ShoppingHomeDataList.HotPopularKeyword data) {
        if (data == null || data.getHotKeywordList() == null || data.getHotKeywordList().size() == 0) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);
        // The lists are compared by reference. A new list object refreshes the grid, while binding
        // the same object again does nothing, even if its contents changed.
        if (mKeywordList != data.getHotKeywordList()) {
            mKeywordList = data.getHotKeywordList();

            if (mAdapter == null) {
                mAdapter = new KeywordGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private class KeywordGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int size = mKeywordList.size();
            // With fewer than five keywords each column gets size cells. For example, 3 keywords
            // give 6 cells: even cells show ranks 1–3, and odd cells map to indices 5–7, which are
            // past the list and render blank. Five or more keywords always give 10 cells, so
            // entries after the tenth are never shown.
            return size < 5 ? size * 2 : MAX_KEYWORD_SIZE;
        }

        @Override
        public ShoppingHomeDataList.KeywordData getItem(int position) {
            // An index past the list returns null instead of throwing, and getView draws a null
            // item as an empty cell.
            return position < mKeywordList.size() ? mKeywordList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_keyword, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text_view);
                holder.rankTextView = (TextView) convertView.findViewById(R.id.rank_text_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 왼쪽 열은 1~5위, 오른쪽 열은 6~10위
            int dispPos;
            // Cell 6 maps to index 3 (rank 4), and cell 7 maps to (7 - 1) / 2 + 5 = 8 (rank 9).
            if (position % 2 == 0) {
                dispPos = position / 2;
            } else {
                dispPos = (position - 1) / 2 + 5;
            }

            final ShoppingHomeDataList.KeywordData item = getItem(dispPos);
            if (item == null) {
                holder.rankTextView.setText("");
                holder.textView.setText("");
                // The convert view may be a recycled cell that held a click handler, so it is
                // removed for empty cells.
                convertView.setOnClickListener(null);
            } else {
                // Ranks are shown one-based: index 0 is written as "1.".
                holder.rankTextView.setText(dispPos + 1 + ".");
                holder.textView.setText(item.getKeyword());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSearchKeywordActivity(item.getKeyword());
                    }
                });
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView textView;
            public TextView rankTextView;
        }
    }
}
