/*
 * Shows a time-sale product list in a pull-to-refresh recycler view driven by a TimeSaleDataHelper
 * observable, which both this fragment and its adapter observe. onCreateView builds the list, its
 * scroll listeners, the helper and the adapter. onActivityCreated and onResume then ask the host
 * listener whether the hourly request is due before fetching time-sale data. The helper's
 * notifications come back through update, which toggles the spinner and the error view and can
 * replay a pending scroll. scrollTimeSale only scrolls when category "0" is current; otherwise it
 * stores its flags and loads that category first.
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
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.TimeSaleInfo;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.CommonHelperListener;
import net.sytador.common.shopping.main.MainCommonHelper;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.RecyclerBottomOnScrollListener;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.main.ScrollUtils;
import net.sytador.common.shopping.main.TimeSale.TimeSaleDataHelper;
import net.sytador.common.shopping.main.TimeSale.TimeSaleRecyclerAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.MainTimeSaleTimerView;
import net.sytador.common.views.SwifeLayoutView;

/**
 * Acts as an Observer of TimeSaleDataHelper, and of MainCommonHelper when one notifies it, and
 * routes both kinds of payload to the views and the adapter.
 */
public class TimeSaleFragment extends Fragment implements Observer {
    /**
     * Optional argument; it is read only when the host implements ObservableScrollViewCallbacks,
     * and then the list jumps to that position after the first layout pass.
     */
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    /**
     * Key passed to checkHourTimeRequest so the host can tell this fragment's hourly check apart
     * from others.
     */
    public static final String TIME_SALE_FRAGMENT = "TimeSale";

    private ObservableRecyclerView mRecyclerView;
    private View mErrorView;
    private SwifeLayoutView mRefreshView;
    private TimeSaleDataHelper mDataHelper;
    private CommonHelperListener mMainHelperListener;

