/*
 * Binds one search result into a list row: the constructor looks up each child view once, and
 * bindData fills the image, review count, tagged title, prices, coupon badge, shipping tag, star
 * image, bargain flag and ship-from nation. It also sets a row click that builds the goods page
 * URL from the site URL and goods number and passes it to moveLinkPage, which the subclass
 * implements. setShippingFromNation shows the nation label under one of two rules, chosen by the
 * running package. The image loader and nation map come from static accessors and are kept per
 * holder.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

/**
 * Search 결과 List Type View holder
 */
public abstract class ListTypeViewHolder extends ViewHolder {
    RelativeLayout listRelative;
    SquareImageView listImage;
    ImageView couponImage;
    ImageTextView gdName;
    TextView gdReviewCount;
    CellItemTextView gdRetailPrice;
    CellItemTextView gdSellPrice;
    ShippingPriceTag freeDelivery;
    ImageView starCount;
    ImageView bargainFlag;
    TextView shipNation;

    /**
     * Maps a ship-from nation code to the display name written into shipNation.
     */
    NationHashMap naitionMap;

    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public ListTypeViewHolder(View itemView) {
        super(itemView);
        listRelative = (RelativeLayout) itemView.findViewById(R.id.list_relative);
        listImage = (SquareImageView) itemView.findViewById(R.id.list_image);
        listImage.changeHeightRatio(1.1f);
        couponImage = (ImageView) itemView.findViewById(R.id.coupon_image);
        gdName = (ImageTextView) itemView.findViewById(R.id.title_text);
        gdReviewCount = (TextView) itemView.findViewById(R.id.reviewcount_text);
        gdRetailPrice = (CellItemTextView) itemView.findViewById(R.id.retailprice_text);
        gdSellPrice = (CellItemTextView) itemView.findViewById(R.id.sellprice_text);
        freeDelivery = (ShippingPriceTag) itemView.findViewById(R.id.free_delivery);
        starCount = (ImageView) itemView.findViewById(R.id.star_image);
        bargainFlag = (ImageView) itemView.findViewById(R.id.bargain_flag_list);
        shipNation = (TextView) itemView.findViewById(R.id.ship_nation);

        //Global Shipping (Nation Name)
        naitionMap = NationHashMap.getInstance();
    }

    /**
     * 绑定GiosisSearchAPIResult对象
     *
     * @param item                   the search result item
     * @param lastDeliveryNationCode 最后配送国家编码
     * @param globalYN               "Y"时不显示Global标签
     */
    public void bindData(final SytadorSearchAPIResult item, String lastDeliveryNationCode, String globalYN) {
        // A null item returns before any view is touched, so a recycled row keeps whatever the
        // previous bind set.
        if (item == null) {
            return;
        }

        //image设定
        String imageURL = item.getM4SImageUrl();
        // An empty URL skips loading and leaves the image view as it was.
        if (!TextUtils.isEmpty(imageURL)) {
            imageLoader.displayImage(itemView.getContext(), imageURL, listImage, CommApplication
                    .getUniversalDisplayImageOptions(), item.isAdultGoods());
        }

        // Reviews and pre-reviews are summed, so 3 + 2 shows 5 through the goods_review format.
        // INVISIBLE rather than GONE keeps the row's layout from shifting when the count is zero.
        int reviewCnt = item.getReviewCnt() + item.getPreReviewCnt();
        if (reviewCnt == 0) {
            gdReviewCount.setVisibility(View.INVISIBLE);
        } else {
            gdReviewCount.setText(String.format(itemView.getContext().getResources().getString(R.string.goods_review), reviewCnt));
            gdReviewCount.setVisibility(View.VISIBLE);
        }

        //text contents setting - set global tag
        if (AppUtils.getPackageCNorHK(itemView.getContext())) {
            gdName.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), false);
        } else {
            boolean isGlobal = item.isGlobal();
            if ("Y".equals(globalYN)) {
                isGlobal = false;
            }
            gdName.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), isGlobal);
        }

        // The sell price is computed once and passed both to the retail text and to the sell-price
        // text.
        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
        gdRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal), sellPrice);
        gdSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));
        // This runs after the retail text is set because a seller coupon hides the retail view.
        couponYN(couponImage, item, gdRetailPrice);

        freeDelivery.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());
        // star drawables are consecutive resources starting at this id
        starCount.setImageResource(2130838069 + AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint()));
        // The listener is replaced on every bind and captures this item. An empty goods number
        // opens nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                if (!TextUtils.isEmpty(item.getGdNo())) {
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, item.getGdNo());
                    moveLinkPage(openUrl);
                }
            }
        });

        if (item.isBargainItem()) {
            bargainFlag.setVisibility(View.VISIBLE);
        } else {
            bargainFlag.setVisibility(View.GONE);
        }

        //ship nation set
        setShippingFromNation(item, shipNation, lastDeliveryNationCode);
    }

    /**
     * 发货国家 表示
     */
    private void setShippingFromNation(final SytadorSearchAPIResult data, TextView shipNation, String lastDeliveryNationCode) {
        // The first branch applies outside CN/HK packages, except for one package name. There the
        // label appears only for global items that have a ship-from code. The else branch shows it
        // whenever the item ships from a nation other than the user's.
        if (!AppUtils.getPackageCNorHK(itemView.getContext()) && !itemView.getContext().getPackageName().equals("net.sytador.shopping.hub")) {
            if (data.isGlobal() && !TextUtils.isEmpty(data.getShipFromNationCode())) {
                shipNation.setVisibility(View.VISIBLE);
                shipNation.setText(naitionMap.get(data.getShipFromNationCode()));
            } else {
                shipNation.setVisibility(View.GONE);
            }
        } else {
            String userNation;
            // The user's nation is lastDeliveryNationCode when that is non-empty. Otherwise it is
            // the locale's country in lower case, or the locale's language if the country is
            // empty. For example, a locale with no country and language "ja" gives "ja".
            if (!TextUtils.isEmpty(lastDeliveryNationCode)) {
                userNation = lastDeliveryNationCode;
            } else {
                userNation = itemView.getContext().getResources().getConfiguration().locale.getCountry().toLowerCase();
                if (TextUtils.isEmpty(userNation)) {
                    userNation = itemView.getContext().getResources().getConfiguration().locale.getLanguage().toLowerCase();
                }
            }
            String nationCode = data.getShipFromNationCode();
            // The comparison ignores case. A user nation "sg" with ship code "SG" hides the label,
            // while "KR" shows the map's name for KR.
            if (!TextUtils.isEmpty(nationCode) && !userNation.equalsIgnoreCase(nationCode)) {
                shipNation.setVisibility(View.VISIBLE);
                shipNation.setText(naitionMap.get(nationCode));
            } else {
                shipNation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A seller coupon hides the retail price view and shows the coupon image. Without a coupon
     * only the coupon image is hidden, and the retail view's visibility is left as it is.
     */
    private void couponYN(ImageView couponView, SytadorSearchAPIResult item, CellItemTextView retail) {
        if (item.getSeller_coupon()) {
            retail.setVisibility(View.GONE);
            couponView.setVisibility(View.VISIBLE);
        } else {
            couponView.setVisibility(View.GONE);
        }
    }

    /**
     * 跳到Web页面浏览Item
     *
     * @param url 待跳转URL
     */
    public abstract void moveLinkPage(String url);
}
