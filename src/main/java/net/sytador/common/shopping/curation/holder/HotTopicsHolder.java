/*
 * Shows hot-topic keywords as a grid of image tiles under a title, each tile labelled with a
 * hashtag. bindData keeps the list in a field that the grid adapter reads, creating the adapter
 * once and notifying it on later binds. A tap either starts a keyword search or opens a web page,
 * through two abstract methods that subclasses implement.
 */
package net.sytador.common.shopping.curation.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.HotTopics;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.ExpandedGridView;

public abstract class HotTopicsHolder extends MainBaseRecyclerViewAdapter implements DataBindable<ArrayList<HotTopics>> {

    public static final int VIEW_TYPE = 1;

    private ArrayList<HotTopics> dataList;

    private ShoppingTalkGridAdapter mAdapter;

    private TextView mTitle;

    private ExpandedGridView mGridView;

    public HotTopicsHolder(View view) {
        super(view);
        mTitle = (TextView) view.findViewById(R.id.hot_topic_text);
        mGridView = (ExpandedGridView) view.findViewById(R.id.grid_view);
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);
    }

    @Override
    public void bindData(ArrayList<HotTopics> data) {
        // Assigned first because the adapter reads this field directly.
        dataList = data;

        if (dataList != null && dataList.size() > 0) {
            itemView.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);

            if (mAdapter == null) {
                mAdapter = new ShoppingTalkGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Null or empty data hides the whole row.
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the tapped keyword when the topic has no search URL.
     */
    public abstract void startSearchActivity(String keyword);

    /**
     * Redeclared abstract so each subclass must supply it. It receives a topic's search URL.
     */
    @Override
    public abstract void startWebActivity(String url);

    private class ShoppingTalkGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // No null check: getItem needs a bound list and an in-range position.
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // New cells inflate the tile layout and cache their image and title views in the tag;
            // recycled cells reuse them.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hot_topic, null);

                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.textView = (TextView) convertView.findViewById(R.id.title_text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Images fade in over 500 milliseconds, use one small drawable while loading and for
            // empty URLs, and decode in RGB_565.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.loading_s).showImageOnLoading(R.drawable.loading_s)
                    .resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new FadeInBitmapDisplayer(500)).resetViewBeforeLoading(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            String imgPath = dataList.get(position).getGoodsImage();

            displayImage(imgPath, holder.imageView, displayImageOptions);

            String title = dataList.get(position).getKeyword();
            // The keyword gets a hash prefix, so shoes shows as #shoes.
            holder.textView.setText("#" + title);

            // The listener captures the position and reads dataList at tap time, so it acts on
            // whatever list is bound then.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = dataList.get(position).getSearchUrl();
                    // An empty or null search URL falls back to a search for the keyword;
                    // otherwise the URL opens in a web page.
                    if (TextUtils.isEmpty(url)) {
                        startSearchActivity(dataList.get(position).getKeyword());
                    } else {
                        startWebActivity(url);
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public ImageView imageView;
            public TextView textView;
        }
    }
}
