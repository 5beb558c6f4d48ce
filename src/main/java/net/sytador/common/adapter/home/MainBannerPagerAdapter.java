/*
 * Shows one full-size image banner per page, loaded through ContentImage from a local contents
 * path. The tapped banner's action is handed to the subclass's startWebActivity.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.utils.ContentImage;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class MainBannerPagerAdapter extends ViewPagerAdapter<BannerDataList.BannerDataItem> {
    private String localContentsFilePath;

    public MainBannerPagerAdapter(Context context, ArrayList<BannerDataList.BannerDataItem> objects, String localContentsFilePath) {
        super(context, objects);

        this.localContentsFilePath = localContentsFilePath;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager discard and rebuild every page on notifyDataSetChanged, so
        // a replaced banner list shows at once.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView banner = new ImageView(getContext());
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        banner.setScaleType(ImageView.ScaleType.FIT_XY);
        banner.setBackgroundResource(R.drawable.loading_m);

        // A null item leaves just the loading background, with no click handler.
        if (getItem(position) != null) {
            ContentImage contentsImage = new ContentImage();
            contentsImage.display(banner,localContentsFilePath, getItem(position).getIconImage());

            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again by position at tap time rather than captured
                    // when the page is built.
                    startWebActivity(getItem(position).getAction());
                }
            });
        }
        container.addView(banner);
        return banner;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getCount() {
        // An empty list still reports one page, so the pager shows the loading placeholder instead
        // of nothing.
        return (super.getCount() == 0) ? 1 : super.getCount();
    }

    public abstract void startWebActivity(String webLink);

}
