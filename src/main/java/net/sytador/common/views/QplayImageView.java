/*
 * Builds a product thumbnail from a square image with a horizontal row of tag icons laid over its
 * top-left corner. init creates both children once. setImage hands the URL to the application's
 * shared image loader. Each initTag call empties the icon row, refreshes the drawable ids through
 * setTagSize and then adds at most one icon, so a reused view never piles up tags. The two initTag
 * overloads differ in which icon helper they use and in whether the image gets a small offset.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class QplayImageView extends RelativeLayout {
    private SquareImageView mMainImageView;
    private LinearLayout mIconLayout;

    /**
     * Shared loader taken from the application when the view is constructed; every instance uses
     * the same one.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Drawable resource ids for the tag icons, filled in by setTagSize on every initTag call; they
     * stay 0 until the first one.
     */
    private int mTagAuction;
    private int mTagLuckyAuction;
    private int mTagGroupBuy;
    private int mTagTimeSale;
    private int mTagDailyDeal;
    private int mTagGlobal;
    private int mTagShopCoupon;

    public QplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The image is added before the icon row, so in this RelativeLayout the row draws on top of
     * it; with no alignment rules both sit at the top-left.
     */
    private void init() {
        mMainImageView = new SquareImageView(getContext());
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMainImageView.setLayoutParams(imageParam);
        // The loading placeholder goes on the image only when the container has no background of
        // its own, for example one given through the XML attributes.
        if(this.getBackground() == null) {
            mMainImageView.setBackgroundResource(R.drawable.loading_m);
        }
        addView(mMainImageView);

        mIconLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mIconLayout.setLayoutParams(param);
        mIconLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mIconLayout);
    }

    /**
     * Passes a 1.1 height ratio to the square image; the search and today's cells call this once,
     * right after inflating.
     */
    public void changeImageViewRatio() {
        mMainImageView.changeHeightRatio(1.1f);
    }

    public void setImage(String path, boolean isAdultGoods) {
        imageLoader.displayImage(getContext(), path, mMainImageView, CommApplication.getUniversalDisplayImageOptions(), isAdultGoods);
    }

    /**
     * List-type codes for initTag; only QPLAYLIST changes anything, choosing the 120 shop-coupon
     * drawable, while any other value, TWOLIST included, gets the 90 one.
     */
    public static final int TWOLIST = 0;
    public static final int QPLAYLIST = 2;

    private void setTagSize(int listType) {
        mTagGroupBuy = R.drawable.qstyle_tag_groupbuy;
        mTagTimeSale = R.drawable.qstyle_tag_timesale;
        mTagDailyDeal = R.drawable.qstyle_tag_dailydeal;
        mTagAuction = R.drawable.qstyle_tag_auction;
        mTagLuckyAuction = R.drawable.qstyle_tag_luckyauction;
        mTagGlobal = R.drawable.qstyle_tag_global;

        mTagShopCoupon = R.drawable.shopcoupon_90;

        if(listType == QPLAYLIST)
            mTagShopCoupon = R.drawable.shopcoupon_120;
    }

    /**
     * Bestseller variant: the global tag is added only when isGlobal is true, and auction and
     * basisType are not read.
     */
    public void initTag(String auction, String basisType, boolean isGlobal, int listType) {
        mIconLayout.removeAllViews();
        setTagSize(listType);
        if (isGlobal)
            addBestsellerTagIcon(mTagGlobal);
    }

    /**
     * Search variant: the image margins are assigned rather than added, so repeated binds keep
     * them at 2dp; the coupon tag takes precedence over the global one.
     */
    public void initTag(String auction, String basisType, boolean isGlobal, boolean isCoupon, int listType) {
        RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) mMainImageView.getLayoutParams();
        imageParam.leftMargin = AppUtils.dipToPx(getContext(), 2);
        imageParam.topMargin = AppUtils.dipToPx(getContext(), 2);
        mMainImageView.setLayoutParams(imageParam);

        mIconLayout.removeAllViews();
        setTagSize(listType);
        if (isCoupon)
            addSearchTagIcon(mTagShopCoupon);
        else if (isGlobal)
            addSearchTagIcon(mTagGlobal);
    }

    /**
     * Appends without clearing, so a direct call adds an icon after whatever initTag already
     * placed.
     */
    public void addBestsellerTagIcon(final int iconDrawable) {
        mIconLayout.addView(getBestsellerTagIcon(iconDrawable));
    }

    public void addSearchTagIcon(final int iconDrawable) {
        mIconLayout.addView(getSearchTagIcon(iconDrawable));
    }

    private ImageView getSearchTagIcon(final int iconDrawable) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconDrawable);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.rightMargin = 6;
        // Only the global tag gets the extra 2dp left and top offset, matching the 2dp the search
        // initTag gives the image.
        if (iconDrawable == mTagGlobal) {
            param.leftMargin = AppUtils.dipToPx(getContext(), 2);
            param.topMargin = AppUtils.dipToPx(getContext(), 2);
        }

        icon.setLayoutParams(param);
        return icon;
    }

    private ImageView getBestsellerTagIcon(final int iconDrawable) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconDrawable);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.rightMargin = 6;
        icon.setLayoutParams(param);
        return icon;
    }
}
