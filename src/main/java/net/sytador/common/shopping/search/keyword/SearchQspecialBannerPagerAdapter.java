/*
 * Pages Q-special banners one per page. Each page shows a banner image sized to the screen width
 * minus 14dp, at a 2.17 width-to-height ratio, together with a title. Tapping a page opens the
 * banner's action URL in ShoppingWebActivity. The page count is the list size captured at
 * construction.
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchQspecialBannerPagerAdapter extends ViewPagerAdapter<BannerDataList.BannerDataItem> {

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * Width-to-height ratio of the banner. For example, on a 1080 px screen at 3x density, the
     * width is 1080 minus 42 = 1038 px and the height is 1038 / 2.17 = 478 px after truncation.
     */
    private float ratio = 2.17f;

    int listSize = 0;

    public SearchQspecialBannerPagerAdapter(Context c, List<BannerDataList.BannerDataItem> data) {
        super(c, data);

        // The size is read once here and getCount returns it, so later changes to the list do not
        // change the page count. A null list throws at this line.
        listSize = data.size();
    }

    @Override
    public int getCount() {
        return listSize;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View onePage = getInflater().inflate(R.layout.item_contents_qspecial, null, false);

        TextView title = (TextView) onePage.findViewById(R.id.title);
        final BorderImageView banner = (BorderImageView) onePage.findViewById(R.id.banner);

        int dispWidth = getDispWidth() - AppUtils.dipToPx(getContext(), 14);
        // The cast truncates toward zero, so the height is never rounded up.
        int imageHeight = (int) (dispWidth / ratio);

        ViewGroup.LayoutParams param = banner.getLayoutParams();
        param.height = imageHeight;
        param.width = dispWidth;
        banner.setLayoutParams(param);

        final BannerDataList.BannerDataItem item = getItem(position);

        // For a null item the page is sized and returned but never added to the container, and it
        // has no click handler.
        if (item != null) {
            String imageUrl = item.getIconImage();
            // An item counts as adult only when Etc10 is exactly "Y". Any other value, including
            // null, counts as not adult.
            boolean isAdult = "Y".equals(item.getEtc10());
            banner.setIsAutoResize(false);

            if (!TextUtils.isEmpty(imageUrl)) {
                imageLoader.displayImage(getContext(), item.getIconImage(), banner, CommApplication.getUniversalDisplayImageOptions(), isAdult);
            }

            title.setText(item.getTitle());

            container.addView(onePage);
            onePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.getAction();

                    // No new-task flag is added here, unlike the three goods pagers.
                    Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);

                    webIntent.putExtra("url", url);
                    getContext().startActivity(webIntent);
                }
            });
        }
        return onePage;
    }

    private int getDispWidth() {
        // The default display's full pixel width is the base from which the banner width is
        // derived.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
