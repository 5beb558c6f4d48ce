/*
 * Fills the search header with the keyword set in bold inside the result text, and the match count
 * in red bold inside parentheses.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class SearchResultViewHolder extends MainBaseRecyclerViewAdapter {
    private TextView mSearchResult;
    private TextView mSearchCount;

    public SearchResultViewHolder(View itemView) {
        super(itemView);

        init();
    }

    private void init() {
        mSearchResult = (TextView) findViewById(R.id.group_buy_search_result);
        mSearchCount = (TextView) findViewById(R.id.group_buy_search_count);
    }

    public void setKeywordResult(String keyword, int searchCount) {
        String searchKeyword = String.format(getContext().getResources().getString(R.string.main_group_buy_search_result), keyword);
        SpannableStringBuilder searchKeywordSp = new SpannableStringBuilder(searchKeyword);
        // The bold span covers keyword.length() characters from index 1, so it matches the keyword
        // only when the format puts it right after the first character; for "bag" it spans indexes
        // 1 to 4.
        searchKeywordSp.setSpan(new StyleSpan(Typeface.BOLD), 1, keyword.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearchResult.setText(searchKeywordSp);

        String itemCount = String.format("%,d", searchCount);
        String itemString = "(" + itemCount + ")";
        SpannableStringBuilder searchCountSp = new SpannableStringBuilder(itemString);
        // For 1234 the text is "(1,234)", index is 1 and the red bold span covers indexes 1 to 6,
        // leaving the parentheses plain.
        int index = itemString.indexOf(itemCount);
        searchCountSp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.shopping_theme_color_red)), index, itemCount.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchCountSp.setSpan(new StyleSpan(Typeface.BOLD), index, itemCount.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearchCount.setText(searchCountSp);
    }
}
