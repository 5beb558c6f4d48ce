/*
 * Shows up to two market items side by side in one row, each in its own container. setContents
 * stores the pair, and createView picks a layout from each item's goods type, inflates it, and
 * fills the type-specific fields and then the shared image, distance, title and price. Each built
 * view opens the item's link through moveLinkPage, which subclasses supply. The stored left and
 * right data are the only state kept between binds, and passing the same two objects again skips
 * all work.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

// RecyclerView에 재사용해야하므로 ViewHolder를 재활용한다.
public abstract class QsquareQflierHolder extends ViewHolder {

    Qoo10ImageLoader imageLoader;
    private FrameLayout mLeftContainer;
    private FrameLayout mRightContainer;
    /**
     * These last bound items are compared by reference only, so a new object with equal content
     * still rebuilds the views.
     */
    private SytadorSearchAPIResult mLeftData;
    private SytadorSearchAPIResult mRightData;

    public QsquareQflierHolder(View itemView) {
        super(itemView);

        imageLoader = CommApplication.getUniversalImageLoader();

        mLeftContainer = (FrameLayout) itemView.findViewById(R.id.leftContainer);
        mRightContainer = (FrameLayout) itemView.findViewById(R.id.rightContainer);
    }

    public abstract void moveLinkPage(final String linkUrl);

    public void setContents(SytadorSearchAPIResult leftContents, SytadorSearchAPIResult rightContents) {

        if (mLeftData == leftContents && mRightData == rightContents) {
            return;
        }

        mLeftData = leftContents;
        mRightData = rightContents;

        // When the left item yields no view (null data, or an empty or unknown type), the left
        // container is not cleared and keeps its earlier children.
        View leftView = createView(mLeftData);
        if (leftView != null) {
            mLeftContainer.removeAllViews();
            mLeftContainer.addView(leftView);
        }

        // The right side is always cleared. Null right data leaves it empty, while right data that
        // produces no view gets a blank placeholder View.
        mRightContainer.removeAllViews();
        if (mRightData != null) {
            View rightView = createView(mRightData);
            if (rightView != null) {
                mRightContainer.addView(rightView);
            } else {
                mRightContainer.addView(new View(itemView.getContext()));
            }
        }
    }

    /**
     * Returns null for null data, an empty type, or any type other than FI, EC, SI or BI; callers
     * treat null as nothing to show.
     */
    private View createView(final SytadorSearchAPIResult item) {
        if (item == null) {
            return null;
        }

        final String type = item.getGdType();
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        View contentsView = null;

        if ("FI".equals(type) || "EC".equals(type)) { // Flyer Item
            contentsView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_view_square_market_flyer, null);
            setFlyerInfo(contentsView, item);
        } else if ("SI".equals(type)) { // Flea Item
            contentsView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_view_square_market_flea, null);
            setFleaMarketInfo(contentsView, item);
        } else if ("BI".equals(type)) {
            // Within BI, a nonzero auction number picks the auction layout and zero picks the bulk
            // layout.
            if (item.getAuctionNo() != 0) { // Auction Item(옥션)
                contentsView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_view_square_market_auction, null);
                setAuctionInfo(contentsView, item);
            } else { // Bulk Item(벌크)
                contentsView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_view_square_market_bulk, null);
                setBulkInfo(contentsView, item);
            }
        }

        if (contentsView == null) {
            return null;
        }

        // Runs after the type-specific filler on the same inflated view, so every chosen layout
        // must contain the image, distance, title and price views that are looked up here.
        setContentsBasicInfo(contentsView, item);

        contentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getLinkUrl();
                moveLinkPage(url);
            }
        });

        return contentsView;
    }


    private void setContentsBasicInfo(View v, SytadorSearchAPIResult item) {
        SquareImageView imageView = (SquareImageView) v.findViewById(R.id.imageView);
        String imageURL = item.getM4SImageUrl();
        if (!TextUtils.isEmpty(imageURL)) {
            // An empty image URL starts no load, leaving the square image view as it was inflated.
            imageLoader.displayImage(v.getContext(), imageURL, imageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        }

        TextView distanceTextView = (TextView) v.findViewById(R.id.distanceText);
        String distance = item.getDistanceQube();
        // Empty text or exactly "0.00" hides the distance; "1.25" shows as " ~ 1.25km".
        if (TextUtils.isEmpty(distance) || "0.00".equals(distance)) {
            distanceTextView.setVisibility(View.GONE);
        } else {
            distanceTextView.setVisibility(View.VISIBLE);
            String text = " ~ " + distance + "km";
            distanceTextView.setText(text);
        }

        TextView titleTextView = (TextView) v.findViewById(R.id.titleText);
        titleTextView.setText(item.getGdNm());

        CellItemTextView priceText = (CellItemTextView) v.findViewById(R.id.priceText);
        boolean isAuction = false;
        // An item counts as an auction if it has an auction number or if PriceUtils reports it as
        // one.
        if (item.getAuctionNo() != 0 || PriceUtils.isAuction(item)) {
            isAuction = true;
        }
        // The normal price is computed first. It is kept when the auction override below cannot
        // parse its two strings.
        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
        if(isAuction) {
            try {
                // For example, a calculated sell price of "1200" and a discount of "200" give
                // 1000.
                sellPrice = Double.parseDouble(item.getCalSellPrice()) - Double.parseDouble(item.getCalDiscountPrice());
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        priceText.setSellPriceText(sellPrice, item.isSoldOut(), isAuction);
    }

    private void setFlyerInfo(View v, SytadorSearchAPIResult item) {
        RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
        // AppUtils maps the average point to a whole star count before it reaches the rating bar.
        int starRating = AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint());
        ratingBar.setRating(starRating);

        // The two review counts are summed, so 3 and 2 show as "(5 " followed by the reviews
        // string and ")".
        int reviewCnt = item.getReviewCnt() + item.getPreReviewCnt();
        TextView reviewCntTextView = (TextView) v.findViewById(R.id.reviewText);
        String review = "(" + reviewCnt + " " + itemView.getContext().getResources().getString(R.string.reviews) + ")";
        reviewCntTextView.setText(review);
    }

    private void setFleaMarketInfo(View v, SytadorSearchAPIResult item) {
        TextView conditionTextView = (TextView) v.findViewById(R.id.conditionText);
        // New items get red condition text and used items get gray.
        if (item.isNewProduct()) {
            conditionTextView.setTextColor(Color.parseColor("#ff3f47"));
            conditionTextView.setText(R.string.search_flea_item_new);
        } else {
            conditionTextView.setTextColor(Color.parseColor("#b1b1b1"));
            conditionTextView.setText(R.string.search_flea_item_used);
        }

        //like 또는 경과시간이 없는경우 0으로 표시
        TextView likeTextView = (TextView) v.findViewById(R.id.likeText);
        TextView timeTextView = (TextView) v.findViewById(R.id.timeText);

        // An empty wish count or elapsed time shows as "0".
        if (!TextUtils.isEmpty(item.getWishCount())) {
            likeTextView.setText(item.getWishCount());
        } else {
            likeTextView.setText("0");
        }
        if (!TextUtils.isEmpty(item.getElapsedTime())) {
            timeTextView.setText(item.getElapsedTime());
        } else {
            timeTextView.setText("0");
        }
    }

    private void setAuctionInfo(View v, SytadorSearchAPIResult item) {
        TextView bidsTextView = (TextView) v.findViewById(R.id.bidsText);
        TextView timeTextView = (TextView) v.findViewById(R.id.timeText);

        bidsTextView.setText(String.valueOf(item.getBinndingCnt()) + " " + itemView.getContext().getString(R.string.search_auction_item_bids));
        timeTextView.setText(item.getAuctionEndDate());
    }

    private void setBulkInfo(View v, SytadorSearchAPIResult item) {
        TextView conditionTextView = (TextView) v.findViewById(R.id.conditionText);

        // The stored rate converts the negotiation price; a rate of 1 or 0 leaves it unconverted.
        float exchangeRate = PreferenceManager.getInstance(itemView.getContext()).getFloat("currencyExchangeRate");
        double negoPrice = QMathUtils.parseDouble(item.getNegoAllowPrice());

        if (exchangeRate != 1f && exchangeRate != 0f) {
            String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
            // For example, a price of 100 with a rate of 1.5 gives 150, which is then cut using
            // the app's currency code and the argument 2.
            negoPrice = PriceUtils.priceCuttingCurrency(negoPrice * exchangeRate, nationCode, 2);
        }

        // The price is formatted as currency and inserted into the bulk "over" string.
        String text = String.format(itemView.getContext().getString(R.string.search_bulk_item_over), PriceUtils.getCurrencyPrice(itemView.getContext(), negoPrice));
        conditionTextView.setText(text);
    }
}
