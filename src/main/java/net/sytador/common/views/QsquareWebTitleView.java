/*
 * Top navigation bar with three mutually exclusive tabs (flea market, bulk sale and auction), plus
 * a side button and a progress bar, inflated from a fixed layout. clickTextView is where the
 * highlighted tab changes: it clears the selected state and bold from all three, then sets them on
 * the given view. setHeaderText maps a page kind to one of the tabs. The getters hand the children
 * to the host, which can also switch the tabs' clickability as a group.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;

public class QsquareWebTitleView extends RelativeLayout {
    private ImageButton mSideBtn;
    private ProgressBar mHeaderProgress;

    private TextView mFleaMarketText;
    private TextView mBulkSaleText;
    private TextView mAuctionText;

    public QsquareWebTitleView(Context context) {
        super(context);
        init();
    }

    public QsquareWebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Starts with flea market selected and bold, the same state that
     * clickTextView(mFleaMarketText) produces.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.shopping_view_qsquare_top_navigation, this, true);

        mSideBtn = (ImageButton) findViewById(R.id.side_button);
        mFleaMarketText = (TextView) findViewById(R.id.sub_fleamarket);
        mBulkSaleText = (TextView) findViewById(R.id.sub_bulksale);
        mAuctionText = (TextView) findViewById(R.id.sub_auction);
        mHeaderProgress = (ProgressBar) findViewById(R.id.header_progress);
        mFleaMarketText.setSelected(true);
        mFleaMarketText.setTypeface(null, Typeface.BOLD);
        mBulkSaleText.setSelected(false);
        mAuctionText.setSelected(false);
    }

    /**
     * A view other than the three tabs leaves all three unselected and marks that view instead.
     */
    public void clickTextView(TextView view) {
        mFleaMarketText.setSelected(false);
        mBulkSaleText.setSelected(false);
        mAuctionText.setSelected(false);
        mFleaMarketText.setTypeface(null, Typeface.NORMAL);
        mBulkSaleText.setTypeface(null, Typeface.NORMAL);
        mAuctionText.setTypeface(null, Typeface.NORMAL);
        view.setSelected(true);
        view.setTypeface(null, Typeface.BOLD);
    }

    /**
     * On a Q-square page bargain items select bulk sale and other items flea market; any other
     * page selects auction.
     */
    public void setHeaderText(boolean isQsquarePage, boolean isBargainItem) {
        if (isQsquarePage) {
            if (isBargainItem) {
                clickTextView(mBulkSaleText);
            } else {
                clickTextView(mFleaMarketText);
            }
        } else {
            clickTextView(mAuctionText);
        }
    }

    /**
     * Only clickability changes; the selected state and typeface stay as they are.
     */
    public void disableClickTextView() {
        mFleaMarketText.setClickable(false);
        mBulkSaleText.setClickable(false);
        mAuctionText.setClickable(false);
    }

    public void ableClickTextView() {
        mFleaMarketText.setClickable(true);
        mBulkSaleText.setClickable(true);
        mAuctionText.setClickable(true);
    }

    public ImageButton getmSideBtn() {
        return mSideBtn;
    }

    public TextView getFleaMarketText() {
        return mFleaMarketText;
    }

    public TextView getBulkSaleText() {
        return mBulkSaleText;
    }

    public TextView getAuctionText() {
        return mAuctionText;
    }

    public ProgressBar getHeaderProgress() {
        return mHeaderProgress;
    }
}
