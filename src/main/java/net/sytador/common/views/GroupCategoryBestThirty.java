/*
 * Shows a paged grid of up to thirty best-selling products, six per page in two rows of three,
 * each with an image, a rank number and a price. setValue passes a list to setContents, which
 * copies at most the first thirty entries into bestThirtyItemList. The inner adapter reads that
 * list directly, so the adapter is created on first use and only notified on later calls. Tapping
 * a product image opens its goods page in ShoppingWebActivity. The title and the see-all text both
 * open BestSellerActivity, adding the group number from setGroupNo when one is set. The whole
 * block starts hidden and appears only once a non-empty list arrives.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class GroupCategoryBestThirty extends RelativeLayout {


    /**
     * Most items copied into bestThirtyItemList; a longer input list also leaves the see-all
     * button visible.
     */
    private static final int BEST_MAX_ITEM_COUNT = 30;
    private LoopViewPager mBestThirtyPager;
    private GalleryNavigator mBestThirtyNavi;
    private TextView mBestThirtyTitle;
    private TextView mSeeMoreBtn;
    private GroupCategoryBestThirtyAdpater bestThirtyAdpater;
    /**
     * Shared by this view and its adapter, which is built with this same reference and whose
     * getCount reads it. setContents clears and refills it in place, so the adapter always sees
     * the current items.
     */
    private ArrayList<SytadorSearchAPIResult> bestThirtyItemList = new ArrayList<>();

    /**
     * Passed to BestSellerActivity only when non-empty; stays null until setGroupNo is called.
     */
    private String gdGroupNo;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private RelativeLayout rootLayout;

    public GroupCategoryBestThirty(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflated with attachToRoot true, so the findViewById calls below search the inflated
        // children of this view.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_group_category_bestseller, this, true);
        rootLayout = (RelativeLayout) findViewById(R.id.best_value_root_layout);
        mBestThirtyTitle = (TextView) findViewById(R.id.group_category_bv_title);
        mBestThirtyNavi = (GalleryNavigator) findViewById(R.id.group_category_bv_gallery_navi);
        mBestThirtyPager = (LoopViewPager) findViewById(R.id.group_category_bv_gallery);
        mSeeMoreBtn = (TextView) findViewById(R.id.best_30_see_all);

        // A single listener instance is shared by the title and the see-all text, so both open the
        // same screen.
        View.OnClickListener moveBestSellerListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                startBestSellerActivity();
            }
        };

        mSeeMoreBtn.setOnClickListener(moveBestSellerListener);
        mBestThirtyTitle.setOnClickListener(moveBestSellerListener);

        // Everything starts hidden; only a non-empty list in setValue makes the block visible.
        viewGone();
    }

    /**
     * A null or empty list hides only rootLayout and leaves the children's visibility as it was; a
     * non-empty list goes to setContents.
     */
    public void setValue(ArrayList<SytadorSearchAPIResult> dataList) {
        if (dataList != null && dataList.size() > 0) {
            setContents(dataList);
        } else {
            rootLayout.setVisibility(GONE);
        }
    }


    private void setContents(ArrayList<SytadorSearchAPIResult> dataList) {
        if (dataList != null && dataList.size() > 0) {
            // viewVisible also shows the see-all button, so the branch below must hide it again
            // when the list is short.
            viewVisible();
            bestThirtyItemList.clear();
            // For example, 12 items are all copied and see-all is hidden. With 45 items only
            // indexes 0 to 29 are copied and see-all stays visible.
            if (dataList.size() <= BEST_MAX_ITEM_COUNT) {
                bestThirtyItemList.addAll(dataList);
                mSeeMoreBtn.setVisibility(GONE);
            } else {
                for (int i = 0; i < BEST_MAX_ITEM_COUNT; i++) {
                    bestThirtyItemList.add(dataList.get(i));
                    mSeeMoreBtn.setVisibility(VISIBLE);
                }
            }

            // The adapter and page navigation are wired only once. Later calls rely on the
            // in-place refill of bestThirtyItemList plus notifyDataSetChanged to redraw the pages.
            if (bestThirtyAdpater == null) {
                bestThirtyAdpater = new GroupCategoryBestThirtyAdpater(getContext(),
                        bestThirtyItemList, 6);
                mBestThirtyPager.setAdapter(bestThirtyAdpater);
                mBestThirtyPager.setPageNavigation(mBestThirtyNavi);
            } else {
                if (mBestThirtyPager.getAdapter() != null) {
                    mBestThirtyPager.getAdapter().notifyDataSetChanged();
                    bestThirtyAdpater.notifyDataSetChanged();
                }
            }

        } else {
            viewGone();
        }
    }

    public void setGroupNo(String groupNo) {
        gdGroupNo = groupNo;
    }

    /**
     * Pager adapter that lays out six products per page, reading item data through the base
     * adapter's getItem.
     */
    private class GroupCategoryBestThirtyAdpater extends ViewPagerAdapter<SytadorSearchAPIResult> {

        public GroupCategoryBestThirtyAdpater(Context context,
                                              List<SytadorSearchAPIResult> objects,
                                              int divisionItemCount) {
            super(context, objects, divisionItemCount);
        }

        @Override
        public int getCount() { // BEST 추천상품 의 getCount
            // Rounds the page count up: 30 items give 5 pages, 13 items give 13 % 6 = 1, so 13 / 6
            // + 1 = 3 pages, and an empty list gives 0 pages.
            return bestThirtyItemList.size() % 6 == 0 ? bestThirtyItemList.size() / 6 :
                    bestThirtyItemList.size() / 6 + 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page view is inflated for every call and is not reused across pages.
            View mBest30View = getInflater().inflate(R.layout.group_category_best_thirty, null);

            SquareImageView mTopLeftImage = (SquareImageView) mBest30View.findViewById(R.id.best_top_image1);
            SquareImageView mTopCenterImage = (SquareImageView) mBest30View.findViewById(R.id.best_top_image2);
            SquareImageView mTopRightImage = (SquareImageView) mBest30View.findViewById(R.id.best_top_image3);

            TextView mTopLeftRank = (TextView) mBest30View.findViewById(R.id.best_top_rank1);
            TextView mTopCenterRank = (TextView) mBest30View.findViewById(R.id.best_top_rank2);
            TextView mTopRightRank = (TextView) mBest30View.findViewById(R.id.best_top_rank3);

            CellItemTextView mTopLeftPrice = (CellItemTextView) mBest30View.findViewById(R.id.best_top_price1);
            CellItemTextView mTopCenterPrice = (CellItemTextView) mBest30View.findViewById(R.id.best_top_price2);
            CellItemTextView mTopRightPrice = (CellItemTextView) mBest30View.findViewById(R.id.best_top_price3);

            SquareImageView mBottomLeftImage = (SquareImageView) mBest30View.findViewById(R.id.best_bottom_image1);
            SquareImageView mBottomCenterImage = (SquareImageView) mBest30View.findViewById(R.id.best_bottom_image2);
            SquareImageView mBottomRightImage = (SquareImageView) mBest30View.findViewById(R.id.best_bottom_image3);

            TextView mBottomLeftRank = (TextView) mBest30View.findViewById(R.id.best_bottom_rank1);
            TextView mBottomCenterRank = (TextView) mBest30View.findViewById(R.id.best_bottom_rank2);
            TextView mBottomRightRank = (TextView) mBest30View.findViewById(R.id.best_bottom_rank3);

            CellItemTextView mBottomLeftPrice = (CellItemTextView) mBest30View.findViewById(R.id.best_bottom_price1);
            CellItemTextView mBottomCenterPrice = (CellItemTextView) mBest30View.findViewById(R.id.best_bottom_price2);
            CellItemTextView mBottomRightPrice = (CellItemTextView) mBest30View.findViewById(R.id.best_bottom_price3);

            // The index from getFirstItemPosition fills the top-left slot. The next five indexes
            // go, in order, to top center, top right, bottom left, bottom center and bottom right.
            int itemIndex = getFirstItemPosition(position);

            // The top-left slot is filled without a bounds check; each later slot is checked
            // against getOrgCount. For example, with a bound of 13 and itemIndex 12, only top-left
            // is filled and the other five slots are made invisible.
            setOneItem(mTopLeftImage, mTopLeftPrice, mTopLeftRank, itemIndex);

            if (itemIndex + 1 < getOrgCount()) {
                setOneItem(mTopCenterImage, mTopCenterPrice, mTopCenterRank, itemIndex + 1);
            } else {
                viewInvisible(mTopCenterImage, mTopCenterPrice, mTopCenterRank);
            }

            if (itemIndex + 2 < getOrgCount()) {
                setOneItem(mTopRightImage, mTopRightPrice, mTopRightRank, itemIndex + 2);
            } else {
                viewInvisible(mTopRightImage, mTopRightPrice, mTopRightRank);
            }

            if (itemIndex + 3 < getOrgCount()) {
                setOneItem(mBottomLeftImage, mBottomLeftPrice, mBottomLeftRank, itemIndex + 3);
            } else {
                viewInvisible(mBottomLeftImage, mBottomLeftPrice, mBottomLeftRank);
            }

            if (itemIndex + 4 < getOrgCount()) {
                setOneItem(mBottomCenterImage, mBottomCenterPrice, mBottomCenterRank, itemIndex + 4);
            } else {
                viewInvisible(mBottomCenterImage, mBottomCenterPrice, mBottomCenterRank);
            }

            if (itemIndex + 5 < getOrgCount()) {
                setOneItem(mBottomRightImage, mBottomRightPrice, mBottomRightRank, itemIndex + 5);
            } else {
                viewInvisible(mBottomRightImage, mBottomRightPrice, mBottomRightRank);
            }

            // The page must be added to the container before it is returned; the returned view is
            // the object later handed to destroyItem.
            container.addView(mBest30View);

            return mBest30View;
        }

        /**
         * position here is an index into the item list, not a page index. It is final so the click
         * listener can capture it.
         */
        private void setOneItem(SquareImageView itemImage, CellItemTextView sellPrice, TextView rankText, final int position) {

            String imagePath = ((SytadorSearchAPIResult) getItem(position)).getM4SImageUrl();
            imageLoader.displayImage(imagePath, itemImage, getUniversalDisplayImageOptions());
            double calculateSellPrice = PriceUtils.calculateSellPrice(getContext(), (SytadorSearchAPIResult) getItem(position),
                    PriceUtils.GoodsType.normal);
            sellPrice.setSellPriceText(calculateSellPrice, ((SytadorSearchAPIResult) getItem(position)).isSoldOut(), PriceUtils.isAuction((SytadorSearchAPIResult) getItem(position)));
            // Ranks are one-based: index 0 shows "1" and index 29 shows "30".
            rankText.setText(Integer.toString(position + 1));

            itemImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    // The URL is built when the image is tapped, from the current website base URL
                    // and the product's gdNo as a query parameter.
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, ((SytadorSearchAPIResult) getItem(position)).getGdNo());

                    startWebActivity(openUrl);
                }
            });
        }

        /**
         * Uses INVISIBLE rather than GONE, so empty slots keep their space and a partly filled
         * page keeps the grid layout.
         */
        private void viewInvisible(SquareImageView itemImage, CellItemTextView sellPrice, TextView rankText) {
            itemImage.setVisibility(INVISIBLE);
            sellPrice.setVisibility(INVISIBLE);
            rankText.setVisibility(INVISIBLE);
        }
    }

    private DisplayImageOptions getUniversalDisplayImageOptions() {
        // Builds new options on each call. Images are cached in memory and on disk and scaled
        // exactly to the view. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        return displayImageOptions;
    }

    /**
     * Hides the root and every child individually; viewVisible below is the exact mirror.
     */
    private void viewGone() {
        rootLayout.setVisibility(GONE);
        mBestThirtyTitle.setVisibility(GONE);
        mBestThirtyNavi.setVisibility(GONE);
        mBestThirtyPager.setVisibility(GONE);
        mSeeMoreBtn.setVisibility(GONE);
    }

    private void viewVisible() {
        rootLayout.setVisibility(VISIBLE);
        mBestThirtyTitle.setVisibility(VISIBLE);
        mBestThirtyNavi.setVisibility(VISIBLE);
        mBestThirtyPager.setVisibility(VISIBLE);
        mSeeMoreBtn.setVisibility(VISIBLE);
    }

    protected void startWebActivity(String url) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is set on every call, which lets the start succeed even when the
        // view's context is not an Activity.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    /**
     * Unlike startWebActivity, this adds no new-task flag; the group number extra is added only
     * when gdGroupNo is non-empty.
     */
    public void startBestSellerActivity() {
        Intent bestIntent = new Intent(getContext(), BestSellerActivity.class);
        if (!TextUtils.isEmpty(gdGroupNo)) {
            bestIntent.putExtra("groupThirtyNo", gdGroupNo);
        }

        getContext().startActivity(bestIntent);
    }
}
