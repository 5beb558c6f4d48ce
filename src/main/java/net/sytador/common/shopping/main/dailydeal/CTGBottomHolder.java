/*
 * Shows a grid of text category tabs for a deal list and highlights the tab whose tag matches the
 * current category. bindData refills or creates the inner CtgBottomAdapter, which builds one
 * TextView per category and tags it with the category action. Tapping a tab calls the abstract
 * changeCTG, which subclasses implement to switch the shown items, then recolors the visible tabs.
 * The selected tab is drawn bold in the color the caller passes; the others use NO_SELECT_COLOR at
 * normal weight.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public abstract class CTGBottomHolder extends MainBaseRecyclerViewAdapter {
    /**
     * These strings are parsed with Color.parseColor on every restyle, so they must stay in a form
     * it accepts; callers pass the select colors in as selectColor.
     */
    public static final String NO_SELECT_COLOR = "#4a4a4a";
    public static final String SELECT_DAILYDEAL_COLOR = "#ff5085";
    public static final String SELECT_GROUP_BUY_COLOR = "#ff9524";
    public static final String SELECT_TIMESALE_COLOR = "#52b0ff";

    private GridAdapterView itemView;

    private CtgBottomAdapter mAdapter;

    public CTGBottomHolder(View view) {
        super(view);

        itemView = (GridAdapterView) view.findViewById(R.id.daily_deal_grid_view);
        itemView.setExpanded(true);
    }

    public void bindData(List<DataList.DataItem> ctgList, String currentCtg, String selectColor) {
        // A null or empty list keeps the current adapter contents, but the selection below is
        // still updated.
        if (ctgList != null && ctgList.size() > 0) {
            // The adapter is refilled in place only from HONEYCOMB on, because ArrayAdapter.addAll
            // needs API 11; older devices get a new adapter on each bind.
            if (mAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // An ArrayAdapter built from a List keeps that list as its storage, so if ctgList
                // were the adapter's own list, clear() would empty it before addAll read it;
                // copying first prevents that.
                List<DataList.DataItem> items = new ArrayList<DataList.DataItem>(ctgList);
                mAdapter.currentCtg = currentCtg;
                mAdapter.selectColor = selectColor;
                // With auto-notify off, clear and addAll do not each trigger a refresh; the single
                // notifyDataSetChanged below redraws once.
                mAdapter.setNotifyOnChange(false);
                mAdapter.clear();
                mAdapter.addAll(items);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new CtgBottomAdapter(getContext(), 0, ctgList, currentCtg, selectColor);
                itemView.setAdapter(mAdapter);
            }
        }

        changeSelectedState(currentCtg, selectColor);
    }

    private void changeSelectedState(String changeCtg, String selectColor) {
        // There is nothing to restyle before the grid has an adapter and laid-out children; new
        // children get their colors in getView.
        if (itemView.getAdapter() == null || itemView.getChildCount() <= 0) {
            return;
        }

        // Only the current child views are touched, each matched by its tag against the chosen
        // category.
        for (int i = 0; i < itemView.getChildCount(); ++i) {
            TextView child = (TextView) itemView.getChildAt(i);

            if (child.getTag() != null && changeCtg.equals(child.getTag())) {
                child.setTextColor(Color.parseColor(selectColor));
                child.setTypeface(null, Typeface.BOLD);
            } else {
                child.setTextColor(Color.parseColor(NO_SELECT_COLOR));
                child.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    public abstract void changeCTG(String ctg);

    public class CtgBottomAdapter extends ArrayAdapter<DataList.DataItem> {
        private String currentCtg;
        private String selectColor;

        public CtgBottomAdapter(Context context, int resource, List<DataList.DataItem> ctgList, String currentCtg, String selectColor) {
            // The resource id is not used, because getView builds its TextViews in code.
            super(context, resource, ctgList);

            this.currentCtg = currentCtg;
            this.selectColor = selectColor;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DataList.DataItem item = getItem(position);
            // A fresh TextView is made on every call and convertView is not reused, so no listener
            // or style carries over from another position.
            final TextView text = new TextView(getContext());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            text.setLayoutParams(params);
            text.setGravity(Gravity.CENTER_HORIZONTAL);

            if (item != null) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.main_daily_deal_bottom_ctg));
                // The tab is bold while pressed and normal on any other touch event; returning
                // false lets the click listener still receive the tap.
                text.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            text.setTypeface(null, Typeface.BOLD);
                        } else {
                            text.setTypeface(null, Typeface.NORMAL);
                        }
                        return false;
                    }
                });

                // With both a sequence number and a title, the label comes from the multi-language
                // cache under the DealCTGMultiLang code; otherwise the raw title is shown.
                if (!TextUtils.isEmpty(item.getSeqNo()) && !TextUtils.isEmpty(item.getTitle())) {
                    String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("DealCTGMultiLang", item.getSeqNo(), item.getTitle());
                    text.setText(multiName);
                } else {
                    text.setText(item.getTitle());
                }

                // The action is both the selection key compared with currentCtg and the value
                // handed to changeCTG on tap.
                text.setTag(item.getAction());

                if (currentCtg.equals(item.getAction())) {
                    text.setTextColor(Color.parseColor(selectColor));
                    text.setTypeface(null, Typeface.BOLD);
                } else {
                    text.setTextColor(Color.parseColor(NO_SELECT_COLOR));
                    text.setTypeface(null, Typeface.NORMAL);
                }

                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            String ctg = (String) v.getTag();

                            // 카테고리 누르면 상품들 바꿔주기
                            changeCTG(ctg);
                            // Recoloring runs on the holder after changeCTG, using this adapter's
                            // selectColor.
                            changeSelectedState(ctg, selectColor);
                        }
                    }
                });
            }

            return text;
        }
    }
}
