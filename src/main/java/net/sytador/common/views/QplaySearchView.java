/*
 * Fills one search-result cell from a SytadorSearchAPIResult. The constructor inflates the given
 * layout into this view and caches its children, so the layout must contain every id looked up in
 * init. initCell or initCellCnHk is then called for each item to rebind image, tags, prices,
 * title, shipping tag, like count and bargain flag. The two entry points run the same steps,
 * except that the CN/HK one never shows the global tag. Each optional part is set both ways on
 * every bind, so a reused cell carries no state from its previous item.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.PriceUtils;

public class QplaySearchView extends RelativeLayout {
    private QplayImageView mSlideImage;
    private ImageTextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private CellItemTextView gdCountText;
    /**
     * Colour for the monthly sales count; it is assigned after init, which is enough because it is
     * read only while binding.
     */
    private int gdCountTextColor;
    private ShippingPriceTag mShipTag;
    private TextView likeCount;
    private ImageView mBargainFlag;

    public QplaySearchView(Context context, int viewRes, int color) {
        super(context);
        init(viewRes);
        gdCountTextColor = color;
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this view, and the
     * image ratio is set here once rather than on each bind.
     */
    public void init(int viewRes) {
        LayoutInflater.from(getContext()).inflate(viewRes, this, true);
        mSlideImage = (QplayImageView) findViewById(R.id.slide_image);
        mSlideImage.changeImageViewRatio();
        gdNameText = (ImageTextView) findViewById(R.id.goods_title);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);
        likeCount = (TextView) findViewById(R.id.like_count);
        mBargainFlag = (ImageView) findViewById(R.id.bargain_flag);
    }

    /**
     * With an empty URL no load is requested, but the tags are still rebuilt for this item.
     */
    private void displayImage(SytadorSearchAPIResult currentData, boolean isGlobal) {
        if(!TextUtils.isEmpty(currentData.getmSImageUrl())) {
            mSlideImage.setImage(currentData.getmSImageUrl(), currentData.isAdultGoods());
        }
        mSlideImage.initTag(currentData.getAuctionKind(), currentData.getBasisType(), isGlobal, currentData.getSeller_coupon(), QplayImageView.QPLAYLIST);
    }

    private void displayImageCnHk(SytadorSearchAPIResult currentData) {
        if(!TextUtils.isEmpty(currentData.getmSImageUrl())) {
            mSlideImage.setImage(currentData.getmSImageUrl(), currentData.isAdultGoods());
        }
        mSlideImage.initTag(currentData.getAuctionKind(), currentData.getBasisType(),false, currentData.getSeller_coupon(), QplayImageView.QPLAYLIST);
    }

    /**
     * Both prices come from PriceUtils with the normal goods type, and the retail text is given
     * both values.
     */
    private void setPriceSetting(SytadorSearchAPIResult currentData) {
        double sellPrice = PriceUtils.calculateSellPrice(getContext(),
                currentData, PriceUtils.GoodsType.normal);
        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), currentData, PriceUtils.GoodsType.normal);
        retailPriceText.setRetailPriceText(retailPrice, sellPrice);
        sellPriceText.setSellPriceText(sellPrice, currentData.isSoldOut(), PriceUtils.isAuction(currentData));
        gdCountText.setSellCountText(
                currentData.getMonthContrCnt(), gdCountTextColor);
    }

    /**
     * isGlobal becomes true only when curCountry is anything other than "Y" (null included, since
     * "Y".equals(null) is false) and the item reports itself as global.
     */
    public void initCell(SytadorSearchAPIResult currentData, String curCountry) {
        boolean isGlobal = false;
        if(!"Y".equals(curCountry) && currentData.isGlobal())
            isGlobal = true;

        displayImage(currentData, isGlobal);
        setPriceSetting(currentData);

        gdNameText.initTagText(currentData.getAuctionKind(), currentData.getBasisType(), currentData.getGdNm(), false);
        mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeleveryFee(), currentData.getGdType());
        // When the recommend count is 0 or below, the row is hidden with GONE, so it takes no
        // space.
        if(currentData.getRecommendCnt() > 0) {
            likeCount.setVisibility(View.VISIBLE);
            // Example: count 12345 and rate 87 give "12,345(87%)"; the percent sign is appended
            // outside the format string, so it needs no escaping.
            likeCount.setText(String.format("%,d(%d", currentData.getRecommendCnt(), currentData.getRecommendRate()) + "%)");
        } else {
            likeCount.setVisibility(View.GONE);
        }

        // The flag is set in both branches because the cell may still show the previous item's
        // state.
        if(currentData.isBargainItem())
            mBargainFlag.setVisibility(VISIBLE);
        else
            mBargainFlag.setVisibility(GONE);
    }

    /**
     * Same steps as initCell, with the global tag forced off; no country check is made.
     */
    public void initCellCnHk(SytadorSearchAPIResult currentData) {
        displayImageCnHk(currentData);
        setPriceSetting(currentData);

        gdNameText.initTagText(currentData.getAuctionKind(), currentData.getBasisType(), currentData.getGdNm(), false);
        mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeleveryFee(), currentData.getGdType());
        if(currentData.getRecommendCnt() > 0) {
            likeCount.setVisibility(View.VISIBLE);
            likeCount.setText(String.format("%,d(%d", currentData.getRecommendCnt(), currentData.getRecommendRate()) + "%)");
        } else {
            likeCount.setVisibility(View.GONE);
        }

        if(currentData.isBargainItem())
            mBargainFlag.setVisibility(VISIBLE);
        else
            mBargainFlag.setVisibility(GONE);
    }
}
