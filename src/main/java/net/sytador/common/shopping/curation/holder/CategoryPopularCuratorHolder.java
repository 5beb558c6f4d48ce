/*
 * Shows popular curators as a horizontally paged strip with a page indicator, one page per
 * curator. bindData swaps in a new list and a fresh pager adapter. The inner adapter inflates a
 * page per position and fills it from the shared dataList field. It keeps the live pages in a
 * SparseArray so they can be refilled in place. Tapping a page builds a site URL and passes it to
 * nextPage, which subclasses supply.
 */
package net.sytador.common.shopping.curation.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.CategoryPopularCurator;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public abstract class CategoryPopularCuratorHolder extends MainBaseRecyclerViewAdapter implements DataBindable<ArrayList<CategoryPopularCurator>> {

    public static final int VIEW_TYPE = 22;

    /**
     * Starts as an empty list rather than null, so the first bindData call with any other list
     * passes the identity check below.
     */
    private ArrayList<CategoryPopularCurator> dataList = new ArrayList<>();
    private Context mContext;
    private LoopViewPager mViewPager;
    private GalleryNavigator mNavi;
    private PopularCuratorAdapter mPagerAdapter;

    public CategoryPopularCuratorHolder(View view) {
        super(view);
        mContext = view.getContext();
        mViewPager = (LoopViewPager) view.findViewById(R.id.viewpager);
        mNavi = (GalleryNavigator) view.findViewById(R.id.navi);
    }

    @Override
    public void bindData(ArrayList<CategoryPopularCurator> categoryPopularCurators) {
        // Compares references, not contents. Binding the same list instance again does nothing, so
        // changes made inside that list are not shown and visibility stays as it was.
        if (dataList != categoryPopularCurators) {
            dataList = categoryPopularCurators;
            if (dataList != null && dataList.size() > 0) {
                itemView.setVisibility(View.VISIBLE);
                // A new adapter is built for every new list. It reads dataList directly, so the
                // field must be assigned first.
                mPagerAdapter = new PopularCuratorAdapter();
                mViewPager.setAdapter(mPagerAdapter);
                // Fixes the pager at full width and 97dp high, converted to pixels for the current
                // screen density.
                mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(itemView.getContext(), 97.0f)));
                mViewPager.setPageNavigation(mNavi);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called with the absolute curator URL when a page is tapped.
     */
    public abstract void nextPage(String url);

    private class PopularCuratorAdapter extends PagerAdapter {

        /**
         * Live page views keyed by pager position, added in instantiateItem and dropped in
         * destroyItem.
         */
        SparseArray<View> views = new SparseArray<>();

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);

            views.remove(position);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // After the base notification, every cached page is refilled from dataList at its
            // stored position.
            for (int key = 0; key < views.size(); key++) {
                int position = views.keyAt(key);
                View view = views.get(position);
                setView(view, position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager destroy and re-create its pages
            // whenever the data set changes.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_category_curator, null);

            // The finally block registers and attaches the page even if filling it throws; the
            // exception still propagates afterwards.
            try {
                setView(view, position);
            } finally {
                views.put(position, view);
                container.addView(view);
            }

            return view;
        }

        @SuppressLint("StringFormatInvalid")
        private void setView(View view, int position) {
            final ImageView profileImage = (ImageView) view.findViewById(R.id.profile_image);
            final ImageView badgeImage = (ImageView) view.findViewById(R.id.badge_image);
            final TextView curatorTitle = (TextView) view.findViewById(R.id.curator_title);
            final TextView curatorDescription = (TextView) view.findViewById(R.id.curator_description);
            final TextView curatorInfo = (TextView) view.findViewById(R.id.curator_info);

            // Position must be within dataList. A null entry leaves the page unfilled and without
            // a click listener.
            final CategoryPopularCurator data = dataList.get(position);

            if (data != null) {
                curatorTitle.setText(data.getPenName());
                curatorDescription.setText(data.getDescription());
                // Builds one line of three labelled counts from string resources. %,d groups
                // digits, so a theme count of 12345 prints as 12,345 in a comma-grouping locale.
                curatorInfo.setText(String.format(mContext.getResources().getString(R.string.side_create) + " : %,d    " + mContext.getResources().getString(R.string.side_write)
                        + " : %,d    " + mContext.getResources().getString(R.string.home_fellow) + " : %,d", data.getThemeCount(), data.getPostCount(), data.getFellowCount()));

                // Reviewer type codes S, C and P each pick a badge; any other value leaves the
                // badge image as it was.
                if ("S".equals(data.getReviewerType())) {
                    badgeImage.setImageResource(R.drawable.cate_icon_shopmaster);
                } else if ("C".equals(data.getReviewerType())) {
                    badgeImage.setImageResource(R.drawable.cate_icon_curator);
                } else if ("P".equals(data.getReviewerType())) {
                    badgeImage.setImageResource(R.drawable.cate_icon_pwcurator);
                }

                if (!TextUtils.isEmpty(data.getProfileImg())) {
                    // Resets the view before loading, caches in memory and on disk, and decodes at
                    // exact size in RGB_565, which uses half the memory per pixel of ARGB_8888.
                    DisplayImageOptions displayImageOption = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.shopping_icon_profile_default)
                            .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();

                    CommApplication.getUniversalImageLoader().displayImage(data.getProfileImg(), profileImage, displayImageOption, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            profileImage.setImageResource(R.drawable.shopping_icon_profile_default);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            // The loaded bitmap is drawn as a rounded drawable with a 36dp corner
                            // radius and a margin of 2. The view is tagged with the URI it shows.
                            Drawable drawableBitmap = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, AppUtils.dipToPx(itemView.getContext(), 36.0f), 2);
                            profileImage.setImageDrawable(drawableBitmap);
                            profileImage.setTag(imageUri);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            profileImage.setImageResource(R.drawable.shopping_icon_profile_default);

                        }
                    });
                } else {
                    // Profiles without an image URL use a different placeholder from the one shown
                    // on failure or cancellation.
                    profileImage.setImageResource(R.drawable.side_img_pl_default);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target is the site root plus a slash plus the curator's connect
                        // path, read when the tap happens.
                        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/" + data.getConnectURL();
                        nextPage(url);
                    }
                });
            }
        }
    }
}
