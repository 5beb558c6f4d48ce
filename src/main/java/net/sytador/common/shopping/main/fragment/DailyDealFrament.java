/*
 * Shows daily deals as a vertical RecyclerView list with pull-to-refresh and an error view. It
 * reacts to a DailyDealDataHelper that reports request start, results and failures through
 * java.util.Observable. The host passes in a CommonHelperListener with setMainAdapterListener, and
 * that listener's checkHourTimeRequest decides whether onActivityCreated and onResume reload the
 * data. The adapter observes the same helper, so one notification updates both the list contents
 * and this fragment's spinner and error state. When the helper is not on category "0",
 * scrollDailyDeal saves its flags and requests category "0"; the scroll itself runs later, when
 * update receives the response.
 */
package net.sytador.common.shopping.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.CommonHelperListener;
import net.sytador.common.shopping.main.MainCommonHelper;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.RecyclerBottomOnScrollListener;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.main.ScrollUtils;
import net.sytador.common.shopping.main.dailydeal.DailyDealAdapter;
import net.sytador.common.shopping.main.dailydeal.DailyDealDataHelper;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.SwifeLayoutView;

/**
 * Daily Deal listView 화면프래그먼트
 *
 */
public class DailyDealFrament extends Fragment implements Observer {
    /**
     * Bundle key read in onCreateView; when it is present and the host implements
     * ObservableScrollViewCallbacks, the list scrolls to that position after layout.
     */
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    /**
     * Key passed to checkHourTimeRequest so the hourly reload decision for this screen is tracked
     * under its own name.
     */
    public static final String DAILY_DEAL_FRAGMENT = "DailyDeal";

    private ObservableRecyclerView mRecyclerView;
    // 새로고침
    private SwifeLayoutView mRefreshView;
    private LinearLayoutManager mLayoutManager;
    // 에러화면
    private View mErrorView;
    // Main Activity의 공통 기능을 사용하기 위한 리스너
    private CommonHelperListener mMainHelperListener;
    private DailyDealDataHelper mDataHelper;
    private DailyDealAdapter mDailyDealAdapter;

    // 다른 카테고리에서 데일리딜 데이터를 다시 요청한 경우, response를 받은 후 scroll 처리에 사용하기 위한 플래그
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
        // Connects the app-wide image loader to this list's scroll state.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // False makes the RecyclerView measure itself again when adapter contents change, because
        // item count and heights vary between categories.
        mRecyclerView.setHasFixedSize(false);

        mErrorView = view.findViewById(R.id.error_view);
        mRefreshView = (SwifeLayoutView) view.findViewById(R.id.swipe_refresh_layout);

