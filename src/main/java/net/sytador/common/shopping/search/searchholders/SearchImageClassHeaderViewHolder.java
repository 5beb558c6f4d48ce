/*
 * A horizontally scrolling header of image classification tabs. When handed a different list,
 * bindData rebuilds one TextView per class and then highlights the tab stored by setSelectedTab,
 * so that call must come before binding to take effect. Selecting a tab, by tap or by bind,
 * restyles every tab and scrolls the strip so the chosen tab sits near the left edge. Taps also
 * notify the listener with the tab index.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ImageClassfication;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;

public class SearchImageClassHeaderViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<ImageClassfication>> {

    private List<ImageClassfication> mList;

    private LinearLayout mClassNameView;
    private HorizontalScrollView mScrollView;

    /**
     * Parallel to the children of mClassNameView and in the same order, so an index here is a tab
     * position. It is recreated on each rebuild.
     */
    private ArrayList<TextView> mTextViewList;
    /**
     * The tab to highlight on the next rebuild; it is 0 by default and when setSelectedTab gets
     * -1.
     */
    private int shownTab;
    private ImageHeaderClickListener mListener;

    public interface ImageHeaderClickListener {
        void onTabSelect(int position);
    }

    public SearchImageClassHeaderViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mScrollView = (HorizontalScrollView) findViewById(R.id.image_class_scrollView);
        mClassNameView = (LinearLayout) findViewById(R.id.image_class_layout);
    }

    @Override
    public void bindData(List<ImageClassfication> imageList) {
        // Lists are compared by reference, so rebinding the same list object keeps the current
        // tabs and selection. A null or empty new list is stored but leaves the old tabs on
        // screen.
        if (mList != imageList) {
            mList = imageList;

            if (mList != null && mList.size() > 0) {
                mTextViewList = new ArrayList<>();

                mClassNameView.removeAllViews();
                for (ImageClassfication imageClass : mList) {
                    addView(imageClass);
                }

                // A stored tab past the end of the new list, for example 5 with 3 classes, selects
                // nothing, so every tab stays unselected until one is tapped.
                if (shownTab == 0) {
                    selectedFirstPosition();
                } else {
                    if (shownTab < mList.size())
                        selectedPosition(shownTab);
                }
            }
        }
    }

    private void addView(ImageClassfication imageClass) {
        mClassNameView.addView(createMenuView(imageClass));
    }

    private TextView createMenuView(ImageClassfication imageClass) {
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parms.gravity = Gravity.CENTER;
        final TextView menuview = new TextView(getContext());
        menuview.setGravity(Gravity.CENTER);
        menuview.setLayoutParams(parms);
        menuview.setText(imageClass.getClassName());
        menuview.setPadding(AppUtils.dipToPx(getContext(), 18), 0, AppUtils.dipToPx(getContext(), 18), 0);
        // The dimension resource is already in pixels, so the size is set in px to avoid scaling
        // it a second time.
        menuview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.category_image_classification_header));
        menuview.setTextColor(Color.parseColor("#373737"));
        mTextViewList.add(menuview);
        menuview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time in the list the view was added to, so it
                // matches the tab's place in the strip.
                selectedPosition(mTextViewList.indexOf(menuview));
                if (mListener != null)
                    mListener.onTabSelect(mTextViewList.indexOf(menuview));
            }
        });

        return menuview;
    }

    private void selectedFirstPosition() {
        selectedPosition(0);
    }

    /**
     * Callers must pass an index within mTextViewList; the guard only covers an empty or missing
     * list.
     */
    private void selectedPosition(int position) {
        if (mTextViewList == null || mTextViewList.size() <= 0)
            return;

        for (int i=0; i<mTextViewList.size(); i++) {
            if (position == i) {
                selectTab(i);
            } else {
                noSelectTab(i);
            }
        }
        // Runs after styling so the selected tab is scrolled into view.
        moveTab(mTextViewList.get(position));
    }

    private void selectTab(int position) {
        mTextViewList.get(position).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shopping_search_selecttab));
        mTextViewList.get(position).setTypeface(null, Typeface.BOLD);
        mTextViewList.get(position).setTextColor(Color.parseColor("#2dcea6"));
    }
    private void noSelectTab(int position) {
        mTextViewList.get(position).
                setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shopping_search_classification_deletetab));
        mTextViewList.get(position).setTypeface(null);
        mTextViewList.get(position).setTextColor(Color.parseColor("#373737"));
    }

    /**
     * Posted so the scroll runs after layout, when target.getLeft() is known. For a tab at 300px,
     * the strip scrolls to 300px minus 60dp, leaving a margin to its left, and
     * HorizontalScrollView clamps a negative value to 0.
     */
    private void moveTab(final View target) {
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(target.getLeft() - AppUtils.dipToPx(getContext(), 60), 0);
            }
        });
    }

    /**
     * Only stores the index; the highlight changes on the next rebuild in bindData, not
     * immediately.
     */
    public void setSelectedTab(int imageSelectedTab) {
        if (imageSelectedTab == -1) {
            shownTab = 0;
        } else {
            shownTab = imageSelectedTab;
        }
    }

    public void setImageHeaderListener(ImageHeaderClickListener listener) {
        this.mListener = listener;
    }
}
