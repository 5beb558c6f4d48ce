/*
 * Title bar that inflates a top-navigation layout and keeps references to its title, back, side,
 * right-hand, talk and search controls and its header progress bar. It sets no click handlers
 * itself. Host screens fetch the widgets through the getters, or use the two listener setters, and
 * configure them there. Bulk methods switch clickability and visibility for groups of controls,
 * and a cart-selected flag is stored for callers but not read by this class.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;

public class CommWebTitleView extends RelativeLayout {
    private TextView mTitleTextView;
    private Button mTitleMiniShopButton;

    private ImageButton mLeftButton;
    private ImageButton mQsquareSideButton;

    private Button mRightButton;
    private Button mRightListTypeButton;
    private Button mRightMiniShopButton;
    private Button mRightCartSelectButton;
    private Button mRightCategoryButton;
    private Button mRightQsquareToSellButton;

    private ProgressBar mHeaderProgress;

    private ImageButton mLiveTalkButton;
    private ImageButton mJoinFellowButton;

    private ImageView mTalkLeftLine;
    private ImageView mTalkRightLine;

    private Button mRightSearchButton;
    private ImageView mSearchRightLine;

    private RelativeLayout mRightLayout;
    private RelativeLayout mRightSearchLayout;

    /**
     * Plain state for callers through isCartSelected and setCartSelected; no widget changes when
     * it flips.
     */
    private boolean mIsCartSelected = false;

    public CommWebTitleView(Context context) {
        super(context);
        init();
    }

    public CommWebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout is attached to this view, so each lookup below finds its children. A layout
        // missing one of these ids leaves that field null, and the bulk methods then throw.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_top_navigation, this, true);

        mRightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        mRightSearchLayout = (RelativeLayout) findViewById(R.id.right_search_button_layout);
        mTitleTextView = (TextView) findViewById(R.id.title_textview);
        mTitleMiniShopButton = (Button) findViewById(R.id.title_button);

        mLeftButton = (ImageButton) findViewById(R.id.back_button);
        mQsquareSideButton = (ImageButton) findViewById(R.id.qsquare_side_button);

        mRightButton = (Button) findViewById(R.id.right_button);
        mRightListTypeButton = (Button) findViewById(R.id.right_list_change_button);
        mRightMiniShopButton = (Button) findViewById(R.id.right_seetoday_button);
        mRightCartSelectButton = (Button) findViewById(R.id.right_cart_select_button);
        mHeaderProgress = (ProgressBar) findViewById(R.id.header_progress);
        mRightCategoryButton = (Button) findViewById(R.id.category_button);

        mLiveTalkButton = (ImageButton) findViewById(R.id.title_talk_button);
        mJoinFellowButton = (ImageButton) findViewById(R.id.title_joinfellow_button);
        mTalkLeftLine = (ImageView) findViewById(R.id.title_button_line_left);
        mTalkRightLine = (ImageView) findViewById(R.id.title_button_line_right);

        mRightSearchButton = (Button) findViewById(R.id.right_search_button);
        mSearchRightLine = (ImageView) findViewById(R.id.search_button_line_right);

        mRightQsquareToSellButton = (Button) findViewById(R.id.qsquare_tosell_button);
    }

    /**
     * Covers ten controls. The back button and the side button are not touched, so they keep
     * whatever clickable state they had.
     */
    public void enableButtons() {
        mTitleMiniShopButton.setClickable(true);
        mRightButton.setClickable(true);
        mRightListTypeButton.setClickable(true);
        mRightMiniShopButton.setClickable(true);
        mRightCartSelectButton.setClickable(true);
        mRightCategoryButton.setClickable(true);
        mLiveTalkButton.setClickable(true);
        mJoinFellowButton.setClickable(true);
        mRightSearchButton.setClickable(true);
        mRightQsquareToSellButton.setClickable(true);
    }

    /**
     * Blocks taps on the same ten controls as enableButtons without changing how they look or
     * whether they are shown. Calling enableButtons undoes it.
     */
    public void disableButtons() {
        mTitleMiniShopButton.setClickable(false);
        mRightButton.setClickable(false);
        mRightListTypeButton.setClickable(false);
        mRightMiniShopButton.setClickable(false);
        mRightCartSelectButton.setClickable(false);
        mRightCategoryButton.setClickable(false);
        mLiveTalkButton.setClickable(false);
        mJoinFellowButton.setClickable(false);
        mRightSearchButton.setClickable(false);
        mRightQsquareToSellButton.setClickable(false);
    }

    /**
     * Only the two right-hand containers and the title text change; the back button and the title
     * button keep their visibility.
     */
    public void visibleButtons() {
        mRightLayout.setVisibility(View.VISIBLE);
        mRightSearchLayout.setVisibility(VISIBLE);
        mTitleTextView.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the hidden parts, so the rest of the bar does
     * not shift.
     */
    public void invisibleButtons() {
        mRightLayout.setVisibility(View.INVISIBLE);
        mRightSearchLayout.setVisibility(INVISIBLE);
        mTitleTextView.setVisibility(INVISIBLE);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public Button getTitleMiniShopButton() {
        return mTitleMiniShopButton;
    }

    public ImageButton getLeftButton() {
        return mLeftButton;
    }

    public ImageButton getmQsquareSideButton() {
        return mQsquareSideButton;
    }

    public Button getRightCategoryButton() {
        return mRightCategoryButton;
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public Button getRightListTypeButton() {
        return mRightListTypeButton;
    }

    public Button getRightMiniShopButton() {
        return mRightMiniShopButton;
    }

    public Button getRightCartSelectButton() {
        return mRightCartSelectButton;
    }

    public ProgressBar getHeaderProgress() {
        return mHeaderProgress;
    }

    public ImageButton getLiveTalkButton() {
        return mLiveTalkButton;
    }

    public ImageButton getJoinFellowButton() {
        return mJoinFellowButton;
    }

    public ImageView getTalkLeftLine() {
        return mTalkLeftLine;
    }

    public ImageView getTalkRightLine() {
        return mTalkRightLine;
    }

    public Button getmRightSearchButton() {
        return mRightSearchButton;
    }

    public ImageView getmSearchRightLine() {
        return mSearchRightLine;
    }

    public Button getmRightQsquareToSellButton() {
        return mRightQsquareToSellButton;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and passes it straight to the category button.
     */
    public void setCategoryButtonVisiblity(int visiblity) {
        mRightCategoryButton.setVisibility(visiblity);
    }

    public void setOnRightCategoryButtonClickListener(OnClickListener listener) {
        mRightCategoryButton.setOnClickListener(listener);
    }

    public void setOnRightSearchButtonClickListener(OnClickListener listener) {
        mRightSearchButton.setOnClickListener(listener);
    }

    public boolean isCartSelected() {
        return mIsCartSelected;
    }

    public void setCartSelected(boolean selected) {
        mIsCartSelected = selected;
    }

    /**
     * Hides six right-hand buttons with GONE, so their space collapses. The search, talk and join
     * buttons and the header progress bar keep their current visibility.
     */
    public void initRightButtonWidgets() {
        mRightButton.setVisibility(View.GONE);
        mRightListTypeButton.setVisibility(View.GONE);
        mRightMiniShopButton.setVisibility(View.GONE);
        mRightCartSelectButton.setVisibility(View.GONE);
        mRightCategoryButton.setVisibility(View.GONE);
        mRightQsquareToSellButton.setVisibility(View.GONE);
    }

    /**
     * Caps the title button at three quarters of its parent's current width, so a 720-pixel parent
     * gives a 540-pixel limit. The parent must be a RelativeLayout that has already been laid out,
     * because getWidth returns 0 before layout and the limit would then be 0.
     */
    public void setTitleMinishopButtonSize() {
        RelativeLayout parent = (RelativeLayout) mTitleMiniShopButton.getParent();
        int miniShopButtonWidth = (parent.getWidth() * 3) / 4;
        mTitleMiniShopButton.setMaxWidth(miniShopButtonWidth);
    }

}