        // The spinner settles at the main header's height plus 50dp. For example, a 100px header
        // at 2x density gives 100 + 100 = 200px.
        mRefreshView.setProgressViewEndTarget(false, (int) getActivity().getResources().getDimension(R.dimen.main_header_height) + AppUtils.dipToPx(getActivity(), 50));
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads both the deal data and the category contents, and also calls the
                // tracking request.
                requestRefreshData();
                requestTrackingAPI();
            }
        });

        // Initial positioning, header scroll callbacks and bottom detection are all wired only
        // when the host implements ObservableScrollViewCallbacks. With any other host the list
        // scrolls on its own.
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            final Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
                final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
                ScrollUtils.addOnGlobalLayoutListener(mRecyclerView, new Runnable() {
                    @Override
                    public void run() {
                        // Runs from a global layout listener, so the list has laid-out children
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

        // The helper is created with the view, so every recreated view gets a fresh helper and
        // fresh observers.
        mDataHelper = new DailyDealDataHelper(getActivity());
        mDataHelper.addObserver(this);
        mDailyDealAdapter = new DailyDealAdapter(getActivity(), mDataHelper) {
            @Override
            public void moveScrollTop() {
                // The adapter calls this to move the list back to its first row.
                mRecyclerView.scrollVerticallyToPosition(0);
            }
        };
        mRecyclerView.setAdapter(mDailyDealAdapter);
        // The adapter also observes the helper, so result notifications reach the list data
        // without this fragment forwarding them.
        mDataHelper.addObserver(mDailyDealAdapter);

        return view;
    }

    /** ShoppingMainActivity에서 넘어오는 스크롤 관련 이벤트 처리 등록 **/
    public void activateScrollCallBack() {
        // This can be called before onCreateView or after the view is gone, so a null list is
        // ignored.
        if (mRecyclerView != null) {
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
        if (mDailyDealAdapter != null) {
            mDailyDealAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because checkTimeToRequest casts getActivity to
        // ShoppingMainActivity and calls its header methods.
        checkTimeToRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 1시간마다 최신 데이터로 업데이트 됨.

        if (null != mMainHelperListener) {
            // The listener is checked again on each resume, so returning after the interval has
            // passed reloads the data without a swipe.
            if (mMainHelperListener.checkHourTimeRequest(DAILY_DEAL_FRAGMENT)) {
                requestDailyDealAPI();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mDataHelper != null) {
            // Only cached data for other categories is dropped on pause; the category "0" data
            // stays for the next resume.
            mDataHelper.clearOtherCategoryCache();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (null != mDataHelper) {
            // Clears all cached data and removes every observer, including the adapter, so late
            // responses no longer reach the destroyed views.
            mDataHelper.clearCache();
            mDataHelper.deleteObservers();
        }
    }

    /** Tracking API 호출 **/
    public void requestTrackingAPI() {
        if (null != mDataHelper) {
            mDataHelper.requestTrackingAPI();
        }
    }

    /** Daily Deal API 호출 **/
    public void requestDailyDealAPI() {
        if (null != mDataHelper) {
            mDataHelper.requestDailyDealAPI();
        }
    }

    /** Swipe 새로고침시 데일리딜 데이터와 CTG 데이터를 다시 요청함 **/
    public void requestRefreshData() {
        requestDailyDealAPI();

        if (mMainHelperListener != null) {
            // When the category contents finish loading, the helper cache is cleared so the next
            // reads use the new data.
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

    /**
     * DataHelper 에서 받는 Observe 콜백함수
     *
     * @param observable DataHelper or CommonHelper (MainHelper)
     * @param data          DailyDealInfo(request 결과 json data), VolleyError(에러),
     *                      요청시작을 나타내는 메시지(String), null(에러)
     *                      또는 CTG 데이터(List<DataList.DataItem> form)
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof DailyDealDataHelper) {
            if (data instanceof DailyDealInfo) {
                // Hands the list to the refresh layout as its child view each time a result
                // arrives, then stops the spinner.
                mRefreshView.setChildView(mRecyclerView);
                mRefreshView.setRefreshing(false);

                // Jumping to a selected item applies only to the default category "0".
                if (mDataHelper != null && mDataHelper.getCurrentCTG().equals("0")) {
                    // 선택된 상품이 있으면 해당 위치로 스크롤함
                    String selectedGdNo = PreferenceManager.getInstance(getActivity()).getSelectedDailyDealGdNo();
                    // An empty stored goods number means no item is waiting to be shown. Otherwise
                    // the flags saved by scrollDailyDeal decide how to scroll.
                    if (!TextUtils.isEmpty(selectedGdNo)) {
                        scrollDailyDeal(itemClick, mainHeaderShown);
                    }
                }
            } else if (data instanceof VolleyError) {
                mErrorView.setVisibility(View.VISIBLE);
                mRefreshView.setRefreshing(false);
            } else if (data instanceof String) {
                // request시작
                if (((String) data).equals("requestDailyDealAPI")) {
                    mRefreshView.setRefreshing(true);
                    mErrorView.setVisibility(View.GONE);
                }
            } else if (data == null) {
                // 에러
                mErrorView.setVisibility(View.VISIBLE);
                mRefreshView.setRefreshing(false);
            }
        } else if (observable instanceof MainCommonHelper) {
            // The payload is cast to a List, and only a list whose first element is a DataItem is
            // passed on, together with the current category and the helper's local file path.
            if (((List) data).get(0) instanceof DataList.DataItem && mDailyDealAdapter != null) {
                mDailyDealAdapter.setCTGContents(mDataHelper.getCurrentCTG(), ((MainCommonHelper) observable).getLocalFilePath(), (List) data);
            }
        }
    }

    /** 1시간이 지났으면 api를 호출하고 Main Header를 보여줌 **/
    public void checkTimeToRequest() {
        if (null != mMainHelperListener) {
            if (mMainHelperListener.checkHourTimeRequest(DAILY_DEAL_FRAGMENT)) {
                requestDailyDealAPI();

                // Main Header가 가시화 되지 않았으면..
                ShoppingMainActivity mainActivity = ((ShoppingMainActivity) getActivity());
                // Shows the main header when a reload starts, if the header is hidden.
                if (!mainActivity.isHeaderShown()) {
                    mainActivity.showHeader();
                }
            }
        }
    }

    /** 데일리딜 카테고리라면 선택된 상품 또는 top 위치로 스크롤함 **/
    public void scrollDailyDeal(final boolean itemClick, final boolean mainHeaderShown) {
        if (mDailyDealAdapter != null && mDataHelper != null) {
            // 기본 데일리 딜 카테고리가 아닌 다른 카테고리일때는 데일리딜 데이터를 다시 요청함.
            if (mDataHelper.getCurrentCTG().equals("0")) {
                // Posted so the scroll runs after pending layout, once the adapter has applied the
                // new data.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (itemClick) {
                            String selectedGdNo = PreferenceManager.getInstance(getActivity()).getSelectedDailyDealGdNo();
                            mDailyDealAdapter.selectedDailyDealItem(selectedGdNo);

                            // Scrolls to two rows above the selected item. For example, an item at
                            // 7 gives 5. An item at 2 gives 0 and an item at 1 gives -1; neither
                            // is above 0, so they fall back to the header-based position.
                            int selectePostion = mDailyDealAdapter.getSelectedGdNoPosition() - 2;
                            if (selectePostion > 0) {
                                mRecyclerView.scrollVerticallyToPosition(mDailyDealAdapter.getSelectedGdNoPosition() - 2);
                            } else {
                                if (mainHeaderShown) {
                                    // Position 0 when the main header is shown, otherwise position
                                    // 1.
                                    mRecyclerView.scrollVerticallyToPosition(0);
                                } else {
                                    mRecyclerView.scrollVerticallyToPosition(1);
                                }
                            }
                            // Clears the stored goods number so later category "0" responses do
                            // not scroll to the same item again.
                            PreferenceManager.getInstance(getActivity()).setSelectedDailyDealGdNo("");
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
                // Saves the flags for update, which applies them when the category "0" response
                // arrives.
                this.itemClick = itemClick;
                this.mainHeaderShown = mainHeaderShown;
                mDataHelper.requestItemAPI("0");
            }
        }
    }

    public void setMainAdapterListener(CommonHelperListener mainAdapterListener) {
        // Must be set before onActivityCreated and onResume; while it is null, no hourly reload
        // happens and a swipe refresh reloads deals only.
        mMainHelperListener = mainAdapterListener;
    }

    public DailyDealDataHelper getDataHelper() {
        return mDataHelper;
    }
}
