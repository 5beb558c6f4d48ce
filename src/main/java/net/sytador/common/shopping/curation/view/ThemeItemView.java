/*
 * Renders one theme card from a QstyleData: title, banner, profile icon, a subtitle with bolded
 * visit, like and share counts, and an optional row of bazaar and forum counts. bindData fills
 * every part and wires the clicks, so it is the one call needed after construction, and calling it
 * again shows another item. Title and banner taps go to nextPage, and so do profile taps when a
 * profile url exists; each concrete subclass implements nextPage. Images load through the loader
 * the application object provides, with memory and disk caching.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * 
 * <pre>
 * PACKAGE_NAME : net.sytador.common.shopping.curation.view
 * ClassName : ThemeItemView.java
 * </pre>
 *
 */
public abstract class ThemeItemView extends FrameLayout {

    private ImageView mBannerImageView;
    private ImageView mProfileImageView;

    private TextView mThemeTitleTextView;
    private TextView mThemeSubTitleTextView;

    private TextView dividerView;
    private TextView bazaarTextView;
    private TextView liveForumTextView;
    private LinearLayout bottomLayout;

    /**
     * Item from the latest bindData call, read there for the subtitle counts.
     */
    private QstyleData itemData;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public ThemeItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_theme, this, true);
        mThemeTitleTextView = (TextView) findViewById(R.id.titleText);
        mThemeSubTitleTextView = (TextView) findViewById(R.id.subTitleText);
        mBannerImageView = (ImageView) findViewById(R.id.all_list_banner);
        mProfileImageView = (ImageView) findViewById(R.id.icon);

        bazaarTextView = (TextView) findViewById(R.id.bazaarCntText);
        liveForumTextView = (TextView) findViewById(R.id.liveForumCntText);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        dividerView = (TextView) findViewById(R.id.divider);
    }

    /**
     * ClassName : ClickListener.java
     * <p>
     * 클릭 리스너
     */
    private class ClickListener implements OnClickListener {
        /**
         * Item captured when the listener is created, so a tap opens the url of the item bound at
         * that time.
         */
        private QstyleData item;

        public ClickListener(QstyleData data) {
            this.item = data;
        }

        @Override
        public void onClick(View v) {
            nextPage(item.getDirectUrl());
        }
    }

    /**
     * Replaces the card's texts, images, visibilities and click handlers from item, which must be
     * non-null.
     */
    public void bindData(final QstyleData item) {
        itemData = item;
        setTitle(item.getTitle());
        // The banner prefers the second image and falls back to the first when the second is null
        // or empty.
        String bannerUrl;
        if (!TextUtils.isEmpty(item.getImageBanner2())) {
            bannerUrl = item.getImageBanner2();
        } else {
            bannerUrl = item.getImageBanner1();
        }

        setBannerImage(bannerUrl);

        // Each count is wrapped in bold tags and the three phrases are joined with six
        // non-breaking spaces. After Html.fromHtml, a like count of 12 shows as a bold 12 inside
        // its phrase, with a gap that HTML whitespace collapsing would otherwise shrink.
        String visitCnt = "<b>" + itemData.getTotalPageView() + "</b>";
        String likeCnt = "<b>" + itemData.getLikeCount() + "</b>";
        String shareCnt = "<b>" + itemData.getShareCount() + "</b>";
        String emptySpace = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
        String subTitle = String.format(getContext().getString(R.string.theme_sub_visit), visitCnt) + emptySpace + String.format(getContext().getString(R.string.theme_sub_like), likeCnt)
                + emptySpace + String.format(getContext().getString(R.string.theme_sub_share), shareCnt);
        mThemeSubTitleTextView.setText(Html.fromHtml(subTitle));

        // Shows the curator icon while loading and does not clear the view first; RGB_565 uses two
        // bytes per pixel instead of four.
        DisplayImageOptions iconOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.qstyle_icon_special_curator).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

        String profileImg = item.getProfileImg();
        // Without a profile image, the curator icon is set directly instead of being loaded.
        if (!TextUtils.isEmpty(profileImg)) {
            imageLoader.displayImage(profileImg, mProfileImageView, iconOptions);
        } else {
            mProfileImageView.setImageResource(R.drawable.qstyle_icon_special_curator);
        }

        // The profile url is checked at tap time, and the tap does nothing when the url is empty.
        mProfileImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.getProfileUrl())) {
                    nextPage(item.getProfileUrl());
                }
            }
        });

        // The row disappears when neither flag is set. Otherwise every part is shown and then
        // trimmed, and the divider stays only when both flags are true. With bazaar on and forum
        // off, the row shows the bazaar count alone.
        if (!item.isBazaarDisplay() && !item.isForumDisplay()) {
            bottomLayout.setVisibility(GONE);
        } else {
            bottomLayout.setVisibility(VISIBLE);
            dividerView.setVisibility(VISIBLE);
            bazaarTextView.setVisibility(VISIBLE);
            liveForumTextView.setVisibility(VISIBLE);
            if (!item.isBazaarDisplay()) {
                dividerView.setVisibility(GONE);
                bazaarTextView.setVisibility(GONE);
            }

            if (!item.isForumDisplay()) {
                dividerView.setVisibility(GONE);
                liveForumTextView.setVisibility(GONE);
            }
        }

        // Texts are set whatever the visibility, so a hidden view still holds the current item's
        // count.
        String bazaarCnt = String.format(getContext().getString(R.string.theme_bazaar_items), item.getBazaarItemCount());
        String forumCnt = String.format(getContext().getString(R.string.theme_forum_count), item.getLiveForumCount());
        bazaarTextView.setText(bazaarCnt);
        liveForumTextView.setText(forumCnt);

        // A new listener on each bind replaces the one from the previous item.
        mThemeTitleTextView.setOnClickListener(new ClickListener(item));
        mBannerImageView.setOnClickListener(new ClickListener(item));
    }

    public void setTitle(String mainTitle) {
        mThemeTitleTextView.setText(mainTitle);
    }

    /**
     * Clearing the view before loading keeps an earlier banner from showing while the new one
     * arrives; a null or empty url starts no load.
     */
    public void setBannerImage(String url) {
        // 배너 이미지 로더
        DisplayImageOptions displayImageOptionsForBanner = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loading_m)
                .showImageOnLoading(R.drawable.loading_m).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImage(url, mBannerImageView, displayImageOptionsForBanner);
        }
    }

    /**
     * Receives the url for title, banner and profile taps; the subclass decides how it is opened.
     */
    public abstract void nextPage(String url);

}
