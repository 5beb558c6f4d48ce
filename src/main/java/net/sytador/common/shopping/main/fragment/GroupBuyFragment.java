/*
 * Shows group-buy items in a two-column RecyclerView grid with pull-to-refresh, an error view and
 * a keyword search state held by GroupBuyDataHelper. The helper reports request start, results and
 * failures through java.util.Observable to both this fragment and the adapter. This fragment
 * toggles the spinner, the error view and the soft keyboard, and it scrolls to a selected item.
 * The default state means category "0" with an empty keyword. From any other state, scrollGroupBuy
 * saves its flags, clears the keyword and requests category "0", and update applies the saved
 * scroll when the response arrives. The hourly reload check comes from the CommonHelperListener
 * the host supplies, and pausing drops cached data for other categories.
 */
package net.sytador.common.shopping.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.GroupBuyInfo;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.CommonHelperListener;
import net.sytador.common.shopping.main.MainCommonHelper;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.RecyclerBottomOnScrollListener;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.main.ScrollUtils;
import net.sytador.common.shopping.main.groupbuy.GroupBuyAdapter;
import net.sytador.common.shopping.main.groupbuy.GroupBuyDataHelper;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.SwifeLayoutView;

/**
 * Group Buy listView 화면프래그먼트
 *
 */
public class GroupBuyFragment extends Fragment implements Observer {
    /**
     * Bundle key read in onCreateView; when it is present and the host implements
     * ObservableScrollViewCallbacks, the grid scrolls to that position after layout.
     */
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    /**
     * Key passed to checkHourTimeRequest so this screen's hourly reload is tracked separately from
     * the daily deal screen.
     */
    public static final String GROUP_BUY_FRAGMENT = "GroupBuy";

    private ObservableRecyclerView mRecyclerView;
    // 새로고침
    private SwifeLayoutView mRefreshView;
    private GridLayoutManager mLayoutManager;
    // 에러화면
    private View mErrorView;
    // Main Activity의 공통 기능을 사용하기 위한 리스너
    private CommonHelperListener mMainHelperListener;
    private GroupBuyDataHelper mDataHelper;
    private GroupBuyAdapter mGroupBuyAdapter;

