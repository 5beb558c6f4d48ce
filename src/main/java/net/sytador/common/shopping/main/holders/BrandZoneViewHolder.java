/*
 * Shows brand-zone entries in a looping pager where each page holds the entries of one brand
 * group, with up to six icon buttons per page. bindData counts entries per group through
 * setGroupNumber into mGroupNumList, and the inner adapter reads that shared list for its page
 * count and for each page's offset and size. The list must therefore be recounted before the
 * adapter is created or notified. brandZoneAdapterReset drops the adapter so the next bind
 * rebuilds it, and tapping the title text opens the brand search web page.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.data.BrandZone;
import net.sytador.common.utils.ContentImage;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.MainLoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

public class BrandZoneViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<ArrayList<BrandZone.BrandZoneList>> {
    public static final int VIEW_TYPE = 7;

    private MainLoopViewPager mViewPager;
    private GalleryNavigator mViewPagerNavi;
    private TextView mTitleText;
    private ArrayList<BrandZone.BrandZoneList> brandDataList;

    private Context mContext;
    private HomeBrandZoneAdapter mHomeBrandZoneAdapter;
    /**
     * Stays null until setContentsDirPath is called; every icon load passes it to
     * ContentImage.display, so it should be set before binding.
     */
    private String contentsDirPath = null;
    /**
     * Holds the entry count of each non-empty group, in group order. Its size is the adapter's
     * page count, and each element is the number of buttons used on that page.
     */
    private ArrayList<Integer> mGroupNumList = new ArrayList<Integer>();

    public BrandZoneViewHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mViewPager = (MainLoopViewPager) itemView.findViewById(R.id.home_brand_banner_gallery);
        mViewPagerNavi = (GalleryNavigator) itemView.findViewById(R.id.home_brand_gallery_navi);
        mTitleText = (TextView) itemView.findViewById(R.id.brand_text);

        mTitleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The target is the site base URL from the application info plus a fixed
                // brand-search path.
                String requestURL = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Brand.aspx";
                startWebActivity(requestURL);
            }
        });


    }

    public void setContentsDirPath(String contentsDirPath) {
        this.contentsDirPath = contentsDirPath;
    }

    @Override
    public void bindData(ArrayList<BrandZone.BrandZoneList> brandZones) {
        this.brandDataList = brandZones;
        // A null or empty list hides the whole row instead of showing an empty pager.
        if (brandDataList != null && brandDataList.size() > 0) {
            itemView.setVisibility(View.VISIBLE);

            // Without this clear, each rebind would append more counts, and the page count would
            // keep growing.
            mGroupNumList.clear();
            setGroupNumber(brandDataList);
            // The count list stays empty when the first entry has no group or no code matches a
            // known group, so the row is hidden.
            if (mGroupNumList.size() > 0) {
                if (mHomeBrandZoneAdapter == null) {

                    // The 6 is the default items per page; instantiateItem replaces it with the
                    // page's own group count. The adapter is built with this list only on the
                    // first bind, and later binds reuse it and just notify it.
                    mHomeBrandZoneAdapter = new HomeBrandZoneAdapter(mContext, brandZones, 6); // Menual 6개
                    mViewPager.setFirstBindCurrentItem(mGroupNumList.size());
                    mViewPager.setAdapter(mHomeBrandZoneAdapter);
                    mViewPager.setPageNavigation(mViewPagerNavi);
                } else {
                    // The page count is re-read from the freshly recounted mGroupNumList on this
                    // notify.
                    mHomeBrandZoneAdapter.notifyDataSetChanged();
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts entries into eight fixed slots by group code, then keeps only the non-zero slots in
     * slot order. For example, groups "1","1","1","2","2","5" give slots [3,2,0,0,1,0,0,0] and the
     * list [3,2,1], which makes three pages. Codes outside the known eight are skipped but do not
     * stop the scan.
     */
    private void setGroupNumber(ArrayList<BrandZone.BrandZoneList> brandZones) {

        Integer groupSize = 8;
        Integer[] groupArray = new Integer[groupSize];

        int i;
        for (i = 0; i < groupSize; i++) {
            groupArray[i] = 0;
        }

        String groupName;
        // The package name picks the code set: the three-digit codes 101 to 108 for that one
        // package, and 1 to 8 for any other.
        if (mContext.getPackageName().equals("com.m18.mobile.android")) {
            for (i = 0; i < brandZones.size(); i++) {
                groupName = brandZones.get(i).getBrandGroup();
                if (!TextUtils.isEmpty(groupName)) {
                    if (groupName.equals("101")) {
                        groupArray[0] = groupArray[0] + 1;
                    } else if (groupName.equals("102")) {
                        groupArray[1] = groupArray[1] + 1;
                    } else if (groupName.equals("103")) {
                        groupArray[2] = groupArray[2] + 1;
                    } else if (groupName.equals("104")) {
                        groupArray[3] = groupArray[3] + 1;
                    } else if (groupName.equals("105")) {
                        groupArray[4] = groupArray[4] + 1;
                    } else if (groupName.equals("106")) {
                        groupArray[5] = groupArray[5] + 1;
                    } else if (groupName.equals("107")) {
                        groupArray[6] = groupArray[6] + 1;
                    } else if (groupName.equals("108")) {
                        groupArray[7] = groupArray[7] + 1;
                    }
                } else {
                    // The first entry with an empty group name ends counting, so no entry after it
                    // lands on any page.
                    break;
                }
            }
        } else {
            for (i = 0; i < brandZones.size(); i++) {
                groupName = brandZones.get(i).getBrandGroup();
                if (!TextUtils.isEmpty(groupName)) {
                    if (groupName.equals("1")) {
                        groupArray[0] = groupArray[0] + 1;
                    } else if (groupName.equals("2")) {
                        groupArray[1] = groupArray[1] + 1;
                    } else if (groupName.equals("3")) {
                        groupArray[2] = groupArray[2] + 1;
                    } else if (groupName.equals("4")) {
                        groupArray[3] = groupArray[3] + 1;
                    } else if (groupName.equals("5")) {
                        groupArray[4] = groupArray[4] + 1;
                    } else if (groupName.equals("6")) {
                        groupArray[5] = groupArray[5] + 1;
                    } else if (groupName.equals("7")) {
                        groupArray[6] = groupArray[6] + 1;
                    } else if (groupName.equals("8")) {
                        groupArray[7] = groupArray[7] + 1;
                    }
                } else {
                    break;
                }
            }
        }

        // Dropping zero slots means pages exist only for groups that have entries, so no page is
        // ever empty.
        for (i = 0; i < groupArray.length; i++) {
            if (groupArray[i] != 0) {
                mGroupNumList.add(groupArray[i]);
            }
        }
    }

    /**
     * After this, the next bindData creates a new adapter and attaches it to the pager again.
     */
    public void brandZoneAdapterReset() {
        mHomeBrandZoneAdapter = null;
    }


    /**
     * Reports pages per group rather than per item. Buttons address entries by their absolute
     * index in the whole list, so each group's entries are expected to sit together, in group
     * order.
     */
    private class HomeBrandZoneAdapter extends ViewPagerAdapter<BrandZone.BrandZoneList> {
        public HomeBrandZoneAdapter(Context context, List<BrandZone.BrandZoneList> list, int onePageItemCount) {
            super(context, list, onePageItemCount);
        }

        @Override
        public int getCount() {
            return mGroupNumList.size();
        }

        /**
         * Sums the counts of all earlier pages to get the list index of this page's first entry.
         * With counts [3,2,1], page 2 starts at 3+2=5.
         */
        public int firstItemPosition(int currentPos) {
            int firstPos = 0;
            for (int i = 0; i < currentPos; i++) {
                firstPos += mGroupNumList.get(i);
            }
            return firstPos;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // The page is inflated without a parent and added to the container only after all
            // buttons are set up.
            View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.main_item_brand_zone, null);
            LinearLayout linear2 = (LinearLayout) layout.findViewById(R.id.home_brand2);
            ImageButton button1 = (ImageButton) layout.findViewById(R.id.home_brand_button1);
            ImageButton button2 = (ImageButton) layout.findViewById(R.id.home_brand_button2);
            ImageButton button3 = (ImageButton) layout.findViewById(R.id.home_brand_button3);
            ImageButton button4 = (ImageButton) layout.findViewById(R.id.home_brand_button4);
            ImageButton button5 = (ImageButton) layout.findViewById(R.id.home_brand_button5);
            ImageButton button6 = (ImageButton) layout.findViewById(R.id.home_brand_button6);
            // With no counts, the inflated layout is dropped and null is returned as the page.
            if (mGroupNumList == null || mGroupNumList.size() == 0) {
                return null;
            }
            int firstItemPosition = firstItemPosition(position);
            // Setting the page size to this group's count keeps buttons from spilling into the
            // next group. With a count of 2, button2 shows (1<2), but button3 hides (2 is not
            // below 2) and so does the second row.
            setOnePageItemCount(mGroupNumList.get(position));
            // The first button is always filled, because every page comes from a non-zero count.
            setOneButton(button1, firstItemPosition);

            // Each button needs its index inside the whole list (getOrgCount) and its offset
            // inside the page count. The subtraction reduces to that fixed offset, here 1.
            // INVISIBLE keeps the button's space, so the page layout stays the same.
            if (firstItemPosition + 1 < getOrgCount()) {
                if ((firstItemPosition + 1 - firstItemPosition) < getOnePageItemCount()) {
                    button2.setVisibility(View.VISIBLE);
                    setOneButton(button2, firstItemPosition + 1);
                } else {
                    button2.setVisibility(View.INVISIBLE);
                }
            } else {
                button2.setVisibility(View.INVISIBLE);
            }

            if (firstItemPosition + 2 < getOrgCount()) {
                if ((firstItemPosition + 2 - firstItemPosition) < getOnePageItemCount()) {
                    button3.setVisibility(View.VISIBLE);
                    setOneButton(button3, firstItemPosition + 2);
                } else {
                    button3.setVisibility(View.INVISIBLE);
                }
            } else {
                button3.setVisibility(View.INVISIBLE);
            }

            // The second row shows or hides as a whole on the fourth slot; buttons 5 and 6 are
            // checked only inside a visible row, and button 4 follows the row.
            if (firstItemPosition + 3 < getOrgCount()) {
                if ((firstItemPosition + 3 - firstItemPosition) < getOnePageItemCount()) {
                    linear2.setVisibility(View.VISIBLE);
                    setOneButton(button4, firstItemPosition + 3);
                    if (firstItemPosition + 4 < getOrgCount()) {
                        if ((firstItemPosition + 4 - firstItemPosition) < getOnePageItemCount()) {
                            button5.setVisibility(View.VISIBLE);
                            setOneButton(button5, firstItemPosition + 4);
                        } else {
                            button5.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        button5.setVisibility(View.INVISIBLE);
                    }

                    if (firstItemPosition + 5 < getOrgCount()) {
                        if ((firstItemPosition + 5 - firstItemPosition) < getOnePageItemCount()) {
                            button6.setVisibility(View.VISIBLE);
                            setOneButton(button6, firstItemPosition + 5);
                        } else {
                            button6.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        button6.setVisibility(View.INVISIBLE);
                    }
                } else {
                    linear2.setVisibility(View.INVISIBLE);
                }
            } else {
                linear2.setVisibility(View.INVISIBLE);
            }

            // The inflated view is both added to the container and returned as the page's key
            // object.
            container.addView(layout);

            return layout;
        }

        /**
         * The icon loads only when the entry has a non-empty image URL. The click listener is
         * always attached and looks up the entry's action URL when the tap happens.
         */
        private void setOneButton(ImageButton button, int position) {
            String imageUrl = getItem(position).getIconImage();
            if (!TextUtils.isEmpty(imageUrl)) {
                ContentImage contentImage = new ContentImage();
                contentImage.display(button, contentsDirPath, getItem(position).getIconImage());
            }

            final int clickPosition = position;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String brandZoneActionUrl = getItem(clickPosition).getAction();
                    startWebActivity(brandZoneActionUrl);
                }
            });
        }
    }

}
