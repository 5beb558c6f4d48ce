package net.sytador.common.views.option;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.OptionDetailAdapter;
import net.sytador.common.jsonentity.OptionViewData;
import net.sytador.common.utils.AppUtils;

/**
 * - 설명 : list of one option's values, opened under its OptionTitleView. Position 0 is the header row
 * ("nothing selected"); the list sits in OptionView's ScrollView, so it is as tall as all its rows.
 */
public class OptionDetailListView extends ListView {

    /**
     * Kept here because a ListView with a header view wraps its adapter in a
     * HeaderViewListAdapter, and getAdapter returns this raw adapter instead of that wrapper.
     */
    private OptionDetailAdapter mAdapter;
    private TextView mHeaderView;

    public OptionDetailListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.WHITE);
        setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));
        setDividerHeight(1);
        setVerticalScrollBarEnabled(false);

        mHeaderView = new TextView(getContext());
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mHeaderView.setTextColor(Color.parseColor("#474343"));
        mHeaderView.setTextSize(13);
        mHeaderView.setGravity(Gravity.CENTER_VERTICAL);
        mHeaderView.setMinHeight(dpToPx(39));
        mHeaderView.setText(R.string.option_select_message);
        // The header is added in the constructor, before any adapter is set, because older
        // platform versions require headers to be added before setAdapter.
        addHeaderView(mHeaderView);

        setSelectedHeaderView();
    }

    /**
     * Integer.MAX_VALUE >> 2 is used because the top two bits of a MeasureSpec hold the mode. A
     * larger size would spill into them, so this is the largest AT_MOST that lets the list measure
     * every row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // inside a ScrollView: show every row
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setAdapter(OptionDetailAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter);
    }

    @Override
    public OptionDetailAdapter getAdapter() {
        return mAdapter;
    }

    // the header ("nothing selected") is the selected row
    public void setSelectedHeaderView() {
        mHeaderView.setBackgroundColor(Color.parseColor("#3399ccff"));
        mHeaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_op_select_option_select_check, 0, 0, 0);
        mHeaderView.setCompoundDrawablePadding(dpToPx(5));
        mHeaderView.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
    }

    // a value is selected, the header is not
    public void setUnSelectedHeaderView() {
        mHeaderView.setBackgroundColor(Color.WHITE);
        mHeaderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mHeaderView.setPadding(dpToPx(20), dpToPx(5), dpToPx(15), dpToPx(5));
    }

    // unselect every value
    public void resetListView() {
        if (mAdapter != null) {
            // Positions here are adapter positions, so the header is not counted: with 3 values, i
            // runs from 0 to 2.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                mAdapter.getItem(i).setSelected(false);
            }
            mAdapter.notifyDataSetChanged();
        }
        setSelectedHeaderView();
    }

    // the upper inventory level was unselected: this level has no values until the page sends them again
    public void removeAllData() {
        if (mAdapter != null) {
            // The new empty adapter keeps this list's level, selName and option type, so data the
            // page sends for this level later fills the same kind of list. setAdapter also
            // replaces mAdapter.
            setAdapter(new OptionDetailAdapter(getContext(), 0, new ArrayList<OptionViewData.OptionDetailData>(),
                    mAdapter.getDataLevel(), mAdapter.getSelName(), mAdapter.getDetailOptionType()));
        }
        setSelectedHeaderView();
    }

    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }
}
