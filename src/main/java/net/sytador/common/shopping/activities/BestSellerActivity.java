/*
 * Shows a ranked best-seller goods list, filtered by a group number and a gender picked in a
 * category header, in one of three layouts: one column, two columns or a slide pager. onCreate
 * works out the first gender tab and group code from stored preferences, intent extras or a
 * restored state JSON. It then builds the header, list, bottom bar and side menu and calls
 * loadBestSellersGoodsList, which loads content through ContentsManager, splices a best-value list
 * in at index 10 of wholeItemList and rebuilds the adapter through initByListMode. The three
 * adapters share wholeItemList, selectedGoodsCode and bestValueSize, so a remembered goods code
 * can be found by ranking and scrolled back to. initByListMode uses mRightButton and
 * mItemListView, so initHeaderView and initListView must run before it.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.BestSellersListArrayAdapter;
import net.sytador.common.adapter.BestSellersListSlidePagerAdapter;
import net.sytador.common.adapter.BestSellersListTwoArrayAdapter;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.pagelog.BestSellerData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.sidemenu.VerticalFlowMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.BestSellerHeaderNameView;
import net.sytador.common.views.BestSellerHeaderView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.SwifeLayoutView;
import net.sytador.common.views.TodaysListView;
import net.sytador.common.views.card.SwingBottomInAnimationAdapter;
import net.sytador.common.views.observablescrollview.ObservableListView;
import net.sytador.common.views.observablescrollview.ObservableScrollViewCallbacks;
import net.sytador.common.views.observablescrollview.ScrollState;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * Opens a goods page when a list row is clicked, and supplies the page URI, container view and
 * title through PageWritable.
 */
public class BestSellerActivity extends EventBusActivity implements AdapterView.OnItemClickListener, PageWritable {

    /**
     * Pull-to-refresh reloads the list with the last loaded group and gender.
     */
    private SwifeLayoutView mRefreshLayout;

    private HeaderNavigationView mHeaderView;
    private Button mRightButton;
    private BestSellerHeaderView mHeaderCategoryView;
    private BestSellerHeaderNameView mHeaderNameView;
    private ObservableListView mItemListView;
    private CommLoadingView mLoadingLayout;

    private TodaysListView mRightSideMenu;
    private DoubleDrawerLayout mDrawerLayout;

    /**
     * Each adapter is null until its mode is first shown; initByListMode replaces the instance for
     * the current mode on every call, and refreshList and unselectedItem update whichever
     * instances exist.
     */
    private BestSellersListArrayAdapter mOneListAdapter;      // 1열 리스트
    private BestSellersListTwoArrayAdapter mTwoListAdapter;   // 2열 리스트
    private BestSellersListSlidePagerAdapter mQplayListAdapter;  // Qplay 리스트

    private BottomNavigationView mBottomView;

    private enum ListType {
        oneList, twoList, qPlayList
    }

    /**
     * The same list instance is handed to every adapter, so the clear and addAll in the load
     * callback change what all of them show.
     */
    private ArrayList<SytadorSearchAPIResult> wholeItemList = new ArrayList<>();

    /**
     * Starts in two-column mode; the header's right button cycles one, two, slide pager, then back
     * to one.
     */
    private ListType mCurrentListMode = ListType.twoList;

    /**
     * Keeps the first onResume after onCreate from clearing the selection that onCreate has just
     * applied.
     */
    private boolean mIsFirst = true;

    private String currentGender; // Gender (M, F)
    /**
     * Both this and currentGroupNum are set to the same argument in loadBestSellersGoodsList;
     * onResume reads this one for tracking, and pull-to-refresh reads currentGroupNum.
     */
    private String currentGroupNo; // Log 남길 때 필요
    private String currentGroupNum; // 현재 선택되어있는 그룹 넘버

    private String selectedGenderType; // 최근 사용자가 선택한 성별 ( 최근 선택값이 없으면 LastLogin Gender 값 사용)
    private String selectedGoodsCode; // 최근 사용자가 선택한 상품 코드
    /**
     * Index into wholeItemList, counting any spliced best-value entries, or 0 when nothing is
     * selected; initByListMode turns it into a list position.
     */
    private int selectedRanking; // 선택한 상품의 랭킹

