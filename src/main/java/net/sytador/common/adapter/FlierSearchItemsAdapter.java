/*
 * Shows search result goods as RecyclerView rows, one inflated item layout per row with image,
 * name, star rating, review count, delivery flags, service hours, distance and payment method.
 * onBindViewHolder first resets the recycled holder, then decides whether this row shows the
 * more-button layout, then passes the row's SytadorSearchAPIResult through a chain of bind
 * helpers. Most helpers branch on the goods type: "FI" items read a letter-flag string from
 * getFlierType and hours from getOpTime, while other types get fixed values. Tapping a row opens
 * ShoppingWebActivity on a URL built from the site URL and the goods number.
 */
package net.sytador.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.FlierSearchItemData;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;

public class FlierSearchItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Items per loaded page; checkMoreData multiplies it by the current page number to find the
	 * rows where the more button appears.
	 */
	public static final int SEARCH_PAGE_SIZE = 50;

	/**
	 * Read at every bind and count call, so the rows reflect whatever this object holds at that
	 * moment.
	 */
	private FlierSearchItemData _itemsData;
	private Activity _parentActivity;
    private ImageLoader _imageLoader;

	public FlierSearchItemsAdapter(Activity parentActivity, FlierSearchItemData itemsData) {
		_itemsData = itemsData;
		_parentActivity = parentActivity;
		// Taken once here; bindGoodsImageView skips image loading when it is null.
		_imageLoader = CommApplication.getUniversalImageLoader();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Inflating with a null root means the inflater does not apply the item root's layout_
		// attributes.
		View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.flier_goods_list_item, null);
		CategorySearchItemViewHolder viewHolder = new CategorySearchItemViewHolder(_parentActivity, itemLayoutView);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Binding needs a loaded list and a page number above zero; the zero check also keeps
		// checkMoreData from taking a modulo by zero.
		if (_itemsData != null && _itemsData.getGoodsItemDataList() != null && _itemsData.getCurrentPageNo() > 0) {
			CategorySearchItemViewHolder categorySearchItemViewHolder = (CategorySearchItemViewHolder) holder;

			if (categorySearchItemViewHolder != null) {
				ArrayList<SytadorSearchAPIResult> goodsList = _itemsData.getGoodsItemDataList();
				// 아이템 개행 전 초기화
				refreshView(categorySearchItemViewHolder);
				// 더보기 정보 초기화 및 체크
				checkMoreData(position, categorySearchItemViewHolder);
				// 상품 정보 셋팅
				ImageView goodsImageView = categorySearchItemViewHolder.goodsImageView;
                View clickView = categorySearchItemViewHolder.clickRowView;
				TextView goodsNameView = categorySearchItemViewHolder.goodsNameTextView;
				RatingBar goodsRatingbar = categorySearchItemViewHolder.goodsRatingBar;
				TextView deliveryTextView = categorySearchItemViewHolder.deliveryTextView;
				TextView reviewVountTextView = categorySearchItemViewHolder.reviewCountTextView;
				TextView goodsTimeTextView = categorySearchItemViewHolder.goodsTimeTextView;
				TextView distanceTextView = categorySearchItemViewHolder.distanceTextView;
				TextView openCloseTextView = categorySearchItemViewHolder.openCloseTextView;
				TextView payMethodTextView = categorySearchItemViewHolder.payMethodTextView;
				ImageView iconClock = categorySearchItemViewHolder.iconClock;

				// position stays in range because getItemCount reports this same list's size.
				if (goodsList != null && goodsList.size() > 0 && goodsList.get(position) != null) {
					SytadorSearchAPIResult goodsData = goodsList.get(position);
					// 클릭 이벤트
					bindClickView(clickView, goodsData);
					// 상품이미지
					bindGoodsImageView(goodsImageView, openCloseTextView, goodsData);
					// 상품명
					bindGoodsName(goodsNameView, goodsData);
					// 상품 별점(별점 및 리뷰카운트)
					bindGoodsRatingAndReviews(goodsRatingbar, reviewVountTextView,goodsData);
					//배송정보
                    bindDeliveryInfo(categorySearchItemViewHolder, goodsData);
					//서비스 시간
                    bindServiceTime(iconClock, goodsTimeTextView, goodsData);
					//거리
                    bindDistanceInfo(distanceTextView, goodsData);
					//결제 정보
                    bindPayInfo(payMethodTextView, goodsData);
				}


			}
		}
	}

    /**
     * Text is cleared first so a recycled row never keeps the previous item's payment label. For
     * "FI" items a flag with Q shows online pay, and C or O adds post pay, after " / " when Q is
     * also there: "QC" gives "online / post", "O" gives post only, "D" alone leaves the text
     * empty. Any other type always shows online pay.
     */
    private void bindPayInfo(TextView payMethodTextView, SytadorSearchAPIResult goodsData) {
        //결제 타입
        payMethodTextView.setText("");
        if(goodsData.getGdType().equals("FI")) {
            String flag = goodsData.getFlierType();
            if(!TextUtils.isEmpty(flag)){

                if(flag.contains("Q")){
                    payMethodTextView.setText(R.string.online_pay);
                }

                if(flag.contains("C") || flag.contains("O")) {
                    if(flag.contains("Q")) {
                        payMethodTextView.append(" / ");
                        payMethodTextView.append(_parentActivity.getString(R.string.post_pay));
                    }else {
                        payMethodTextView.setText(R.string.post_pay);
                    }
                }
            }
        }else {
            payMethodTextView.setText(R.string.online_pay);
        }
    }

    private void bindDistanceInfo(TextView distanceInfo, SytadorSearchAPIResult goodsData) {
        //거리
        distanceInfo.setText(String.format("~ %skm",goodsData.getDistanceQube()));
    }

    /**
     * All three flags are hidden first, then shown independently. For "FI" items D shows delivery,
     * P pickup and R booking, so "DR" shows delivery and booking. Any other type always shows
     * pickup and booking and never delivery.
     */
    private void bindDeliveryInfo(CategorySearchItemViewHolder viewHolder, SytadorSearchAPIResult goodsData) {

        TextView deliveryFlagTextView = viewHolder.deliveryFlagTextView;
        TextView pickupFlagTextView = viewHolder.pickUpFlagTextView;
        TextView bookingFlagTextView = viewHolder.bookingFlagTextView;
        deliveryFlagTextView.setVisibility(View.GONE);
        pickupFlagTextView.setVisibility(View.GONE);
        bookingFlagTextView.setVisibility(View.GONE);
		//배송 타입
		if(goodsData.getGdType().equals("FI")) {
			String flag = goodsData.getFlierType();
			if(!TextUtils.isEmpty(flag)){
				if(flag.contains("D")){
					deliveryFlagTextView.setVisibility(View.VISIBLE);
				}

				if(flag.contains("P")) {
					pickupFlagTextView.setVisibility(View.VISIBLE);
				}

				if(flag.contains("R")) {
					bookingFlagTextView.setVisibility(View.VISIBLE);
				}
			}
		}else {
			deliveryFlagTextView.setVisibility(View.GONE);
			pickupFlagTextView.setVisibility(View.VISIBLE);
			bookingFlagTextView.setVisibility(View.VISIBLE);
		}
    }

    /**
     * The icon is made visible first because a recycled row may have hidden it. Non-"FI" rows hide
     * the icon and make the hours text INVISIBLE, so it still keeps its space in the layout.
     */
    private void bindServiceTime(ImageView icon, TextView goodsTimeTextView, SytadorSearchAPIResult goodsData) {
        icon.setVisibility(View.VISIBLE);
        if(goodsData.getGdType().equals("FI")) {
            goodsTimeTextView.setVisibility(View.VISIBLE);
            String timeData = goodsData.getOpTime();
            if(!TextUtils.isEmpty(timeData)){

                // Limit -1 keeps trailing empty parts: "09:00,22:00" shows "09:00 ~ 22:00", and
                // "09:00," or "09:00" both show "09:00 ~ ".
                String openTime = timeData.split(",", -1)[0];
                String closeTime = timeData.contains(",") ? timeData.split(",", -1)[1] : "";
                goodsTimeTextView.setText(openTime + " ~ " + closeTime);
            }
        }else {
            icon.setVisibility(View.GONE);
            goodsTimeTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The average point becomes a string and then a star count through getGoodsAvgPoint. The
     * review total adds normal and pre reviews: 0 hides the label, 150 shows "(99+ …)", and 12
     * shows "(12 …)" with the localized reviews word.
     */
    private void bindGoodsRatingAndReviews(RatingBar ratingBar, TextView reviewCountTextView,SytadorSearchAPIResult goodsData) {
		String pointString = String.valueOf(goodsData.getGoodsAvgPoint());
		if(!TextUtils.isEmpty(pointString)){
			ratingBar.setRating(getGoodsAvgPoint(pointString));
		}

		reviewCountTextView.setVisibility(View.VISIBLE);

		int count = goodsData.getReviewCnt() + goodsData.getPreReviewCnt();
		if(count == 0) {
			reviewCountTextView.setVisibility(View.GONE);
		}else if(count > 99) {
			reviewCountTextView.setText("(99+ " + _parentActivity.getString(R.string.reviews) + ")");
		}else {
			reviewCountTextView.setText(String.format("(%d "+ _parentActivity.getString(R.string.reviews) + ")"
					,count));
		}
    }
	/**
	 * Only strings made purely of digits are parsed, so "45" gives 3 stars while "45.5" or "-3"
	 * fail the check and give 0.
	 */
	private int getGoodsAvgPoint(String pointString){
		int rating = 0;
		if(TextUtils.isDigitsOnly(pointString)) {
			rating =  Integer.valueOf(pointString);
			rating = getGoodsAvgPointToStarCount(rating);
		}
		return rating;
	}

	/**
	 * Point bands map to stars: 0 or less is 0, 1–10 is 1, 11–20 is 2, 21–50 is 3, 51–99 is 4, 100
	 * and above is 5; for example 60 gives 4.
	 */
	private int getGoodsAvgPointToStarCount(int goodsAvgPoint) {
		if(goodsAvgPoint <= 0){
			return 0;
		} else if(goodsAvgPoint <= 10){
			return 1;
		} else if(goodsAvgPoint <= 20){
			return 2;
		} else if(goodsAvgPoint <= 50){
			return 3;
		} else if(goodsAvgPoint <= 99){
			return 4;
		} else {
			return 5;
		}
	}

    /**
     * The listener is replaced on every bind, so a recycled row always opens the goods it shows
     * now. The URL is the site URL plus "/G/" plus the goods number.
     */
    private void bindClickView(View clickView, final SytadorSearchAPIResult goodsData) {
        goodsData.getLinkUrl();
        clickView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                String goodsCode = goodsData.getGdNo();
                String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/G/" + goodsCode;
                startWebActivity(url);
            }
        });
    }

    /**
     * An empty URL does nothing; otherwise the URL goes to ShoppingWebActivity under the "url"
     * extra.
     */
    private void startWebActivity(String url) {
        if(!TextUtils.isEmpty(url)) {
            Intent webIntent = new Intent(_parentActivity, ShoppingWebActivity.class);
            webIntent.putExtra("url", url);
            _parentActivity.startActivity(webIntent);
        }
    }

    /**
     * The layout shows only when position+1 is a multiple of page×50. On page 2 the step is 100,
     * so position 99 (100 % 100 == 0) shows it while position 49 (50 % 100 ≠ 0) does not.
     */
    private void checkMoreData(int position, CategorySearchItemViewHolder holder) {
		int moreDataCheckPosition = position + 1;
		int moreDataCheckPageSize = _itemsData.getCurrentPageNo() * SEARCH_PAGE_SIZE;
		//더보기버튼 생성여부
		if(moreDataCheckPosition % moreDataCheckPageSize == 0) {
			holder.moreButtonLayout.setVisibility(View.VISIBLE);
		}else {
			holder.moreButtonLayout.setVisibility(View.GONE);
		}
	}

    /**
     * Resets what a recycled holder may still show: the loading image, the name, the more button
     * (enabled, image hidden, spinner shown) and the rating.
     */
    private void refreshView(CategorySearchItemViewHolder holder) {
		if (holder != null) {
			holder.goodsImageView.setImageResource(R.drawable.loading_s);
			holder.goodsNameTextView.setText("");

			//더보기 버튼 초기화
			holder.moreImageButton.setEnabled(true);
			holder.moreImageView.setVisibility(View.GONE);
			holder.moreProgress.setVisibility(View.VISIBLE);

			//상품 별점 초기화
			holder.goodsRatingBar.setRating(0.0f);
		}
    }
    /**
     * For closed "FI" items an overlay covers the image. Time-only items show just the close
     * label; others add a second line with the pre-order label at 60% size.
     */
    private void bindGoodsImageView(ImageView imageView, TextView stateTextView, SytadorSearchAPIResult goodsData) {
        stateTextView.setVisibility(View.GONE);
		String gdType = goodsData.getGdType();
        if("FI".equals(gdType)) {
            if (!goodsData.isOpen()) {
                stateTextView.setVisibility(View.VISIBLE);
                // ARGB value: black with alpha 0x77, so the image stays partly visible under the
                // label.
                stateTextView.setBackgroundColor(0x77000000);

                String close = _parentActivity.getString(R.string.close);
                String preOrder = _parentActivity.getString(R.string.pre_order_only);
                String lineCut = "\n";
                if (goodsData.isTimeOnly()) {
                    stateTextView.setText(close);

                } else {
                    Spannable span = new SpannableString(close + lineCut + preOrder);
                    // The span starts right after the close label and the newline; with a
                    // 6-character label it covers index 7 to the end, so only the pre-order line
                    // shrinks.
                    span.setSpan(new RelativeSizeSpan(0.6f), close.length() + lineCut.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stateTextView.setText(span);
                }

            } else {
                stateTextView.setVisibility(View.GONE);
            }
        }

        String goodsImageURL = goodsData.getM4SImageUrl();
		// Without a loader or URL the loading placeholder set in refreshView stays.
		if(_imageLoader != null && !TextUtils.isEmpty(goodsImageURL)) {
			_imageLoader.displayImage(goodsImageURL, imageView, CommApplication.getUniversalDisplayImageOptions());
		}
    }

    /**
     * An empty name leaves the blank text set by refreshView.
     */
    private void bindGoodsName(TextView textView, SytadorSearchAPIResult goodsData) {
		String goodsName = goodsData.getGdNm();
		if(!TextUtils.isEmpty(goodsName)) {
			textView.setText(goodsName);
		}
    }

	/**
	 *
	 * @return 아이템 개수
	 */
	@Override
	public int getItemCount() {
		// Zero when the data object or its list is null, so the list shows no rows.
		int count = 0;

		if (_itemsData != null) {
			ArrayList<SytadorSearchAPIResult> goodsDataList = _itemsData.getGoodsItemDataList();

			if (goodsDataList != null && goodsDataList.size() > 0) {
				count = goodsDataList.size();
			}
		}

		return count;
	}

	@Override
	public int getItemViewType(int position) {

		return super.getItemViewType(position);
	}

	/**
	 * Looks up the row's views once per inflated layout so bind calls reuse them.
	 */
	public static final class CategorySearchItemViewHolder extends RecyclerView.ViewHolder {

		RelativeLayout moreButtonLayout;
		ImageButton moreImageButton;
		ImageView moreImageView;
		ProgressBar moreProgress;
		ImageView goodsImageView;
        View clickRowView;
		TextView goodsNameTextView;
		RatingBar goodsRatingBar;
		TextView deliveryTextView;
		TextView reviewCountTextView;
		TextView goodsTimeTextView;
		TextView distanceTextView;
		TextView openCloseTextView;
		TextView deliveryFlagTextView;
		TextView pickUpFlagTextView;
		TextView bookingFlagTextView;
		TextView payMethodTextView;
        ImageView iconClock;


		public CategorySearchItemViewHolder(Activity parentActivity, View itemView) {
			super(itemView);

			// 더보기 버튼 관련
			moreButtonLayout = (RelativeLayout) itemView.findViewById(R.id.more_button_layout);
			moreImageView = (ImageView) itemView.findViewById(R.id.more_image_view);
			moreProgress = (ProgressBar) itemView.findViewById(R.id.more_progress);

            //추가 항목
            reviewCountTextView = (TextView) itemView.findViewById(R.id.goods_reviews_count_textview);
            goodsTimeTextView = (TextView) itemView.findViewById(R.id.goods_item_open_time_textview);
            distanceTextView = (TextView) itemView.findViewById(R.id.goods_item_distance_textview);
            openCloseTextView = (TextView) itemView.findViewById(R.id.open_state_textview);
            deliveryFlagTextView = (TextView) itemView.findViewById(R.id.delivery_flag_textview);
            pickUpFlagTextView = (TextView) itemView.findViewById(R.id.pickup_flag_textview);
            bookingFlagTextView = (TextView) itemView.findViewById(R.id.booking_flag_textview);
            payMethodTextView = (TextView) itemView.findViewById(R.id.goods_item_payment_textview);
            iconClock = (ImageView) itemView.findViewById(R.id.goods_item_time_icon_imageview);

			moreImageButton = (ImageButton) itemView.findViewById(R.id.more_image_button);
			// Starts the more button in the same state refreshView restores: image hidden, spinner
			// shown.
			moreImageView.setVisibility(View.GONE);
			moreProgress.setVisibility(View.VISIBLE);

			goodsImageView = (ImageView) itemView.findViewById(R.id.goods_item_imageview);
            clickRowView = itemView.findViewById(R.id.row_click_view);
			goodsNameTextView = (TextView) itemView.findViewById(R.id.goods_item_title_textview);
			goodsRatingBar = (RatingBar) itemView.findViewById(R.id.goods_ratingbar);


			// Copies the row's pressed state onto the name text so it can show its pressed style;
			// returning false leaves the event to the click listener.
			clickRowView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (goodsNameTextView != null) {
							goodsNameTextView.setPressed(true);
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						if (goodsNameTextView != null) {
							goodsNameTextView.setPressed(false);
						}
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						if (goodsNameTextView != null) {
							goodsNameTextView.setPressed(false);
						}
					}
					return false;
				}
			});

		}

	}
}
