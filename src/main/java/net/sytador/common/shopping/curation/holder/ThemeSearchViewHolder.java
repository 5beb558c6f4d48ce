/*
 * Drives a sticky list header with two layers. The state layer shows a result count or keyword, a
 * sort arrow and a search button; the search layer holds a text field and a cancel button. Clicks
 * arrive through StickyRecyclerHeadersTouchListener, so the header click listener hit-tests the
 * touch against child rectangles, swaps layers with bringToFront and records which layer is up in
 * isSearchActivate. Sorting, searching and keyboard handling are left to the subclass through four
 * abstract methods. A fake EditText, set by setFakeEditText, is kept in step with the real field
 * and must be set before any search tap or setEditTextKeyword call.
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

/**
 * Theme Search 클래스
 * <p/>
 * 1. 필터
 * 2. 키워드 검색
 */
public abstract class ThemeSearchViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable {
    // Fake 검색어 입력창 (mSearchEt와 같은 값으로 유지)
    private EditText fakeEdit;
    public static final int VIEW_TYPE = 18;

    private Context mContext;

    private RelativeLayout mStateLayout;
    private RelativeLayout mSearchLayout;
    private ImageButton mSearchCancelBtn;
    private EditText mSearchEt;
    private TextView mFilterTitle;
    private ImageView mArrangeBtn, mSearchBtn;

    /**
     * These rectangles are reused on every tap to receive hit rectangles, so no Rect is allocated
     * per click.
     */
    private Rect mSearchRect = new Rect();
    private Rect mArrangeRect = new Rect();
    private Rect mCancelRect = new Rect();
    private Rect mSearchEtRect = new Rect();

    /**
     * Index of the checked sort option in the dialog's order: 0 popular, 1 viewed, 2 recent.
     */
    private int mSelectedFiler = 0;
    private boolean isSearchActivate = false;
    /**
     * mKeyword holds the keyword shown as the title; mSaveKeyword holds the last keyword set from
     * outside, which cancel restores to both fields.
     */
    private String mKeyword = "";
    private String mSaveKeyword = "";

    /**
     * Instance field initializers, including mHeaderClickListener and mSearchActionListener, run
     * right after super(itemView), so the listener registered at the end of this constructor is
     * already built.
     */
    public ThemeSearchViewHolder(Context context, View itemView, StickyRecyclerHeadersTouchListener listener) {
        super(itemView);
        mStateLayout = (RelativeLayout) itemView.findViewById(R.id.layout_state);
        mSearchLayout = (RelativeLayout) itemView.findViewById(R.id.layout_search);
        mSearchCancelBtn = (ImageButton) itemView.findViewById(R.id.btn_cancel);
        mSearchEt = (EditText) itemView.findViewById(R.id.et_search);
        mFilterTitle = (TextView) itemView.findViewById(R.id.titleText);
        mArrangeBtn = (ImageView) itemView.findViewById(R.id.iconArrow);
        mSearchBtn = (ImageView) itemView.findViewById(R.id.btn_search);
        mContext = context;

        // StickyHeader 클릭은 터치 좌표로 직접 처리
        listener.setOnHeaderClickListener(mHeaderClickListener);
    }

    /**
     * Order Type에 따라 필터 선택 값 표시
     */
    public void bindOrderType(String orderType) {
        // Codes other than P, V or R leave the previous selection unchanged; orderType must not be
        // null.
        if (orderType.equals("P")) {
            mSelectedFiler = 0;
        } else if (orderType.equals("V")) {
            mSelectedFiler = 1;
        } else if (orderType.equals("R")) {
            mSelectedFiler = 2;
        }
    }

    @Override
    public void bindData(Object data) {
        // An Integer shows as a grouped count plus the theme string, so 1500 gives "1,500 "
        // followed by the theme text. Anything else is cast to String and becomes both the keyword
        // and the title, so any other type throws ClassCastException.
        if (data instanceof Integer) {
            int size = (int) data;
            String count = String.format("%,d", size);
            mFilterTitle.setText(count + " " + mContext.getResources().getString(R.string.theme));
        } else {
            mKeyword = (String) data;
            mFilterTitle.setText(mKeyword);
        }
    }

    public abstract void sortList(String sortName);

    public abstract void keywordSearch(String keyword);

    public abstract void showKeyboard(EditText mSearchEt,
                                      TextView.OnEditorActionListener listener);

    public abstract void hideKeyboard();

