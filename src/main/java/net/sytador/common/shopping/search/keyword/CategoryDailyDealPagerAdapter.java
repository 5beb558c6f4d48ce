/*
 * Pages daily-deal search results three at a time, each page a row of three image-and-price cells
 * inflated from one layout. The base ViewPagerAdapter maps a page to its first item index and
 * reports the real item count, and cells beyond that count are hidden. Tapping an image opens that
 * item's daily-deal web page in ShoppingWebActivity. getItemPosition forces every page to be
 * rebuilt whenever notifyDataSetChanged is called.
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * CategoryDailyDeal타입 PagerAdapter
 *
 */
public class CategoryDailyDealPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {

    /**
     * The loader is taken once per adapter from CommApplication, and each displayImage call also
     * receives the item's adult-goods flag.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public CategoryDailyDealPagerAdapter(Context c, List<SytadorSearchAPIResult> results, int count) {
        super(c, results, count);
    }

    @Override
    public int getItemPosition(Object object) {
        //notifyDataSetChanged()를 호출했을때 각 PagerAdapter 들의 getItemPosition() 의 리턴값이
        // POSITION_UNCHANGED 라면 notifyDataSetChanged() 를 호출해도 해당 PagerAdapter 는 갱신되지 않습니다.
        // PagerAdapter의 getItemPosition() 의 리턴값을 POSITION_NONE 으로 고쳐주면 FragmentPagerAdapter 를 사용했을때와 동일하게 동작합니다.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The page is inflated with a null parent, so layout params on the layout's root are not
        // applied. The page is attached by container.addView below.
        View dailyDealView = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);

        ImageView imageButton1 = (ImageView) dailyDealView.findViewById(R.id.home_daily_image1);
        ImageView imageButton2 = (ImageView) dailyDealView.findViewById(R.id.home_daily_image2);
        ImageView imageButton3 = (ImageView) dailyDealView.findViewById(R.id.home_daily_image3);
        TextView price1 = (TextView) dailyDealView.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) dailyDealView.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView) dailyDealView.findViewById(R.id.home_daily_price_text3);

        // pos is the first of up to three consecutive item indexes on this page. The first cell is
        // always filled, and the second and third only when their index is below getOrgCount().
        // For example, with 7 items and pos 6, only the first cell is filled.
        int pos = getFirstItemPosition(position);
        setOneItem(imageButton1, price1, pos);

        if (pos + 1 < getOrgCount()) {
            setOneItem(imageButton2, price2, pos + 1);
        } else {
            // INVISIBLE keeps the empty cell's space, so the filled cells do not shift.
            imageButton2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }

        if (pos + 2 < getOrgCount()) {
            setOneItem(imageButton3, price3, pos + 2);
        } else {
            imageButton3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }

        container.addView(dailyDealView);

        return dailyDealView;
    }

    /**
     * Builds a new option set on every call. The view is cleared before loading, loading waits
     * 1000 ms, and the image fades in over 500 ms. Images are cached in memory and on disk, scaled
     * exactly to the view, and decoded as RGB_565 at 2 bytes per pixel.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(1000)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)  // 메모리캐시사용
                .cacheOnDisk(true)   // 디스크캐쉬사용
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return sOptions;
    }

    private void setOneItem(ImageView imageButton, TextView price, final int pos) {

        // An item with an empty image URL gets no load call, so its image view keeps whatever the
        // inflated layout shows.
        if (!TextUtils.isEmpty(getItem(pos).getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), getItem(pos).getM4SImageUrl(), imageButton, getUniversalDisplayImageOptions(), getItem(pos).isAdultGoods());
        }

        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The deal URL is the configured site root plus a fixed page path, followed by the
                // goods number as the goodscode parameter. pos is captured for each cell, so each
                // image opens its own item.
                String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
                String url = String.format("?goodscode=%s", getItem(pos).getGdNo());

                String openUrl = String.format(webServerUrl + url);

                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when getContext() is not an
                // Activity context.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", openUrl);

                getContext().startActivity(webIntent);
            }
        });

        // The sell price is computed with the dailydeal goods type, then formatted as a currency
        // string by PriceUtils.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), getItem(pos), PriceUtils.GoodsType.dailydeal);

        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
        price.setTextColor(getContext().getResources().getColor(R.color.search_contents_price_color));
    }
}
