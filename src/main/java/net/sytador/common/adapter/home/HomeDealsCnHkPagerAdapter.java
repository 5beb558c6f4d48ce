/*
 * Fills the pages of a deals pager where each page holds two daily-deal slots and two group-buy
 * slots, one on the left and one on the right. instantiateItem takes four consecutive items from
 * the page's first index, alternating daily and group. It binds each through setDailyDeal or
 * setGroupBuy, which pick the left or right views and either show the item via setView or show a
 * placeholder via setPrepareView. Tapping an item image stores its goods number in
 * PreferenceManager and calls moveTab with the slot's flag. Tapping a section title also calls
 * moveTab, marked as not coming from an item, and subclasses decide what moveTab does.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.ViewPagerAdapter;

/**
 *  Daily Deal, Group Buy
 */
public abstract class HomeDealsCnHkPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * These flags are passed to moveTab to name the section. setView also compares against
     * dailyFlag to pick the price type.
     */
    private String dailyFlag = "D", groupFlag = "G";


    public HomeDealsCnHkPagerAdapter(Context context, List<SytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = getInflater().inflate(R.layout.main_item_deals_cn, null);

        // Item order on a page: pos is daily left, pos + 1 is group left, pos + 2 is daily right
        // and pos + 3 is group right.
        int pos = getFirstItemPosition(position);

        final SytadorSearchAPIResult dailyItemLeft = getItem(pos);
        setDailyDeal(itemView, dailyItemLeft, true);
        // Indexes past the item count become null, which switches that slot to the placeholder.
        // With 6 items and pos 4, both left slots are filled and both right slots show
        // placeholders.
        SytadorSearchAPIResult groupItemLeft = pos + 1 < getOrgCount() ? getItem(pos + 1) : null;
        setGroupBuy(itemView, groupItemLeft, true);

        final SytadorSearchAPIResult dailyItemRight = pos + 2 < getOrgCount() ? getItem(pos + 2) : null;
        setDailyDeal(itemView, dailyItemRight, false);
        SytadorSearchAPIResult groupItemRight = pos + 3 < getOrgCount() ? getItem(pos + 3) : null;
        setGroupBuy(itemView, groupItemRight, false);

        //click title
        setDailyDealTitleClick(itemView, dailyItemLeft, dailyItemRight);
        // A title gets a listener here only when at least one slot of its section holds an item.
        // With both slots null, the title gets no listener from this code.
        setGroupBuyTitleClick(itemView, groupItemLeft, groupItemRight);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * The left views are looked up first and are replaced by the right ones when leftItem is
     * false. The placeholder branch needs only the tag and the image, so the price text keeps
     * whatever the layout gives it.
     */
    private void setDailyDeal(View itemView, final SytadorSearchAPIResult dailyItem, final boolean leftItem) {
        if (dailyItem != null) {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.daily_deal_tag_left);
            TextView priceText = (TextView) itemView.findViewById(R.id.daily_deal_price_left);
            ImageView image = (ImageView) itemView.findViewById(R.id.daily_deal_img_left);

            if (!leftItem) {
                saleTagText = (TextView) itemView.findViewById(R.id.daily_deal_tag_right);
                priceText = (TextView) itemView.findViewById(R.id.daily_deal_price_right);
                image = (ImageView) itemView.findViewById(R.id.daily_deal_img_right);
            }
            setView(dailyItem, saleTagText, priceText, image, dailyFlag);
        } else {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.daily_deal_tag_left);
            ImageView image = (ImageView) itemView.findViewById(R.id.daily_deal_img_left);

            if (!leftItem) {
                saleTagText = (TextView) itemView.findViewById(R.id.daily_deal_tag_right);
                image = (ImageView) itemView.findViewById(R.id.daily_deal_img_right);
            }
            setPrepareView(saleTagText, image);
        }
    }


    private void setGroupBuy(View itemView, final SytadorSearchAPIResult groupItem, final boolean leftItem) {
        if (groupItem != null) {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.group_tag_left);
            TextView priceText = (TextView) itemView.findViewById(R.id.group_price_left);
            ImageView image = (ImageView) itemView.findViewById(R.id.group_img_left);

            if (!leftItem) {
                saleTagText = (TextView) itemView.findViewById(R.id.group_tag_right);
                priceText = (TextView) itemView.findViewById(R.id.group_price_right);
                image = (ImageView) itemView.findViewById(R.id.group_img_right);
            }
            setView(groupItem, saleTagText, priceText, image, groupFlag);
        } else {
            TextView saleTagText = (TextView) itemView.findViewById(R.id.group_tag_left);
            ImageView image = (ImageView) itemView.findViewById(R.id.group_img_left);

            if (!leftItem) {
                saleTagText = (TextView) itemView.findViewById(R.id.group_tag_right);
                image = (ImageView) itemView.findViewById(R.id.group_img_right);
            }
            setPrepareView(saleTagText, image);
        }
    }

    /**
     * Shared by both sections. The flag selects the price type, and it selects which preference
     * and tab a tap targets.
     */
    private void setView(final SytadorSearchAPIResult dailyItem, TextView saleTagText, TextView priceText, ImageView image, final String flag) {
        //set image
        imageLoader.displayImage(getContext(), dailyItem.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), dailyItem.isAdultGoods());

        // Group-buy items are priced as normal goods; only the daily flag switches to the
        // daily-deal price type.
        PriceUtils.GoodsType type = PriceUtils.GoodsType.normal;
        if (flag.equals(dailyFlag)) {
            type = PriceUtils.GoodsType.dailydeal;
        }
        //set sale tag
        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), dailyItem, type);
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), dailyItem, type);
        // The discount is derived from the retail and sell prices computed with the same type.
        int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);

        priceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
        // For example, a discount of 30 shows "30" followed by the discount_percent string, with
        // "OFF" on a second line. A discount of zero or less hides the tag instead.
        if (discountValue > 0) {
            saleTagText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent) + "\nOFF");
        } else {
            saleTagText.setVisibility(View.GONE);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods number is stored before moveTab, so it is already saved when moveTab
                // runs.
                if (flag.equals(dailyFlag)) {
                    PreferenceManager.getInstance(getContext()).setSelectedDailyDealGdNo(dailyItem.getGdNo());
                    moveTab(dailyFlag, true);
                } else if (flag.equals(groupFlag)) {
                    PreferenceManager.getInstance(getContext()).setSelectedGroupBuyGdNo(dailyItem.getGdNo());
                    moveTab(groupFlag, true);
                }
            }
        });
    }

    /**
     * Placeholder for an empty slot: it shows the default image and hides the sale tag.
     */
    private void setPrepareView(TextView saleTagText, ImageView image) {
        image.setImageResource(R.drawable.main_img_category_default);
        saleTagText.setVisibility(View.GONE);
    }

    private void setDailyDealTitleClick(View itemView, final SytadorSearchAPIResult dailyItemLeft, final SytadorSearchAPIResult dailyItemRight) {
        if (dailyItemLeft != null || dailyItemRight != null) {
            TextView dailyTitle = (TextView) itemView.findViewById(R.id.daily_title_text);
            dailyTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveTab(dailyFlag, false);
                }
            });
        }
    }

    private void setGroupBuyTitleClick(View itemView, final SytadorSearchAPIResult groupItemLeft, final SytadorSearchAPIResult groupItemRight) {
        if (groupItemLeft != null || groupItemRight != null) {
            TextView groupTitle = (TextView) itemView.findViewById(R.id.group_title_text);
            groupTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveTab(groupFlag, false);
                }
            });
        }
    }

    /**
     * fromItem is true for image taps, which have just saved the chosen goods number, and false
     * for title taps.
     */
    public abstract void moveTab(String flag, boolean fromItem);
}
