/*
 * Feeds a fixed five-row side menu to a RecyclerView, where each row's position is also its view
 * type and so selects one holder class. setData splits the server menu list by title into menu,
 * event and navigation lists, which onBindViewHolder then hands to the matching holders.
 * setLoginState computes the login flag used by the sign row. Every holder except the sign row
 * gets a drawerClose that calls the listener from setDrawerCloseListener, so that listener must be
 * set before rows are created and tapped.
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

/**
 * 메인 사이드메뉴
 */
public class QsquareSideMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private SideMenuDataList mSideData;
    /**
     * Logged-in flag from the last setLoginState call; it stays false until that call.
     */
    private boolean isLogin = false;

    /**
     * These lists start empty and are replaced by sub-item lists in setItemData; a list whose
     * title never matches keeps its earlier contents.
     */
    private ArrayList<SideMenuDataList.SecondDepthData> mMenuDatalist = new ArrayList<>();
    private ArrayList<SideMenuDataList.SecondDepthData> mEventDatalist = new ArrayList<>();
    private ArrayList<SideMenuDataList.SecondDepthData> mNaviDatalist = new ArrayList<>();
    private String mFilePath;

    private DrawerCloseListener closeListener;
    /**
     * Kept so setLoginState can update the sign row directly without a rebind; null until that row
     * is created.
     */
    private HomeSideMainSignHolder homeSideMainSignHolder;

    public interface DrawerCloseListener {
        void onClick();
    }

    public QsquareSideMenuAdapter(Context context) {
        mContext = context;
    }

    public void setDrawerCloseListener(DrawerCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type that matches no branch returns null from here.
        RecyclerView.ViewHolder holder = null;

        if (viewType == HomeSideMenuCategoryHolder.VIEW_TYPE) {
            // Each anonymous subclass forwards drawerClose to closeListener when a row inside the
            // holder is tapped.
            holder = new QsquareSideMenuCategoryHolder(getInflatedView(R.layout.view_qsquare_side_category)) {
                @Override
                public void drawerClose() {
                    closeListener.onClick();
                }
            };
        } else if (viewType == QsquareSideMenuItemHolder.VIEW_TYPE) {
            holder = new QsquareSideMenuItemHolder(getInflatedView(R.layout.view_qsquare_side_menu)) {
                @Override
                public void drawerClose() {
                    closeListener.onClick();
                }
            };
        } else if (viewType == HomeSideMainEventHolder.VIEW_TYPE) {
            holder = new HomeSideMainEventHolder(getInflatedView(R.layout.view_main_side_event)) {
                @Override
                public void drawerClose() {
                    closeListener.onClick();
                }
            };
        } else if (viewType == HomeSideMainETCHolder.VIEW_TYPE) {
            holder = new HomeSideMainETCHolder(getInflatedView(R.layout.view_main_side_etc)) {
                @Override
                public void drawerClose() {
                    closeListener.onClick();
                }
            };
        } else if (viewType == HomeSideMainSignHolder.QSQUARE_SIDE_VIEW_TYPE) {
            // The sign holder is kept in a field; if the row is created again, the field points at
            // the newest holder.
            homeSideMainSignHolder = new HomeSideMainSignHolder(getInflatedView(R.layout.view_main_side_sign));
            holder = homeSideMainSignHolder;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound until setData has supplied a non-empty list, so rows keep their
        // inflated state until then.
        if (mSideData != null && mSideData.size() > 0) {
            if (holder.getItemViewType() == QsquareSideMenuItemHolder.VIEW_TYPE) {
                QsquareSideMenuItemHolder viewHolder = (QsquareSideMenuItemHolder) holder;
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
        // The row count is fixed at five whatever the data, so positions 0 to 4 always exist;
        // position 1, for example, gives view type 1 and the Qsquare menu holder.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // 위치가 곧 뷰 타입
        return position;
    }

    private View getInflatedView(int resId) {
        // Inflated with no parent, so the layout root's own layout params are not applied and
        // RecyclerView supplies its default params instead.
        View v = LayoutInflater.from(mContext).inflate(resId, null);
        return v;
    }

    public void setLoginState() {
        final String auth_key = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();
        final LoginInfoData loginInfo = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();

        // Same rule as in MainProfileView: logged in only when the auth key is non-empty and login
        // info exists.
        isLogin = !TextUtils.isEmpty(auth_key) && loginInfo != null;

        // If the sign row has not been created yet, only the flag changes, and onBindViewHolder
        // applies it when the row is bound.
        if (homeSideMainSignHolder != null)
            homeSideMainSignHolder.signButtonStateChange(isLogin);
    }

    /**
     * With a null or empty list, the earlier split lists stay as they were, but onBindViewHolder
     * then binds nothing.
     */
    public void setData(SideMenuDataList sideMenuList, String contentsDir) {
        this.mSideData = sideMenuList;
        this.mFilePath = contentsDir;
        if (this.mSideData != null && this.mSideData.size() > 0) {
            setItemData();
        }
    }

    private void setItemData() {
        int dataSize = this.mSideData.size();

        for (int i = 0; i < dataSize; i++) {
            // Matched by exact title. If a title appears twice, the later entry wins, because each
            // match overwrites the list; other titles are ignored.
            if (this.mSideData.get(i).getTitle().equals("_qsquare_menu")) {
                mMenuDatalist = this.mSideData.get(i).getSubItemList();
            } else if (this.mSideData.get(i).getTitle().equals("event")) {
                mEventDatalist = this.mSideData.get(i).getSubItemList();
            } else if (this.mSideData.get(i).getTitle().equals("navigation")) {
                mNaviDatalist = this.mSideData.get(i).getSubItemList();
            }
        }
    }

    public HomeSideMainSignHolder getHomeSideMainSignHolder() {
        return homeSideMainSignHolder;
    }
}
