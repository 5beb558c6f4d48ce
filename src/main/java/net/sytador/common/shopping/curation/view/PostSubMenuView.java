/*
 * Shows a horizontal row of nine category tabs from a shared layout and keeps at most one of them
 * highlighted. A tap passes that tab's category code to the registered
 * CurationTabItemClickListener, then calls setCategory with the same code. setCategory resets
 * every tab to the plain style, bolds and colours the matching one, and smoothly scrolls the strip
 * toward it. Callers can also call setCategory directly to match the highlight to a category
 * chosen elsewhere. Both constructors run init first, so the tabs exist before any of this.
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
 * ClassName : PostSubMenuView.java
 * </pre>
 *
 */
public class PostSubMenuView extends SubMenuView implements View.OnClickListener {

    /**
     * Tab views looked up in init and used by setCategory, unActivateMenus and onClick; onClick
     * tells them apart by reference.
     */
    private TextView mMenuAll;
    private TextView mMenuBeauty;
    private TextView mMenuDigital;
    private TextView mMenuEnter;
    private TextView mMenuFashion;
    private TextView mMenuFood;
    private TextView mMenuKids;
    private TextView mMenuLiving;
    private TextView mMenuMen;

    /**
     * Receiver of tab taps; it may stay null, and taps then still move the highlight but notify no
     * one.
     */
    CurationTabItemClickListener mCurationClickListener;

    /**
     * Strip holding the tabs, scrolled by activateMenu to bring the selected tab into view.
     */
    private HorizontalScrollView mScrollView;

    /**
     * Category codes sent to the listener and accepted by setCategory; each one maps to the same
     * tab in both methods.
     */
    private final String MENU_ALL = "0";
    private final String MENU_FASHION = "21";
    private final String MENU_BEAUTY = "23";
    private final String MENU_MEN = "22";
    private final String MENU_KIDS = "24";
    private final String MENU_LIVING = "25";
    private final String MENU_DIGIT = "26";
    private final String MENU_FOOD = "27";
    private final String MENU_ENTER = "28";

    public PostSubMenuView(Context context) {
        super(context);
        init();
    }

    public PostSubMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout with this view as parent so the tabs become its children, then looks
     * them up and routes every tab's clicks to onClick.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_view_sub_menu, this);

        mScrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        mMenuAll = (TextView) findViewById(R.id.menuAll);
        mMenuFashion = (TextView) findViewById(R.id.menuFashion);
        mMenuBeauty = (TextView) findViewById(R.id.menuBeauty);
        mMenuMen = (TextView) findViewById(R.id.menuMen);
        mMenuKids = (TextView) findViewById(R.id.menuKids);
        mMenuLiving = (TextView) findViewById(R.id.menuLiving);
        mMenuDigital = (TextView) findViewById(R.id.menuDigital);
        mMenuFood = (TextView) findViewById(R.id.menuFood);
        mMenuEnter = (TextView) findViewById(R.id.menuEntertainment);

        mMenuAll.setOnClickListener(this);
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
     * Clears every tab first, then highlights the one whose code equals category; a null or
     * unmatched value such as "20" leaves all tabs plain and the strip unscrolled.
     */
    public void setCategory(String category) {
        unActivateMenus();
        if (MENU_ALL.equals(category)) {
            activateMenu(mMenuAll);
        } else if (MENU_FASHION.equals(category)) {
            activateMenu(mMenuFashion);
        } else if (MENU_BEAUTY.equals(category)) {
            activateMenu(mMenuBeauty);
        } else if (MENU_MEN.equals(category)) {
            activateMenu(mMenuMen);
        } else if (MENU_KIDS.equals(category)) {
            activateMenu(mMenuKids);
        } else if (MENU_LIVING.equals(category)) {
            activateMenu(mMenuLiving);
        } else if (MENU_DIGIT.equals(category)) {
            activateMenu(mMenuDigital);
        } else if (MENU_FOOD.equals(category)) {
            activateMenu(mMenuFood);
        } else if (MENU_ENTER.equals(category)) {
            activateMenu(mMenuEnter);
        }
    }

    private void unActivateMenus() {
        unActivateMenu(mMenuAll);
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
     * Bold text and the accent colour mark the selected tab. getX needs API 11, hence the
     * annotation; the tab's x offset within its parent becomes the strip's scroll target, so a tab
     * at x = 300 scrolls the strip to 300, within its limits.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void activateMenu(TextView v) {
        v.setTypeface(null, Typeface.BOLD);
        v.setTextColor(Color.parseColor("#ff4b53"));
        if (mScrollView != null && v != null) {
            mScrollView.smoothScrollTo((int) v.getX(), 0);
        }
    }

    /**
     * Plain style shared by every unselected tab.
     */
    private void unActivateMenu(TextView v) {
        v.setTypeface(null, Typeface.NORMAL);
        v.setTextColor(Color.parseColor("#595959"));
    }

    /**
     * The listener is told first, then the highlight moves: tapping Beauty sends "23" and then
     * calls setCategory("23"), which bolds only Beauty. A view that is not one of the tabs matches
     * no branch and does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == mMenuAll) {
            onClickMenue(MENU_ALL);
            setCategory(MENU_ALL);
        } else if (v == mMenuFashion) {
            onClickMenue(MENU_FASHION);
            setCategory(MENU_FASHION);
        } else if (v == mMenuBeauty) {
            onClickMenue(MENU_BEAUTY);
            setCategory(MENU_BEAUTY);
        } else if (v == mMenuMen) {
            onClickMenue(MENU_MEN);
            setCategory(MENU_MEN);
        } else if (v == mMenuKids) {
            onClickMenue(MENU_KIDS);
            setCategory(MENU_KIDS);
        } else if (v == mMenuDigital) {
            onClickMenue(MENU_DIGIT);
            setCategory(MENU_DIGIT);
        } else if (v == mMenuLiving) {
            onClickMenue(MENU_LIVING);
            setCategory(MENU_LIVING);
        } else if (v == mMenuFood) {
            onClickMenue(MENU_FOOD);
            setCategory(MENU_FOOD);
        } else if (v == mMenuEnter) {
            onClickMenue(MENU_ENTER);
            setCategory(MENU_ENTER);
        }
    }

    /**
     * Forwards the code only when a listener has been set.
     */
    private void onClickMenue(String category) {
        if (mCurationClickListener != null)
            mCurationClickListener.onClick(category);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnCurationItemClickListener(CurationTabItemClickListener listener) {
        this.mCurationClickListener = listener;
    }
}
