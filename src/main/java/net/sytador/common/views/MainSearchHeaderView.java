/*
 * Search header bar whose text field never takes typing: focusing it opens SearchActivity instead.
 * loadSearchBoxAD fetches a keyword list through ContentsManager, and setSearchBoxAD picks one
 * entry and stores it as both the field's text and its tag. searchOnClick later reads that tag to
 * decide where the search button leads. The image search and Q buttons open image search and the
 * main shopping screen, and the side button is only handed out through getSideMenuBtn.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.jsonentity.SearchBoxKeywordList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.search.SearchCategoryActivity;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class MainSearchHeaderView extends RelativeLayout implements View.OnClickListener {
    private ImageButton mSideBtn;
    private ImageButton mQbtn;
    private EditText mSearchEdit;
    private ImageButton mSearchBtn;
    private ImageButton mImageSearchBtn;

    public MainSearchHeaderView(Context context) {
        super(context);
        init();
    }

    public MainSearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_search_header, this, true);
        mSideBtn = (ImageButton) findViewById(R.id.home_left_menu_button);
        mQbtn = (ImageButton) findViewById(R.id.home_q_button);

        mSearchEdit = (EditText) findViewById(R.id.search_input_edit);
        // TYPE_NULL plus a null key listener block the keyboard and key input, leaving the field
        // as a tap target.
        mSearchEdit.setInputType(InputType.TYPE_NULL);
        mSearchEdit.setKeyListener(null);
        mSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus is dropped first so that a later tap can gain focus again and reopen
                    // the search screen.
                    mSearchEdit.clearFocus();
                    startSearchActivity();
                }
            }
        });

        mSearchBtn = (ImageButton) findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);

        mImageSearchBtn = (ImageButton) findViewById(R.id.image_search_btn);
        mImageSearchBtn.setOnClickListener(this);

        mQbtn.setOnClickListener(this);
    }

    private void goHomeActivity() {
        Intent mainIntent = new Intent(getContext(), ShoppingMainActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a ShoppingMainActivity already in the task and removes
        // the activities above it, rather than stacking a new one.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(mainIntent);
    }

    /**
     * The context must be an Activity, because the result is requested with code 99 and comes back
     * to that activity's onActivityResult.
     */
    public void startSearchActivity() {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        searchIntent.putExtra("imagePV", CommConstants.TrackingConstants.SHOPPING_SEARCH_IMAGE);

        ((Activity) getContext()).startActivityForResult(searchIntent, 99);
    }

    /**
     * Same as the no-argument version, but it also passes the given keyword under the extra
     * "keyword".
     */
    public void startSearchActivity(String keyword) {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        searchIntent.putExtra("keyword", keyword);
        searchIntent.putExtra("imagePV", CommConstants.TrackingConstants.SHOPPING_SEARCH_IMAGE);

        ((Activity) getContext()).startActivityForResult(searchIntent, 99);
    }

    public ImageButton getSideMenuBtn() {
        return mSideBtn;
    }

    public EditText getmSearchEdit() {
        return mSearchEdit;
    }

    /**
     * A null or empty result leaves the field unchanged. Any exception thrown while requesting the
     * contents is printed and ignored.
     */
    public void loadSearchBoxAD() {
        try {
            String contentsName = "ContentsRecommandSearchKeywordInfo";
            // Contents_SearchBoxAD.json is deserialized into SearchBoxKeywordList, and the
            // callback casts the object back to that type before use.
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents_SearchBoxAD.json", SearchBoxKeywordList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    SearchBoxKeywordList parsingDataList = (SearchBoxKeywordList) parsingObject;
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        setSearchBoxAD(parsingDataList);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the entries into AD and all other types, then draws ab from 0 to 9. Below 7 (7 in 10)
     * it shows a random non-AD entry, otherwise a random AD entry. A list with no non-AD entries
     * forces ab to 9, and one with no AD entries forces ab to 0; the only caller passes a
     * non-empty list, so the chosen list has entries. For example, 3 KW and 2 AD entries with ab 8
     * show one of the two AD titles.
     */
    private void setSearchBoxAD(ArrayList<SearchBoxKeywordList.Keyword> keywordList) {
        ArrayList<SearchBoxKeywordList.Keyword> aKeywordList = new ArrayList<>();
        ArrayList<SearchBoxKeywordList.Keyword> bKeywordList = new ArrayList<>();
        Random rnd = new Random();
        int ab = rnd.nextInt(10);

        int kwlcCount = 0;
        int adCount = 0;
        for (SearchBoxKeywordList.Keyword keyword : keywordList) {
            if (keyword.getType().equals("AD")) {
                adCount++;
                bKeywordList.add(keyword);
            } else {
                kwlcCount++;
                aKeywordList.add(keyword);
            }
        }

        if (kwlcCount == 0) {
            ab = 9;
        }
        if (adCount == 0) {
            ab = 0;
        }

        if (ab < 7) {
            // KWLC
            int searchFieldAdIndex = rnd.nextInt(aKeywordList.size());
            mSearchEdit.setText(aKeywordList.get(searchFieldAdIndex).getTitle());
            // The tag keeps the whole keyword so that searchOnClick can act on its type and link.
            mSearchEdit.setTag(aKeywordList.get(searchFieldAdIndex));
        } else {
            int searchFieldAdIndex = rnd.nextInt(bKeywordList.size());
            mSearchEdit.setText(bKeywordList.get(searchFieldAdIndex).getTitle());
            mSearchEdit.setTag(bKeywordList.get(searchFieldAdIndex));
        }
    }


    /**
     * 검색창 등록된 광고 클릭 시 처리
     */
    protected void searchOnClick() {
        // Does nothing until setSearchBoxAD has set a tag with a non-empty type, and types other
        // than KW, LC and AD are ignored as well.
        SearchBoxKeywordList.Keyword adKeyword = (SearchBoxKeywordList.Keyword) mSearchEdit.getTag();
        if (adKeyword == null || TextUtils.isEmpty(adKeyword.getType())) return;
        if (adKeyword.getType().equals("KW")) {
            // 검색창 - KW : 검색결과 리스트 페이지로 이동. (키워드 히스토리 저장)
            PreferenceManager.getInstance(getContext()).setSearchKeyword(adKeyword.getTitle());
            startSearchKeywordActivity(adKeyword.getTitle());
        } else if (adKeyword.getType().equals("LC")) {
            // 검색창 - LC : 카테고리 페이지로 이동
            String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", adKeyword.getLink(), adKeyword.getTitle());
            // Here the link serves as both the category code and the translation key, with the
            // title as fallback, and -1 marks that there is no group position.
            startSearchCategoryActivity(multiName, adKeyword.getLink(), -1);
        } else if (adKeyword.getType().equals("AD")) {
            // 검색창 - AD : 해당 링크 이동.
            Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
            webIntent.putExtra("url", adKeyword.getLink());
            getContext().startActivity(webIntent);
        }
    }

    /**
     * groupPosition is stored as text, so -1 becomes "-1", in the SearchHistory passed under
     * "searchHistory".
     */
    private void startSearchCategoryActivity(String multiName, String gdlcCode, int groupPosition) {
        Intent categoryIntent = new Intent(getContext(), SearchCategoryActivity.class);
        Searches.SearchHistory search = new Searches.SearchHistory(String.valueOf(groupPosition), gdlcCode, multiName);
        categoryIntent.putExtra("searchHistory", search);

        getContext().startActivity(categoryIntent);
    }

    private void startSearchKeywordActivity(String keyword) {
        Intent keywordIntent = new Intent(getContext(), SearchTotalActivity.class);
        keywordIntent.putExtra("keyword", keyword);
        getContext().startActivity(keywordIntent);
    }

    @Override
    public void onClick(View view) {
        // searchOnClick runs first, so when the host is SearchCategoryActivity, the next screen
        // starts before that activity finishes.
        if (view == mSearchBtn) {
            searchOnClick();
            if (getContext() instanceof SearchCategoryActivity) {
                ((Activity) getContext()).finish();
            }
        } else if (view == mImageSearchBtn) {
            // Started for result with ImageUtils.SEARCH_IMAGE, so the hosting Activity receives
            // the outcome in onActivityResult.
            Intent intent = new Intent(getContext(), ImageSearchActivity.class);
            ((Activity) getContext()).startActivityForResult(intent, ImageUtils.SEARCH_IMAGE);
        } else if (view == mQbtn) {
            goHomeActivity();
        }
    }
}
