/*
 * Load-more button row at view type 6. A tap shows an animated loading icon, disables the button
 * and calls the subclass's moreItem. finishLoading then stops the animation and makes the button
 * clickable again, so a subclass must call it when loading ends.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public abstract class ItemMoreViewHolder extends RecyclerView.ViewHolder {

    public static final int VIEW_TYPE = 6;

    private Context mContext;
    private Button mMoreBtn;
    private AnimationDrawable animationDrawable;

    public ItemMoreViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        init();
    }

    private void init() {
        mMoreBtn = (Button) itemView.findViewById(R.id.more_btn);
        mMoreBtn.setClickable(true);
        mMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingIconView((Button) v);
                // Disabling the button keeps repeat taps from starting another load before
                // finishLoading runs.
                mMoreBtn.setClickable(false);
                moreItem();

            }
        });
    }

    public void moreBtnVisible(boolean visible) {
        if (visible) {
            mMoreBtn.setVisibility(View.VISIBLE);
        } else {
            mMoreBtn.setVisibility(View.GONE);
        }
    }


    public void finishLoading() {
        stopLoadingIconView();
        buttonClickable();
    }

    private void showLoadingIconView(Button button) {
        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loading_animation_more, 0, 0, 0);
        button.setPadding(AppUtils.dipToPx(mContext, 12), 0, AppUtils.dipToPx(mContext, 40), 0);

        // Index 0 is the left compound drawable set just above.
        animationDrawable = (AnimationDrawable) button.getCompoundDrawables()[0];
        animationDrawable.start();
    }

    public void stopLoadingIconView() {
        // Only a running animation is cleared; otherwise the icon and padding are left as they
        // are.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // With the icon removed, the left padding returns to 42 dp, compared with 12 dp while
            // the icon shows.
            mMoreBtn.setPadding(AppUtils.dipToPx(mContext, 42), 0, AppUtils.dipToPx(mContext, 40), 0);
        }
    }

    public void buttonClickable() {
        mMoreBtn.setClickable(true);
    }

    public abstract void moreItem();
}
