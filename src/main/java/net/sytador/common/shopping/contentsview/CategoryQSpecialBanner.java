/*
 * Builds a paged banner block for a category group. A constructor inflates the block hidden, and
 * loadContents asks ContentsManager for a group-specific JSON file. Its listener shows the block
 * and hands the parsed list to setContentsData, which picks banners into itemList and, on first
 * use, wires a GroupQspecialPagerAdapter into the LoopViewPager with its GalleryNavigator. Each
 * page holds a top and a bottom banner sized from the screen width, and tapping either opens the
 * banner's action URL in ShoppingWebActivity.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.BannerDataList.BannerDataItem;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CategoryQSpecialBanner implements HomeContents {

    /**
     * Passed with the adjusted item count to QMathUtils.getRandomIndex, whose returned indices
     * decide which items of the loaded list land in itemList.
     */
    private static final int MAX_BANNER_COUNT = 4;

    private Context mContext;

    private LoopViewPager mLoopViewPager;
    private GalleryNavigator mNavigation;

    private GroupQspecialPagerAdapter mAdapter;

    private View mQspecialView;
    private TextView mQspecialTitle;
    private LinearLayout mRootLayout;
    /**
     * Width-to-height ratio for each banner image; instantiateItem divides the usable width by it
     * to get the image height.
     */
    private float ratio = 2.15f;
    /**
     * Cleared and refilled in place rather than replaced, because the adapter is built with this
     * same list instance and later loads only call notifyDataSetChanged.
     */
    private ArrayList<BannerDataItem> itemList = new ArrayList<BannerDataList.BannerDataItem>();
    Qoo10ImageLoader imageLoader;

    public CategoryQSpecialBanner(Context con) {
        mContext = con;
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    /**
     * Unlike the single-argument constructor, this one inflates against the given parent so the
     * root view gets layout params from it without being attached.
     */
    public CategoryQSpecialBanner(ViewGroup parent, Context con) {
        mContext = con;
        imageLoader = CommApplication.getUniversalImageLoader();
        init(parent);
    }

    private void init(ViewGroup parent) {
        mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.view_group_qspecial, parent, false);
        mQspecialTitle = (TextView) mQspecialView.findViewById(R.id.title);
        mLoopViewPager = (LoopViewPager) mQspecialView.findViewById(R.id.group_qspecial_pager);
        mNavigation = (GalleryNavigator)mQspecialView.findViewById(R.id.group_qspecial_navi);
        mRootLayout = (LinearLayout)mQspecialView.findViewById(R.id.rootLayout);
        // The block stays hidden until a load delivers a non-empty list.
        mQspecialView.setVisibility(View.GONE);
    }

    @Override
    public void init() {
        // With a null root, the inflated view gets no layout params from a parent.
        mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.view_group_qspecial, null, false);
        mQspecialTitle = (TextView) mQspecialView.findViewById(R.id.title);
        mLoopViewPager = (LoopViewPager) mQspecialView.findViewById(R.id.group_qspecial_pager);
        mNavigation = (GalleryNavigator)mQspecialView.findViewById(R.id.group_qspecial_navi);
        mRootLayout = (LinearLayout)mQspecialView.findViewById(R.id.rootLayout);
        mQspecialView.setVisibility(View.GONE);
    }

    public void loadContents(String groupNO) {
        try {
            String contentsName = "ContentsGroupQSpecialBanner2";
            // The file name is built from the group number, so a groupNO of "100" requests
            // "Contents_100.json".
            String contentsGroup = "Contents_" + groupNO + ".json";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, contentsGroup, BannerDataList.class, new OnContentsManagerListener() {

                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // The listener decides visibility on each call, so an empty or null result
                    // hides a block that an earlier call had shown.
                    final BannerDataList parsingDataList = (BannerDataList) parsingObject;
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        mQspecialView.setVisibility(View.VISIBLE);
                        setContentsData(parsingDataList);
                    } else {
                        mQspecialView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadContents() {
    }

    public void setContentsData(List<BannerDataItem> result) {
        // A null or empty list leaves the title, itemList and adapter untouched.
        if (result != null && result.size() > 0) {
            mQspecialTitle.setText(R.string.menu_todays_special);
            mQspecialTitle.setTextColor(mContext.getResources().getColor(R.color.group_category_title_color));

            itemList.clear();

            // 홀수일경우 한개빼고 표시
            int itemCount = result.size();
            if (itemCount % 2 != 0 && itemCount != 1) {
                itemCount--;
            }

            // After the odd-count trim, 5 items become 4, while 1 item stays 1 and 2 stays 2; only
            // indices below this trimmed count are handed out, so the dropped item can never be
            // chosen.
            int[] randomIndex = QMathUtils.getRandomIndex(itemCount, MAX_BANNER_COUNT);
            for (int index : randomIndex) {
                itemList.add(result.get(index));
            }

            // Adapter, navigator link and navigator visibility are set only on the first non-empty
            // load; later loads refresh the pages through notifyDataSetChanged but do not revisit
            // navigator visibility.
            if (mAdapter == null) {
                mAdapter = new GroupQspecialPagerAdapter(mContext, itemList, 2);
                mLoopViewPager.setAdapter(mAdapter);
                mLoopViewPager.setPageNavigation(mNavigation);

                // The test uses the trimmed count, so 3 loaded items become 2 and the navigator is
                // hidden.
                if(itemCount > 2) {
                    mNavigation.setVisibility(View.VISIBLE);
                } else {
                    mNavigation.setVisibility(View.GONE);
                }

            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getContentsView() {
        return mQspecialView;
    }

    @Override
    public void refreshContentsIndex() {
    }

    /**
     * The URL travels under the "url" extra, and the activity is started from mContext.
     */
    private void popupActivity(String openUrl) {
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        mContext.startActivity(webIntent);
    }

    public void hide() {
        mQspecialView.setVisibility(View.GONE);
    }

    /**
     * Only the inner root layout is hidden, while mQspecialView keeps its own visibility.
     */
    public void hideRootLayout() {
        mRootLayout.setVisibility(View.GONE);
    }

    /**
     * Built with a count of 2, matching the two banner slots (top and bottom) on each page.
     */
    public class GroupQspecialPagerAdapter extends ViewPagerAdapter<BannerDataItem> {

        public GroupQspecialPagerAdapter(Context context, List<BannerDataItem> objects, int count) {
            super(context, objects, count);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = this.getInflater().inflate(R.layout.shopping_item_category_qspecial, null);

            TextView mainTopTitle = (TextView) view.findViewById(R.id.item_title_top);
            ImageView srcTop = (ImageView) view.findViewById(R.id.banner_img_top);
            RelativeLayout bottomLayout = (RelativeLayout)view.findViewById(R.id.group_bottom_special_layout);
            TextView mainBottomTitle = (TextView) view.findViewById(R.id.item_title_bottom);
            ImageView srcBottom = (ImageView) view.findViewById(R.id.banner_img_bottom);

            // Height comes from screen width minus 10dp, divided by ratio; on a 1080 px screen
            // where 10dp is 30 px, 1050 / 2.15 = 488.37, truncated to 488 px for both images.
            int imageWidth = getDispWidth() - AppUtils.dipToPx(getContext(), 10);
            int imageHeight = (int) (imageWidth / ratio);
            ViewGroup.LayoutParams params = srcTop.getLayoutParams();
            params.height = imageHeight;
            srcTop.setLayoutParams(params);

            ViewGroup.LayoutParams params2 = srcBottom.getLayoutParams();
            params2.height = imageHeight;
            srcBottom.setLayoutParams(params2);

            // The top slot shows the item at pos, and the bottom slot shows the item after it when
            // one exists.
            int pos = getFirstItemPosition(position);
            setQspecialBanner(mainTopTitle, srcTop, pos);

            // When pos + 1 is not below getOrgCount, for example with a single loaded item, the
            // whole bottom layout is hidden so no empty slot shows.
            if (pos + 1 < getOrgCount()) {
                setQspecialBanner(mainBottomTitle, srcBottom, pos + 1);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }

            // The page is added to the container here and returned as its key, as ViewPager
            // adapters require.
            container.addView(view);

            return view;
        }

        private void setQspecialBanner(TextView mainTitle, ImageView src, final int position) {

            // The image load is skipped when there is no icon URL, but the title and click
            // handlers are still set.
            if (getItem(position).getIconImage() != null) {
                // The final argument is true only when the item's etc10 is exactly "Y".
                imageLoader.displayImage(mContext, getItem(position).getIconImage(), src, CommApplication.getUniversalDisplayImageOptions(), "Y".equals(getItem(position).getEtc10()));
            }
            mainTitle.setText(getItem(position).getTitle());

            // Both the title and the image share this one listener, which reads the item at the
            // captured position when clicked.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupActivity(getItem(position).getAction());
                }
            };

            mainTitle.setOnClickListener(clickListener);
            src.setOnClickListener(clickListener);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        /**
         * Width is read fresh from the default display on every call, so each new page is sized to
         * the display width at that moment.
         */
        private int getDispWidth() {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        }
    }
}