    // 다른 카테고리에서 그룹바이 데이터를 다시 요청한 경우, response를 받은 후 scroll 처리에 사용하기 위한 플래그
    boolean itemClick, mainHeaderShown;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_native_list, container, false);

        mRecyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll_view);
        // Connects the app-wide image loader to this grid's scroll state.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));
        // Two vertical columns, not reversed. The same manager is also given to the adapter and to
        // the bottom scroll listener.
        mLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        mErrorView = view.findViewById(R.id.error_view);
        mRefreshView = (SwifeLayoutView) view.findViewById(R.id.swipe_refresh_layout);

        // The spinner settles at the main header's height plus 50dp.
        mRefreshView.setProgressViewEndTarget(false, (int) getActivity().getResources().getDimension(R.dimen.main_header_height) + AppUtils.dipToPx(getActivity(), 50));
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads the group-buy data and the category contents, and also calls the
                // tracking request.
                requestRefreshData();
                requestTrackingAPI();
            }
        });

        // Initial positioning, header scroll callbacks and bottom detection are wired only when
        // the host implements ObservableScrollViewCallbacks.
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            final Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
                final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
                ScrollUtils.addOnGlobalLayoutListener(mRecyclerView, new Runnable() {
                    @Override
                    public void run() {
                        // Runs from a global layout listener, so the grid has laid-out children
                        // before it scrolls.
                        mRecyclerView.scrollVerticallyToPosition(initialPosition);
                    }
                });
            }

            // drawer layout을 터치 가로채기 대상으로 설정
            mRecyclerView.setTouchInterceptionViewGroup((ViewGroup) getActivity().findViewById(R.id.drawer_layout));
            mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());

            mRecyclerView.addOnScrollListener(new RecyclerBottomOnScrollListener(mLayoutManager) {
                @Override
                protected void recheadBottom() {
                    // 바닥에 도달 하였음
                    ShoppingMainActivity mainActivity = (ShoppingMainActivity) getActivity();
                    // getActivity returns null once the fragment is detached, so the bottom
                    // callback is skipped then.
                    if (mainActivity != null) {
                        mainActivity.showMainBottom();
                    }
                }
            });
        }

        mDataHelper = new GroupBuyDataHelper(getActivity());
        mDataHelper.addObserver(this);

        // The adapter receives the grid manager as well as the helper it reads data from.
        mGroupBuyAdapter = new GroupBuyAdapter(getActivity(), mDataHelper, mLayoutManager) {

            @Override
            public void moveScrollTop() {
                mRecyclerView.scrollVerticallyToPosition(0);
            }
        };
        mRecyclerView.setAdapter(mGroupBuyAdapter);
        // The adapter also observes the helper, so results reach the grid data directly.
        mDataHelper.addObserver(mGroupBuyAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because checkTimeToRequest casts getActivity to ShoppingMainActivity.
        checkTimeToRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mGroupBuyAdapter) {
            // The banner changes on every resume, before the hourly reload check.
            mGroupBuyAdapter.bannerChange();
        }

        // 1시간마다 최신 데이터로 업데이트 됨.
        if (null != mMainHelperListener) {
            // Returning after the interval has passed reloads the data without a swipe.
            if (mMainHelperListener.checkHourTimeRequest(GROUP_BUY_FRAGMENT)) {
                requestGroupBuyAPI();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mDataHelper != null) {
            // Only cached data for other categories is dropped on pause.
            mDataHelper.clearOtherCategoryCache();
        }
    }

    /** ShoppingMainActivity에서 넘어오는 스크롤 관련 이벤트 처리 등록 **/
    public void activateScrollCallBack() {
        if (mRecyclerView != null) {
            // This can be called before onCreateView, so a null grid is ignored.
            mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
        }
    }

    /** ShoppingMainActivity에서 넘어오는 스크롤 관련 이벤트 처리 제거 **/
    public void unactivateScrollCallBack() {
        if (mRecyclerView != null) {
            mRecyclerView.setScrollViewCallbacks(null);
        }
    }

    /** Other 카테고리 데이터를 클리어 해줌 **/
    public void clearOtherCache() {
        if (mDataHelper != null) {
            mDataHelper.clearOtherCategoryCache();
        }
    }

    public void notifyAdapter() {
        if (mGroupBuyAdapter != null) {
            mGroupBuyAdapter.notifyDataSetChanged();
        }
    }

    /** Tracking API 호출 **/
    public void requestTrackingAPI() {
        if (null != mDataHelper) {
            mDataHelper.requestTrackingAPI();
        }
    }

    /** Group Buy API 호출 **/
    public void requestGroupBuyAPI() {
        if (null != mDataHelper) {
            mDataHelper.requestGroupBuyAPI();
        }
    }

    /** Swipe 새로고침시 그룹바이 데이터와 CTG 데이터를 다시 요청함 **/
    public void requestRefreshData() {
        // Reloads group-buy data, then clears the helper cache once the category contents finish
        // loading.
        requestGroupBuyAPI();
        if (mMainHelperListener != null) {
            mMainHelperListener.loadCTGContents(new CommonHelperListener.OnCTGContentsComplete() {
                @Override
                public void onCompleteLoadContets() {
                    if (null != mDataHelper) {
                        mDataHelper.clearCache();
                    }
                }
            });
        }
    }

    /** Group Buy 이벤트 체크의 경우 1시간 Period Timer Check **/
    public void checkTimeToRequest () {
        if (null != mMainHelperListener) {
            if (mMainHelperListener.checkHourTimeRequest(GROUP_BUY_FRAGMENT)) {
                requestGroupBuyAPI();

                // Main Header가 가시화 되지 않았으면..
                ShoppingMainActivity mainActivity = ((ShoppingMainActivity) getActivity());
                // Shows the main header when a reload starts, if the header is hidden.
                if (!mainActivity.isHeaderShown()) {
                    mainActivity.showHeader();
                }
            }
        }
    }

    /** 그룹바이 기본 카테고리라면 선택된 상품 또는 top 위치로 스크롤하고, 아니면 그룹바이 데이터를 다시 요청함 **/
    public void scrollGroupBuy(final boolean itemClick, final boolean mainHeaderShown) {
        if (mGroupBuyAdapter != null && mDataHelper != null) {
            // A non-empty search keyword counts as non-default even in category "0", so a search
            // result list is also replaced by a fresh request.
            if ((mDataHelper.getCurrentCTG().equals("0"))
                    && (mDataHelper.getCurrentKeyword().equals(""))) {
                // Posted so the scroll runs after pending layout, once the adapter has applied the
                // new data.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (itemClick) {
                            String selectedGdNo = PreferenceManager.getInstance(getActivity()).getSelectedGroupBuyGdNo();
                            mGroupBuyAdapter.selectedGroupBuyItem(selectedGdNo);

                            // Position counts are in adapter items. For example, a selected item
                            // at 9 scrolls to 7, while 2 or less falls back to the header-based
                            // position.
                            int selectePostion = mGroupBuyAdapter.getSelectedGdNoPosition() - 2;
                            if (selectePostion > 0) {
                                mRecyclerView.scrollVerticallyToPosition(mGroupBuyAdapter.getSelectedGdNoPosition() - 2);
                            } else {
                                // Position 0 when the main header is shown, otherwise position 1.
                                if (mainHeaderShown) {
                                    mRecyclerView.scrollVerticallyToPosition(0);
                                } else {
                                    mRecyclerView.scrollVerticallyToPosition(1);
                                }
                            }
                            // Clears the stored goods number so later default responses do not
                            // scroll again.
                            PreferenceManager.getInstance(getActivity()).setSelectedGroupBuyGdNo("");
                        } else {
                            if (mainHeaderShown) {
                                mRecyclerView.scrollVerticallyToPosition(0);
                            } else {
                                mRecyclerView.scrollVerticallyToPosition(1);
                            }
                        }
                    }
                });
            } else {
                this.itemClick = itemClick;
                this.mainHeaderShown = mainHeaderShown;
                // The keyword is cleared before the request so the response passes update's
                // default-state check and the saved flags are applied.
                mDataHelper.setCurrentKeyword("");
                mDataHelper.requestItemAPI("0");
            }
        }
    }

    /**
     * DataHelper 에서 받는 Observe 콜백함수
     *
     * @param observable DataHelper or CommonHelper (MainHelper)
     * @param data          GroupBuyInfo 또는 null(request 결과), VolleyError(에러),
     *                      요청시작을 나타내는 메시지(String)
     *                      또는 CTG 데이터(List<DataList.DataItem> form)
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof GroupBuyDataHelper) {
            // Unlike the daily deal screen, a null payload counts as a completed result here, not
            // an error.
            if (data instanceof GroupBuyInfo || data == null) {
                mRefreshView.setChildView(mRecyclerView);
                mRefreshView.setRefreshing(false);

                // Jumping to a selected item happens only in the default state, when a goods
                // number is stored.
                if (mDataHelper != null &&
                        mDataHelper.getCurrentCTG().equals("0") && mDataHelper.getCurrentKeyword().equals("")) {
                    // 선택된 상품이 있으면 해당 위치로 스크롤함
                    String selectedGdNo = PreferenceManager.getInstance(getActivity()).getSelectedGroupBuyGdNo();
                    if (!TextUtils.isEmpty(selectedGdNo)) {
                        scrollGroupBuy(itemClick, mainHeaderShown);
                        // adapter의 검색어도 초기화시킴.
                        if (null != mGroupBuyAdapter) {
                            // Also clears the search text in the adapter, so the header text
                            // matches the cleared helper keyword.
                            mGroupBuyAdapter.resetKeywordText();
                        }
                    }
                }
            } else if (data instanceof String) {
                // request 영역
                if (((String) data).equals("requestGroupBuyAPI")) {
                    // A request start turns the spinner on, hides any earlier error and closes the
                    // keyboard, for example after a search is submitted.
                    mRefreshView.setRefreshing(true);
                    mErrorView.setVisibility(View.GONE);
                    hideKeyboard();
                }
            } else if (data instanceof VolleyError) {
                // 에러
                mErrorView.setVisibility(View.VISIBLE);
                // On a VolleyError the error view is shown, the spinner stops and the keyboard
                // closes.
                mRefreshView.setRefreshing(false);
                hideKeyboard();
            }
        } else if (observable instanceof MainCommonHelper) {
            if (((List) data).get(0) instanceof DataList.DataItem && mGroupBuyAdapter != null) {
                // Only a list whose first element is a DataItem is passed on, together with the
                // current category and the helper's local file path.
                mGroupBuyAdapter.setCTGContents(mDataHelper.getCurrentCTG(), ((MainCommonHelper) observable).getLocalFilePath(), (List) data);
            }
        }
    }

    public void setMainAdapterListener(CommonHelperListener mainAdapterListener) {
        // Must be set before onActivityCreated and onResume; while it is null, no hourly reload
        // happens.
        mMainHelperListener = mainAdapterListener;
    }

    private void hideKeyboard() {
        // Needs both the grid, for its window token, and an attached activity, for the input
        // service.
        if (mRecyclerView != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
        }
    }
}
