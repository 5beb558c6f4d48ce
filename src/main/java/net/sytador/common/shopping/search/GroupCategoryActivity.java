/*
 * Shows one large product group as a scrolling screen: the group number and title come from the
 * launch intent, the views and a two-column grid are built, and then five content or API requests
 * run through a data helper, each filling one part of the grid adapter. The four version fields
 * remember the last content version applied, so a pull-to-refresh that gets an unchanged version
 * leaves that section alone. If best-seller content is empty, the code asks the API for the group
 * list. If that is also empty or fails, the grid switches to a no-result adapter showing up to ten
 * best sellers, and the next refresh rebuilds the normal adapter. onCreate must run init before
 * setAdapter, because init creates the RecyclerView and the grid layout manager that the adapter
 * needs.
 */
package net.sytador.common.shopping.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.search.adapter.NoResultAdapter;
import net.sytador.common.shopping.search.adapter.SearchGroupAdapter;
import net.sytador.common.shopping.sidemenu.VerticalFlowMenuView;
import net.sytador.common.shopping.sidemenu.search.GroupSidemenuView;
import net.sytador.common.utils.APIRunnable;
import net.sytador.common.utils.ContentsRunnable;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.SwifeLayoutView;
import net.sytador.common.views.TodaysListView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

/**
 * 대그룹 화면 엑티비티 클래스.
 */
public class GroupCategoryActivity extends EventBusActivity implements PageWritable, Searches {

    /**
     * Drawer that holds the left group side menu (START) and the right today's-list menu (END); it
     * also serves as the page container.
     */
    private DoubleDrawerLayout mDrawerLayout;
    private RecyclerView mRecyclerView;
    /**
     * Main grid adapter; each content callback writes its own section into it, and it is replaced
     * whenever requsetContents finds the no-result adapter installed.
     */
    private SearchGroupAdapter mAdapter;
    /**
     * Created lazily on the first no-result display and reused after that, so its best-seller data
     * survives later swaps.
     */
    private NoResultAdapter mNoResultAdapter;
    private GroupSidemenuView mLeftSideMenu;
    private MainSearchHeaderView mMainSearchView;
    private TodaysListView mRightSideMenu;
    private SwifeLayoutView mRefreshLayout;
    private BottomNavigationView mBottomView;
    /**
     * Starts as the intent's "title" extra; the main-category callback may replace it with the
     * multi-language name for the current group, and sharing and getPageUri read the replaced
     * value.
     */
    private String mCurrentTitle;
    /**
     * The intent's "groupPosition" extra, kept as a string and compared against Integer.toString
     * of each category's group number.
     */
    private String mCurrentGroupNo;
    private GroupCategoryDataHelper mDataHelper;
    /**
     * Two-span vertical grid created in init and also handed to each new SearchGroupAdapter.
     */
    private GridLayoutManager mGridLayoutManager;

    /**
     * Last applied content version for the best-seller, main-category, group-banner and
     * group-category sources. A null value never equals a loaded version, so the first response
     * always applies. Example: null vs "7" applies, and a later "7" is skipped.
     */
    private String CBGversion;
    private String CMC3version;
    private String CGB2version;
    private String CGC4version;

