/*
 * Shows a grid of up to ten special-promotion banners inside a home-screen list row and sends taps
 * to web pages. bindData stores the list and creates the grid adapter on the first non-null bind,
 * and later binds only refresh that adapter. A null list collapses the row to zero size. The inner
 * adapter reads the same stored list the holder keeps. The see-all button first calls the
 * subclass's moreQspecial(), but once a list of ten or fewer arrives it is rewired to open the
 * showroom page instead.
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

public abstract class QspecialViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<List<MobileAppContents>> {
    public static int VIEW_TYPE = 8;

    private CategoryGridAdapter mAdapter;
    private List<MobileAppContents> mQspecialBannerList;
    private TextView titleText;
    /**
     * Field initializers run right after super(itemView) returns and before the constructor body,
     * so these lookups are done before the listener below is attached.
     */
    private View underLine = findViewById(R.id.qspecial_underline);
    private Button mBtnSeeAll = (Button) findViewById(R.id.btn_see_all);
    private ExpandedGridView mGridView;

    public QspecialViewHolder(View itemView) {
        super(itemView);

        mBtnSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the subclass for more items, then hides the button and its underline;
                // nothing in bindData makes them visible again.
                moreQspecial();
                mBtnSeeAll.setVisibility(View.GONE);
                underLine.setVisibility(View.GONE);
            }
        });

        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);


        titleText = (TextView) findViewById(R.id.qspecial_title);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Special/Showroom.aspx";
                startWebActivity(url);
            }
        });
    }

    @Override
    public void bindData(List<MobileAppContents> bannerDataLists) {
        if (bannerDataLists != null) {
            mQspecialBannerList = bannerDataLists;

            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // With ten or fewer banners the grid already shows all of them (see getCount), so
            // see-all is relabelled and gets a listener that opens the showroom page, replacing
            // the moreQspecial() listener set in the constructor.
            if (mQspecialBannerList.size() <= 10) {
                mBtnSeeAll.setText(R.string.main_qspecial_see_all_qsepcial);
                mBtnSeeAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = CommApplication.sApplicationInfo.getWebSiteUrl();
                        url += "/gmkt.inc/Mobile/Special/Showroom.aspx";
                        startWebActivity(url);
                    }
                });
            }

            // The adapter is built once; because it reads mQspecialBannerList directly, later
            // binds only need notifyDataSetChanged to show the new list.
            if (mAdapter == null) {
                mAdapter = new CategoryGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // A null list shrinks the row to 0x0 rather than hiding it, and leaves the previous
            // list and adapter in place.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.requestLayout();
        }
    }

    public abstract void moreQspecial();

    private class CategoryGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Caps the grid at ten cells: 14 banners give 10 and 7 give 7. The list is non-null
            // here because the adapter is only created inside a non-null bind.
            return mQspecialBannerList.size() <= 10 ? mQspecialBannerList.size() : 10;
        }

        @Override
        public MobileAppContents getItem(int position) {
            return mQspecialBannerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new cell is inflated only when no recycled view is offered, and its child views
            // are cached in a ViewHolder tag so reused cells skip the lookups.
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
