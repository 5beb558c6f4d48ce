/*
 * Pager adapter that shows each banner as a full-size image page. Each page loads its picture and,
 * on tap, passes the banner's link to the subclass's startWebActivity.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class BannerPagerAdapter extends ViewPagerAdapter<DailyDealInfo.Banner> {

    public BannerPagerAdapter(Context context, List<DailyDealInfo.Banner> objects) {
        super(context, objects);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all of its pages after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView banner = new ImageView(getContext());
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        banner.setScaleType(ImageView.ScaleType.FIT_XY);
        // The loading drawable stays behind the image until the picture loads, and is all that
        // shows on a placeholder page.
        banner.setBackgroundResource(R.drawable.loading_m);

        final DailyDealInfo.Banner item = getItem(position);
        // With an empty list the count is still 1, so the item here can be null and the page stays
        // a plain placeholder with no click action.
        if (item != null) {
            Qoo10ImageLoader.getInstance().displayImage(item.getBannerImage(), banner, CommApplication.getUniversalDisplayImageOptions());
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(item.getBannerImageLinkUrl());
                }
            });
        }
        container.addView(banner);
        return banner;
    }


    @Override
    public int getCount() {
        return super.getCount() == 0 ? 1 : super.getCount();
    }

    public abstract void startWebActivity(String linkUrl);
}
