/*
 * Holder that forwards a position and a post record to its item view when that view is a
 * PostItemView.
 */
package net.sytador.common.shopping.curation.holder;

import android.view.View;

import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;
import net.sytador.common.shopping.curation.view.PostItemView;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class PostItemViewHolder extends MainBaseRecyclerViewAdapter {
    public static final int VIEW_TYPE = 4;

    private PostItemView mItemView;

    public PostItemViewHolder(View itemView) {
        super(itemView);

        // With any other view, mItemView stays null and bindData does nothing.
        if(itemView instanceof PostItemView) {
            mItemView = (PostItemView) itemView;
        }
    }

    public void bindData(int itemPos, QstyleSearchPostInfo.QstyleSearchPost postInfo) {
        if(mItemView != null) {
            mItemView.bindData(itemPos, postInfo);
        }
    }
}
