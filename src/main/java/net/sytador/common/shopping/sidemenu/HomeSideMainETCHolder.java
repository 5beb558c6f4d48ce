/*
 * Side menu row that shows extra menu entries as a grid of cells, each with an icon and a title.
 * setETC supplies the entries and the folder path for their icons. Each cell loads its icon bitmap
 * from that path plus the entry's icon name through LocalImageTask, scales it by the device scale
 * factor, and places it above the title. Tapping a cell closes the drawer through the subclass's
 * drawerClose and, 250 ms later, opens the entry's action URL in a web activity.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.GridAdapterView;

public abstract class HomeSideMainETCHolder extends MainBaseRecyclerViewAdapter {
    public static int VIEW_TYPE = 3;
    private Context mContext;
    private String mFilePath;
    private float mScaleFactor;

    private LinearLayout rootLayout;
    private GridAdapterView mGridView;
    private ArrayList<SecondDepthData> etcData;
    private SideGridAdapter adapter;

    public HomeSideMainETCHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();

        // Read once here and reused for every icon scaled in setIconImage.
        mScaleFactor = AppUtils.getScaleFactor(mContext);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.side_main_menu_root);
        mGridView = (GridAdapterView) itemView.findViewById(R.id.side_main_etc);
    }

    public void setETC(ArrayList<SecondDepthData> data, String filePath) {
        etcData = data;
        mFilePath = filePath;
        // Either an empty or null list or an empty path hides the row and clears its padding.
        if (etcData == null || etcData.size() <= 0 || TextUtils.isEmpty(mFilePath)) {
            rootLayout.setPadding(0, 0, 0, 0);
            rootLayout.setVisibility(View.GONE);
        } else {
            // The adapter is created only on the first call that has entries. ArrayAdapter keeps
            // the list passed here, so later calls only refresh from that same list. A different
            // list passed later is stored in etcData but is not shown.
            if (adapter == null) {
                adapter = new SideGridAdapter(mContext, 0, etcData);
                mGridView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
                itemView.requestLayout();
            }
        }
    }

    /**
     * normalState is appended directly to localFilePath, so the path must already end with any
     * separator the name needs. For example, path "icons/" with name "a.png" loads "icons/a.png".
     */
    private void setIconImage(final TextView icon, String localFilePath, String normalState) {
        new LocalImageTask() {

            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);

                // Only the first bitmap returned by the task is used. It is scaled and set as the
                // top drawable, with intrinsic bounds.
                Drawable drawable = AppUtils.getScaledDrawable(mContext, bitmaps[0], mScaleFactor);
                icon.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        }.getBitmaps(localFilePath + normalState);
    }

    public class SideGridAdapter extends ArrayAdapter<SecondDepthData> {

        public SideGridAdapter(Context context, int resource, List<SecondDepthData> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reused cells keep their old icon until the new load delivers. Each call also
            // attaches a fresh click listener, which replaces the previous one.
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_main_side_etc_item, null);
            }
            TextView itemText = (TextView) convertView.findViewById(R.id.side_etc_text);
            itemText.setText(getItem(position).getTitle());

            setIconImage(itemText, mFilePath, getItem(position).getIconImage());

            itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerClose();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The item is looked up by position when the delayed task runs, not at
                            // the moment of the tap.
                            String url = getItem(position).getAction();
                            startWebActivity(url);
                        }
                    }, 250);
                }
            });

            return convertView;
        }
    }

    public abstract void drawerClose();
}
