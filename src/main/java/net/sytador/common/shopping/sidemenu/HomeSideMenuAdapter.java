/*
 * Feeds the side menu RecyclerView a fixed sequence of rows in which each position maps to one
 * holder type: category, main menu, events, navigation links, a currency row in one package and
 * the sign row. setData splits the loaded SideMenuDataList into the menu, event and navigation
 * lists that onBindViewHolder passes to their holders. setLoginState reads stored login data and
 * rebinds so the sign row shows the right label. The drawer given to setDrawer is closed by the
 * holders' drawerClose overrides, and the currency and sign holders are kept so the owning view
 * can reach them.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.DoubleDrawerLayout;

/**
 * Description : Main 사이드 메뉴에 리스트로 구성된 요소들을 다각화 시켜 담아내는 리사이클러뷰 어댑터
 */

public class HomeSideMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private SideMenuDataList mSideData;
    private String mFilePath;

    /**
     * These lists start empty so that binding before setItemData finds lists rather than null.
     * setItemData replaces them with the data's own sub-item lists.
     */
    private ArrayList<SideMenuDataList.SecondDepthData> mMenuDatalist = new ArrayList<>();
    private ArrayList<SideMenuDataList.SecondDepthData> mEventDatalist = new ArrayList<>();
    private ArrayList<SideMenuDataList.SecondDepthData> mNaviDatalist = new ArrayList<>();


    /**
     * Only the most recently created instances are kept, because onCreateViewHolder overwrites
     * these fields.
     */
    private HomeSideMainSignHolder homeSideMainSignHolder;
    private HomeSideMainCurrenyHolder homeSideMainCurrenyHolder;

    private DoubleDrawerLayout mDrawerLayout;

    private boolean isLogin = false;


    public HomeSideMenuAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * Each drawerClose override uses mDrawerLayout, so setDrawer must have been called before any
     * row is clicked. A view type that matches none of the branches leaves viewHolder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == HomeSideMenuCategoryHolder.VIEW_TYPE) {
            viewHolder = new HomeSideMenuCategoryHolder(getInflatedView(R.layout.view_main_side_category)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == HomeSideMainMenuHolder.VIEW_TYPE) {
            viewHolder = new HomeSideMainMenuHolder(getInflatedView(R.layout.view_main_side_main_menu)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == HomeSideMainEventHolder.VIEW_TYPE) {
            viewHolder = new HomeSideMainEventHolder(getInflatedView(R.layout.view_main_side_event)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == HomeSideMainETCHolder.VIEW_TYPE) {
            viewHolder = new HomeSideMainETCHolder(getInflatedView(R.layout.view_main_side_etc)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == HomeSideMainCurrenyHolder.VIEW_TYPE) {
            homeSideMainCurrenyHolder = new HomeSideMainCurrenyHolder(getInflatedView(R.layout.view_main_side_currency)) {
                @Override
                public void drowerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
            viewHolder = homeSideMainCurrenyHolder;
        } else if (viewType == HomeSideMainSignHolder.VIEW_TYPE) {
            homeSideMainSignHolder = new HomeSideMainSignHolder(getInflatedView(R.layout.view_main_side_sign));
            viewHolder = homeSideMainSignHolder;
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Nothing is bound until setData has received a non-empty list, so the sign row's label is
        // set only after content has loaded. The category and currency rows are not bound here.
        if (mSideData != null && mSideData.size() > 0) {

            if (holder.getItemViewType() == HomeSideMainMenuHolder.VIEW_TYPE) {
                HomeSideMainMenuHolder viewHolder = (HomeSideMainMenuHolder) holder;
                viewHolder.setMenu(mMenuDatalist);
            } else if (holder.getItemViewType() == HomeSideMainEventHolder.VIEW_TYPE) {
                HomeSideMainEventHolder viewHolder = (HomeSideMainEventHolder) holder;
                viewHolder.setEvent(mEventDatalist);
            } else if (holder.getItemViewType() == HomeSideMainETCHolder.VIEW_TYPE) {
                HomeSideMainETCHolder viewHolder = (HomeSideMainETCHolder) holder;
                viewHolder.setETC(mNaviDatalist, mFilePath);
            } else if (holder.getItemViewType() == HomeSideMainSignHolder.VIEW_TYPE) {
                HomeSideMainSignHolder viewHolder = (HomeSideMainSignHolder) holder;
                viewHolder.signButtonStateChange(isLogin);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Gives six rows for the one package name checked here and five for any other, matching
        // the position remap in getItemViewType.
        return mContext.getPackageName().equals("net.sytador.shopping.hub") ? 6 : 5;
    }

    private View getInflatedView(int id) {
        // Inflated with no parent, so layout parameters from the layout's root element are not
        // applied.
        View v = LayoutInflater.from(mContext).inflate(id, null);
        return v;
    }

    /**
     * The view type is the position itself: position 0 yields the category type 0 and position 1
     * the main-menu type 1. The exception is the position equal to the currency holder's type,
     * which outside the checked package becomes the sign row's type.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == HomeSideMainCurrenyHolder.VIEW_TYPE && !mContext.getPackageName().equals("net.sytador.shopping.hub")) {
            return HomeSideMainSignHolder.VIEW_TYPE;
        } else {
            return position;
        }
    }


    public void setData(SideMenuDataList dataList, String filePath) {
        mSideData = dataList;
        mFilePath = filePath;
        if (mSideData != null && mSideData.size() > 0) {
            setItemData();
        }
    }


    /**
     * Expects mSideData to be non-null and non-empty, as setData checks. Exactly three entries are
     * taken in order as menu, event and navigation. Any other count is matched by the titles
     * "menu", "event" or "navigation"; other titles are skipped, and a missing title leaves its
     * list as it was.
     */
    public void setItemData() {

        int dataSize = mSideData.size();

        if (dataSize == 3) {
            mMenuDatalist = mSideData.get(0).getSubItemList();
            mEventDatalist = mSideData.get(1).getSubItemList();
            mNaviDatalist = mSideData.get(2).getSubItemList();
        } else {
            for (int i = 0; i < dataSize; i++) {
                if (mSideData.get(i).getTitle().equals("menu")) {
                    mMenuDatalist = mSideData.get(i).getSubItemList();
                } else if (mSideData.get(i).getTitle().equals("event")) {
                    mEventDatalist = mSideData.get(i).getSubItemList();
                } else if (mSideData.get(i).getTitle().equals("navigation")) {
                    mNaviDatalist = mSideData.get(i).getSubItemList();
                }
            }
        }
    }

    /**
     * The user counts as logged in only when both a non-empty auth key and a login info object are
     * stored. notifyDataSetChanged rebinds every row, which passes the new flag to the sign row.
     */
    public void setLoginState() {
        String auth_key = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();

        isLogin = (!TextUtils.isEmpty(auth_key) && loginInfo != null);
        notifyDataSetChanged();
    }


    public HomeSideMainSignHolder getHomeSideMainSignHolder() {
        return homeSideMainSignHolder;
    }


    public HomeSideMainCurrenyHolder getHomeSideMainCurrenyHolder() {
        return homeSideMainCurrenyHolder;
    }

    public void setDrawer(DoubleDrawerLayout drawer) {
        this.mDrawerLayout = drawer;
    }
}
