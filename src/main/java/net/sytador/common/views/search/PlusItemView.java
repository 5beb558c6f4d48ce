/*
 * Wraps a header layout whose MainSessionView pages through search result items, three per page.
 * The view stays hidden until initPlusItemHeader supplies a title and items. hide removes the
 * whole header, while hidSessionView hides only the inner session and leaves this view and its
 * padding in place.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.keyword.SearchPlusItemPagerAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainSessionView;

public class PlusItemView extends RelativeLayout {

    private MainSessionView mMainSession;

    public PlusItemView(Context context) {
        super(context);
        init();
    }

    public PlusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout into this view, so the session can be looked up only after inflation and
     * before any init call uses it.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_search_plus_item_header, this, true);

        int side = AppUtils.dipToPx(getContext(), 8);
        int vertical = AppUtils.dipToPx(getContext(), 10);
        setPadding(side, vertical, side, vertical);

        mMainSession = (MainSessionView) findViewById(R.id.plus_item_session);

        setVisibility(GONE);
    }

    public void initPlusItemHeader(int titleResId, List<SytadorSearchAPIResult> list) {
        setVisibility(VISIBLE);
        // Each call installs a new adapter built from the given list, showing three items per
        // page.
        mMainSession.initMainSessionView(titleResId, "", new SearchPlusItemPagerAdapter(getContext(), list, 3));
        mMainSession.setTitleColor(getContext().getResources().getColor(R.color.search_contents_title_color));
        mMainSession.hideUnderLine();
        mMainSession.changeNaviPositionRight();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void hidSessionView() {
        mMainSession.setVisibility(GONE);
    }

}
