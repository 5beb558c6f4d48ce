/*
 * Collects a search keyword and sends it back to the caller as RESULT_OK with a "keyword" extra,
 * or hands off to an ad target or the image search flow. As the user types, a TextWatcher
 * refilters the recent-search list kept as a comma-separated preference string. Tapping a list
 * row, pressing the search button or using the keyboard's search action all end in returnKeyword.
 * returnKeyword stores the keyword, hides the keyboard and finishes. An empty input with an ad
 * hint either opens the ad link or searches for the hint text.
 */
package net.sytador.common.shopping.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.SearchCategoryActivity;
import net.sytador.common.shopping.search.adapter.SearchResultAdapter;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

/**
 * 검색어 입력 화면.
 * <p/>
 * extras: "hint" (검색창 광고 문구), "adLink" (광고 링크), "imagePV" (이미지 검색 유입 페이지 번호), "keyword" (입력란 초기값)
 * <p/>
 * 결과: RESULT_OK 와 extra "keyword"
 */
public class SearchActivity extends EventBusActivity implements View.OnClickListener {
    /**
     * Cap on how many recent keywords getSearchHistory returns, counted after empty entries are
     * skipped.
     */
    private static final int MAX_HISTORY_COUNT = 10;

    private EditText mKeywordEdit;
    private RecyclerView mRecyclerView;
    private SearchResultAdapter mAdapter;

    /**
     * The hint is also the fallback search term when the box is left empty (see search).
     */
    private String mHint;
    private String mAdLink;
    private String mImagePV;

    /**
     * init must run before the preset keyword is set, so the TextWatcher already exists and
     * setText filters the list right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_keyword);

        mHint = getIntent().getStringExtra("hint");
        mAdLink = getIntent().getStringExtra("adLink");
        mImagePV = getIntent().getStringExtra("imagePV");
        String keyword = getIntent().getStringExtra("keyword");

        init();

        if (!TextUtils.isEmpty(mHint)) {
            mKeywordEdit.setHint(mHint);
        }
        if (!TextUtils.isEmpty(keyword)) {
            // Putting text in the box fires afterTextChanged, which shows only the matching
            // history. The cursor is then moved to the end of the text.
            mKeywordEdit.setText(keyword);
            mKeywordEdit.setSelection(keyword.length());
        } else {
            // With no preset keyword, no text change happens, so the full history is loaded here.
            showKeywordList("");
        }
    }

    private void init() {
        mKeywordEdit = (EditText) findViewById(R.id.keyword_search_edit_text);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.image_search_btn).setOnClickListener(this);

        // Two-column vertical grid; the same manager goes to the adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // A tapped row reaches sendKeyword and ends the screen through returnKeyword, the same as
        // a typed search.
        mAdapter = new SearchResultAdapter(this, layoutManager) {
            @Override
            public void sendKeyword(String keyword) {
                returnKeyword(keyword);
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        mKeywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters using the trimmed text. Clearing the box brings back the
                // full history.
                showKeywordList(s.toString().trim());
            }
        });

        mKeywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 입력이 없으면 최근 검색어를, 있으면 입력을 포함하는 최근 검색어를 표시한다.
     */
    private void showKeywordList(String input) {
        // Builds the list shown under the box from the history on every call, so preference
        // changes show up on the next keystroke.
        ArrayList<String> history = getSearchHistory();

        if (TextUtils.isEmpty(input)) {
            // An empty history is passed as null rather than as an empty list.
            mAdapter.setDisplayData(history.size() > 0 ? history : null, null);
            return;
        }

        List<String> resultList = new ArrayList<>();
        List<Integer> locList = new ArrayList<>();
        // Matching ignores case. For example, input "Bag" against "Handbag" finds "bag" at index
        // 4, so "Handbag" is listed with offset 4 and length 3.
        String lowerInput = input.toLowerCase();
        for (String keyword : history) {
            int location = keyword.toLowerCase().indexOf(lowerInput);
            if (location != -1) {
                resultList.add(keyword);
                locList.add(location);
            }
        }
        mAdapter.setResultData(resultList, locList, input.length());
    }

    /**
     * 최근 검색어 (최신순, 최대 10개)
     */
    private ArrayList<String> getSearchHistory() {
        // Reads the stored string backwards, so later entries come first. For example, "a,b,,c"
        // becomes [c, b, a]: the blank entry is dropped, and reading stops once 10 entries are
        // kept.
        ArrayList<String> history = new ArrayList<>();
        String[] saved = PreferenceManager.getInstance(getApplicationContext()).getSearchKeyword().split(",");
        for (int i = saved.length - 1; i >= 0 && history.size() < MAX_HISTORY_COUNT; i--) {
            if (!TextUtils.isEmpty(saved[i].trim())) {
                history.add(saved[i].trim());
            }
        }
        return history;
    }

    private void search() {
        String keyword = mKeywordEdit.getText().toString().trim();

        // An empty box only falls back to the ad when a hint was passed in. Otherwise an empty
        // search does nothing.
        if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(mHint)) {
            // 검색창 광고: 입력 없이 검색하면 광고 링크(LC: 대분류 코드, AD: 웹) 또는 광고 문구(KW)로 검색한다.
            if (!TextUtils.isEmpty(mAdLink)) {
                Intent adIntent;
                // A link made only of digits is treated as a category code and opens the category
                // screen. Any other link is opened as a URL in the web screen.
                if (TextUtils.isDigitsOnly(mAdLink)) {
                    String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", mAdLink, mHint);
                    adIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
                    adIntent.putExtra("searchHistory", new Searches.SearchHistory("-1", mAdLink, multiLangName));
                } else {
                    adIntent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
                    adIntent.putExtra("url", mAdLink);
                }
                startActivity(adIntent);
                // The screen closes without setting a result, so the caller gets the default
                // RESULT_CANCELED.
                finish();
                return;
            }
            // With a hint but no ad link, the hint text itself is searched.
            keyword = mHint;
        }

        if (!TextUtils.isEmpty(keyword)) {
            returnKeyword(keyword);
        }
    }

    private void returnKeyword(String keyword) {
        // The keyword is stored whether it was typed, taken from the hint or tapped in the list.
        PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(keyword);
        hideKeyboard();

        Intent result = new Intent();
        result.putExtra("keyword", keyword);
        setResult(RESULT_OK, result);
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(mKeywordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            hideKeyboard();
            finish();
        } else if (id == R.id.delete_btn) {
            // Clearing the text fires the watcher, which shows the full history again.
            mKeywordEdit.setText("");
        } else if (id == R.id.search_btn) {
            search();
        } else if (id == R.id.image_search_btn) {
            Intent intent = new Intent(getApplicationContext(), ImageSearchActivity.class);
            startActivityForResult(intent, ImageUtils.SEARCH_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image goes to the crop screen with the optional "imagePV" extra, and this
        // screen closes without a result.
        if (requestCode == ImageUtils.SEARCH_IMAGE && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
            if (data.getData() != null)
                intent.setData(data.getData());
            if (!TextUtils.isEmpty(mImagePV))
                intent.putExtra("imagePV", mImagePV);
            startActivity(intent);
            finish();
        }
    }

    /**
     * This screen records no referer entry.
     */
    @Override
    public void recodeReferer() {
    }
}
