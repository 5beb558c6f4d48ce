/*
 * A footer row that holds a "more" button for loading further search results. Pressing it shows an
 * animated loading icon and asks the listener for more items, either list items or image items
 * depending on setItemListType. The loading icon stays until the caller calls stopLoadingIconView
 * after the load is done, which also restores the button's plain padding. setMoreButtonVisible
 * shows or removes the button.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;

public class SearchMoreButtonViewHolder extends BaseRecyclerViewHolder {

    private ItemMoreClickListener mListener;
    private Button mMoreBtn;
    /**
     * Starts in list mode, so a press calls moreClick until setItemListType(false) is used.
     */
    private boolean itemListType = true;
    private AnimationDrawable animationDrawable;

    public SearchMoreButtonViewHolder(View itemView) {
        super(itemView);

        // Forces full width and wrapped height on the row, replacing whatever layout params the
        // view arrived with.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        init();
    }

    private void init() {
        mMoreBtn = (Button) findViewById(R.id.more_btn);

        mMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading icon appears even when no listener is set.
                showLoadingIconView((Button) v);

                if (mListener != null) {
                    if (itemListType)
                        mListener.moreClick();
                    else
                        mListener.moreImageClick();
                }
            }
        });
    }

    public void setMoreButtonVisible(boolean isVisible) {
        if (isVisible) {
            mMoreBtn.setVisibility(View.VISIBLE);
        } else {
            mMoreBtn.setVisibility(View.GONE);
        }
    }

    private void showLoadingIconView(Button button) {
        // The animation goes on the left; the padding becomes 12dp left and 40dp right to make
        // room for it.
        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loading_animation_more, 0, 0, 0);
        button.setPadding(AppUtils.dipToPx(getContext(), 12), 0, AppUtils.dipToPx(getContext(), 40), 0);
        // The cast expects the left drawable to be an AnimationDrawable; it is kept in a field so
        // stopLoadingIconView can stop it later.
        animationDrawable = (AnimationDrawable) button.getCompoundDrawables()[0];
        animationDrawable.start();
    }

    public void stopLoadingIconView() {
        // Does nothing unless an animation is running, so extra calls, or calls before any press,
        // change nothing; it then restores a 42dp left padding.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();

            mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mMoreBtn.setPadding(AppUtils.dipToPx(getContext(), 42), 0, AppUtils.dipToPx(getContext(), 40), 0);
        }
    }

    /**
     * true calls moreClick and false calls moreImageClick on the next press.
     */
    public void setItemListType(boolean listItemTpyeDefault) {
        itemListType = listItemTpyeDefault;
    }

    // Interface 정의
    public interface ItemMoreClickListener {
        void moreClick();

        void moreImageClick();
    }

    public void setItemMoreClickListener(ItemMoreClickListener listener) {
        // 외부 매개변수를 Listener에 전달
        mListener = listener;
    }
}
