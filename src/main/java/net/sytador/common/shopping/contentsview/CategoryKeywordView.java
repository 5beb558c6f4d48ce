/*
 * Shows up to ten popular keywords in a two-column grid. Tapping a keyword stores it as the search
 * keyword and opens SearchTotalActivity. setKeywordData swaps the list the adapter reads, and the
 * adapter maps each grid cell to a list index so ranks run down each column. setViewVisible shows
 * or hides the title, the grid and the three divider and margin views together.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.ExpandedGridView;

public class CategoryKeywordView extends RelativeLayout {
    /**
     * Upper bound on grid cells: two columns of five rows.
     */
    public static final int MAX_KEYWORD_SIZE = 10;

    private TextView mTitleText;
    private ExpandedGridView mGridView;
    private List<ShoppingHomeDataList.KeywordData> mDataList;

    private KeywordGridAdapter mAdapter;

    public CategoryKeywordView(Context context) {
        super(context);
        init();
    }

    public CategoryKeywordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_keyword_view, this, true);
        mTitleText = (TextView) findViewById(R.id.hot_keyrod);
        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);
        // A StateListDrawable with no states draws nothing, so the grid shows no selector
        // highlight on touch.
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);
    }

    /**
     * Reference comparison, so passing the same list object again does nothing. For a null or
     * empty list the adapter is neither created nor notified.
     */
    public void setKeywordData(List<ShoppingHomeDataList.KeywordData> datalist) {
        if (mDataList != datalist) {
            mDataList = datalist;

            if (mDataList != null && mDataList.size() > 0) {
                // The adapter is created once and reads mDataList directly, so later lists only
                // need notifyDataSetChanged.
                if (mAdapter == null) {
                    mAdapter = new KeywordGridAdapter();
                    mGridView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Any value other than VISIBLE, including INVISIBLE, hides every part with GONE.
     */
    public void setViewVisible(int visible) {
        if (visible == View.VISIBLE) {
            mTitleText.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            findViewById(R.id.keyword_top_line).setVisibility(View.VISIBLE);
            findViewById(R.id.keyword_bottom_line).setVisibility(View.VISIBLE);
            findViewById(R.id.keyword_bottom_margin).setVisibility(View.VISIBLE);
        } else {
            mTitleText.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            findViewById(R.id.keyword_top_line).setVisibility(View.GONE);
            findViewById(R.id.keyword_bottom_line).setVisibility(View.GONE);
            findViewById(R.id.keyword_bottom_margin).setVisibility(View.GONE);
        }
    }

    /**
     * The keyword is saved to preferences before the search screen opens.
     */
    private void startSearchKeywordActivity(String keyword) {
        PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);
        Intent keywordIntent = new Intent(getContext(), SearchTotalActivity.class);
        keywordIntent.putExtra("keyword", keyword);
        getContext().startActivity(keywordIntent);
    }

     private class KeywordGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The cell count is always even so both columns have equal rows. For example, 3
            // keywords give 6 cells, whose right-column cells map to indices 5 to 7 and show
            // blank. Five or more keywords give 10 cells, so items beyond the tenth are never
            // shown.
            int result = 0;

            if (mDataList == null) {
                result = 0;
            } else {
                int size = mDataList.size();

                if (size < 5) {
                    result = size * 2;
                } else {
                    result = MAX_KEYWORD_SIZE;
                }
            }

            return result;
        }

        @Override
        public Object getItem(int i) {
            // Returns null past the end instead of throwing; getView relies on this to draw blank
            // cells.
            if (i >= mDataList.size()) {
                return null;
            } else {
                return mDataList.get(i);
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_item_keyword, null);
                holder = new ViewHolder();
                holder.textView = (TextView) view.findViewById(R.id.text_view);
                holder.rankTextView = (TextView) view.findViewById(R.id.rank_text_view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Two-column layout: even cells show ranks 1-5, odd cells show ranks 6-10
            int dispPos;
            // For example, cell 0 maps to index 0, cell 1 to 5, cell 2 to 1, cell 3 to 6 and cell
            // 9 to 9.
            if (i % 2 == 0) {
                dispPos = i / 2;
            } else {
                dispPos = (i - 1) / 2 + 5;
            }

            final ShoppingHomeDataList.KeywordData item = (ShoppingHomeDataList.KeywordData) getItem(dispPos);
            if (item == null) {
                holder.rankTextView.setText("");
                holder.textView.setText("");
            } else {
                // For example, cell 3 maps to index 6 and shows "7.".
                holder.rankTextView.setText(dispPos + 1 + ".");
                holder.textView.setText(item.getKeyword());
                // The listener is attached again on each bind, so a reused view opens the keyword
                // it currently shows.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startSearchKeywordActivity(item.getKeyword());
                    }
                });
            }

            return view;
        }

        private class ViewHolder {
            public TextView textView;
            public TextView rankTextView;
        }
    }
}
