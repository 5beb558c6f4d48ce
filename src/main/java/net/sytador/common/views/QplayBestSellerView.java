/*
 * Renders one cell of a best-seller list that holds three runs of items by position. Positions 0–9
 * are numbered slide items, then come bestValueSize best-value items with a header on the first,
 * then more numbered items. initCell fills the image, prices, name, like count and shipping tag
 * from one search result, and colours the background when that item is the selected one. The
 * header's more button opens the best-value page in the in-app web view.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class QplayBestSellerView extends RelativeLayout {

	private Qoo10ImageLoader imageLoader;

	private SquareImageView mSlideImage;
	private TextView sildeNumberText;
	private RelativeLayout background;
	private RelativeLayout bestValueHeader;

	private TextView gdNameText;
	private CellItemTextView sellPriceText;
	private CellItemTextView retailPriceText;
	private CellItemTextView gdCountText;
	private TextView likeCount;
	private ShippingPriceTag mShipTag;

	private Button bvMoreBtn;

	/**
	 * Number of best-value items that follow the first ten; it sets where that run ends and shifts
	 * the numbering of later cells.
	 */
	private int bestValueSize;

	public QplayBestSellerView(Context context, int bestValueSize) {
		super(context);
		this.bestValueSize = bestValueSize;
		imageLoader = CommApplication.getUniversalImageLoader();
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.shopping_item_best_seller_qplay, this, true);

		background = (RelativeLayout) findViewById(R.id.best_seller_background);
		bestValueHeader = (RelativeLayout) findViewById(R.id.best_value_header);

		mSlideImage = (SquareImageView) findViewById(R.id.bs_slide_image);
		mSlideImage.changeHeightRatio(1.1f);

		sildeNumberText = (TextView) findViewById(R.id.bs_slide_numbering_text);

		gdNameText = (TextView) findViewById(R.id.gdname_textview);
		retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
		sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
		gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
		likeCount = (TextView) findViewById(R.id.like_count);
		mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);

		bvMoreBtn = (Button) findViewById(R.id.best_value_more);
		bvMoreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();

				Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
				webIntent.putExtra("url", webServerUrl + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx");
				// NEW_TASK lets the start work even when the view's context is not an Activity.
				webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(webIntent);
			}
		});
	}

	private void displayImage(String imageUrl, boolean isAdultGoods) {
		if (!TextUtils.isEmpty(imageUrl)) {
			imageLoader.displayImage(getContext(), imageUrl, mSlideImage, CommApplication.getUniversalDisplayImageOptions(), isAdultGoods);
		}
	}

	/**
	 * selectedItemNo must be non-null; a null currentItemNo just counts as unselected.
	 */
	private void setSelectedItem(String selectedItemNo, String currentItemNo, int selectColor, int unselectColor) {
		if (selectedItemNo.equals(currentItemNo))
			background.setBackgroundColor(getContext().getResources().getColor(selectColor));
		else
			background.setBackgroundColor(getContext().getResources().getColor(unselectColor));
	}

	private void setPriceSetting(SytadorSearchAPIResult currentData) {

		double sellPrice = PriceUtils.calculateSellPrice(getContext(), currentData, PriceUtils.GoodsType.normal);
		retailPriceText.setRetailPriceText(PriceUtils.calculateRetailPrice(getContext(), currentData, PriceUtils.GoodsType.normal), sellPrice);
		sellPriceText.setSellPriceText(sellPrice, currentData.isSoldOut(), PriceUtils.isAuction(currentData));
		// The monthly sell count is drawn with the shopping theme's red colour.
		gdCountText.setSellCountText(currentData.getMonthContrCnt(), R.color.shopping_theme_color_red);

		// The like count shows only when the recommend count is positive. For example, 1234 likes
		// at a 95 rate format as "1,234(95%)", since the percent sign is appended outside the
		// format string.
		if (currentData.getRecommendCnt() > 0) {
			likeCount.setVisibility(View.VISIBLE);
			likeCount.setText(String.format("%,d(%d", currentData.getRecommendCnt(), currentData.getRecommendRate()) + "%)");
		} else {
			likeCount.setVisibility(View.GONE);
		}

	}

	/**
	 * Call for each bind. Every branch sets the visibility of the number text and the header, so a
	 * reused cell never keeps the state from its previous position.
	 */
	public void initCell(String selectedItemNo, int position, SytadorSearchAPIResult currentData) {
		displayImage(currentData.getmSImageUrl(), currentData.isAdultGoods());

		setPriceSetting(currentData);

		gdNameText.setText(currentData.getGdNm());
		// Example with bestValueSize 5: positions 10–14 are best-value cells, with the header on
		// 10 only and a light purple unselected background. Other cells use white.
		if (position >= 10 && position < (10 + bestValueSize)) {	//qPlay Slide 10개와 BestValue 아이템

			sildeNumberText.setVisibility(GONE);
			setSelectedItem(selectedItemNo, currentData.getGdNo(), R.color.shopping_mint, R.color.light_purple);
			if(position == 10){ //best value display
				bestValueHeader.setVisibility(VISIBLE);
			} else {
				bestValueHeader.setVisibility(GONE);
			}

		} else {

			bestValueHeader.setVisibility(GONE);
			sildeNumberText.setVisibility(View.VISIBLE);
			setSelectedItem(selectedItemNo, currentData.getGdNo(), R.color.shopping_mint, android.R.color.white);

			// Numbering skips the best-value run. Position 3 shows 4, while with bestValueSize 5,
			// position 15 shows 15 + 1 − 5 = 11, continuing right after the slide items' 10.
			if (position < 10)
				sildeNumberText.setText(Integer.toString(position + 1));
			else
				sildeNumberText.setText(Integer.toString(position + 1 - bestValueSize));
		}

		mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeleveryFee(), currentData.getGdType());
	}

}
