/*
 * Binds one seller shop to a row: shop image, nickname, coupon badge, a selling and follower
 * summary with the counts in black, and a five-star grade. The constructor looks up all views
 * once. Because the holder is reused, bindData resets the summary text and stars each time, then
 * fills them from the item. Tapping the row calls moveLinkPage with the shop's connect URL, which
 * subclasses supply.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;

// RecyclerView에 재사용해야하므로 ViewHolder를 재활용한다.
public abstract class SellerShopHolder extends ViewHolder {

    private Qoo10ImageLoader imageLoader;
    private BorderImageView sellerImage;
    private TextView sellerTitle;
    private TextView sellerInfo;
    private ImageView gradeStar1;
    private ImageView gradeStar2;
    private ImageView gradeStar3;
    private ImageView gradeStar4;
    private ImageView gradeStar5;
    private ImageView sellerCoupon;

    public SellerShopHolder(View itemView) {
        super(itemView);

        imageLoader = CommApplication.getUniversalImageLoader();

        sellerImage = (BorderImageView) itemView.findViewById(R.id.seller_image);
        sellerTitle = (TextView) itemView.findViewById(R.id.seller_title);
        sellerInfo = (TextView) itemView.findViewById(R.id.seller_info);

        gradeStar1 = (ImageView) itemView.findViewById(R.id.grade_star1);
        gradeStar2 = (ImageView) itemView.findViewById(R.id.grade_star2);
        gradeStar3 = (ImageView) itemView.findViewById(R.id.grade_star3);
        gradeStar4 = (ImageView) itemView.findViewById(R.id.grade_star4);
        gradeStar5 = (ImageView) itemView.findViewById(R.id.grade_star5);
        sellerCoupon = (ImageView) itemView.findViewById(R.id.seller_coupon);
    }

    public abstract void moveLinkPage(final String linkUrl);

    public void bindData(final SearchResultDataList.SellerShopItem data) {
        // A null item returns before any view is reset, so the row keeps the previous bind.
        if (data == null) {
            return;
        }

        String imageURL = data.getGdImgSrc();
        if (!TextUtils.isEmpty(imageURL)) {
            // An empty image URL starts no load, so the image view keeps whatever it showed
            // before.
            imageLoader.displayImage(imageURL, sellerImage, CommApplication.getUniversalDisplayImageOptions());
        }

        sellerTitle.setText(data.getNickName());
        if (data.isCoupon()) {
            sellerCoupon.setVisibility(View.VISIBLE);
        } else {
            sellerCoupon.setVisibility(View.GONE);
        }

        // Cleared first so a row whose counts are both empty does not show text from a previous
        // item; the follower part below is appended after the selling part.
        sellerInfo.setText("");
        if (!TextUtils.isEmpty(data.getSellingItemCount())) {
            // Counts must parse as ints. The black span covers the first characters of the
            // formatted sale string, as many as the grouped count has, so 1234 gives "1,234" and
            // five characters.
            String sellingCount = String.format("%,d", Integer.parseInt(data.getSellingItemCount()));
            String selling = String.format(itemView.getContext().getString(R.string.seller_shop_info_sale) + " / ",
                    Integer.parseInt(data.getSellingItemCount()));
            SpannableString spCount = new SpannableString(selling);
            spCount.setSpan(new ForegroundColorSpan(Color.BLACK), 0, sellingCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sellerInfo.setText(spCount);
        }

        if (!TextUtils.isEmpty(data.getFollerCnt())) {
            String followingCount = String.format("%,d", Integer.parseInt(data.getFollerCnt()));

            String followingString = String.format(itemView.getContext().getString(R.string.seller_shop_info_fellows),
                    Integer.parseInt(data.getFollerCnt()));
            // The grouped count is located inside the formatted follower string, and only that
            // stretch is colored black.
            int countPos = followingString.indexOf(followingCount);
            SpannableString spCount = new SpannableString(followingString);

            spCount.setSpan(new ForegroundColorSpan(Color.BLACK), countPos, countPos + followingCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sellerInfo.append(spCount);
        }

        // All five stars start gray on each bind so stars from an earlier seller do not remain.
        gradeStar1.setImageResource(R.drawable.star_gray_26);
        gradeStar2.setImageResource(R.drawable.star_gray_26);
        gradeStar3.setImageResource(R.drawable.star_gray_26);
        gradeStar4.setImageResource(R.drawable.star_gray_26);
        gradeStar5.setImageResource(R.drawable.star_gray_26);

        if (!TextUtils.isEmpty(data.getSellerPoint())) {
            int sellerPoint = Integer.parseInt(data.getSellerPoint());
            // No case has a break, so a match runs every case below it. Each multiple of 20 fills
            // one star yellow, and each odd multiple of 10 makes one star half only when it is the
            // exact point. For 70, star 4 becomes half, stars 3 to 1 turn yellow and star 5 stays
            // gray; 100 fills all five. Any point other than these ten values leaves every star
            // gray.
            switch (sellerPoint) {
                case 100: {
                    gradeStar5.setImageResource(R.drawable.star_yellow_26);
                }
                case 90: {
                    if (sellerPoint == 90) {
                        gradeStar5.setImageResource(R.drawable.star_half_26);
                    }
                }
                case 80: {
                    gradeStar4.setImageResource(R.drawable.star_yellow_26);
                }
                case 70: {
                    if (sellerPoint == 70) {
                        gradeStar4.setImageResource(R.drawable.star_half_26);
                    }
                }
                case 60: {
                    gradeStar3.setImageResource(R.drawable.star_yellow_26);
                }
                case 50: {
                    if (sellerPoint == 50) {
                        gradeStar3.setImageResource(R.drawable.star_half_26);
                    }
                }
                case 40: {
                    gradeStar2.setImageResource(R.drawable.star_yellow_26);
                }
                case 30: {
                    if (sellerPoint == 30) {
                        gradeStar2.setImageResource(R.drawable.star_half_26);
                    }
                }
                case 20: {
                    gradeStar1.setImageResource(R.drawable.star_yellow_26);
                }
                case 10: {
                    if (sellerPoint == 10) {
                        gradeStar1.setImageResource(R.drawable.star_half_26);
                    }
                }
            }
        }

        // Set again on every bind so a tap always opens the connect URL of the seller bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveLinkPage(data.getConnectUrl());
            }
        });
    }

}
