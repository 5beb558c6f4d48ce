/*
 * Shows in an expanding grid only the banners after the first ten of a list. Each banner appears
 * as an icon with a title and opens its action in a web screen. A button opens a showroom page
 * under the site's base URL. bindData stores the whole list, and the adapter shifts every position
 * by ten, so grid cell 0 shows list index 10. A list of ten or fewer hides the grid and clears the
 * stored list, so the adapter reports zero cells.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.ExpandedGridView;

/**
 * 큐스페셜 더보기 (QspecialViewHolder 의 10개 이후 항목)
 */
public class QspecialMoreViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<List<MobileAppContents>> {
    public static int VIEW_TYPE = 16;

    /**
     * The number of leading entries skipped: getCount subtracts it and getItem adds it.
     */
    private static final int FIRST_VIEW_COUNT = 10;

    private ExpandedGridView mGridView;
    private MoreGridAdapter mAdapter;
    private List<MobileAppContents> mQspecialBannerList;

    public QspecialMoreViewHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mGridView = findViewById(R.id.grid_view);
        // An empty StateListDrawable draws nothing, so grid cells get no press highlight.
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);

        Button seeAllButton = findViewById(R.id.btn_see_all);
        seeAllButton.setText(R.string.main_qspecial_see_all_qsepcial);
        seeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built at click time from the application's web site URL plus a fixed
                // path.
                String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Special/Showroom.aspx";
                startWebActivity(url);
            }
        });
    }

    @Override
    public void bindData(List<MobileAppContents> bannerDataLists) {
        // For example, 10 banners hide the grid, while 13 banners show 3 cells.
        if (bannerDataLists == null || bannerDataLists.size() <= FIRST_VIEW_COUNT) {
            mQspecialBannerList = null;
            mGridView.setVisibility(View.GONE);
            return;
        }

        mGridView.setVisibility(View.VISIBLE);
        // The list is stored before the adapter is created or notified, because the adapter reads
        // this field.
        mQspecialBannerList = bannerDataLists;
        if (mAdapter == null) {
            mAdapter = new MoreGridAdapter();
            mGridView.setAdapter(mAdapter);
        } else {
            // Unlike the keyword and talk holders, this refreshes on every bind whether or not the
            // list object changed.
            mAdapter.notifyDataSetChanged();
        }
    }

    private class MoreGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The null check keeps the count at 0 while the list is cleared. Any stored list has
            // more than ten entries, so the count is never negative.
            return mQspecialBannerList == null ? 0 : mQspecialBannerList.size() - FIRST_VIEW_COUNT;
        }

        @Override
        public MobileAppContents getItem(int position) {
            // Cell 2 reads list index 12.
            return mQspecialBannerList.get(position + FIRST_VIEW_COUNT);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_qspecial, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.titleView = (TextView) convertView.findViewById(R.id.text_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MobileAppContents item = getItem(position);
            if (item != null) {
                holder.titleView.setText(item.getTitle());
                displayImage(item.getIconImage(), holder.imageView, CommApplication.getUniversalDisplayImageOptions());
                // Each bind of a cell sets a listener that captures that cell's item.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startWebActivity(item.getAction());
                    }
                });
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView imageView;
            public TextView titleView;
        }
    }
}
