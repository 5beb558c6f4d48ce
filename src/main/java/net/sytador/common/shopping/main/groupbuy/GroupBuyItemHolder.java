/*
 * Binds one MobileAppDealItems entry into a group-buy cell: image, name, prices, purchase count,
 * discount badge and a click that opens the item's page. init looks up the views once from the
 * constructor, and bindData refills them on every bind, hiding the whole cell when the item is
 * null or lacks a name or image URL. The caller sets the ctg with setCurrentCTG and the background
 * with setPlustItemLayout, and the ctg is read only when the cell is clicked.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

public class GroupBuyItemHolder extends MainBaseRecyclerViewAdapter {
    private SquareImageView mItemImageView;
    private TextView mGdNameView;
    private CellItemTextView mRetailPriceView;
    private CellItemTextView mSellPriceView;
    private TextView mDiscountFlag;
    private TextView mGdCountView;
    private RelativeLayout mGroupBuyLayout;

    /**
     * Stays null until setCurrentCTG is called and is read only at click time.
     */
    private String currentCtg;

    public GroupBuyItemHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mGroupBuyLayout = (RelativeLayout) findViewById(R.id.group_but_item_layout);
        mItemImageView = (SquareImageView) findViewById(R.id.group_buy_image);
        mItemImageView.changeHeightRatio(1.1f);
        mDiscountFlag = (TextView) findViewById(R.id.group_buy_flag);
        mGdCountView = (TextView) findViewById(R.id.group_buy_gdcount_textview);
        mGdNameView = (TextView) findViewById(R.id.group_buy_gdname_textview);
        mRetailPriceView = (CellItemTextView) findViewById(R.id.group_buy_retailprice_textview);
        mSellPriceView = (CellItemTextView) findViewById(R.id.group_buy_sellprice_textview);
    }

    public void bindData(final MobileAppDealItems groupBuyData, int position) {
        if (groupBuyData != null) {
            // A cell without a name or image URL is hidden, and the rest of the binding is
            // skipped.
            if (TextUtils.isEmpty(groupBuyData.getGdNm()) || TextUtils.isEmpty(groupBuyData.getM4ImageUrl())) {
                mGroupBuyLayout.setVisibility(View.GONE);
                return;
            } else {
                mGroupBuyLayout.setVisibility(View.VISIBLE);
            }

            // Even positions get 15dp on the left and 5dp on the right and odd positions the
            // reverse, so neighbouring cells mirror each other.
            if (position % 2 == 0) {
                mGroupBuyLayout.setPadding(AppUtils.dipToPx(getContext(), 15), 0, AppUtils.dipToPx(getContext(), 5), 0);
            } else {
                mGroupBuyLayout.setPadding(AppUtils.dipToPx(getContext(), 5), 0, AppUtils.dipToPx(getContext(), 15), 0);
            }

            if (!TextUtils.isEmpty(groupBuyData.getM4ImageUrl())) {
                displayImage(groupBuyData.getM4ImageUrl(), mItemImageView, CommApplication.getUniversalDisplayImageOptions(), groupBuyData.getAdultGoodsYN());
            }

            mGdNameView.setText(groupBuyData.getGdNm());

            // Both prices use the normal goods type, and the same pair feeds the price views and
            // the discount rate.
            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), groupBuyData, PriceUtils.GoodsType.normal);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), groupBuyData, PriceUtils.GoodsType.normal);
            mRetailPriceView.setRetailPriceText(retailPrice, sellPrice);
            mSellPriceView.setSellPriceText(sellPrice, groupBuyData.isSoldOut(), false);

            // Below the minimum, 1234 bought of 5000 shows the purchased text with "1,234"
            // followed by "/5,000"; a maximum of 0 shows only the current count; otherwise the
            // limited text with the current count is followed by the maximum.
            if (groupBuyData.getGroupPriceMinQty() > groupBuyData.getGroupPriceNowQty()) {
                // %,d groups digits with the default locale's separator.
                String minCount = String.format("%,d", groupBuyData.getGroupPriceMinQty());
                String nowCount = String.format("%,d", groupBuyData.getGroupPriceNowQty());
                String itemString = String.format(getContext().getResources().getString(R.string.group_buy_purchased), nowCount);
                mGdCountView.setText(itemString);
                mGdCountView.append("/" + minCount);
            } else if (groupBuyData.getGroupPriceMaxQty() == 0) {
                String nowCount = String.format("%,d", groupBuyData.getGroupPriceNowQty());
                String itemString = String.format(getContext().getResources().getString(R.string.group_buy_purchased), nowCount);
                mGdCountView.setText(itemString);
            } else {
                String nowCount = String.format("%,d", groupBuyData.getGroupPriceNowQty());
                String maxCount = String.format("%,d", groupBuyData.getGroupPriceMaxQty());
                String itemString = String.format(getContext().getResources().getString(R.string.group_buy_limited), nowCount);
                mGdCountView.setText(itemString);
                mGdCountView.append(maxCount);
            }

            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);

            // Only a positive rate shows the badge: the number, a smaller "%", a line break and
            // "OFF", each suffix with its own size and normal style.
            if (discountValue > 0) {
                mDiscountFlag.setVisibility(View.VISIBLE);
                mDiscountFlag.setText(Integer.toString(discountValue));

                SpannableString persentSp = new SpannableString("%");
                persentSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                persentSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDiscountFlag.append(persentSp);
                mDiscountFlag.append("\n");

                SpannableString offSp = new SpannableString("OFF");
                offSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                offSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDiscountFlag.append(offSp);
            } else {
                mDiscountFlag.setVisibility(View.GONE);
            }

            // Each bind sets a new listener that captures this bind's item.
            mGroupBuyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl;
                    // A non-empty redirect URL takes priority over the link URL.
                    if (!TextUtils.isEmpty(groupBuyData.getRedirectUrl())) {
                        webServerUrl = groupBuyData.getRedirectUrl();
                    } else {
                        webServerUrl = groupBuyData.getLinkUrl();
                    }
                    startHomeGroupBuyFragWebActivity(webServerUrl, currentCtg);
                }
            });

        } else {
            mGroupBuyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same background color that GroupBuyPlusLineHolder.setBottomLineLayout sets.
     */
    public void setPlustItemLayout() {
        itemView.setBackgroundColor(Color.parseColor("#fffbf6"));
    }

    public void setCurrentCTG(String ctg) {
        currentCtg = ctg;
    }
}
