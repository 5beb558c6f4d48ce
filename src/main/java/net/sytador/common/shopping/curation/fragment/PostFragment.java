/*
 * Shows shopping-talk posts in a two-column staggered grid, paged from the
 * GetSearchShoppingTalkPostList open API, with pull-to-refresh, endless scrolling, category, sort
 * and keyword changes, and a recommend action per post. Query parameters live in one
 * ContentsState. Each entry point (first load, refresh, retry, load more, category, sort or
 * keyword change) updates that state and calls requestAPIForItems. Its response replaces the
 * adapter data for page 1 and appends it for later pages. The adapter calls back through
 * ContentsControllable for keyboard handling, header invalidation and recommend requests.
 * onActivityCreated depends on views made in onCreateView.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.EndlessRecyclerOnScrollListener;
import net.sytador.common.shopping.curation.adapter.PostRecyclerAdapter;
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;
import net.sytador.common.shopping.curation.data.StdResult;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.curation.view.PostItemView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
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

public class PostFragment extends Fragment implements ContentsControllable {

    public static final String CALL_SCHEME = "qoo10://shoppingtalk?tab=post";

    /**
     * Static, so every instance shares it, and each onCreateView overwrites it with the newest
     * grid manager.
     */
    public static StaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * Takes the actual keyboard input. showKeyboard copies its text into the target EditText
     * supplied by the adapter.
     */
    private EditText fake;
    private TextWatcher mFakeWatcher;
    private SwifeLayoutView mRefreshView;
    private NetworkErrorView mErrorView;
    private ContentsState mContentsState;
    private EndlessRecyclerOnScrollListener mLoadMoreListener;
    private PostRecyclerAdapter mAdapter;
    private StickyRecyclerHeadersDecoration headersDecor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so category, page, sort and keyword survive
        // when the view is rebuilt.
        mContentsState = new ContentsState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_layout_recyclerview, container, false);

        fake = (EditText) view.findViewById(R.id.fake);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Two spans in vertical orientation (1 is StaggeredGridLayoutManager.VERTICAL).
        mLayoutManager = new StaggeredGridLayoutManager(2, 1);
        // With gap handling off, items are not reshuffled to close gaps. Instead, the idle-scroll
        // listener in onActivityCreated asks for a new layout.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        mErrorView = (NetworkErrorView) view.findViewById(R.id.errorView);
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry always restarts from page 1, whatever page failed.
                mErrorView.setVisibility(View.GONE);
                mContentsState.pageNo = 1;
                requestAPIForItems();
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRefreshView = (SwifeLayoutView) view.findViewById(R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Swipe-to-refresh stays disabled below API 14.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            mRefreshView.setEnabled(false);

        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mContentsState.pageNo = 1;
                requestAPIForItems();

                // Stops the spinner after 500 ms even if the request is still running. A
                // successful response stops it again after 1000 ms.
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });

        mRecyclerView.setBackgroundColor(Color.parseColor("#f5f5f5"));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new PostRecyclerAdapter(getActivity());
        mAdapter.setPostControllable(this);

        // HONEYCOMB_MR2 is API 13, so sticky headers, their touch handling and the adapter's link
        // to the fake EditText exist only on API 14 and later. Elsewhere headersDecor stays null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);

            mAdapter.setFakeEditText(fake);
            StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
            mAdapter.setTouchListener(touchListener);
            mRecyclerView.addOnItemTouchListener(touchListener);
            mRecyclerView.addItemDecoration(headersDecor);
        }

        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration());

        // Moves to the next page only when the adapter reports more to load. onResult calls
        // readyToLoad() on this listener after applying a page.
        mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (mAdapter != null && mAdapter.needToLoadMore()) {
                    mContentsState.pageNo++;
                    requestAPIForItems();
                }
            }
        };

        mRecyclerView.addOnScrollListener(mLoadMoreListener);

        // re-layout the grid whenever scrolling stops
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mLayoutManager.requestLayout();
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // The first load uses the defaults: category 0, page 1, sort "P", empty keyword.
        requestAPIForItems();
    }

    /**
     * Builds the list query from ContentsState as it stands when called, and hides the keyboard
     * first. A network failure shows the error view.
     */
    private void requestAPIForItems() {
        hideKeyboard();

        // Posted to the view's queue, so the spinner is set from the UI thread after pending
        // layout work.
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });

        // Logs a page view on every request, including each load-more page and each refresh.
        writePV(Integer.toString(mContentsState.category));

        PreferenceLoginManager mLoginManager = PreferenceLoginManager.getInstance(getActivity());
        String decryptCustNo = mLoginManager.getLoginKeyValue();

        QstyleOpenAPIManager openAPIManager = new QstyleOpenAPIManager();
        String apiUrl = openAPIManager.getOpenAPIFullUrl("GetSearchShoppingTalkPostList");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("page_no", String.valueOf(mContentsState.pageNo));
        jObject.insert("page_size", "20");
        jObject.insert("sort_by", mContentsState.arrange);
        jObject.insert("keyword", mContentsState.keyword);
        jObject.insert("ctg", mContentsState.category);
        jObject.insert("enc_cust_no", decryptCustNo);
        // Captures the page this request is for, so onResult can drop replies that no longer match
        // the current page.
        final int requestedPage = mContentsState.pageNo;

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(apiUrl, jObject,
                new QooResponseListener(getActivity()) {
                    @Override
                    public void onResult(final JSONObject result) {

                        mRefreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshView.setRefreshing(false);
                            }
                        }, 1000);

                        Gson gson = new Gson();
                        QstyleSearchPostInfo data = gson.fromJson(result.toString(), QstyleSearchPostInfo.class);

                        // Drops stale replies. For example, page 3 is requested, then a refresh
                        // sets pageNo to 1; the page-3 reply has requestedPage 3, which is not 1,
                        // so it is ignored. Two requests for the same page are both accepted.
                        if (data != null && mAdapter != null && requestedPage == mContentsState.pageNo) {
                            // Page 1 replaces all adapter data; any later page is appended.
                            if (mContentsState.pageNo == 1) {
                                mAdapter.bindData(data);
                            } else {
                                mAdapter.addData(data);
                            }

                            if (mLoadMoreListener != null)
                                mLoadMoreListener.readyToLoad();
                        }
                    }

                    @Override
                    public void onPm() {

                    }
                }
                , new CommNetWorkErrorListener() {

                    @Override
                    public void onNetworkError(VolleyError volleyError) {
                        if (mRefreshView != null)
                            mRefreshView.setRefreshing(false);

                        if (mErrorView != null)
                            mErrorView.setVisibility(View.VISIBLE);
                    }
                });

        // Volley can cancel queued requests by tag. This request is tagged with the activity,
        // while the recommend request is tagged with the fragment.
        request.setTag(getActivity());
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Sends the tracking event for the post list with the category, and stores the same pair in
     * preferences. onResume restores that pair.
     */
    private void writePV(String category) {
        WriteAccessLogger.requestTrackingAPI(getActivity(), CommConstants.TrackingConstants.SHOPPING_POST_LIST, category, "");
        PreferenceManager.getInstance(getActivity()).setTrackingData(CommConstants.TrackingConstants.SHOPPING_POST_LIST, category);
    }


    //recycler item rating.
    private void requestAPIForRecommend(final int itemPos, final boolean isRecomm, String Qid, String postNo) {

        // Sends a recommend ("Y") or cancel ("N") flag for one post. The adapter item at itemPos
        // is updated with the returned result code.
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });

        PreferenceLoginManager mLoginManager = PreferenceLoginManager.getInstance(getActivity());
        String decryptCustNo = mLoginManager.getLoginKeyValue();

        QstyleOpenAPIManager openAPIManager = new QstyleOpenAPIManager();
        String apiUrl = openAPIManager.getOpenAPIFullUrl("SetShoppingBoardListRecommendCnt");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("enc_cust_no", decryptCustNo);
        jObject.insert("reg_id", Qid);
        jObject.insert("post_no", QMathUtils.parseInt(postNo));
        jObject.insert("flag", isRecomm ? "Y" : "N");

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(apiUrl, jObject,
                new QooResponseListener(getActivity()) {
                    @Override
                    public void onResult(final JSONObject result) {

                        mRefreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshView.setRefreshing(false);
                            }
                        }, 1000);

                        Gson gson = new Gson();
                        StdResult data = gson.fromJson(result.toString(), StdResult.class);

                        // The result code is 0 when the reply has no "d" envelope. The adapter
                        // gets that code along with the position and flag.
                        if (data != null)
                            mAdapter.editDataValueForRecomm(itemPos, data.getResultcode(), isRecomm);
                    }

                    @Override
                    public void onPm() {

                    }
                }
                , new CommNetWorkErrorListener() {

                    @Override
                    public void onNetworkError(VolleyError volleyError) {
                        if (mRefreshView != null)
                            mRefreshView.setRefreshing(false);

                        if (mErrorView != null)
                            mErrorView.setVisibility(View.VISIBLE);
                    }
                });

        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the tracking data for the current category each time the fragment resumes.
        if (mContentsState != null)
            PreferenceManager.getInstance(getActivity()).setTrackingData(CommConstants.TrackingConstants.SHOPPING_POST_LIST, Integer.toString(mContentsState.category));
    }

    @Override
    public void changeCategory(int category) {
        // Picking the current category again does nothing. Otherwise, clearing fake triggers its
        // watcher, if showKeyboard has set one, which empties the target field and the stored
        // keyword before the reload.
        if (mContentsState.category != category) {
            fake.setText("");
            mContentsState.category = category;
            mContentsState.pageNo = 1;

            requestAPIForItems();
        }
    }

    @Override
    public void reloadByCondition(String arrange) {
        // Only the sort changes; category and keyword are kept, and paging restarts at 1.
        scrollTop();

        mContentsState.arrange = arrange;
        mContentsState.pageNo = 1;

        requestAPIForItems();
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
            // Scrolling by the most negative amount moves to the top, because RecyclerView stops
            // scrolling where the content ends.
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    @Override
    public void showKeyboard(final EditText target, TextView.OnEditorActionListener listener) {
        // Each call drops the previous watcher, so only the latest target is mirrored. After every
        // change, the text is copied to the target, the cursor goes to its end, and
        // ContentsState.keyword is updated. The listener receives editor actions such as search.
        fake.requestFocus();
        fake.setFocusable(true);
        fake.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        if (mFakeWatcher != null) {
            fake.removeTextChangedListener(mFakeWatcher);
        }
        mFakeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                target.setText(charSequence);
                target.setSelection(target.length());
                mRecyclerView.invalidate();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mContentsState.keyword = target.getText().toString();
            }
        };
        fake.addTextChangedListener(mFakeWatcher);
        fake.setOnEditorActionListener(listener);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fake, InputMethodManager.SHOW_IMPLICIT);

        mLayoutManager.requestLayout();
    }

    @Override
    public void hideKeyboard() {
        // fake is null before onCreateView, and requestAPIForItems calls this on every request.
        if (fake != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(fake.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void searchKeyword(String keyword) {
        // Starts a new search from page 1, keeping category and sort.
        mContentsState.pageNo = 1;
        mContentsState.keyword = keyword;
        requestAPIForItems();
    }

    @Override
    public void decorationViewUpdate() {
        // headersDecor exists only on API 14 and later, so both checks keep this a no-op on older
        // devices.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && headersDecor != null) {
            headersDecor.invalidateHeaders();
        }
    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int pos, boolean isRecomm, String Qid, String postNo) {
        requestAPIForRecommend(pos, isRecomm, Qid, postNo);
    }

    /**
     * Query parameters for the list request. pageNo starts at 1, and sort "P" is the default.
     */
    private class ContentsState {
        private int category = 0;
        private int pageNo = 1;
        private String arrange = "P";
        private String keyword = "";

        public ContentsState() {
            super();
        }

        public void reset() {
            category = 0;
            pageNo = 1;
            arrange = "P";
            keyword = "";
        }
    }

    /**
     * Adds a 20 dp spacing around post items only. The outer edge of each column gets the full
     * spacing and the inner edge a quarter, so the gap between the columns is half the spacing.
     * For example, with 40 px spacing, column 0 gets left 40 and right 10, column 1 gets left 10
     * and right 40, and the gap between them is 20 px.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        public GridSpacingItemDecoration() {
            // Uses getActivity(), so this decoration must be built while the fragment is attached,
            // as it is in onActivityCreated.
            spacing = AppUtils.dipToPx(getActivity(), 20);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Returns NO_POSITION (-1) for a view without an adapter position, which never matches
            // the position-2 check below.
            int position = parent.getChildAdapterPosition(view);

            if (view instanceof PostItemView) {
                int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

                if (column == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 4;
                } else {
                    outRect.left = spacing / 4;
                    outRect.right = spacing;
                }

                // Only adapter position 2 gets the extra 64 dp top offset, whichever column it
                // lands in.
                if (position == 2) {
                    outRect.top = AppUtils.dipToPx(getActivity(), 64);
                }
            }

        }
    }

}
