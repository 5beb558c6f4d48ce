/*
 * Builds the shopping home screen: a side drawer, two headers, a tab menu over a ViewPager, a
 * bottom bar and a floating event view. The tabs come from a downloaded contents package that is
 * read asynchronously. Until the pager adapter exists, every adapter-dependent action checks
 * mPagerAdapter for null and does nothing. Scheme data that arrives earlier is held in
 * mPendingSchemeData and run once the tabs are built. Scroll callbacks from the tab pages drag the
 * header while the finger moves, then snap the header and bottom bar open or closed when it lifts.
 */
package net.sytador.common.shopping.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.adapter.home.HomeDealsPagerAdapter;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.main.MainFragmentAdapter;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.ScrollMenuView;
import net.sytador.common.shopping.main.data.MenuData;
import net.sytador.common.shopping.main.data.TopContentsMenu;
import net.sytador.common.shopping.main.fragment.HomeFragment;
import net.sytador.common.shopping.main.fragment.WebFragment;
import net.sytador.common.shopping.search.SearchCategoryActivity;
import net.sytador.common.shopping.sidemenu.HomeSideMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ShoppingSchemeController;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.FloatingEventView;
import net.sytador.common.views.HomeHeaderView;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.observablescrollview.ScrollState;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * 쇼핑 메인(홈) 화면.
 * <p/>
 * 상단 메뉴 탭(MainFragmentAdapter + ViewPager), 헤더, 하단 네비게이션, 홈 사이드 메뉴(드로어)로 구성된다.
 * Intent extra : "pushUrl"(푸시로 열 웹 페이지), "scheme_info_param"(스킴 리시버가 넘긴 스킴 데이터)
 */
public class ShoppingMainActivity extends CommMainBaseActivity implements ObservableScrollViewCallbacks {

    /**
     * Set in onCreate and onResume and cleared in onDestroy only if it still points at this
     * instance, so destroying an older instance never clears a newer one's reference.
     */
    public static Context mainContext;

    /**
     * Contents package name passed both to ContentsManager and to AppUtils.getParsingContents when
     * the top menu is read.
     */
    private static final String MAIN_CONTENTS_NAME = "MainIntegrationContents2";
    /**
     * Slide duration in milliseconds for the header and bottom bar animations.
     */
    private static final int ANIMATION_DURATION = 200;
    /**
     * Maximum gap in milliseconds between two back presses for the second one to close the screen.
     */
    private static final int EXIT_WAIT_TIME = 2000;

    private DoubleDrawerLayout mDrawerLayout;
    private HomeSideMenuView mSideMenu;

    private View mHeaderLayout;
    private HomeHeaderView mHomeHeader;
    private MainSearchHeaderView mSearchHeader;
    private ScrollMenuView mScrollMenu;

    private MainViewPager mViewPager;
    private MainFragmentAdapter mPagerAdapter;

    private BottomNavigationView mBottomView;
    private FloatingEventView mEventView;

    /**
     * Scheme string received before the pager adapter existed; initViewPager consumes and clears
     * it, and a newer string overwrites an older unconsumed one.
     */
    private String mPendingSchemeData;
    /**
     * Currency seen at creation or at the last price refresh; onResume compares the current
     * application currency against it.
     */
    private String mCurrencyCode;

    /**
     * Scroll offset at which the current drag started moving the header; it is reset to zero
     * whenever the finger lifts.
     */
    private int mBaseTranslationY;
    /**
     * Latest reported scroll offset, read on finger up to decide whether the page has scrolled far
     * enough to hide the header.
     */
    private int mLastScrollY;
    /**
     * Time of the back press that last showed the exit toast.
     */
    private long mBackPressedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainContext = this;

        setContentView(R.layout.shopping_activity_main);

        // These views must be found before loadTopMenu, because its callback uses mScrollMenu and
        // mViewPager, which initHeader looks up.
        initDrawer();
        initHeader();
        initBottomView();
        initEventView();

        loadTopMenu();

        // Snapshot taken before any tab exists, so a later change made on another screen is caught
        // in onResume.
        mCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();

        // On a cold start this usually runs before the menu has loaded, so any scheme data is
        // deferred rather than run.
        handleIntentData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the new one.
        setIntent(intent);

