/*
 * Adapts a flat list of deal results into list rows that each show two items side by side: the
 * left item at index 2n and the right item at 2n+1. getView inflates or reuses a row, caches its
 * child views in a TodaysSaleViewHolder, and fills each half through setItemView. The title given
 * at construction is compared against localized menu names to choose the pricing mode, the click
 * URL and the badge style. setItemView also updates the shared TodaySaleHeaderView once per mode
 * by clearing that mode's flag after the first change. Tapping an image opens the chosen URL
 * through the hosting TodaysSaleActivity.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.TodaySaleHeaderView;

public class TodaysDealsTwoArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    /**
     * The image loader comes from the application and is shared by every row this adapter binds.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    LayoutInflater inflater;

    int groupBuyLimitFlag = 1;
    int groupBuyDealFlag = 2;

    /**
     * This header is shared with the screen. setItemView reads and clears its per-mode flags so
     * the header text changes only once.
     */
    private TodaySaleHeaderView mHeaderView;


    // TODO : title 대신에 타입으로 체크! & String type말고 enum이나 definition으로!
    String title;

    /**
     * For time sale, daily deal or group buy titles, headerView must be non-null, because
     * setItemView dereferences it in those branches.
     */
    public TodaysDealsTwoArrayAdapter(Context context, int textViewResourceId, List<SytadorSearchAPIResult> objects, String title, TodaySaleHeaderView headerView) {
        super(context, textViewResourceId, objects);
        this.title = title;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mHeaderView = headerView;


    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * Row count is the item count divided by two, rounded up. For example, 5 items give 2 + 1 = 3
     * rows and 4 items give 2 rows.
     */
    @Override
    public int getCount() {
        //리스트 뷰 2개씩
        return (super.getCount() % 2 == 0 ? super.getCount() / 2 : super.getCount() / 2 + 1);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row n maps to items 2n and 2n+1. For example, row 2 shows items 4 and 5.
        final int leftPosition = position * 2;
        final int rightPosition = (position * 2) + 1;

        TodaysSaleViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered; otherwise the cached holder
        // is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comm_item_todays_sale_two, parent, false);
            viewHolder = new TodaysSaleViewHolder();

            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);

            viewHolder.itemLeftImage = (SquareImageView) convertView.findViewById(R.id.item_image_left_imageButton);
            viewHolder.itemLeftImage.changeHeightRatio(1.1f);
            viewHolder.gdLeftName = (TextView) convertView.findViewById(R.id.group_buy_gdname_textview);
            viewHolder.gdLeftRetailPrice = (TextView) convertView.findViewById(R.id.retailprice_left_textview);
            viewHolder.gdLeftSellPrice = (TextView) convertView.findViewById(R.id.sellprice_left_textview);
            viewHolder.gdLeftSoldCount = (TextView) convertView.findViewById(R.id.group_buy_gdcount_textview);
            viewHolder.timeSaleLeftDiscount = (TextView) convertView.findViewById(R.id.item_left_discount);
            viewHolder.groupBuyLeftFlag = (TextView) convertView.findViewById(R.id.item_left_group_buy_flag);
            viewHolder.qtyLeft = (TextView) convertView.findViewById(R.id.qty_left_count);

            viewHolder.itemRightImage = (SquareImageView) convertView.findViewById(R.id.item_image_right_imageButton);
            viewHolder.itemRightImage.changeHeightRatio(1.1f);
            viewHolder.gdRightName = (TextView) convertView.findViewById(R.id.gdname_right_textview);
            viewHolder.gdRightRetailPrice = (TextView) convertView.findViewById(R.id.retailprice_right_textview);
            viewHolder.gdRightSellPrice = (TextView) convertView.findViewById(R.id.sellprice_right_textview);
            viewHolder.gdRightSoldCount = (TextView) convertView.findViewById(R.id.gdcount_right_textview);
            viewHolder.timeSaleRightDiscount = (TextView) convertView.findViewById(R.id.item_right_discount);
            viewHolder.groupBuyRightFlag = (TextView) convertView.findViewById(R.id.item_right_group_buy_flag);
            viewHolder.qtyRight = (TextView) convertView.findViewById(R.id.qty_right_count);

            // The holder is stored as the tag so the reuse branch skips all findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TodaysSaleViewHolder) convertView.getTag();
        }

        SytadorSearchAPIResult itemData = getItem(leftPosition);

        // An entry with no goods number and a nonzero title is treated as a placeholder. The whole
        // row, including its right half, is hidden.
        if (itemData.getGdNo() == null && itemData.getTitle() != 0) {
            viewHolder.rootLayout.setVisibility(View.GONE);
        } else {
            viewHolder.rootLayout.setVisibility(View.VISIBLE);

            /**
             * 레이아웃의 왼쪽은 홀수 순서를 가진 정보들을 뿌려준다.
             *
             */
            setItemView(itemData, viewHolder.itemLeftImage, viewHolder.gdLeftName, viewHolder.gdLeftSoldCount, viewHolder.gdLeftRetailPrice, viewHolder.gdLeftSellPrice, viewHolder.timeSaleLeftDiscount, viewHolder.qtyLeft, viewHolder.groupBuyLeftFlag, leftPosition);


            // The right container is looked up on every bind rather than cached in the holder.
            RelativeLayout listRight = (RelativeLayout) convertView.findViewById(R.id.list_grid_right_relative);

            //어레이 카운트가 홀수 개 일때, 오른쪽은 숨김 처리 해준다.
            /**
             * 레이아웃의 오른쪽은 짝수 순서를 가진 정보들을 뿌려준다.
             *
             */
            if (rightPosition < super.getCount()) {
                // A right item exists only when its index is below the raw item count. With 5
                // items, row 2 gets right index 5, which is not below 5, so the right half is
                // hidden.
                SytadorSearchAPIResult rightItemData = getItem(rightPosition);

                listRight.setVisibility(View.VISIBLE);
                // leftPosition is passed here too, so the header check in setItemView uses the
                // row's left index for both halves.
                setItemView(rightItemData, viewHolder.itemRightImage, viewHolder.gdRightName, viewHolder.gdRightSoldCount, viewHolder.gdRightRetailPrice, viewHolder.gdRightSellPrice, viewHolder.timeSaleRightDiscount, viewHolder.qtyRight, viewHolder.groupBuyRightFlag, leftPosition);

            } else {
                // INVISIBLE rather than GONE keeps the right half's space, so a lone left item
                // stays half width.
                listRight.setVisibility(View.INVISIBLE);
            }

        }

        return convertView;
    }

    /**
     * Fills one half of a row from itemData, choosing behaviour by the title string. position is
     * the row's left item index and only gates the header update.
     */
    private void setItemView(final SytadorSearchAPIResult itemData, SquareImageView itemImage, TextView name, TextView soldCount, TextView retail, TextView sell, TextView discount, TextView qty, TextView groupFlag, final int position) {

        //상품 이미지 설정
        String imageURL = itemData.getM4SImageUrl();

        // With no URL, any pending load is cancelled and the drawable cleared, so a reused view
        // doesn't keep the previous item's image.
        if (imageURL != null) {
            // TODO: null 값이 있는 경우 viewholder에서 imageview가 제대로 제거 안됨
            imageLoader.displayImage(getContext(), imageURL, itemImage, CommApplication.getUniversalDisplayImageOptions(), itemData.isAdultGoods());
        } else {
            imageLoader.cancelDisplayTask(itemImage);
            itemImage.setImageDrawable(null);
        }
        //이미지 클릭시 체크
        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;

                // Time sale and daily deal items prefer a non-empty redirect URL and fall back to
                // the link URL. Every other mode always uses the link URL.
                if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                    url = !TextUtils.isEmpty(itemData.getRedirectUrl()) ? itemData.getRedirectUrl() : itemData.getLinkUrl();
                } else {
                    url = itemData.getLinkUrl();
                }

                goGoodsInfo(url);
            }
        });
        name.setText(itemData.getGdNm());

        // Items with fewer than 5 sales show the new-arrival label instead of a count.
        if (itemData.getSoldCnt() < 5) {//5개 미만
            soldCount.setText(getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            // The grouping pattern formats 12345 as "12,345", which is then followed by the
            // sold-count label.
            DecimalFormat df = new DecimalFormat("###,###");
            String count = df.format(itemData.getSoldCnt());
            count += " " + getContext().getResources().getString(R.string.goods_sold_count);
            // The remaining-limit string must parse as an int, or parseInt throws
            // NumberFormatException. "3" appends " / " plus qty_left formatted with 3, while an
            // empty string or "0" leaves only the count.
            if (!TextUtils.isEmpty(itemData.getTimeSaleLimitRemainCnt()) && Integer.parseInt(itemData.getTimeSaleLimitRemainCnt()) > 0) {
                String leftText = String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(itemData.getTimeSaleLimitRemainCnt()));
                soldCount.setText(count + " / " + leftText);
            } else {
                soldCount.setText(count);
            }
        }

        double retailPrice, sellPrice;

        //타임 세일
        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
            retailPrice = PriceUtils.calculateRetailPrice(getContext(), itemData, PriceUtils.GoodsType.timesale);
            sellPrice = PriceUtils.calculateSellPrice(getContext(), itemData, PriceUtils.GoodsType.timesale);
            // The header changes only while the flag is set and position is below 2 × rows − 2.
            // With 6 items there are 3 rows, so the threshold is 4: left indices 0 and 2 qualify,
            // 4 does not. Clearing the flag makes the change one-time.
            if (mHeaderView.isTimeSaleFlag() && position < getCount() * 2 - 2) {
                mHeaderView.changeHeaderImageText(mHeaderView.getmTimeSale());
                mHeaderView.setTimeSaleFlag(false);
            }
        } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
            retailPrice = PriceUtils.calculateRetailPrice(getContext(), itemData, PriceUtils.GoodsType.dailydeal);
            sellPrice = PriceUtils.calculateSellPrice(getContext(), itemData, PriceUtils.GoodsType.dailydeal);
            if (mHeaderView.isDailyDealFlag() && position < getCount() * 2 - 2) {
                mHeaderView.changeHeaderImageText(mHeaderView.getmDailyDeal());
                mHeaderView.setDailyDealFlag(false);
            }
        } else {
            // Every other title, group buy included, uses normal pricing. Group buy additionally
            // drives its own header flag below.
            retailPrice = PriceUtils.calculateRetailPrice(getContext(), itemData, PriceUtils.GoodsType.normal);
            sellPrice = PriceUtils.calculateSellPrice(getContext(), itemData, PriceUtils.GoodsType.normal);
            if (title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {


                if (mHeaderView.isGroupBuyFlag() && position < getCount() * 2 - 2) {
                    mHeaderView.changeHeaderImageText(mHeaderView.getmGroupBuy());
                    mHeaderView.setGroupBuyFlag(false);
                }

            }
        }

        // The retail price is shown struck through only when positive; otherwise its text is
        // emptied.
        if (retailPrice > 0) {
            retail.setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
            retail.setPaintFlags(retail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            retail.setText("");
        }

        sell.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {

            if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal)))
                discount.setBackgroundResource(R.drawable.shopping_dailydeal_flg_red);

            // The badge reads number, a smaller "%", a newline, then "OFF". For example, rate 30
            // gives "30%\nOFF". setText runs first, so the appends don't pile up on a reused view.
            int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            if (discountRate > 0) {
                discount.setVisibility(View.VISIBLE);
                discount.setText(Integer.toString(discountRate));

                SpannableString persentSp = new SpannableString("%");
                persentSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, persentSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                persentSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, persentSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//폰트 스타일

                discount.append(persentSp);
                discount.append("\n");
                SpannableString offSp = new SpannableString("OFF");
                offSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                offSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, offSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//폰트 스타일

                discount.append(offSp);
            } else {
                discount.setVisibility(View.GONE);
            }
        } else if (title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
            discount.setVisibility(View.GONE);
            // A max quantity of 0 is taken as no cap: the purchased text is shown with the grouped
            // current count, for example 1234 as "1,234".
            if (itemData.getGroupPriceMaxQty() == 0) {
                String nowCount = String.format("%,d", itemData.getGroupPriceNowQty());
                String itemString = String.format(getContext().getResources().getString(R.string.group_buy_purchased), nowCount);
                soldCount.setText(itemString);
            } else {
                String nowCount = String.format("%,d", itemData.getGroupPriceNowQty());
                String maxCount = String.format("%,d", itemData.getGroupPriceMaxQty());

                // The limited text is formatted with the current count, and the grouped max count
                // is appended after it.
                String itemString = String.format(getContext().getResources().getString(R.string.group_buy_limited), nowCount);

                soldCount.setText(itemString);
                soldCount.append(maxCount);
            }


            // Group buy shows its rate on a separate flag view with an orange background, using
            // the same "N%\nOFF" layout as the discount badge.
            groupFlag.setBackgroundResource(R.drawable.shopping_groupbuy_flg_orange);
            int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            if (discountRate > 0) {
                groupFlag.setVisibility(View.VISIBLE);
                groupFlag.setText(Integer.toString(discountRate));

                SpannableString persentSp = new SpannableString("%");

                persentSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, persentSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                persentSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, persentSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//폰트 스타일

                groupFlag.append(persentSp);
                groupFlag.append("\n");
                SpannableString offSp = new SpannableString("OFF");
                offSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                offSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, offSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//폰트 스타일

                groupFlag.append(offSp);
            } else {
                groupFlag.setVisibility(View.GONE);
            }
        } else {
            discount.setVisibility(View.GONE);
        }
        // The quantity view is hidden for every item in all modes.
        qty.setVisibility(View.GONE);

    }

    /**
     * The adapter's context must be a TodaysSaleActivity, or this cast throws ClassCastException.
     */
    private void goGoodsInfo(String openUrl) {
        ((TodaysSaleActivity) getContext()).startWebViewActivity(openUrl);

    }

    /**
     * Caches both halves' views for one row; an instance is kept as the row view's tag.
     */
    public class TodaysSaleViewHolder {

        public LinearLayout rootLayout;

        public SquareImageView itemLeftImage;
        public TextView gdLeftName, gdLeftSoldCount, gdLeftRetailPrice, gdLeftSellPrice, timeSaleLeftDiscount, groupBuyLeftFlag, qtyLeft;

        public SquareImageView itemRightImage;
        public TextView gdRightName, gdRightSoldCount, gdRightRetailPrice, gdRightSellPrice, timeSaleRightDiscount, groupBuyRightFlag, qtyRight;
    }


}
