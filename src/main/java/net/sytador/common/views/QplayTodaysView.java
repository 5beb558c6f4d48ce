/*
 * Binds one item cell in the today's-sale list. Its behaviour depends on the title given at
 * construction, which is compared with the localized time-sale, daily-deal and group-buy menu
 * names to pick the price type, the click URL, the count text and the discount badge. initCell
 * runs displayImage, changeHeaderImage and setPriceSetting in that order, then sets the name and
 * the shipping tag. A header view shared across cells is updated through its per-category flags. A
 * click on the image opens the item through the hosting TodaysSaleActivity, so the view's context
 * must be that activity.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.PriceUtils;

public class QplayTodaysView extends RelativeLayout {
    private QplayImageView mSlideImage;
    private TextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private CellItemTextView gdCountText;
    private TextView discountText;
    private TextView groupBuyFlag;
    private ShippingPriceTag mShipTag;

    private TextView reviewCountText;

    int groupBuyLimitFlag = 1;
    int groupBuyDealFlag = 2;

    /**
     * Must not be null, because every branch calls title.equals on it; it is set after init but
     * read only during binding.
     */
    private String title;
    /**
     * Header shared by the cells; changeHeaderImage reads and clears its per-category flags.
     */
    private TodaySaleHeaderView mHeaderView;

    public QplayTodaysView(Context context, int viewRes, String title, TodaySaleHeaderView headView) {
        super(context);
        init(viewRes);
        this.title = title;
        mHeaderView = headView;
    }

    public void init(int viewRes) {
        LayoutInflater.from(getContext()).inflate(viewRes, this, true);
        mSlideImage = (QplayImageView) findViewById(R.id.slide_image);
        mSlideImage.changeImageViewRatio();
        gdNameText = (TextView) findViewById(R.id.gdname_textview);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
        discountText = (TextView) findViewById(R.id.item_discount);
        groupBuyFlag = (TextView) findViewById(R.id.item_group_buy_flag);
        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);
        reviewCountText = (TextView) findViewById(R.id.todays_review_count);
    }

    private void displayImage(final SytadorSearchAPIResult currentData) {
        if(!TextUtils.isEmpty(currentData.getmSImageUrl())) {
            mSlideImage.setImage(currentData.getmSImageUrl(), currentData.isAdultGoods());
        }
        // A new listener is set on every bind so that it captures the current item.
        mSlideImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // For time sale and daily deal a non-empty redirect URL wins over the link URL;
                // any other title always opens the link URL.
                if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))
                        || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                    if (!TextUtils.isEmpty(currentData.getRedirectUrl())) {
                        url = currentData.getRedirectUrl();
                    } else {
                        url = currentData.getLinkUrl();
                    }
                } else {
                    url = currentData.getLinkUrl();
                }

                goGoodsInfo(url);
            }
        });
    }

    /**
     * The title selects the goods type: time sale, daily deal, or normal for anything else. The
     * two prices chosen here also feed the discount rate further down.
     */
    private void setPriceSetting(SytadorSearchAPIResult currentData) {
        double retailPrice = 0;
        double sellPrice = 0;

        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
            retailPrice = PriceUtils.calculateRetailPrice(
                    getContext(), currentData, PriceUtils.GoodsType.timesale);
            sellPrice = PriceUtils.calculateSellPrice(
                    getContext(), currentData, PriceUtils.GoodsType.timesale);
        } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
            retailPrice = PriceUtils.calculateRetailPrice(
                    getContext(), currentData, PriceUtils.GoodsType.dailydeal);
            sellPrice = PriceUtils.calculateSellPrice(
                    getContext(), currentData, PriceUtils.GoodsType.dailydeal);
        } else {
            retailPrice = PriceUtils.calculateRetailPrice(getContext(), currentData, PriceUtils.GoodsType.normal);
            sellPrice = PriceUtils.calculateSellPrice(getContext(),
                    currentData, PriceUtils.GoodsType.normal);
        }
        retailPriceText.setRetailPriceText(retailPrice, sellPrice);

        sellPriceText.setSellPriceText(sellPrice,
                currentData.isSoldOut(),
                PriceUtils.isAuction(currentData));

        // Written for every item; the sold-out branch below may replace this text and its colour.
        gdCountText.setSellAndLeftCountText(
                currentData.getSoldCnt(),
                currentData.getTimeSaleLimitRemainCnt());

        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))
                || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))
                || title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
            //타임세일
            //남은 수량이        0 && 기간내최대구매수량이 0 보다 크면
            if (!TextUtils.isEmpty(currentData.getTimeSaleLimitRemainCnt())
                    && Integer.parseInt(currentData.getTimeSaleLimitRemainCnt()) <= 0
                    && !TextUtils.isEmpty(currentData.getTimeSaleLimitCnt())
                    && Integer.parseInt(currentData.getTimeSaleLimitCnt()) > 0) {
                // Red colour and the sold-out string replace the sold and left count written
                // above. A non-empty, non-numeric count string makes Integer.parseInt throw
                // NumberFormatException.
                gdCountText.setTextColor(getContext().getResources().getColor(
                                R.color.shopping_theme_color_red));
                gdCountText.setText(getContext().getResources().getString(
                        R.string.timesale_soldout));
            }

            //구매평 review + preview
            if (currentData.getReviewCnt() > 0 || currentData.getPreReviewCnt() > 0) {
                // Shows the sum of reviews and pre-reviews, for example 1200 and 34 give "1,234";
                // INVISIBLE rather than GONE keeps the view's space.
                reviewCountText.setVisibility(VISIBLE);
                reviewCountText.setText(String.format("%,d",
                        currentData.getReviewCnt() + currentData.getPreReviewCnt()));
            } else {
                reviewCountText.setVisibility(INVISIBLE);
            }

            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))
                    || title.equals(getContext().getResources().getString(
                            R.string.menu_daily_deal))) {
                if(title.equals(getContext().getResources().getString(
                        R.string.menu_daily_deal))) {
                    // Only daily deal swaps the badge background to the red flag; time sale keeps
                    // the background from the layout.
                    discountText.setBackgroundResource(R.drawable.shopping_dailydeal_flg_red);
                }

                // The rate comes from PriceUtils using the prices chosen above, and the badge
                // shows only when it is above 0.
                int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);

                if(discountRate > 0) {
                    discountText.setVisibility(View.VISIBLE);
                    // setText replaces the old contents, so the appends below do not pile up
                    // across binds.
                    discountText.setText(Integer.toString(discountRate));
                    // The badge is built in pieces: the number, a "%" sized by
                    // time_sale_flag_persent_size, a newline, then "OFF" sized by
                    // home_discount_flag_off_size. A rate of 30 gives "30%" over "OFF".
                    SpannableString sp = new SpannableString("%");
                    sp.setSpan(
                            new AbsoluteSizeSpan(getContext()
                                    .getResources()
                                    .getDimensionPixelOffset(
                                            R.dimen.time_sale_flag_persent_size)),
                            0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new StyleSpan(Typeface.NORMAL), 0, sp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    discountText.append(sp);
                    discountText.append("\n");
                    sp = new SpannableString("OFF");
                    sp.setSpan(
                            new AbsoluteSizeSpan(getContext()
                                    .getResources()
                                    .getDimensionPixelOffset(
                                            R.dimen.home_discount_flag_off_size)),
                            0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new StyleSpan(Typeface.NORMAL), 0, sp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    discountText.append(sp);
                }
                else {
                    discountText.setVisibility(View.GONE);
                }
            } else if (title.equals(getContext().getResources().getString(
                    R.string.menu_group_buy))) {
                // Group buy hides the discount badge and shows the same kind of rate badge on
                // groupBuyFlag instead.
                discountText.setVisibility(View.GONE);
                /*
                 * groupBuySellMaxQty 0이 아닐때 구매가능 몇개 남았습니다.
                 * groupBuySellMaxQty 0일때 구매된 갯수입니다.
                 */
                if (currentData.getGroupPriceMaxQty() == 0) {
                    // No cap: only the purchased count is shown, for example 1234 becomes "1,234"
                    // inside the group_buy_purchased string.
                    String nowQty = String.format("%,d",
                            currentData.getGroupPriceNowQty());

                    String str = String.format(getContext().getResources()
                                    .getString(R.string.group_buy_purchased), nowQty);
                    gdCountText.setGroupBuySellPurchasedText(str);
                } else {
                    // Capped: the current count goes into the group_buy_limited string, and the
                    // formatted maximum is passed to the text view separately.
                    String nowQty = String.format("%,d",
                            currentData.getGroupPriceNowQty());
                    String maxQty = String.format("%,d",
                            currentData.getGroupPriceMaxQty());
                    String str = String.format(getContext().getResources()
                            .getString(R.string.group_buy_limited), nowQty);

                    gdCountText.setGroupBuySellLimitedText(str, maxQty);
                }
                groupBuyFlag
                        .setBackgroundResource(R.drawable.shopping_groupbuy_flg_orange);
                // Same badge layout as the discount badge above, hidden with GONE when the rate is
                // not above 0.
                int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);

                if(discountRate > 0) {
                    groupBuyFlag.setVisibility(VISIBLE);
                    groupBuyFlag.setText(Integer.toString(discountRate));
                    SpannableString sp = new SpannableString("%");
                    sp.setSpan(
                            new AbsoluteSizeSpan(getContext()
                                    .getResources()
                                    .getDimensionPixelOffset(
                                            R.dimen.time_sale_flag_persent_size)), 0,
                            sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new StyleSpan(Typeface.NORMAL), 0, sp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    groupBuyFlag.append(sp);
                    groupBuyFlag.append("\n");
                    sp = new SpannableString("OFF");
                    sp.setSpan(
                            new AbsoluteSizeSpan(getContext()
                                    .getResources()
                                    .getDimensionPixelOffset(
                                            R.dimen.home_discount_flag_off_size)),
                            0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new StyleSpan(Typeface.NORMAL), 0, sp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    groupBuyFlag.append(sp);
                }
                else {
                    groupBuyFlag.setVisibility(View.GONE);
                }
            }
        } else {
            // Any other title hides only the discount badge; the review count and group-buy flag
            // are not touched.
            discountText.setVisibility(View.GONE);
        }
    }

    /**
     * position and count are used only to decide whether the shared header changes.
     */
    public void initCell(SytadorSearchAPIResult currentData, int position, int count) {

        displayImage(currentData);
        changeHeaderImage(position, count);
        setPriceSetting(currentData);

        gdNameText.setText(currentData.getGdNm());
        mShipTag.initTagWithTypeTimeSale(currentData
                .getDeliveryFlag(), currentData.getDeleveryFee(), currentData.getGdType());
    }

    //리스트에 따라서 이미지 텍스트 변경
    private void changeHeaderImage(int postion, int count) {

        // For each category the header text changes at most once, because the flag is checked and
        // then cleared. The position must be below count - 1; with count 10, positions 0 to 8
        // qualify and 9 does not.
        if(title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
            if(mHeaderView.isTimeSaleFlag() && postion < count - 1) {
                mHeaderView.changeHeaderImageText(mHeaderView.getmTimeSale());
                mHeaderView.setTimeSaleFlag(false);
            }
        }
        else if(title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
            if(mHeaderView.isDailyDealFlag() && postion < count - 1) {
                mHeaderView.changeHeaderImageText(mHeaderView.getmDailyDeal());
                mHeaderView.setDailyDealFlag(false);
            }
        }
        else if(title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
            if(mHeaderView.isGroupBuyFlag() && postion < count - 1) {
                mHeaderView.changeHeaderImageText(mHeaderView.getmGroupBuy());
                mHeaderView.setGroupBuyFlag(false);
            }
        }
    }

    /**
     * 웹뷰 액비티비 이동
     */
    private void goGoodsInfo(String openUrl) {
        ((TodaysSaleActivity) getContext()).startWebViewActivity(openUrl);
    }
}
