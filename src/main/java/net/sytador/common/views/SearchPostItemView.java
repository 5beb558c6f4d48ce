/*
 * Fills one post entry from a BannerDataItem with the joined title and text, the like and reply
 * counts, the author name, a grade label, a rounded profile picture and the post image. init
 * inflates the layout into this view and keeps its children; bindData fills them on each call.
 * Subclasses implement onClickProfile to decide what a tap on the profile area does, and they
 * receive a full URL. A listener set through setOnImageLodingListener applies only to the post
 * image and is read at bind time.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public abstract class SearchPostItemView extends RelativeLayout {

    private ImageView imageView;
    private TextView textView;
    private TextView likeCount;
    private TextView replyCount;
    private TextView gradeText;
    private TextView nameText;
    private RelativeLayout profileLayout;
    private ImageView profileImage;

    /**
     * Taken from CommApplication at construction and used for the post image, through overloads
     * that also take a context and an adult-content flag.
     */
    private Qoo10ImageLoader imageLoader;
    private ImageLoadingListener mImageLoadingListener;

    public SearchPostItemView(Context context) {
        super(context);
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    public SearchPostItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    private void init() {
        // attachToRoot is true, so the inflated children become children of this RelativeLayout
        // and the lookups below find them directly.
        LayoutInflater.from(getContext()).inflate(R.layout.main_item_popular_post, this, true);
        imageView = findViewById(R.id.popular_image);
        textView = findViewById(R.id.popular_text);
        likeCount = findViewById(R.id.like_text);
        replyCount = findViewById(R.id.reply_text);
        nameText = findViewById(R.id.curator_id_text);
        gradeText = findViewById(R.id.curator_grade_text);
        profileLayout = findViewById(R.id.post_profile_layout);
        profileImage = findViewById(R.id.post_profile_image);
    }

    public void bindData(final BannerDataList.BannerDataItem item) {
        String title = item.getTitle();
        String text = item.getText();
        // String concatenation turns a null title or text into the word null rather than failing.
        textView.setText(title + " " + text);
        // The etc fields map as follows: etc2 likes, etc1 replies, etc5 name, etc4 profile image
        // URL, etc6 grade code, etc3 profile path, and etc10 adult flag.
        likeCount.setText(item.getEtc2());
        replyCount.setText(item.getEtc1());
        nameText.setText(item.getEtc5());

        // With no profile URL the placeholder is set directly and the loader is skipped.
        if (TextUtils.isEmpty(item.getEtc4()) == false) {
            String imgPath = item.getEtc4();
            // resetViewBeforeLoading clears the previous picture while the new one loads, so a
            // rebound view does not keep the last author's picture.
            DisplayImageOptions displayProfileImageOption = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.img_postprofile_d)
                    .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

            CommApplication.getUniversalImageLoader().displayImage(imgPath, profileImage, displayProfileImageOption, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // Failure and cancellation both fall back to the same placeholder.
                    profileImage.setImageResource(R.drawable.img_postprofile_d);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                    // The loaded bitmap is wrapped here with a 30dp corner radius and zero margin
                    // instead of through a displayer in the options, which gives the rounded
                    // profile shape.
                    Drawable drawable = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, AppUtils.dipToPx(getContext(), 30), 0);
                    profileImage.setImageDrawable(drawable);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    profileImage.setImageResource(R.drawable.img_postprofile_d);
                }
            });
        } else {
            profileImage.setImageResource(R.drawable.img_postprofile_d);
        }

        // For grade codes, "P" shows power curator in blue and "S" shows shop master in red. Any
        // other non-empty value keeps the plain curator title in blue, and an empty value shows
        // the member title in grey.
        if (TextUtils.isEmpty(item.getEtc6()) == false) {
            String gradeTitle = getContext().getResources().getString(R.string.curator);
            gradeText.setTextColor(Color.parseColor("#4e7ed6"));

            if ("P".equals(item.getEtc6())) {
                gradeTitle = getContext().getResources().getString(R.string.power_curator);
                gradeText.setTextColor(Color.parseColor("#4e7ed6"));
            } else if ("S".equals(item.getEtc6())) {
                gradeTitle = getContext().getResources().getString(R.string.inte_shop_master);
                gradeText.setTextColor(Color.parseColor("#ff5960"));
            }

            gradeText.setText(gradeTitle);
        } else {
            String gradeTitle = getContext().getResources().getString(R.string.qmember);
            gradeText.setText(gradeTitle);
            gradeText.setTextColor(Color.parseColor("#aaaeb5"));
        }

        profileLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The etc3 path is appended to the site URL exactly as it is, so any separator
                // between the two must already be part of one of them.
                String url = CommApplication.sApplicationInfo.getWebSiteUrl() + item.getEtc3();
                onClickProfile(url);
            }
        });

        // resetViewBeforeLoading is false here, so the old post image stays visible until the new
        // one fades in over 500 ms.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        String imgPath = item.getIconImage();
        // Only the exact value "Y" counts as adult goods; the flag is passed to the loader along
        // with the image.
        boolean isAdaultGoods = "Y".equals(item.getEtc10());
        // The listener is read at this point, so it must be set before bindData to affect this
        // load.
        if (mImageLoadingListener != null) {
            imageLoader.displayImage(getContext(), imgPath, imageView, displayImageOptions, isAdaultGoods, mImageLoadingListener);
        } else {
            imageLoader.displayImage(getContext(), imgPath, imageView, displayImageOptions, isAdaultGoods);
        }

    }

    /**
     * Stores the listener used for the post image on later bindData calls; null switches back to
     * the overload without a listener.
     */
    public void setOnImageLodingListener(ImageLoadingListener listener) {
        mImageLoadingListener = listener;
    }

    /**
     * Receives the site URL joined with the item's etc3 path when the profile area is tapped.
     */
    public abstract void onClickProfile(String url);
}
