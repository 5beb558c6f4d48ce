/*
 * Wraps a single "more" button row in the grouped search list. Tapping the button reports header
 * index 1 through the shared BestHeaderClickListener. setVisbile shows or collapses the row and
 * the button together.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;
import android.widget.Button;

import net.sytador.common.R;

public class GroupItemMoreHolder extends BaseRecyclerViewHolder {

    private Button mMoreButton;
    private GroupBestTitleViewHolder.BestHeaderClickListener mListener;
    private boolean isVisible;

    public GroupItemMoreHolder(View itemView) {
        super(itemView);

        mMoreButton = (Button) findViewById(R.id.more_btn);

        mMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setOnClickListener supplies a non-null listener, and this
                // row always passes the fixed index 1.
                if(mListener != null) mListener.onHeaderClick(1);
            }
        });
    }

    public void setVisbile(boolean isMoreVisible) {
        if (isMoreVisible) {
            itemView.setVisibility(View.VISIBLE);
            mMoreButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden row takes no space in the list.
            itemView.setVisibility(View.GONE);
            mMoreButton.setVisibility(View.GONE);
        }
    }

    public void setOnClickListener(GroupBestTitleViewHolder.BestHeaderClickListener mListener) {
        this.mListener = mListener;
    }
}
