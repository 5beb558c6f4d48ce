/*
 * Shows one list row made of up to four banner images and a grid of category tiles, all built from
 * the list passed to bindData. Each category whose priority is in extraGroup goes to the banner
 * list and every other one goes to the grid list, with the original order kept. The inner grid
 * adapter reads the outer majorCategoryList field directly, so bindData must replace that list
 * before it refreshes the adapter. Tapping a banner opens its custom URL through the inherited
 * startWebActivity, and tapping a grid tile either opens GroupCategoryActivity or a URL, depending
 * on its type.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.search.GroupCategoryActivity;
import net.sytador.common.views.ExpandedGridView;

public class DummyCategoryViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<ArrayList<ShoppingHomeDataList.DummyCategory>> {
    /**
     * View type code for this row; it differs from the codes of the other holders here (0, 13, 14,
     * 15, 22).
     */
    public static int VIEW_TYPE = 1;

    private ExpandedGridView mGridView;
    private CategoryGridAdapter mAdapter;
    private ImageView mExtraBannerImg1;
    private ImageView mExtraBannerImg2;
    private ImageView mExtraBannerImg3;
    private ImageView mExtraBannerImg4;

    private ArrayList<ShoppingHomeDataList.DummyCategory> majorCategoryList;     //그리드형 그룹 카테고리
    private ArrayList<ShoppingHomeDataList.DummyCategory> extraCategoryList;     //배너형 그룹 카테고리

    /**
     * Priority values that route a category to the banner images instead of the grid; isContain
     * checks membership.
     */
    private int[] extraGroup = new int[]{108, 109, 110, 111};

    /**
     * Last non-empty list passed to bindData; it is assigned after the views have been updated.
     */
    ArrayList<ShoppingHomeDataList.DummyCategory> dummyCategoryList;


    public DummyCategoryViewHolder(View itemView) {
        super(itemView);
        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);
        // An empty StateListDrawable draws nothing in any state, so grid cells get no selection or
        // pressed highlight.
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);
        mExtraBannerImg1 = (ImageView) findViewById(R.id.extra_banner_img1);
        mExtraBannerImg2 = (ImageView) findViewById(R.id.extra_banner_img2);
        mExtraBannerImg3 = (ImageView) findViewById(R.id.extra_banner_img3);
        mExtraBannerImg4 = (ImageView) findViewById(R.id.extra_banner_img4);
    }

    @Override
    public void bindData(ArrayList<ShoppingHomeDataList.DummyCategory> cateGoryArrayList) {
        // A null or empty list hides the whole row instead of showing stale tiles.
        if (cateGoryArrayList != null && cateGoryArrayList.size() > 0) {

            itemView.setVisibility(View.VISIBLE);

            // New lists on each bind keep entries from an earlier bind out of the split; the click
            // listeners and the grid adapter read these fields when they run, so they see the
            // latest split.
            majorCategoryList = new ArrayList<>();
            extraCategoryList = new ArrayList<>();

            ShoppingHomeDataList.DummyCategory category;
            // Order is kept within each list: priorities [108, 5, 110, 7] give banners [108, 110]
            // and grid [5, 7], so banner 1 shows the 108 entry and banner 2 the 110 entry.
            for (int i = 0; i < cateGoryArrayList.size(); i++) {
                category = cateGoryArrayList.get(i);
                if (isContain(category.getPriority())) {
                    extraCategoryList.add(category);
                } else {
                    majorCategoryList.add(category);
                }
            }

            // Each banner image is loaded only when the banner list has an entry for it; with two
            // entries, images 3 and 4 are not loaded on this bind.
            if (extraCategoryList.size() > 0) {
                displayImage(extraCategoryList.get(0).getImgPath(), mExtraBannerImg1, null);
            }
            if (extraCategoryList.size() > 1) {
                displayImage(extraCategoryList.get(1).getImgPath(), mExtraBannerImg2, null);
            }
            if (extraCategoryList.size() > 2) {
                displayImage(extraCategoryList.get(2).getImgPath(), mExtraBannerImg3, null);
            }
            if (extraCategoryList.size() > 3) {
                displayImage(extraCategoryList.get(3).getImgPath(), mExtraBannerImg4, null);
            }
            // The size checks run at click time against the current banner list, so tapping a
            // banner image with no matching entry does nothing instead of throwing
            // IndexOutOfBoundsException.
            mExtraBannerImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (extraCategoryList.size() > 0) startWebActivity(extraCategoryList.get(0).getCustomUrl());
                }
            });
            mExtraBannerImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (extraCategoryList.size() > 1) startWebActivity(extraCategoryList.get(1).getCustomUrl());
                }
            });
            mExtraBannerImg3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (extraCategoryList.size() > 2) startWebActivity(extraCategoryList.get(2).getCustomUrl());
                }
            });
            mExtraBannerImg4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (extraCategoryList.size() > 3) startWebActivity(extraCategoryList.get(3).getCustomUrl());
                }
            });

            // The adapter is created once per holder; the first time it is set on the grid and the
            // row is re-laid out, and later binds only ask it to reload majorCategoryList.
            if (mAdapter == null) {
                mAdapter = new CategoryGridAdapter();
                mGridView.setAdapter(mAdapter);
                itemView.requestLayout();
            } else {
                mAdapter.notifyDataSetChanged();
            }

            dummyCategoryList = cateGoryArrayList;

        } else {
            // requestLayout lets the parent list re-measure the row now that it takes no space.
            itemView.setVisibility(View.GONE);
            itemView.requestLayout();
        }
    }

    /**
     * Linear scan over the four priority values, stopping at the first match.
     */
    private boolean isContain(int target) {
        boolean isContain = false;
        for (int arg : extraGroup) {
            if (target == arg) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Backs the grid with majorCategoryList from the outer holder and reports no items until the
     * first non-empty bind.
     */
    private class CategoryGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return majorCategoryList == null ? 0 : majorCategoryList.size();
        }

        @Override
        public ShoppingHomeDataList.DummyCategory getItem(int position) {
            // No bounds or null check; the grid only asks for positions below getCount.
            return majorCategoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a cell only when there is no recycled view, and caches the child lookups in
            // the tag so recycled cells skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_category_grid, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.category_img);
                holder.backGraView = convertView.findViewById(R.id.category_background_gra);
                holder.titleText = (TextView) convertView.findViewById(R.id.category_title);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            final ShoppingHomeDataList.DummyCategory item = getItem(position);
            if (item != null) {
                holder.titleText.setText(item.getName(getContext()));

                displayImage(item.getImgPath(), holder.imageView, getUniversalDisplayImageOptions());

                // The listener is set again on every getView call, so a recycled cell opens the
                // item now shown in it and not the one it showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "G" opens the group screen with the tile name and group code as
                        // extras, type "C" opens the custom URL, and any other type does nothing
                        // on tap.
                        if ("G".equals(item.getType())) {
                            Intent i = new Intent(getContext(), GroupCategoryActivity.class);
                            i.putExtra("title", item.getName(getContext()));
                            i.putExtra("groupPosition", item.getGroupCode());
                            getContext().startActivity(i);
                        } else if ("C".equals(item.getType())) {
                            startWebActivity(item.getCustomUrl());
                        }
                    }
                });
            }

            return convertView;
        }

        private class ViewHolder {
            public ImageView imageView;
            public View backGraView;
            public TextView titleText;
        }
    }

    /**
     * Caches images on disk and in memory, scales them to the exact view size, and decodes them as
     * RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888); a new options object is built on
     * every call, once for each grid cell drawn.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }

}
