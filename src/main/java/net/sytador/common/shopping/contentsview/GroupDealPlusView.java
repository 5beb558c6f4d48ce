/*
 * Shows search results as pages of up to five deal cards in a looping pager, with a page navigator
 * below it. setDealPlusView copies the input into mDataList and cuts it to a multiple of five when
 * there are more than five items. The pager adapter is built once with a page size of 5 and is
 * handed that same list, so later calls clear and refill it and then notify the adapter. For each
 * page, instantiateItem inflates five DealPlusView slots. It fills them in order from the index
 * returned by getFirstItemPosition and hides any slot whose index reaches getOrgCount.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.DealPlusView;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

public class GroupDealPlusView extends RelativeLayout {
    /**
     * The same instance is given to the adapter, so it is cleared and refilled rather than
     * reassigned when new data arrives.
     */
    private ArrayList<SytadorSearchAPIResult> mDataList = new ArrayList<>();
    private GroupDealPlusPagerAdapter mAdapter;
    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;


    public GroupDealPlusView(Context context) {
        super(context);
        init();
    }

    public GroupDealPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_deal_plus_layout, this, true);

        mViewPager = (LoopViewPager) findViewById(R.id.group_deal_plus_pager);

        mNavigator = (GalleryNavigator) findViewById(R.id.group_deal_plus_navi);
    }

    public void setDealPlusView(List<SytadorSearchAPIResult> list) {
        // A null or empty list changes nothing, not even visibility, so callers use hide() to
        // remove the view.
        if (list != null && list.size() > 0) {
            setVisibility(View.VISIBLE);

            mDataList.clear();

            int itemCount = list.size();
            // Counts above five that are not multiples of five are cut down to whole pages: 12
            // items keep 10. Counts of five or fewer are kept as they are: 3 items keep 3.
            if (itemCount % 5 != 0) {
                if (itemCount > 5) {
                    itemCount = (itemCount / 5) * 5;
                }
                for (int i = 0; i < itemCount; i++) {
                    mDataList.add(list.get(i));
                }
            } else {
                mDataList.addAll(list);
            }

            // Navigator visibility is decided only here, on the first call; later calls only
            // notify the existing adapter.
            if (mAdapter == null) {
                mAdapter = new GroupDealPlusPagerAdapter(getContext(), mDataList, 5);
                mViewPager.setAdapter(mAdapter);

                mViewPager.setPageNavigation(mNavigator);
                // This tests the trimmed count, so 7 input items become 5 and the navigator is
                // hidden.
                if (itemCount > 5) {
                    mNavigator.setVisibility(View.VISIBLE);
                } else {
                    mNavigator.setVisibility(View.GONE);
                }
            } else {
                if (mViewPager.getAdapter() != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Fills one card with both the item fields and the seller fields of the same result.
     */
    private void setDealPlustView(DealPlusView view, SytadorSearchAPIResult itemDto) {
        view.setItemInfo(itemDto);
        view.setSellerInfo(itemDto);
    }

    /**
     * Each pager page holds five results, the divider passed in as 5 by setDealPlusView.
     */
    public class GroupDealPlusPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
        public GroupDealPlusPagerAdapter(Context context, List<SytadorSearchAPIResult> objects, int positionOffsetDivider) {
            super(context, objects, positionOffsetDivider);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and then added to the container by hand, and
            // the returned view is the object later handed to destroyItem.
            View view = getInflater().inflate(R.layout.group_category_deal_plus, null);

            DealPlusView dealPlusView1 = (DealPlusView) view.findViewById(R.id.deal_view1);
            DealPlusView dealPlusView2 = (DealPlusView) view.findViewById(R.id.deal_view2);
            DealPlusView dealPlusView3 = (DealPlusView) view.findViewById(R.id.deal_view3);
            DealPlusView dealPlusView4 = (DealPlusView) view.findViewById(R.id.deal_view4);
            DealPlusView dealPlusView5 = (DealPlusView) view.findViewById(R.id.deal_view5);

            // The first slot is always filled, and the next four are shown only while their index
            // stays below getOrgCount. For example, with 3 results starting at 0, slots 1 to 3
            // show and slots 4 and 5 are hidden.
            int dataPos = getFirstItemPosition(position);
            setDealPlustView(dealPlusView1, (SytadorSearchAPIResult) getItem(dataPos));

            if (dataPos + 1 < getOrgCount()) {
                dealPlusView2.setVisibility(View.VISIBLE);
                setDealPlustView(dealPlusView2, (SytadorSearchAPIResult) getItem(dataPos + 1));
            } else {
                dealPlusView2.setVisibility(View.GONE);
            }

            if (dataPos + 2 < getOrgCount()) {
                dealPlusView3.setVisibility(View.VISIBLE);
                setDealPlustView(dealPlusView3, (SytadorSearchAPIResult) getItem(dataPos + 2));
            } else {
                dealPlusView3.setVisibility(View.GONE);
            }

            if (dataPos + 3 < getOrgCount()) {
                dealPlusView4.setVisibility(View.VISIBLE);
                setDealPlustView(dealPlusView4, (SytadorSearchAPIResult) getItem(dataPos + 3));
            } else {
                dealPlusView4.setVisibility(View.GONE);
            }

            if (dataPos + 4 < getOrgCount()) {
                dealPlusView5.setVisibility(View.VISIBLE);
                setDealPlustView(dealPlusView5, (SytadorSearchAPIResult) getItem(dataPos + 4));
            } else {
                dealPlusView5.setVisibility(View.GONE);
            }

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }
    }
}