    /**
     * True while the category header is drawn in place, false after it has been animated up out of
     * view.
     */
    private boolean isShowHeaderView = true;

    int index;

    @Override
    public void recodeReferer() {
        // Records the best-seller referer type with the shared referer manager.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.BESTSELLER);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_activity_best_seller);

        mLoadingLayout = (CommLoadingView) findViewById(R.id.loadingLayout);
        mLoadingLayout.setImageLogo(R.drawable.shopping_loading_ani_symbol);

        mRefreshLayout = (SwifeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadBestSellersGoodsList(currentGroupNum, currentGender);
                // The spinner is hidden after a fixed 500 ms whether or not the load has finished;
                // the loading layout shown by loadBestSellersGoodsList covers the actual load.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
        // Both stored values are read here because the end of onCreate clears them in preferences.
        selectedGenderType = PreferenceManager.getInstance(getApplicationContext()).getSelectedGenderValue();
        selectedGoodsCode = PreferenceManager.getInstance(getApplicationContext()).getSelectedGdnoValue();

        // 기본 탭은 Empty, 싱가폴/일본/인도네시아는 최근 선택값 또는 Lastlogin 값에 따라
        String currentGenderTab = "";
        // Only these three application package names take a gender tab from preferences; every
        // other build keeps the empty tab.
        if (getApplicationContext().getPackageName().equals("net.sytador.shopping.sg") ||
                getApplicationContext().getPackageName().equals("net.sytador.shopping.jp") ||
                getApplicationContext().getPackageName().equals("net.sytador.shopping.id")) {



            if (selectedGenderType != null) { // 최근 선택값이 있으면 최근 선택값을 사용
                currentGenderTab = selectedGenderType;
                // A stored "A" is treated the same as having no gender, giving an empty tab.
                if (currentGenderTab.equals("A")) {
                    currentGenderTab = "";
                }
            } else {
                // With no recent choice, falls back to the gender saved at last login.
                currentGenderTab = PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginGenderValue();
            }
        }

        // GroupThirtyNo >> ChildThirty / 그 외 >> All
        String groupCode = "0";
        // Group "0" is the default; it is also the only group whose best-value file name carries
        // the gender.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("groupThirtyNo"))) {
            groupCode = getIntent().getStringExtra("groupThirtyNo");
        }

        // State가 있으면 갖고있는 데이터로 화면복구
        String stateJson = getIntent().getStringExtra("restoreInfo");

        if (!TextUtils.isEmpty(stateJson)) {
            // Restored state takes precedence over both the preference gender and the intent
            // group.
            BestSellerData restoreData = new Gson().fromJson(stateJson, BestSellerData.class);

            groupCode = restoreData.getGroupNo();
            currentGenderTab = restoreData.getGender();
        }

        // Built first because initListView schedules a measurement of the category view and adds
        // its name view as a list header.
        initListHeaderView(currentGenderTab, groupCode);

        initHeaderView();

        initListView();

        initBottomView();

        // Installs an adapter over the still-empty list and sets the mode icon before any data
        // arrives.
        initByListMode();

        loadBestSellersGoodsList(groupCode, currentGenderTab);

        // The drawer layout found here is also what getPageContainer returns.
        initSideMenu();

        // The values are already copied into fields, so clearing them keeps a later launch from
        // reusing this selection.
        PreferenceManager.getInstance(getApplicationContext()).setSelectedGdNoValue("");
        PreferenceManager.getInstance(getApplicationContext()).setSelectedGenderValue(null);
    }

