/*
 * Builds one category row for a grouped category screen: a title, up to three product thumbnails
 * with prices, and an optional special banner with counters. The constructors inflate the layout
 * and cache the child views. setContents then fills them from one GroupCategoryQcashContents, and
 * when the view is reused it clears the product list and re-applies visibility to the item row,
 * the centre and right slots, and the banner. Product and banner taps open ShoppingWebActivity
 * with the link as the url extra. A title tap hands the category code and name to the hosting
 * Searches screen.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupCategoryQcashContents;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class CategoryMajorItemView extends RelativeLayout {

    private LinearLayout mItemLayout;
    private RelativeLayout mTitleLayout;

    private LinearLayout mBannerLayout;
    private TextView mTitleText;

    private ImageView mItemImageLeft, mItemImageCenter, mItemImageRight;
    private CellItemTextView mItemPriceLeft, mItemPriceCenter, mItemPriceRight;

    private ImageView mSpecialBannerImage;
    private TextView liveUserCountText;
    private TextView bannerTitle;
    private TextView likeText, visitText, shareText;

    /**
     * Shared loader from CommApplication, set in each constructor before init, so it is ready
     * before setContents can run.
     */
    private Qoo10ImageLoader imageLoader;

    /**
     * Products for the three slots, in order left, centre, right. setContents fills it, and it
     * never holds more than three entries.
     */
    private ArrayList<SytadorSearchAPIResult> mItemList = new ArrayList<>();


    public CategoryMajorItemView(Context context) {
        super(context);

        imageLoader = CommApplication.getUniversalImageLoader();

        init();
    }

    public CategoryMajorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        imageLoader = CommApplication.getUniversalImageLoader();

        init();
    }

    private void init() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaches the inflated layout to this view itself (attachToRoot true), so the
        // findViewById calls below search this view's own children.
        inflater.inflate(R.layout.group_category_recycler_major_item, this, true);

        mItemLayout = (LinearLayout) findViewById(R.id.category_item_layout);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mTitleText = (TextView) findViewById(R.id.category_title);

        mItemImageLeft = (ImageView) findViewById(R.id.major_item_image1);
        mItemImageCenter = (ImageView) findViewById(R.id.major_item_image2);
        mItemImageRight = (ImageView) findViewById(R.id.major_item_image3);

        mItemPriceLeft = (CellItemTextView) findViewById(R.id.major_item_price1);
        mItemPriceCenter = (CellItemTextView) findViewById(R.id.major_item_price2);
        mItemPriceRight = (CellItemTextView) findViewById(R.id.major_item_price3);

        mBannerLayout = (LinearLayout) findViewById(R.id.group_category_special_layout);
        mSpecialBannerImage = (ImageView) findViewById(R.id.banner_img_top);
        liveUserCountText = (TextView) findViewById(R.id.user_count);
        bannerTitle = (TextView) findViewById(R.id.major_category_banner_title);
        visitText = (TextView) findViewById(R.id.visit_count);
        likeText = (TextView) findViewById(R.id.like_count);
        shareText = (TextView) findViewById(R.id.share_count);
    }

    /**
     * Does nothing when data is null, so the view keeps whatever it showed before.
     */
    public void setContents(final GroupCategoryQcashContents data) {
        if (data != null) {
            // Clearing first keeps items from a previous call out of the slots when this view is
            // reused.
            mItemList.clear();

            mTitleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast below requires this view to sit inside a Searches context; any
                    // other host throws ClassCastException on tap.
                    String categoryCode = data.getGdlcCode();
                    String categoryName = data.getGdlcName();
                    ((Searches) getContext()).moveDownCategory(categoryCode, categoryName);
                }
            });

            // The first item, when present, always takes the left slot.
            if (data.getFirstItem() != null) {
                mItemList.add(data.getFirstItem());
            }

            // Adds at most two category items after the first item: a list of one or two is added
            // whole, and a longer one gives only indices 0 and 1. For example, a null first item
            // with five category items yields two entries, so the right slot is hidden.
            if (data.getCategoryItem() != null && data.getCategoryItem().size() > 0) {
                if (data.getCategoryItem().size() < 3) {
                    mItemList.addAll(data.getCategoryItem());
                } else {
                    for (int i = 0; i < 2; i++) {
                        mItemList.add(data.getCategoryItem().get(i));
                    }
                }
            }

            String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", data.getGdlcCode(), data.getGdlcName());
            mTitleText.setText(multiLangName);

            if (mItemList != null && mItemList.size() > 0) {
                mItemLayout.setVisibility(VISIBLE);

                // The left slot has no visibility toggle; it is refreshed only when its entry is
                // non-null.
                if (mItemList.get(0) != null) {
                    setItemLayout(mItemList.get(0), mItemImageLeft, mItemPriceLeft);
                }

                if (mItemList.size() > 1 && mItemList.get(1) != null) {
                    setItemLayoutVisible(mItemImageCenter, mItemPriceCenter, View.VISIBLE);
                    setItemLayout(mItemList.get(1), mItemImageCenter, mItemPriceCenter);
                } else {
                    // INVISIBLE, not GONE, keeps the empty slot's space in the layout.
                    setItemLayoutVisible(mItemImageCenter, mItemPriceCenter, View.INVISIBLE);
                }

                if (mItemList.size() > 2 && mItemList.get(2) != null) {
                    setItemLayoutVisible(mItemImageRight, mItemPriceRight, View.VISIBLE);
                    setItemLayout(mItemList.get(2), mItemImageRight, mItemPriceRight);
                } else {
                    setItemLayoutVisible(mItemImageRight, mItemPriceRight, View.INVISIBLE);
                }
            } else {
                // With no products at all, the whole item row is removed.
                mItemLayout.setVisibility(GONE);
            }

            if (data.getCategorySpecial() != null && data.getCategorySpecial().size() > 0) {
                mBannerLayout.setVisibility(VISIBLE);

                // Only the first special entry is used, and the cast requires that entry to be a
                // MobileAppContents.
                final MobileAppContents specialBanner = (MobileAppContents) data.getCategorySpecial().get(0);
                // An Etc10 value of exactly "Y" is passed to the loader as the adult flag; any
                // other value, including null, gives false.
                boolean isAdult = "Y".equals(specialBanner.getEtc10());

                imageLoader.displayImage(getContext(), specialBanner.getIconImage(), mSpecialBannerImage, getUniversalDisplayImageOptions(), isAdult, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        int width = 672;
                        int height = 310;

                        // Sets the banner height from its current width at a 310 to 672 ratio,
                        // rounding up: a 1080 px wide view gives ceil(1080 × 310 / 672) =
                        // ceil(498.2) = 499. If the view has not been measured yet, its width is
                        // 0, the result is 0, and the layout params stay as they were.
                        int photoHeight = (int) Math.ceil(mSpecialBannerImage.getWidth() * (float) height / (float) width);
                        if (photoHeight > 0) {
                            // Fresh RelativeLayout params replace the old ones, so any rules or
                            // margins the image had from its layout are dropped.
                            mSpecialBannerImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, photoHeight));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });

                // An empty or null Etc6 leaves the count at 0.
                int userCount = 0;
                if (!TextUtils.isEmpty(specialBanner.getEtc6())) {
                    userCount = Integer.parseInt(specialBanner.getEtc6());
                }
                // The live user line appears only when Etc9 is exactly "Y"; the count is parsed
                // either way.
                if ("Y".equals(specialBanner.getEtc9())) {
                    liveUserCountText.setVisibility(VISIBLE);
                    String count = String.format("%,d", userCount);
                    String wholeText = String.format(getContext().getString(R.string.users), userCount);
                    SpannableStringBuilder countSp = new SpannableStringBuilder(wholeText);
                    // Bolds the first count.length() characters of the formatted text, where count
                    // is userCount with grouping separators: 1234 becomes "1,234", so the first
                    // five characters are bold.
                    countSp.setSpan(new StyleSpan(Typeface.BOLD), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    liveUserCountText.setText(countSp);
                } else {
                    liveUserCountText.setVisibility(GONE);
                }

                bannerTitle.setText(specialBanner.getTitle());

                // Etc3, Etc2 and Etc5 feed the like, visit and share counters in turn; an empty or
                // null value shows 0.
                int likeCount = 0;
                if (!TextUtils.isEmpty(specialBanner.getEtc3())) {
                    likeCount = Integer.parseInt(specialBanner.getEtc3());
                }
                setBoldCountText(likeText, String.format(getContext().getString(R.string.like)), likeCount);

                int visitCount = 0;
                if (!TextUtils.isEmpty(specialBanner.getEtc2())) {
                    visitCount = Integer.parseInt(specialBanner.getEtc2());
                }
                setBoldCountText(visitText, String.format(getContext().getString(R.string.visit)), visitCount);

                int shareCount = 0;
                if (!TextUtils.isEmpty(specialBanner.getEtc5())) {
                    shareCount = Integer.parseInt(specialBanner.getEtc5());
                }
                setBoldCountText(shareText, String.format(getContext().getString(R.string.share)), shareCount);

                // The listener captures this call's specialBanner, so a later setContents swaps in
                // the new entry's action. A tap with an empty action does nothing.
                mBannerLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(specialBanner.getAction())) {
                            startWebActivity(specialBanner.getAction());
                        }
                    }
                });
            } else {
                mBannerLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Loads the item's M4S image with the thumbnail options and sets the sell price that
     * PriceUtils computes for the normal goods type, together with the sold-out and auction state.
     * It then makes the image open the item's link.
     */
    private void setItemLayout(final SytadorSearchAPIResult data, ImageView itemImageView, CellItemTextView itemPriceView) {
        imageLoader.displayImage(getContext(), data.getM4SImageUrl(), itemImageView, getUniversalDisplayImageOptionsItem(), false);

        double discountPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
        itemPriceView.setSellPriceText(discountPrice, data.isSoldOut(), PriceUtils.isAuction(data));

        itemImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items without a link URL ignore the tap.
                if (!TextUtils.isEmpty(data.getLinkUrl())) {
                    startWebActivity(data.getLinkUrl());
                }
            }
        });
    }

    /**
     * Banner options, built fresh on each call: the view is reset to the loading_m placeholder,
     * the image fades in over 500 ms, is cached in memory and on disk, and is decoded as RGB_565
     * scaled exactly to the view.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_m)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Config.RGB_565).build();
        return options;
    }

    /**
     * Thumbnail options: loading_s shows both while loading and for an empty URI, the old bitmap
     * stays until the new one arrives, and no fade-in is set.
     */
    private DisplayImageOptions getUniversalDisplayImageOptionsItem() {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_s)
                .showImageOnLoading(R.drawable.loading_s)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Config.RGB_565).build();
        return displayImageOptions;
    }

    /**
     * Renders "label count" with only the number in bold. For the text "Like" and count 1234 the
     * string is "Like 1,234"; indexOf finds "1,234" at index 5 and bolds characters 5 to 10.
     */
    private void setBoldCountText(TextView textView, String text, int count) {
        String itemCount = String.format("%,d", count);
        String itemString = text + " " + itemCount;
        SpannableStringBuilder searchCountSp = new SpannableStringBuilder(itemString);
        int index = itemString.indexOf(itemCount);
        searchCountSp.setSpan(new StyleSpan(Typeface.BOLD), index, itemCount.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(searchCountSp);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not just an Activity; the target is
     * passed under the "url" extra.
     */
    private void startWebActivity(String url) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    /**
     * Applies one visibility value to a slot's image and price together, so the two stay in step.
     */
    private void setItemLayoutVisible(ImageView imageView, TextView textView, int visible) {
        imageView.setVisibility(visible);
        textView.setVisibility(visible);
    }
}
