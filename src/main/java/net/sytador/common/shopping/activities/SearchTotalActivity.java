/*
 * Shows keyword search results and lets the user refine them, driven by one mutable SearchHistory
 * (mCurrentSearch) that comes from saved state, the intent's "searchHistory" parcel or a plain
 * "keyword" extra. requestFirstPage and both "more" paths go through requestSearchItems, which
 * turns mCurrentSearch into a SearchItems7 JSON request on the Volley queue and reports back
 * through SearchResultListener. Sort, price, filter, tab, nation and brand changes edit
 * mCurrentSearch in place and reload page 1. Keyword, category and side-menu refinements instead
 * open a new SearchTotalActivity built from getRestoreSearch. Page counters for items and for each
 * "more" section are reset whenever a first page succeeds. Requests are tagged with the activity
 * so onDestroy can cancel them.
 */
package net.sytador.common.shopping.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter;
import net.sytador.common.shopping.sidemenu.VerticalFlowMenuView;
import net.sytador.common.shopping.sidemenu.search.RefineView;
import net.sytador.common.shopping.sidemenu.search.SearchSideMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.SwifeLayoutView;
import net.sytador.common.views.TodaysListView;

import org.json.JSONObject;

/**
 * 통합 검색(키워드 검색) 결과 화면.
 * <p/>
 * extras: "keyword" (검색어) 또는 "searchHistory" (Searches.SearchHistory, 페이지 로그 복원)
 * <p/>
 * mLeftSideMenu = 검색 사이드 메뉴 (Refine), mRightSideMenu = 오늘 본 상품
 */
public class SearchTotalActivity extends EventBusActivity implements PageWritable, Searches, RefineView.RefineListener {
    /**
     * Every request asks for 100 results per page, including "more" pages.
     */
    private static final String PAGE_SIZE = "100";

    private DoubleDrawerLayout mDrawerLayout;
    private SearchSideMenuView mLeftSideMenu;
    private TodaysListView mRightSideMenu;
    private MainSearchHeaderView mMainSearchView;
    private SwifeLayoutView mRefreshLayout;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private CommLoadingView mLoadingView;
    private View mLoadingEmptyView;
    private BottomNavigationView mBottomView;

