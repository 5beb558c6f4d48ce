/*
 * Builds one page per search result for a view pager, showing a shop title, a computed sell price,
 * a shop logo and a goods image. Tapping the logo area opens the item's banner link. Tapping the
 * goods image opens a goods page built from the web site address and the goods number. Both go
 * through startWebActivity, which opens ShoppingWebActivity with the URL as its "url" extra.
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchShopPlusPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public SearchShopPlusPagerAdapter(Context context, List<SytadorSearchAPIResult> objects) {
        super(context, objects);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = getInflater().inflate(R.layout.item_search_shopplus, null);
        RelativeLayout shopLayout = (RelativeLayout) view.findViewById(R.id.shop_logo);
        TextView shopTitle = (TextView) view.findViewById(R.id.shop_logo_title);
        ImageView shopLogo = (ImageView) view.findViewById(R.id.shop_logo_image);
        SquareImageView goodsImage = (SquareImageView) view.findViewById(R.id.shop_goods_image);
        TextView priceBox = (TextView) view.findViewById(R.id.price_box);

        if (getItem(position) != null) {
            shopTitle.setText(getItem(position).getTitleStr());

            // The price comes from PriceUtils for the normal goods type and is then formatted as a
            // currency string for the current context.
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), getItem(position), PriceUtils.GoodsType.normal);
            priceBox.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

            // The shop logo URL is read from getText, and the logo loads only when that value is
            // non-empty.
            if (!TextUtils.isEmpty(getItem(position).getText())) {
                imageLoader.displayImage(getItem(position).getText(), shopLogo, CommApplication.getUniversalDisplayImageOptions());
            }
            if (!TextUtils.isEmpty(getItem(position).getM4SImageUrl())) {
                // This loader overload also takes the context and the item's adult-goods flag, so
                // the flag reaches the loader along with the URL.
                imageLoader.displayImage(getContext(),
                        getItem(position).getM4SImageUrl(), goodsImage, CommApplication.getUniversalDisplayImageOptions(), getItem(position).isAdultGoods());
            }

            shopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(getItem(position).getImageBanner3());
                }
            });

            goodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    // The goods link is the site base URL followed by the mobile goods page path,
                    // with the goods number as the goodscode query value.
                    String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, getItem(position).getGdNo());
                    startWebActivity(url);
                }
            });

            container.addView(view);
        }

        return view;
    }

    /**
     * getContext may not be an Activity, and starting an activity from a non-Activity context
     * requires FLAG_ACTIVITY_NEW_TASK, so the flag is always added.
     */
    private void startWebActivity(String url) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

}
