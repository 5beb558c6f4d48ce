package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.PriceUtils;

/**
 * Product cell of the two-column ("gallery") lists: image with tags, rank number, name, prices and
 * shipping. The rank number and the "clicked" icon are hidden; the lists that use them show them.
 */
public class GalleryItemView extends FrameLayout {

    /**
     * The list the cell is shown in: search results show the coupon tag, best sellers do not.
     */
    public enum UseViewType {
        searchItems, bestSellers
    }

    private RelativeLayout mRootRelative;
    private QplayImageView mItemImage;
    private TextView mNumber;
    private ImageView mClickedIcon;
    private ImageTextView mName;
    private CellItemTextView mRetailPrice;
    private CellItemTextView mSellPrice;
    private ShippingPriceTag mShipping;

    public GalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflated into this FrameLayout, so the ids below are found among its children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gallery_item, this, true);

        mRootRelative = (RelativeLayout) findViewById(R.id.gallery_item_root);
        mItemImage = (QplayImageView) findViewById(R.id.gallery_item_image);
        mNumber = (TextView) findViewById(R.id.gallery_item_number);
        mClickedIcon = (ImageView) findViewById(R.id.gallery_item_clicked_icon);
        mName = (ImageTextView) findViewById(R.id.gallery_item_name);
        mRetailPrice = (CellItemTextView) findViewById(R.id.gallery_item_retail_price);
        mSellPrice = (CellItemTextView) findViewById(R.id.gallery_item_sell_price);
        mShipping = (ShippingPriceTag) findViewById(R.id.gallery_item_shipping);
    }

    public void initCell(SytadorSearchAPIResult item, UseViewType useViewType) {
        initCell(item, null, useViewType);
    }

    /**
     * @param globalYN "Y" when the list holds only global items: the global tag is not shown then
     */
    public void initCell(SytadorSearchAPIResult item, String globalYN, UseViewType useViewType) {
        // "Y" hides the global tag even for global items. Null, from the two-argument overload,
        // shows it for every global item.
        boolean isGlobal = item.isGlobal() && !"Y".equals(globalYN);
        bindCell(item, isGlobal, useViewType);
    }

    /**
     * CN/HK apps never show the global tag.
     */
    public void initCellCnHk(SytadorSearchAPIResult item, UseViewType useViewType) {
        bindCell(item, false, useViewType);
    }

    private void bindCell(SytadorSearchAPIResult item, boolean isGlobal, UseViewType useViewType) {
        mItemImage.setImage(item.getM4SImageUrl(), item.isAdultGoods());

        // Computed once and passed to the retail price view as well as the sell price view.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);
        mRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.normal), sellPrice);
        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

        // Only search results pass the seller coupon flag to the image tags.
        if (useViewType == UseViewType.searchItems) {
            mItemImage.initTag(item.getAuctionKind(), item.getBasisType(), isGlobal, item.getSeller_coupon(), QplayImageView.TWOLIST);
            // the coupon tag replaces the retail price
            if (item.getSeller_coupon()) {
                mRetailPrice.setVisibility(View.GONE);
            }
        } else {
            mItemImage.initTag(item.getAuctionKind(), item.getBasisType(), isGlobal, QplayImageView.TWOLIST);
        }

        // the deal flags go before the name, the global tag is on the image
        mName.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), false);
        mShipping.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());
    }

    public QplayImageView getItemImage() {
        return mItemImage;
    }

    public TextView getmNumber() {
        return mNumber;
    }

    public RelativeLayout getmRootRelative() {
        return mRootRelative;
    }

    public ImageView getmClickedIcon() {
        return mClickedIcon;
    }
}
