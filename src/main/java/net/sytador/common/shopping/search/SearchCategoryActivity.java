/*
 * Shows shopping search results for one category in a three-column RecyclerView, with a left
 * drawer for category navigation and refine options and a right drawer for recently viewed items.
 * onCreate reads the SearchHistory from the intent, builds the views, a SearchCategoryAdapter and
 * a SearchCategoryDataHelper, then sends three requests: paged item results, category top contents
 * and group contents. Callbacks from the adapter (more button, image-class clicks), the left menu
 * (RefineListener and Searches methods) and pull-to-refresh feed back into those requests, sharing
 * the page counters, the moreClick flag and the saved image keyword. Changing category, keyword or
 * refine options starts a new instance of this activity rather than reloading in place. An empty
 * item result swaps in a NoResultAdapter filled with up to ten best sellers.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.search.adapter.ImageClassRecyclerAdapter;
import net.sytador.common.shopping.search.adapter.NoResultAdapter;
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter;
import net.sytador.common.shopping.search.searchholders.SearchMoreButtonViewHolder;
import net.sytador.common.shopping.sidemenu.VerticalFlowMenuView;
import net.sytador.common.shopping.sidemenu.search.CategorySidemenuView;
import net.sytador.common.shopping.sidemenu.search.RefineView;
import net.sytador.common.utils.APIRunnable;
import net.sytador.common.utils.ContentsRunnable;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.SwifeLayoutView;
import net.sytador.common.views.TodaysListView;
import net.sytador.qlibrary.contents.ContentsLoadData;

/**
 * 서치카테고리 View
 * <p/>
 * mRightSideMenu = 오늘 본 상품 사이드메뉴
 * mLeftSideMenu = 카테고리 서치 사이드 메뉴 (네비게이션)
 */
public class SearchCategoryActivity extends EventBusActivity implements RefineView.RefineListener, PageWritable, Searches {
    private CategorySidemenuView mLeftSideMenu;
    private TodaysListView mRightSideMenu;
    private DoubleDrawerLayout mDrawerLayout;
    private MainSearchHeaderView mMainSearchView;
    private CommLoadingView mLoadingView;
    private SwifeLayoutView mRefreshLayout;
    private RecyclerView mRecyclerView;
    private SearchCategoryAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager mLayoutManager;
    private NoResultAdapter mNoResultAdapter;
    private SearchCategoryDataHelper mDataHelper;
    /**
     * Page number of the last item request sent. It is incremented before each request, so the
     * first request goes out as page 1. It is decremented again when a request fails, so the next
     * attempt asks for the same page.
     */
    private int apiPageNumber = 0;//페이지 번호
    /**
     * Same scheme for image-class results: a new keyword restarts at page 1, each more click asks
     * for the next page, and a failed more request steps back by one.
     */
    private int imageApiPageNumber = 0;//이미지 페이지 번호
    /**
     * Version of the last group contents handed to the adapter. setAdapter clears it, so a freshly
     * created adapter always receives the next response, because equals(null) on the received
     * version is false.
     */
    private String CGC4version; //CategoryGroupContents4 Version 체크
    /**
     * Keyword of the last image-class item requested. A click with the same keyword reuses the
     * adapter's previous list instead of calling the API. It is cleared on more clicks and on
     * pull-to-refresh, so those always send a request.
     */
    private String saveItemInfoKeyword = ""; // 이미지 서치 중 이전과 다른 아이템이 클릭되었는지 판단하기 위함

    /**
     * Read from the "searchHistory" extra. The same key is used when saving state, starting a new
     * instance and passing the search to the crop screen.
     */
    private Searches.SearchHistory mCurrentSearch; //카테고리 서치 인자 값
    private View mLoadingEmptyView;
    private ImageCalssficationInfo imageItemInfo; // 이미지분류 클릭된 아이템 정보
    /**
     * Tells the item callback to append a page (true) or replace the list (false). It is cleared
     * after every response or failure, so later loads replace again.
     */
    private boolean moreClick = false; // more 클릭 여부

