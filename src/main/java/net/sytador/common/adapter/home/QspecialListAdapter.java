/*
 * Shows one row per banner item from the BannerDataList, plus the given footer view as an extra
 * last row when it is non-null. Item rows are inflated from the caller's layout id, reused through
 * a ViewHolder kept in the row's tag, and filled with the item's title and icon image. A tap on a
 * row passes the item's action string to the subclass's startWebActivity. While binding item rows,
 * the adapter also switches the header view to its Qspecial tab once, whenever the header's flag
 * asks for it.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.TodaySaleHeaderView;

/**
 * TODAY`S SALE ==> 큐스페셜 배너 리스트 Adapter (마지막에 footer 뷰)
 */
public abstract class QspecialListAdapter extends BaseAdapter {
    /**
     * The two view types must stay 0 and 1, because getViewTypeCount returns 2 and ListView
     * expects types in the range 0 to count-1.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private View mFooterView;
    private int mItemLayoutId;
    private BannerDataList mDataList;
    private TodaySaleHeaderView mHeaderView;
    private LayoutInflater mInflater;

    public QspecialListAdapter(Context context, View footerView, int itemLayoutId, BannerDataList dataList, TodaySaleHeaderView headerView) {
        mFooterView = footerView;
        mItemLayoutId = itemLayoutId;
        mDataList = dataList;
        mHeaderView = headerView;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With 5 banners and a footer this returns 6; without a footer it returns 5.
        return mDataList.size() + (mFooterView != null ? 1 : 0);
    }

    @Override
    public BannerDataList.BannerDataItem getItem(int position) {
        // The footer position (position == size) yields null, so callers must check the view type
        // before using the item.
        return position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position from size() upward is the footer, so there is exactly one footer row at
        // index size().
        return position < mDataList.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // The footer view is returned as it is and is never inflated or bound here; its
            // distinct type keeps ListView from handing it back as convertView for an item row.
            return mFooterView;
        }

        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching gives the row the parent's layout params;
            // the holder caches the two child lookups for reuse.
            convertView = mInflater.inflate(mItemLayoutId, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_view);
            convertView.setTag(holder);
        } else {
            // A recycled convertView always has TYPE_ITEM, so its tag is the ViewHolder set when
            // it was created.
            holder = (ViewHolder) convertView.getTag();
        }

        final BannerDataList.BannerDataItem item = getItem(position);
        holder.titleView.setText(item.getTitle());
        imageLoader.displayImage(item.getIconImage(), holder.imageView, CommApplication.getUniversalDisplayImageOptions());
        // The listener is replaced on every bind because rows are reused; the final item keeps the
        // click tied to the item of this binding.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebActivity(item.getAction());
            }
        });

        // 큐스페셜 영역이 보이면 상단 헤더의 큐스페셜 탭을 선택 상태로
        if (mHeaderView != null && mHeaderView.isQspecialFlag()) {
            mHeaderView.changeHeaderImageText(mHeaderView.getmQspecial());
            // Clearing the flag after the switch keeps later row binds from selecting the tab
            // again.
            mHeaderView.setQspecialFlag(false);
        }

        return convertView;
    }

    /**
     * Subclasses decide how the item's action string is opened.
     */
    public abstract void startWebActivity(String url);

    private class ViewHolder {
        public ImageView imageView;
        public TextView titleView;
    }
}
