/*
 * Shows the results of an image search in a three-column grid, with a left drawer of result
 * categories. The search comes from saved state or the "searchHistory" extra. onCreate builds the
 * views, registers the adapter and this activity as observers of an ImageSearchDataHelper, then
 * requests page 1. Replies arrive through update. An empty first page swaps in a no-result list
 * and asks for best sellers, and category results fill the drawer. A best-seller reply fills that
 * no-result list, and any other reply hides the loading view and refreshes the grid. Picking a
 * category opens a new instance of this screen for that category.
 */
package net.sytador.common.shopping.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.search.adapter.ImageSearchResultAdapter;
import net.sytador.common.shopping.search.adapter.NoResultAdapter;
import net.sytador.common.shopping.sidemenu.search.ImageSideView;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;

/**
 * 이미지 검색 결과 화면.
 * <p/>
 * extras: "searchHistory" (Searches.SearchHistory, imageUrl 포함), "imagePV" (유입 페이지 번호),
 * "noHistory" (카테고리 히스토리 없이 새로 만든 검색이면 true)
 * <p/>
 * mLeftSideMenu = 결과 카테고리 사이드 메뉴
 */
public class ImageSearchResultActivity extends EventBusActivity implements PageWritable, Searches, Observer {

    private DoubleDrawerLayout mDrawerLayout;
    private ImageSideView mLeftSideMenu;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private CommLoadingView mLoadingView;

    private ImageSearchResultAdapter mAdapter;
    private NoResultAdapter mNoResultAdapter;
    private ImageSearchDataHelper mDataHelper;