    private SearchMoreButtonViewHolder.ItemMoreClickListener moreListener = new SearchMoreButtonViewHolder.ItemMoreClickListener() {
        @Override
        public void moreClick() {
            moreClick = true;
            // Passing false keeps the page counter, so the increment inside requests the next
            // page.
            requestSearchItems7Contents(false);
        }

        @Override
        public void moreImageClick() {
            // Position 0 is passed only so the -1 check does not fall through to the default list.
            // isMore true clears the saved keyword, so the request is always sent.
            requestCategoryImageSearchAll(imageItemInfo, 0, true);
        }
    };

    private BottomNavigationView mBottomView;

    //이미지 분류 아이템 클릭 리스너
    private int imageSelectedPosition = -1; // 이미지분류 아이템 포지션
    private int imageSelectedTab = -1; // 탭 위치

    private ImageClassRecyclerAdapter.ItemListChangeListener listChangeListener = new ImageClassRecyclerAdapter.ItemListChangeListener() {
        @Override
        public void setItemListChange(ImageCalssficationInfo itemInfo, int selectedPosition, int selectedTab) {
            imageItemInfo = itemInfo;
            imageSelectedPosition = selectedPosition;
            imageSelectedTab = selectedTab;
            // Stored before the request so that a later setAdapter or refresh restores the same
            // selection.
            requestCategoryImageSearchAll(imageItemInfo, imageSelectedPosition, false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category);
        // Assumes the extras carry a SearchHistory, because every later step reads mCurrentSearch.
        mCurrentSearch = getIntent().getExtras().getParcelable("searchHistory");
        setCurrentTrackingData(mCurrentSearch.getCategoryCode());
        // Order matters here. init creates the RecyclerView and the grid layout manager that
        // setAdapter uses, and the data helper must exist before requsetContents calls it.
        init(); //Widget 초기화
        setAdapter(); //adapter 초기화
        initDataHelper(); //APIRunnable Helper 초기화
        requsetContents(); //Contents 불러오기
        WriteAccessLogger.requestTrackingAPI(this, mCurrentSearch.getStep(), mCurrentSearch.getValue(), "");
        mBottomView.setPageUri(getPageUri());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("searchHistory", mCurrentSearch);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so only reads made after this point see the restored search.
        if (savedInstanceState != null)
            mCurrentSearch = savedInstanceState.getParcelable("searchHistory");
    }

    /**
     * Content 불러오기
     */
    private void requsetContents() {
        // After an empty result the no-result adapter is showing, so a fresh category adapter is
        // put back before new results arrive.
        if (mRecyclerView.getAdapter() != mAdapter)
            setAdapter();

        // Only the item request uses the shared page counter; top contents and group contents are
        // fetched whole.
        requestSearchItems7Contents(false);
        requestGetCategoryTopContents();
        requestContentsGroupCategory4();
    }

    /**
     * 이미지 Contents 새로고침
     */
    private void refreshImageContents() {
        if (mRecyclerView.getAdapter() != mAdapter) {
            setAdapter();
        }
        requestGetCategoryTopContents();
        requestContentsGroupCategory4();
        // Position 0 keeps the request from falling through to the default list. Because the
        // refresh handler has already cleared saveItemInfoKeyword and the page counter, the
        // request is sent for page 1.
        requestCategoryImageSearchAll(imageItemInfo, 0, false);
    }

    /**
     * Adatper 설정
     */
    private void setAdapter() {
        // Cleared so the new adapter receives group contents even when the version has not
        // changed.
        CGC4version = null;
        mAdapter = new SearchCategoryAdapter(this, mGridLayoutManager);
        mAdapter.setCurrentSearch(mCurrentSearch);
        mAdapter.setMoreClickListener(moreListener);
        mAdapter.setItemChangeListener(listChangeListener);
        // Carries the current image-class selection over to the rebuilt adapter.
        mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 결과 없음 화면 표시
     */
    private void displayNoResultView() {
        // Created once and reused on later empty results. Its list is filled asynchronously by
        // requestContentsBestSeller.
        if (mNoResultAdapter == null) {
            mNoResultAdapter = new NoResultAdapter(this, "");
        }
        mRecyclerView.setAdapter(mNoResultAdapter);
        requestContentsBestSeller();
    }

    private void setCurrentTrackingData(String[] args) {
        // Picks the deepest non-empty level, checking index 3 down to 0. Example: codes
        // {"g","l","m",""} give the medium-category step with value "m". If indexes 1 to 3 are all
        // empty, it falls back to the group step with args[0]. The array needs at least four
        // entries.
        if (args[3] != null && !TextUtils.isEmpty(args[3])) {
            mCurrentSearch.setmCurrentCategoryStep(CommConstants.TrackingConstants.SHOPPING_SAMLL_CATEGORY);
            mCurrentSearch.setmCurrentCategoryValue(args[3]);
        } else if (args[2] != null && !TextUtils.isEmpty(args[2])) {
            mCurrentSearch.setmCurrentCategoryStep(CommConstants.TrackingConstants.SHOPPING_MEDIUM_CATEGORY);
            mCurrentSearch.setmCurrentCategoryValue(args[2]);
        } else if (args[1] != null && !TextUtils.isEmpty(args[1])) {
            mCurrentSearch.setmCurrentCategoryStep(CommConstants.TrackingConstants.SHOPPING_LARGE_CATEGORY);
            mCurrentSearch.setmCurrentCategoryValue(args[1]);
        } else {
            mCurrentSearch.setmCurrentCategoryStep(CommConstants.TrackingConstants.SHOPPING_GROUP_CATEGORY);
            mCurrentSearch.setmCurrentCategoryValue(args[0]);
        }
    }

    /**
     * CategoryTopContents
     */
    private void requestGetCategoryTopContents() {
        mDataHelper.requestGetCategoryTopContents(mCurrentSearch, new APIRunnable() {
            @Override
            public <T> void onSuccess(T parsingObject) {
                // The adapter gets the whole result. The left menu gets only the brand zone list,
                // and only when both data layers are non-null.
                CategoryTopContents data = (CategoryTopContents) parsingObject;
                if (mAdapter != null)
                    mAdapter.setTopCategoryContents(data);

                if (mLeftSideMenu != null && data != null && data.getData() != null)
                    mLeftSideMenu.setBrandZoneData(data.getData().getBrandZoneList());
            }

            @Override
            public void onFail() {
                // A failure here only hides the loading views; the error dialog comes from the
                // item request.
                if (mLoadingView != null && mLoadingEmptyView != null) {
                    mLoadingView.setVisibility(View.GONE);
                    mLoadingEmptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * ItemSearchContents
     */
    private void requestSearchItems7Contents(final boolean filterChange) {
        // A sort, price or filter change restarts paging. Combined with the increment below, this
        // requests page 1.
        if (filterChange) {
            apiPageNumberReset();
        }

        apiPageCountPlus();
        // Shows the loading overlay only for page 1; see setLoadingViewVisibility.
        setLoadingViewVisibility(apiPageNumber, true);
        mDataHelper.requestSearchItems7Contents(apiPageNumber, mCurrentSearch, new APIRunnable() {
            @Override
            public <T> void onSuccess(T parsingObject) {
                SearchResultDataList data = (SearchResultDataList) parsingObject;

                // A non-empty goods list is needed to count as a result. The category result list
                // must also be present before anything is shown.
                if (data != null && data.getSearchResultData() != null
                        && data.getSearchResultData().getGoodsList().size() != 0) {
                    if (data.getSearchResultData().getArrayOfCategorySearchResult() != null && data.getSearchResultData().getArrayOfCategorySearchResult() != null) {

                        // 왼쪽 사이드 메뉴 세팅
                        if (mLeftSideMenu != null)
                            mLeftSideMenu.setData(data);

                        if (mAdapter != null) {
                            // Without a more click, the filter state is cleared and the list is
                            // replaced, with filter results going to a separate adapter setter. A
                            // more click appends the page and stops the button animation.
                            if (!moreClick) {
                                mAdapter.filterChangeReset();
                                if (filterChange) {
                                    mAdapter.setSearchItemsFilterContents(data);
                                } else {
                                    mAdapter.setSearchItems7Contents(mCurrentSearch.getGdscCode(), data);
                                }
                            } else {
                                mAdapter.moreStopAnimation();
                                mAdapter.setSearchItems7MoreContents(data);
                                moreClick = false;
                            }
                        }
                    }
                } else if (moreClick) {
                    if (mAdapter != null)
                        mAdapter.moreStopAnimation();
                    moreClick = false;
                } else {
                    //결과값이 없을 경우 (ItemSearchResult가 빈 경우 NoResult Best 10 Items를 불러오게 됨)
                    displayNoResultView();
                }

                // Both loading views are hidden on every successful response, whichever branch
                // ran.
                mLoadingEmptyView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);

                if (mAdapter != null)
                    mAdapter.setRefreshFlag(false);
            }

            @Override
            public void onFail() {
                if (mLoadingView != null && mLoadingEmptyView != null) {
                    mLoadingView.setVisibility(View.GONE);
                    mLoadingEmptyView.setVisibility(View.GONE);
                }
                if (mAdapter != null)
                    mAdapter.setRefreshFlag(false);

                // Undoes the increment so that a retry asks for the same page again.
                apiPageNumber--;
                moreClick = false;

                showNetworkErrorDialog();
            }
        });
    }

    /**
     * CategoryGroupContent4
     */
    private void requestContentsGroupCategory4() {
        mDataHelper.requestContentsGroupCategory4(new ContentsRunnable() {
            @Override
            public <T> void onSuccess(ContentsLoadData loadedData, T parsingObject) {
                if (loadedData != null) {
                    String contentsVersion = loadedData.getContentsVersion();
                    // The same version as last applied means the adapter already has this content,
                    // so the parsed list is skipped. The version is stored either way.
                    if (!contentsVersion.equals(CGC4version)) {
                        GroupDataList parsingDataList = (GroupDataList) parsingObject;
                        if (mAdapter != null)
                            mAdapter.setGroupCategory4Contents(parsingDataList, loadedData.getContentsDir());
                    }
                    CGC4version = contentsVersion;
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void apiPageCountPlus() {
        apiPageNumber++;
    }


    /**
     * NoResult Best 10 Items Contents
     */
    private void requestContentsBestSeller() {
        mDataHelper.requestContentsBestSeller(new ContentsRunnable() {
            @Override
            public <T> void onSuccess(ContentsLoadData loadedData, T parsingObject) {
                ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;

                if (parsingDataList != null && parsingDataList.size() > 0) {
                    ArrayList<SytadorSearchAPIResult> bestSellerList10 = new ArrayList<SytadorSearchAPIResult>();

                    // Caps the list at ten items: a list of 25 gives items 0 to 9, and a list of 4
                    // gives all 4.
                    int count = Math.min(10, parsingDataList.size());
                    for (int i = 0; i < count; i++) {
                        bestSellerList10.add(parsingDataList.get(i));
                    }
                    // This is null only if the no-result view has never been shown.
                    if (mNoResultAdapter != null)
                        mNoResultAdapter.setData(bestSellerList10);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 카테고리 이미지 분류 API사전 작업
     *
     * @param itemInfo
     * @param selectedPosition
     */
    private void requestCategoryImageSearchAll(ImageCalssficationInfo itemInfo, int selectedPosition, final boolean isMore) {
        // A more click must always reach the API, even with the same keyword, so the saved keyword
        // is dropped first.
        if (isMore)
            saveItemInfoKeyword = "";

        // A position of -1 means no image-class item is selected. In that case the adapter shows
        // its default list and no request is made.
        if (selectedPosition != -1) {
            if (!saveItemInfoKeyword.equals(itemInfo.getRelatedKeyword())) {
                // A new keyword restarts paging: the reset to 0 plus the increment below gives
                // page 1. A more click skips the reset, so after page 1 it asks for page 2.
                if (!isMore) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    imageApiPageNumber = 0;
                }
                imageApiPageNumber++;
                // Saved before the response arrives, so a second click on the same item is served
                // from the adapter's previous list.
                saveItemInfoKeyword = itemInfo.getRelatedKeyword();

                mDataHelper.requestCategoryImageSearchAll(imageApiPageNumber, mCurrentSearch, itemInfo, new APIRunnable() {

                    @Override
                    public <T> void onSuccess(T parsingObject) {
                        CategoryImageResult resultList = (CategoryImageResult) parsingObject;

                        if (resultList != null) {
                            if (isMore) {
                                // A more request appends; otherwise the list is cleared and
                                // replaced. A null result clears the list and passes null to the
                                // adapter.
                                mAdapter.moreStopAnimation();
                                mAdapter.setCategoryImageSearchAllMoreContents(resultList.getResult());
                            } else {
                                mAdapter.imageItemListReset();
                                mAdapter.setCategoryImageSearchAllContents(resultList.getResult());
                            }
                        } else {
                            mAdapter.imageItemListReset();
                            mAdapter.setCategoryImageSearchAllContents(null);
                        }
                        mLoadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail() {
                        // Only a more request steps the page back. Either way the image list is
                        // cleared.
                        if (isMore)
                            imageApiPageNumber--;

                        if (mLoadingView != null)
                            mLoadingView.setVisibility(View.GONE);

                        if (mAdapter != null) {
                            mAdapter.imageItemListReset();
                            mAdapter.setCategoryImageSearchAllContents(null);
                        }
                    }
                });
            } else {
                // Same keyword as last time: the adapter restores its previous image list without
                // a request.
                mAdapter.setPreImageItemListContents();
            }
        } else {
            mAdapter.setDefaultItemListContents();
        }
    }

    private void initDataHelper() {
        // Created only once; onDestroy cancels its pending requests.
        if (mDataHelper == null) {
            mDataHelper = new SearchCategoryDataHelper(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mBottomView != null)
            mBottomView.onDestroyView();
        // Pending requests are cancelled before the activity is torn down.
        if (mDataHelper != null)
            mDataHelper.cancelRequests();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A screenshot of this screen is saved each time it leaves the foreground.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    private void init() {
        mLoadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        mLoadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        // Both loading views start hidden; setLoadingViewVisibility shows them for the first page
        // request.
        mLoadingView.setVisibility(View.GONE);
        mLoadingEmptyView = findViewById(R.id.loading_empty_view);
        mLoadingEmptyView.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) getContentView().findViewById(R.id.recyclerView);

        mLeftSideMenu = (CategorySidemenuView) findViewById(R.id.leftMenu);
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setLeftDrawerListener(mLeftSideMenu, new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View v) {
                // Closing the left drawer hides the soft keyboard if an input still accepts text.
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager.isAcceptingText())
                    inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.setControlView(getContentView().findViewById(R.id.todaysView));

        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);
        mMainSearchView.loadSearchBoxAD();

        mMainSearchView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Syncs the recently-viewed drawer to the last selected tab before opening it.
                mRightSideMenu.currentTabCheck(TodaysListView.getmCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        //footer setting
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.shareButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                mRecyclerView.scrollToPosition(0);
            }

            @Override
            public void goBack() {
                onBackPressed();
            }

            @Override
            public void share() {
                searchCategoryShare();
            }
        });

        mRightSideMenu.getmMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
                // The drawer close is started first, and the share screen opens 200 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchCategoryShare();
                    }
                }, 200);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                // Uses the same 200 ms delay after closing before the log popup is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }
        });

        mLeftSideMenu.setTitleText(mCurrentSearch.getCategoryName());
        mLeftSideMenu.setGdlcCode(mCurrentSearch.getGdlcCode());
        // Restores the keyword, delivery filter and price range in the refine form, so the drawer
        // shows the state this search started with.
        mLeftSideMenu.setRefineStateForLastSearch(mCurrentSearch.getKeyword(), mCurrentSearch.getFilterDelivery(), mCurrentSearch.getMinPrice(), mCurrentSearch.getMaxPrice());
        mLeftSideMenu.setRefineListener(this);

        mRefreshLayout = (SwifeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mAdapter != null) {
                    // For the default list, the item page and image selection are reset and
                    // everything is reloaded. For the image list, the selected tab is kept but the
                    // saved keyword and page are cleared, so the image request is sent again from
                    // page 1.
                    if (mAdapter.isListItemTpyeDefault()) {
                        refreshAPIReset();
                        resetImageTab();
                        mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
                        requsetContents();
                    } else {
                        imageApiPageNumber = 0;
                        saveItemInfoKeyword = "";
                        mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
                        refreshImageContents();
                    }
                }
                // The spinner is stopped after 500 ms, whether or not the requests have finished.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // LayoutManager 설정
        mGridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        // Three columns, vertical. setAdapter hands this same manager to every adapter, so it must
        // be set before setAdapter first runs.
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), true, true));
    }

    private void resetImageTab() {
        imageSelectedTab = -1;
        imageSelectedPosition = -1;
    }


    private View getContentView() {
        // Child views of the content area are looked up through this container.
        return findViewById(R.id.contentsLayout);
    }


    @Override
    public void reFine(String keyword, String filter, String minPrice, String maxPrice) {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }

        if (mCurrentSearch != null) {
            // The refine values are set on the search returned by getSearchRestoreData, which then
            // opens a new instance of this screen.
            Searches.SearchHistory search = mCurrentSearch.getSearchRestoreData("qoo10h://searchcategory?");
            search.setRefine(keyword, filter, minPrice, maxPrice);
            startNewSearch(search);
        }

    }


    @Override
    public void imageSearch() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }

        startImageSearch();
    }

    @Override
    public String getPageUri() {
        // Used as the page URI for the bottom bar and for the referer record.
        return mCurrentSearch.getUri("qoo10://searchcategory?");
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        // Returns an empty title until the adapter exists.
        return mAdapter != null ? mAdapter.getTitleString() : "";
    }

    @Override
    public void relocateScrollFromPosition(int position) {

    }

    @Override
    public void initByListMode(Searches.ListType listType) {
        if (mAdapter != null)
            mAdapter.changeViewType(listType);
    }

    private void apiPageNumberReset() {
        apiPageNumber = 0;
    }

    private void refreshAPIReset() {
        apiPageNumber = 0;
        if (mAdapter != null)
            mAdapter.setRefreshFlag(true);
    }

    /**
     * 상품 그룹별로 정렬 적용
     */
    @Override
    public void changeGroup(String sortTypes) {

        //previous sort type 과 현재 sort type 다른지 확인 & 로딩 중인지 확인
        if (!mCurrentSearch.getSortType().equals(sortTypes) && !isLoading()) {
            // This runs only when the sort type changed and no load is on screen. The value 1 set
            // below is reset to 0 and incremented again by the filter-change path, so page 1 is
            // requested.
            mCurrentSearch.setSortType(sortTypes);
            apiPageNumber = 1;
            requestSearchItems7Contents(true);

            if (mLoadingView != null)
                mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isLoading() {
        // isShown is false when the view or any ancestor is hidden. So sort, price and filter
        // changes are ignored only while the overlay is actually visible.
        return mLoadingView != null && mLoadingView.isShown();
    }

    @Override
    public void changePrice(String sortTypes, String startPrice, String endPrice) {

        // Requires either price bound to differ from the current search; otherwise it follows the
        // same rules as changeGroup.
        if (!isLoading() && (!mCurrentSearch.getMinPrice().equals(startPrice) || !mCurrentSearch.getMaxPrice().equals(endPrice))) {
            apiPageNumber = 0;
            mCurrentSearch.setMinMaxPrice(startPrice, endPrice);
            requestSearchItems7Contents(true);

            if (mLoadingView != null)
                mLoadingView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void changeFilter(String filterType) {

        if (!isLoading()) {
            String currentFilter = mCurrentSearch.getFilterDelivery();
            // The helper computes the new filter value from the tapped type and the current one. A
            // request is sent only if that value differs.
            String filterResult = FilterDeliveryUtil.getChangedFilter(filterType, currentFilter);

            if (!currentFilter.equals(filterResult)) {
                mCurrentSearch.setFilterDelivery(filterResult);
                requestSearchItems7Contents(true);

                if (mLoadingView != null)
                    mLoadingView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void moveDownCategory(String categoryCode, String categoryName) {

        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }

        if (mCurrentSearch != null) {
            // Same new-instance path as reFine, with only the category changed.
            Searches.SearchHistory search = mCurrentSearch.getSearchRestoreData("qoo10h://searchcategory?");
            search.setCategoryCode(categoryCode, categoryName);
            startNewSearch(search);
        }
    }

    @Override
    public void openSearchSideMenu() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    private void searchCategoryShare() {
        String title = "";
        if (mAdapter != null)
            title = mAdapter.getTitleString();

        // Each code is appended only when non-empty. Since the base already contains "?", the
        // affiliate code below is always joined with "&".
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Category/Group.aspx?";
        if (!TextUtils.isEmpty(mCurrentSearch.getGdlcCode()))
            url += "gdlc_cd=" + mCurrentSearch.getGdlcCode();
        if (!TextUtils.isEmpty(mCurrentSearch.getGdmcCode()))
            url += "&gdmc_cd=" + mCurrentSearch.getGdmcCode();
        if (!TextUtils.isEmpty(mCurrentSearch.getGdscCode()))
            url += "&gdcs_cd=" + mCurrentSearch.getGdscCode();

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // Added for affiliate users, unless the URL already has that parameter.
        if (loginInfoData != null && loginInfoData.isAffiliateUser() && !url.contains("jaehuid")) {
            url += (url.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
        }

        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        // The title is the trimmed adapter title in quotes, followed by the category label string.
        jobj.addProperty("title", "Qoo10 '" + title.trim() + "' " + getResources().getString(R.string.menu_category));
        jobj.addProperty("image", "http://dp.image-gmkt.com/GMKT.IMG/share/share_qoo10_logo.png");

        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        startActivity(shareIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            // For request code 99, the returned keyword is passed to a new SearchTotalActivity.
            // That activity is also started with 99, so its result comes back here.
            if (requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");
                Intent keywordIntent = new Intent(getApplicationContext(), SearchTotalActivity.class);
                keywordIntent.putExtra("keyword", keyword);
                startActivityForResult(keywordIntent, 99);

            } else if (requestCode == ImageUtils.SEARCH_IMAGE) {
                // An image picked for a general search goes to the crop screen with only the
                // general image tracking value.
                Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                if (data.getData() != null)
                    intent.setData(data.getData());
                intent.putExtra("imagePV", CommConstants.TrackingConstants.SHOPPING_SEARCH_IMAGE);
                startActivity(intent);

            } else if (requestCode == ImageUtils.SEARCH_REFINE_IMAGE) {
                // An image from startImageSearch also carries the current search, so cropping
                // stays tied to this category.
                Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                if (data.getData() != null)
                    intent.setData(data.getData());

                if (mCurrentSearch != null)
                    intent.putExtra("searchHistory", mCurrentSearch);

                intent.putExtra("imagePV", CommConstants.TrackingConstants.SHOPPING_CATEGORY_IMAGE_SEARCH);
                startActivity(intent);
            }
        }
    }

    /**
     * 새로운 뷰 요청
     *
     * @param currentSearch
     */
    private void startNewSearch(Searches.SearchHistory currentSearch) {
        // Each new search, refine or category move starts a fresh instance instead of reloading
        // this one.
        Intent goodsListIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
        goodsListIntent.putExtra("searchHistory", currentSearch);
        startActivity(goodsListIntent);
    }

    private void startImageSearch() {
        Intent goodsListIntent = new Intent(getApplicationContext(), ImageSearchActivity.class);
        // SEARCH_REFINE_IMAGE routes the picked image to the category branch of onActivityResult.
        startActivityForResult(goodsListIntent, ImageUtils.SEARCH_REFINE_IMAGE);
    }

    @Override
    public void innerKeywordSearch(String keyword) {
        if (mCurrentSearch != null) {
            Searches.SearchHistory search = mCurrentSearch.getSearchRestoreData("qoo10h://searchcategory?");
            search.setSearchInput(keyword);
            startNewSearch(search);
        }
    }

    /**
     * Makes the full loading overlay appear only for the first page-1 request of this instance.
     */
    private boolean isFirstPageLoading = true;

    void setLoadingViewVisibility(int apiPageNumber, boolean isVisible) {
        // Only page-1 requests touch the overlay. Example: the first load (page 1, visible, flag
        // true) shows both views and clears the flag. A later refresh at page 1 takes the else
        // branch and hides them. Pages 2 and above leave them unchanged.
        if (apiPageNumber == 1) {
            if (isVisible && isFirstPageLoading) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingEmptyView.setVisibility(View.VISIBLE);
                isFirstPageLoading = false;
            } else {
                mLoadingView.setVisibility(View.GONE);
                mLoadingEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void recodeReferer() {
        // Records this screen's URI under the category-search referer type.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHCATEGORY, getPageUri());
    }
}
