/*
 * Shows one curation post as a card with its text, like and reply counts, pen name, profile image
 * and main image, all filled in by bindData. Subclasses supply navigation through next and the
 * like action through requestAPIForRecommend. Tapping the profile or the card body opens the
 * profile or post URL through next. Tapping the heart either requests a like toggle when the user
 * is logged in or opens the login URL. pos and isRecommended keep the latest bind's values for the
 * heart handler.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public abstract class PostItemView extends LinearLayout {

	private LinearLayout mContentsLayout;
	private ImageView imageView;
	private TextView textView;
	private TextView likeCount;
	private TextView replyCount;
	private TextView nameText;
	private RelativeLayout profileLayout;
	private LinearLayout likeyLayout;
	private ImageView profileImage;
	private ImageView iconHeart;

	/**
	 * Loader for the main image only, while the profile image goes through the application loader
	 * fetched again at bind time.
	 */
	private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
	/**
	 * List position of the bound post, passed on to requestAPIForRecommend.
	 */
	int pos;
	/**
	 * Recommended state from the last bind, and a heart tap requests its opposite. Only bindData
	 * changes it here.
	 */
	private boolean isRecommended = false;

	public PostItemView(Context context) {
		super(context);
		init();
	}

	public PostItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 초기화
	 */
	private void init() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.view_item_curation_post, this);
		mContentsLayout = (LinearLayout) findViewById(R.id.contentsLayout);
		imageView = (ImageView)findViewById(R.id.popular_image);
		textView = (TextView)findViewById(R.id.popular_text);
		likeCount = (TextView)findViewById(R.id.like_text);
		replyCount = (TextView)findViewById(R.id.reply_text);
		nameText = (TextView)findViewById(R.id.curator_id_text);
		profileLayout = (RelativeLayout)findViewById(R.id.post_profile_layout);
		likeyLayout = (LinearLayout)findViewById(R.id.like_reply_layout);
		profileImage = (ImageView)findViewById(R.id.post_profile_image);
		iconHeart = (ImageView)findViewById(R.id.iconHeart);
	}

	public void bindData(final int pos, final QstyleSearchPostInfo.QstyleSearchPost item) {
		this.pos = pos;

		String title = item.getTitle();
		String text = item.getNonTagComment();
		// The title and the comment without tags are joined by a single space.
		textView.setText(title + " " + text);
		isRecommended = item.isRecomm();

		if (isRecommended)
			iconHeart.setImageResource(R.drawable.icon_heart_on);
		else
			iconHeart.setImageResource(R.drawable.icon_heart_off);

		//좋아요 개수, 댓글 개수
		likeCount.setText(String.format("%,d", item.getRecommentCnt()));
		// Both counts use grouping separators, so 12345 shows as 12,345 in an English locale.
		replyCount.setText(String.format("%,d", item.getReplyCnt()));

		//프로필 아이디
		nameText.setText(item.getPenName());

		//프로필 이미지.
		if (!TextUtils.isEmpty(item.getProfileImg())) {
			String imgPath = item.getProfileImg();
			// The view is reset before loading, the image fades in over 500 ms, and an empty uri
			// shows the default profile drawable.
			DisplayImageOptions displayProfileImageOption = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_postprofile_d)
					.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
					.displayer(new FadeInBitmapDisplayer(500))
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
			CommApplication.getUniversalImageLoader().displayImage(imgPath, profileImage, displayProfileImageOption, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Failure and cancellation both fall back to the default profile drawable.
					profileImage.setImageResource(R.drawable.img_postprofile_d);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Wraps the loaded bitmap in a rounded drawable with a 30 dp corner radius and
					// no margin, replacing what the displayer set.
					Drawable roundedDrawable = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, AppUtils.dipToPx(getContext(), 30),0);
					profileImage.setImageDrawable(roundedDrawable);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					profileImage.setImageResource(R.drawable.img_postprofile_d);
				}
			});
		} else {
			profileImage.setImageResource(R.drawable.img_postprofile_d);
		}



		// The page-loading background serves as both the loading and empty-uri image. Images are
		// cached in memory and on disk and decoded as RGB_565 without scaling.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.shopping_bg_page_loading).showImageOnLoading(R.drawable.shopping_bg_page_loading).resetViewBeforeLoading(true).cacheInMemory(
				true).cacheOnDisk(true).resetViewBeforeLoading(false).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565).build();

		String imgPath = item.getImgUrl();
		// The post's adult-content flag is passed to the app's loader along with the context.
		imageLoader.displayImage(getContext(), imgPath, imageView, displayImageOptions, item.isAdultContents());
		

		// One listener serves both clickable areas and picks the URL by which view was tapped.
		OnClickListener postTabMoveListener = new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (v == profileLayout) {
					startWebActivity(item.getProfileUrl());
				} else if (v == mContentsLayout) {
					startWebActivity(item.getPostUrl());
				}
			}
		};

		// A logged-in user triggers a request for the opposite of the current recommended state.
		// Otherwise the login URL from the application info is opened through next.
		iconHeart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (PreferenceLoginManager.getInstance(getContext()).isLogin()) {

					requestAPIForRecommend(pos, !isRecommended,item.getRegId(), item.getPostNo());

				} else {
					String path = CommApplication.sApplicationInfo.getLoginUrl();
					startWebActivity(path);
				}
			}
		});

		profileLayout.setOnClickListener(postTabMoveListener);
		mContentsLayout.setOnClickListener(postTabMoveListener);
	}

	/**
	 * Implemented by subclasses to send the like change, where selected is the requested new state
	 * and pos the bound position.
	 */
	public abstract void requestAPIForRecommend(int pos, boolean selected, String qstyleRegId, String postNo);

	/**
	 * Routes every URL this view opens to the subclass's next.
	 */
	private void startWebActivity(String url) {
		next(url);
	}

	/**
	 * Implemented by subclasses to open the given URL.
	 */
	public abstract void next(String url);
}
