/*
 * Hosts the search side menu: a profile header over a vertical RecyclerView driven by a
 * SearchSideAdapter that init creates once. The public setters unwrap that adapter and forward
 * category data, titles, last-search refine state and listeners to it, each behind a null-adapter
 * check. setData merges the search result's category lists into one list before handing it over.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.sidemenu.MainProfileView;

public class SearchSideMenuView extends LinearLayout {

    private RecyclerView mRecyclerView;

    public SearchSideMenuView(Context context) {
        super(context);
        init();
    }

    public SearchSideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sidemenu_layout, this, true);

        // Consuming every touch keeps taps on empty parts of the menu from reaching the views
        // underneath it.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The first row gets a title and a handler that opens the category screen, though the row
        // is hidden right after.
        MainProfileView profileView = (MainProfileView) findViewById(R.id.profileView);
        profileView.setFirstRowTitleWithClickListener(getContext().getResources().getString(R.string.menu_category), new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(getContext(), CategoryActivity.class);
                getContext().startActivity(mainIntent);
            }
        });
        profileView.setLoginState();
        profileView.hideFirstRowView();

        mRecyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Passing false lets changes in the adapter's content resize the RecyclerView itself.
        mRecyclerView.setHasFixedSize(false);

        mRecyclerView.addItemDecoration(new SideItemDecoration());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(new SearchSideAdapter(getContext()));
    }

    /**
     * Uses only the first list from getArrayOfCategorySearchResult, followed by the expand data's
     * categories. When neither is present an empty list is passed, which clears the category rows.
     */
    public void setData(SearchResultDataList.SearchResultData data) {
        List<CategorySearchResult> resultData = new ArrayList<CategorySearchResult>();

        if (data.getArrayOfCategorySearchResult() != null && data.getArrayOfCategorySearchResult().size() > 0) {
            List<CategorySearchResult> categoryData = data.getArrayOfCategorySearchResult().get(0);
            if (categoryData != null) {
                resultData.addAll(categoryData);
            }
        }

        if (data.getExpandData() != null) {
            List<CategorySearchResult> dumyData = data.getExpandData().getCategoryList();
            if (dumyData != null) {
                resultData.addAll(dumyData);
            }
        }

        setCategoryData(resultData);
    }

    /**
     * The cast holds because init always installs a SearchSideAdapter.
     */
    private void setCategoryData(List<CategorySearchResult> resultData) {
        if (mRecyclerView.getAdapter() != null && resultData != null) {
            ((SearchSideAdapter) mRecyclerView.getAdapter()).setCategoryData(resultData);
        }
    }

    public void setTitleText(String[] keywords, String[] categoryNameHistory) {
        if (mRecyclerView.getAdapter() != null) {
            ((SearchSideAdapter) mRecyclerView.getAdapter()).setTitle(keywords, categoryNameHistory);
        }
    }

    /**
     * The keyword is always passed as empty from here, so the panel's keyword box is cleared, or
     * hidden when isFullResearch is set.
     */
    public void setRefineStateForLastSearch(String filter, String minPrice , String maxPrice, boolean isFullResearch) {
        if (mRecyclerView.getAdapter() != null) {
            ((SideAdapter) mRecyclerView.getAdapter()).setRefineStateForLastSearch("", filter, minPrice, maxPrice, isFullResearch);
        }
    }

    /**
     * The refine listener receives searches from the refine panel. The deal listener set below
     * receives picks from the deal view, so the two can be routed separately.
     */
    public void setRefineListener(RefineView.RefineListener listener) {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            ((SideAdapter) mRecyclerView.getAdapter()).setRefineListener(listener);
        }
    }

    public void setDealViewListener(RefineView.RefineListener listener) {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            ((SideAdapter) mRecyclerView.getAdapter()).setDealViewListener(listener);
        }
    }
}
