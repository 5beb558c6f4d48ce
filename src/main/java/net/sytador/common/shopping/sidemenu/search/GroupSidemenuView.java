/*
 * Full-screen side panel that inflates the shared side-menu layout and consumes stray touches. It
 * configures a profile header and shows group categories and brand zones in a vertical list driven
 * by a GroupSideAdapter. Callers push data through the public setters, which forward it to the
 * adapter. setGroupContents picks the group that matches a group number and shows that group's
 * category list.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.sidemenu.MainProfileView;

public class GroupSidemenuView extends LinearLayout {

    private RecyclerView mRecyclerView;

    /**
     * Local copy of the last brand list passed in, returned by getBrandZoneData.
     */
    private List<DataList.DataItem> mBrandZoneList;

    public GroupSidemenuView(Context context) {
        super(context);
        init();
    }

    public GroupSidemenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sidemenu_layout, this, true);

        // Returning true consumes every touch that reaches the panel, so taps on its empty areas
        // do not fall through to views underneath.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        MainProfileView profileView = (MainProfileView) findViewById(R.id.profileView);

        // The row is given a title and a listener that opens CategoryActivity, and is then hidden
        // two calls later.
        profileView.setFirstRowTitleWithClickListener(
                getContext().getResources().getString(R.string.menu_category), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mainIntent = new Intent(getContext(), CategoryActivity.class);
                        getContext().startActivity(mainIntent);
                    }
                });
        profileView.setLoginState();
        profileView.hideFirstRowView();

        mRecyclerView = (RecyclerView) findViewById(R.id.search_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new SideItemDecoration());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Every setter below casts this adapter to GroupSideAdapter, so it must stay that type.
        mRecyclerView.setAdapter(new GroupSideAdapter(getContext()));
    }

    /**
     * Does nothing for null or empty data, or when groupNo is "-1". A non-numeric groupNo throws
     * NumberFormatException.
     */
    public void setGroupContents(String groupNo, ContentsMainCategoryDataList parsingDataList) {
        if (parsingDataList != null && parsingDataList.size() > 0 && !"-1".equals(groupNo)) {

            int pos = 0;
            for (int i = 0; i < parsingDataList.size(); i++) {
                int grGdInfo;
                // A group's id comes from its grGdInfo string when that is non-empty, and from
                // grNumber otherwise. For example, a group with empty grGdInfo and grNumber 12
                // matches groupNo "12".
                if (!TextUtils.isEmpty(parsingDataList.get(i).getGrGdInfo())) {
                    grGdInfo = Integer.parseInt(parsingDataList.get(i).getGrGdInfo());
                } else {
                    grGdInfo = parsingDataList.get(i).getGrNumber();
                }

                if (grGdInfo == Integer.parseInt(groupNo)) {
                    pos = i;
                    break;
                }
            }

            // If no group matches, pos stays 0 and the first group's list is shown.
            sortCategoryResult(parsingDataList.get(pos).getGdlcList());
        }
    }

    public void setBrandZoneData(List<DataList.DataItem> brandzoneData) {
        mBrandZoneList = brandzoneData;

        // The list is cached locally even when no adapter is attached.
        if(mRecyclerView.getAdapter() != null) {
            ((GroupSideAdapter) mRecyclerView.getAdapter()).setBrandZoneData(brandzoneData);
        }
    }

    /**
     * Passes the list to the adapter unchanged. A null list is ignored, so the previous categories
     * stay on screen.
     */
    private void sortCategoryResult(List<ContentsMainCategoryDataList.GdlcData> data) {
        if (mRecyclerView.getAdapter() != null && data != null) {
            ((GroupSideAdapter) mRecyclerView.getAdapter()).setCategoryData(data);
        }
    }

    public void setTitleText(String title) {
        if (mRecyclerView.getAdapter() != null) {
            ((GroupSideAdapter) mRecyclerView.getAdapter()).setTitle(title);
        }
    }

    public List<DataList.DataItem> getBrandZoneData(){
        return mBrandZoneList;
    }
}
