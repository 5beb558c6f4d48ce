/*
 * Renders a list of option detail entries as plain text rows, building a fresh TextView for each
 * position. Sold-out entries get grey strike-through text, and selected entries get a highlight
 * and a check icon. The level, selected name and option type passed to the constructor are only
 * stored and handed back through getters. Each row depends only on the item's value, inventory
 * flag and selected flag.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.OptionViewData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.option.OptionView;

/**
 * - 설명 : 옵션상세 데이터 리스트와 상세옵션 정보 레벨 값을 보여주는 adapter
 */
public class OptionDetailAdapter extends ArrayAdapter<OptionViewData.OptionDetailData> {

    /**
     * Held for callers through getDataLevel, getSelName and getDetailOptionType; getView does not
     * read these three fields.
     */
    int dataLevel;
    String selName;
    OptionView.DetailOptionType optionType;
    List<OptionViewData.OptionDetailData> mList;

    public OptionDetailAdapter(Context context, int textViewResourceId, List<OptionViewData.OptionDetailData> objects, int level, String selName, OptionView.DetailOptionType optionType) {
        super(context, textViewResourceId, objects);
        this.dataLevel = level;
        this.selName = selName;
        this.mList = objects;
        this.optionType = optionType;
    }

    public String getSelName() {
        return this.selName;
    }

    public int getDataLevel() {
        return this.dataLevel;
    }

    public OptionView.DetailOptionType getDetailOptionType() {
        return this.optionType;
    }

    @Override
    public int getCount() {
        // Reports zero rows when the adapter was built with a null list, instead of asking
        // ArrayAdapter.
        return mList != null ? super.getCount() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each row starts from fresh default styling and no
        // strike-through or highlight carries over from an earlier position.
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        tv.setTextColor(Color.parseColor("#474343"));
        tv.setTextSize(13);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setMinHeight(AppUtils.dipToPx(getContext(), 39));
        tv.setText(getItem(position).getSelClientValue());

        // An inventory flag of exactly "N" greys and strikes the text, while null, empty or any
        // other value keeps the dark default. The selection styling below changes only background,
        // padding and icon, so a sold-out row stays grey even when it is selected.
        if (!TextUtils.isEmpty(getItem(position).getInventoryYn()) && getItem(position).getInventoryYn().equals("N")) {
            tv.setTextColor(Color.parseColor("#b1b1b1"));
            tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        if (getItem(position).isSelected() == false) {
            setUnSelectedView(tv);
        } else {
            setSelectedView(tv);
        }

        return tv;
    }

    private void setSelectedView(TextView tv) {
        setSelectedColor(tv);
        tv.setCompoundDrawablePadding(dpToPx(5));
        tv.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
    }

    private void setSelectedColor(TextView tv) {
        tv.setBackgroundColor(Color.parseColor("#3399ccff"));
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_op_select_option_select_check, 0, 0, 0);
    }

    private void setUnSelectedView(TextView tv) {
        tv.setBackgroundColor(Color.WHITE);
        tv.setPadding(dpToPx(20), dpToPx(5), dpToPx(15), dpToPx(5));
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private int dpToPx(int dp) {
        int px = AppUtils.dipToPx(getContext(), dp);
        return px;
    }
}
