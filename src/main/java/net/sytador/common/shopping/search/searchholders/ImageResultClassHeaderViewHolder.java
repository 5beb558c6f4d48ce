/*
 * A header that renders the image search result line as a bold total label followed by the count
 * in parentheses. The number is drawn in the theme red and the whole count at 14dp. setCount
 * rebuilds the text only when given a different result object, and a null result shows a count of
 * zero.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryImageResultInfo;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

public class ImageResultClassHeaderViewHolder extends BaseRecyclerViewHolder {

    /**
     * The last result rendered. It is compared by reference, so rebinding the same object leaves
     * the text alone.
     */
    private CategoryImageResultInfo itemPage;
    private String resetText = "";
    private TextView resultText;

    public ImageResultClassHeaderViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        resultText = (TextView) findViewById(R.id.image_search_result_text);
    }

    public void setCount(CategoryImageResultInfo pageInfo) {
        if (pageInfo != null) {
            if (itemPage != pageInfo) {
                itemPage = pageInfo;
                setTitleText();
                // The total arrives as a string, and %,d groups it with the locale separator. For
                // a total of 1234 in an English locale the text is " (1,234)", length 8, so the
                // red span from index 2 to 7 covers just the digits and skips the leading space
                // and both parentheses.
                int maximumCount = Integer.parseInt(pageInfo.getTotalSize());
                String itemCount = String.format(" (%,d)", maximumCount);
                SpannableStringBuilder spItemCount = new SpannableStringBuilder(itemCount);
                spItemCount.setSpan(new ForegroundColorSpan(getContext().getResources().
                                getColor(R.color.shopping_theme_color_red)), 2, itemCount.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spItemCount.setSpan(new AbsoluteSizeSpan(14, true), 0, itemCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultText.append(spItemCount);
            }
        } else {
            setCountZero();
        }
    }

    /**
     * The text is always " (0)", so the red span from 2 to 3 covers its single digit.
     */
    private void setCountZero() {
        setTitleText();
        String itemCount = String.format(" (%,d)", 0);

        SpannableStringBuilder spItemCount = new SpannableStringBuilder(itemCount);
        spItemCount.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.shopping_theme_color_red)),
                2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spItemCount.setSpan(new AbsoluteSizeSpan(14, true), 0, itemCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultText.append(spItemCount);
    }

    /**
     * Clears the view first because the count is appended afterwards; without the reset, each call
     * would add another label and count.
     */
    private void setTitleText() {
        resultText.setText(resetText);

        String searchResult = getContext().getString(R.string.search_result_total);
        SpannableStringBuilder spSearchResult = new SpannableStringBuilder(searchResult);
        spSearchResult.setSpan(new StyleSpan(Typeface.BOLD), 0, searchResult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultText.append(spSearchResult);
    }

}
