/*
 * Renders a three-tab panel for the end-side drawer of a DoubleDrawerLayout: viewed goods, viewed
 * specials and a wish list that needs login. onClick drives each tab: it shows cached data from
 * TodaysViewDataManager, asks CommWebviewHoler for fresh data, and re-renders on the callback only
 * if that tab is still selected. All three tabs share one ListView, so each render swaps the
 * adapter and re-adds or removes one shared header and footer. Row and header taps install a
 * one-shot drawer listener, close the drawer, open a web page on close, then restore the default
 * listener. setDrawerLayout must run before any drawer or menu callback.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.adapter.TodaysListSpecialViewAdapter;
import net.sytador.common.adapter.TodaysListViewAdapter;
import net.sytador.common.adapter.TodaysListWishViewAdapter;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.TodaysSpecialViewData;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.jsonentity.TodaysWishData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.sidemenu.VerticalFlowMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;

/**
 * Acts as its own tab-click and list item-click listener; the per-tab adapters are created once
 * and later only fed new data.
 */
public class TodaysListView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    private VerticalFlowMenuView mMenu;
    private RelativeLayout mSideMenuLayout;
    private DoubleDrawerLayout mDrawerLayout;
    private TextView viewText, specialText, wishText, loginText;
    private ListView mListView;
    private View mHeaderView;
    /**
     * Static, so every instance and the static getter share the same selected tab; it is null
     * until a tab is tapped or setFirstCurrentTab runs, and while null changeButtonVisiblity
     * changes nothing and currentTabCheck loads no tab.
     */
    private static CurrentTab mCurrentTab;
    /**
     * Each adapter is created lazily on its tab's first render and reused afterwards through
     * setData.
     */
    private TodaysListViewAdapter mTodysViewAdapter;
    private TodaysListSpecialViewAdapter mTodaysSpecialAdapter;
    private TodaysListWishViewAdapter mTodaysWishAdapter;
    private TextView noItemText;
    private View controlView;
    /**
     * Last non-null data per tab; the header's changeButtonVisiblity reads these to decide what it
     * shows.
     */
    private TodaysViewData mViewItemArray = null;
    private TodaysSpecialViewData mSpecialItemArray = null;
    private TodaysWishData todaysWishList = null;
    /**
     * Header and footer are each built once and then re-attached as needed; removeHeaderView and
     * removeFooterView rely on these same instances.
     */
    private TodaysListFooterView mFooterView;
    private TodaysListHeaderView mListHeaderView;
    /**
     * Recomputed on every wish tab tap: logged in means the stored login info is non-null.
     */
    private boolean isLogin;
    private LoginInfoData loginInfo;

    public TodaysListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TodaysListView(Context context) {
        super(context);
        init();
    }

    /**
     * A null argument is ignored, so the last loaded list stays in place instead of being cleared.
     */
    private void setData(TodaysViewData viewItems) {
        if (viewItems != null) {
            mViewItemArray = viewItems;
        }
    }

    private void setSpecialData(TodaysSpecialViewData specialItems) {
        if (specialItems != null) {
            mSpecialItemArray = specialItems;
        }
    }

    /**
     * Unlike the other two setters, null becomes an empty list, so setWishAdapter takes its
     * empty-list branch rather than its null branch.
     */
    private void setWishData(TodaysWishData wishItems) {
        if (wishItems != null) {
            todaysWishList = wishItems;
        } else {
            todaysWishList = new TodaysWishData();
        }
    }

    /**
     * Inflates the layout into this view, sends taps on the three tab labels and the login link to
     * onClick and list rows to onItemClick, and lets the side menu close the end drawer. The image
     * loader keeps loading during slow scrolls and pauses only on fling.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.todays_list_view, this, true);
        mHeaderView = findViewById(R.id.headerView);

        noItemText = (TextView) findViewById(R.id.no_item_text);
        viewText = (TextView) mHeaderView.findViewById(R.id.view_text);
        specialText = (TextView) mHeaderView.findViewById(R.id.specail_text);
        wishText = (TextView) mHeaderView.findViewById(R.id.wish_text);
        loginText = (TextView) findViewById(R.id.login_text);
        mListView = (ListView) findViewById(R.id.listView);

        loginText.setPaintFlags(loginText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);

        mSideMenuLayout = (RelativeLayout) findViewById(R.id.sideMenuLayout);
        mMenu = (VerticalFlowMenuView) findViewById(R.id.sideMenu);
        // Menu close button closes the end drawer directly; mDrawerLayout must already be set by
        // setDrawerLayout.
        mMenu.setCloseButtonListener(new VerticalFlowMenuView.MenuListener() {
            @Override
            public void menuStateChanged(boolean isOpen) {
                mDrawerLayout.closeDrawer(Gravity.END);
            }
        });
        // Tap on the area around the menu: if the menu is open it is closed first, and the drawer
        // closes only once the menu reports it is closed.
        mSideMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenu.isOpen()) {
                    mMenu.closeMenu(new VerticalFlowMenuView.MenuListener() {
                        @Override
                        public void menuStateChanged(boolean isOpen) {
                            if (!isOpen)
                                mDrawerLayout.closeDrawer(Gravity.END);
                        }
                    });
                } else {
                    mDrawerLayout.closeDrawer(Gravity.END);
                }
            }
        });

        // Inside the cart screen the menu's share button is turned off.
        if (getContext() instanceof CartActivity) {
            getmMenu().shareButtonActivate(false);
        }

        viewText.setOnClickListener(this);
        specialText.setOnClickListener(this);
        wishText.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    /**
     * Renders the viewed-goods tab. The empty-state text is always made visible and the login link
     * hidden; only the list background switches, transparent for an empty list and white
     * otherwise. For an empty list the header is removed, then re-added by addHeaderView, where
     * changeButtonVisiblity hides it. With no data at all no adapter is set and the footer is
     * removed.
     */
    private void setViewAdapter() {
        noItemText.setVisibility(VISIBLE);
        loginText.setVisibility(GONE);
        if (mViewItemArray != null) {
            // 리스트의 사이즈를 체크하여 하나도없으면 기본UI를 표시한다.
            if (mViewItemArray.getItem_list().size() == 0) {
                if (mListView.getHeaderViewsCount() > 0)
                    mListView.removeHeaderView(mListHeaderView);

                mListView.setBackgroundColor(Color.TRANSPARENT);
                noItemText.setText(R.string.todays_view_no_item);
            } else {
                mListView.setBackgroundColor(Color.WHITE);
            }
            addHeaderView();
            // Uses the parsed item_count string rather than the list size; e.g. "25" attaches the
            // paging footer and "7" only pads the list.
            addFooterView(QMathUtils.parseInt(mViewItemArray.getItem_count()));
            if (mTodysViewAdapter == null)
                mTodysViewAdapter = new TodaysListViewAdapter(getContext(), mViewItemArray, R.layout.shopping_todays_listview) {
                    @Override
                    public void closeDrawer(final String gd_No) {
                        closeDrawerSetting();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startGoodsPage(gd_No);
                            }
                        }, 200);
                    }
                };
            else
                mTodysViewAdapter.setData(mViewItemArray);

            mListView.setAdapter(mTodysViewAdapter);
        } else {
            mListView.setBackgroundColor(Color.TRANSPARENT);
            noItemText.setText(R.string.todays_view_no_item);
            mListView.removeFooterView(mFooterView);
        }
    }

    /**
     * Same flow as setViewAdapter for specials, but this adapter has no closeDrawer callback;
     * special rows are resolved by position in onItemClick.
     */
    private void setSpecialAdapter() {
        noItemText.setVisibility(VISIBLE);
        loginText.setVisibility(GONE);
        if (mSpecialItemArray != null) {
            if (mSpecialItemArray.getItem_list().size() == 0) {
                if (mListView.getHeaderViewsCount() > 0)
                    mListView.removeHeaderView(mListHeaderView);

                mListView.setBackgroundColor(Color.TRANSPARENT);
                noItemText.setText(R.string.todays_view_special_no_item);
            } else {
                mListView.setBackgroundColor(Color.WHITE);
            }
            addHeaderView();
            addFooterView(QMathUtils.parseInt(mSpecialItemArray.getItem_count()));

            if (mTodaysSpecialAdapter == null)
                mTodaysSpecialAdapter = new TodaysListSpecialViewAdapter
                        (getContext(), mSpecialItemArray);

            else
                mTodaysSpecialAdapter.setData(mSpecialItemArray);

            mListView.setAdapter(mTodaysSpecialAdapter);
        } else {
            mListView.setBackgroundColor(Color.TRANSPARENT);
            noItemText.setText(R.string.todays_view_special_no_item);
            mListView.removeFooterView(mFooterView);
        }
    }

    /**
     * Same flow again for the wish list, except the footer decision uses the list size itself,
     * e.g. 20 wishes attach the footer and 19 do not.
     */
    private void setWishAdapter() {
        noItemText.setVisibility(VISIBLE);
        loginText.setVisibility(GONE);
        if (todaysWishList != null) {
            if (todaysWishList.size() == 0) {
                if (mListView.getHeaderViewsCount() > 0)
                    mListView.removeHeaderView(mListHeaderView);

                mListView.setBackgroundColor(Color.TRANSPARENT);
                noItemText.setText(R.string.todays_view_wish_no_item);
            } else {
                mListView.setBackgroundColor(Color.WHITE);
            }

            addHeaderView();
            // Round-trips the size through a string, so the value equals todaysWishList.size().
            addFooterView(QMathUtils.parseInt(Integer.toString(todaysWishList.size())));

            if (mTodaysWishAdapter == null)
                mTodaysWishAdapter = new TodaysListWishViewAdapter(getContext(), todaysWishList, R.layout.shopping_todays_listview) {
                    @Override
                    public void closeDrawer(final String link) {
                        closeDrawerSetting();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startGoodsPage(link);
                            }
                        }, 200);
                    }
                };
            else
                mTodaysWishAdapter.setData(todaysWishList);

            mListView.setAdapter(mTodaysWishAdapter);
        } else {
            mListView.setBackgroundColor(Color.TRANSPARENT);
            noItemText.setText(R.string.todays_view_wish_no_item);
            mListView.removeFooterView(mFooterView);
        }
    }

    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }

    /**
     * Creates the header once; on later calls it refreshes button visibility for the current tab.
     * It is added only when the list has no header yet, so it is never added twice and list
     * position 0 stays the header.
     */
    private void addHeaderView() {
        if (mListHeaderView == null)
            mListHeaderView = new TodaysListHeaderView(getContext());
        else
            mListHeaderView.changeButtonVisiblity();
        if (mListView.getHeaderViewsCount() == 0)
            mListView.addHeaderView(mListHeaderView);
    }

    /**
     * Always removes the footer first so it is never attached twice, then re-adds it only for 20
     * or more items. Both branches set 15 dp bottom padding above Honeycomb, and turning
     * clip-to-padding off lets rows scroll through that padding.
     */
    private void addFooterView(int itemCount) {
        mListView.removeFooterView(mFooterView);
        if (itemCount >= 20) { // 리스트 개수가 20개 이상인경우 페이지 버튼을 표시 또한 마지막 아이템이 가려지지않게 패딩 추가
            if (mFooterView == null)
                mFooterView = new TodaysListFooterView(getContext());
            mListView.addFooterView(mFooterView);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                mListView.setPadding(0, 0, 0, dpToPx(15));
            }
        } else { // 리스트 개수가 20개 미만일경우 마지막 아이템이 가려지지않게 패딩만 추가
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                mListView.setPadding(0, 0, 0, dpToPx(15));
            }
        }
        mListView.setClipToPadding(false);
    }

    /**
     * Called from the adapters' closeDrawer before a goods page opens: closes both drawers, shows
     * the control view, closes the menu, scrolls to the top and reinstalls the default drawer
     * listener, replacing any one-shot listener from a click.
     */
    public void closeDrawerSetting() {
        mDrawerLayout.closeDrawers();
        if (controlView != null) {
            controlView.setVisibility(View.VISIBLE);
        }
        if (mMenu.isOpen())
            mMenu.closeMenu();

        mListView.setSelection(0);
        mDrawerLayout.setRightDrawerListener(this, mDrawerListenerForLoad);
    }

    /**
     * Opens the login URL from the application info in ShoppingWebActivity, passed as the "url"
     * extra.
     */
    private void startLoginPage() {
        String openUrl = CommApplication.sApplicationInfo.getLoginUrl();
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        getContext().startActivity(webIntent);
    }

    /**
     * Builds the goods page URL from the configured web site base plus the code, e.g. code 123
     * becomes the goodscode query value 123.
     */
    private void startGoodsPage(String gd_No) {
        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, gd_No);

        startWebActivity(openUrl);
    }

    /**
     * Puts all three tabs in the unselected look (gray text, unselected icon, selector background)
     * so onClick can then highlight only the chosen one.
     */
    private void tabTextColorReset() {
        viewText.setTextColor(Color.parseColor("#808080"));
        specialText.setTextColor(Color.parseColor("#808080"));
        wishText.setTextColor(Color.parseColor("#808080"));

        viewText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_view_n), null, null);
        specialText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_special_n), null, null);
        wishText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_wish_n), null, null);
        viewText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
        specialText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
        wishText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
    }

    /**
     * Marks the viewed-goods tab as current and highlights it without loading data; loading
     * happens when the drawer opens and currentTabCheck replays the click.
     */
    public void setFirstCurrentTab() {
        mCurrentTab = CurrentTab.todaysView;
        viewTextImageChage();
    }

    /**
     * Selected look: red text, selected icon and selected background; the special and wish
     * versions below do the same for their tab.
     */
    private void viewTextImageChage() {
        viewText.setTextColor(Color.parseColor("#FF3F47"));
        viewText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_view_s), null, null);
        viewText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
    }

    private void specialTextImageChange() {
        specialText.setTextColor(Color.parseColor("#FF3F47"));
        specialText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_special_s), null, null);
        specialText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
    }

    private void wishtTextImageChange() {
        wishText.setTextColor(Color.parseColor("#FF3F47"));
        wishText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_wish_s), null, null);
        wishText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
    }

    /**
     * Any tap, the login link included, first resets all tab highlights and detaches the adapter
     * so the old tab's rows vanish. Each tab then renders cached data at once and registers a
     * callback for fresh data; the tab check in each callback drops results that arrive after
     * another tab was chosen.
     */
    @Override
    public void onClick(View v) {
        tabTextColorReset();
        mListView.setAdapter(null);

        if (v == viewText) {
            viewTextImageChage();

            mCurrentTab = CurrentTab.todaysView;
            TodaysViewData viewItem = TodaysViewDataManager.getInstance(getContext()).getItemList();
            setData(viewItem);
            setViewAdapter();

            // The received string is not read; the fresh list is read back from
            // TodaysViewDataManager instead.
            CommWebviewHoler.getTodaysViewGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
                @Override
                public void onReceived(String data) {
                    if (mCurrentTab != CurrentTab.todaysView)
                        return;
                    mListView.setAdapter(mTodysViewAdapter);

                    TodaysViewData viewItem = TodaysViewDataManager.getInstance(getContext()).getItemList();
                    setData(viewItem);
                    setViewAdapter();
                }
            });

        } else if (v == specialText) {
            specialTextImageChange();

            mCurrentTab = CurrentTab.todaysSpecialView;
            TodaysSpecialViewData viewItem = TodaysViewDataManager.getInstance(getContext()).getTodaysSpecailItemList();
            setSpecialData(viewItem);
            setSpecialAdapter();

            CommWebviewHoler.getTodaysSpecialGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
                @Override
                public void onReceived(String data) {
                    if (mCurrentTab != CurrentTab.todaysSpecialView)
                        return;
                    TodaysSpecialViewData specialItem = TodaysViewDataManager.getInstance(getContext()).getTodaysSpecailItemList();
                    setSpecialData(specialItem);
                    setSpecialAdapter();
                }
            });


        } else if (v == wishText) {
            wishtTextImageChange();

            mCurrentTab = CurrentTab.wishView;

            // Login is checked on each wish tab tap, so a login made elsewhere shows here on the
            // next tap of this tab.
            loginInfo = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
            isLogin = (loginInfo != null);

            if (isLogin) {
                TodaysWishData wishItem = TodaysViewDataManager.getInstance(getContext()).getTodaysWishItemList();
                setWishData(wishItem);
                setWishAdapter();

                CommWebviewHoler.getTodaysWishGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
                    @Override
                    public void onReceived(String data) {
                        if (mCurrentTab != CurrentTab.wishView)
                            return;
                        TodaysWishData wishItem = TodaysViewDataManager.getInstance(getContext()).getTodaysWishItemList();
                        setWishData(wishItem);
                        setWishAdapter();
                    }
                });

            } else { // 비 로그인 일때 no item 텍스트를 제거하고 로그인하기 텍스트 표시
                // Header and footer are removed as well, leaving only the login link visible.
                mListView.setBackgroundColor(Color.TRANSPARENT);
                noItemText.setVisibility(GONE);
                loginText.setVisibility(VISIBLE);
                mListView.removeFooterView(mFooterView);

                if (mListView.getHeaderViewsCount() > 0) {
                    mListView.removeHeaderView(mListHeaderView);
                }
            }
        } else if (v == loginText) {
            // Closes the drawers first and starts the login page 200 ms later.
            mDrawerLayout.closeDrawers();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLoginPage();
                }
            }, 200);
        }
    }

    /**
     * Installs a one-shot drawer listener and closes the drawers; navigation happens in
     * onDrawerClosed, which then reinstalls the default listener. Nothing happens before
     * setDrawerLayout. position counts the header row, so on the specials tab position 3 opens the
     * URL of item index 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (mDrawerLayout != null) {
            mDrawerLayout.setRightDrawerListener(this, new DrawerListener() {

                @Override
                public void onDrawerStateChanged(int newState) {
                    // Hides the control view while the end drawer is dragged and shows it once the
                    // drag helper is idle; settling leaves it unchanged.
                    if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                        if (controlView != null)
                            controlView.setVisibility(View.GONE);
                    } else if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_IDLE) {
                        if (controlView != null)
                            controlView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    if (controlView != null)
                        controlView.setVisibility(View.GONE);
                    if (!mMenu.isOpen())
                        mMenu.openMenu();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    if (controlView != null)
                        controlView.setVisibility(View.VISIBLE);
                    if (mMenu.isOpen())
                        mMenu.closeMenu();

                    mListView.setSelection(0);
                    String openUrl;
                    if (mCurrentTab == CurrentTab.todaysView) {
                        // On this tab only position 11 opens a page from this listener; other
                        // positions just close the drawer.
                        if (position == 11) {
                            openUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";
                            startWebActivity(openUrl);
                        }
                    } else if (mCurrentTab == CurrentTab.todaysSpecialView && position > 0) {
                        // Position 0 is the header and was excluded above; position 21 opens the
                        // specials list page, any other position opens that item's connect URL.
                        if (position != 21) {
                            openUrl = mSpecialItemArray.getItem_list().get(position - 1).getConnectUrl();
                            startWebActivity(openUrl);
                        } else {
                            openUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials";
                            startWebActivity(openUrl);
                        }
                    } else if (mCurrentTab == CurrentTab.wishView) {
                        if (position == 11) {
                            openUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/WishList.aspx";
                            startWebActivity(openUrl);
                        }
                    }

                    // Restores the default listener so the next drawer open loads the current tab
                    // again.
                    mDrawerLayout.setRightDrawerListener(TodaysListView.this, mDrawerListenerForLoad);
                }
            });

            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Must be called before the drawer is used: installs the default load listener and a custom
     * close handler that, when the menu is open, waits for the menu's closed callback before
     * closing the end drawer.
     */
    public void setDrawerLayout(DoubleDrawerLayout drawer) {
        mDrawerLayout = drawer;
        mDrawerLayout.setRightDrawerListener(this, mDrawerListenerForLoad);
        mDrawerLayout.setCustomCloseListener(new DoubleDrawerLayout.CustomCloseListener() {
            @Override
            public void closeDrawers() {
                if (mMenu.isOpen()) {
                    mMenu.closeMenu(new VerticalFlowMenuView.MenuListener() {
                        @Override
                        public void menuStateChanged(boolean isOpen) {
                            if (!isOpen)
                                mDrawerLayout.closeDrawer(Gravity.END);
                        }
                    });
                } else {
                    mDrawerLayout.closeDrawer(Gravity.END);
                }
            }
        });
    }

    private void startWebActivity(String path) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", path);
        getContext().startActivity(webIntent);
    }

    /**
     * Optional view hidden while the drawer is open or dragged and shown when it closes or goes
     * idle; every use checks it for null.
     */
    public void setControlView(View view) {
        controlView = view;
    }


    /**
     * Default drawer listener. On open it shows the menu and, while isClickOpen is false, replays
     * the current tab click through currentTabCheck; on close it detaches the adapter and clears
     * the flag so the next open loads again.
     */
    private DrawerListener mDrawerListenerForLoad = new DrawerListener() {

        @Override
        public void onDrawerStateChanged(int newState) {
            if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                if (controlView != null)
                    controlView.setVisibility(View.GONE);
            } else if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_IDLE) {
                if (controlView != null)
                    controlView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (controlView != null)
                controlView.setVisibility(View.GONE);
            if (!mMenu.isOpen())
                mMenu.openMenu();

            if (!isClickOpen)
                currentTabCheck(getmCurrentTab());
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (controlView != null)
                controlView.setVisibility(View.VISIBLE);
            if (mMenu.isOpen())
                mMenu.closeMenu();
            // Detaching the adapter empties the list while closed; the next open renders the tab
            // afresh.
            mListView.setAdapter(null);

            isClickOpen = false;
        }
    };

    /**
     * Header row with compare and see-all buttons; it reads the outer view's tab and data fields
     * and is refreshed through changeButtonVisiblity.
     */
    public class TodaysListHeaderView extends LinearLayout implements OnClickListener {
        private Button compareButton, seeAllButton;
        private View headerView;

        public TodaysListHeaderView(Context context) {
            super(context);
            init();
        }

        private void init() {
            // With attachToRoot true, inflate returns this view itself, so hiding headerView hides
            // the whole header row.
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.shopping_header_todays_list, this, true);
            compareButton = (Button) findViewById(R.id.compare_button);
            seeAllButton = (Button) findViewById(R.id.see_all_button);
            compareButton.setOnClickListener(this);
            seeAllButton.setOnClickListener(this);

            changeButtonVisiblity();
        }

        /**
         * Shows the header only when the current tab's data is non-empty; compare appears only on
         * the viewed-goods tab with see-all aligned left, other tabs align see-all right. With
         * null data the previous visibility is left as it was.
         */
        public void changeButtonVisiblity() {
            if (mCurrentTab == CurrentTab.todaysView) {
                if (mViewItemArray != null) {
                    if (mViewItemArray.getItem_list().size() != 0) {
                        headerView.setVisibility(VISIBLE);
                        compareButton.setVisibility(VISIBLE);
                        seeAllButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    } else {
                        headerView.setVisibility(GONE);
                    }
                }
            } else if (mCurrentTab == CurrentTab.todaysSpecialView) {
                if (mSpecialItemArray != null) {
                    if (mSpecialItemArray.getItem_list().size() != 0) {
                        headerView.setVisibility(VISIBLE);
                        compareButton.setVisibility(GONE);
                        seeAllButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    } else {
                        headerView.setVisibility(GONE);
                    }
                }
            } else if (mCurrentTab == CurrentTab.wishView) {
                if (todaysWishList != null) {
                    if (todaysWishList.size() > 0) {
                        headerView.setVisibility(VISIBLE);
                        compareButton.setVisibility(GONE);
                        seeAllButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    } else {
                        headerView.setVisibility(GONE);
                    }
                }
            }
        }

        /**
         * Both buttons close the drawer and, on close, open the list page for the current tab; on
         * the viewed-goods tab the compare button adds compare_yn=Y.
         */
        @Override
        public void onClick(final View v) {
            if (mDrawerLayout != null) {
                mDrawerLayout.setRightDrawerListener(TodaysListView.this, new DrawerListener() {
                    @Override
                    public void onDrawerStateChanged(int newState) {
                        if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                            if (controlView != null)
                                controlView.setVisibility(View.GONE);
                        } else if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_IDLE) {
                            if (controlView != null)
                                controlView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        if (controlView != null)
                            controlView.setVisibility(View.GONE);
                        if (!mMenu.isOpen())
                            mMenu.openMenu();
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        if (controlView != null)
                            controlView.setVisibility(View.VISIBLE);
                        if (mMenu.isOpen())
                            mMenu.closeMenu();

                        mListView.setSelection(0);
                        // Starts from the site base; with no tab selected the base URL alone is
                        // opened.
                        String openUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                        if (mCurrentTab == CurrentTab.todaysView) {
                            openUrl += "/gmkt.inc/Mobile/My/ViewToday.aspx";
                            if (v == compareButton)
                                openUrl += "?compare_yn=Y";
                        } else if (mCurrentTab == CurrentTab.todaysSpecialView) {
                            openUrl += "/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials";
                        } else if (mCurrentTab == CurrentTab.wishView) {
                            openUrl += "/gmkt.inc/Mobile/My/WishList.aspx";
                        }

                        startWebActivity(openUrl);
                        mDrawerLayout.setRightDrawerListener(TodaysListView.this, mDrawerListenerForLoad);
                    }
                });

                mDrawerLayout.closeDrawers();
            }
        }
    }

    /**
     * Paging footer inflated from its layout; it has no logic and is shared by all three tabs.
     */
    public class TodaysListFooterView extends RelativeLayout {

        public TodaysListFooterView(Context context) {
            super(context);
            init();
        }

        private void init() {

            LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflator.inflate(R.layout.shopping_footer_todays_list, this, true);

        }
    }

    /**
     * Each value matches one tab label; currentTabCheck maps a value back to a click on that
     * label.
     */
    public static enum CurrentTab {
        todaysView, todaysSpecialView, wishView
    }

    public VerticalFlowMenuView getmMenu() {
        return mMenu;
    }

    private boolean isClickOpen = false; // 메뉴를 캐시 데이터 받은후 오픈할때까지 여러번 호출 되어서 따로 flag를 두었다.

    /**
     * Replays the tab click so the opening drawer renders that tab, then sets isClickOpen so
     * onDrawerOpened won't replay it again before the drawer closes. With a null tab nothing loads
     * but the flag is still set.
     */
    public void currentTabCheck(CurrentTab currentTab) {
        if (currentTab == CurrentTab.todaysView) {
            onClick(viewText);
        } else if (currentTab == CurrentTab.todaysSpecialView) {
            onClick(specialText);
        } else if (currentTab == CurrentTab.wishView) {
            onClick(wishText);
        }

        isClickOpen = true;
    }

    /**
     * Static accessor for the tab shared by all instances; null until a tab is selected.
     */
    public static CurrentTab getmCurrentTab() {
        return mCurrentTab;
    }
}