    /**
     * The order matters: init fills the view fields and the layout manager, setAdapter uses them,
     * and requsetContents needs the data helper that initDataHelper creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);

        mCurrentTitle = getIntent().getStringExtra("title");
        mCurrentGroupNo = getIntent().getStringExtra("groupPosition");

        init();
        setAdapter();
        initDataHelper();
        requsetContents();

        // Sends one tracking hit for this group screen with the group number; the bottom bar then
        // gets the same URI that getPageUri builds.
        WriteAccessLogger.requestTrackingAPI(this, CommConstants.TrackingConstants.SHOPPING_GROUP_CATEGORY, mCurrentGroupNo, "");
        mBottomView.setPageUri(getPageUri());
    }

    /**
     * Builds a fresh adapter with the current title and group code and installs it, replacing any
     * adapter already on the list.
     */
    private void setAdapter() {
        mAdapter = new SearchGroupAdapter(this, mGridLayoutManager);
        mAdapter.setTitle(mCurrentTitle);
        mAdapter.setGroupCode(mCurrentGroupNo);

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Fires all five section requests without waiting between them; each callback fills its
     * section independently, so the order of arrival does not matter.
     */
    private void requsetContents() {
        // The adapters differ only after displayNoResultView swapped in the no-result adapter.
        // Clearing the versions forces the rebuilt, empty adapter to be refilled even when the
        // server versions have not changed.
        if (mRecyclerView.getAdapter() != mAdapter) {
            CBGversion = null;
            CMC3version = null;
            CGB2version = null;
            CGC4version = null;
            setAdapter();
        }

        requestContentsMainCategory3();
        requestGetCategoryTopContents();
        requestContentsGroupBanner2();
        requestContentsBestSellerGoodsList();
        requestContentsGroupCategory4();
    }

    /**
     * 결과가 없을 때 no result 어댑터로 교체하고 베스트셀러 목록을 표시한다.
     */
    private void displayNoResultView() {
        // Reused across calls, so repeated no-result displays do not create new adapters.
        if (mNoResultAdapter == null) {
            mNoResultAdapter = new NoResultAdapter(this, "");
        }
        mRecyclerView.setAdapter(mNoResultAdapter);
        // Each display issues a new best-seller request, which fills the no-result adapter when it
        // succeeds.
        requestContentsBestSeller();
    }

    /**
     * 베스트셀러 상위 10개를 no result 어댑터에 설정한다.
     */
    private void requestContentsBestSeller() {
        mDataHelper.requestDefaultBestSeller10(new ContentsRunnable() {
            @Override
            public <T> void onSuccess(ContentsLoadData loadedData, T parsingObject) {
                // Null or empty lists are ignored and a failure does nothing, so the no-result
                // adapter then keeps whatever data it had.
                ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                if (parsingDataList != null && parsingDataList.size() > 0) {
                    ArrayList<SytadorSearchAPIResult> bestSellerList10 = new ArrayList<>();

                    // Takes at most the first ten items. Example: 25 items give ranks 1–10, and 4
                    // items give all 4.
                    for (int i = 0; i < 10 && i < parsingDataList.size(); i++) {
                        bestSellerList10.add(parsingDataList.get(i));
                    }

                    if (mNoResultAdapter != null) {
                        mNoResultAdapter.setData(bestSellerList10);
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Best-seller section for this group: fills best sellers and best values from content, or
     * falls back to the API when the content is empty.
     */
    private void requestContentsBestSellerGoodsList() {
        mDataHelper.requestContentsBestSellerGoodsList(mCurrentGroupNo, new ContentsRunnable() {
            @Override
            public <T> void onSuccess(ContentsLoadData loadedData, T parsingObject) {
                if (loadedData != null) {

                    // The version check happens before the data is looked at, so an unchanged
                    // version skips both the content path and the API fallback.
                    String contentsVersion = loadedData.getContentsVersion();
                    if (!contentsVersion.equals(CBGversion)) {

                        ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            mAdapter.setBestSellerContents(parsingDataList, loadedData.getContentsDir());
                            // Best-value goods are read synchronously from the same content
                            // directory and set along with the best sellers.
                            mAdapter.setBestValueContents(mDataHelper.requestContentsBesetValueGoodsList(mCurrentGroupNo, loadedData.getContentsDir()));

                        } else {
                            // 컨텐츠가 비어 있으면 API로 목록을 요청한다.
                            requestAPIGroupList(loadedData.getContentsDir());
                        }

                        // The version is recorded on both branches, so after an API fallback a
                        // refresh with the same version does not call the API again.
                        CBGversion = contentsVersion;
                    }
                }
            }

            // Each content request's failure ends the pull-to-refresh indicator, whichever request
            // fails first.
            @Override
            public void onFail() {
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * API fallback for an empty best-seller section. A loading overlay covers the screen until the
     * call answers, and an empty or failed answer switches the grid to the no-result view.
     */
    private void requestAPIGroupList(final String contentsDir) {
        showLoadingView(true);

        mDataHelper.requestAPIGroupList(mCurrentGroupNo, new APIRunnable() {
            @Override
            public <T> void onSuccess(T parsingObject) {
                // The overlay is hidden before the result is checked, so both the success and the
                // empty branch end with it hidden.
                ContentsBestSellerGoodsList resultList = (ContentsBestSellerGoodsList) parsingObject;
                showLoadingView(false);

                if (resultList != null && resultList.size() > 0) {
                    mAdapter.setBestSellerContents(resultList, contentsDir);
                } else {
                    // no result 상태일 때,  Rank1-Rank10까지를 표시하도록 한다.
                    displayNoResultView();
                }
            }

            // Hides the overlay before swapping adapters, matching the success path.
            @Override
            public void onFail() {
                // 실패 시 no result 상태로 Rank1-Rank10까지를 표시하도록 한다.
                showLoadingView(false);
                displayNoResultView();
            }
        });
    }

    /**
     * 대분류에 따른 Loading뷰 Show/Hide처리
     */
    public void showLoadingView(boolean isVisible) {
        // Both views are looked up on each call and always change together; there is no count of
        // nested show and hide calls.
        View empty = findViewById(R.id.loading_empty_view);
        CommLoadingView loading = (CommLoadingView) findViewById(R.id.loadingLayout);
        if (isVisible) {
            empty.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
        } else {
            // 로딩뷰 off
            empty.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Special-banner section; it is refreshed only when the content version changes.
     */
    private void requestContentsGroupBanner2() {
        mDataHelper.requestContentsGroupBanner2(mCurrentGroupNo, new ContentsRunnable() {
            @Override
            public <T> void onSuccess(ContentsLoadData loadedData, T parsingObject) {
                if (loadedData != null) {

                    String contentVersion = loadedData.getContentsVersion();
                    if (!contentVersion.equals(CGB2version)) {
                        BannerDataList parsingDataList = (BannerDataList) parsingObject;

                        // The banner list is passed on without a null or size check; any handling
                        // of an empty list is left to the adapter.
                        if (mAdapter != null) {
                            mAdapter.setSpecailBannerContents(parsingDataList);
                        }
                        CGB2version = contentVersion;
                    }
                }
            }

            @Override
            public void onFail() {
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Loads the main category list, updates the title from it, and feeds both the side menu and
     * the grid header.
     */
    private void requestContentsMainCategory3() {
        mDataHelper.requestContentsMainCategory3(new ContentsRunnable() {
            @Override
            public <T> void onSuccess(ContentsLoadData loadedData, T parsingObject) {
                if (loadedData != null) {

                    String contentsVersion = loadedData.getContentsVersion();
                    // The version is recorded only inside the non-empty branch, so an empty list
                    // is looked at again on the next refresh.
                    if (!contentsVersion.equals(CMC3version)) {
                        ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            // The loop has no break; if several entries match the group number,
                            // the last match sets the title.
                            for (int i = 0; i < parsingDataList.size(); i++) {
                                if (mCurrentGroupNo.equals(Integer.toString(parsingDataList.get(i).getGrNumber()))) {
                                    // Looks up the localized name by category code, with the
                                    // content's own group name passed as the fallback argument.
                                    mCurrentTitle = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", Integer.toString(parsingDataList.get(i).getGrNumber()), parsingDataList.get(i).getGrName());
                                }
                            }
                            // The side menu gets the full list plus the current group number, not
                            // just the matching entry.
                            if (mLeftSideMenu != null)
                                mLeftSideMenu.setGroupContents(mCurrentGroupNo, parsingDataList);
                            if (mAdapter != null) {
                                mAdapter.setChangeTitleText(mCurrentTitle);

                                mAdapter.setGroupContents(parsingDataList);
                            }

                            // Saved only after both the side menu and the adapter have received
                            // the list.
                            CMC3version = contentsVersion;
                        }
                    }
                }
            }

            @Override
            public void onFail() {
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Top contents come from the API with no version check, so every refresh applies them again.
     */
    private void requestGetCategoryTopContents() {
        mDataHelper.requestGetCategoryTopContents(mCurrentGroupNo, new APIRunnable() {
            @Override
            public <T> void onSuccess(T parsingObject) {
                if (parsingObject != null) {
                    CategoryTopContents contents = (CategoryTopContents) parsingObject;
                    if (contents != null) {
                        mAdapter.setTopContents(contents);
                        CategoryTopContents.SearchCategoryData data = contents.getData();
                        // Brand zones go to the left menu only when the list is non-empty, so an
                        // empty answer keeps the brand zones already shown.
                        if (data.getBrandZoneList() != null && data.getBrandZoneList().size() > 0) {
                            mLeftSideMenu.setBrandZoneData(data.getBrandZoneList());
                        }
                    }
                }
                // Success also ends the refresh indicator, whether or not contents arrived.
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail() {
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 하단 그룹 아이콘 컨텐츠를 설정.
     */
    private void requestContentsGroupCategory4() {
        // Like the other content sources, it is versioned; this callback also ends the refresh
        // indicator on every success, including an unchanged version.
        mDataHelper.requestContentsGroupCategory4(new ContentsRunnable() {
            @Override
            public <T> void onSuccess(ContentsLoadData loadedData, T parsingObject) {
                if (loadedData != null) {
                    String contentsVersion = loadedData.getContentsVersion();
                    if (!contentsVersion.equals(CGC4version)) {
                        GroupDataList parsingDataList = (GroupDataList) parsingObject;

                        if (mAdapter != null) {
                            mAdapter.setBottomIconContents(parsingDataList, loadedData.getContentsDir());
                        }
                        CGC4version = contentsVersion;
                    }
                }

                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail() {
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Creates the helper only once; later calls keep the existing instance and its requests.
     */
    private void initDataHelper() {
        if (mDataHelper == null) {
            mDataHelper = new GroupCategoryDataHelper(this);
        }
    }

    /**
     * Container of the list and the today's-view button; it is used to scope some view lookups.
     */
    private View getContentView() {
        return findViewById(R.id.contentsLayout);
    }

    private void init() {
        // The right menu gets both the drawer and the button it controls, so it can open and close
        // itself.
        mRecyclerView = (RecyclerView) getContentView().findViewById(R.id.recyclerView);
        mLeftSideMenu = (GroupSidemenuView) findViewById(R.id.leftMenu);
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.setControlView(getContentView().findViewById(R.id.todaysView));
        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);
        mMainSearchView.loadSearchBoxAD();

        // The side menu starts with the intent title; a later category load can update only the
        // adapter's title text.
        mLeftSideMenu.setTitleText(mCurrentTitle);

        mMainSearchView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null)
                    mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightSideMenu.currentTabCheck(TodaysListView.getmCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
        // Both menu actions close the right drawer first, then run their action 200 ms later on a
        // new main-thread Handler.
        mRightSideMenu.getmMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();

                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                searchGroupShare();
                            }
                        },
                        200);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();

                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                mBottomView.showLogPopup();
                            }
                        },
                        200);
            }
        });

        // Assigned here, after the right-menu history listener that uses it is set; that listener
        // reads the field only when clicked.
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
                searchGroupShare();
            }
        });

        mRefreshLayout = (SwifeLayoutView) findViewById(R.id.swipe_refresh_layout);
        // getColor(int) is the older Resources call that uses no theme.
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // A pull reissues all five requests. The versions keep unchanged sections as they are, and
        // a no-result adapter is replaced with a fresh one.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The indicator is cleared after 500 ms no matter how far the requests have got;
                // the callbacks may clear it as well.
                requsetContents();
                // 일정 시간 후 새로고침 표시를 해제한다.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
        // Two spans, vertical, not reversed; the adapter receives this same manager in setAdapter.
        mGridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // Scroll listener built with the application's shared image loader.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));
    }

    /**
     * Cancels the helper's requests and releases the bottom view before the framework teardown in
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (mDataHelper != null) {
            mDataHelper.cancelRequests();
        }
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Saves a screenshot of this activity before the pause reaches the superclass.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Stores this screen's tracking type and group number on every resume, including the
        // return from another screen.
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData(CommConstants.TrackingConstants.SHOPPING_GROUP_CATEGORY, mCurrentGroupNo);
    }

    /**
     * Just finishes, without any drawer handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Deep-link style URI from the group code and the trimmed current title, encoded with
     * Uri.encode; it is used by the bottom bar and by referer recording.
     */
    @Override
    public String getPageUri() {
        String uri = "qoo10://searchcategorygroup?group_code=" + mCurrentGroupNo + "&title=" + Uri.encode(getPageTitle().trim(), "UTF-8");
        return uri;
    }

    /**
     * The whole drawer layout is the page container, including both side menus.
     */
    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        return mCurrentTitle;
    }

    /**
     * Searches callbacks this screen ignores; each body is empty.
     */
    @Override
    public void initByListMode(ListType listType) {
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
    public void innerKeywordSearch(String keyword) {
    }

    @Override
    public void relocateScrollFromPosition(int position) {
    }

    /**
     * Opens the category list for a chosen sub-category under the current group.
     */
    @Override
    public void moveDownCategory(String categoryCode, String categoryName) {
        // Four-level code and name path: slot 0 holds this group, slot 1 the chosen category, and
        // slots 2 and 3 stay null.
        String[] newCode = new String[4];
        String[] newName = new String[4];

        newCode[0] = mCurrentGroupNo;
        newName[0] = mCurrentTitle;

        newName[1] = categoryName;
        newCode[1] = categoryCode;

        // The third argument is an empty string; the history object travels to the next screen as
        // the "searchHistory" extra.
        Searches.SearchHistory newSearch = new Searches.SearchHistory(newCode, newName, "");
        Intent goodsListIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
        goodsListIntent.putExtra("searchHistory", newSearch);
        startActivity(goodsListIntent);
    }

    @Override
    public void openSearchSideMenu() {
        if (mDrawerLayout != null)
            mDrawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Records this screen as a search-category referer with the same URI as getPageUri.
     */
    @Override
    public void recodeReferer() {
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHCATEGORY, getPageUri());
    }

    /**
     * Only acts on RESULT_OK with non-null data; other results are dropped quietly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            // A keyword from request 99 opens the total search screen, again for request 99, and
            // this screen then finishes.
            if (requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");

                Intent keywordIntent = new Intent(getApplicationContext(), SearchTotalActivity.class);
                keywordIntent.putExtra("keyword", keyword);
                startActivityForResult(keywordIntent, 99);
                finish();
            } else if (requestCode == ImageUtils.SEARCH_IMAGE) {
                // 이미지 크롭 화면으로 이동
                Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                // The picked image URI is forwarded only when present; the crop screen starts
                // anyway, with the image-search page-view extra.
                if (data.getData() != null) {
                    intent.setData(data.getData());
                }
                intent.putExtra("imagePV", CommConstants.TrackingConstants.SHOPPING_SEARCH_IMAGE);
                startActivity(intent);
            }
        }
    }

    /**
     * 대그룹 화면 공유하기...
     */
    private void searchGroupShare() {

        // Reads the group number again from the original intent, not from mCurrentGroupNo; both
        // come from the same "groupPosition" extra.
        String groupPosition = getIntent().getStringExtra("groupPosition");
        // The base URL already ends with "?", so the group parameter follows directly.
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Category/Group.aspx?";
        url += "g=" + groupPosition;

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // Affiliate users get their code appended once. The URL already has "?", so "&" is used:
        // "...Group.aspx?g=5" becomes "...Group.aspx?g=5&jaehuid=<code>".
        if (loginInfoData != null && loginInfoData.isAffiliateUser() && !url.contains("jaehuid")) {
            url += ((url.contains("?")) ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
        }
        // URL, title and image are packed as a JSON string, the format the share screen takes in
        // its "data" extra.
        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        // The title uses mCurrentTitle, so a localized name from the category content is shared
        // when one was loaded.
        jobj.addProperty("title", "Qoo10 '" + mCurrentTitle + "' " + getResources().getString(R.string.menu_category));

        String shareImageUrl = "http://dp.image-gmkt.com/GMKT.IMG/share/share_qoo10_logo.png";
        jobj.addProperty("image", shareImageUrl);

        // Started as a normal share type; no result is expected back.
        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        startActivity(shareIntent);
    }
}
