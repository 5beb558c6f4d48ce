/*
 * Shows the theme list in a single-column RecyclerView. ThemeRecyclerAdapter drives the loading
 * and category; the fragment wires views, refresh, retry and keyboard handling to it. The adapter
 * is an anonymous subclass that calls back into the fragment to hide or show the keyboard, show
 * the error view and scroll to a position. Refresh and retry both reload the adapter's current
 * category, and a category picked elsewhere returns through onActivityResult under
 * REQUEST_CODE_CATEGORY. Several ContentsControllable methods are empty here, and keyboard input
 * is copied through the hidden EditText as in the item tab, with the text stored in keyword.
 */
package net.sytador.common.shopping.curation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.adapter.ThemeRecyclerAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SwifeLayoutView;

/**
 * Q스타일 쇼핑톡 - 테마탭
 */
public class ThemeFragment extends Fragment implements ContentsControllable {

    public final static String CALL_SCHEME = "qoo10://shoppingtalk?tab=theme";

    /**
     * When a result arrives with this code and RESULT_OK, its "index" extra becomes the adapter's
     * category.
     */
    public static final int REQUEST_CODE_CATEGORY = 10;
    // 리사이클러뷰
    private RecyclerView mRecyclerView;
    // 아답터
    private ThemeRecyclerAdapter mThemeRecyclerAdapter;
    // 아래로 당겨서 Refresh
    private SwifeLayoutView mRefreshView;
    private LinearLayoutManager mLayoutManager;
    // 리스트 상단에 고정되는 헤더 데코레이션
    private StickyRecyclerHeadersDecoration headersDecor;

    // 네트워크 에러 뷰
    private NetworkErrorView mErrorView;

    // 초기 키워드 공백
    String keyword = "";

    /**
     * Hidden input field from the layout that takes keyboard input in showKeyboard.
     */
    private EditText fake;

    // 숨겨진 입력창에 현재 연결된 TextWatcher
    private TextWatcher mFakeWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_recyclerview, container, false);
        fake = (EditText) view.findViewById(R.id.fake);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRefreshView = (SwifeLayoutView) view.findViewById(R.id.swipe_refresh_layout);
        mErrorView = (NetworkErrorView) view.findViewById(R.id.errorView);

        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);     // 다시 시도하면서 에러 뷰 숨김
                // The adapter is null until onActivityCreated, so a tap before then only hides the
                // error view.
                if (mThemeRecyclerAdapter != null) {
                    // Any exception from reading the category or reloading is printed rather than
                    // thrown out of the click handler.
                    try {
                        // 카테고리에 대한 값을 가져와서, 같은 데이터를 호출 하게 한다.
                        mThemeRecyclerAdapter.refreshThemeList(mThemeRecyclerAdapter.getmCurrentCategory());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mRefreshView.setEnabled(false);
        }

        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mThemeRecyclerAdapter != null) {
                    try {
                        // 카테고리 값을 가지고 와서 진행한다.
                        mThemeRecyclerAdapter.refreshThemeList(mThemeRecyclerAdapter.getmCurrentCategory());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The spinner is cleared after 500 ms whether or not reloading has finished; the
                // adapter also receives mRefreshView when it is built.
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500L);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter gets the activity and the refresh view, and its overrides route keyboard,
        // error and scroll callbacks back into this fragment.
        mThemeRecyclerAdapter = new ThemeRecyclerAdapter(getActivity(), mRefreshView) {

            @Override
            public void hideKeyboard() {
                ThemeFragment.this.hideKeyboard();
            }

            @Override
            public void showKeyboard(EditText et, TextView.OnEditorActionListener listener) {
                ThemeFragment.this.showKeyboard(et, listener);
            }

            @Override
            public void onNetworkError(VolleyError error) {
                // Only the error view is shown here; the refresh spinner is left to whatever else
                // controls it.
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.VISIBLE);     // 에러 뷰 표시
                }
            }

            @Override
            public void scrollToPosition(int position) {
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(position);
                }
            }
        };

        // The adapter is given the same layout manager the RecyclerView uses.
        mThemeRecyclerAdapter.setLayoutManager(mLayoutManager);
        // The sticky header decoration and its touch listener are created only above Honeycomb
        // MR2.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            headersDecor = new StickyRecyclerHeadersDecoration(mThemeRecyclerAdapter);
            StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
            mThemeRecyclerAdapter.setTouchListener(touchListener);

            mRecyclerView.addOnItemTouchListener(touchListener);
        }

        // On API 13 and below headersDecor is still null at this point, so the adapter is given
        // null as its decoration view.
        mThemeRecyclerAdapter.setDecorationView(getHeadersDecor());
        mThemeRecyclerAdapter.setFakeEditText(fake);
        mRecyclerView.addItemDecoration(headersDecor);
        mRecyclerView.setAdapter(mThemeRecyclerAdapter);

    }

    public StickyRecyclerHeadersDecoration getHeadersDecor() {
        return headersDecor;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mThemeRecyclerAdapter != null) {
            try {
                // The adapter's current category is stored under a fixed tracking key on each
                // resume; any exception is printed.
                PreferenceManager.getInstance(getActivity()).setTrackingData("2361", mThemeRecyclerAdapter.getmCurrentCategory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void changeCategory(int index) {
        // 이 탭에서는 카테고리를 사용하지 않으므로 아무것도 처리하지 않는다.
    }

    @Override
    public void reloadByCondition(String sortingCode) {
        // 얘도 처리할 필요 없음
    }

    @Override
    public void showKeyboard(final EditText et, TextView.OnEditorActionListener listener) {
        // 숨겨진 입력창으로 입력을 받아 대상 EditText에 반영한다.

        fake.requestFocus();
        fake.setFocusable(true);
        fake.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Only one watcher stays attached: the previous one is removed before one bound to the new
        // target is added.
        if (mFakeWatcher != null) {
            fake.removeTextChangedListener(mFakeWatcher);
        }
        mFakeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Every change replaces the target's text with the hidden field's text and puts
                // the cursor at its end, and the list is invalidated so it redraws.
                et.setText(charSequence);
                et.setSelection(et.length());
                mRecyclerView.invalidate();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                keyword = et.getText().toString();
            }
        };
        fake.addTextChangedListener(mFakeWatcher);
        fake.setOnEditorActionListener(listener);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fake, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void hideKeyboard() {
        // Uses fake's window token, so it relies on onCreateView having already assigned fake.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(fake.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void searchKeyword(String keyword) {
        // 얘도 사용되지 않음
    }

    @Override
    public void decorationViewUpdate() {
    }

    // 얘도 사용되지 않음
    @Override
    public void requestSetShoppingBoardListRecommendCnt(int postion, boolean isRecomm, String Qid, String postNo) {
    }


    @Override
    public void scrollTop() {
        // 다른 카테고리 눌러도 스크롤은 최상단으로
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
            // Scrolling by -Integer.MAX_VALUE moves up as far as the content allows, reaching the
            // top from any offset.
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CATEGORY && resultCode == Activity.RESULT_OK) {
            // The "index" extra is read as a string and passed straight to the adapter as the new
            // category.
            String index = data.getStringExtra("index");
            mThemeRecyclerAdapter.setCategory(index);
        }
    }
}
