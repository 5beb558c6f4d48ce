/*
 * Shows a paged two-column list of talk items fetched from an open API. It also offers
 * pull-to-refresh, loads further pages while scrolling, shows a retry view on network errors and
 * adds sticky headers on API 14 and above. Every query condition lives in one ContentsState, and
 * each entry point (category change, sort change, search, refresh, retry, load more) edits its
 * fields and then calls requestAPIForItems, which builds the request from them. A response for
 * page 1 replaces the adapter data, later pages are appended, and a response is applied only if
 * its page still matches the current page number. A hidden EditText takes keyboard input, copies
 * it into whichever EditText the adapter passes in, and stores it as the search keyword.
 */
package net.sytador.common.shopping.curation.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.EndlessRecyclerOnScrollListener;
import net.sytador.common.shopping.curation.adapter.TalkItemRecyclerAdapter;
import net.sytador.common.shopping.curation.data.QstyleTalkItemInfo;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SwifeLayoutView;

import org.json.JSONObject;

/**
 * Q스타일 쇼핑톡 - 아이템 탭
 */

public class TalkItemFragment extends Fragment implements ContentsControllable {

    public static final String CALL_SCHEME = "qoo10://shoppingtalk?tab=item";

    /**
     * Holds the category, page, sort and keyword that every request is built from; the callbacks
     * below change it and then reload.
     */
    private ContentsState mContentsState;

    //리사이클러뷰 레이아웃
    private StaggeredGridLayoutManager mLayoutManager;
    // 가로 두개짜리 리사이클러뷰
    private RecyclerView mRecyclerView;
    // 아답터
    private TalkItemRecyclerAdapter mAdapter;
    // 네트워크 에러 뷰
    private NetworkErrorView mErrorView;
    // 아래로 당겨서 Refresh
    private SwifeLayoutView mRefreshView;
    // 더 불러오기 관련 리스너
    private EndlessRecyclerOnScrollListener mLoadMoreListener;
    // 리스트 상단에 고정되는 헤더 데코레이션
    private StickyRecyclerHeadersDecoration headersDecor;

    /**
     * Hidden input field from the layout; showKeyboard gives it focus and keyboard input, and
     * hideKeyboard uses its window token.
     */
    private EditText fake;

