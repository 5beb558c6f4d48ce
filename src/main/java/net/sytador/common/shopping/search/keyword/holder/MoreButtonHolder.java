/*
 * Drives the footer button of a search list. bindData either hides the button or shows a "more"
 * label or a close background, then routes taps to the subclass's onClickListener. After a tap in
 * the collapsed state, showLoadingIconView puts an animated drawable on the button's left. The
 * click handler treats that drawable as a busy flag and ignores taps while it is present, until
 * the next bindData clears it.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * 更多加载按钮Holder
 */
public abstract class MoreButtonHolder extends RecyclerView.ViewHolder {
    Button moreButton;

    public MoreButtonHolder(View itemView) {
        super(itemView);
        moreButton = (Button) itemView.findViewById(R.id.more_btn);
    }

    /**
     * 设置MoreButton的UI
     *
     * @param isVisible  是否显示MoreButton
     * @param isExpended 是否已展开 (展开时显示关闭按钮)
     */
    public void bindData(boolean isVisible, final boolean isExpended) {
        if (isVisible) {
            moreButton.setVisibility(View.VISIBLE);
            if (!isExpended) {
                moreButton.setText(R.string.more);
                moreButton.setBackgroundResource(R.drawable.comm_btn_search_more);
            } else {
                moreButton.setText("");
                moreButton.setBackgroundResource(R.drawable.btn_search_brand_close);
            }
            // Resetting the padding to 40dp on both sides and clearing the compound drawables
            // undoes the loading state, so rebinding re-enables taps.
            int pad = AppUtils.dipToPx(itemView.getContext(), 40);
            moreButton.setPadding(pad, 0, pad, 0);
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-null left drawable means a load is running, so the tap is dropped.
                    // Only the collapsed state shows the spinner after calling the subclass.
                    if (((Button) v).getCompoundDrawables()[0] == null) {
                        onClickListener(v);
                        if (!isExpended) {
                            showLoadingIconView((Button) v);
                        }
                    }
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     */
    public abstract void onClickListener(View v);

    /**
     * The left padding shrinks to 12dp to make room for the icon. The cast requires
     * loading_animation_more to be an AnimationDrawable.
     */
    public void showLoadingIconView(Button v) {
        v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loading_animation_more, 0, 0, 0);
        v.setPadding(AppUtils.dipToPx(itemView.getContext(), 12), 0, AppUtils.dipToPx(itemView.getContext(), 40), 0);
        AnimationDrawable animationDrawable = (AnimationDrawable) v.getCompoundDrawables()[0];
        // 开始动画
        animationDrawable.start();
    }
}
