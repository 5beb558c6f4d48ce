/*
 * Shows up to two category links with result counts, plus a refine button, for a search result
 * list. sortCategoryResult converts raw category results into display entries and passes them to
 * setList, which fills the two text views and hides any unused one. Tapping a category asks the
 * hosting Searches activity to move down into it, and a refine tap is forwarded to the registered
 * ButtonClickListener.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

/**
 * - SubHolder class -
 * category item holder
 */
public class SubHolder extends ViewHolder implements View.OnClickListener {
    TextView category1;
    TextView category2;
    Button refineBtn;

    /**
     * May be null, in which case refine clicks do nothing.
     */
    ButtonClickListener mListener;

    public SubHolder(View itemView, ButtonClickListener listener) {
        super(itemView);

        category1 = (TextView) itemView.findViewById(R.id.category1);
        category2 = (TextView) itemView.findViewById(R.id.category2);
        refineBtn = (Button) itemView.findViewById(R.id.refine_button);
        refineBtn.setOnClickListener(this);

        setButtonClickListener(listener);
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        this.mListener = listener;
    }

    public interface ButtonClickListener {
        void onRefineClick();
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            if (v == refineBtn) {
                mListener.onRefineClick();
            }
        }
    }

    public void sortCategoryResult(List<CategorySearchResult> categorySearchResult, String gdscCode) {
        ArrayList<CategorySearchResult> underCategoryList = new ArrayList<>();

        for (CategorySearchResult categoryResult : categorySearchResult) {
            CategorySearchResult data = new CategorySearchResult();

            // Codes may hold comma-separated parts. The first code with exactly two parts ends the
            // loop, so that result and every later one are dropped; otherwise only the first part
            // is kept as the entry's code.
            String[] temp = categoryResult.getCategoryCode().split(",");
            if (temp.length == 2) {
                break;
            }
            data.setCategoryCode(temp[0]);

            // Results with an empty code or name are skipped, and the entry already started above
            // is discarded.
            if (TextUtils.isEmpty(categoryResult.getCategoryCode()) || TextUtils.isEmpty(categoryResult.getCategoryName())) {
                continue;
            }
            // The localized name is looked up with the full, unsplit code and the raw name.
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryResult.getCategoryCode(), categoryResult.getCategoryName()));
            data.setResultCount(categoryResult.getResultCount());

            underCategoryList.add(data);
        }
        setList(underCategoryList);
    }

    /**
     * Setting CategoryName Text
     *
     * @param list category list
     */
    public void setList(ArrayList<CategorySearchResult> list) {
        // Only the first two entries are shown; an empty list hides both views.
        setOneCategoryText(category1, list.size() >= 1 ? list.get(0) : null);
        setOneCategoryText(category2, list.size() >= 2 ? list.get(1) : null);
    }

    /**
     * Setting one category CategoryName Text
     *
     * @param text category text view
     * @param data CategorySearchResult
     */
    private void setOneCategoryText(final TextView text, final CategorySearchResult data) {
        if (data != null) {
            text.setVisibility(View.VISIBLE);
            text.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Text is bold while pressed and normal on any other action; returning false
                    // lets the click listener still fire.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        text.setTypeface(null, Typeface.BOLD);
                    } else {
                        text.setTypeface(null, Typeface.NORMAL);
                    }
                    return false;
                }
            });
            text.setText(data.getCategoryName());

            // Appends the count with grouping separators, e.g. 12345 becomes " (12,345)" in a
            // locale that groups with commas.
            text.append(String.format(" (%,d)", data.getResultCount()));
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the first comma part of the code and the localized name.
                    String categoryCode = data.getCategoryCode();
                    String categoryName = data.getCategoryName();
                    ((Searches) SubHolder.this.itemView.getContext()).moveDownCategory(categoryCode, categoryName);
                }
            });
        } else {
            text.setVisibility(View.GONE);
        }
    }
}