    // 숨겨진 입력창에 현재 연결된 TextWatcher
    private TextWatcher mFakeWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, which runs once per fragment instance, so the conditions outlive
        // any re-creation of the view in onCreateView.
        mContentsState = new ContentsState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_recyclerview, container, false);
        fake = (EditText) view.findViewById(R.id.fake);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        //두 행의 인덱스를 교대로 나열
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With this gap strategy the layout manager may move items between the two columns to
        // close gaps left when item heights change.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        mErrorView = (NetworkErrorView) view.findViewById(R.id.errorView);
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);     // 다시 시도하면서 에러 뷰 숨김
                // Retry starts again from page 1, so the response is bound in place of the list
                // rather than appended to it.
                mContentsState.pageNo = 1;
                requestAPIForItems();
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRefreshView = (SwifeLayoutView) view.findViewById(R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));

        // Below Ice Cream Sandwich pull-to-refresh is turned off; the list still loads in
        // onActivityCreated and through load-more.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mRefreshView.setEnabled(false);
        }

        mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // The page number is raised before the request, e.g. from 2 to 3, so
                // requestAPIForItems sends page_no 3 and the response is appended.
                mContentsState.pageNo++;
                requestAPIForItems();
            }
        };
        mRecyclerView.addOnScrollListener(mLoadMoreListener);
        // 아래로 당겨서 새로 고침 액션을 줬을 경우
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mContentsState.pageNo = 1;
                requestAPIForItems();
                // The spinner is cleared after 500 ms whether or not the response has arrived; the
                // response handler clears it again after 1000 ms.
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500L);
            }
        });

        // 리스트뷰 배경 컬러 설정
        mRecyclerView.setBackgroundColor(Color.parseColor("#f5f5f5"));

        // Adds per-column side spacing and bottom spacing to every item; see
        // GridSpacingItemDecoration below.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration());

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter needs the activity and this fragment as its controller, so it is built here
        // once the activity exists and the views are ready.
        mAdapter = new TalkItemRecyclerAdapter(getActivity());
        mAdapter.setControllable(this);

        // 고정 헤더를 위해 StickyRecyclerHeadersDecoration 라이브러리를 사용한다. API 14 이상에서만 적용
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
            mAdapter.setTouchListener(touchListener);

            mRecyclerView.addOnItemTouchListener(touchListener);
            mRecyclerView.addItemDecoration(headersDecor);
            // The hidden input is handed to the adapter only inside this version check, together
            // with the sticky header decoration and touch listener.
            mAdapter.setFakeEditText(fake);
        }

        mRecyclerView.setAdapter(mAdapter);

        // First load with the ContentsState defaults: category 0, page 1, sort "P" and an empty
        // keyword.
        requestAPIForItems();

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mContentsState != null) {
            // Each time the fragment resumes, the current category is stored again as tracking
            // data; no page view is sent here.
            PreferenceManager.getInstance(getActivity()).setTrackingData(CommConstants.TrackingConstants.SHOPPING_ITEM_LIST, Integer.toString(mContentsState.category));
        }
    }

    @Override
    public void scrollTop() {
        // 다른 카테고리 눌러도 스크롤은 최상단으로
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
            // Scrolling by -Integer.MAX_VALUE moves up as far as the content allows, which reaches
            // the top from any offset.
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    /**
     * Hides the keyboard, shows the spinner and logs a page view before the request, so every
     * reload path does all three. The request is queued on the shared Volley queue, and its
     * listeners run later and change the adapter, the spinner and the error view.
     */
    private void requestAPIForItems() {
        hideKeyboard();
        // setRefreshing is posted to the view's queue, so the spinner turns on after pending
        // layout even when this runs during setup.
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });
        // 아이템 리스트 PV
        writePV(Integer.toString(mContentsState.category));

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetShoppingTalkItemList");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("ctg", mContentsState.category);
        jObject.insert("keyword", mContentsState.keyword);
        jObject.insert("sort_by", mContentsState.arrange);
        jObject.insert("page_no", mContentsState.pageNo);
        // page_size is sent as the string "20", while page_no is sent as an int.
        jObject.insert("page_size", "20");
        // Captured so the callback can tell whether paging moved on after this request was sent;
        // e.g. a page 3 response that arrives after a refresh reset pageNo to 1 is dropped.
        final int requestedPage = mContentsState.pageNo;
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new QooResponseListener(getActivity()) {

            @Override
            public void onResult(JSONObject json) {
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 1000L);

                // Gson maps the whole response JSON onto QstyleTalkItemInfo.
                QstyleTalkItemInfo data = new Gson().fromJson(json.toString(), QstyleTalkItemInfo.class);
                // A response that parses to null, arrives with no adapter, or belongs to a page
                // other than the current one is ignored, and readyToLoad is not called for it.
                if (data != null && mAdapter != null && requestedPage == mContentsState.pageNo) {
                    // 처음 조회 된 데이터가 들어오면 바인드해주고 그 이후로는 모두 추가
                    if (mContentsState.pageNo == 1) {
                        // Binding page 1 replaces whatever the list showed before, so a refresh,
                        // search, sort or category change never mixes old and new results.
                        mAdapter.bindData(data);
                    } else {
                        mAdapter.addData(data);
                    }

                    // 리스너에게 데이터 바인딩이 완료 되었으니 새로 호출할 수 있도록 세팅해주고
                    if (mLoadMoreListener != null) {
                        // Called only after data has been bound or added, so the scroll listener
                        // is re-armed only after a matching response.
                        mLoadMoreListener.readyToLoad();
                    }
                }
            }

            @Override
            public void onPm() {
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // On error the spinner stops at once instead of after a delay, and the error view
                // appears; its retry button restarts from page 1.
                if (mRefreshView != null) {
                    mRefreshView.setRefreshing(false);
                }
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.VISIBLE);     // 에러 뷰 표시
                }
            }
        });

        // The request is tagged with the activity, so queued requests can be found by that tag,
        // e.g. to cancel them together.
        request.setTag(getActivity());
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * 트레킹 정보 전송
     */
    private void writePV(String categoryCode) {
        // Sends the tracking call for the item list with the category code, then stores the same
        // code as the latest tracking data.
        WriteAccessLogger.requestTrackingAPI(getActivity(), CommConstants.TrackingConstants.SHOPPING_ITEM_LIST, categoryCode, "");
        PreferenceManager.getInstance(getActivity()).setTrackingData(CommConstants.TrackingConstants.SHOPPING_ITEM_LIST, categoryCode);
    }

    @Override
    public void changeCategory(int code) {

        // The list scrolls to the top even if the same category is picked again; only a different
        // code resets the input and reloads from page 1.
        scrollTop();
        // 카테고리가 이전 카테고리와 다를 경우에만 reload
        if (mContentsState.category != code) {
            // 이전 검색어 초기화

            fake.setText("");
            // Clearing the hidden field above, when a watcher is attached, also empties the
            // mirrored EditText and resets the keyword to "" through afterTextChanged.
            mContentsState.category = code;
            mContentsState.pageNo = 1;
            requestAPIForItems();
        }
    }

    @Override
    public void reloadByCondition(String sortingCode) {
        scrollTop();
        // Unlike changeCategory, this always reloads, even for the same sort code; category and
        // keyword are kept.
        mContentsState.arrange = sortingCode;
        mContentsState.pageNo = 1;
        requestAPIForItems();
    }

    @Override
    public void showKeyboard(final EditText target, TextView.OnEditorActionListener listener) {
        // 숨겨진 입력창으로 입력을 받아 대상 EditText에 반영한다.
        fake.requestFocus();
        fake.setFocusable(true);
        fake.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Only one watcher stays attached: the previous one is removed before a new one bound to
        // the new target is added, so earlier targets stop getting the typed text.
        if (mFakeWatcher != null) {
            fake.removeTextChangedListener(mFakeWatcher);
        }
        mFakeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Each change in the hidden field replaces the target's whole text and moves its
                // cursor to the end, and the list is invalidated so the RecyclerView redraws.
                target.setText(charSequence);
                target.setSelection(target.length());
                mRecyclerView.invalidate();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The keyword is only stored here; it is sent with the next reload, such as one
                // from searchKeyword.
                mContentsState.keyword = target.getText().toString();
            }
        };
        fake.addTextChangedListener(mFakeWatcher);
        // The caller's listener handles the search key, which the keyboard shows because of
        // IME_ACTION_SEARCH set above.
        fake.setOnEditorActionListener(listener);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fake, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void hideKeyboard() {
        // fake is null until onCreateView, so a call before the view exists does nothing.
        if (fake != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(fake.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void searchKeyword(String keyword) {
        // A search restarts paging at 1 and keeps the current category and sort.
        mContentsState.pageNo = 1;
        mContentsState.keyword = keyword;
        requestAPIForItems();
    }

    // 사용되지 아니함
    @Override
    public void requestSetShoppingBoardListRecommendCnt(int postion, boolean isRecomm, String Qid, String postNo) {

    }

    @Override
    public void decorationViewUpdate() {
        // Headers are invalidated only on the versions where headersDecor can be created, and only
        // after onActivityCreated has set it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (headersDecor != null) {
                headersDecor.invalidateHeaders();
            }
        }
    }

    /**
     * 목록 조회 조건
     */
    private class ContentsState {
        /**
         * The list starts at category 0, which is sent as ctg until changeCategory sets another
         * code.
         */
        private int category = 0;
        private int pageNo = 1; //디폴트는 1페이지부터
        private String arrange = "P"; //디폴트 정렬
        private String keyword = "";

        /**
         * Restores the same defaults the field initialisers give.
         */
        public void reset() {
            category = 0;
            pageNo = 1;
            arrange = "P";
            keyword = "";
        }
    }

    /**
     * Spaces items in the two-column grid: a full gap on each column's outer side, a quarter gap
     * on the inner side, and a full gap below every item.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Computed when the decoration is built in onCreateView, where getActivity() already
         * returns the host activity.
         */
        private int spacing = AppUtils.dipToPx(getActivity(), 20); // 20dp 단위로 간격을 줄 것이다.

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 리사이클러뷰의 몇번째 아이템인지 position 을 가져온다..
            int position = parent.getChildAdapterPosition(view);

            // 스태거드 그리드 레이아웃 매니저 사용하는 경우 StaggeredGridLayoutManager#LayoutParams을 얻습니다.
            if (view instanceof LinearLayout) {
                // Only LinearLayout item views get offsets; any other view keeps zero offsets. The
                // cast relies on children of this list having StaggeredGridLayoutManager params.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

                // 현재 스태거드 그리드 레이 아웃 매니저는 두 개의 칼럼으로 구성되어 있기 때문에
                // 두 가지 타입의 인덱스가 나오게 됩니다. 0과 1로 나누어 집니다.
                int spanIndex = layoutParams.getSpanIndex();

                // 현재 아이템이 왼쪽인지 오른쪽인지를 구별한 뒤
                if (spanIndex == 0) { // 현재 spanIndex 가 0이다. 좌측에 위치한 아이템이다.
                    // Example: if 20 dp is 60 px, a left-column item gets 60 left and 15 right and
                    // a right-column item 15 left and 60 right, so the columns are 30 px apart
                    // with 60 px at both outer edges.
                    outRect.left = spacing;
                    outRect.right = spacing / 4; // 오른쪽은 조금만 준다.
                } else { // 우측에 위치한 아이템이다.
                    outRect.left = spacing / 4; // 좌측은 조금만 (이하 동문)
                    outRect.right = spacing;
                }
                // position 2 아이템만 상단의 여백을 조금 더 준다.
                if (position == 2) {
                    // Only the item at adapter position 2 gets a 64 dp top offset; all other items
                    // keep a top offset of 0.
                    outRect.top = AppUtils.dipToPx(getActivity(), 64);
                }
                // 전체적으로 다 바텀에 동일한 간격을 준다.
                outRect.bottom = spacing;
            }
        }
    }
}
