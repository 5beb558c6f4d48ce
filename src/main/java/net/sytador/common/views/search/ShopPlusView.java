/*
 * Builds a hidden, padded RelativeLayout that holds a MainSessionView. Callers add
 * getContentsView() to their own layout, then call setContents to fill it with a pager of search
 * results and show it, or hide to collapse it again. init builds new views each time it runs, so a
 * view returned before a second call is no longer the one this object updates.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.keyword.SearchShopPlusPagerAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainSessionView;

public class ShopPlusView {

    private Context mContext;
    private MainSessionView mMainSession;
    private RelativeLayout mContentLayout;

    public ShopPlusView(Context con) {
        mContext = con;
        init();
    }

    public void init() {
        mMainSession = new MainSessionView(mContext);

        mContentLayout = new RelativeLayout(mContext);
        mContentLayout.addView(mMainSession, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The padding is 8dp on the sides and 10dp on top and bottom, converted to pixels for this
        // context.
        int innerPadding = AppUtils.dipToPx(mContext, 8);
        int innerPaddingTopBottom = AppUtils.dipToPx(mContext, 10);
        mContentLayout.setPadding(innerPadding, innerPaddingTopBottom, innerPadding, innerPaddingTopBottom);

        mContentLayout.setVisibility(View.GONE);
    }

    /**
     * The layout is made visible before the session is filled. Each call builds a new pager
     * adapter from the given list and sets the title colour and navigation position again.
     */
    public void setContents(List<SytadorSearchAPIResult> list) {
        mContentLayout.setVisibility(View.VISIBLE);
        mMainSession.initMainSessionView(R.string.total_shop_plus, "", new SearchShopPlusPagerAdapter(mContext, list));
        mMainSession.setTitleColor(mContext.getResources().getColor(R.color.search_contents_title_color));
        mMainSession.changeNaviPositionRight();
        mMainSession.hideUnderLine();
    }

    public void hide() {
        mContentLayout.setVisibility(View.GONE);
    }

    public View getContentsView() {
        return mContentLayout;
    }
}
