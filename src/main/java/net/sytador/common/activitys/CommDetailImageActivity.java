/*
 * Shows a full-screen, swipeable image gallery above a paged strip of thumbnails, five per strip
 * page, with a red box that slides over the current thumbnail. onCreate binds the views, then
 * initType picks the image source. A goods number triggers a network request whose JSON is parsed
 * into the image list; two comma-separated extras are instead split into thumbnail/full-image
 * pairs. Either path sets imageCount and calls initContent, which wires the adapters and
 * listeners. The two pagers keep each other in step through the shared fields prePage, preItem and
 * preBoxLocation, and the header and bottom bars hide on a single tap or zoom-in.
 */
package net.sytador.common.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.AllImagesPagerAdapter;
import net.sytador.common.adapter.MainPagerAdapter;
import net.sytador.common.jsonentity.DetailImageData;
import net.sytador.common.jsonentity.DetailImageData.ImageData;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.ZoomInViewPager;
import net.sytador.common.views.gestureimageview.GestureData;
import net.sytador.common.views.gestureimageview.GestureImageViewListener;

import org.json.JSONObject;

public class CommDetailImageActivity extends EventBusActivity {

	ZoomInViewPager mGallery;
	RelativeLayout headerLayout;
	FrameLayout bottomLayout;
	ViewPager smallImageLayout;
	ImageView rBox;
	ImageButton goLeftButton, goRightButton;
	ImageButton backButton;
	/**
	 * Index of the thumbnail strip page in view; main image N belongs to strip page N / 5.
	 */
	private int prePage = 0;
	/**
	 * Last x translation in px given to the red box, used as the start of its next animation.
	 */
	public float preBoxLocation = 0.0f;
	/**
	 * Index of the image shown in the main pager, written by both page-change paths.
	 */
	public int preItem = 0;
	private int imageCount = 0;
	TextView imageCountText;
	private ArrayList<ImageData> mImageList = new ArrayList<ImageData>();

	private final int ITEM_DETAIL = 0;
	private final int PREMIUM_REVIEW = 1;
	/**
	 * Set by initType; onLeftButtonOnClick sets an activity result only for PREMIUM_REVIEW.
	 */
	private int viewType;

