/*
 * Shows a titled, paged block of keywords, six per page, that stays hidden until setContents
 * supplies a title and a list. init pads the view and adds a MainSessionView. setContents installs
 * a KeywordPagerAdapter into that session and sets the title colour, hides the underline and moves
 * the navigation to the right. Each page is built on demand from a six-slot layout, and tapping a
 * filled slot starts a keyword search through the hosting Searches activity.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainSessionView;
import net.sytador.common.views.ViewPagerAdapter;

public class KeywordPagerView extends RelativeLayout {

    private MainSessionView mMainSession;

    public KeywordPagerView(Context context) {
        super(context);
        init();
    }

    public KeywordPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Pads 8 dp at the sides and 10 dp at the top and bottom, converted to pixels for the
        // current screen density.
        int side = AppUtils.dipToPx(getContext(), 8);
        int vertical = AppUtils.dipToPx(getContext(), 10);
        setPadding(side, vertical, side, vertical);

        mMainSession = new MainSessionView(getContext());
        addView(mMainSession);

        setVisibility(GONE);
    }

    /**
     * Makes the view visible first. Each call builds a new adapter from the given list.
     */
    public void setContents(int titleResId, List<String> list) {
        setVisibility(VISIBLE);
        mMainSession.initMainSessionView(titleResId, "", new KeywordPagerAdapter(getContext(), list, 6));
        mMainSession.setTitleColor(getContext().getResources().getColor(R.color.search_contents_title_color));
        mMainSession.hideUnderLine();
        mMainSession.changeNaviPositionRight();
    }

    public void hide() {
        setVisibility(GONE);
    }


    /**
     * Pages over the keyword strings, showing as many per page as the count passed from
     * setContents, which is six.
     */
    public class KeywordPagerAdapter extends ViewPagerAdapter<String> {
        public KeywordPagerAdapter(Context context, List<String> objects, int mViewItemCount) {
            super(context, objects, mViewItemCount);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public String getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.comm_item_category_words_six, null, false);
            TextView keyword1 = ((TextView) view.findViewById(R.id.keyword1));
            TextView keyword2 = ((TextView) view.findViewById(R.id.keyword2));
            TextView keyword3 = ((TextView) view.findViewById(R.id.keyword3));
            TextView keyword4 = ((TextView) view.findViewById(R.id.keyword4));
            TextView keyword5 = ((TextView) view.findViewById(R.id.keyword5));
            TextView keyword6 = ((TextView) view.findViewById(R.id.keyword6));

            // Index of this page's first keyword, as computed by the base adapter. The six slots
            // take that index and the five after it.
            int firstPage = getFirstItemPosition(position);
            setOneItem(keyword1, firstPage);
            setOneItem(keyword2, firstPage + 1);
            setOneItem(keyword3, firstPage + 2);
            setOneItem(keyword4, firstPage + 3);
            setOneItem(keyword5, firstPage + 4);
            setOneItem(keyword6, firstPage + 5);

            container.addView(view);
            return view;
        }

        /**
         * Slots past the end of the list become INVISIBLE rather than GONE, so a short last page
         * keeps the six-slot layout. For example, with 8 keywords and a page starting at index 6,
         * two slots show text and four are hidden.
         */
        private void setOneItem(TextView text, int index) {
            if (index < getOrgCount()) {
                text.setText(getItem(index));
            } else {
                text.setVisibility(View.INVISIBLE);
            }
            // Every slot gets a listener, but a click only searches when the slot has text, so
            // hidden empty slots do nothing. The cast requires a Searches context.
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(((TextView) v).getText()))
                        ((Searches) getContext()).innerKeywordSearch(((TextView) v).getText().toString());
                }
            });
        }
    }
}