    private TimeSaleRecyclerAdapter mTimeSaleAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set to true by the timer listener when the countdown reaches zero, and handed to the adapter
     * before the data is fetched again.
     */
    private boolean remainTimeZero = false;
    /**
     * Pending scroll flags stored by scrollTimeSale while another category is current; update
     * passes them back in once category "0" has loaded.
     */
    private boolean itemClick;
    private boolean mainHeaderShown;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.main_fragment_native_list, container, false);

        mRecyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll_view);
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));
        mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        mErrorView = view.findViewById(R.id.error_view);
        mRefreshView = (SwifeLayoutView) view.findViewById(R.id.swipe_refresh_layout);
        // Ends the pull spinner below the main header: the header height plus 50dp converted to
        // pixels.
        mRefreshView.setProgressViewEndTarget(false, (int) getActivity().getResources().getDimension(R.dimen.main_header_height) + AppUtils.dipToPx(getActivity(), 50));
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // A pull refetches time-sale data and category contents and also fires the tracking
        // request.
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRefreshData();
                requestTrackingAPI();
            }
        });

        // Scroll callbacks, touch interception and bottom detection are wired only when the host
        // implements the callbacks interface.
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
                final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
                // The scroll waits for a global layout pass because the list has no laid-out rows
                // before it.
                ScrollUtils.addOnGlobalLayoutListener(mRecyclerView, new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollVerticallyToPosition(initialPosition);
                    }
                });
            }
            mRecyclerView.setTouchInterceptionViewGroup((ViewGroup) getActivity().findViewById(R.id.drawer_layout));
            mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
            mRecyclerView.addOnScrollListener(new RecyclerBottomOnScrollListener(mLayoutManager) {

                @Override
                protected void recheadBottom() {
                    // getActivity can return null once the fragment is detached, so the bottom
                    // callback checks it before showing the bottom bar.
                    ShoppingMainActivity main = (ShoppingMainActivity) getActivity();
                    if (main != null) {
                        main.showMainBottom();
                    }
                }
            });
        }

        mDataHelper = new TimeSaleDataHelper(getActivity());
        // Both this fragment and the adapter observe the helper, and deleteObservers in
        // onDestroyView detaches both together.
        mDataHelper.addObserver(this);

        mTimeSaleAdapter = new TimeSaleRecyclerAdapter(getActivity(), mDataHelper) {
            @Override
            public void moveScrollTop() {
                mRecyclerView.scrollVerticallyToPosition(0);
            }
        };
        mTimeSaleAdapter.setTimeSaleRequestListener(mTimeSaleListener);

        mRecyclerView.setAdapter(mTimeSaleAdapter);
        mDataHelper.addObserver(mTimeSaleAdapter);

        return view;
    }

    /**
     * Sets the host activity back as the scroll callback target, undoing unactivateScrollCallBack,
     * which clears it.
     */
    public void activateScrollCallBack() {
        if (mRecyclerView != null)
            mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
    }

    public void unactivateScrollCallBack() {
        if (mRecyclerView != null)
            mRecyclerView.setScrollViewCallbacks(null);
    }

    public void clearOtherCache() {
        if (mDataHelper != null)
            mDataHelper.clearOtherCategoryCache();
    }

    public void notifyAdapter() {
        if (mTimeSaleAdapter != null)
            mTimeSaleAdapter.notifyDataSetChanged();
    }

    public void requestTrackingAPI() {
        if (mDataHelper != null)
            mDataHelper.requestTrackingAPI();
    }

    public void requestTimeSaleAPI() {
        if (mDataHelper != null)
            mDataHelper.requestTimeSaleAPI();
    }

    /**
     * Fetches time-sale data at once; when a host listener is set it also reloads category
     * contents and clears the helper cache only after that load completes.
     */
    public void requestRefreshData() {
        requestTimeSaleAPI();
        if (mMainHelperListener != null) {
            mMainHelperListener.loadCTGContents(new CommonHelperListener.OnCTGContentsComplete() {

                @Override
                public void onCompleteLoadContets() {
                    if (mDataHelper != null)
                        mDataHelper.clearCache();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because checkTimeToRequest casts getActivity to
        // ShoppingMainActivity, so the host must be that activity.
        checkTimeToRequest();
    }

    public void stopTimer() {
        if (mTimeSaleAdapter != null)
            mTimeSaleAdapter.stopTimer();
    }

    public void startTimer() {
        if (mTimeSaleAdapter != null)
            mTimeSaleAdapter.startTimer();
    }

    /**
     * Example: if the selected item sits at adapter position 5, the list scrolls to 3. At position
     * 2, 2 - 2 is not above 0, so it scrolls to 0 when the header is shown and to 1 otherwise.
     */
    public void scrollTimeSale(final boolean itemClick, final boolean mainHeaderShown) {
        if (mTimeSaleAdapter != null) {
            if (mDataHelper.getCurrentCTG().equals("0")) {
                // Posting lets the scroll run after pending layout and adapter changes have been
                // applied.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (itemClick) {
                            String gdNo = PreferenceManager.getInstance(getActivity()).getSelectedTimeSaleGdNo();
                            mTimeSaleAdapter.selectedTimeSaleItem(gdNo);

                            if (mTimeSaleAdapter.getSelectedGdNoPosition() - 2 > 0) {
                                mRecyclerView.scrollVerticallyToPosition(mTimeSaleAdapter.getSelectedGdNoPosition() - 2);
                            } else {
                                if (mainHeaderShown) {
                                    mRecyclerView.scrollVerticallyToPosition(0);
                                } else {
                                    mRecyclerView.scrollVerticallyToPosition(1);
                                }
                            }

                            // Clearing the saved number stops update from replaying this scroll on
                            // later results.
                            PreferenceManager.getInstance(getActivity()).setSelectedTimeSaleGdNo("");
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
                // Remember the scroll request until the default category has been loaded
                this.itemClick = itemClick;
                this.mainHeaderShown = mainHeaderShown;
                // When this load finishes, update sees category "0" and a saved goods number and
                // calls back here with the stored flags.
                mDataHelper.requestItemAPI("0");
            }
        }
    }

    /**
     * When the hourly check says a request is due, this fetches data and forces the header
     * visible; otherwise it only resumes the countdown timer.
     */
    public void checkTimeToRequest() {
        if (mMainHelperListener != null) {
            if (mMainHelperListener.checkHourTimeRequest(TimeSaleFragment.TIME_SALE_FRAGMENT)) {
                requestTimeSaleAPI();
                ShoppingMainActivity main = (ShoppingMainActivity) getActivity();
                if (!main.isHeaderShown()) {
                    main.showHeader();
                }
            } else {
                startTimer();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDataHelper != null) {
            mDataHelper.clearCache();
            mDataHelper.deleteObservers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only other categories' caches are dropped on pause, so the current category's data
        // survives.
        if (mDataHelper != null)
            mDataHelper.clearOtherCategoryCache();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof TimeSaleDataHelper) {
            // A result or a null payload ends the refresh. A VolleyError shows the error view, and
            // the "requestTimeSaleAPI" string marks the start of a fetch.
            if (data instanceof TimeSaleInfo.ResultTimeSale || data == null) {
                mRefreshView.setChildView(mRecyclerView);
                mRefreshView.setRefreshing(false);

                // Replays a scroll deferred by scrollTimeSale, but only once category "0" is
                // current and a goods number is still saved.
                if (mDataHelper != null && mDataHelper.getCurrentCTG().equals("0")) {
                    String gdNo = PreferenceManager.getInstance(getActivity()).getSelectedTimeSaleGdNo();
                    if (!TextUtils.isEmpty(gdNo))
                        scrollTimeSale(itemClick, mainHeaderShown);
                }
            } else if (data instanceof VolleyError) {
                mErrorView.setVisibility(View.VISIBLE);
                mRefreshView.setRefreshing(false);
            } else if (data instanceof String && ((String) data).equals("requestTimeSaleAPI")) {
                mRefreshView.setRefreshing(true);
                mErrorView.setVisibility(View.GONE);
            }
        } else if (observable instanceof MainCommonHelper) {
            // Reads the first element, so it expects a non-empty List; only DataItem lists reach
            // the adapter, together with the current category and the helper's local file path.
            if (((List) data).get(0) instanceof DataList.DataItem) {
                if (mTimeSaleAdapter != null)
                    mTimeSaleAdapter.setCTGContents(mDataHelper.getCurrentCTG(),
                            ((MainCommonHelper) observable).getLocalFilePath(), (List) data);
            }
        }
    }

    /**
     * Every request path checks this listener for null, so hourly checks and content reloads do
     * nothing until it is set.
     */
    public void setMainAdapterListener(CommonHelperListener pagerAdapter) {
        mMainHelperListener = pagerAdapter;
    }

    public TimeSaleDataHelper getDataHelper() {
        return mDataHelper;
    }

    /**
     * Called by the timer view when the countdown runs out; the adapter is flagged before the data
     * is fetched again.
     */
    private MainTimeSaleTimerView.requestTimeSaleApiListener mTimeSaleListener = new MainTimeSaleTimerView.requestTimeSaleApiListener() {
        @Override
        public void request() {
            remainTimeZero = true;
            if (mTimeSaleAdapter != null) {
                mTimeSaleAdapter.setRemainTimeFlag(remainTimeZero);
            }
            requestTimeSaleAPI();
        }
    };

    @Override
    public void onResume() {
        // Unlike checkTimeToRequest, this only fetches when the check is due and neither shows the
        // header nor restarts the timer.
        super.onResume();

        if (mMainHelperListener != null) {
            if (mMainHelperListener.checkHourTimeRequest(TimeSaleFragment.TIME_SALE_FRAGMENT)) {
                requestTimeSaleAPI();
            }
        }
    }
}
