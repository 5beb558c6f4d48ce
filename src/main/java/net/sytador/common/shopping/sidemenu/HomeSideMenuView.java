/*
 * Builds the main screen's side menu: a profile view above a RecyclerView driven by
 * HomeSideMenuAdapter. init inflates the layout, prepares the profile view and the adapter's login
 * state, then calls loadContents. loadContents asks ContentsManager for the side menu contents and
 * hands each new version to the adapter. setDrawerLayout connects the drawer: opening it calls
 * refresh to re-read login and currency data, and the same drawer is passed to the adapter and
 * profile view so their rows can close it.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * 메인 화면에서 사용되는 Side Menu Layout
 */

public class HomeSideMenuView extends LinearLayout {

    private LinearLayoutManager mLayoutManager;

    private RecyclerView sideRecylcerView;

    private HomeSideMenuAdapter mSideAdapter;

    /**
     * Version of the contents last applied. It starts empty so the first loaded version counts as
     * new.
     */
    private String contentsVersion = "";

    private DoubleDrawerLayout mDrawerLayout;

    private MainProfileView mProfileView;

    public HomeSideMenuView(Context context) {
        super(context);
        init();
    }


    public HomeSideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true the layout becomes children of this LinearLayout, so the
        // findViewById calls below search it.
        inflater.inflate(R.layout.shopping_home_sidemenu_layout, this, true);

        sideRecylcerView = (RecyclerView) findViewById(R.id.main_side_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        sideRecylcerView.setLayoutManager(mLayoutManager);

        mSideAdapter = new HomeSideMenuAdapter(getContext());

        mProfileView = (MainProfileView) findViewById(R.id.profileView);

        mProfileView.setFirstRowTitleWithClickListener(R.string.menu_category, new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent qboxIntent = new Intent(getContext(), CategoryActivity.class);
                getContext().startActivity(qboxIntent);
            }
        });
        // The profile's first row is given a category title and click target just above, and is
        // then hidden here.
        mProfileView.setLoginState();
        mProfileView.hideFirstRowView();

        mSideAdapter.setLoginState();

        loadContents();
    }


    public void loadContents() {

        updateMultiLang();

        try {
            // Any exception thrown while starting the request is printed and not rethrown, so the
            // menu simply stays empty.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsHomeSideMenu2", "Contents.json", SideMenuDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // The listener can be called more than once (its call count is passed in), but
                    // only a version different from contentsVersion is processed. The adapter is
                    // attached to the RecyclerView only when a non-empty list arrives, so the list
                    // shows nothing until then. The version is recorded even when the list is
                    // empty, so that version is not applied again.
                    if (!contentsVersion.equals(loadedData.getContentsVersion())) {
                        SideMenuDataList sideMenuList = (SideMenuDataList) parsingObject;
                        if (sideMenuList != null && sideMenuList.size() > 0) {
                            mSideAdapter.setData(sideMenuList, loadedData.getContentsDir());
                            sideRecylcerView.setAdapter(mSideAdapter);
                        }
                        contentsVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMultiLang() {
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    /**
     * Called each time the drawer opens. The profile and the adapter reload the stored login
     * state, the adapter rebinds its rows, and the currency holder, if one has been created,
     * reloads its data.
     */
    public void refresh() {
        if (mProfileView != null) {
            mProfileView.setLoginState();
        }

        if (mSideAdapter != null) {
            mSideAdapter.setLoginState();
        }

        if (mSideAdapter.getHomeSideMainCurrenyHolder() != null) {
            mSideAdapter.getHomeSideMainCurrenyHolder().setCurrencyData();
        }
    }


    /**
     * Registers this view's left-drawer listener, then passes the drawer on to the adapter and the
     * profile view. The adapter's holders need it for drawerClose, so this must be called before
     * the menu is used.
     */
    public void setDrawerLayout(DoubleDrawerLayout drawer) {

        this.mDrawerLayout = drawer;

        mDrawerLayout.setLeftDrawerListener(HomeSideMenuView.this, new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                refresh();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        mSideAdapter.setDrawer(mDrawerLayout);
        mProfileView.setDrawer(mDrawerLayout);
        mProfileView.setUseViewType(MainProfileView.UseViewType.main);
    }


}