    private Searches.SearchHistory mCurrentSearch;
    private boolean mNoHistory;
    private int mPageNo = 1;         // 받은 마지막 페이지
    private int mRequestPageNo = 1;  // 요청한 페이지

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_search_result);

        // Saved state takes precedence over the intent, so a recreated activity keeps the search
        // it had.
        if (savedInstanceState != null)
            mCurrentSearch = savedInstanceState.getParcelable("searchHistory");
        if (mCurrentSearch == null)
            mCurrentSearch = getIntent().getExtras().getParcelable("searchHistory");
        mNoHistory = getIntent().getBooleanExtra("noHistory", false);

        String imagePV = getIntent().getStringExtra("imagePV");
        // A non-empty "imagePV" extra replaces the stored value on every create, and the tracking
        // call below uses it.
        if (!TextUtils.isEmpty(imagePV)) {
            mCurrentSearch.setImagePV(imagePV);
        }

        // init must run before initDataHelper, which registers mAdapter, and both must run before
        // the request, which uses mLoadingView and mDataHelper.
        init();
        initDataHelper();
        requestImageSearchList(1);

        ImageSearchLogManager.getInstance(getApplicationContext()).putUri(getPageUri());
        if (!TextUtils.isEmpty(mCurrentSearch.getImagePV())) {
            WriteAccessLogger.requestTrackingAPI(this, mCurrentSearch.getImagePV(), mCurrentSearch.getGroupCode(), "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("searchHistory", mCurrentSearch);
    }

    private void init() {
        mLoadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        mLoadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        // The loading view stays hidden until a page-1 request shows it.
        mLoadingView.setVisibility(View.GONE);

        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setCustomCloseListener(new DoubleDrawerLayout.CustomCloseListener() {
            @Override
            public void closeDrawers() {
                mDrawerLayout.closeDrawers();
            }
        });

        mLeftSideMenu = (ImageSideView) findViewById(R.id.leftMenu);
        mLeftSideMenu.setTitleText(getCategoryTitle(), true);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mGridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // Image loading pauses during both drag and fling and resumes when the grid is idle.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), true, true));

        mAdapter = new ImageSearchResultAdapter(this, getTitleKeyword(), mCurrentSearch.getImageUrl(), mGridLayoutManager) {
            @Override
            public void onRefineButtonClick() {
                openSearchSideMenu();
            }

            @Override
            public void onMoreClick(View view, int t) {
                // mPageNo advances only when a reply arrives, so a More click while a request is
                // pending asks for the same next page again.
                requestImageSearchList(mPageNo + 1);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initDataHelper() {
        mDataHelper = new ImageSearchDataHelper(this);
        // The adapter is itself an observer, so it receives the same result objects that update
        // handles here.
        mDataHelper.addObserver(mAdapter);
        mDataHelper.addObserver(this);
    }

    /**
     * 결과 제목 옆에 보일 검색어 (검색어, 없으면 카테고리 히스토리의 마지막 이름)
     */
    private String getTitleKeyword() {
        // The search keyword wins. With no keyword, a search made without history shows an empty
        // title, and any other search shows the last non-empty category name.
        if (!TextUtils.isEmpty(mCurrentSearch.getKeyword()))
            return mCurrentSearch.getKeyword();
        return mNoHistory ? "" : getCategoryTitle();
    }

    private String getCategoryTitle() {
        String title = "";
        // Keeps the last non-empty name: for example, names "A", "", "B", "" give "B", and an
        // empty list gives "".
        for (String name : mCurrentSearch.getCategoryName()) {
            if (!TextUtils.isEmpty(name))
                title = name;
        }
        return title;
    }

    private void requestImageSearchList(int pageNo) {
        // The page number is kept so update knows which page the reply belongs to. Only page 1
        // shows the full-screen loading view, and later pages load behind the visible grid.
        mRequestPageNo = pageNo;
        if (pageNo == 1)
            mLoadingView.setVisibility(View.VISIBLE);
        mDataHelper.requestImageSearchList(pageNo, mCurrentSearch);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof CategoryImageResult) {
            mLoadingView.setVisibility(View.GONE);
            CategoryImageResult.ResultData result = ((CategoryImageResult) data).getResult();

            // The requested page becomes the received page, so the next More click asks for the
            // page after it.
            mPageNo = mRequestPageNo;

            // Only an empty first page switches to the no-result view. An empty later page changes
            // nothing here.
            if (mPageNo <= 1 && (result == null || result.getImageResult() == null || result.getImageResult().size() == 0)) {
                displayNoResultView();
                return;
            }

            if (result != null && result.getArrayOfCategorySearchResult() != null && result.getArrayOfCategorySearchResult().size() > 0) {
                // Only the first group of category results feeds the drawer.
                List<CategorySearchResult> categoryList = result.getArrayOfCategorySearchResult().get(0);
                if (categoryList != null)
                    mLeftSideMenu.setCategoryData(categoryList);
            }

        } else if (data instanceof ContentsBestSellerGoodsList) {
            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) data;
            // Best sellers are applied only after displayNoResultView has created the no-result
            // adapter.
            if (parsingDataList.size() > 0 && mNoResultAdapter != null) {
                ArrayList<SytadorSearchAPIResult> bestSellerList10 = new ArrayList<>();
                // At most ten entries are copied: a list of 25 gives 10, and a list of 4 gives 4.
                for (int i = 0; i < 10 && i < parsingDataList.size(); i++) {
                    bestSellerList10.add(parsingDataList.get(i));
                }
                mNoResultAdapter.setData(bestSellerList10);
            }

        } else {
            // 네트워크 오류 (ImageSearchDataHelper 가 오류 dialog 를 띄운다)
            mLoadingView.setVisibility(View.GONE);
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 결과 없음: 베스트셀러 상위 10개를 보여준다.
     */
    private void displayNoResultView() {
        // The no-result adapter is created once and reused if the no-result view is shown again.
        if (mNoResultAdapter == null) {
            mNoResultAdapter = new NoResultAdapter(this, getTitleKeyword());
            mNoResultAdapter.setImageUrl(mCurrentSearch.getImageUrl());
        }
        mRecyclerView.setAdapter(mNoResultAdapter);
        // The best-seller reply comes back through update as a ContentsBestSellerGoodsList.
        mDataHelper.requestContentsBestSeller();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A screenshot is saved each time the screen pauses.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void onDestroy() {
        if (mDataHelper != null) {
            // Requests are cancelled and observers removed before super.onDestroy, so late replies
            // no longer call update or the adapter.
            mDataHelper.cancelRequests();
            mDataHelper.deleteObservers();
        }
        super.onDestroy();
    }

    // Searches: 결과 카테고리(사이드 메뉴, 하위 카테고리)를 누르면 그 카테고리로 다시 이미지 검색한다.
    @Override
    public void moveDownCategory(String categoryCode, String categoryName) {
        // The open category drawer is closed before the new screen starts.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }

        // The new search is derived from the current one and given the chosen category. It is
        // launched without "noHistory", so the new screen treats the search as having category
        // history.
        Searches.SearchHistory search = mCurrentSearch.getSearchRestoreData("qoo10h://searchimage?");
        search.setCategoryCode(categoryCode, categoryName);

        Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", search);
        startActivity(intent);
    }

    @Override
    public void openSearchSideMenu() {
        if (mDrawerLayout != null)
            mDrawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void changeGroup(String sortTypes) {
    }

    @Override
    public void changePrice(String sortTypes, String startPrice, String endPrice) {
    }

    @Override
    public void changeFilter(String filterType) {
    }

    @Override
    public void initByListMode(Searches.ListType listType) {
    }

    @Override
    public void innerKeywordSearch(String keyword) {
    }

    @Override
    public void relocateScrollFromPosition(int position) {
    }

    // PageWritable
    @Override
    public String getPageTitle() {
        return getCategoryTitle();
    }

    @Override
    public String getPageUri() {
        // The page URI is rebuilt from the current search each time, so it also serves as the key
        // for the image-search log and the referer record.
        return mCurrentSearch.getUri("qoo10://searchimage?");
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public void recodeReferer() {
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHIMAGE, getPageUri());
    }
}