        handleIntentData(intent);
    }

    private void initDrawer() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        // The custom close request from the drawer layout simply closes every open drawer.
        mDrawerLayout.setCustomCloseListener(new DoubleDrawerLayout.CustomCloseListener() {
            @Override
            public void closeDrawers() {
                mDrawerLayout.closeDrawers();
            }
        });

        mSideMenu = (HomeSideMenuView) findViewById(R.id.leftMenu);
        mSideMenu.setDrawerLayout(mDrawerLayout);
    }

    private void initHeader() {
        mHeaderLayout = findViewById(R.id.header_layout);
        mHomeHeader = (HomeHeaderView) findViewById(R.id.main_home_header);
        mSearchHeader = (MainSearchHeaderView) findViewById(R.id.main_search_header);
        mScrollMenu = (ScrollMenuView) findViewById(R.id.main_scroll_menu);
        mViewPager = (MainViewPager) findViewById(R.id.main_view_pager);

        // One listener is shared by both headers because only one of them is visible at a time.
        View.OnClickListener sideMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        };
        mHomeHeader.getLeftButton().setOnClickListener(sideMenuListener);
        mSearchHeader.getSideMenuBtn().setOnClickListener(sideMenuListener);

        // 로고 클릭시 홈으로 이동하고 홈 데이터를 갱신한다.
        mHomeHeader.getLogo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the tabs are built the logo click is ignored.
                if (mPagerAdapter != null) {
                    mViewPager.setCurrentItem(0);
                    mPagerAdapter.refreshMainFragment();
                }
            }
        });

        mSearchHeader.loadSearchBoxAD();

        mScrollMenu.setOnTabSelectedListener(new ScrollMenuView.OnTabSelectedListener() {
            @Override
            public void scrollToTop() {
                moveScrollTop();
            }
        });
    }

    private void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        // Sharing starts disabled; onMainPageSelected enables it only while a WebFragment tab is
        // current.
        mBottomView.shareButtonActivate(false);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                onBackPressed();
            }

            @Override
            public void moveScroll() {
                moveScrollTop();
            }

            @Override
            public void share() {
                // On a tab that is not a WebFragment, the share button does nothing.
                if (mPagerAdapter != null && mPagerAdapter.getItemAt(mViewPager.getCurrentItem()) instanceof WebFragment) {
                    mPagerAdapter.webFragementShare(mViewPager.getCurrentItem());
                }
            }
        });
    }

    /**
     * 앱 정보(공지, 버전, 이벤트)를 요청하고 플로팅 이벤트 뷰를 등록한다.
     */
    private void initEventView() {
        mEventView = (FloatingEventView) findViewById(R.id.main_event_view);

        AppInformationManager appInformationManager = AppInformationManager.getInstance(this);
        appInformationManager.setEventView(mEventView);
        appInformationManager.requestAppInfoData(true);
        mEventView.loadEventInfo();
    }

    /**
     * 상단 메뉴(TopContentsMenu "MenuList")를 메인 컨텐츠에서 읽어 탭을 구성한다.
     */
    private void loadTopMenu() {
        try {
            // Only the first delivery builds the tabs: once mPagerAdapter is set, later deliveries
            // of the same contents are ignored.
            ContentsManager.getInstance().getContentsDirPath(this, MAIN_CONTENTS_NAME, "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (mPagerAdapter == null) {
                        // A failed parse or a missing list yields an empty menuList, which is
                        // still handed to initViewPager.
                        TopContentsMenu topMenu = AppUtils.getParsingContents(ShoppingMainActivity.this, TopContentsMenu.class, loadedData.getContentsPath(), MAIN_CONTENTS_NAME);

                        ArrayList<MenuData> menuList = new ArrayList<>();
                        if (topMenu != null && topMenu.getMenuList() != null) {
                            menuList.addAll(topMenu.getMenuList());
                        }
                        initViewPager(menuList);
                    }
                }
            });
        } catch (Exception e) {
            // A failure here is only logged and leaves mPagerAdapter null, so every null-guarded
            // action in this screen stays inert.
            e.printStackTrace();
        }
    }

    private void initViewPager(ArrayList<MenuData> menuList) {
        // 탭 뷰를 먼저 만든다. (MainFragmentAdapter 가 menuList 의 0번에 홈(null)을 추가함)
        mScrollMenu.setMenuData(menuList);

        mPagerAdapter = new MainFragmentAdapter(getSupportFragmentManager(), menuList, this);
        mPagerAdapter.setTabBar(mScrollMenu);
        mPagerAdapter.setMoveNativeTabListener(new HomeFragment.MoveNativeTabListener() {
            @Override
            public void moveTab(String serviceName, boolean isTopPosition) {
                moveNativeTab(serviceName, isTopPosition);
            }
        });

        // Fragment 목록이 탭 순서대로 만들어지도록 모든 탭을 한번에 생성한다.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        // The page change listener is added after the adapter is set, so the initial page does not
        // trigger onMainPageSelected; the header starts as laid out.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMainPageSelected(position);
            }
        });

        mScrollMenu.getScrollView().setViewPager(mViewPager);
        mPagerAdapter.setTabBarSelectedPosition(0);
        mPagerAdapter.loadCTGContents();

        // The pending value is cleared before posting so it runs exactly once; posting defers it
        // until after the adapter has been attached in this pass.
        if (mPendingSchemeData != null) {
            final String schemeData = mPendingSchemeData;
            mPendingSchemeData = null;
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    executeScheme(schemeData);
                }
            });
        }
    }

    /**
     * Position 0 is the home tab and shows the home header; every other tab shows the search
     * header, and each change also reveals the header and bottom bar.
     */
    private void onMainPageSelected(int position) {
        mPagerAdapter.setCurrentFragmentPosition(position);

        if (position == 0) {
            mHomeHeader.setVisibility(View.VISIBLE);
            mSearchHeader.setVisibility(View.GONE);
        } else {
            mHomeHeader.setVisibility(View.GONE);
            mSearchHeader.setVisibility(View.VISIBLE);
        }

        showHeader();
        showMainBottom();
        mBottomView.shareButtonActivate(mPagerAdapter.getItemAt(position) instanceof WebFragment);
    }

    /**
     * 홈의 딜 영역에서 네이티브 딜 탭(타임세일/데일리딜/그룹바이)으로 이동
     */
    private void moveNativeTab(String serviceName, boolean itemClick) {
        // Header visibility is captured before the page switch and handed to the tab's scroll
        // method.
        boolean headerShown = isHeaderShown();

        if (HomeDealsPagerAdapter.TIME_SALE_FLAG.equals(serviceName)) {
            int position = mPagerAdapter.timeSaleFragmentPositionCheck();
            // Only a positive position switches tabs; a result of zero or below leaves the current
            // tab unchanged.
            if (position > 0) {
                mViewPager.setCurrentItem(position, false);
                mPagerAdapter.scrollTimeSale(itemClick, headerShown);
            }
        } else if (HomeDealsPagerAdapter.DAILY_DEAL_FLAG.equals(serviceName)) {
            int position = mPagerAdapter.dailyDealFragmentPositionCheck();
            if (position > 0) {
                mViewPager.setCurrentItem(position, false);
                mPagerAdapter.scrollDailyDeal(itemClick, headerShown);
            }
        } else if (HomeDealsPagerAdapter.GROUP_BUY_FLAG.equals(serviceName)) {
            int position = mPagerAdapter.groupBuyFragmentPositionCheck();
            if (position > 0) {
                mViewPager.setCurrentItem(position, false);
                mPagerAdapter.scrollGroupBuy(itemClick, headerShown);
            }
        }
    }

    /**
     * 현재 탭의 스크롤을 최상단으로 이동
     */
    private void moveScrollTop() {
        // Before the tabs exist there is nothing to scroll, and the header is not touched either.
        if (mPagerAdapter == null) {
            return;
        }

        showHeader();

        int position = mViewPager.getCurrentItem();
        Fragment fragment = mPagerAdapter.getItemAt(position);
        // Checks run in order: home first, then any WebFragment, then the three native deal tabs;
        // a tab matching none of them only gets its header revealed.
        if (position == 0) {
            mPagerAdapter.homeScrollToPosition(0);
        } else if (fragment instanceof WebFragment) {
            ((WebFragment) fragment).executeJavascriptFunction("javascript:window.scrollTo(0, 0);");
        } else if (position == mPagerAdapter.timeSaleFragmentPositionCheck()) {
            // Passing false and true scrolls the time sale tab as if no item was clicked and the
            // header is shown.
            mPagerAdapter.scrollTimeSale(false, true);
        } else if (position == mPagerAdapter.dailyDealFragmentPositionCheck()) {
            mPagerAdapter.scrollDailyDeal(false, true);
        } else if (position == mPagerAdapter.groupBuyFragmentPositionCheck()) {
            mPagerAdapter.scrollGroupBuy(false, true);
        }
    }

    /**
     * pushUrl, scheme_info_param 처리 (한번 처리한 값은 지운다)
     */
    private void handleIntentData(Intent intent) {
        if (intent == null) {
            return;
        }

        String pushUrl = intent.getStringExtra("pushUrl");
        if (!TextUtils.isEmpty(pushUrl)) {
            // Each extra is removed once read, so the same push URL or scheme is not handled again
            // if this intent is processed later.
            intent.removeExtra("pushUrl");
            startWebViewActivity(pushUrl);
        }

        String schemeData = intent.getStringExtra("scheme_info_param");
        if (!TextUtils.isEmpty(schemeData)) {
            intent.removeExtra("scheme_info_param");
            // If the tabs are not built yet, the scheme waits in mPendingSchemeData; otherwise it
            // runs immediately.
            if (mPagerAdapter == null) {
                // 탭이 구성된 후 실행
                mPendingSchemeData = schemeData;
            } else {
                executeScheme(schemeData);
            }
        }
    }

    private void executeScheme(String schemeData) {
        // The overrides define what each scheme action does on this screen; init receives the raw
        // scheme string.
        ShoppingSchemeController schemeController = new ShoppingSchemeController() {
            @Override
            public void _execute(String moveTitle, String url) {
                // An empty URL opens nothing.
                if (!TextUtils.isEmpty(url)) {
                    Intent webIntent = new Intent(ShoppingMainActivity.this, ShoppingWebActivity.class);
                    webIntent.putExtra("url", url);
                    webIntent.putExtra("title", moveTitle);
                    startActivity(webIntent);
                }
            }

            @Override
            public void _moveTab(String tag, String subTag) {
                // The tag is read as a tab index; a non-numeric tag leaves -1, so with five tabs
                // "2" selects the third tab while "abc" falls through to opening subTag as a web
                // page.
                int index = -1;
                try {
                    index = Integer.parseInt(tag);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // mPagerAdapter is non-null here because executeScheme is only called once the
                // adapter has been created.
                if (index >= 0 && index < mPagerAdapter.getCount()) {
                    mViewPager.setCurrentItem(index);
                } else if (!TextUtils.isEmpty(subTag)) {
                    startWebViewActivity(subTag);
                }
            }

            @Override
            public void _search(String keyword) {
                if (!TextUtils.isEmpty(keyword)) {
                    // The keyword is stored in preferences before the search results screen is
                    // opened.
                    PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(keyword);
                    Intent keywordIntent = new Intent(ShoppingMainActivity.this, SearchTotalActivity.class);
                    keywordIntent.putExtra("keyword", keyword);
                    startActivity(keywordIntent);
                }
            }

            @Override
            public void _searchCategory(CategoryInfoEntity categoryInfo) {
                // The category codes, names and keyword are packed into a SearchHistory and passed
                // to the category search screen as the "searchHistory" extra.
                Searches.SearchHistory search = new Searches.SearchHistory(categoryInfo.getCategoryCodes(), categoryInfo.getCategoryNames(), categoryInfo.getKeyword());
                Intent categoryIntent = new Intent(ShoppingMainActivity.this, SearchCategoryActivity.class);
                categoryIntent.putExtra("searchHistory", search);
                startActivity(categoryIntent);
            }

            @Override
            public void _executeScanQR() {
                Intent qrIntent = new Intent(ShoppingMainActivity.this, CaptureActivity.class);
                startActivity(qrIntent);
            }

            @Override
            public void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri, String orderNo, String params, String sign) {
                // The URL is the SSL site address plus APP_PAY_URL, with "?" and params appended
                // only when params is non-empty, e.g. params "a=1" gives the pay path followed by
                // "?a=1".
                String url = CommApplication.sApplicationInfo.getSiteSSLUri() + CommConstants.LinkUrlConstants.APP_PAY_URL;
                if (!TextUtils.isEmpty(params)) {
                    url += "?" + params;
                }

                Intent payIntent = new Intent(ShoppingMainActivity.this, ShoppingWebActivity.class);
                payIntent.putExtra("url", url);
                // The flag and all scheme fields are forwarded as extras so the web screen
                // receives the full payment request.
                payIntent.putExtra("appPayFromScheme", true);
                payIntent.putExtra("appPkg", appPkg);
                payIntent.putExtra("appKey", appKey);
                payIntent.putExtra("appCode", appCode);
                payIntent.putExtra("sdkVersion", sdkVersion);
                payIntent.putExtra("appSignature", appSignature);
                payIntent.putExtra("callbackUri", callbackUri);
                payIntent.putExtra("orderNo", orderNo);
                payIntent.putExtra("sign", sign);
                startActivity(payIntent);
            }

            // 아래 스킴은 ShoppingSchemeBroadCastReciever 에서 직접 처리되어 메인으로 넘어오지 않는다.
            @Override
            public void qLogin(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri) {
            }

            @Override
            public void appLoginResult(String authKey, String nextUrl) {
            }

            @Override
            public void appPaymentCallback(String payResult) {
            }

            @Override
            public void kcpCardPay(Uri uri) {
            }
        };

        schemeController.init(schemeData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainContext = this;

        // Every resume records HOME as the referer and updates the tracking data for this screen.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.HOME);
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData(CommConstants.TrackingConstants.SHOPPING_MAIN_ACTIVITY, "");

        // Login state is re-read on each resume so a login or logout made on another screen is
        // reflected in the header.
        mHomeHeader.setLoginState(PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue());
        mHomeHeader.onResumeActiviry();

        // 설정 화면 등에서 통화가 바뀌었으면 가격 표시를 갱신한다.
        String currencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
        // A null currency skips the refresh; a changed one updates mCurrencyCode and every tab's
        // prices.
        if (currencyCode != null && !currencyCode.equals(mCurrencyCode)) {
            notifyChangePriceDisplay();
        }

        // The timer restarts only when the current tab is the time sale tab, while onPause stops
        // it whatever tab is shown.
        if (mPagerAdapter != null && mViewPager.getCurrentItem() == mPagerAdapter.timeSaleFragmentPositionCheck()) {
            mPagerAdapter.startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mPagerAdapter != null) {
            mPagerAdapter.stopTimer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mBottomView.onDestroyView();
        // Detaches this activity from ContentsManager, which was handed this activity as context
        // when the menu was requested.
        ContentsManager.getInstance().unRegisterCallbackObj(this);

        if (mainContext == this) {
            mainContext = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling order: close the drawer, return to the home tab, collapse the home expand
        // view, and only then use the two-press exit.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        if (mPagerAdapter != null) {
            if (mViewPager.getCurrentItem() != 0) {
                mViewPager.setCurrentItem(0);
                return;
            }

            Fragment home = mPagerAdapter.getItemAt(0);
            if (home instanceof HomeFragment && ((HomeFragment) home).isVisibleExpandView()) {
                ((HomeFragment) home).closeExpandView();
                return;
            }
        }

        long currentTime = System.currentTimeMillis();
        // With a 2000 ms window, a press at 10000 ms shows the toast, a second at 11500 ms (gap
        // 1500) closes the screen, and one at 12500 ms (gap 2500) shows the toast again.
        if (currentTime - mBackPressedTime > EXIT_WAIT_TIME) {
            mBackPressedTime = currentTime;
            Toast.makeText(this, R.string.main_exit_message, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && resultCode == RESULT_OK) {
            // A successful result for request code 99 carries a "keyword" extra that opens the
            // total search screen.
            if (requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");
                Intent keywordIntent = new Intent(this, SearchTotalActivity.class);
                keywordIntent.putExtra("keyword", keyword);
                startActivity(keywordIntent);
            } else if (requestCode == ImageUtils.SEARCH_IMAGE) {
                // 이미지 크롭 화면으로 이동
                Intent cropIntent = new Intent(this, ImageCropActivity.class);
                // The crop screen is opened even when the result has no image Uri.
                if (data.getData() != null) {
                    cropIntent.setData(data.getData());
                }
                // The tracking value sent to the crop screen depends on whether the home tab is
                // current.
                cropIntent.putExtra("imagePV", mViewPager.getCurrentItem() == 0 ? CommConstants.TrackingConstants.SHOPPING_MAIN_IMAGE_SEARCH : CommConstants.TrackingConstants.SHOPPING_SEARCH_IMAGE);
                startActivity(cropIntent);
            }
        }
    }

    /**
     * 1시간 이상 백그라운드에 있다가 돌아오면 홈 탭으로 이동하고 홈을 갱신한다.
     */
    @Override
    protected void wakeUpAlram() {
        if (mPagerAdapter != null) {
            mViewPager.setCurrentItem(0, false);
            mPagerAdapter.refreshMainFragment();
        }
        // The header and bottom bar are revealed even when the tabs are not built yet.
        showHeader();
        showMainBottom();
    }

    public void startWebViewActivity(String url) {
        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    public void startBestSellerActivity() {
        Intent bestSellerIntent = new Intent(this, BestSellerActivity.class);
        startActivity(bestSellerIntent);
    }

    /**
     * 통화 변경시 모든 탭의 가격 표시를 갱신
     */
    public void notifyChangePriceDisplay() {
        mCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyChangePriceDisplay();
        }
    }

    /**
     * 웹 탭의 페이지가 좌우 스크롤 영역을 가질 때 탭 이동 스와이프를 막는다.
     */
    public void enablePageScroll(boolean enable) {
        // Turning paging off stops both swipe interception and touch handling in MainViewPager.
        mViewPager.setPagingEnabled(enable);
    }

    public boolean isCurrentTab(int tabId) {
        return mViewPager.getCurrentItem() == tabId;
    }

    public boolean isHeaderShown() {
        // Only a translation of exactly 0 counts as shown, so a header that is partly dragged off
        // reports as hidden.
        return mHeaderLayout.getTranslationY() == 0;
    }

    public void showHeader() {
        // The animation is skipped when the header is already in place; any running animation is
        // cancelled first so two never compete.
        if (mHeaderLayout.getTranslationY() != 0) {
            mHeaderLayout.animate().cancel();
            mHeaderLayout.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
        }
    }

    private void hideHeader() {
        int headerHeight = getHeaderHeight();
        // The target offset is the negative height of whichever header is visible.
        if (mHeaderLayout.getTranslationY() != -headerHeight) {
            mHeaderLayout.animate().cancel();
            mHeaderLayout.animate().translationY(-headerHeight).setDuration(ANIMATION_DURATION).start();
        }
    }

    /**
     * 헤더(탭 메뉴 제외)의 높이. 헤더가 숨겨질 때 이 높이만큼 올라간다.
     */
    private int getHeaderHeight() {
        // Only the visible header's height is used, so the tab menu below it stays on screen when
        // the header is hidden.
        return mHomeHeader.getVisibility() == View.VISIBLE ? mHomeHeader.getHeight() : mSearchHeader.getHeight();
    }

    public void showMainBottom() {
        if (mBottomView.getTranslationY() != 0) {
            mBottomView.animate().cancel();
            mBottomView.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
        }
    }

    private void hideMainBottom() {
        int bottomHeight = mBottomView.getHeight();
        // The bottom bar slides down by its own height to leave the screen.
        if (mBottomView.getTranslationY() != bottomHeight) {
            mBottomView.animate().cancel();
            mBottomView.animate().translationY(bottomHeight).setDuration(ANIMATION_DURATION).start();
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        mLastScrollY = scrollY;

        if (dragging) {
            // 스크롤 하는 만큼 헤더를 따라 움직인다.
            int headerHeight = getHeaderHeight();
            float currentTranslationY = mHeaderLayout.getTranslationY();
            // The drag start is recorded only when the header is not already fully hidden;
            // otherwise the base stays at 0.
            if (firstScroll && -headerHeight < currentTranslationY) {
                mBaseTranslationY = scrollY;
            }

            // With a 100 px header and a drag starting at scrollY 300, scrolling to 350 gives -50,
            // and 450 or more clamps at -100; scrolling back up past 300 clamps at 0.
            float translationY = Math.min(0, Math.max(-headerHeight, -(scrollY - mBaseTranslationY)));
            // Cancelling first stops a running show or hide animation from overriding the position
            // set by the finger.
            mHeaderLayout.animate().cancel();
            mHeaderLayout.setTranslationY(translationY);
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Clearing the base makes the next drag measure from its own starting point.
        mBaseTranslationY = 0;

        // Scrolling down reveals both bars; scrolling up hides both only past the header height,
        // e.g. with a 100 px header and last scrollY 60 the header snaps back open.
        if (scrollState == ScrollState.DOWN) {
            showHeader();
            showMainBottom();
        } else if (scrollState == ScrollState.UP) {
            if (getHeaderHeight() <= mLastScrollY) {
                hideHeader();
                hideMainBottom();
            } else {
                showHeader();
            }
        }
    }

    /**
     * 페이지 스와이프를 막을 수 있는 ViewPager
     */
    public static class MainViewPager extends ViewPager {
        /**
         * Paging is on by default; enablePageScroll turns it off for pages that need horizontal
         * gestures.
         */
        private boolean mPagingEnabled = true;

        public MainViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setPagingEnabled(boolean enabled) {
            mPagingEnabled = enabled;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When paging is off, both methods return false so swipe gestures go to the child
            // views instead of turning pages.
            return mPagingEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mPagingEnabled && super.onTouchEvent(ev);
        }
    }
}
