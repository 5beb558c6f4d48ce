/*
 * Binds one banner item to a card row: a title, like/visit/share counts, two optional bazaar
 * counts, a banner image, a round profile picture and a click target. bindData reads the numbered
 * etc fields of the item, parses the numeric ones with zero as the default for empty text, and
 * writes them into text views that the constructor looks up once. Subclasses supply moveLinkPage,
 * which the row click calls with the item's action. Because the holder is reused across rows, the
 * profile image view carries the requested URL as its tag, so late load callbacks for an earlier
 * item are ignored.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;

// RecyclerView에 재사용해야하므로 ViewHolder를 재활용한다.
public abstract class QspecialHolder extends RecyclerView.ViewHolder {

    /**
     * Shared loader taken from the application in the constructor and used for both the banner and
     * the profile image.
     */
    Qoo10ImageLoader mImageLoader;

    BorderImageView banner;
    ImageView profile;

    TextView likeCount;
    TextView visitCount;

    TextView shareCount;

    TextView title;

    TextView bazaarCount;
    TextView bazaarUserCount;

    public QspecialHolder(View itemView) {
        super(itemView);

        banner = (BorderImageView) itemView.findViewById(R.id.banner);
        profile = (ImageView) itemView.findViewById(R.id.qspecial_profile);

        likeCount = (TextView) itemView.findViewById(R.id.like_count);
        visitCount = (TextView) itemView.findViewById(R.id.visit_count);

        shareCount = (TextView) itemView.findViewById(R.id.share_count);

        title = (TextView) itemView.findViewById(R.id.title);

        bazaarCount = (TextView) itemView.findViewById(R.id.bazaar_count);
        bazaarUserCount = (TextView) itemView.findViewById(R.id.user_count);

        mImageLoader = CommApplication.getUniversalImageLoader();
    }

    public abstract void moveLinkPage(final String linkUrl);

    /**
     * A null item returns before any view is touched, so the row keeps whatever an earlier bind
     * put there.
     */
    public void bindData(final BannerDataList.BannerDataItem item) {
        if (item == null) {
            return;
        }

        title.setText(item.getTitle());

        // Empty or null etc3 gives 0, and any other text must parse as an int or parseInt throws.
        // With %,d a value of 12345 shows as the like label followed by 12,345 in the default
        // locale.
        int like = 0;
        if (!TextUtils.isEmpty(item.getEtc3())) {
            like = Integer.parseInt(item.getEtc3());
        }
        likeCount.setText(String.format(itemView.getContext().getString(R.string.like) + " %,d", like));

        int visit = 0;
        if (!TextUtils.isEmpty(item.getEtc2())) {
            visit = Integer.parseInt(item.getEtc2());
        }
        visitCount.setText(String.format(itemView.getContext().getString(R.string.visit) + " %,d", visit));

        int share = 0;
        if (!TextUtils.isEmpty(item.getEtc5())) {
            share = Integer.parseInt(item.getEtc5());
        }
        shareCount.setText(String.format(itemView.getContext().getString(R.string.share) + " %,d", share));

        // The count is parsed even when the view stays hidden; only etc7 equal to "Y" makes it
        // visible.
        int bazzarCount = 0;
        if (!TextUtils.isEmpty(item.getEtc8())) {
            bazzarCount = Integer.parseInt(item.getEtc8());
        }
        if ("Y".equals(item.getEtc7())) {
            bazaarCount.setVisibility(View.VISIBLE);
            bazaarCount.setText(String.format(itemView.getContext().getString(R.string.bazaar_items), bazzarCount));
        } else {
            bazaarCount.setVisibility(View.GONE);
        }

        // Same pattern as the bazaar count above, with etc6 as the count and etc9 as the
        // visibility flag.
        int bazzarUserCount = 0;
        if (!TextUtils.isEmpty(item.getEtc6())) {
            bazzarUserCount = Integer.parseInt(item.getEtc6());
        }
        if ("Y".equals(item.getEtc9())) {
            bazaarUserCount.setVisibility(View.VISIBLE);
            bazaarUserCount.setText(String.format(itemView.getContext().getString(R.string.users), bazzarUserCount));
        } else {
            bazaarUserCount.setVisibility(View.GONE);
        }

        // Passed to the loader along with the banner URL; etc10 equal to "Y" marks the image as
        // adult content.
        boolean isAdultImage = "Y".equals(item.getEtc10());

        //사이즈 일때 비율 정해짐
        banner.setIsAutoResize(false);
        // With auto-resize off, the banner height is set in the completion callback instead. When
        // the URL is empty no load starts, and the banner keeps its current image and layout.
        if (!TextUtils.isEmpty(item.getIconImage())) {
            mImageLoader.displayImage(itemView.getContext(), item.getIconImage(), banner, CommApplication.getUniversalDisplayImageOptions(), isAdultImage, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Height keeps a 660:300 width-to-height ratio, rounded up, so a width of 1080
                    // gives 1080*300/660 = 490.9, which becomes 491. A width of 0 before layout
                    // gives 0, which the check below skips.
                    int size = (int) Math.ceil((banner.getWidth() * 300f) / 660f);
                    if (size > 0) {
                        banner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        //인물 이미지
        profile.setTag(item.getEtc4());
        // loadImage only fetches the bitmap, so the callbacks place it themselves. An empty URL
        // hides the profile view instead.
        if (!TextUtils.isEmpty(item.getEtc4())) {
            mImageLoader.loadImage(item.getEtc4(), CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The tag holds the URL from the latest bind. If the holder was rebound to
                    // another item in the meantime, this stale result is dropped; otherwise the
                    // default profile drawable is shown on failure.
                    if (!item.getEtc4().equals(profile.getTag())) {
                        return;
                    }
                    profile.setVisibility(View.VISIBLE);
                    profile.setImageResource(R.drawable.img_qrator_profile_d);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (!item.getEtc4().equals(profile.getTag())) {
                        return;
                    }
                    profile.setVisibility(View.VISIBLE);
                    // Wraps the bitmap in a rounded drawable whose corner radius is 36dp converted
                    // to pixels, with no margin.
                    Drawable drawable = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, AppUtils.dipToPx(itemView.getContext(), 36f), 0);
                    profile.setImageDrawable(drawable);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (!item.getEtc4().equals(profile.getTag())) {
                        return;
                    }
                    profile.setVisibility(View.VISIBLE);
                    profile.setImageResource(R.drawable.img_qrator_profile_d);
                }
            });
        } else {
            profile.setVisibility(View.GONE);
        }

        // Set again on every bind so a click always uses the action of the item bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveLinkPage(item.getAction());
            }
        });
    }

}
