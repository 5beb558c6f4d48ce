/*
 * Drives a sticky list header that stacks two layouts: a state layout with a title, a search
 * button and a sort button, and a search layout with an edit text and a cancel button. Header taps
 * reach onHeaderClick, which hit-tests the child views, swaps the layouts with bringToFront, opens
 * a two-choice sort dialog or opens the keyboard with the search action listener. Sorting,
 * searching and keyboard handling come from subclasses through the abstract methods.
 * setFakeEditText must be called before any header tap reaches the search or cancel branch.
 */
package net.sytador.common.shopping.curation.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public abstract class ItemSearchViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable {
    public static final int VIEW_TYPE = 18;

    private RelativeLayout mStateLayout;
    private RelativeLayout mSearchLayout;

    private ImageView mSearchBtn;
    private ImageView mArrangeBtn;
    private ImageButton mSearchCancelBtn;

    private TextView mFilterTitle;
    private EditText mSearchEt;
    private EditText fakeEdit;

    private Rect mSearchRect = new Rect();
    private Rect mArrangeRect = new Rect();
    private Rect mCancelRect = new Rect();
    private Rect mSearchEtRect = new Rect();

    /**
     * Index of the checked entry in the sort dialog: 0 is the first choice, 1 the second.
     */
    private int mSelectedFiler = 0;
    /**
     * True while the search layout is in front, and decides which views onHeaderClick hit-tests.
     */
    private boolean isSearchActivate = false;
    private String mKeyword = "";
    /**
     * Keyword that cancel restores into both edit texts; only setEditTextKeyword sets it.
     */
    private String mSaveKeyword = "";

    private Context mContext;

    public ItemSearchViewHolder(Context context, View itemView, StickyRecyclerHeadersTouchListener headersTouchListener) {
        super(itemView);

        mStateLayout = (RelativeLayout) itemView.findViewById(R.id.layout_state);
        mSearchLayout = (RelativeLayout) itemView.findViewById(R.id.layout_search);
        mSearchCancelBtn = (ImageButton) itemView.findViewById(R.id.btn_cancel);
        mSearchEt = (EditText) itemView.findViewById(R.id.et_search);
        mFilterTitle = (TextView) itemView.findViewById(R.id.titleText);
        mArrangeBtn = (ImageView) itemView.findViewById(R.id.iconArrow);
        mSearchBtn = (ImageView) itemView.findViewById(R.id.btn_search);

        mContext = context;
        // Header taps are handed to mHeaderClickListener through the touch listener, which maps
        // them onto this row's buttons by position.
        headersTouchListener.setOnHeaderClickListener(mHeaderClickListener);
    }

    /**
     * Maps an order code to a dialog index; any code other than "P" or "N" leaves the current
     * selection unchanged.
     */
    public void bindOrderType (String orderType) {
        if(orderType.equals("P")) {
            mSelectedFiler = 0;
        } else if(orderType.equals("N")) {
            mSelectedFiler = 1;
        }
    }

    @Override
    public void bindData(Object data) {
        // An Integer is shown as a count with grouping separators, so 12345 becomes "12,345"
        // followed by the post_count string; any other type is cast to String and throws
        // ClassCastException if it is not one.
        if(data instanceof Integer) {    // count
            int cnt = (int) data;
            String cntText = String.format("%,d", cnt);
            mFilterTitle.setText(cntText + " " + mContext.getResources().getString(R.string.post_count));
        } else {    //text
            mKeyword = (String) data;
            mFilterTitle.setText(mKeyword);
        }
    }

    public void setFakeEditText(EditText fakeEdit) {
        this.fakeEdit = fakeEdit;
    }

    /**
     * Also records the keyword as the one cancel restores, and moves the cursor to the end.
     */
    public void setEditTextKeyword(String keyword)  {
        mSearchEt.setText(keyword);
        mSearchEt.setSelection(mSearchEt.length());
        mSaveKeyword = keyword;
    }

    private StickyRecyclerHeadersTouchListener.OnHeaderClickListener mHeaderClickListener = new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
        @Override
        public void onHeaderClick(RecyclerView recyclerView, View header, int position, long headerId, MotionEvent event) {
            int x = (int) event.getX();
            // Only x comes from the touch. y is fixed at half of itemView's bottom, so a view is
            // hit when its horizontal span contains x and its vertical span contains that
            // midpoint; a bottom of 120 gives y 60.
            int y = (itemView.getBottom() / 2);

            if(!isSearchActivate) {
                mSearchBtn.getHitRect(mSearchRect);
                mArrangeBtn.getHitRect(mArrangeRect);

                // Opening search moves the cursor to the end of both edit texts, so fakeEdit must
                // already be set.
                if(mSearchRect.contains(x, y)) {
                    mSearchEt.setSelection(mSearchEt.length());
                    fakeEdit.setSelection(fakeEdit.length());
                    isSearchActivate = true;
                    mSearchLayout.bringToFront();

                } else if(mArrangeRect.contains(x, y)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select");

                    final CharSequence[] choiceList = {
                            mContext.getResources().getString(R.string.most_popular),
                            mContext.getResources().getString(R.string.most_recent)};

                    // The dialog preselects mSelectedFiler. A choice stores its index for the next
                    // opening and passes the label text, not the index, to sortList.
                    builder.setSingleChoiceItems(choiceList, mSelectedFiler,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    mSelectedFiler = which;
                                    sortList(choiceList[which].toString());
                                    dialog.dismiss();
                                }
                            }
                    );

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                mSearchCancelBtn.getHitRect(mCancelRect);
                mSearchEt.getHitRect(mSearchEtRect);

                // Cancel puts the saved keyword back in both edit texts, hides the keyboard and
                // brings the state layout to the front.
                if(mCancelRect.contains(x, y)) {
                    mSearchEt.setText(mSaveKeyword);
                    fakeEdit.setText(mSaveKeyword);
                    isSearchActivate = false;

                    hideKeyboard();
                    mStateLayout.bringToFront();
                } else if(mSearchEtRect.contains(x, y)) {
                    mSearchEt.requestFocus();

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // On ACTION_UP, clears the text only when rawX falls within the width of
                        // the right compound drawable (index 2). With left 0, width 600 and a
                        // 48-wide drawable, rawX from 552 to 600 clears it.
                        if (event.getRawX() <= (mSearchEt.getLeft() + mSearchEt.getWidth())
                                && event.getRawX() >= ((mSearchEt.getLeft() + mSearchEt.getWidth()) - mSearchEt.getCompoundDrawables()[2].getBounds().width())) {

                            mSearchEt.setText("");
                            fakeEdit.setText("");
                        }
                    }
                    // The keyboard opens on every tap in the edit text, whether or not the text
                    // was cleared.
                    showKeyboard(mSearchEt, mSearchActionListener);
                }
            }
            // Redraws the list so the header shows the changed layout.
            recyclerView.invalidate();
        }
    };

    private TextView.OnEditorActionListener mSearchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is handled and consumed; other actions return false.
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    // Search
                    mKeyword = mSearchEt.getText().toString();
                    keywordSearch(mKeyword);
                    mFilterTitle.setText(mKeyword);
                    // The title keeps the searched keyword while the box is emptied. mSaveKeyword
                    // is not updated here, so cancel still restores the earlier value.
                    mSearchEt.setText("");
                    return true;
            }

            return false;
        }
    } ;

    public abstract void showKeyboard(EditText editText, TextView.OnEditorActionListener searchActionListener);
    public abstract void hideKeyboard();

    public abstract void sortList(String keyword);
    public abstract void keywordSearch(String keyword);
}
