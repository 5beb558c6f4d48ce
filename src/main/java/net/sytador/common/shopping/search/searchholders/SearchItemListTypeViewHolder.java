/*
 * Binds one search result into a list row: image, review count, title tagged with the item's
 * global flag, prices, coupon badge, delivery tag, star image, bargain flag and ship-from label.
 * It differs from the CN/HK row in the ship-from rule, which depends on the running app. CN/HK
 * packages and one named package hide the label when the item ships from the user's nation. Every
 * other package shows the label only for global items. Tapping the row opens the goods page on the
 * web site, and a null item hides the whole row.
 */
package net.sytador.common.shopping.search.searchholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;

public class SearchItemListTypeViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {

    private ImageView listImage;
    private ImageView couponImage;
    private TextView gdReviewCount;
    private ImageTextView gdName;
    private CellItemTextView gdSellPrice;
    private CellItemTextView gdRetailPrice;
    private ShippingPriceTag freeDelivery;
    private ImageView bargainFlag;
    private RelativeLayout listRelative;
    private ImageView starCount;
    private TextView shipNation;

    /**
     * Shared instance from getInstance, mapping a ship-from nation code to the label text.
     */
    private NationHashMap naitionMap;

    private SytadorSearchAPIResult item;
    /**
     * Used only in the CN/HK branch of setShippingFromNation, where a non-empty value takes
     * priority over the device locale; set it before bindData.
     */
    private String lastDeliveryNationCode;

    public SearchItemListTypeViewHolder(View itemView) {
        super(itemView);

        init();
    }

    private void init() {
        listRelative = (RelativeLayout) findViewById(R.id.list_relative);
        listImage = (ImageView) findViewById(R.id.list_image);
        couponImage = (ImageView) findViewById(R.id.coupon_image);
        gdReviewCount = (TextView) findViewById(R.id.reviewcount_text);
        gdName = (ImageTextView) findViewById(R.id.title_text);
        gdRetailPrice = (CellItemTextView) findViewById(R.id.retailprice_text);
        gdSellPrice = (CellItemTextView) findViewById(R.id.sellprice_text);
        freeDelivery = (ShippingPriceTag) findViewById(R.id.free_delivery);
        starCount = (ImageView) findViewById(R.id.star_image);
        bargainFlag = (ImageView) findViewById(R.id.bargain_flag_list);
        shipNation = (TextView) itemView.findViewById(R.id.ship_nation);

        naitionMap = NationHashMap.getInstance();
    }

    public void setLastDeliveryNationCode(String lastDeliveryNationCode) {
        this.lastDeliveryNationCode = lastDeliveryNationCode;
    }

    @Override
    public void bindData(final SytadorSearchAPIResult sytadorSearchAPIResult) {
        item = sytadorSearchAPIResult;

        if (item != null) {
            String imageUrl = item.getM4SImageUrl();

            // With no URL the image view is not touched and keeps its earlier picture.
            if (!TextUtils.isEmpty(imageUrl))
                displayImage(imageUrl, listImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

            // The normal and pre-review counts are added; a total of 0 makes the text INVISIBLE so
            // the space stays reserved, and 3 plus 2 shows 5 through the goods_review format.
            int reviewCount = item.getReviewCnt() + item.getPreReviewCnt();
            if (reviewCount == 0) {
                gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                gdReviewCount.setText(String.format(getContext().getResources().getString(R.string.goods_review), reviewCount));
                gdReviewCount.setVisibility(View.VISIBLE);
            }

            // Unlike the CN/HK row, the item's own global flag is passed on, so the title tag can
            // reflect it.
            gdName.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), item.isGlobal());

            // The sell price is computed once and reused as the reference for the retail text.
            double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
            gdRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal), sellPrice);
            gdSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

            // Runs after the retail text is set; a seller coupon hides the retail price and shows
            // the badge, and otherwise only the badge is hidden.
            couponYN(couponImage, item, gdRetailPrice);
            freeDelivery.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());
            // star drawables are consecutive resources, offset by the star count
            starCount.setImageResource(2130838069 + AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint()));

            if (item.isBargainItem())
                bargainFlag.setVisibility(View.VISIBLE);
            else
                bargainFlag.setVisibility(View.GONE);

            // The ship-from label is set last here; it reads only the item and
            // lastDeliveryNationCode, so its place in the sequence does not change the result.
            setShippingFromNation(item, shipNation, lastDeliveryNationCode);

            // Re-installed on each bind and reads the field item when tapped, so a recycled row
            // opens its newest item.
            listRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    // Joins the web site base URL, a fixed goods-page path and the item's goods
                    // number.
                    String itemURL = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, item.getGdNo());

                    startWebActivity(itemURL);
                }
            });
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    private void couponYN(ImageView couponView, SytadorSearchAPIResult bsData, CellItemTextView retailPrice) {

        if (bsData.getSeller_coupon()) {
            retailPrice.setVisibility(View.GONE);
            couponView.setVisibility(View.VISIBLE);
        } else {
            couponView.setVisibility(View.GONE);
        }
    }

    private void setShippingFromNation(SytadorSearchAPIResult data, TextView shipNation, String lastDeliveryNationCode) {
        // The user's nation is compared only when AppUtils reports a CN or HK package or the app's
        // package name equals the fixed one given here.
        if (AppUtils.getPackageCNorHK(itemView.getContext()) || itemView.getContext().getPackageName().equals("net.sytador.shopping.hub")) {

            String userNation;

            // Nation order: saved delivery code, then locale country, then locale language, each
            // lowercased except the saved code. A device in "HK" with an item from "HK" hides the
            // label; with an item from "KR" it shows the mapped text.
            if (!TextUtils.isEmpty(lastDeliveryNationCode)) {
                userNation = lastDeliveryNationCode;
            } else {
                userNation = itemView.getContext().getResources().getConfiguration().locale.getCountry().toLowerCase();

                if (TextUtils.isEmpty(userNation))
                    userNation = itemView.getContext().getResources().getConfiguration().locale.getLanguage().toLowerCase();
            }

            String nationCode = data.getShipFromNationCode();
            // A missing origin also hides the label.
            if (TextUtils.isEmpty(nationCode) || userNation.equals(nationCode.toLowerCase())) {
                shipNation.setVisibility(View.GONE);
            } else {
                shipNation.setVisibility(View.VISIBLE);
                shipNation.setText(naitionMap.get(nationCode));
            }
        } else {
            // Other packages ignore the user's nation and the saved code entirely; a global item
            // with a known origin shows it, and everything else hides the label.
            if (data.isGlobal() && !TextUtils.isEmpty(data.getShipFromNationCode())) {
                shipNation.setVisibility(View.VISIBLE);
                shipNation.setText(naitionMap.get(data.getShipFromNationCode()));
            } else {
                shipNation.setVisibility(View.GONE);
            }
        }
    }
}
