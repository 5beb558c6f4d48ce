/*
 * Shows the Qsquare menu section of the side drawer as a grid of text cells built by an inner
 * ArrayAdapter. setMenu creates that adapter for the first non-empty list and only refreshes it
 * afterwards, while a null or empty list hides the whole section. Tapping a cell calls
 * drawerClose, which the creating adapter implements, then opens the item's action address in the
 * in-app web screen 250 ms later.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.content.Intent;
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
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

/**
 * 사이드 메뉴 - Qsquare menu
 */
public abstract class QsquareSideMenuItemHolder extends RecyclerView.ViewHolder {
    /**
     * Matches position 1 in the side menu adapter, where position equals view type.
     */
    public static final int VIEW_TYPE = 1;

    private Context mContext;
    private LinearLayout rootLayout;
    private GridAdapterView mGridView;

    private ArrayList<SideMenuDataList.SecondDepthData> dataList;
    private QsquareSideAdapter mAdapter;

    public QsquareSideMenuItemHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        rootLayout = (LinearLayout) itemView.findViewById(R.id.side_qsquare_menu_root);
        mGridView = (GridAdapterView) itemView.findViewById(R.id.side_qsquare_menu);
    }

    /**
     * The grid adapter is built once over the first non-empty list object; later calls reuse it,
     * notify it of changes and request a new layout.
     */
    public void setMenu(ArrayList<SideMenuDataList.SecondDepthData> data) {
        this.dataList = data;
        if (dataList != null && dataList.size() > 0) {
            if (mAdapter == null) {
                mAdapter = new QsquareSideAdapter(mContext, 0, dataList);
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
                // 높이 재계산을 위해 itemView 전체 레이아웃 갱신
                itemView.requestLayout();
            }
        } else {
            // padding값도 제거
            rootLayout.setPadding(0, 0, 0, 0);
            // Zero padding together with GONE keeps the section from taking any space, so a null
            // or empty list collapses this row.
            rootLayout.setVisibility(View.GONE);
        }
    }

    public class QsquareSideAdapter extends ArrayAdapter<SideMenuDataList.SecondDepthData> {
        public QsquareSideAdapter(Context context, int resource, List<SideMenuDataList.SecondDepthData> objects) {
            super(context, resource, objects);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new TextView is built for every position: 40 dp tall, as wide as its content, with
            // a bullet icon 6 dp from the text, 10 dp of left padding, at most two lines and 13 sp
            // text.
            TextView text = new TextView(getContext());
            text.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(mContext, 40)));
            text.setTextColor(Color.parseColor("#454545"));
            text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_img_bullet_circle, 0, 0, 0);
            text.setCompoundDrawablePadding(AppUtils.dipToPx(mContext, 6));
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setPadding(AppUtils.dipToPx(mContext, 10), 0, 0, 0);
            text.setMaxLines(2);
            text.setBackgroundResource(R.drawable.main_side_menu_text);
            text.setClickable(true);

            // The displayed name comes from the multi-language cache under the
            // "ContentsHomeSideMenuQsquare2" group, keyed by the item's sequence number as a
            // string, with the item's title passed as the third argument.
            String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("ContentsHomeSideMenuQsquare2", getItem(position).getSeqNo() + "", getItem(position).getTitle());
            text.setText(multiName);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerClose();
                    // The runnable looks up the item again when it runs, using the position
                    // captured when the cell was built.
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

        /**
         * Passes the address under the "url" extra, the same key MainProfileView uses for this web
         * screen.
         */
        private void startWebActivity(String url) {
            Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
            webIntent.putExtra("url", url);
            getContext().startActivity(webIntent);
        }
    }

    /**
     * QsquareSideMenuAdapter implements this to call its DrawerCloseListener.
     */
    public abstract void drawerClose();
}
