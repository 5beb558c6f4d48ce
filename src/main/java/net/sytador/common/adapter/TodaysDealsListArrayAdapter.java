/*
 * Builds each grid cell for one of three deal lists (time sale, daily deal or group buy), choosing
 * the list type by comparing the adapter's title with localized menu strings. getView inflates or
 * reuses a row through a ViewHolder, then fills in the image, name, sold count, review count,
 * shipping tag, and prices that PriceUtils computes for the goods type matching the title. While
 * binding, it also changes the shared TodaySaleHeaderView's image text once per list type, using
 * the header's flags as one-shot switches that it clears. Clicks go through goGoodsInfo to the
 * hosting TodaysSaleActivity, so the adapter's context must be that activity.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.TodaySaleHeaderView;

/**
 * TODAY`S SALE ==> 그리드타입에 들어가는 Row Adapter(time_sale, daily_deal, group_buy)
 */
public class TodaysDealsListArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    /**
     * Shared loader from the application, used both to start image loads and to cancel a pending
     * load when a reused cell has no image URL.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    int groupBuyLimitFlag = 1;
    int groupBuyDealFlag = 2;

    /**
     * Layout resource inflated for every new row; the title below is compared against menu strings
     * on every bind and click.
     */
    int resId;
    String title;
    LayoutInflater inflater;
    /**
     * Header owned outside this adapter; getView reads and clears its per-type flags, so binding
     * order decides when the header text changes.
     */
    private TodaySaleHeaderView mHeaderView;

    /**
     * The title should equal one of the menu string resources for type-specific pricing and
     * badges; any other title gets normal pricing and no discount badge.
     */
    public TodaysDealsListArrayAdapter(Context context, int viewResourceId, ArrayList<SytadorSearchAPIResult> itemList, String title, TodaySaleHeaderView headerView) {
        super(context, viewResourceId, itemList);
        this.title = title;
        this.resId = viewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderView = headerView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TodaysDealsListArrayAdapter.ViewHolder vh;
        // Child views are looked up only once per inflated row and kept in the tag, so each bind
        // must reset every property it changes, such as visibility and text.
        if (convertView == null) {
            vh = new TodaysDealsListArrayAdapter.ViewHolder();

            convertView = inflater.inflate(resId, parent, false);

            // xml 컴포넌트화
            vh.listRelative = (RelativeLayout) convertView.findViewById(R.id.todays_list_relative);

            vh.listImage = (SquareImageView) convertView.findViewById(R.id.list_image);
            vh.listImage.changeHeightRatio(1.1f);
            vh.gdName = (TextView) convertView.findViewById(R.id.title_text);
            vh.gdReviewCount = (TextView) convertView.findViewById(R.id.reviewcount_text);
            vh.gdRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_text);
            vh.gdSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_text);
            vh.freeDelivery = (ShippingPriceTag) convertView.findViewById(R.id.free_delivery);
            vh.timeSaleDiscount = (TextView) convertView.findViewById(R.id.list_time_sale_discount_text);
            vh.groupBuyFlag = (TextView) convertView.findViewById(R.id.list_time_sale_group_buy_text);

            vh.soldCount = (TextView) convertView.findViewById(R.id.sold_count);
            vh.qty = (TextView) convertView.findViewById(R.id.qty_count);

            convertView.setTag(vh);
        } else {
            vh = (TodaysDealsListArrayAdapter.ViewHolder) convertView.getTag();
        }

        // Only rows with an item and a goods number are filled in; any other row is returned
        // exactly as inflated or as last bound.
        if (getItem(position) != null && getItem(position).getGdNo() != null) {
            final SytadorSearchAPIResult rowData = getItem(position);

            // 이미지를 못가져오는 경우도 있어 null 체크로 예외 처리
            final String imageURL = rowData.getM4SImageUrl();
            // A null URL still cancels any pending load on this reused image view and clears it,
            // so an earlier item's image cannot appear in this cell.
            if (imageURL != null) {
                imageLoader.displayImage(getContext(), imageURL, vh.listImage, CommApplication.getUniversalDisplayImageOptions(), rowData.isAdultGoods());
            } else {
                imageLoader.cancelDisplayTask(vh.listImage);
                vh.listImage.setImageDrawable(null);
            }
            vh.gdName.setText(rowData.getGdNm());
            vh.freeDelivery.initTagWithTypeTimeSale(rowData.getDeliveryFlag(), rowData.getDeleveryFee(), rowData.getGdType());

            // Fewer than 5 sold shows the new-arrival label instead of a count; for example, 1234
            // sold becomes "1,234 " followed by the sold-count text, with grouping taken from the
            // default locale.
            if (rowData.getSoldCnt() < 5) {
                vh.soldCount.setText(getContext().getResources().getString(R.string.goods_new_arrival));
            } else {
                String itemString;
                itemString = String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), rowData.getSoldCnt());
                
                // The remaining limit arrives as a string and is parsed only when non-empty; a
                // non-numeric value throws NumberFormatException here. A value of "7" appends " /
                // " plus the qty_left text formatted with 7.
                if (!TextUtils.isEmpty(rowData.getTimeSaleLimitRemainCnt()) && Integer.parseInt(rowData.getTimeSaleLimitRemainCnt()) > 0) {
                    itemString += " / " + String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(rowData.getTimeSaleLimitRemainCnt()));
                }
                vh.soldCount.setText(itemString);
            }

            // The shown count adds both review kinds, so 3 reviews and 2 pre-reviews display "5".
            // INVISIBLE keeps the view's space in the layout.
            if (rowData.getReviewCnt() > 0 || rowData.getPreReviewCnt() > 0) {
                vh.gdReviewCount.setText(String.format("%,d", rowData.getReviewCnt() + rowData.getPreReviewCnt()));
                vh.gdReviewCount.setVisibility(View.VISIBLE);
            } else {
                vh.gdReviewCount.setVisibility(View.INVISIBLE);
            }

            double shippingRetailPrice;
            double shippingSellPrice;
            // The title selects the PriceUtils goods type, and the computed prices feed both the
            // price texts and the discount badge below.
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) { // time_sale 넘어온 데이터 체크
                shippingRetailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.timesale);
                shippingSellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.timesale);

                // The header switches only while its flag is set and the position is below
                // getCount()-2. With 10 items, positions 0 to 7 qualify; with 2 or fewer items,
                // none ever do. Clearing the flag makes the switch happen once.
                if (mHeaderView.isTimeSaleFlag()) {
                    if(position < getCount()-2) {
                        mHeaderView.changeHeaderImageText(mHeaderView.getmTimeSale());
                        mHeaderView.setTimeSaleFlag(false);
                    }
                }

            } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) { // daily_deal 넘어온 데이터 체크
                shippingRetailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.dailydeal);
                shippingSellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.dailydeal);

                if(mHeaderView.isDailyDealFlag()) {
                    if(position < getCount()-2) {
                        mHeaderView.changeHeaderImageText(mHeaderView.getmDailyDeal());
                        mHeaderView.setDailyDealFlag(false);
                    }
                }
            } else {
                // Every title other than time sale and daily deal, including group buy, is priced
                // as normal goods.
                shippingRetailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.normal);
                shippingSellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.normal);

                // Only the group buy title changes the header in this branch; any other title
                // leaves it untouched.
                if(title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
                    if(mHeaderView.isGroupBuyFlag()) {
                        if(position < getCount()-2) {
                            mHeaderView.changeHeaderImageText(mHeaderView.getmGroupBuy());
                            mHeaderView.setGroupBuyFlag(false);
                        }
                    }
                }
            }

            vh.gdRetailPrice.setRetailPriceText(shippingRetailPrice, shippingSellPrice);
            vh.gdSellPrice.setSellPriceText(shippingSellPrice, rowData.isSoldOut(), PriceUtils.isAuction(rowData));

            // The title is fixed for the adapter's lifetime, so the red daily-deal background set
            // on a reused view always belongs to this same list type.
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))
                    || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                    vh.timeSaleDiscount.setBackgroundResource(R.drawable.shopping_dailydeal_flg_red);
                }

                // time_sale 할인율, 할인 금액 구하기
                int discountValue = PriceUtils.discountRateByNation(shippingRetailPrice, shippingSellPrice);
                // 할인율, 할인 금액 설정
                if (discountValue > 0) {
                    // setText replaces the previous bind's appended spans before rebuilding; a
                    // discount of 35 becomes "35", a smaller normal-style "%", a line break, then
                    // a normal-style "OFF".
                    vh.timeSaleDiscount.setVisibility(View.VISIBLE);
                    String setText = discountValue + "";
                    vh.timeSaleDiscount.setText(setText);

                    SpannableString persentSp = new SpannableString("%");
                    persentSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    persentSp.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vh.timeSaleDiscount.append(persentSp);

                    vh.timeSaleDiscount.append("\n");

                    SpannableString offSp = new SpannableString("OFF");
                    offSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    offSp.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vh.timeSaleDiscount.append(offSp);
                } else {
                    // A discount of zero or less hides the badge entirely.
                    vh.timeSaleDiscount.setVisibility(View.GONE);
                }
            } else if(title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
                // Group buy uses its own flag view, so the time-sale badge is hidden here.
                vh.timeSaleDiscount.setVisibility(View.GONE);

                // A maximum of 0 means there is no cap, showing only the purchased count.
                // Otherwise the limited text is formatted with the current count, and the grouped
                // maximum is appended after it; for example, 120 of 1500 ends in "1,500". Either
                // way, this replaces the sold-count text set earlier.
                if (rowData.getGroupPriceMaxQty() == 0) {
                    String nowCount = String.format("%,d", rowData.getGroupPriceNowQty());

                    String itemString;
                    itemString = String.format(getContext().getResources().getString(R.string.group_buy_purchased), nowCount);
                    vh.soldCount.setText(itemString);
                } else {
                    String nowCount = String.format("%,d", rowData.getGroupPriceNowQty());
                    String maxCount = String.format("%,d", rowData.getGroupPriceMaxQty());

                    String itemString;
                    itemString = String.format(getContext().getResources().getString(R.string.group_buy_limited), nowCount);
                    vh.soldCount.setText(itemString);
                    vh.soldCount.append(maxCount);
                }
                
                vh.groupBuyFlag.setBackgroundResource(R.drawable.shopping_groupbuy_flg_orange);
                // The same retail and sell prices give the group-buy discount, rendered with the
                // same "%" and "OFF" spans as the time-sale badge.
                int discountValue = PriceUtils.discountRateByNation(shippingRetailPrice, shippingSellPrice);
                // GroupBuy 할인율 구하기
                if (discountValue > 0) {
                    vh.groupBuyFlag.setVisibility(View.VISIBLE);
                    String setText = discountValue + "";
                    vh.groupBuyFlag.setText(setText);

                    SpannableString persentSp = new SpannableString("%");
                    persentSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    persentSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vh.groupBuyFlag.append(persentSp);

                    vh.groupBuyFlag.append("\n");

                    SpannableString offSp = new SpannableString("OFF");
                    offSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    offSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vh.groupBuyFlag.append(offSp);
                } else {
                    vh.groupBuyFlag.setVisibility(View.GONE);
                }
            } else {
                vh.timeSaleDiscount.setVisibility(View.GONE);
            }

            // The quantity view is hidden for every list type.
            vh.qty.setVisibility(View.GONE);

            // The listener is reassigned on each bind, so a reused view opens the row it now
            // shows; rowData is captured as final for that reason.
            vh.listRelative.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               String openUrl;
                               
                               // Time sale and daily deal prefer a non-empty redirect URL and fall
                               // back to the link URL; every other list always opens the link URL.
                               if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))   ||
                                       title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                                   if (!TextUtils.isEmpty(rowData.getRedirectUrl())) {
                                       openUrl = rowData.getRedirectUrl();
                                   } else {
                                       openUrl = rowData.getLinkUrl();
                                   }

                               } else {
                                   openUrl = rowData.getLinkUrl();
                               }

                               goGoodsInfo(openUrl);
                           }
                       }
            );
        }

        return convertView;
    }

    /**
     * Casts the adapter context to TodaysSaleActivity; any other context throws ClassCastException
     * when a row is clicked.
     */
    private void goGoodsInfo(String openUrl) {
        ((TodaysSaleActivity) getContext()).startWebViewActivity(openUrl);
    }

    /**
     * Holds the child views found once per inflated row and is stored as that row's tag.
     */
    class ViewHolder {
        public RelativeLayout listRelative;
        public SquareImageView listImage;
        public TextView gdName;
        public TextView gdReviewCount;
        public CellItemTextView gdRetailPrice;
        public CellItemTextView gdSellPrice;
        public ShippingPriceTag freeDelivery;

        public TextView timeSaleDiscount;
        public TextView groupBuyFlag;

        public TextView soldCount;
        public TextView qty;
        public ImageButton itemImage;
    }
}
