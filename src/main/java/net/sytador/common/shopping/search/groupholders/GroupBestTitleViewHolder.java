/*
 * Header holder showing either a best-sellers title or a best-value title with its icon, chosen
 * once at construction from viewType. It reports taps through an optional BestHeaderClickListener.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;

public class GroupBestTitleViewHolder extends BaseRecyclerViewHolder {
    public final static int BESTSELLER_TITLE = 1;
    public final static int BESTVALUE_TITLE = 2;
    private TextView mTitleView;
    BestHeaderClickListener mListener;

    public GroupBestTitleViewHolder(View itemView, final int viewType) {
        super(itemView);
        init(viewType);
    }

    private void init(final int viewType) {
        mTitleView = (TextView) findViewById(R.id.group_category_best_title);

        // mListener is read when the click happens, so setBestHeaderClickListener may be called
        // after construction. With no listener set, taps do nothing. The callback gets back the
        // viewType given to the constructor.
        View.OnClickListener headerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onHeaderClick(viewType);
            }
        };

        // Any viewType other than BESTSELLER_TITLE, not only BESTVALUE_TITLE, gets the best-value
        // text and icon.
        if (viewType == BESTSELLER_TITLE) {
            mTitleView.setText(getContext().getResources().getString(R.string.tab_best_sellers));
            mTitleView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.category_group_besticon), null, null, null);

        } else {
            mTitleView.setText(getContext().getResources().getString(R.string.group_category_best_value));
            mTitleView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.category_group_bestvalueicon), null, null, null);

        }
        mTitleView.setOnClickListener(headerClickListener);
    }

    public void setBestHeaderClickListener(BestHeaderClickListener listener) {
        mListener = listener;
    }


    public static interface BestHeaderClickListener {
        void onHeaderClick(int viewType);
    }

}
