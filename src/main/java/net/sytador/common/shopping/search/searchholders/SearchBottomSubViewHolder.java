/*
 * A row listing matching categories below search results in a grid. bindData hides the whole row
 * for a null or empty list. Otherwise it shows the underline and turns each result into a new
 * entry with a trimmed code, a name from the multi-language cache and the result count. It then
 * hands that list to setList, which refills or creates the grid's adapter.
 */
package net.sytador.common.shopping.search.searchholders;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.CategoryBottomSubAdapter;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class SearchBottomSubViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<CategorySearchResult>> {

    private GridAdapterView mSearchBottomSubView;
    private CategoryBottomSubAdapter mAdapter;
    private View mUnderLine;

    public SearchBottomSubViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mSearchBottomSubView = (GridAdapterView) findViewById(R.id.category_list);
        mUnderLine = findViewById(R.id.under_line);
    }

    @Override
    public void bindData(List<CategorySearchResult> categorySearchResults) {
        if (categorySearchResults != null && categorySearchResults.size() > 0) {
            mUnderLine.setVisibility(View.VISIBLE);
            sortCategoryResult(categorySearchResults);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    private void sortCategoryResult(List<CategorySearchResult> categorySearchResult) {
        ArrayList<CategorySearchResult> underCategoryList = new ArrayList<>();
        for (CategorySearchResult categoryResult : categorySearchResult) {
            CategorySearchResult data = new CategorySearchResult();
            // Only the part before the first comma is kept as the code. The loop stops entirely,
            // not just for this entry, at the first code that splits into exactly two parts, so
            // later entries are not added.
            String[] temp = categoryResult.getCategoryCode().split(",");
            if (temp.length == 2) {
                break;
            }
            data.setCategoryCode(temp[0]);
            // Entries with an empty code or name are skipped, and the check uses the original
            // code, not the trimmed one.
            if (TextUtils.isEmpty(categoryResult.getCategoryCode()) ||
                    TextUtils.isEmpty(categoryResult.getCategoryName())) {
                continue;
            }
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryResult.getCategoryCode(), categoryResult.getCategoryName()));
            data.setResultCount(categoryResult.getResultCount());
            underCategoryList.add(data);
        }
        setList(underCategoryList);
    }

    public void setList(ArrayList<CategorySearchResult> list) {
        // The in-place refresh of an existing adapter runs only from API 11 (Honeycomb). On older
        // versions, or on the first call, a new adapter is built and attached instead.
        if (mAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAdapter.clear();
            mAdapter.addAll(list);
        } else {
            mAdapter = new CategoryBottomSubAdapter(getContext(), 0, list);
            mSearchBottomSubView.setAdapter(mAdapter);
        }
        // Called on both paths, so the grid is expanded however its adapter was set.
        mSearchBottomSubView.setExpanded(true);
        itemView.invalidate();
    }
}
