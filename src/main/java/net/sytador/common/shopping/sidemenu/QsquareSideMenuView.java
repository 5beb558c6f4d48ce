/*
 * Builds a side-menu panel: it inflates a layout, sets up a profile header whose first row would
 * open CategoryActivity, and fills a RecyclerView from a content package. loadSideContents asks
 * ContentsManager to deserialize Contents.json of "ContentsHomeSideMenu2" into a SideMenuDataList.
 * It hands the list to QsquareSideMenuAdapter only when the reported content version differs from
 * the last one applied. The adapter is attached to the list only at that point, so the menu stays
 * empty until a non-empty list arrives. refresh re-applies login state after authentication
 * changes. setDrawerLayout is the only place the adapter's close listener is installed.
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

public class QsquareSideMenuView extends LinearLayout {

    // 리사이클러 뷰
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private QsquareSideMenuAdapter mSideAdapter;

    private DoubleDrawerLayout mDrawerLayout;

    private MainProfileView mProfileView;

    public QsquareSideMenuView(Context context) {
        super(context);
        init();
    }

    public QsquareSideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_qsquare_sidemenu_layout, this, true);

        mProfileView = (MainProfileView) findViewById(R.id.profileView);
        mProfileView.setFirstRowTitleWithClickListener(R.string.menu_category, new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent qboxIntent = new Intent(getContext(), CategoryActivity.class);
                getContext().startActivity(qboxIntent);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.qsquare_side_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Created here but not attached to mRecyclerView; the loader callback attaches it once
        // data is set.
        mSideAdapter = new QsquareSideMenuAdapter(getContext());

        // state 설정
        mProfileView.setLoginState();
        // The first row gets its click listener above, but the row is hidden right after login
        // state is applied.
        mProfileView.hideFirstRowView();

        mSideAdapter.setLoginState();
    }

    public void loadSideContents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this,
                    "ContentsHomeSideMenu2",
                    "Contents.json",
                    SideMenuDataList.class,
                    new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            // Skips callbacks that report the version already applied, so a
                            // repeated delivery of the same content does not rebind the adapter.
                            if (!contentsVersion.equals(loadedData.getContentsVersion())) {
                                SideMenuDataList sideMenuList = (SideMenuDataList) parsingObject;

                                // A null or empty list leaves the adapter untouched, yet the
                                // version below is still recorded, so a later callback with that
                                // same version will not retry.
                                if (sideMenuList != null && sideMenuList.size() > 0) {
                                    mSideAdapter.setData(sideMenuList, loadedData.getContentsDir());
                                    mRecyclerView.setAdapter(mSideAdapter);
                                }
                                contentsVersion = loadedData.getContentsVersion();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // Any exception thrown while requesting the content is printed and dropped; the panel
            // then shows no menu items.
            e.printStackTrace();
        }
    }

    public void refresh() {
        // 인증 변경시 리프래쉬
        if (mProfileView != null)
            mProfileView.setLoginState();

        // Adapter login state is refreshed only once the adapter reports a sign-in holder.
        if (mSideAdapter.getHomeSideMainSignHolder() != null)
            mSideAdapter.setLoginState();
    }

    public void setDrawerLayout(DoubleDrawerLayout drawer) {
        mDrawerLayout = drawer;
        // Registers this view with the drawer as its left-drawer view; none of the four callbacks
        // act.
        mDrawerLayout.setLeftDrawerListener(this, new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // The profile view gets the same drawer.
        mProfileView.setDrawer(mDrawerLayout);
        // Clicks the adapter reports through this listener close every open drawer.
        mSideAdapter.setDrawerCloseListener(new QsquareSideMenuAdapter.DrawerCloseListener() {
            @Override
            public void onClick() {
                mDrawerLayout.closeDrawers();
            }
        });
    }

    /**
     * Content version last applied by loadSideContents, compared on each callback.
     */
    private String contentsVersion = "";

}
