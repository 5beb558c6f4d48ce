/*
 * Shows the same tab strip layout as the post menu but hides the "all" tab and works with the
 * codes "1" to "8". A tap sends the tab's code to the registered CurationTabItemClickListener and
 * then calls setCategory with it. setCategory resets every tab, highlights the match and scrolls
 * the strip to the match's x offset. Unlike the post menu, the scroll happens once in setCategory
 * rather than inside activateMenu.
 */
package net.sytador.common.shopping.curation.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;

/**
 * 
 * <pre>
 * PACKAGE_NAME : net.sytador.common.shopping.curation.view 
 * ClassName : ThemeSubMenuView.java
 * </pre>
 *
 */
public class ThemeSubMenuView extends SubMenuView implements View.OnClickListener {

    private TextView mMenuBeauty;
    private TextView mMenuDigital;
    private TextView mMenuEnter;
    private TextView mMenuFashion;
    private TextView mMenuFood;
    private TextView mMenuKids;
    private TextView mMenuLiving;
    private TextView mMenuMen;

    /**
     * May stay null; taps then still move the highlight.
     */
    CurationTabItemClickListener mCurationClickListener;

    private HorizontalScrollView mScrollView;

    public ThemeSubMenuView(Context context) {
        super(context);
        init();
    }

    public ThemeSubMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout is shared, so the "all" tab is hidden here and never gets a field or a click
     * handler.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_view_sub_menu, this);

        // 전체 버튼 숨김
        findViewById(R.id.menuAll).setVisibility(GONE);

        mScrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        mMenuFashion = (TextView) findViewById(R.id.menuFashion);
        mMenuBeauty = (TextView) findViewById(R.id.menuBeauty);
        mMenuMen = (TextView) findViewById(R.id.menuMen);
        mMenuKids = (TextView) findViewById(R.id.menuKids);
        mMenuLiving = (TextView) findViewById(R.id.menuLiving);
        mMenuDigital = (TextView) findViewById(R.id.menuDigital);
        mMenuFood = (TextView) findViewById(R.id.menuFood);
        mMenuEnter = (TextView) findViewById(R.id.menuEntertainment);

        mMenuFashion.setOnClickListener(this);
        mMenuBeauty.setOnClickListener(this);
        mMenuMen.setOnClickListener(this);
        mMenuKids.setOnClickListener(this);
        mMenuLiving.setOnClickListener(this);
        mMenuDigital.setOnClickListener(this);
        mMenuFood.setOnClickListener(this);
        mMenuEnter.setOnClickListener(this);
    }

    /**
     * getX needs API 11, hence the annotation. The codes are not in tab order: "2" selects Men and
     * "3" Beauty. A null or unmatched code leaves every tab plain and tagetView null, so the strip
     * does not scroll; "5" highlights Living and scrolls to its x offset.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setCategory(String category) {
        View tagetView = null;

        unActivateMenus();
        if ("1".equals(category)) {
            tagetView = mMenuFashion;
            activateMenu(mMenuFashion);
        } else if ("3".equals(category)) {
            tagetView = mMenuBeauty;
            activateMenu(mMenuBeauty);
        } else if ("2".equals(category)) {
            tagetView = mMenuMen;
            activateMenu(mMenuMen);
        } else if ("4".equals(category)) {
            tagetView = mMenuKids;
            activateMenu(mMenuKids);
        } else if ("5".equals(category)) {
            tagetView = mMenuLiving;
            activateMenu(mMenuLiving);
        } else if ("6".equals(category)) {
            tagetView = mMenuDigital;
            activateMenu(mMenuDigital);
        } else if ("7".equals(category)) {
            tagetView = mMenuFood;
            activateMenu(mMenuFood);
        } else if ("8".equals(category)) {
            tagetView = mMenuEnter;
            activateMenu(mMenuEnter);
        }

        if (mScrollView != null && tagetView != null) {
            mScrollView.smoothScrollTo((int) tagetView.getX(), 0);
        }
    }

    /**
     * Resets the eight visible tabs; the hidden "all" tab is not touched.
     */
    private void unActivateMenus() {
        unActivateMenu(mMenuFashion);
        unActivateMenu(mMenuBeauty);
        unActivateMenu(mMenuMen);
        unActivateMenu(mMenuKids);
        unActivateMenu(mMenuLiving);
        unActivateMenu(mMenuDigital);
        unActivateMenu(mMenuFood);
        unActivateMenu(mMenuEnter);
    }

    /**
     * Style only; setCategory does the scrolling.
     */
    private void activateMenu(TextView v) {
        v.setTypeface(null, Typeface.BOLD);
        v.setTextColor(Color.parseColor("#ff4b53"));
    }

    private void unActivateMenu(TextView v) {
        v.setTypeface(null, Typeface.NORMAL);
        v.setTextColor(Color.parseColor("#595959"));
    }

    /**
     * Each tab sends its code before setCategory moves the highlight, so the listener runs while
     * the previous tab still looks selected.
     */
    @Override
    public void onClick(View v) {
        if (v == mMenuFashion) {
            onClickMenue("1");
            setCategory("1");
        } else if (v == mMenuBeauty) {
            onClickMenue("3");
            setCategory("3");
        } else if (v == mMenuMen) {
            onClickMenue("2");
            setCategory("2");
        } else if (v == mMenuKids) {
            onClickMenue("4");
            setCategory("4");
        } else if (v == mMenuDigital) {
            onClickMenue("6");
            setCategory("6");
        } else if (v == mMenuLiving) {
            onClickMenue("5");
            setCategory("5");
        } else if (v == mMenuFood) {
            onClickMenue("7");
            setCategory("7");
        } else if (v == mMenuEnter) {
            onClickMenue("8");
            setCategory("8");
        }
    }

    /**
     * Skips the call when no listener is set.
     */
    private void onClickMenue(String category) {
        if (mCurationClickListener != null)
            mCurationClickListener.onClick(category);
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setOnCurationItemClickListener(CurationTabItemClickListener listener) {
        this.mCurationClickListener = listener;
    }

}