    private void initSideMenu() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.setControlView(findViewById(R.id.todaysView));
        // Syncs the side menu to the current tab before opening the end drawer.
        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightSideMenu.currentTabCheck(TodaysListView.getmCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        mRightSideMenu.getmMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                    mRightSideMenu.closeDrawerSetting();
                    // Sharing runs 200 ms after closeDrawerSetting, not straight away.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bestsellerShare();
                        }
                    }, 200);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The history action shows the bottom bar's log popup after the same 200
                        // ms delay.
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume마다 Tracking 값을 할당해준다.
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData(CommConstants.TrackingConstants.SHOPPING_BEST_SELLER, currentGroupNo);

        // 상품이 선택되어 있다가 다시왔을때 체크를 해지합니당
        if (!mIsFirst && !TextUtils.isEmpty(selectedGoodsCode)) {
            // After returning from a goods page, the highlight is cleared and each existing
            // adapter is notified; the first resume skips this through mIsFirst.
            unselectedItem();
            refreshList();
        }
        mIsFirst = false;
    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView
                .RightButtonTypes.ListType);
        mHeaderView.getTitleTextView().setText(R.string.tab_best_sellers);
        mHeaderView.setGuideVisible(true, getResources().getString(R.string.header_guide_title), getResources().getString(R.string.header_guide_contents));

        mRightButton = mHeaderView.getRListTypeButton();

        // View Type 변경
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances the mode in the fixed order one, two, slide pager, one.
                switch (mCurrentListMode) {
                    case oneList:
                        mCurrentListMode = ListType.twoList;
                        break;
                    case twoList:
                        mCurrentListMode = ListType.qPlayList;
                        break;
                    case qPlayList:
                        mCurrentListMode = ListType.oneList;
                        break;
                    default:
                        break;
                }
                // Rebuilding creates a fresh adapter for the new mode and restores the scroll
                // position from selectedRanking.
                initByListMode();
            }
        });
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.shareButtonActivate(true);
        // Passes the fixed page URI from getPageUri to the bottom bar.
        mBottomView.setPageUri(getPageUri());
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                // Position 0 is the spacer header, so this scrolls to the very top of the list.
                mItemListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void share() {
                bestsellerShare();
            }
        });
    }

    private void initListHeaderView(String currentGenderTab, String groupCode) {
        // Created in code rather than found in the layout; the category view keeps a reference to
        // it, and initListView adds it as the second list header.
        mHeaderNameView = new BestSellerHeaderNameView(getApplicationContext());
        mHeaderCategoryView = (BestSellerHeaderView) findViewById(R.id.list_header_view);
        mHeaderCategoryView.setGdGroup(groupCode);
        mHeaderCategoryView.setNameView(mHeaderNameView);
        mHeaderCategoryView.setCurrentGender(currentGenderTab);
        mHeaderCategoryView.loadCategoryListForBestSellers();
        mHeaderCategoryView.setCategoryChangedListener(new BestSellerHeaderView.CategoryChangedListner() {
            @Override
            public void onChanged(String groupNo, String gender) {
                // 카테고리 변경시 선택된 항목 초기화함
                unselectedItem();
                // 카테고리 변경시
                mHeaderCategoryView.setCurrentGender(gender);
                loadBestSellersGoodsList(groupNo, gender);
                // Jumps to the top once the load has started; the adapter is rebuilt later in the
                // load callback.
                mItemListView.setSelectionFromTop(0, 0);
            }
        });
    }

    private void initListView() {
        mItemListView = (ObservableListView) findViewById(R.id.item_listview);
        mItemListView.setOnItemClickListener(this);
        mItemListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mItemListView.setFastScrollEnabled(true);
        mItemListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With pauseOnScroll false and pauseOnFling true, image loading pauses only during flings.
        mItemListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));

        //Header의 Padding을 위한 View와 카테고리 View를 넣는다.
        final View view = new View(getApplicationContext());
        // A cached spacer height of 0 means it has not yet been measured, so 77 dp is used and a
        // check is scheduled 400 ms later.
        int height = PreferenceManager.getInstance(getApplicationContext()).getBestSellerHeaderSize();
        if (height == 0) { //preference에 저장된 값이 아무것도 없을 경우에만 실행
            height = AppUtils.dipToPx(getApplicationContext(), 77);
            // Layout 완료 후 실행하기 위해 post
            mHeaderCategoryView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The spacer only grows: it takes the category view's measured height, which
                    // is also cached so later launches start with it.
                    if (view.getMeasuredHeight() < mHeaderCategoryView.getMeasuredHeight()) {
                        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderCategoryView.getMeasuredHeight());
                        view.setLayoutParams(lp);
                        PreferenceManager.getInstance(getApplicationContext()).setBestSellerHeaderSize(mHeaderCategoryView.getMeasuredHeight());
                    }
                }
            }, 400);
        }
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(lp);
        // Two header rows come before the goods: the spacer at position 0 and the name view at
        // position 1.
        mItemListView.addHeaderView(view);
        mItemListView.addHeaderView(mHeaderNameView);
        mItemListView.setCacheColorHint(Color.TRANSPARENT);
        mItemListView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onChangedScrollState(ScrollState scrollState) {
                // Hides the header only once the list has scrolled past its full height, so it is
                // never pulled away while still partly in view.
                if (scrollState == ScrollState.UP) {//Scroll 내릴 경우
                    if (isShowHeaderView && mHeaderCategoryView.getMeasuredHeight() > 0
                            && mItemListView.getCurrentScrollY() >= mHeaderCategoryView.getMeasuredHeight()) {//현재 Scroll 위치가 CategoryView의 height만큼 넘어가고 header가 보이는 중이면 사라짐
                        startAnimation(0, -mHeaderCategoryView.getMeasuredHeight());
                        isShowHeaderView = false;
                    }
                } else if (scrollState == ScrollState.DOWN) {//Scroll 올릴 경우
                    if (!isShowHeaderView) {//header가 안보이는 중이면 다시 보임
                        // Slides the header back in from its own height above whenever the user
                        // scrolls the other way.
                        startAnimation(-mHeaderCategoryView.getMeasuredHeight(), 0);
                        isShowHeaderView = true;
                    }
                }
            }
        });
        // Hands the list to the refresh layout as its scrolling child.
        mRefreshLayout.setChildView(mItemListView);
    }

    private void startAnimation(float from, float to) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, from, to);
        animation.setDuration(250);
        // fillAfter keeps the header drawn at the end offset after the animation; its layout
        // position does not change.
        animation.setFillAfter(true);
        mHeaderCategoryView.startAnimation(animation);

    }

    /**
     * Picks the icon and adapter for mCurrentListMode and scrolls to the selected ranking, using a
     * position formula that depends on the mode.
     */
    protected void initByListMode() {

        int selectedLoc = 0;
        index = 0; // index 초기화
        switch (mCurrentListMode) {
            case oneList:
                mRightButton.setBackgroundResource(R.drawable.viewtype_thum);
                // A new adapter is built on every call with the shared list, the current selected
                // code and bestValueSize.
                mOneListAdapter = new BestSellersListArrayAdapter(getApplicationContext(), wholeItemList, R.layout.shopping_item_best_seller_one, selectedGoodsCode);
                mOneListAdapter.setBestValueSize(bestValueSize);
                mItemListView.setAdapter(mOneListAdapter);

                // One-column mode has one item per row; for example ranking 5 gives position 6.
                selectedLoc = selectedRanking + 1;
                break;
            case twoList:
                mRightButton.setBackgroundResource(R.drawable.viewtype_big);
                mTwoListAdapter = new BestSellersListTwoArrayAdapter(BestSellerActivity.this, wholeItemList, selectedGoodsCode, R.layout.shopping_item_best_seller_two);
                mTwoListAdapter.setBestValueSize(bestValueSize);
                mItemListView.setAdapter(mTwoListAdapter);
                // Two items per row, so ranking 5 gives 5 / 2 + 1 = 3.
                selectedLoc = selectedRanking / 2 + 1;
                break;
            case qPlayList:
                mRightButton.setBackgroundResource(R.drawable.viewtype_list);
                mQplayListAdapter = new BestSellersListSlidePagerAdapter(getApplicationContext(), wholeItemList, selectedGoodsCode);
                mQplayListAdapter.setBestValueSize(bestValueSize);
                // The swing-in animation wrapper is used only above Honeycomb; older systems get
                // the pager adapter directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mQplayListAdapter);
                    swingBottomInAnimationAdapter.setAbsListView(mItemListView);
                    mItemListView.setAdapter(swingBottomInAnimationAdapter);
                } else {
                    mItemListView.setAdapter(mQplayListAdapter);
                }
                // Slide-pager mode uses an offset of 2, so ranking 5 gives position 7.
                selectedLoc = selectedRanking + 2;
                break;
            default:
                break;
        }

        // Ranking 0 never scrolls, and neither does a position of 1 or less; for example
        // two-column ranking 1 gives 1 / 2 + 1 = 1, so the list stays where it is.
        if (selectedRanking > 0 && selectedLoc > 1) {
            mItemListView.setSelectionFromTop(selectedLoc, 0);
        } else {
            // When no scroll is applied, the list's scroll state is refreshed for the new adapter
            // instead.
            mItemListView.changeScrollStateWhenSetAdapter(); // 스크롤 상태 강제 갱신
        }
    }

    /**
     * Notifies every adapter that has been created, not just the one on screen.
     */
    private void refreshList() {
        if (mOneListAdapter != null)
            mOneListAdapter.notifyDataSetChanged();

        if (mTwoListAdapter != null)
            mTwoListAdapter.notifyDataSetChanged();

        if (mQplayListAdapter != null)
            mQplayListAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the selection fields and each adapter's highlighted code; it does not redraw, so
     * callers follow it with refreshList or a reload.
     */
    private void unselectedItem() {
        selectedGoodsCode = "";
        selectedRanking = 0;

        if (mOneListAdapter != null)
            mOneListAdapter.setSelectedGdNo("");

        if (mTwoListAdapter != null)
            mTwoListAdapter.setSelectedGdNo("");

        if (mQplayListAdapter != null)
            mQplayListAdapter.setSelectedGdNo("");
    }

    /**
     * Number of best-value entries spliced into wholeItemList: 0, an even count below 10, or 10;
     * each adapter gets it on creation.
     */
    int bestValueSize = 0;

    /**
     * Stores the group and gender for refresh and tracking, shows the loading layout, and asks
     * ContentsManager for "Contents_<group>.json" filtered by gender; the callback fills
     * wholeItemList and rebuilds the adapter.
     */
    private void loadBestSellersGoodsList(final String currentGroupNO, final String currentGenderTab) {
        currentGroupNo = currentGroupNO;
        // A tracking request is sent on every load, including pull-to-refresh and category
        // changes.
        WriteAccessLogger.requestTrackingAPI(BestSellerActivity.this, CommConstants.TrackingConstants.SHOPPING_BEST_SELLER, currentGroupNo, "");
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData(CommConstants.TrackingConstants.SHOPPING_BEST_SELLER, currentGroupNO);
        try {
            currentGender = currentGenderTab;
            currentGroupNum = currentGroupNO;
            /* 로딩 표시 */
            mLoadingLayout.setVisibility(View.VISIBLE);
            String groupNo = "Contents_" + currentGroupNO + ".json";

            ContentsManager.getInstance().getContentsDeserializeObjectWithGender
                    (BestSellerActivity.this, "ContentsBestSellerGoodsList", groupNo, currentGenderTab, ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            // When the parsed object is null the old list is kept, but the loading
                            // layout is still hidden and the adapter rebuilt.
                            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                            if (parsingDataList != null) {
                                wholeItemList.clear();
                                wholeItemList.addAll(parsingDataList);
                                /*
                                 BestValue 추가.
                                     - 여기서만 특별하게 처리함.
                                     - 파싱한 데이터를 wholeItemList 에 적당히 넣어줌.
                                */
                                ContentsBestSellerGoodsList bvList = getContentsBestValue(currentGroupNO, currentGenderTab, loadedData.getContentsDir());
                                // Best-value entries are inserted only when the main list has at
                                // least 10 items, so index 10 is always a valid insertion point.
                                if (bvList != null && bvList.size() > 0 && wholeItemList.size() >= 10) {
                                    if (bvList.size() >= 10) {
                                        bestValueSize = 10;
                                        // At most 10 are taken; with 14 best-value items, the
                                        // first 10 fill indexes 10 to 19 and the main list's
                                        // eleventh item moves to index 20.
                                        wholeItemList.addAll(10, bvList.subList(0, 10));
                                    } else {
                                        // _bv 리스트가 홀수개인 경우 빈 항목을 추가해 짝수로 맞춤
                                        bestValueSize = bvList.size();
                                        // For example 3 best-value items give bestValueSize 4,
                                        // with one blank result appended to the parsed list before
                                        // splicing.
                                        if (bestValueSize % 2 != 0) {
                                            bestValueSize += 1;
                                            bvList.add(new SytadorSearchAPIResult());
                                        }
                                        wholeItemList.addAll(10, bvList.subList(0, bestValueSize));
                                    }
                                } else {
                                    bestValueSize = 0;
                                }

                                // 선택된 상품이 있는경우 해당 상품의 위치 (랭킹)을 찾는다.
                                if (!TextUtils.isEmpty(selectedGoodsCode)) {
                                    // Searches the combined list, so the ranking counts spliced
                                    // best-value entries; the first match wins.
                                    for (int i = 0; i < wholeItemList.size(); i++) {
                                        if (selectedGoodsCode.equals(wholeItemList.get(i).getGdNo())) {
                                            selectedRanking = i;
                                            break;
                                        }
                                    }
                                }
                            }

                            mLoadingLayout.setVisibility(View.GONE);
                            initByListMode();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "<dir>Contents_<group>[_<gender>]_bv.json" and parses it, returning null on any
     * failure. Group 0 with gender F gives "Contents_0_F_bv.json", while group 12 gives
     * "Contents_12_bv.json" whatever the gender. The directory is appended as is, so it must end
     * with a separator.
     */
    private ContentsBestSellerGoodsList getContentsBestValue(String currentGroupNO, String currentGenderTab, String localFilePath) {
        ContentsBestSellerGoodsList parsingBestValue = null;
        StringBuilder fileName = new StringBuilder();
        fileName.append(localFilePath);
        fileName.append("Contents_");
        fileName.append(currentGroupNO);
        if (currentGroupNO.equals("0") && !TextUtils.isEmpty(currentGenderTab)) {
            fileName.append("_");
            fileName.append(currentGenderTab);
        }
        fileName.append("_bv.json");

        if (!TextUtils.isEmpty(fileName.toString())) {
            try {
                String rawString = ContentsUtils.readContentsFile(getApplicationContext(), fileName.toString());
                Gson gson = new Gson();
                parsingBestValue = gson.fromJson(rawString, ContentsBestSellerGoodsList.class);
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
                // On malformed JSON the stored local version of ContentsBestSellerGoodsList is set
                // to "0" and null is returned, so the caller inserts no best-value entries.
                ContentsManager.getInstance().setLocalVersion("ContentsBestSellerGoodsList", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsingBestValue;
    }
    
    /**
     * Sends the best-seller page URL to ShareActivity as a JSON string extra holding url, title
     * and image.
     */
    private void bestsellerShare() {
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/BestSellers/Default.aspx";
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // The affiliate code is added only for affiliate users and only if the URL has no such
        // parameter yet, joined with "&" if a query already exists and "?" otherwise.
        if(loginInfoData != null && loginInfoData.isAffiliateUser() == true && !url.contains("jaehuid")){
            url += url.contains("?") == true ? "&" : "?";
            url += "jaehuid=" + loginInfoData.getOpenAffiliateCode();
        }

        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        jobj.addProperty("title", "Qoo10 Bestseller");
        jobj.addProperty("image", "http://images.example/share/share_logo.png");

        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        startActivity(shareIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();

        // Header rows added without data make the wrapping header adapter return null here, so
        // clicks on the spacer or name view are ignored too.
        if (parent.getAdapter().getItem(position) == null || TextUtils.isEmpty(((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo())) {
            // 베스트셀러의 경우에는 gdno가 없는 경우가 있음. 예외처리
            return;
        }

        // Builds the goods page URL from the site base URL and the clicked item's goods code.
        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, ((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo());
        startWebViewActivity(openUrl); //상품으로 이동
    }

    public void startWebViewActivity(String url) {
        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves a screenshot of the page and cancels the shared request queue's requests tagged
        // with this activity.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Gender 초기화
        PreferenceManager.getInstance(getApplicationContext()).setSelectedGenderValue(null);
        PreferenceManager.getInstance(getApplicationContext()).setSelectedGdNoValue("");
        unselectedItem();
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
    }

    @Override
    public String getPageUri() {
        // Fixed URI, also given to the bottom bar in initBottomView.
        return "qoo10://bestseller";
    }

    @Override
    public View getPageContainer() {
        // Null until initSideMenu has run.
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        // Returns the header title that initHeaderView set.
        return mHeaderView.getTitleTextView().getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && resultCode == RESULT_OK) {
            // A successful result for request code 99 carries a keyword, which opens the total
            // search screen.
            if (requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");
                Intent goodsListIntent = new Intent(this, SearchTotalActivity.class);
                goodsListIntent.putExtra("keyword", keyword);
                startActivity(goodsListIntent);
            }
        }
    }
}