    private StickyRecyclerHeadersTouchListener.OnHeaderClickListener mHeaderClickListener = new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
        @Override
        public void onHeaderClick(RecyclerView recyclerView, View header, int position, long headerId, MotionEvent event) {

            // Only the touch x is used; y is fixed at half the header's bottom, so a tap matches a
            // control by its horizontal position alone.
            int x = (int) event.getX();
            int y = itemView.getBottom() / 2;

            // In the state layer, a tap on the search button moves the cursor to the end of both
            // fields and raises the search layer, and a tap on the arrow opens the sort dialog.
            if (!isSearchActivate) {
                mSearchBtn.getHitRect(mSearchRect);
                mArrangeBtn.getHitRect(mArrangeRect);

                if (mSearchRect.contains(x, y)) {
                    mSearchEt.setSelection(mSearchEt.length()); // 검색어 커서 position 이동
                    fakeEdit.setSelection(fakeEdit.length());   // Fake 검색어 커서 position 이동
                    isSearchActivate = true;
                    mSearchLayout.bringToFront();
                } else if (mArrangeRect.contains(x, y)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select");
                    final CharSequence[] choiceList = {
                            mContext.getResources().getString(R.string.most_popular),
                            mContext.getResources().getString(R.string.most_viewed),
                            mContext.getResources().getString(R.string.most_recent)
                    };
                    // The dialog preselects mSelectedFiler; a choice stores the new index and
                    // hands sortList the displayed label, not a code.
                    builder.setSingleChoiceItems(choiceList, mSelectedFiler,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    mSelectedFiler = which;
                                    sortList(choiceList[which].toString());
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();


                }
            } else {
                // In the search layer, cancel puts mSaveKeyword back into both fields, hides the
                // keyboard and raises the state layer again.
                mSearchCancelBtn.getHitRect(mCancelRect);
                mSearchEt.getHitRect(mSearchEtRect);

                if (mCancelRect.contains(x, y)) {
                    mSearchEt.setText(mSaveKeyword);
                    fakeEdit.setText(mSaveKeyword);
                    isSearchActivate = false;
                    hideKeyboard();
                    mStateLayout.bringToFront();
                } else if (mSearchEtRect.contains(x, y)) {
                    mSearchEt.requestFocus();
                    // On release, a raw x inside a band as wide as the right compound drawable,
                    // ending at the field's right edge, clears both fields. For example, left 40,
                    // width 600 and a 48-pixel drawable give the band 592 to 640. The field must
                    // have a right compound drawable here.
                    if (event.getAction() == MotionEvent.ACTION_UP) { // Touch 이벤트 중 삭제 버튼 눌렀을 때 처리

                        if (event.getRawX() <= (mSearchEt.getLeft() + mSearchEt.getWidth()) && event.getRawX() >= (mSearchEt.getLeft() + mSearchEt.getWidth() - mSearchEt.getCompoundDrawables()[2]
                                .getBounds().width())) {
                            mSearchEt.setText("");
                            fakeEdit.setText("");   // fake 삭제
                        }
                    }
                    // The keyboard opens on every tap inside the field, with mSearchActionListener
                    // receiving its editor actions.
                    showKeyboard(mSearchEt, mSearchActionListener);
                }
            }
            // Forces the list to redraw so the header shows the changed layer and text.
            recyclerView.invalidate();
        }
    };

    public void setFakeEditText(EditText fakeEdit) {
        this.fakeEdit = fakeEdit;
    }

    /**
     * 키워드 검색 값 셋팅
     */
    public void setEditTextKeyword(String keyword) {
        // Moving the cursor to the end lets typing continue after the keyword.
        mSearchEt.setText(keyword);
        mSearchEt.setSelection(mSearchEt.length()); // 검색어 커서 position 이동
        mSaveKeyword = keyword;

        fakeEdit.setText(keyword); // Fake 검색어 셋팅
    }

    /**
     * Only the IME search action is handled, and only it returns true. It runs keywordSearch with
     * the field's text, shows that text as the title and empties the field; other actions return
     * false for default handling.
     */
    private TextView.OnEditorActionListener mSearchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean handled = false;
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    mKeyword = mSearchEt.getText().toString();
                    keywordSearch(mKeyword);
                    mFilterTitle.setText(mKeyword);
                    mSearchEt.setText(""); // 검색어 클리어
                    handled = true;
                    break;
                default:
                    break;
            }
            return handled;
        }
    };

}
