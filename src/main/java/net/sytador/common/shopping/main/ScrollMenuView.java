/*
 * Builds the tab views for a horizontal menu strip: a home icon followed by one text label per
 * menu entry. They are collected into a list that callers read through getTabList and pair with
 * the strip returned by getScrollView. Every constructor calls init, which inflates the layout and
 * wires up the strip. Reselecting an already selected tab calls the registered listener's
 * scrollToTop, so reselection does nothing until setOnTabSelectedListener has been called.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.shopping.main.data.MenuData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.PagerSlidingTabStrip;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class ScrollMenuView extends RelativeLayout {
    /**
     * Rebuilt on each setMenuData call and null until the first call.
     */
    private ArrayList<View> mTabList;
    /**
     * Created once and reused, so the same home view heads every rebuilt tab list.
     */
    private ImageView home;
    private PagerSlidingTabStrip mScrollView;
    private OnTabSelectedListener mTabListener;

    public ScrollMenuView(Context context) {
        super(context);
        init();
    }

    public ScrollMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollMenuView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_scroll_menu, this, true);
        mScrollView = (PagerSlidingTabStrip) findViewById(R.id.scrollView);

        mScrollView.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                // With no listener registered, reselection is ignored.
                if (mTabListener != null) {
                    mTabListener.scrollToTop();
                }
            }
        });
    }

    public void setMenuData(ArrayList<MenuData> list) {
        // A new list replaces the old one, so callers still holding the previous list keep its
        // views rather than the new ones.
        mTabList = new ArrayList<>();

        addHomeTab();
        // A null list still yields a one-tab list that holds only the home icon.
        if (list != null) {
            for (MenuData menu : list) {
                addMenuView(menu);
            }
        }
    }

    private void addHomeTab() {
        if (home == null) {
            home = new ImageView(getContext());
            home.setImageResource(R.drawable.main_cate_img_home_n);
            home.setPadding(dpToPx(20), dpToPx(10), dpToPx(20), dpToPx(10));
        }
        mTabList.add(home);
    }

    private void addMenuView(MenuData menu) {
        TextView menuTextView = getMenuView(menu);
        mTabList.add(menuTextView);
    }

    private TextView getMenuView(MenuData menu) {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llp.gravity = Gravity.CENTER;
        TextView menuTextView = new TextView(getContext());

        menuTextView.setGravity(Gravity.CENTER);
        // The label is read from the multi-language cache under the TopMenuMultiLang group, keyed
        // by the menu's sequence number, with the title also passed in.
        String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("TopMenuMultiLang", menu.getSeqNo(), menu.getTitle());
        menuTextView.setText(multiName);
        menuTextView.setTextColor(Color.parseColor("#737173"));
        menuTextView.setLayoutParams(llp);
        menuTextView.setTypeface(Typeface.DEFAULT);
        menuTextView.setPadding(dpToPx(10), 0, dpToPx(10), 0);
        // The dimension is already in pixels, so the size is set with the pixel unit to avoid
        // scaling it a second time.
        menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.total_search_result_text_size));

        return menuTextView;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.mTabListener = listener;
    }

    /**
     * Converts density-independent pixels to pixels for the current context; every padding in this
     * view goes through it.
     */
    private int dpToPx(float dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }

    public PagerSlidingTabStrip getScrollView() {
        return mScrollView;
    }

    public ArrayList<View> getTabList () {
        return mTabList;
    }

    public interface OnTabSelectedListener {
        void scrollToTop();
    }

}
