/*
 * Shows a two-tab keyword grid in which the hot tab and the popular tab each rank up to ten
 * keywords in two columns. bindData stores both lists, and currentList, which the grid adapter
 * reads, points at the list of the selected tab. The holder handles its own clicks: the tabs swap
 * currentList and restyle themselves, and the close controls clear the highlighted keyword and
 * call the abstract closeKeyword. Callers highlight a keyword in the hot tab by calling
 * setKeywordText and then setKeywordBold, which redraws the grid.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.ExpandedGridView;

public abstract class ExpendKeywordViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<ShoppingHomeDataList.HotPopularKeyword>, View.OnClickListener {
    public static int VIEW_TYPE = 14;

    private Context mContext;
    private ExpandedGridView mGridView;
    private KeywordGridAdapter mAdapter;

    private TextView btnPopularKeyword;
    private TextView btnHotKeyword;
    private LinearLayout keywordClose;
    private Button closeButton;
    private LinearLayout keywordLayout;

    /**
     * Cell cap for the grid: two columns of five ranks.
     */
    private final int MAX_KEYWORD_SIZE = 10;

    private ArrayList<ShoppingHomeDataList.KeywordData> hotKeywords;
    private ArrayList<ShoppingHomeDataList.KeywordData> popularKeywords;

    private ArrayList<ShoppingHomeDataList.KeywordData> currentList;
    /**
     * Remembers the selected tab across rebinds, so new data keeps the user's choice.
     */
    private Boolean tabHotKeywordSelect = true;

    public ExpendKeywordViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);

        btnHotKeyword = (TextView) findViewById(R.id.hot_keyrod);
        btnPopularKeyword = (TextView) findViewById(R.id.popular_keyword);
        keywordClose = (LinearLayout) findViewById(R.id.keyword_close_layout);
        closeButton = (Button) findViewById(R.id.keyword_close_button);
        keywordLayout = (LinearLayout) findViewById(R.id.category_linear);

        btnPopularKeyword.setOnClickListener(this);
        btnHotKeyword.setOnClickListener(this);
        keywordClose.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void bindData(ShoppingHomeDataList.HotPopularKeyword mainKeywordData) {
        if(mainKeywordData != null) {
            hotKeywords = mainKeywordData.getHotKeywordList();
            popularKeywords = mainKeywordData.getPopularKeywordList();

            // The row is hidden if either list is null, but the binding below still runs.
            if(hotKeywords == null || popularKeywords == null){
                itemView.setVisibility(View.GONE);
                itemView.requestLayout();
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            // On the first bind this simulates a tap on the hot tab to set currentList and the tab
            // styles; mAdapter is still null at that point, so onClick skips its refresh and the
            // adapter created below shows the list.
            if (currentList == null) {
                onClick(btnHotKeyword);
            } else {
                currentList = tabHotKeywordSelect ? hotKeywords : popularKeywords;
            }

            if (mAdapter == null) {
                mAdapter = new KeywordGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Tab taps update state and styling here, then share the refresh at the end of the method.
        if(view == btnHotKeyword) {
            tabHotKeywordSelect = true;
            currentList = hotKeywords;
            setTabState(btnHotKeyword, true);
            setTabState(btnPopularKeyword, false);
        } else if(view == btnPopularKeyword) {
            tabHotKeywordSelect = false;
            currentList = popularKeywords;
            setTabState(btnHotKeyword, false);
            setTabState(btnPopularKeyword, true);
        } else if (view == keywordClose || view == closeButton) {
            // The highlight is cleared before the subclass callback runs.
            mSelectKeyword = "";
            closeKeyword();
        }

        // requestLayout lets the row re-measure, because switching lists can change the number of
        // cells.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            itemView.requestLayout();
        }
    }

    public abstract void closeKeyword();

    private void setTabState(TextView target, boolean activait) {
        // Selected tab: highlighted background with bold black text. Unselected tab: normal
        // background with regular grey text.
        if (activait) {
            target.setBackgroundResource(R.drawable.bg_keyword_tab_h);
            target.setTextColor(Color.parseColor("#000000"));
            target.setTypeface(Typeface.DEFAULT_BOLD);

        } else {
            target.setBackgroundResource(R.drawable.bg_keyword_tab_n);
            target.setTextColor(Color.parseColor("#787878"));
            target.setTypeface(Typeface.DEFAULT);
        }
    }

    private class KeywordGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The grid always has an even number of cells so both columns match: 3 keywords give 6
            // cells, and 5 to 10 keywords give 10 cells.
            if (currentList == null) {
                return 0;
            }

            int size = currentList.size();

            if (size < 5) {
                size *= 2;
            } else {
                size = MAX_KEYWORD_SIZE;
            }

            return size;
        }

        @Override
        public ShoppingHomeDataList.KeywordData getItem(int position) {
            // Ranks past the end of the list return null, and getView turns them into blank cells;
            // the argument here is the rank index (dispPos), not the grid position.
            if (position >= currentList.size()) {
                return null;
            }

            return currentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_keyword, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text_view);
                holder.rankTextView = (TextView) convertView.findViewById(R.id.rank_text_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Even positions fill the left column (1-5), odd positions the right column (6-10)
            int dispPos = 0;
            // With 3 keywords, position 3 gives (3-1)/2+5 = 6, which is past the list, so that
            // cell is blank; position 2 gives rank index 1.
            if (position % 2 == 0) {
                dispPos = position / 2;
            } else {
                dispPos = (position - 1) / 2 + 5;
            }
            final ShoppingHomeDataList.KeywordData item = getItem(dispPos);
            if (item == null) {
                holder.rankTextView.setText("");
                holder.textView.setText("");
            } else {
                // The int addition is done before the string concatenation, so rank index 6 shows
                // "7." rather than "61.".
                holder.rankTextView.setText(dispPos + 1 + ".");

                // Bold marks the stored keyword in the hot tab only; the typeface is set in every
                // branch because a recycled cell keeps the last one it was given.
                if (tabHotKeywordSelect == true ) {
                    if (item.getKeyword().equals(mSelectKeyword)) {
                        holder.textView.setTypeface(null, Typeface.BOLD);
                    } else {
                        holder.textView.setTypeface(null, Typeface.NORMAL);
                    }
                } else {
                    holder.textView.setTypeface(null, Typeface.NORMAL);
                }

                holder.textView.setText(item.getKeyword());

                // Tapping a ranked keyword starts a search for it through the inherited
                // startSearchKeywordActivity.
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

    /**
     * Keyword shown in bold in the hot tab; cleared when the row is closed.
     */
    private String mSelectKeyword = "";

    /**
     * Only stores the keyword; call setKeywordBold afterwards to redraw the grid.
     */
    public void setKeywordText(String keywordText) {
        this.mSelectKeyword = keywordText;
    }

    /**
     * Has no effect before the first bind, because the adapter does not exist until then.
     */
    public void setKeywordBold() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
