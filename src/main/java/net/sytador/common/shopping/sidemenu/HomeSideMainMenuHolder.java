/*
 * Shows the side menu's main-menu block as a grid of text links, or hides the block when there is
 * nothing to show. setMenu flattens the sub-items of every given entry into one list that backs a
 * SideGridAdapter, which is created once and only refreshed on later calls. Each grid cell asks
 * the subclass to close the drawer through drawerClose, then opens its item's action URL through
 * startWebActivity.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

/**
 * Description : Main - Side Menu 카테고리와 프로필 사이에 표시되는 메인 메뉴 영역
 */

public abstract class HomeSideMainMenuHolder extends MainBaseRecyclerViewAdapter {

    /**
     * This row sits at adapter position 1, because the adapter uses each position as its view
     * type.
     */
    public static int VIEW_TYPE = 1;

    private LinearLayout rootLayout;
    private GridAdapterView mGridView;

    private SideGridAdapter adapter;
    private ArrayList<SideMenuDataList.SecondDepthData> dataList;
    /**
     * Kept as the same instance across calls because the grid adapter is built on this list.
     * setMenu refills it in place and then notifies the adapter.
     */
    private ArrayList<SideMenuDataList.ThirdDepthData> menuList = new ArrayList<>();

    private Context mContext;


    public HomeSideMainMenuHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();

        // main - side menu
        rootLayout = (LinearLayout) itemView.findViewById(R.id.side_main_menu_root);
        mGridView = (GridAdapterView) itemView.findViewById(R.id.side_main_menu);
    }


    /**
     * Flattens the entries in order: two entries with 3 and 2 sub-items give a 5-item menuList,
     * with the first entry's items first. Null or empty input takes the else branch, which hides
     * the block and zeroes its padding. The non-empty branch leaves visibility and padding as they
     * are.
     */
    public void setMenu(ArrayList<SideMenuDataList.SecondDepthData> data) {

        dataList = data;

        if (dataList != null && dataList.size() > 0) {
            // Clearing first stops repeated binds from appending the same items again.
            menuList.clear();

            for (int i = 0; i < dataList.size(); i++) {
                for (int j = 0; j < dataList.get(i).getSubItemList().size(); j++) {
                    SideMenuDataList.ThirdDepthData third = dataList.get(i).getSubItemList().get(j);
                    menuList.add(third);
                }
            }

            // On the first call the adapter is created over menuList. Later calls only notify,
            // relying on menuList being the list the adapter already holds, and request a layout
            // so the grid's size can follow the new item count.
            if (adapter == null) {
                adapter = new SideGridAdapter(mContext, 0, menuList);
                mGridView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
                itemView.requestLayout();
            }

        } else {
            rootLayout.setPadding(0, 0, 0, 0);
            rootLayout.setVisibility(View.GONE);
        }
    }


    public abstract void drawerClose();

    public class SideGridAdapter extends ArrayAdapter<SideMenuDataList.ThirdDepthData> {


        public SideGridAdapter(Context context, int resource, List<SideMenuDataList.ThirdDepthData> objects) {
            super(context, resource, objects);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new TextView is built for every position, and convertView is not reused. The
            // height is fixed at 40dp converted to pixels, and the width wraps the content.
            TextView text = new TextView(getContext());
            text.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    AppUtils.dipToPx(mContext, 40)));

            text.setTextColor(Color.parseColor("#454545"));
            text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_img_bullet_circle, 0, 0, 0);
            text.setCompoundDrawablePadding(AppUtils.dipToPx(mContext, 6));
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setMaxLines(2);
            text.setBackgroundResource(R.drawable.main_side_menu_text);
            text.setClickable(true);
            // The text comes from the multi-language cache under this contents code. The key is
            // the item's sequence number as a string, and the item's title is passed as the third
            // argument.
            final String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("ContentsHomeSideMenuContents2", "" + getItem(position).getSeqNo(), getItem(position).getTitle());
            text.setText(multiName);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    drawerClose();
                    // The Handler is created on the thread handling the click. The page opens 250
                    // ms after drawerClose, so the drawer starts closing before the web screen
                    // starts. The item is looked up again by position when the runnable runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String url = getItem(position).getAction();
                            startWebActivity(url);
                        }
                    }, 250);
                }
            });

            return text;
        }
    }



}
