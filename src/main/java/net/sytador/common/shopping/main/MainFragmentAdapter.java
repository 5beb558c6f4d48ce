/*
 * Supplies the main screen's pager pages: a home page at index 0, then one page per menu entry. A
 * menu entry gets a native time-sale, daily-deal or group-buy fragment when its action contains
 * the matching path, and a web page otherwise. getItem records each created fragment by position
 * and subscribes the native deal fragments to a shared MainCommonHelper, which they reach through
 * commonHelperListener for hourly gating and category content loading. When the selection changes,
 * setCurrentFragmentPosition pauses every web page, starts the selected one and preloads the next
 * two. It then fires first-time tracking and refresh requests for deal tabs, stops the time-sale
 * timer elsewhere, switches scroll callbacks and bolds the tab label.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.shopping.main.data.MenuData;
import net.sytador.common.shopping.main.fragment.DailyDealFrament;
import net.sytador.common.shopping.main.fragment.GroupBuyFragment;
import net.sytador.common.shopping.main.fragment.HomeFragment;
import net.sytador.common.shopping.main.fragment.TimeSaleFragment;
import net.sytador.common.shopping.main.fragment.WebFragment;
import net.sytador.common.views.PagerSlidingTabStrip;

public class MainFragmentAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
    /**
     * Index 0 holds a null placeholder for the home page. The list is the caller's own object,
     * changed in place.
     */
    private ArrayList<MenuData> menuList;
    /**
     * Indexed by pager position; slots for pages not created yet hold null. Nothing in this class
     * removes entries, so a slot keeps its last fragment even after the state pager destroys that
     * page.
     */
    private ArrayList<Fragment> fragmentList;

    private Context mContext;
    private HomeFragment mMainFragMent;   // home
    private TimeSaleFragment mTimeSaleFragMent;   // TimeSale
    private DailyDealFrament mDailyDealFragment;  //DailyDeal
    private GroupBuyFragment mGroupBuyFragment;   //GroupBuy
    private MainCommonHelper mCommonDataHelper;
    /**
     * One-shot flags so each deal tab's tracking request is sent only on its first selection.
     * setData does not reset them.
     */
    private boolean timeSaleFirst = true;
    private boolean dailyDealFirst = true;
    private boolean groupBuyFirst = true;
    private ScrollMenuView tabBar;   //   tabBar 정보 동기화

    private int mCurrentTabPosition = 0;

    private HomeFragment.MoveNativeTabListener mNativeTabMove;


    /**
     * Inserts the home placeholder into the caller's list, so that list grows by one. Passing the
     * same list again, here or to setData, adds a second null at the front.
     */
    public MainFragmentAdapter(FragmentManager fm, ArrayList<MenuData> menuList, Context context) {
        super(fm);
        this.mContext = context;
        this.menuList = menuList;
        menuList.add(0, null);
        this.fragmentList = new ArrayList<Fragment>(menuList.size());
        mCommonDataHelper = new MainCommonHelper(context);
    }

    /**
     * Repeats the constructor's setup, but does not notify the pager of the change and keeps the
     * stored fragment references and first-selection flags. Fragments registered with the previous
     * helper get nothing from the new one until getItem registers them again.
     */
    public void setData(ArrayList<MenuData> menuList, Context context) {
        this.mContext = context;
        this.menuList = menuList;
        menuList.add(0, null);
        this.fragmentList = new ArrayList<Fragment>(menuList.size());
        mCommonDataHelper = new MainCommonHelper(context);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        MenuData item = menuList.get(position);
        // Only index 0 may be null; any other null entry would throw on getAction.
        if (item == null && position == 0) {
            mMainFragMent = new HomeFragment();
            mMainFragMent.setRetainInstance(false);
            mMainFragMent.setMoveNativeTabListener(mNativeTabMove);
            if (fragmentList != null)
                putFragment(position, mMainFragMent);
            fragment = mMainFragMent;
        } else {
            // Time sale is recognized only at position 1, while daily deal and group buy match at
            // any position. Matching is a case-insensitive substring test: an action such as
            // "/GMKT.INC/mobile/deal/timesale.aspx?x=1" lowercases to contain the lowercased path.
            if (position == 1 && menuList.get(position).getAction().toLowerCase().contains("/gmkt.inc/Mobile/Deal/TimeSale.aspx".toLowerCase())) {
                mTimeSaleFragMent = new TimeSaleFragment();
                mTimeSaleFragMent.setRetainInstance(false);
                mTimeSaleFragMent.setMainAdapterListener(commonHelperListener);
                if (fragmentList != null)
                    putFragment(position, mTimeSaleFragMent);
                // Lets the fragment receive the DataList pushed by
                // MainCommonHelper.loadCTGContents. A re-created fragment is a new object, so it
                // is added as well and the earlier instance stays registered.
                mCommonDataHelper.addObserver(mTimeSaleFragMent);

                fragment = mTimeSaleFragMent;
            } else if (menuList.get(position).getAction().toLowerCase().contains("/gmkt.inc/Mobile/Deal/DailyDeal.aspx".toLowerCase())) {
                mDailyDealFragment = new DailyDealFrament();  //dailydeal
                mDailyDealFragment.setRetainInstance(false);
                mDailyDealFragment.setMainAdapterListener(commonHelperListener);
                if (fragmentList != null)
                    putFragment(position, mDailyDealFragment);
                mCommonDataHelper.addObserver(mDailyDealFragment);

                fragment = mDailyDealFragment;
            } else if (menuList.get(position).getAction().toLowerCase().contains("/gmkt.inc/Mobile/Deal/GroupBuy.aspx".toLowerCase())) {
                mGroupBuyFragment = new GroupBuyFragment();
                mGroupBuyFragment.setReenterTransition(false);
                mGroupBuyFragment.setMainAdapterListener(commonHelperListener);
                if (fragmentList != null)
                    putFragment(position, mGroupBuyFragment);
                mCommonDataHelper.addObserver(mGroupBuyFragment);

                fragment = mGroupBuyFragment;
            } else {
                String url;
                // An action containing "http:" or "https:" anywhere is used as is. Otherwise it is
                // joined to the site base with a slash, so "event/list.aspx" becomes base +
                // "/event/list.aspx".
                if ((menuList.get(position).getAction().contains("http:")) || (menuList.get(position).getAction().contains("https:")))
                    url = menuList.get(position).getAction();
                else
                    url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/" + menuList.get(position).getAction();

                WebFragment webFragment = WebFragment.create(url);
                fragment = webFragment;
                // The tab id equals the pager position.
                webFragment.setTabId(position);

                //이전 데이터를 이용할 수 없도록 setRetainInstance - false 로 만든다.
                webFragment.setRetainInstance(false);

                if (fragmentList != null) {
                    putFragment(position, webFragment);
                }

            }
        }
        return fragment;


    }

    /**
     * Pads with nulls so set works past the current end. With size 1 and position 3, it adds nulls
     * at 1, 2 and 3, then sets index 3.
     */
    private void putFragment(int position, Fragment fragment) {
        while (fragmentList.size() <= position)
            fragmentList.add(null);
        fragmentList.set(position, fragment);
    }

    @Override
    public int getCount() {
        // Includes the home placeholder, so the count is one more than the menu entries supplied.
        return menuList.size();
    }

    public void refreshMainFragment() {
        if (mMainFragMent != null)
            mMainFragMent.resetHome();
    }

    /**
     * Native deal tabs are refreshed through the stored reference, which is the most recently
     * created instance of that type, once for each matching entry in the list.
     */
    public void notifyChangePriceDisplay() {
        if (mMainFragMent != null)
            mMainFragMent.resetHome();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof TimeSaleFragment) {
                if (mTimeSaleFragMent != null)
                    mTimeSaleFragMent.notifyAdapter();
            } else if (fragment instanceof DailyDealFrament) {
                if (mDailyDealFragment != null)
                    mDailyDealFragment.notifyAdapter();
            } else if (fragment instanceof GroupBuyFragment) {
                if (mGroupBuyFragment != null)
                    mGroupBuyFragment.notifyAdapter();
            } else if (fragment instanceof WebFragment) {
                ((WebFragment) fragment).notifyChangePriceDisplay();
            }
        }

    }


    private void loadMainFragmentContents() {
        if (mMainFragMent != null) {
            mMainFragMent.loadMainContents();
        }
    }

    /**
     * This helper and the five below it forward to the latest deal fragment of their type, and do
     * nothing until that fragment exists.
     */
    private void requestTrackingAPI() {
        if (mTimeSaleFragMent != null) {
            mTimeSaleFragMent.requestTrackingAPI();
        }
    }

    private void requestTimeSaleAPI() {
        if (mTimeSaleFragMent != null) {
            mTimeSaleFragMent.checkTimeToRequest();
        }
    }

    private void requestTrackingDailyDealAPI() {
        if (mDailyDealFragment != null) {
            mDailyDealFragment.requestTrackingAPI();
        }
    }

    private void requestDailyDealAPI() {
        if (mDailyDealFragment != null) {
            mDailyDealFragment.checkTimeToRequest();
        }
    }

    private void requestTrackingGroupBuyAPI() {
        if (mGroupBuyFragment != null) {
            mGroupBuyFragment.requestTrackingAPI();
        }
    }

    private void requestGroupBuyAPI() {
        if (mGroupBuyFragment != null) {
            mGroupBuyFragment.checkTimeToRequest();
        }
    }


    public void setTabBar(ScrollMenuView tabList) {
        this.tabBar = tabList;
    }

    /**
     * Null when the position lies past the list or its page has not been created.
     */
    public Fragment getItemAt(int currentItem) {
        return fragmentList.size() <= currentItem ? null : fragmentList.get(currentItem);
    }

    public void setCurrentFragmentPosition(int position) {   // 선택된 페이지와 그 다음 두 페이지의 web 페이지를 시작시킴
        int next = position + 1;
        int afterNext = next + 1;
        // Every web page is stopped first, so only the selected page and the two after it run. For
        // position 2, page 2 gets onResume and startPage(true), and pages 3 and 4 get
        // startPage(false). Positions past the list are skipped, and null slots fail the
        // instanceof test.
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof WebFragment) {
                WebFragment webFragment = (WebFragment) fragment;
                webFragment.stopWebViewRunning();
            }
        }
        if (position < fragmentList.size()) {
            if (webFragmentCheck(position)) {
                WebFragment webFragment = (WebFragment) fragmentList.get(position);
                webFragment.onResume();
                webFragment.startPage(true);      //선택된 페이지만 재시작시킴
            }
        }
        if (next < fragmentList.size()) {
            if (webFragmentCheck(next)) {
                WebFragment webFragment = (WebFragment) fragmentList.get(next);
                webFragment.startPage(false);
            }
        }
        if (afterNext < fragmentList.size()) {
            if (webFragmentCheck(afterNext)) {
                WebFragment webFragment = (WebFragment) fragmentList.get(afterNext);
                webFragment.startPage(false);
            }
        }
        // Deal branches need the position to equal the first matching entry in the menu and the
        // action to match. Selecting the time-sale tab sends tracking once and then calls
        // checkTimeToRequest every time.
        if (position == 0) {
            // 메인으로 갔을때..
            loadMainFragmentContents();


        } else if (position == timeSaleFragmentPositionCheck() && menuList.get(position).getAction().toLowerCase().contains("/gmkt.inc/Mobile/Deal/TimeSale.aspx".toLowerCase())) {
            if (timeSaleFirst) {
                requestTrackingAPI();   // 처음 한번만 tracking api 요청
                timeSaleFirst = false;
            }
            requestTimeSaleAPI();
        } else if (position == dailyDealFragmentPositionCheck() && menuList.get(position).getAction().toLowerCase().contains("/gmkt.inc/Mobile/Deal/DailyDeal.aspx".toLowerCase())) {
            if (dailyDealFirst) {
                requestTrackingDailyDealAPI();   // 처음 한번만 tracking api 요청
                dailyDealFirst = false;
            }
            requestDailyDealAPI();
        } else if (position == groupBuyFragmentPositionCheck() && menuList.get(position).getAction().toLowerCase().contains("/gmkt.inc/Mobile/Deal/GroupBuy.aspx".toLowerCase())) {
            if (groupBuyFirst) {
                requestTrackingGroupBuyAPI();   // 처음 한번만 tracking api 요청
                groupBuyFirst = false;
            }
            requestGroupBuyAPI();
        }

        // The position check returns -1 when no time-sale tab exists, so in that case the timer is
        // stopped on every selection.
        if (position != timeSaleFragmentPositionCheck())
            stopTimer();

        // Must run before activation: it turns off every web page, including the selected one,
        // which activateScrollCallBack then turns back on.
        unActiveScrollCallBack(position);   //다른 fragment 의 scroll callback 을 중지함

        activeScrollCallBack(position);  //현재 fragment 의 scroll callback 을 활성화함
        setTabBarSelectedPosition(position); //현재 tabBox 를 bold 처리한다.

    }

    public void stopTimer() {
        if (mTimeSaleFragMent != null)
            mTimeSaleFragMent.stopTimer();
    }

    public void startTimer() {
        if (mTimeSaleFragMent != null)
            mTimeSaleFragMent.startTimer();
    }

    /**
     * A web page at the position is checked for reload and activated. Otherwise the native
     * fragment is chosen by position. A position past the list also falls through to the position
     * tests.
     */
    private void activeScrollCallBack(int position) {
        if (fragmentList != null && fragmentList.size() > 0) {
            Fragment fragment = position < fragmentList.size() ? fragmentList.get(position) : null;
            if (fragment instanceof WebFragment) {
                WebFragment webFragment = (WebFragment) fragment;
                webFragment.checkTimeToReload();
                webFragment.activateScrollCallBack();
            } else if (position == 0) {   //mainfragement 인 home fragment
                if (mMainFragMent != null)
                    mMainFragMent.activateScrollCallBack();
            } else if (position == timeSaleFragmentPositionCheck()) {  //timeSalefragment
                if (mTimeSaleFragMent != null)
                    mTimeSaleFragMent.activateScrollCallBack();

            } else if (position == dailyDealFragmentPositionCheck()) {  //dailyDealFragmentPositionCheck
                if (mDailyDealFragment != null)
                    mDailyDealFragment.activateScrollCallBack();
            } else if (position == groupBuyFragmentPositionCheck()) {  //groupBuyFragmentPositionCheck
                if (mGroupBuyFragment != null)
                    mGroupBuyFragment.activateScrollCallBack();
            }
        }
    }

    /**
     * The native block repeats the same calls once for each non-web slot, null slots included. It
     * leaves the selected native fragment untouched and clears the cache of the other deal
     * fragments. When the selected page is a web page, no native branch matches and native
     * fragments keep their state.
     */
    private void unActiveScrollCallBack(int position) {
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof WebFragment) {
                    WebFragment webFragment = (WebFragment) fragment;
                    webFragment.unactivateScrollCallBack();
                } else {
                    if (position == 0) {   //mainFrgamentAdpaterPosition
                        if (mTimeSaleFragMent != null) {
                            mTimeSaleFragMent.unactivateScrollCallBack();
                            mTimeSaleFragMent.clearOtherCache();
                        }
                        if (mDailyDealFragment != null) {
                            mDailyDealFragment.unactivateScrollCallBack();
                            mDailyDealFragment.clearOtherCache();
                        }
                        if (mGroupBuyFragment != null) {
                            mGroupBuyFragment.unactivateScrollCallBack();
                            mGroupBuyFragment.clearOtherCache();
                        }
                    } else if (position == timeSaleFragmentPositionCheck()) {   //TimeSaleFragment
                        if (mMainFragMent != null)
                            mMainFragMent.unactivateScrollCallBack();
                        if (mDailyDealFragment != null) {
                            mDailyDealFragment.unactivateScrollCallBack();
                            mDailyDealFragment.clearOtherCache();
                        }
                        if (mGroupBuyFragment != null) {
                            mGroupBuyFragment.unactivateScrollCallBack();
                            mGroupBuyFragment.clearOtherCache();
                        }
                    } else if (position == dailyDealFragmentPositionCheck()) {  //dailyDealFratmentPositionCheck
                        if (mMainFragMent != null)
                            mMainFragMent.unactivateScrollCallBack();
                        if (mTimeSaleFragMent != null) {
                            mTimeSaleFragMent.unactivateScrollCallBack();
                            mTimeSaleFragMent.clearOtherCache();
                        }
                        if (mGroupBuyFragment != null) {
                            mGroupBuyFragment.unactivateScrollCallBack();
                            mGroupBuyFragment.clearOtherCache();
                        }
                    } else if (position == groupBuyFragmentPositionCheck()) {  //groupBuyFragmentPositionCheck
                        if (mMainFragMent != null)
                            mMainFragMent.unactivateScrollCallBack();
                        if (mTimeSaleFragMent != null) {
                            mTimeSaleFragMent.unactivateScrollCallBack();
                            mTimeSaleFragMent.clearOtherCache();
                        }
                        if (mDailyDealFragment != null) {
                            mDailyDealFragment.unactivateScrollCallBack();
                            mDailyDealFragment.clearOtherCache();
                        }
                    }

                }
            }
        }
    }

    /**
     * Throws when the position is not below the list size, so callers check the bounds first. A
     * null slot gives false.
     */
    public boolean webFragmentCheck(int position) {
        boolean check = false;
        Fragment fragment = fragmentList.get(position);
        if (fragment instanceof WebFragment) {
            check = true;
        }
        return check;
    }

    /**
     * Returns the first entry whose action contains the path, skipping the null placeholder, or -1
     * when none matches. The daily-deal and group-buy scans below work the same way.
     */
    public int timeSaleFragmentPositionCheck() {
        int position = -1;
        if (menuList != null && menuList.size() > 0) {
            for (int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i) != null && menuList.get(i).getAction().toLowerCase().contains("/gmkt.inc/Mobile/Deal/TimeSale.aspx".toLowerCase())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public int dailyDealFragmentPositionCheck() {
        int position = -1;
        if (menuList != null && menuList.size() > 0) {
            for (int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i) != null && menuList.get(i).getAction().toLowerCase().contains("/gmkt.inc/Mobile/Deal/DailyDeal.aspx".toLowerCase())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public int groupBuyFragmentPositionCheck() {
        int position = -1;
        if (menuList != null && menuList.size() > 0) {
            for (int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i) != null && menuList.get(i).getAction().toLowerCase().contains("/gmkt.inc/Mobile/Deal/GroupBuy.aspx".toLowerCase())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }


    /**
     * Calls onResume directly on every created web page, whatever page is selected.
     */
    public void refreshFragments() {
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof WebFragment) {
                fragment.onResume();
            }
        }
    }

    /**
     * The slot must hold a created WebFragment; a null slot throws on the method call.
     */
    public void webFragementShare(int currentItem) {
        WebFragment webFragment = (WebFragment) fragmentList.get(currentItem);
        webFragment.getPageShareInfo();
    }

    /**
     * Returning null means this adapter saves no page state, so pages are built again through
     * getItem.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Requires the home page to have been created.
     */
    public void homeScrollToPosition(int scrollY) {
        mMainFragMent.scrollPosition(scrollY);
    }

    public void setMoveNativeTabListener(HomeFragment.MoveNativeTabListener moveNativeTabListener) {
        mNativeTabMove = moveNativeTabListener;
    }

    public void scrollTimeSale(boolean itemClick, boolean mainHeaderShown) {
        if (mTimeSaleFragMent != null) {
            mTimeSaleFragMent.scrollTimeSale(itemClick, mainHeaderShown);
        }
    }

    public void scrollDailyDeal(boolean itemClick, boolean mainHeaderShown) {
        if (mDailyDealFragment != null) {
            mDailyDealFragment.scrollDailyDeal(itemClick, mainHeaderShown);
        }
    }

    public void scrollGroupBuy(boolean itemClick, boolean mainHeaderShown) {
        if (mGroupBuyFragment != null) {
            mGroupBuyFragment.scrollGroupBuy(itemClick, mainHeaderShown);
        }
    }

    public String getCurrentTabAction(int currentPos) {
        // The home placeholder has no MenuData, so position 0 maps to "home".
        return currentPos == 0 ? "home" : menuList.get(currentPos).getAction();
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        // tabBar must be set before the strip asks for views. A missing tab list or a null entry
        // gives a blank TextView.
        return tabBar.getTabList() == null || tabBar.getTabList().get(position) == null ? new TextView(parent.getContext()) : tabBar.getTabList().get(position);
    }

    @Override
    public void tabSelected(View tab) {

    }

    @Override
    public void tabUnselected(View tab) {

    }

    public void setTabBarSelectedPosition(final int position) {   //tabBar 의 위치가 변하는 경우 bold 처리할 부분
        if (tabBar != null && tabBar.getTabList() != null) {
            // Starts at 1, so the view at index 0 never has its typeface changed. Every other tab
            // view must be a TextView.
            for (int i = 1; i < tabBar.getTabList().size(); i++) {
                TextView view = (TextView) tabBar.getTabList().get(i);
                view.setTypeface(position == i ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
    }

    public void loadCTGContents() {
        if (mCommonDataHelper != null) {
            // The helper calls this listener before notifying observers, so the time-sale and
            // daily-deal caches are cleared before those fragments receive the new list. The
            // group-buy cache is not touched here.
            mCommonDataHelper.loadCTGContents(new CommonHelperListener.OnCTGContentsComplete() {
                @Override
                public void onCompleteLoadContets() {
                    if (mTimeSaleFragMent != null && mTimeSaleFragMent.getDataHelper() != null) {
                        mTimeSaleFragMent.getDataHelper().clearCache();
                    }
                    if (mDailyDealFragment != null && mDailyDealFragment.getDataHelper() != null) {
                        mDailyDealFragment.getDataHelper().clearCache();
                    }

                }
            });
        }
    }

    /**
     * Handed to the native deal fragments. It reads mCommonDataHelper at call time, so after
     * setData they reach the new helper. The hour check answers false while no helper exists.
     */
    private CommonHelperListener commonHelperListener = new CommonHelperListener() {

        @Override
        public void loadCTGContents(OnCTGContentsComplete listener) {
            if (mCommonDataHelper != null) {
                mCommonDataHelper.loadCTGContents(listener);
            }
        }

        @Override
        public boolean checkHourTimeRequest(String title) {
            return mCommonDataHelper != null && mCommonDataHelper.checkHourTime(title);
        }
    };

    public MainCommonHelper getCommonDataHelper() {
        return mCommonDataHelper;
    }

}
