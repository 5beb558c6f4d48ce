/*
 * Drives a search box row: the text field is sized to the screen, and the keyboard search action
 * and the search button both route through one of two modes chosen by setSeachType. In search mode
 * the typed text goes straight to the subclass's searchKeyword. Otherwise typed text is searched,
 * and an empty box opens the banner keyword's URL for the current category. setBanner and
 * setCurrentCTG supply the state that the non-search path reads, and a text watcher keeps the
 * delete button shown only while there is text.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public abstract class SearchViewHolder extends MainBaseRecyclerViewAdapter {
    /**
     * Defaults to false, so until setSeachType(true) is called every search action takes the
     * non-search path.
     */
    private boolean isSearchType;
    private EditText mEditText;
    private ImageButton mSearchBtn;
    private ImageButton mDeleteBtn;
    private RelativeLayout mDeleteLayout;
    private RelativeLayout mSearchLayout;
    private String currentCtg;

    private float ratio = 0.65f;

    private String keywordBanner = "";
    private String keywordBannerUrl = "";

    public SearchViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mEditText = (EditText) findViewById(R.id.groupbuy_edit_text);
        mSearchBtn = (ImageButton) findViewById(R.id.groupbuy_search_btn);
        mDeleteBtn = (ImageButton) findViewById(R.id.group_buy_x_btn);
        mDeleteLayout = (RelativeLayout) findViewById(R.id.x_btn_layout);
        mSearchLayout = (RelativeLayout) findViewById(R.id.search_btn_layout);


        int widthPx = getDispWidth();
        // The field width is 65% of the display width, truncated: a 1080 px display gives 702 px.
        widthPx = (int) (widthPx * ratio);

        ViewGroup.LayoutParams params = mEditText.getLayoutParams();
        params.width = widthPx;
        mEditText.setLayoutParams(params);
        mEditText.setHint(getContext().getString(R.string.main_group_buy_search_hint_text));		// default hint text


        /**
         * 검색 EditText Listener
         */
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the search action is consumed; returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (isSearchType) {
                        searchTypeClick();        // 검색 타입일 경우..
                    } else {        // 일반 타입일 경우..
                        notSearchTypeClick();
                    }

                    handled = true;
                }

                return handled;
            }
        });
        mEditText.addTextChangedListener(mSearchTextWatcher);
        // The watcher reacts only to later edits, so the delete button's starting visibility is
        // set here from the current text.
        if (!TextUtils.isEmpty(mEditText.getText())) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
        }

        /**
         * 검색, 텍스트 삭제버튼 Listener
         */

        View.OnClickListener searchListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSearchType) {
                    searchTypeClick();    // 검색 타입일 경우..
                } else {    // 일반 타입일 경우..
                    notSearchTypeClick();
                }
            }
        };
        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping delete on an already empty box does nothing, so no extra search fires.
                if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                    mEditText.setText("");

                    if (isSearchType) {    // 검색 타입일 경우.. text를 지우면 전체상품을 바라봐야 함..
                        searchKeyword("");
                    }
                }
            }
        };
        // A tap on either the icon or its surrounding layout triggers the same action, since both
        // get the same listener.
        mDeleteBtn.setOnClickListener(deleteListener);
        mDeleteLayout.setOnClickListener(deleteListener);
        mSearchBtn.setOnClickListener(searchListener);
        mSearchLayout.setOnClickListener(searchListener);
    }

    public void setBanner(String keyword, String keywordUrl) {
        // The hint and URL change only when both values are non-empty and the keyword differs from
        // the current one, so a repeated keyword is ignored. Because of this, keywordBannerUrl is
        // non-empty whenever keywordBanner is.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keywordUrl) && !keywordBanner.equals(keyword)) {
            mEditText.setHint(keyword);
            keywordBanner = keyword;
            keywordBannerUrl = keywordUrl;
        }
    }

    private void searchTypeClick() {
        searchKeyword(mEditText.getText().toString());

        hideKeyboard();
    }

    private void notSearchTypeClick() {
        // With no text and no banner keyword nothing happens, and the keyboard stays open.
        if (!TextUtils.isEmpty(mEditText.getText().toString()) || !TextUtils.isEmpty(keywordBanner)) {
            if (!TextUtils.isEmpty(mEditText.getText().toString())) {    // 검색 타입이 아니고 텍스트가 있을 때.. having key, 검색으로..
                searchTypeClick();

            } else {        // 검색 타입이 아니고 텍스트가 없는 경우..
                // This is reached only when the box is empty and a banner keyword was set, so the
                // banner URL is non-empty here; currentCtg may still be null if setCurrentCTG was
                // never called.
                startHomeGroupBuyFragWebActivity(keywordBannerUrl, currentCtg);
                hideKeyboard();
            }
        }
    }

    public void setCurrentCTG(String ctg) {
        currentCtg = ctg;
    }

    public abstract void searchKeyword(String keyword);

    TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int count, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (!TextUtils.isEmpty(charSequence)) {
                mDeleteBtn.setVisibility(View.VISIBLE);
            } else {
                mDeleteBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open.
        inputManager.hideSoftInputFromWindow(itemView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setSeachType(boolean isSearchType) {
        this.isSearchType = isSearchType;
    }

    public void resetKeyword() {
        // Clearing the text fires the watcher, which hides the delete button; unlike the delete
        // button, this makes no searchKeyword call.
        if (mEditText != null) {
            mEditText.setText("");
        }
    }
}
