/*
 * Shows a side-menu panel for category search results. It inflates a layout, sets up a profile
 * header, and fills a vertical RecyclerView backed by a CategorySideAdapter. It forwards title,
 * refine state, gdlc code, brand-zone data and category data to that adapter. Each setter checks
 * that an adapter exists and then casts it. The casts hold because init installs a
 * CategorySideAdapter. setData merges the expanded category list and the first group of category
 * results into one list.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.DataList.DataItem;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.sidemenu.MainProfileView;

public class CategorySidemenuView extends LinearLayout {

    /**
     * Its adapter is set once in init, so the setters called after construction find a
     * CategorySideAdapter.
     */
    private RecyclerView mRecyclerView;

    public void setRefineStateForLastSearch(String searchInput, String filter, String minPrice, String maxPrice) {
        if (mRecyclerView.getAdapter() != null)
            ((SideAdapter) mRecyclerView.getAdapter()).setRefineStateForLastSearch(searchInput, filter, minPrice, maxPrice, false);
    }

    public void setRefineListener(RefineView.RefineListener listener) {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null)
            ((SideAdapter) mRecyclerView.getAdapter()).setRefineListener(listener);
    }

    /**
     * Title을 설정함 Category일 경우
     * @param title
     */
    public void setTitleText(String title) {
        if (mRecyclerView.getAdapter() != null)
            ((SideAdapter) mRecyclerView.getAdapter()).setTitle(title);
    }

    /**
     * Keeps the last non-empty entry. Example: {"A", "B", ""} gives "B"; a null array or all-empty
     * entries give "".
     */
    public void setTitleText(String[] cateoryText) {
        String title = "";
        if (cateoryText != null) {
            for (String titleName : cateoryText) {
                if (!TextUtils.isEmpty(titleName))
                    title = titleName;
            }
        }

        if (mRecyclerView.getAdapter() != null)
            ((SideAdapter) mRecyclerView.getAdapter()).setTitle(title);
    }

    public void setGdlcCode(String gdlcCode) {
        if (mRecyclerView.getAdapter() != null) {
            ((CategorySideAdapter) mRecyclerView.getAdapter()).setGdlcCode(gdlcCode);
        }
    }

    public CategorySidemenuView(Context context) {
        super(context);
        init();
    }

    public CategorySidemenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 생성자에서 호출 되는 부분
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sidemenu_layout, this, true);

        // Returning true consumes every touch that reaches this view itself, so it does not pass
        // to views behind the panel.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        MainProfileView profileView = (MainProfileView) findViewById(R.id.profileView);
        // Same pattern as the home side menu: the listener is set here, but the row is hidden
        // below after login state is applied.
        profileView.setFirstRowTitleWithClickListener(getContext().getResources().getString(R.string.menu_category), new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getContext(), CategoryActivity.class);
                getContext().startActivity(mainIntent);
            }
        });

        profileView.setLoginState();
        profileView.hideFirstRowView();

        // 리사이클러 뷰 어뎁터 연결
        mRecyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Rows differ in height (headers, items, brand pager, deal), so the list size is not
        // treated as fixed.
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new SideItemDecoration());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Installed last, after the layout manager, decoration and animator are in place.
        mRecyclerView.setAdapter(new CategorySideAdapter(getContext()));
    }

    public void setBrandZoneData(List<DataItem> dataList) {
        if (mRecyclerView.getAdapter() != null) {
            ((CategorySideAdapter) mRecyclerView.getAdapter()).setBrandZoneData(dataList);
        }
    }

    /**
     * 데이터를 처리하는 부분
     * @param data
     */
    public void setData(SearchResultDataList data) {
        // Merge order puts expanded categories first: expand list [A, B] plus first result group
        // [C] gives [A, B, C].
        List<CategorySearchResult> resultData = new ArrayList<>();
        // data and getSearchResultData() are used without null checks; only the nested lists are
        // checked.
        if (data.getSearchResultData().getExpandData() != null) {
            List<CategorySearchResult> dumyData = data.getSearchResultData().getExpandData().getCategoryList();
            if (dumyData != null)
                resultData.addAll(dumyData);
        }
        if (data.getSearchResultData().getArrayOfCategorySearchResult() != null) {
            // Only the first group of the category result array is used.
            List<CategorySearchResult> categoryData = data.getSearchResultData().getArrayOfCategorySearchResult().get(0);
            if (categoryData != null)
                resultData.addAll(categoryData);
        }
        setCategoryData(resultData);
    }

    /**
     * Category 데이터 처리 함
     * @param resultData
     */
    private void setCategoryData(List<CategorySearchResult> resultData) {
        // resultData built by setData is never null, so this check in practice guards only the
        // adapter.
        if (mRecyclerView.getAdapter() != null && resultData != null) {
            ((SideAdapter) mRecyclerView.getAdapter()).setCategoryData(resultData);
        }
    }

}