    private SearchKeywordAdapter mAdapter;
    /**
     * Changed in place by sort, price, filter, tab and brand changes, and saved in
     * onSaveInstanceState so a recreated screen repeats the same search.
     */
    private Searches.SearchHistory mCurrentSearch; // 현재 검색 조건
    /**
     * Kept here so an adapter created after the first result still gets the list type chosen
     * earlier.
     */
    private Searches.ListType mCurrentListType = Searches.ListType.oneList;
    /**
     * Last item page loaded. It goes back to 1 on each successful first page and goes up only
     * after a "more" request succeeds.
     */
    private int mItemPageNo = 1;                   // 상품 영역 페이지
    /**
     * The key is the adapter's "more" type and the value is the last page loaded for that section.
     * A missing key counts as page 1.
     */
    private SparseIntArray mSectionPageNo = new SparseIntArray(); // 더보기 종류별 (Qspecial, 미니샵, 쇼핑톡, 광고, 셀러샵) 페이지

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_total);

        // Saved state wins over the intent, so in-place changes such as a new sort survive
        // rotation.
        if (savedInstanceState != null)
            mCurrentSearch = savedInstanceState.getParcelable("searchHistory");
        if (mCurrentSearch == null && getIntent().getExtras() != null)
            mCurrentSearch = getIntent().getExtras().getParcelable("searchHistory");
        // Fallback when neither source has a parcel: a search built only from the "keyword" extra.
        if (mCurrentSearch == null)
            mCurrentSearch = new Searches.SearchHistory(new String[0], new String[0], getIntent().getStringExtra("keyword"));

        // init must come first: the first-page callback uses mLeftSideMenu and the loading views,
        // and getPageUri is handed to mBottomView, which is created there.
        init();
        requestFirstPage(true);
        mBottomView.setPageUri(getPageUri());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("searchHistory", mCurrentSearch);
    }

    private View getContentView() {
        return findViewById(R.id.contentsLayout);
    }

    private void init() {
        mLoadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        mLoadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        // Hidden at start; requestFirstPage(true) shows it, and isLoading reads its visibility.
        mLoadingView.setVisibility(View.GONE);
        mLoadingEmptyView = findViewById(R.id.loading_empty_view);
        // Shown only during a load that happens before the adapter exists, to cover the empty
        // list.
        mLoadingEmptyView.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) getContentView().findViewById(R.id.recyclerView);

        mLeftSideMenu = (SearchSideMenuView) findViewById(R.id.leftMenu);
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setLeftDrawerListener(mLeftSideMenu, new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // If the soft keyboard is taking text when the left menu closes, it is hidden so
                // it does not stay over the results.
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager.isAcceptingText())
                    inputManager.hideSoftInputFromWindow(drawerView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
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
                openSearchSideMenu();
            }
        });

        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightSideMenu.currentTabCheck(TodaysListView.getmCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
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
            }
        });

        mRightSideMenu.getmMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                // The log popup is posted 200 ms after the drawer close is requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }
        });

        // 검색 사이드 메뉴: 검색어 히스토리, 결과 내 재검색(Refine), 딜 필터
        String[] keywords = mCurrentSearch.getKeywords();
        mLeftSideMenu.setTitleText(keywords, mCurrentSearch.getCategoryName());
        // The last argument is true when the last keyword entry is non-empty.
        mLeftSideMenu.setRefineStateForLastSearch(mCurrentSearch.getFilterDelivery(), mCurrentSearch.getMinPrice(),
                mCurrentSearch.getMaxPrice(), !TextUtils.isEmpty(keywords[keywords.length - 1]));
        mLeftSideMenu.setRefineListener(this);
        // A deal selection merges the deal filter into the current delivery filter and opens a new
        // results screen, instead of reloading this one.
        mLeftSideMenu.setDealViewListener(new RefineView.RefineListener() {
            @Override
            public void reFine(String keyword, String filter, String minPrice, String maxPrice) {
                closeSearchSideMenu();
                Searches.SearchHistory search = getRestoreSearch();
                search.setFilterDelivery(FilterDeliveryUtil.getDealViewFilter(filter, mCurrentSearch.getFilterDelivery()));
                startNewSearch(search);
            }

            @Override
            public void imageSearch() {
                SearchTotalActivity.this.imageSearch();
            }
        });

        mRefreshLayout = (SwifeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads page 1 without the loading view, and is skipped while
                // a visible load runs. The spinner is stopped after 500 ms whatever the request
                // does.
                if (!isLoading())
                    requestFirstPage(false);

                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        mGridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // The listener is built with the app's shared image loader and two true flags.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), true, true));
    }

    /**
     * 결과 내 재검색 여부 (이전 키워드 내 검색이거나 필터가 적용된 검색)
     */
    private boolean isRefineSearch() {
        // Decides the refine flag given to the adapter. It is true if any of these is set: a
        // second keyword, a filter other than "NNNNNANN", either price, a brand, a ship-to or a
        // large category. For example, filter "NNNNNANN" with everything else empty gives false.
        // keywords must have at least two entries.
        String[] keywords = mCurrentSearch.getKeywords();
        String filter = mCurrentSearch.getFilterDelivery();
        return !TextUtils.isEmpty(keywords[1])
                || (!TextUtils.isEmpty(filter) && !"NNNNNANN".equals(filter))
                || !TextUtils.isEmpty(mCurrentSearch.getMinPrice()) || !TextUtils.isEmpty(mCurrentSearch.getMaxPrice())
                || !TextUtils.isEmpty(mCurrentSearch.getBrandNo()) || !TextUtils.isEmpty(mCurrentSearch.getShipTo())
                || !TextUtils.isEmpty(mCurrentSearch.getGdlcCode());
    }

    /**
     * 첫 페이지 검색 (화면 진입, 정렬/필터 변경, 새로고침)
     */
    private void requestFirstPage(boolean showLoading) {
        // Pull-to-refresh passes false because it has its own spinner.
        if (showLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
            if (mAdapter == null)
                mLoadingEmptyView.setVisibility(View.VISIBLE);
        }

        requestSearchItems(1, new SearchResultListener() {
            @Override
            public void onResult(SearchResultDataList data) {
                // Counters are reset only on success, so a failed reload leaves paging matched to
                // the items still on screen.
                mItemPageNo = 1;
                mSectionPageNo.clear();

                mLeftSideMenu.setData(data.getSearchResultData());
                // The first success creates the adapter; later ones swap its data along with the
                // current conditions.
                if (mAdapter == null) {
                    setAdapter(data);
                } else {
                    mAdapter.changeItems(data, mCurrentSearch, isRefineSearch());
                }
                hideLoadingView();
            }

            @Override
            public void onFail() {
                // On any failure the loading views are cleared before the network error dialog
                // appears.
                hideLoadingView();
                showNetworkErrorDialog();
            }
        });
    }

    private void setAdapter(SearchResultDataList data) {
        // Tab, nation and brand callbacks change mCurrentSearch and reload page 1 in this same
        // screen, with the loading view shown.
        mAdapter = new SearchKeywordAdapter(this, mGridLayoutManager, data, mCurrentSearch, isRefineSearch()) {
            @Override
            public void onChangeTabClick(String globalYN) {
                mCurrentSearch.setGlobalYN(globalYN);
                // The tab choice is written both to globalYN and to the sixth character of the
                // delivery filter.
                mCurrentSearch.setFilterDelivery(getGlobalFilter(globalYN, mCurrentSearch.getFilterDelivery()));
                requestFirstPage(true);
            }

            @Override
            public void onChangeGlobalShippingNation(String nationName) {
                mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryAddNation(nationName, mCurrentSearch.getFilterDelivery()));
                requestFirstPage(true);
            }

            @Override
            public void onChangeAvailableNation(String nationCode) {
                // "ALL" is stored as an empty ship-to, which removes that condition.
                mCurrentSearch.setShipTo("ALL".equals(nationCode) ? "" : nationCode);
                requestFirstPage(true);
            }

            @Override
            public void onRefineButtonClick() {
                openSearchSideMenu();
            }

            @Override
            public void onBrandClick(String brandNo) {
                // Clicking the brand that is already selected clears it, so the same button
                // toggles the brand filter.
                mCurrentSearch.setBrandNo(brandNo.equals(mCurrentSearch.getBrandNo()) ? "" : brandNo);
                requestFirstPage(true);
            }

            @Override
            public void onMoreClick(View v, int type) {
                requestMoreSection(type);
            }

            @Override
            public void onItemMoreClick(View v) {
                requestMoreItems();
            }
        };
        // The list type is applied before the adapter is attached, so the first layout uses it.
        mAdapter.changeViewType(mCurrentListType);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 전체 / 국내 / 해외 탭: 배송 필터의 여섯번째 자리(A: 전체, N: 국내, Y: 해외)를 바꾼다.
     */
    private String getGlobalFilter(String globalYN, String filterDelivery) {
        // For example, "NNNNNANN" with globalYN "Y" gives "NNNNN" + "Y" + "NN" = "NNNNNYNN". An
        // empty globalYN writes "A". A missing filter or one shorter than 6 characters is replaced
        // by "NNNNNANN|||||" before the swap.
        String filter = filterDelivery;
        if (TextUtils.isEmpty(filter) || filter.length() < 6) {
            filter = "NNNNNANN|||||";
        }
        String flag = TextUtils.isEmpty(globalYN) ? "A" : globalYN;
        return filter.substring(0, 5) + flag + filter.substring(6);
    }

    /**
     * 상품 영역 더보기
     */
    private void requestMoreItems() {
        // Asks for the page after the last one loaded. Because the counter only rises on success,
        // a failed attempt retries the same page next time.
        requestSearchItems(mItemPageNo + 1, new SearchResultListener() {
            @Override
            public void onResult(SearchResultDataList data) {
                mItemPageNo++;
                if (mAdapter != null) {
                    mAdapter.addMoreItems(data);
                }
            }

            @Override
            public void onFail() {
                // Failure only restores the items "more" button. No error dialog is shown.
                if (mAdapter != null)
                    mAdapter.notifyMoreButton(SearchKeywordAdapter.ContentsViewType.ITEMS_MORE);
            }
        });
    }

    /**
     * Qspecial, 미니샵, 쇼핑톡, 광고, 셀러샵 더보기: 다음 페이지의 해당 영역을 붙인다.
     */
    private void requestMoreSection(final int moreType) {
        // The page is worked out before the request and stored only on success. For example, the
        // first Qspecial "more" asks for page 2 (default 1 plus 1) and stores 2 when it arrives.
        final int pageNo = mSectionPageNo.get(moreType, 1) + 1;
        requestSearchItems(pageNo, new SearchResultListener() {
            @Override
            public void onResult(SearchResultDataList data) {
                // The adapter is checked because the screen may not have one yet.
                if (mAdapter == null)
                    return;

                mSectionPageNo.put(moreType, pageNo);
                SearchResultDataList.ExpendData expand = data.getSearchResultData().getExpandData();
                List<?> moreList = null;
                if (expand != null) {
                    if (moreType == SearchKeywordAdapter.ContentsViewType.QSPECIAL_MORE) {
                        moreList = expand.getSearchQspecialList();
                        mAdapter.addMoreItems(expand.getSearchQspecialList(), SearchKeywordAdapter.ContentsViewType.QSPECIAL);
                    } else if (moreType == SearchKeywordAdapter.ContentsViewType.SHOP_MORE) {
                        moreList = expand.getSearchMinishopList();
                        mAdapter.addMoreItems(expand.getSearchMinishopList(), SearchKeywordAdapter.ContentsViewType.SHOP);
                    } else if (moreType == SearchKeywordAdapter.ContentsViewType.POST_MORE) {
                        moreList = expand.getSearchShoppingTalkPost();
                        mAdapter.addMoreItems(expand.getSearchShoppingTalkPost(), SearchKeywordAdapter.ContentsViewType.POST);
                    } else if (moreType == SearchKeywordAdapter.ContentsViewType.SQUAREMARKET_MORE) {
                        moreList = expand.getSquareMarketInfo();
                        mAdapter.addMoreSquareMarketItems(expand.getSquareMarketInfo(), SearchKeywordAdapter.ContentsViewType.SQUAREMARKET);
                    } else if (moreType == SearchKeywordAdapter.ContentsViewType.SELLER_SHOP_MORE) {
                        // moreList stays null for seller shops, so the check below always resets
                        // their button after a load.
                        mAdapter.addMoreSellerShopItems(expand.getKeywordSearchSellerShopList());
                    }
                }

                // 더 붙일 것이 없거나 더보기 버튼이 다시 그려지지 않는 경우 버튼 상태를 되돌린다.
                if (moreList == null || moreList.size() == 0)
                    mAdapter.notifyMoreButton(moreType);
            }

            @Override
            public void onFail() {
                if (mAdapter != null)
                    mAdapter.notifyMoreButton(moreType);
            }
        });
    }

    /**
     * For each request, exactly one of the two methods is called by requestSearchItems: onResult
     * when the response parses into data with search result data, otherwise onFail.
     */
    private interface SearchResultListener {
        void onResult(SearchResultDataList data);

        void onFail();
    }

    /**
     * SearchItems7 (search_location = SEARCH)
     */
    private void requestSearchItems(int pageNo, final SearchResultListener listener) {
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("SearchItems7");

        String minPrice = mCurrentSearch.getMinPrice();
        String maxPrice = mCurrentSearch.getMaxPrice();

        //appcode 별 처리 - 환전 필요
        if (getPackageName().equals("net.sytador.shopping.hub")) {
            // In the "net.sytador.shopping.hub" package the prices are converted through
            // PriceUtils before sending. mCurrentSearch keeps the amounts the user entered.
            minPrice = PriceUtils.getExchangePriceToUSD(getApplicationContext(), minPrice);
            maxPrice = PriceUtils.getExchangePriceToUSD(getApplicationContext(), maxPrice);
        }

        String[] keywords = mCurrentSearch.getKeywords();
        // Partial matching is off when there is a second keyword, a non-default delivery filter or
        // either price. Unlike isRefineSearch, brand, ship-to and category do not count. The
        // result is stored in mCurrentSearch before the body is built.
        boolean isPartialMatchOff = !TextUtils.isEmpty(keywords[1])
                || (!TextUtils.isEmpty(mCurrentSearch.getFilterDelivery()) && !"NNNNNANN".equals(mCurrentSearch.getFilterDelivery()))
                || !TextUtils.isEmpty(mCurrentSearch.getMinPrice()) || !TextUtils.isEmpty(mCurrentSearch.getMaxPrice());
        mCurrentSearch.setPartialMatchOnOff(isPartialMatchOff ? "off" : "on");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gdlc_cd", mCurrentSearch.getGdlcCode());
        jObject.insert("gdmc_cd", mCurrentSearch.getGdmcCode());
        jObject.insert("gdsc_cd", mCurrentSearch.getGdscCode());
        jObject.insert("search_str", mCurrentSearch.getKeyword());
        jObject.insert("page_size", PAGE_SIZE);
        // The page number is sent as a string, like every other field.
        jObject.insert("page_no", Integer.toString(pageNo));
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("lang_cd", AppUtils.getLangCode(getApplicationContext()));
        jObject.insert("sort_type", mCurrentSearch.getSortType());
        jObject.insert("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
        jObject.insert("min_price", minPrice);
        jObject.insert("max_price", maxPrice);
        jObject.insert("ship_to", mCurrentSearch.getShipTo());
        jObject.insert("filterDelivery", mCurrentSearch.getFilterDelivery());
        jObject.insert("partialMatchOnOff", mCurrentSearch.getPartialMatchOnOff());
        jObject.insert("brand_no", mCurrentSearch.getBrandNo());
        jObject.insert("search_location", "SEARCH");

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new QooResponseListener(this) {
            @Override
            public void onResult(JSONObject response) {
                // A response that parses but has no search result data is reported as a failure.
                SearchResultDataList data = new Gson().fromJson(response.toString(), SearchResultDataList.class);
                if (data != null && data.getSearchResultData() != null) {
                    listener.onResult(data);
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onPm() {
                listener.onFail();
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                listener.onFail();
            }
        });

        // The activity is the tag, so cancelAll(this) in onDestroy drops every search still
        // pending from this screen.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingEmptyView.setVisibility(View.GONE);
    }

    private boolean isLoading() {
        // Only loads that show the loading view count. A pull-to-refresh or a "more" request does
        // not block sort, price or filter changes.
        return mLoadingView != null && mLoadingView.isShown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void onDestroy() {
        if (mBottomView != null)
            mBottomView.onDestroyView();
        // Pending requests are cancelled before the views go away, so Volley does not deliver
        // their responses to this screen.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            // A keyword coming back with request code 99 opens a fresh results screen for it and
            // closes this one.
            if (requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");
                Intent keywordIntent = new Intent(getApplicationContext(), SearchTotalActivity.class);
                keywordIntent.putExtra("keyword", keyword);
                startActivity(keywordIntent);
                finish();

            } else if (requestCode == ImageUtils.SEARCH_IMAGE || requestCode == ImageUtils.SEARCH_REFINE_IMAGE) {
                Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                if (data.getData() != null)
                    intent.setData(data.getData());
                // Only the refine image search carries the current conditions to the crop screen.
                // Both kinds of image search tag the same imagePV, and this screen stays open.
                if (requestCode == ImageUtils.SEARCH_REFINE_IMAGE)
                    intent.putExtra("searchHistory", mCurrentSearch);
                intent.putExtra("imagePV", CommConstants.TrackingConstants.SHOPPING_SEARCH_IMAGE);
                startActivity(intent);
            }
        }
    }

    private Searches.SearchHistory getRestoreSearch() {
        // Refinements start from the SearchHistory that getSearchRestoreData returns for this
        // screen's URI prefix, and are opened through startNewSearch.
        return mCurrentSearch.getSearchRestoreData("qoo10h://searchtotal?");
    }

    /**
     * 새 검색 화면 요청
     */
    private void startNewSearch(Searches.SearchHistory search) {
        // This screen is not finished, so Back returns to the results before the refinement.
        Intent intent = new Intent(getApplicationContext(), SearchTotalActivity.class);
        intent.putExtra("searchHistory", search);
        startActivity(intent);
    }

    private void closeSearchSideMenu() {
        // The left drawer is closed only if it is open.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawer(Gravity.START);
    }

    // RefineView.RefineListener (검색 사이드 메뉴)
    @Override
    public void reFine(String keyword, String filter, String minPrice, String maxPrice) {
        // The side menu's keyword, delivery filter and price range are all applied to a new
        // screen, not to this one.
        closeSearchSideMenu();

        Searches.SearchHistory search = getRestoreSearch();
        search.setSearchInput(keyword);
        search.setFilterDelivery(filter);
        search.setMinMaxPrice(minPrice, maxPrice);
        startNewSearch(search);
    }

    @Override
    public void imageSearch() {
        closeSearchSideMenu();

        Intent intent = new Intent(getApplicationContext(), ImageSearchActivity.class);
        // The refine request code makes onActivityResult attach the current search conditions.
        startActivityForResult(intent, ImageUtils.SEARCH_REFINE_IMAGE);
    }

    // Searches
    @Override
    public void changeGroup(String sortTypes) {
        // A sort change is ignored if it matches the current sort or a visible load is running.
        if (!mCurrentSearch.getSortType().equals(sortTypes) && !isLoading()) {
            mCurrentSearch.setSortType(sortTypes);
            requestFirstPage(true);
        }
    }

    @Override
    public void changePrice(String sortTypes, String startPrice, String endPrice) {
        // The reload happens only when at least one price bound differs from the current one.
        if (!isLoading() && (!mCurrentSearch.getMinPrice().equals(startPrice) || !mCurrentSearch.getMaxPrice().equals(endPrice))) {
            mCurrentSearch.setMinMaxPrice(startPrice, endPrice);
            requestFirstPage(true);
        }
    }

    @Override
    public void changeFilter(String filterType) {
        if (!isLoading()) {
            String currentFilter = mCurrentSearch.getFilterDelivery();
            // FilterDeliveryUtil works out the new filter, and the page reloads only if the result
            // differs from the current filter.
            String filterResult = FilterDeliveryUtil.getChangedFilter(filterType, currentFilter);

            if (!currentFilter.equals(filterResult)) {
                mCurrentSearch.setFilterDelivery(filterResult);
                requestFirstPage(true);
            }
        }
    }

    @Override
    public void initByListMode(Searches.ListType listType) {
        // Stored even with no adapter yet, so setAdapter applies it later.
        mCurrentListType = listType;
        if (mAdapter != null)
            mAdapter.changeViewType(listType);
    }

    @Override
    public void innerKeywordSearch(String keyword) {
        // An in-results keyword search opens a new screen with the keyword applied to the restored
        // conditions.
        Searches.SearchHistory search = getRestoreSearch();
        search.setSearchInput(keyword);
        startNewSearch(search);
    }

    @Override
    public void moveDownCategory(String categoryCode, String categoryName) {
        closeSearchSideMenu();

        Searches.SearchHistory search = getRestoreSearch();
        search.setCategoryCode(categoryCode, categoryName);
        startNewSearch(search);
    }

    @Override
    public void openSearchSideMenu() {
        if (mDrawerLayout != null)
            mDrawerLayout.openDrawer(Gravity.START);
    }

    /**
     * 리스트 타입 변경 후, 상품 영역보다 position 만큼 위(정렬 Tab)가 화면 맨 위에 오도록 한다.
     */
    @Override
    public void relocateScrollFromPosition(int position) {
        if (mAdapter != null) {
            // For example, if 12 rows come before the items and position is 2, the target is 10.
            // If row 15 is first on screen, row 10 is scrolled to the top; if row 8 is first,
            // nothing moves, so the list only ever scrolls up. The target never goes below 0.
            int target = Math.max(0, mAdapter.getBeforeCount(SearchKeywordAdapter.ContentsViewType.ITEMS) - position);
            if (mGridLayoutManager.findFirstVisibleItemPosition() > target)
                mGridLayoutManager.scrollToPositionWithOffset(target, 0);
        }
    }

    // PageWritable
    @Override
    public String getPageTitle() {
        // The combined keyword of the current search is used as the page title.
        return mCurrentSearch.getKeyword();
    }

    @Override
    public String getPageUri() {
        // This URI goes to the bottom navigation in onCreate and is used as the referer in
        // recodeReferer.
        return mCurrentSearch.getUri("qoo10://searchtotal?");
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public void recodeReferer() {
        // Records this screen as a SEARCHTOTAL referer, using the URI for the current conditions.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHTOTAL, getPageUri());
    }
}
