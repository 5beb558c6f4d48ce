/*
 * Abstract section header that shows a title with a theme-colored item count, an optional
 * underline and a see-all link, whose target page the subclass opens through moveLinkPage.
 * bindData fills every part, while bindDataPlusItem shows only the underlined title.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;

public abstract class TitleHolder extends ViewHolder {
    TextView title;
    TextView seeAll;
    View underline;

    public TitleHolder(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.title);
        seeAll = itemView.findViewById(R.id.see_all_text);
        underline = itemView.findViewById(R.id.underline);
    }

    public void bindData(int titleId, int seeAllId, int cnt, boolean isUnderLine, final String link) {
        if (isUnderLine) {
            underline.setVisibility(View.VISIBLE);
        } else {
            underline.setVisibility(View.GONE);
        }

        title.setText(titleId);
        // A non-positive id keeps the link text from the layout.
        if (seeAllId > 0) {
            seeAll.setText(seeAllId);
            seeAll.setTextColor(Color.parseColor("#4e4e4e"));
        }
        // A leading space separates the count from the title, so the colored span starts at index
        // 2; e.g. cnt 1234 gives " (1,234)" and colors "1,234". Appending after setText places the
        // count right after the title.
        String count = String.format(" (%,d)", cnt);

        SpannableStringBuilder spCount = new SpannableStringBuilder(count);
        spCount.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.shopping_theme_color_red)), 2,
                count.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.append(spCount);

        // The link is hidden only when there is at most one item and no link path.
        if (cnt <= 1 && TextUtils.isEmpty(link)) {
            seeAll.setVisibility(View.GONE);
        } else {
            seeAll.setVisibility(View.VISIBLE);
        }

        seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // link is appended to the website URL held by the application info, and the result
                // goes to the subclass.
                String url = CommApplication.sApplicationInfo.getWebSiteUrl() + link;
                moveLinkPage(url);
            }
        });
    }

    /**
     * Title-only variant: no count is appended and the link stays hidden.
     */
    public void bindDataPlusItem(int titleId) {
        underline.setVisibility(View.VISIBLE);
        title.setText(titleId);
        seeAll.setVisibility(View.GONE);
    }

    public abstract void moveLinkPage(String url);
}