	@Override
	public void recodeReferer() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_activity_detailimage);

		mGallery = (ZoomInViewPager) findViewById(R.id.productviewpager);

		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		smallImageLayout = (ViewPager) findViewById(R.id.small_image_pager);
		bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);

		rBox = (ImageView) findViewById(R.id.redbox_imageview);

		goLeftButton = (ImageButton) findViewById(R.id.go_left_button);
		goRightButton = (ImageButton) findViewById(R.id.go_right_button);

		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		imageCountText = (TextView) findViewById(R.id.imagecount_textview);

		// Must run after the views are bound, because both of its paths end in initContent, which
		// uses them; with no usable extras the activity finishes instead.
		initType();
	}

	/**
	 * Needs mImageList and imageCount already filled, since both adapters and the count label are
	 * built from them here.
	 */
	private void initContent() {
		smallImageLayout.setAdapter(new AllImagesPagerAdapter(this, mImageList));

		goLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves back one strip page unless the first one is already shown.
				if (prePage != 0)
					smallImageLayout.setCurrentItem(prePage - 1);
			}
		});

		goRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (prePage != (imageCount - 1))
					smallImageLayout.setCurrentItem(prePage + 1);
			}
		});

		MainPagerAdapter adapter = new MainPagerAdapter(this, mImageList);
		adapter.setGestureImageListener(new GestureImageViewListener() {
			@Override
			public void onSingleClicked() {
				// A single tap toggles the header and bottom bars together.
				if (isInfolayoutVisible()) {
					changeVisibleStateLayout(View.GONE);
				} else {
					changeVisibleStateLayout(View.VISIBLE);
				}
			}

			@Override
			public void onTouch(GestureData data) {
			}

			@Override
			public void onScale(float scale, float startScale) {
				// Zooming past the starting scale hides the bars; zooming back to it or below
				// shows them again.
				if (scale > startScale) {
					changeVisibleStateLayout(View.GONE);
				} else {
					changeVisibleStateLayout(View.VISIBLE);
				}
			}

			@Override
			public void onPosition(float x, float y) {

			}

		});
		mGallery.setAdapter(adapter);

		// Equal start and end values snap the box, without visible motion, to the first slot at
		// -116 dp.
		setRedboxLocation(dipToPx(getApplicationContext(), -116), dipToPx(getApplicationContext(), -116));

		mGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// Restores bars that a tap or zoom hid, so they are always visible after a swipe.
				if (headerLayout.getVisibility() != View.VISIBLE) {
					headerLayout.setVisibility(View.VISIBLE);
				}
				if (bottomLayout.getVisibility() != View.VISIBLE) {
					bottomLayout.setVisibility(View.VISIBLE);
				}
				preItem = page;

				smallImageLayout.setCurrentItem((page / 5));
				// Slot k sits at 58*k - 116 dp, giving -116, -58, 0, 58 and 116 dp for k = 0..4;
				// e.g. page 7 gives strip page 1, slot 2, offset 0 dp (each term is rounded to px
				// separately).
				setRedboxLocation(preBoxLocation, (dipToPx(getApplicationContext(), 58) * (page % 5)) + dipToPx(getApplicationContext(), -116));
				prePage = (page / 5);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int page) {

			}
		});

		smallImageLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {

				// The main pager is driven from strip swipes in every case except 6 to 10 images
				// while the main item is the first or last one.
				if( (imageCount <= 5 || imageCount > 10) || (preItem != 0 && preItem != imageCount -1) ){
					if ((prePage + 1) == page) {
						// A forward swipe selects the first image of the new strip page and snaps
						// the box to the leftmost slot.
						setMainCurrentItem((page * 5));
						final int prev = dipToPx(getApplicationContext(), -116);
						setRedboxLocation(prev, prev);
						preBoxLocation = prev;
					} else if ((prePage - 1) == page) {
						// A backward swipe selects the last slot of the new page and snaps the box
						// right; e.g. returning to page 0 selects image 4 at +116 dp.
						setMainCurrentItem((page * 5) + 4);
						final int prev = dipToPx(getApplicationContext(), 116);
						setRedboxLocation(prev, prev);
						preBoxLocation = prev;
					}
				}

				// Recorded for every selection, including ones caused by the main pager's own
				// setCurrentItem on the strip.
				prePage = page;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int page) {

			}
		});

		imageCountText = (TextView) findViewById(R.id.imagecount_textview);
		// Label is the count followed by a localized suffix string.
		imageCountText.setText(imageCount + " " + getResources().getString(R.string.detail_images));
		// Goes through setMainCurrentItem so preItem is reset to 0 as well.
		setMainCurrentItem(0);
	}

	private void initType() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A goods number takes priority over the premium review extras when both are present.
		if (bundle != null && bundle.getString("GoodsNO") != null) {
			viewType = ITEM_DETAIL;
			String goodsNO = bundle.getString("GoodsNO");
			requestServerImage(goodsNO);
		} else if (bundle != null && bundle.getString("premiumReviewThumnailImage") != null && bundle.getString("premiumReviewImage") != null) {
			viewType = PREMIUM_REVIEW;
			getImageList(bundle.getString("premiumReviewThumnailImage"), bundle.getString("premiumReviewImage"));
		} else {
			finish();
		}
	}

	private void getImageList(String thumbnailImage, String image) {
		// Pairs are matched by index over the full-image array, so the thumbnail string needs at
		// least as many comma-separated entries or indexing throws.
		String[] thumbnailImages = thumbnailImage.split(",");
		String[] images = image.split(",");

		mImageList.clear();

		for (int i = 0; i < images.length; i++) {
			ImageData data = new ImageData();
			data.setmImgL(images[i]);
			data.setmImgS(thumbnailImages[i]);
			mImageList.add(data);
		}
		imageCount = mImageList.size();
		initContent();
	}

	/**
	 * Sends the goods number as "gd_no" to the GetAdditionalImgURL open-API method; success goes
	 * to listener, a network failure shows the error dialog. Tagging with this activity lets
	 * onDestroy cancel it.
	 */
	public void requestServerImage(String gd_no) {

		String methodName = "GetAdditionalImgURL";
		CommJsonObject jObject = new CommJsonObject();
		jObject.insert("gd_no", gd_no);

		String url = new QstyleOpenAPIManager().getOpenAPIFullUrl(methodName);
		CommJsonObjectRequest request = new CommJsonObjectRequest(url, jObject, listener, new CommNetWorkErrorListener() {
			@Override
			public void onNetworkError(VolleyError error) {
				showNetworkErrorDialog(CommDetailImageActivity.this);
			}
		});
		request.setTag(this);
		QstyleVolleyManager.getVolleyRequestQueue().add(request);
	}

	/**
	 * Parses the response with Gson, replaces the whole image list with the parsed one, then
	 * builds the UI.
	 */
	private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {

			Gson gson = new Gson();
			DetailImageData detailImageData = gson.fromJson(response.toString(), DetailImageData.class);
			mImageList = detailImageData.getDatas();
			imageCount = mImageList.size();

			initContent();
		}
	};

	public void setMainCurrentItem(int num) {
		mGallery.setCurrentItem(num);
		mGallery.invalidate();
		// Kept in sync here as well as in onPageSelected, because the strip listener reads preItem
		// right after this call.
		preItem = num;
	}

	/**
	 * Slides the box horizontally over 200 ms with acceleration; fillAfter keeps it drawn at the
	 * end offset, and the end value becomes preBoxLocation.
	 */
	public void setRedboxLocation(float preLoaction, float loaction) {
		AnimationSet animSet = new AnimationSet(true);
		animSet.setInterpolator(new AccelerateInterpolator());
		Animation an = new TranslateAnimation(preLoaction, loaction, 0f, 0f);
		preBoxLocation = loaction;
		an.setDuration(200);
		animSet.addAnimation(an);
		animSet.setFillAfter(true);

		rBox.startAnimation(animSet);
	}

	/**
	 * For a premium review, RESULT_OK with an empty Intent is set before going back; item detail
	 * just goes back.
	 */
	public void onLeftButtonOnClick(View v) {
		if (viewType == ITEM_DETAIL) {
			onBackPressed();
		} else if (viewType == PREMIUM_REVIEW) {
			Intent data = new Intent();
			setResult(RESULT_OK, data);
			onBackPressed();
		}
	}

	public void changeVisibleStateLayout(int visibleState) {
		// Acts only when both bars agree: hides them only if both are shown, shows them only if
		// both are hidden; other values are ignored.
		switch (visibleState) {
		case View.GONE:
			if ((bottomLayout.isShown()) && (headerLayout.isShown())) {
				bottomLayout.setVisibility(View.GONE);
				headerLayout.setVisibility(View.GONE);
			}
			break;
		case View.VISIBLE:
			if ((!bottomLayout.isShown()) && (!headerLayout.isShown())) {
				bottomLayout.setVisibility(View.VISIBLE);
				headerLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	public boolean isInfolayoutVisible() {
		// isShown is true only if the view and all of its ancestors are visible.
		if ((bottomLayout.isShown()) && (headerLayout.isShown())) {
			return true;
		}
		return false;
	}

	/**
	 * Converts dp to px with the display density and truncates toward zero; e.g. at density 2.0,
	 * -116 dp gives -232 px.
	 */
	private int dipToPx(Context context, float dip) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);

		return px;
	}

	@Override
	protected void onDestroy() {
		// Cancelling the tagged request keeps listener from calling initContent after the activity
		// is gone.
		QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
		super.onDestroy();
	}
}
