/*
 * Provides a header bar with three buttons that switch search results between list, gallery and
 * pager display, plus a sort title button. init inflates the layout, tags each button with its
 * Searches.ListType and sends all three to one shared click listener. A click reads the tag back,
 * makes the sort title inert, marks that button as the only selected one and then passes the type
 * to the registered ItemTypeChangeListener, if there is one. Callers can also set the selection
 * directly through setListTypeButtonState, which does not notify the listener.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.AppUtils;

public class CategorySortTypeHeader extends RelativeLayout {

    private ImageButton mListButton;
    private ImageButton mGalleryButton;
    private ImageButton mPagerButton;

    private Button mSortTitleButton;

    /**
     * Optional. It stays null until setItemTypeChangeListener is called; clicks before then still
     * update the buttons but notify nobody.
     */
    private ItemTypeChangeListener mListener;

    public CategorySortTypeHeader(Context context) {
        super(context);
        init();
    }

    public CategorySortTypeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setItemTypeChangeListener(ItemTypeChangeListener listener) {
        mListener = listener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_category_sort_type_change, this, true);

        mListButton = (ImageButton) findViewById(R.id.viewtype_list_button);
        // Each button gets one image that AppUtils builds from three drawable variants, so its
        // look can follow the selected state set later.
        mListButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_n)
                , getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_h)
                , getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)));
        // The tag is the only link between a button and its list type. The shared listener casts
        // it back, so every button wired to that listener needs a ListType tag.
        mListButton.setTag(Searches.ListType.oneList);
        mListButton.setOnClickListener(mViewTypeChangeClickListener);

        mGalleryButton = (ImageButton) findViewById(R.id.viewtype_gallery_button);
        mGalleryButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_n)
                , getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_h)
                , getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_s)));
        mGalleryButton.setTag(Searches.ListType.twoList);
        mGalleryButton.setOnClickListener(mViewTypeChangeClickListener);

        mPagerButton = (ImageButton) findViewById(R.id.viewtype_big_button);
        mPagerButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_n)
                , getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_h)
                , getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_s)));
        mPagerButton.setTag(Searches.ListType.qPlayList);
        mPagerButton.setOnClickListener(mViewTypeChangeClickListener);

        mSortTitleButton = (Button) findViewById(R.id.sorttype_title_button);
        // The price sidebar in the inflated layout is hidden during setup.
        findViewById(R.id.sorttype_price_sidebar).setVisibility(GONE);
    }

    /**
     * Shows the best-selling sort label, then applies the same inert styling used after a
     * view-type click.
     */
    public void setGroupViewTypeButton() {
        mSortTitleButton.setText(R.string.sort_bestselling);
        setViewTypeButtonClose();
    }

    /**
     * Swaps the background, removes all compound drawables and turns off clicking, so the sort
     * title acts as a plain label.
     */
    public void setViewTypeButtonClose() {
        mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
        mSortTitleButton.setClickable(false);
        mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Selects exactly one of the three buttons. A value that matches no branch, including null,
     * leaves the current selection unchanged.
     */
    public void setListTypeButtonState(Searches.ListType listType) {
        if (listType == Searches.ListType.oneList) {
            mListButton.setSelected(true);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(false);
        } else if (listType == Searches.ListType.twoList) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(true);
            mPagerButton.setSelected(false);
        } else if (listType == Searches.ListType.qPlayList) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(true);
        }
    }

    /**
     * The title is made inert and the selection updated before the listener runs, so a listener
     * that reads the header sees the new state.
     */
    OnClickListener mViewTypeChangeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setViewTypeButtonClose();
            setListTypeButtonState((Searches.ListType) v.getTag());

            if (mListener != null)
                mListener.changeType((Searches.ListType) v.getTag());
        }
    };


    public interface ItemTypeChangeListener {
        void changeType(Searches.ListType listType);
    }
}
