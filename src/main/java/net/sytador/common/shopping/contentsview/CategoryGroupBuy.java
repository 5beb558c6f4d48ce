/*
 * Same structure as the daily deal section: a MainSessionView inside a padded LinearLayout exposed
 * through getContentsView. Here the padding is 10dp horizontal and 20dp vertical. setContents
 * applies the group-category title, navigation and pager layout options. loadContents and
 * refreshContentsIndex are empty, so data arrives only through setContents.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.keyword.CategoryGroupBuyPagerAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainSessionView;

public class CategoryGroupBuy implements HomeContents {
    private Context context;
    private LinearLayout mContentLayout;
    private MainSessionView mMainSession;

    public CategoryGroupBuy(Context con) {
        context = con;
        init();
    }

    @Override
    public void init() {
        mMainSession = new MainSessionView(context);
        mContentLayout = new LinearLayout(context);
        // The session view's own padding is cleared so only the outer layout's padding applies.
        mMainSession.setPadding(0, 0, 0, 0);
        mContentLayout.addView(mMainSession, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int padding = AppUtils.dipToPx(context, 10);
        int paddingVertical = AppUtils.dipToPx(context, 20);
        mContentLayout.setPadding(padding, paddingVertical, padding, paddingVertical);
    }

    @Override
    public void loadContents() {

    }

    public void setContents(List<SytadorSearchAPIResult> list) {
        mContentLayout.setVisibility(View.VISIBLE);
        // Unlike the daily deal section, no page path is given, and each call creates a new
        // adapter over the list.
        mMainSession.initMainSessionView(R.string.menu_group_buy, "", new CategoryGroupBuyPagerAdapter(context, list, 3));
        mMainSession.setGroupCategoryTitleOption();
        mMainSession.changeGroupCategoryNaviPosition();
        mMainSession.changeGroupCategoryViewPagerLaoyut();
        mMainSession.hideUnderLine();
    }

    /**
     * setContents makes only mContentLayout VISIBLE again, so after hide the inner session view
     * stays GONE unless its own visibility is restored.
     */
    public void hide () {
        mMainSession.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.GONE);
    }

    @Override
    public View getContentsView() {
        return mContentLayout;
    }

    public void setContentLayoutBackground() {
        mContentLayout.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void refreshContentsIndex() {

    }
}
