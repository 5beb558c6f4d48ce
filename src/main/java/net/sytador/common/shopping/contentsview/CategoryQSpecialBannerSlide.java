/*
 * Wraps a looping banner pager and its page navigator in a padded view that starts hidden.
 * setContents makes the view visible and installs a new SearchQspecialBannerPagerAdapter for the
 * given list. It shows the navigator only when the adapter reports more than one page.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.search.keyword.SearchQspecialBannerPagerAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public class CategoryQSpecialBannerSlide {

    private Context mContext;
    private View mView;
    private LoopViewPager mIvHomeBanner;
    private GalleryNavigator mBannerNavi;

    public CategoryQSpecialBannerSlide(Context con) {
        mContext = con;
        init();
    }

    public void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_category_qspecial, null, false);
        mIvHomeBanner = (LoopViewPager)mView.findViewById(R.id.home_banner_pager);
        mBannerNavi = (GalleryNavigator)mView.findViewById(R.id.home_banner_navi);
        // Shown here, but setContents sets the navigator's final visibility from the page count.
        mBannerNavi.setVisibility(View.VISIBLE);
        int padding = AppUtils.dipToPx(mContext, 8);
        int paddingVertical = AppUtils.dipToPx(mContext, 20);
        // Puts 8 dp of horizontal and 20 dp of vertical padding around the whole block.
        mView.setPadding(padding, paddingVertical, padding, paddingVertical);
        hide();
    }

    public void setContents(List<BannerDataList.BannerDataItem> list) {
        mView.setVisibility(View.VISIBLE);

        mIvHomeBanner.setVisibility(View.VISIBLE);

        // A new adapter is created and attached on every call, replacing the previous one.
        SearchQspecialBannerPagerAdapter adapter = new SearchQspecialBannerPagerAdapter(mContext, list);
        mIvHomeBanner.setAdapter(adapter);
        mIvHomeBanner.setPageNavigation(mBannerNavi);

        if(adapter.getCount() > 1) {
            mBannerNavi.setVisibility(View.VISIBLE);
        } else {
            mBannerNavi.setVisibility(View.GONE);
        }

        mView.invalidate();
    }

    public View getContentsView() {
        return mView;
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public void setContentsViewBackground(int color) {
        mView.setBackgroundColor(color);
    }
}
