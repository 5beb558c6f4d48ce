/*
 * Shows the no-results message in an item view that must itself be a TextView. The message is the
 * no-result text with the keyword inserted, followed by a related-items note. The keyword is
 * bolded and the related-items phrase colored.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * 无搜索结果Holder
 */
public class NoResultHolder extends RecyclerView.ViewHolder {

    public NoResultHolder(View itemView, String keyword) {
        super(itemView);
        TextView textView = (TextView) itemView;

        String msg = String.format(itemView.getContext().getResources().getString(R.string.total_no_result), keyword)
                + itemView.getContext().getResources().getString(R.string.total_no_result_related_msg);
        String colorText2 = itemView.getContext().getResources().getString(R.string.total_related_items);
        // Each span covers the first occurrence of its phrase, so both phrases must appear in the
        // composed message. For example, keyword "bag" found at index 7 bolds characters 7 to 10.
        int keywordLoc = msg.indexOf(keyword);
        int colorLoc2 = msg.indexOf(colorText2);
        SpannableString msgSp = new SpannableString(msg);
        msgSp.setSpan(new StyleSpan(Typeface.BOLD), keywordLoc,
                keywordLoc + (keyword.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgSp.setSpan(new ForegroundColorSpan(Color.parseColor("#0192df")), colorLoc2,
                colorLoc2 + (colorText2.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(msgSp);
    }
}
