/*
 * Builds a brand block in code: a header, a thin divider, a LoopViewPager of brand items and a
 * second divider, stacked in an inner vertical layout. setBrandZone trims the list and gives the
 * pager a new SideMenuBrandZonePagerAdapter with the constant 6. The header stays hidden until a
 * non-empty list is passed. The boolean setVisibility shows or hides the inner layout, not this
 * view.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.SideMenuBrandZonePagerAdapter;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.DataList.DataItem;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.LoopViewPager;

public class BrandZoneView extends RelativeLayout {

    private LoopViewPager mViewPager;
    private TextView mHeaderView;
    private LinearLayout mContentLayout;

    public BrandZoneView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mViewPager = new LoopViewPager(getContext());
        mContentLayout = new LinearLayout(getContext());
        mContentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mContentLayout.setOrientation(LinearLayout.VERTICAL);

        mHeaderView = new TextView(getContext());
        mHeaderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mHeaderView.setText(getContext().getString(R.string.side_brand));
        mHeaderView.setTextColor(Color.parseColor("#414141"));
        mHeaderView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL); // left horizontal vCenter
        mHeaderView.setPadding(AppUtils.dipToPx(getContext(), 15), AppUtils.dipToPx(getContext(), 10), 0, AppUtils.dipToPx(getContext(), 10));
        mHeaderView.setBackgroundColor(Color.WHITE);
        // Hidden until getBrandZoneList sees at least one item; no code here hides it again.
        mHeaderView.setVisibility(GONE);

        // The pager has a fixed 116dp height, with its top and bottom padding inside that height.
        mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 116)));
        mViewPager.setPadding(0, AppUtils.dipToPx(getContext(), 15), 0, AppUtils.dipToPx(getContext(), 18));
        mViewPager.setBackgroundColor(Color.WHITE);

        View line1 = new View(getContext());
        line1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 1)));
        line1.setBackgroundColor(Color.parseColor("#f4f4f4"));

        View line2 = new View(getContext());
        line2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 1)));
        line2.setBackgroundColor(Color.parseColor("#e9e9e9"));

        mContentLayout.addView(mHeaderView);
        mContentLayout.addView(line1);
        mContentLayout.addView(mViewPager);
        mContentLayout.addView(line2);

        addView(mContentLayout);
    }

    public void setBrandZone(List<DataItem> brandZoneList) {
        // Each call builds a fresh adapter; the header-visibility side effect happens in
        // getBrandZoneList.
        mViewPager.setAdapter(new SideMenuBrandZonePagerAdapter(getContext(), getBrandZoneList(brandZoneList), 6));
    }

    private List<DataItem> getBrandZoneList(List<DataItem> brandZoneList) {
        int size = brandZoneList.size();
        List<DataItem> tempList = brandZoneList;

        if(size > 0){
            mHeaderView.setVisibility(VISIBLE);
        }
        // Drops a short tail only past six items. Example: 14 → 14 % 6 = 2 < 4, so the first 12
        // are kept; 16 → remainder 4, all 16 kept; 12 → remainder 0, all 12 copied; 6 or fewer are
        // returned as given.
        if (size > 6 && size % 6 < 4) {
            // Copies into a new DataList, so the caller's list is not changed by the trim.
            tempList = new DataList();
            ((DataList) tempList).addAll(brandZoneList.subList(0, size - size % 6));
        }

        return tempList;
    }

    /**
     * Returns this view itself, for callers that add it into a parent.
     */
    public View getContentsView() {
        return this;
    }

    /**
     * A boolean overload separate from View.setVisibility(int); only mContentLayout changes, and
     * this view keeps its own visibility.
     */
    public void setVisibility(boolean isShow) {
        if (isShow) {
            mContentLayout.setVisibility(VISIBLE);
        } else {
            mContentLayout.setVisibility(GONE);
        }
    }

}
