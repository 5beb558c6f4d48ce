/*
 * Builds each page of a home-screen pager that shows four deal slots: a time sale, a daily deal, a
 * group buy and a Q chance item, read as four consecutive items from the page's first item
 * position. Each slot binder loads the image, prints the selling price and a discount tag, and
 * wires taps. Subclasses decide what a tap does through moveTab and moveWebActivity. A null item
 * leaves its slot with a default image and no tag.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * Abstract, so the host must implement moveTab and moveWebActivity, which carry all navigation out
 * of this adapter.
 */
public abstract class HomeDealsPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    public static String TIME_SALE_FLAG = "T";
    public static String DAILY_DEAL_FLAG = "D";
    public static String GROUP_BUY_FLAG = "G";

    /**
     * One image loader, taken from the application and shared by all four slot binders on every
     * page.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public HomeDealsPagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, int pageCount) {
        super(context, objects, pageCount);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout is inflated with a null parent and is attached only by the addView call at
        // the end of this method.
        View itemView = getInflater().inflate(R.layout.main_item_deals, null);

        // Slots read items pos to pos + 3 in a fixed order: pos is the time sale, pos + 1 the
        // daily deal, pos + 2 the group buy and pos + 3 the Q chance. For example, if
        // getFirstItemPosition returns 8, this page shows items 8, 9, 10 and 11.
        int pos = getFirstItemPosition(position);
        SytadorSearchAPIResult timeSaleItem = getItem(pos);
        // Each binder accepts a null item and falls back to the default image, so a page with a
        // null item still renders.
        setTimeSale(itemView, timeSaleItem);

        SytadorSearchAPIResult dailyItem = getItem(pos + 1);
        setDailyDeal(itemView, dailyItem);

        SytadorSearchAPIResult groupItem = getItem(pos + 2);
        setGroupBuy(itemView, groupItem);

        SytadorSearchAPIResult qChanceItem = getItem(pos + 3);
        setQchance(itemView, qChanceItem);

        container.addView(itemView);
        return itemView;
    }

    /**
     * The title opens the tab without a selection. The image first stores the item's goods number
     * and then opens the tab as a click.
     */
    private void setTimeSale(View itemView, final SytadorSearchAPIResult item) {
        TextView timeSaleTitle = (TextView) itemView.findViewById(R.id.time_title_text);
        // With a null item no listeners are set, so neither the title nor the image reacts to
        // taps, and the price text keeps its layout default.
        if (item != null) {

            timeSaleTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    moveTab(TIME_SALE_FLAG, false);
                }
            });

            TextView saleTagText = (TextView) itemView.findViewById(R.id.time_sale_tag);
            TextView priceText = (TextView) itemView.findViewById(R.id.time_sale_price);
            ImageView image = (ImageView) itemView.findViewById(R.id.time_sale_img);
            imageLoader.displayImage(getContext(), item.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

            // Both prices use the timesale goods type. The daily deal slot uses dailydeal, and the
            // group buy and Q chance slots use normal.
            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.timesale);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.timesale);

            priceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

            // The tag shows only a positive rate. A rate of 30 gives 30, then the discount_percent
            // string, a line break and OFF. A rate of zero or less hides the tag entirely.
            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            if (discountValue > 0) {
                saleTagText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent) + "\nOFF");
            } else {
                saleTagText.setVisibility(View.GONE);
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods number is saved before moveTab, so it is already stored when the
                    // subclass opens the tab.
                    PreferenceManager.getInstance(getContext()).setSelectedTimeSaleGdNo(item.getGdNo());
                    moveTab(TIME_SALE_FLAG, true);
                }
            });

        } else {
            ((ImageView) itemView.findViewById(R.id.time_sale_img)).setImageResource(R.drawable.main_img_category_default);
            ((TextView) itemView.findViewById(R.id.time_sale_tag)).setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as setTimeSale, but with the daily deal views, dailydeal pricing, DAILY_DEAL_FLAG
     * and the daily deal preference setter.
     */
    private void setDailyDeal(View itemView, final SytadorSearchAPIResult item) {
        TextView dailyDealTitle = (TextView) itemView.findViewById(R.id.daily_title_text);
        if (item != null) {

            dailyDealTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    moveTab(DAILY_DEAL_FLAG, false);
                }
            });

            TextView saleTagText = (TextView) itemView.findViewById(R.id.daily_tag);
            TextView priceText = (TextView) itemView.findViewById(R.id.daily_price);
            ImageView image = (ImageView) itemView.findViewById(R.id.daily_img);
            imageLoader.displayImage(getContext(), item.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.dailydeal);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.dailydeal);

            priceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            if (discountValue > 0) {
                saleTagText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent) + "\nOFF");
            } else {
                saleTagText.setVisibility(View.GONE);
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceManager.getInstance(getContext()).setSelectedDailyDealGdNo(item.getGdNo());
                    moveTab(DAILY_DEAL_FLAG, true);
                }
            });
        } else {
            ((ImageView) itemView.findViewById(R.id.daily_img)).setImageResource(R.drawable.main_img_category_default);
            ((TextView) itemView.findViewById(R.id.daily_tag)).setVisibility(View.GONE);
        }
    }

    /**
     * Same flow again for the group buy views, with normal pricing and GROUP_BUY_FLAG.
     */
    private void setGroupBuy(View itemView, final SytadorSearchAPIResult item) {
        TextView groupBuyTitle = (TextView) itemView.findViewById(R.id.group_title_text);
        if (item != null) {

            groupBuyTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg1) {
                    moveTab(GROUP_BUY_FLAG, false);
                }
            });

            TextView saleTagText = (TextView) itemView.findViewById(R.id.group_tag);
            TextView priceText = (TextView) itemView.findViewById(R.id.group_price);
            ImageView image = (ImageView) itemView.findViewById(R.id.group_img);
            imageLoader.displayImage(getContext(), item.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.normal);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);

            priceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            if (discountValue > 0) {
                saleTagText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent) + "\nOFF");
            } else {
                saleTagText.setVisibility(View.GONE);
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceManager.getInstance(getContext()).setSelectedGroupBuyGdNo(item.getGdNo());
                    moveTab(GROUP_BUY_FLAG, true);
                }
            });

        } else {
            ((ImageView) itemView.findViewById(R.id.group_img)).setImageResource(R.drawable.main_img_category_default);
            ((TextView) itemView.findViewById(R.id.group_tag)).setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other slots, Q chance does not switch tabs. Both the title and the image open a
     * web page through moveWebActivity.
     */
    private void setQchance(View itemView, final SytadorSearchAPIResult item) {
        TextView qChanceTitle = (TextView) itemView.findViewById(R.id.chance_title_text);
        if (item != null) {

            qChanceTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg1) {
                    // The title opens the event page built from the site URL with no item anchor.
                    String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/qchance.aspx";
                    moveWebActivity(url);
                }

            });

            TextView saleTagText = (TextView) itemView.findViewById(R.id.chance_tag);
            TextView priceText = (TextView) itemView.findViewById(R.id.chance_price);
            ImageView image = (ImageView) itemView.findViewById(R.id.chance_img);
            imageLoader.displayImage(getContext(), item.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.normal);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);

            priceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            if (discountValue > 0) {
                saleTagText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent) + "\nOFF");
            } else {
                saleTagText.setVisibility(View.GONE);
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/qchance.aspx";
                    // The goods number is added as a fragment. Goods number 123 yields the event
                    // page URL followed by #123.
                    String url = String.format("#%s", item.getGdNo());
                    String openUrl = String.format(webServerUrl + url);
                    moveWebActivity(openUrl);
                }
            });

        } else {
            ((ImageView) itemView.findViewById(R.id.chance_img)).setImageResource(R.drawable.main_img_category_default);
            ((TextView) itemView.findViewById(R.id.chance_tag)).setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Opens ShoppingWebActivity with the URL in the url extra. FLAG_ACTIVITY_NEW_TASK lets the
     * start succeed from a context that is not an Activity.
     */
    protected void startWebActivity(String urlStr) {
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", urlStr);

        getContext().startActivity(intent);
    }

    /**
     * Called with the slot's flag. isClick is false for a title tap and true for an image tap; in
     * the image case the selected goods number is already in preferences.
     */
    public abstract void moveTab(String flag, boolean isClick);

    /**
     * Receives the full Q chance URL for both title and image taps.
     */
    public abstract void moveWebActivity(String url);
}
