/*
 * Shows one of two search screens in a RecyclerView grid. In keyword-result mode it lists matching
 * keywords with the typed part highlighted. In keyword mode it shows an image-search history
 * header at position 0, then section titles, then history and hot keyword cells. setResultData and
 * setDisplayData set mDataType and the backing lists, then call notifyDataSetChanged.
 * getItemCount, getItemViewType and the span lookup derive the layout from that state. Taps on
 * keyword text are passed to the abstract sendKeyword.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.crop.SearchImageHistoryView;

public abstract class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Section titles: history and hot when both lists were given, a single title when only one
     * was, and empty when neither was.
     */
    private ArrayList<String> TitleList = new ArrayList<>();
    /**
     * Keyword cell texts, read starting after the header and title positions.
     */
    private ArrayList<String> ContentList = new ArrayList<>();

    private Context mContext;

    private List<String> objects;
    /**
     * For each entry in objects, the start index of the keyword in that string; -1 means the text
     * is shown without colouring.
     */
    private List<Integer> locList;
    private int keywordLength;
    /**
     * Selects the mode: SEARCH_RESULT or KEYWORD_DATA. It starts at 0, and then the adapter shows
     * only the image header.
     */
    private int mDataType;
    /**
     * 0 means both lists are interleaved, 1 means hot keywords only, and 2 means history only. It
     * decides the text colour of keyword cells.
     */
    private int mListType;

    /**
     * Number of leading rows before titles. It is set to 1 inside getItemCount, so title and
     * content indexes are only right after a count has been taken.
     */
    private int defaultViewCount;
    public static class ViewType {
        /**
         * ImageSearch HistoryView
         */
        public static final int IMAGE_SEARCH = 0;
        /**
         * Search Result KeyWord List
         */
        public static final int SEARCH_RESULT = 1;
        /**
         * Search Keyword Title (Search History, HotSearch, ... etc)
         */
        public static final int KEYWORD_TITLE = 2;
        /**
         * Search Keyword Data (Search History, HotSearch Keyword List)
         */
        public static final int KEYWORD_DATA = 3;

    }

    public SearchResultAdapter(Context context, GridLayoutManager manager) {
        mContext = context;

        // Position 0, result rows, and every row when there are not exactly two titles get 2
        // spans. Otherwise each cell gets 1. With both lists, the two titles sit side by side and
        // content alternates history then hot, forming two columns.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 0 || getItemViewType(position) == ViewType.SEARCH_RESULT
                        || TitleList == null || TitleList.size() != 2) ? 2 : 1;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown viewType returns a null holder.
        RecyclerView.ViewHolder holder = null;

        if (viewType == ViewType.IMAGE_SEARCH) { // ImageSearch HistoryView
            View view = new SearchImageHistoryView(mContext);
            view.setTag(viewType);
            holder = new ImageHistoryViewHolder(view);

        } else if (viewType == ViewType.SEARCH_RESULT) { // Search Result KeyWord List
            View view = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_search, parent, false);
            view.setTag(viewType);
            holder = new SearchResultViewHolder(view);

        } else if (viewType == ViewType.KEYWORD_TITLE) { // Search Keyword Title (History, HotSearch Title)
            View view = LayoutInflater.from(mContext).inflate(R.layout.shopping_activity_search_keyword_title, parent, false);
            view.setTag(viewType);
            holder = new SearchTitleViewHolder(view);

        } else if (viewType == ViewType.KEYWORD_DATA) { // Search Keyword Data (History, HotSearch Keyword Data)
            View view = LayoutInflater.from(mContext).inflate(R.layout.shopping_activity_search_keyword_data, parent, false);
            view.setTag(viewType);
            holder = new SearchDataViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // IMAGE_SEARCH rows need no binding and fall through every branch.
        int viewType = getItemViewType(position);

        if (viewType == ViewType.SEARCH_RESULT) { // Search Result KeyWord List
            SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
            viewHolder.bindData(position);

        } else if (viewType == ViewType.KEYWORD_TITLE) { // Search Keyword Title (History, HotSearch Title)
            SearchTitleViewHolder viewHolder = (SearchTitleViewHolder) holder;
            // Subtracting the header maps positions 1 and 2 to titles 0 and 1.
            viewHolder.bindData(TitleList.get(position - defaultViewCount));

        } else if (viewType == ViewType.KEYWORD_DATA) { // Search Keyword Data (History, HotSearch Keyword Data)
            SearchDataViewHolder viewHolder = (SearchDataViewHolder) holder;
            // With two titles, position 3 gives content 0 (the first history entry) and pos 2,
            // which is even and so grey. Position 4 gives content 1 (the first hot entry) and pos
            // 3, which is odd and so pink. Two titles keep the parity the same as the content
            // index.
            viewHolder.bindData(ContentList.get(position - TitleList.size() - defaultViewCount), position - defaultViewCount);
        }
    }

    /**
     * The lists are kept as given and read by position. objects and locList must be the same
     * length, because bindData indexes both with the same position.
     */
    public void setResultData(List<String> objects, List<Integer> locList, int keywordLength) {
        this.mDataType = ViewType.SEARCH_RESULT;
        this.objects = objects;
        this.locList = locList;
        this.keywordLength = keywordLength;

        notifyDataSetChanged();
    }

    public void setDisplayData(ArrayList<String> historyData, ArrayList<String> hotData) {
        mDataType = ViewType.KEYWORD_DATA;
        TitleList.clear();
        ContentList.clear();

        // With both lists, exactly 20 cells are built. Even indexes take the first 10 history
        // entries and odd indexes take the first 10 hot entries. Missing or null entries become
        // empty strings.
        if (historyData != null && hotData != null) {
            mListType = 0;
            TitleList.add(mContext.getResources().getString(R.string.search_history));
            TitleList.add(mContext.getResources().getString(R.string.search_hot));
            for (int i = 0; i < 10; i++) {
                if (historyData.size() > i && historyData.get(i) != null)
                    ContentList.add(i * 2, historyData.get(i));
                else
                    ContentList.add(i * 2, "");

                if (hotData.size() > i && hotData.get(i) != null)
                    ContentList.add((i * 2) + 1, hotData.get(i));
                else
                    ContentList.add((i * 2) + 1, "");
            }

        } else if (hotData != null) {
            mListType = 1;
            // With a single list, the passed list itself becomes the content list, with no size
            // limit.
            ContentList = hotData;
            TitleList.add(mContext.getResources().getString(R.string.search_hot));

        } else if (historyData != null) {
            mListType = 2;
            ContentList = historyData;
            TitleList.add(mContext.getResources().getString(R.string.search_history));
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // In result mode the count is objects.size(), with no header. With both lists the count is
        // 2 titles + 20 cells + 1 header = 23. Before any data is set, or when setDisplayData got
        // two nulls, the count is just the header.
        defaultViewCount = 1;
        // 0 : ImageView.
        return mDataType == ViewType.SEARCH_RESULT ? objects.size() : mDataType == ViewType.KEYWORD_DATA ? TitleList.size() + ContentList.size() + defaultViewCount : defaultViewCount;
    }

    /**
     * In result mode every position is SEARCH_RESULT. Otherwise position 0 is the image header,
     * the next TitleList.size() positions are titles, and the rest are keyword data.
     */
    @Override
    public int getItemViewType(int position) {
        // 0 : history Image, 1: result list , 2: Title  3: content
        return position == 0 && mDataType != ViewType.SEARCH_RESULT ? ViewType.IMAGE_SEARCH : mDataType == ViewType.SEARCH_RESULT ? ViewType.SEARCH_RESULT :
                mDataType == ViewType.KEYWORD_DATA && position - defaultViewCount < TitleList.size() ? ViewType.KEYWORD_TITLE : ViewType.KEYWORD_DATA;

    }

    /**
     * Receives the displayed text of a tapped result or keyword cell.
     */
    public abstract void sendKeyword(String keyword);

    public class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public TextView searchResultText;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            searchResultText = (TextView) itemView.findViewById(R.id.search_result_text);
            searchResultText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendKeyword(searchResultText.getText().toString());
                }
            });
        }

        public void bindData(int position) {

            // A zero keywordLength or an index below -1 skips binding entirely, so a recycled view
            // keeps its old text.
            if (keywordLength != 0 && locList.get(position)>= -1) {
                SpannableStringBuilder sp = new SpannableStringBuilder(objects.get(position));

                String strColor = "#ff3380";

                // Example: "red shoes" with index 4 and keywordLength 5 colours characters 4 to 8,
                // "shoes". The index plus the length must not pass the string's end.
                if (locList.get(position) != -1)
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(strColor)), locList.get(position), locList.get(position) + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                searchResultText.setText("");

                // After clearing, the text length is 0, so the span is set only for a non-empty
                // entry; an empty entry leaves the view blank.
                if (searchResultText.getText().toString().length() < objects.get(position).length())
                    searchResultText.setText(sp);

            }
        }
    }

    public class SearchTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SearchTitleViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.searchTitle);
        }

        public void bindData(String title) {
            textView.setText(title);
        }
    }

    public class SearchDataViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public SearchDataViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.searchData);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendKeyword(textView.getText().toString());
                }
            });
        }

        public void bindData(String title, int pos) {
            textView.setText(title);

            // Hot-only lists, and the odd (hot) column in combined mode, are pink. History cells,
            // including history-only mode, are grey.
            if (mListType == 1 || (mListType == 0 && pos % 2 == 1))
                textView.setTextColor(Color.parseColor("#ff3380"));
            else
                textView.setTextColor(Color.parseColor("#7c7c7c"));
        }
    }


    /**
     * Holds the view only; onBindViewHolder does nothing for this type.
     */
    class ImageHistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageHistoryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
