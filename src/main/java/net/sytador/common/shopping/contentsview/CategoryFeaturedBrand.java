/*
 * A brand section that starts hidden and is shown only while it holds a non-empty list.
 * setBrandZone gives a looping pager an adapter over at most the first six items. Passing null or
 * an empty list hides the section again.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.CategoryFeaturedBrandAdapter;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.views.LoopViewPager;

public class CategoryFeaturedBrand extends RelativeLayout {
    private TextView mTitleText;
    private LoopViewPager mBrandPager;

    private List<DataList.DataItem> mDataList;

    public CategoryFeaturedBrand(Context context) {
        super(context);
        init();
    }

    public CategoryFeaturedBrand(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_recycler_brand, this, true);
        mTitleText = (TextView) findViewById(R.id.brand_title_text);
        mBrandPager = (LoopViewPager) findViewById(R.id.brand_pager);
        setVisibility(View.GONE);
    }

    public void setBrandZone(List<DataList.DataItem> dataList) {
        // This is a reference comparison: passing the same list object again, even after its
        // contents changed, does nothing, and null after null does nothing.
        if (mDataList != dataList) {
            mDataList = dataList;
            if (mDataList != null && mDataList.size() > 0) {
                setVisibility(View.VISIBLE);
                mBrandPager.setAdapter(new CategoryFeaturedBrandAdapter(getContext(), getBrandZoneList(mDataList), 6));
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<DataList.DataItem> getBrandZoneList(List<DataList.DataItem> mDataList) {
        List<DataList.DataItem> list = null;
        if (mDataList != null && mDataList.size() > 0) {
            if (mDataList.size() > 6) {
                list = new DataList();
                for (int i = 0; i < 6; i++) {
                    list.add(mDataList.get(i));
                }
            } else {
                list = mDataList;
            }
        }
        return list;
    }
}
