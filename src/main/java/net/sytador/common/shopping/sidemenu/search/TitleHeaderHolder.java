/*
 * Fills the side-menu title row in one of two ways. bindData shows a plain title, optionally
 * followed by the search-result label. bindKeywordHistory builds a breadcrumb of category names
 * and then keywords joined by " > ", with the last non-empty keyword in bold.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * 검색 사이드 메뉴의 제목 행 (현재 카테고리 이름 또는 검색어 히스토리)
 */
public class TitleHeaderHolder extends RecyclerView.ViewHolder {

    private TextView mTitleText;

    public TitleHeaderHolder(View itemView) {
        super(itemView);
        mTitleText = (TextView) itemView.findViewById(R.id.title_text);
    }

    /**
     * @param title           제목
     * @param addSearchResult 제목 뒤에 "검색 결과" 문구를 붙일지 여부
     */
    public void bindData(String title, boolean addSearchResult) {
        // A null title counts as empty, so with addSearchResult the label shows alone, without a
        // leading space.
        String text = title == null ? "" : title;
        if (addSearchResult) {
            text = TextUtils.isEmpty(text) ? itemView.getContext().getString(R.string.search_result_total)
                    : text + " " + itemView.getContext().getString(R.string.search_result_total);
        }
        mTitleText.setText(text);
    }

    /**
     * 카테고리 이름들 뒤에 검색어 히스토리를 이어 표시한다. 마지막 검색어는 굵게.
     */
    public void bindKeywordHistory(String[] keywords, String[] categoryNameHistory) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (categoryNameHistory != null) {
            for (String name : categoryNameHistory) {
                appendHistory(sb, name, false);
            }
        }

        if (keywords != null) {
            // Finds the index of the last non-empty keyword so that only it is bolded. With
            // keywords {"x", "", "y", ""}, last is 2 and the result is "x > y" with y bold. With
            // no non-empty keyword, last stays -1 and no keyword is added.
            int last = -1;
            for (int i = 0; i < keywords.length; i++) {
                if (!TextUtils.isEmpty(keywords[i])) {
                    last = i;
                }
            }
            for (int i = 0; i <= last; i++) {
                appendHistory(sb, keywords[i], i == last);
            }
        }

        mTitleText.setText(sb);
    }

    private void appendHistory(SpannableStringBuilder sb, String history, boolean isBold) {
        if (TextUtils.isEmpty(history)) {
            return;
        }

        // The separator goes in only when something is already in the builder, so skipped empty
        // entries never leave a dangling " > ".
        if (sb.length() > 0) {
            sb.append(" > ");
        }

        if (isBold) {
            SpannableString span = new SpannableString(history);
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, history.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(span);
        } else {
            sb.append(history);
        }
    }
}
