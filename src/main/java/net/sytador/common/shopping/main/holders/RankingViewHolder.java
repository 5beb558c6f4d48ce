/*
 * Displays a ranking row with up to three tabs (live forum, affiliate sales, themes) over one
 * looping pager, and swaps the pager's adapter when a tab is chosen. bindData stores the three
 * lists in fields that the inner pager adapters read each time they count or build pages. It shows
 * only the tabs whose list is non-empty. On the first bind after construction or after
 * rankingDataReset, it registers those tabs with the TabController and selects one at random.
 * TabController keeps the registered tabs in tabMenus and tabSize, restyles them on click and maps
 * the clicked tab's text to an adapter, creating each adapter at most once.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Random;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.data.AffiliateSale;
import net.sytador.common.shopping.main.data.CuratorTheme;
import net.sytador.common.shopping.main.data.LiveSquare;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public class RankingViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<ShoppingHomeDataList.RankingData> {
    public static int VIEW_TYPE = 10;

    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;
    private TextView mTitleTextView;
    private TextView mTabForum, mTabAffiliate, mTabTheme;
    private ThemePagerAdapter mThemeAdapter;
    private AffiliatePagerAdapter mAffiliateAdapter;
    private LiveForumPagerAdapter mForumAdapter;
    private TabController mTabController;
    private ArrayList<CuratorTheme> curatorThemes;
    private ArrayList<AffiliateSale> affiliateSales;
    private ArrayList<LiveSquare> liveSquares;

    /**
     * Registered tabs in the order forum, affiliate, theme; only the first tabSize entries are
     * valid, and the array has three slots, so at most three registrations can happen between
     * resets.
     */
    private TextView[] tabMenus;
    private int ranTab = 0;
    private Random random;
    private final String liveforum;
    private final String affiliate;
    private final String theme;
    /**
     * While true, a non-null bind registers tabs and picks the starting tab; rankingDataReset sets
     * it back together with tabSize.
     */
    boolean isFirstBind = true;
    private int tabSize = 0;

    public RankingViewHolder(View itemView) {
        super(itemView);

        mViewPager = (LoopViewPager) itemView.findViewById(R.id.viewPager);
        mNavigator = (GalleryNavigator) itemView.findViewById(R.id.navigator_rank);

        mTitleTextView = (TextView) itemView.findViewById(R.id.titleText);
        // Tapping the section title opens the full ranking page on the web site.
        mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String next = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/ShoppingTalk/Sub/Ranking.aspx";
                startWebActivity(getContext(), next);
            }
        });

        mTabForum = (TextView) itemView.findViewById(R.id.tabForum);
        mTabAffiliate = (TextView) itemView.findViewById(R.id.tabAffiliate);
        mTabTheme = (TextView) itemView.findViewById(R.id.tabTheme);
        random = new Random();
        // These resource strings are the keys onTabChanged compares against, and each tab's tag is
        // its own text, so a tab's label in the layout must equal its string here for a click to
        // switch adapters.
        liveforum = getContext().getResources().getString(R.string.ranking_live_square);
        affiliate = getContext().getResources().getString(R.string.main_affiliate_sales);
        theme = getContext().getResources().getString(R.string.main_theme);

        mTabController = new TabController() {
            @Override
            public void onTabChanged(String tag) {
                // Each branch creates its adapter on the first switch to that tab and reuses the
                // same instance on later switches.
                if (tag.equals(liveforum)) {
                    if (mForumAdapter == null)
                        mForumAdapter = new LiveForumPagerAdapter();
                    mViewPager.setAdapter(mForumAdapter);
                    mViewPager.setPageNavigation(mNavigator);
                } else if (tag.equals(affiliate)) {
                    if (mAffiliateAdapter == null)
                        mAffiliateAdapter = new AffiliatePagerAdapter();
                    mViewPager.setAdapter(mAffiliateAdapter);
                    mViewPager.setPageNavigation(mNavigator);
                } else if (tag.equals(theme)) {
                    if (mThemeAdapter == null)
                        mThemeAdapter = new ThemePagerAdapter();
                    mViewPager.setAdapter(mThemeAdapter);
                    mViewPager.setPageNavigation(mNavigator);
                }
            }
        };
    }

    @Override
    public void bindData(ShoppingHomeDataList.RankingData datas) {
        if (datas != null) {
            liveSquares = datas.getLiveSquares();
            // Visibility follows the list on every bind, but only the first bind registers the
            // tab; registering in the order forum, affiliate, theme fixes the indices used by the
            // random pick below.
            if (liveSquares == null || liveSquares.size() == 0) {
                mTabForum.setVisibility(View.GONE);
            } else {
                mTabForum.setVisibility(View.VISIBLE);
                if (isFirstBind) {
                    mTabController.setTabMenu(mTabForum);
                }
            }

            affiliateSales = datas.getAffiliateSales();
            if (affiliateSales == null || affiliateSales.size() == 0) {
                mTabAffiliate.setVisibility(View.GONE);
            } else {
                mTabAffiliate.setVisibility(View.VISIBLE);
                if (isFirstBind) {
                    mTabController.setTabMenu(mTabAffiliate);
                }
            }

            curatorThemes = datas.getThemes();
            if (curatorThemes == null || curatorThemes.size() == 0) {
                mTabTheme.setVisibility(View.GONE);
            } else {
                mTabTheme.setVisibility(View.VISIBLE);
                if (isFirstBind) {
                    mTabController.setTabMenu(mTabTheme);
                }
            }

            if (isFirstBind) {
                if (curatorThemes != null && curatorThemes.size() != 0) {
                    mTabController.onClick(mTabTheme);
                }
                // pick a random tab among the ones that have data
                if (tabSize > 0) {
                    // Picks uniformly among the registered tabs. Example: forum and theme have
                    // data, so tabSize is 2 and tabMenus holds [forum, theme]; nextInt(2)
                    // returning 1 clicks the theme tab.
                    ranTab = random.nextInt(tabSize);
                    mTabController.onClick(tabMenus[ranTab]);
                }
                // Cleared only here, so later binds update tab visibility and the list fields but
                // neither register tabs again nor change the selected tab.
                isFirstBind = false;
            }
        } else {
            // A null bind hides the whole row and keeps the previously stored lists.
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * The next non-null bind then registers the tabs that have data again, starting from slot 0 of
     * tabMenus, and picks a random tab again.
     */
    public void rankingDataReset() {
        isFirstBind = true;
        tabSize = 0;
    }

    private class LiveForumPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Three items per page, capped at five pages once there are more than 12 items.
            // Examples: 7 items give 7/3+1 = 3 pages, 9 give 3, and 13 give 5.
            if (liveSquares != null) {
                if (liveSquares.size() > 12) {
                    return 5;
                } else if (liveSquares.size() % 3 != 0) {
                    return (liveSquares.size() / 3) + 1;
                } else {
                    return (liveSquares.size() / 3);
                }
            } else {
                return -1;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentsView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ranking_forum, container, false);

            View item1 = contentsView.findViewById(R.id.item1);
            View item2 = contentsView.findViewById(R.id.item2);
            View item3 = contentsView.findViewById(R.id.item3);

            LiveForumViewHolder item1Holder = new LiveForumViewHolder(item1);
            LiveForumViewHolder item2Holder = new LiveForumViewHolder(item2);
            LiveForumViewHolder item3Holder = new LiveForumViewHolder(item3);

            // Page p shows items 3p, 3p+1 and 3p+2. Example: with 7 items, page 2 shows only item
            // 6, and slots 2 and 3 become INVISIBLE so they keep their space. Slot 1 needs no else
            // branch because the page count never exceeds the number of pages that have a first
            // item.
            int itemPos = position * 3;

            if (itemPos < liveSquares.size()) {
                item1Holder.bindData(liveSquares.get(itemPos));
            }

            if ((itemPos + 1) < liveSquares.size()) {
                item2Holder.bindData(liveSquares.get(itemPos + 1));
            } else {
                item2.setVisibility(View.INVISIBLE);
            }

            if ((itemPos + 2) < liveSquares.size()) {
                item3Holder.bindData(liveSquares.get(itemPos + 2));
            } else {
                item3.setVisibility(View.INVISIBLE);
            }

            // The pager expects instantiateItem to add the page itself and return a key; returning
            // the view lets isViewFromObject match by identity and lets destroyItem remove that
            // same view.
            container.addView(contentsView);

            return contentsView;
        }

    }

    private class AffiliatePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Same paging rule as the forum adapter: three sales per page, at most five pages.
            if (affiliateSales != null) {
                if (affiliateSales.size() > 12) {
                    return 5;
                } else if (affiliateSales.size() % 3 != 0) {
                    return (affiliateSales.size() / 3) + 1;
                } else {
                    return (affiliateSales.size() / 3);
                }
            } else {
                return -1;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentsView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ranking_affiliate, container, false);

            View item1 = contentsView.findViewById(R.id.item1);
            View item2 = contentsView.findViewById(R.id.item2);
            View item3 = contentsView.findViewById(R.id.item3);

            AffiliateSalesViewHolder affiliateItem1 = new AffiliateSalesViewHolder(item1);
            AffiliateSalesViewHolder affiliateItem2 = new AffiliateSalesViewHolder(item2);
            AffiliateSalesViewHolder affiliateItem3 = new AffiliateSalesViewHolder(item3);

            // Page p holds sales 3p to 3p+2, and missing second and third slots are made
            // INVISIBLE.
            int itemPos = position * 3;
            if (itemPos < affiliateSales.size()) {
                affiliateItem1.bindData(affiliateSales.get(itemPos));
            }

            if ((itemPos + 1) < affiliateSales.size()) {
                affiliateItem2.bindData(affiliateSales.get(itemPos + 1));
            } else {
                item2.setVisibility(View.INVISIBLE);
            }

            if ((itemPos + 2) < affiliateSales.size()) {
                affiliateItem3.bindData(affiliateSales.get(itemPos + 2));
            } else {
                item3.setVisibility(View.INVISIBLE);
            }

            container.addView(contentsView);

            return contentsView;
        }
    }

    /**
     * Click handler shared by every registered tab; the anonymous subclass in the constructor
     * supplies onTabChanged.
     */
    private abstract class TabController implements View.OnClickListener {

        private TabController() {
            // Allocates the outer tabMenus array, so a new controller starts with three empty
            // slots.
            tabMenus = new TextView[3];
        }

        public void setTabMenu(TextView textView) {
            if (textView != null) {
                // Stores the tab in the next free slot and tags it with its current text, which is
                // what onTabChanged later matches. A null view is ignored and uses no slot.
                tabMenus[tabSize] = textView;
                tabMenus[tabSize].setOnClickListener(this);
                tabMenus[tabSize].setTag(textView.getText().toString());
                tabSize++;
            }
        }

        public abstract void onTabChanged(String tag);

        private void changeTabState(TextView v) {

            // Only the first tabSize slots are reset, so tabs that were never registered keep
            // their current styling.
            for (int i = 0; i < tabSize; i++) {
                TextView item = tabMenus[i];
                unSelectTab(item);
            }

            selectTab(v);
        }

        private void selectTab(TextView target) {
            // Rebuilds the text from its plain string, which drops any existing spans, then
            // applies the selected colour and bold weight.
            SpannableString content = new SpannableString(target.getText().toString());
            target.setTextColor(Color.parseColor("#fc404d"));
            target.setTypeface(null, Typeface.BOLD);
            target.setText(content);
        }

        private void unSelectTab(TextView target) {
            SpannableString content = new SpannableString(target.getText().toString());
            // Same rebuild as selectTab, with the unselected colour and normal weight.
            target.setTextColor(Color.parseColor("#777777"));
            target.setTypeface(null, Typeface.NORMAL);
            target.setText(content);
        }

        @Override
        public void onClick(View v) {
            // Styling happens before the switch. The tag set at registration still equals the text
            // because selectTab and unSelectTab rewrite the same string.
            changeTabState((TextView) v);
            onTabChanged((String) v.getTag());
        }

    }

    private class ThemePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One theme per page, up to five: 3 themes give 3 pages and 8 give 5.
            if (curatorThemes != null) {
                return (curatorThemes.size() > 4) ? 5 : (curatorThemes.size());
            } else
                return -1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View contentsView = LayoutInflater.from(getContext()).inflate(R.layout.main_item_view_theme, container, false);

            TextView titleTextView = (TextView) contentsView.findViewById(R.id.titleText);
            TextView subTitleTextView = (TextView) contentsView.findViewById(R.id.subTitleText);
            TextView bazaarTextView = (TextView) contentsView.findViewById(R.id.bazaarCntText);
            TextView liveForumTextView = (TextView) contentsView.findViewById(R.id.liveForumCntText);
            LinearLayout bottomLayout = (LinearLayout) contentsView.findViewById(R.id.bottomLayout);
            TextView dividerView = (TextView) contentsView.findViewById(R.id.divider);

            String y = "Y";

            // The bottom bar is hidden when neither the bazaar flag nor the forum-display flag is
            // "Y". If only one is "Y", the other count and the divider are hidden. Any other
            // value, including null, counts as off because equals is called on the literal.
            if (!y.equals(curatorThemes.get(position).getLiveBazaarYn()) && !y.equals(curatorThemes.get(position).getLiveForumDisplayYn())) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);

                if (!y.equals(curatorThemes.get(position).getLiveBazaarYn())) {
                    dividerView.setVisibility(View.GONE);
                    bazaarTextView.setVisibility(View.GONE);
                }
                if (!y.equals(curatorThemes.get(position).getLiveForumDisplayYn())) {
                    dividerView.setVisibility(View.GONE);
                    liveForumTextView.setVisibility(View.GONE);
                }
            }

            // Each count is wrapped in <i> before it is formatted into the localized sentence, so
            // Html.fromHtml renders the number in italics.
            String countHtml = "<i>" + curatorThemes.get(position).getBazaarItemCount() + "</i>";
            String bazaarCnt = String.format(getContext().getString(R.string.theme_bazaar_items), countHtml);

            countHtml = "<i>" + curatorThemes.get(position).getLiveForumCount() + "</i>";
            String forumCnt = String.format(getContext().getString(R.string.theme_forum_count), countHtml);

            bazaarTextView.setText(Html.fromHtml(bazaarCnt));
            liveForumTextView.setText(Html.fromHtml(forumCnt));


            //Title
            titleTextView.setText(curatorThemes.get(position).getTitle());

            // SubTitle
            String visitCnt, likeCnt, shareCnt, emptySpace;
            // Visit, like and share counts are bolded, and the three formatted phrases are joined
            // with six &nbsp; entities as spacing.
            visitCnt = "<b>" + getDisplaycount(curatorThemes.get(position).getTotalPageView()) + "</b>";
            likeCnt = "<b>" + getDisplaycount(curatorThemes.get(position).getLikeCount()) + "</b>";
            shareCnt = "<b>" + getDisplaycount(curatorThemes.get(position).getShareCount()) + "</b>";
            emptySpace = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";

            String subTitle = String.format(getContext().getString(R.string.theme_sub_visit), visitCnt) + emptySpace
                    + String.format(getContext().getString(R.string.theme_sub_like), likeCnt) + emptySpace
                    + String.format(getContext().getString(R.string.theme_sub_share), shareCnt);
            subTitleTextView.setText(Html.fromHtml(subTitle));


            ImageView bannerImageView = (ImageView) contentsView.findViewById(R.id.all_list_banner);

            DisplayImageOptions displayImageOptionsForBanner = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.loading_s)
                    .showImageOnLoading(R.drawable.loading_s)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            String bannerImagePath = curatorThemes.get(position).getBannerImage();
            // A null or empty banner path skips loading, leaving the image view as inflated.
            if (!TextUtils.isEmpty(bannerImagePath)) {
                displayImage(bannerImagePath, bannerImageView, displayImageOptionsForBanner);
            }

            final ImageView iconProfileView = (ImageView) contentsView.findViewById(R.id.icon);

            final DisplayImageOptions iconOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(false)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .showImageOnLoading(R.drawable.qstyle_icon_special_curator)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            String profileImg = curatorThemes.get(position).getProfileImage();
            if (!TextUtils.isEmpty(profileImg)) {
                // On success the listener also sets the bitmap on the icon directly, and the other
                // callbacks do nothing. With no profile image, the default curator icon is used
                // instead.
                displayImage(profileImg, iconProfileView, iconOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        iconProfileView.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                iconProfileView.setImageResource(R.drawable.qstyle_icon_special_curator);
            }

            iconProfileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These listeners read curatorThemes when clicked, not when the page was
                    // built, so if a later bind replaced the list the same position refers to the
                    // new list's theme.
                    startWebActivity(getContext(), curatorThemes.get(position).getProfileUrl());
                }
            });

            contentsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(getContext(), curatorThemes.get(position).getConnectUrl());
                }
            });
            container.addView(contentsView);

            return contentsView;
        }

    }
}
