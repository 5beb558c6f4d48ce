/*
 * Shows the shopping home list, a RecyclerView inside a pull-to-refresh layout, filled from a
 * downloaded contents file parsed into ShoppingHomeDataList, merged with time-sale and theme data
 * from GetShoppingAppMainItem, then with banner content, before the adapter is attached or
 * refreshed. loadMainContents(boolean) is the central path: the contents manager callback compares
 * contents versions, reparses and re-requests the API when they differ or when forced, then loads
 * brand zone, category and banner content and, once banners arrive, either updates the existing
 * adapter or builds a new one. When the host activity implements ObservableScrollViewCallbacks it
 * receives this list's scroll events and is cast to ShoppingMainActivity from the bottom scroll
 * listener. mApiRequester, mMainContentsData, mMaincontentsVersion and mAdapter are shared by all
 * these callbacks, and the first load runs in onActivityCreated, after onCreateView has built the
 * views.
 */
package net.sytador.common.shopping.main.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.HomeRecyclerAdapter;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.RecyclerBottomOnScrollListener;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.main.ScrollUtils;
import net.sytador.common.shopping.main.holders.ExpendCategoryViewHolder;
import net.sytador.common.shopping.main.holders.ExpendKeywordViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.network.api.API;
import net.sytador.common.utils.network.api.GetShoppingAppMainItem;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * Shopping App HomeFragment
 *
 */
public class HomeFragment extends Fragment {
    private ObservableRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshView;
    private LinearLayoutManager mLayoutManager;

    private HomeRecyclerAdapter mAdapter;
    /**
     * Created lazily in the first loadMainContents callback that parses contents, so it stays null
     * until then and onRefresh checks it.
     */
    private GetShoppingAppMainItem mApiRequester;
    private ShoppingHomeDataList mMainContentsData;
    /**
     * Version of the last parsed contents; each loaded version is compared with it, and a mismatch
     * triggers reparsing.
     */
    private String mMaincontentsVersion = "";
    private MoveNativeTabListener mMoveNativeTabListener;
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_home, container, false);

        // setLayerType exists only from API 11, hence the version guard before switching the root
        // view to a hardware layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        mRecyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll_view);
        // Registers a RecyclerPauseOnScrollListener with the app's shared universal image loader.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), true, true));

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // False because the list's own size may change as adapter content changes.
        mRecyclerView.setHasFixedSize(false);

        mRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Place the refresh indicator below the main header
        mRefreshView.setProgressViewEndTarget(false, (int) getActivity().getResources().getDimension(R.dimen.main_header_height) + AppUtils.dipToPx(getActivity(), 50.0F));
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resets the requester's conditions so the forced reload below starts a fresh API
                // request.
                if (mApiRequester != null) {
                    mApiRequester.initRequestConditions();
                }

                // force=true bypasses the version check and also makes the banner callback build a
                // new adapter instead of reusing the current one.
                loadMainContents(true);

                if (getActivity() != null) {
                    WriteAccessLogger.requestTrackingAPI(getActivity(), CommConstants.TrackingConstants.SHOPPING_MAIN_ACTIVITY, "", "");
                }

                // The spinner is hidden after 500 ms whether or not loading has finished; the load
                // keeps running in its callbacks.
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // Position restore, touch interception, scroll callbacks and the bottom listener are only
        // set up when the host implements the callbacks interface.
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            // Scroll to the specified position after layout
            Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
                // The 0 default is never used here, since containsKey was checked just above.
                final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
                ScrollUtils.addOnGlobalLayoutListener(mRecyclerView, new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollVerticallyToPosition(initialPosition);
                    }
                });
            }

            // TouchInterceptionViewGroup should be a parent view other than ViewPager.
            mRecyclerView.setTouchInterceptionViewGroup((ViewGroup) getActivity().findViewById(R.id.drawer_layout));

            // The instanceof check above guarantees this cast succeeds.
            mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());

            mRecyclerView.addOnScrollListener(new RecyclerBottomOnScrollListener(mLayoutManager) {
                @Override
                protected void recheadBottom() {
                    // getActivity returns null once the fragment is detached, hence the null check
                    // before calling the activity.
                    ShoppingMainActivity main = (ShoppingMainActivity) getActivity();
                    if (main != null) {
                        main.showMainBottom();
                    }

                }
            });
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, once the activity exists, because parsing and requester
        // creation both need getActivity.
        loadMainContents(false);
    }

    /**
     * Loads contents by name through ContentsManager and, in its callback, rebuilds data only on a
     * version change or when force is true; the brand, category and banner loading below runs on
     * every callback with non-null data.
     */
    private void loadMainContents(final boolean force) {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "MainIntegrationContents2", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCoun, ContentsLoadData loadedData, T parsingObject) {
                    // Example: stored version "A", loaded "A", force false skips parsing and
                    // reuses the current data; loaded "B" reparses and records "B".
                    if (!mMaincontentsVersion.equals(loadedData.getContentsVersion()) || force) {
                        String filePath = loadedData.getContentsPath();

                        // The parse result may be null, which the later null checks guard.
                        mMainContentsData = AppUtils.getParsingContents(getActivity(), ShoppingHomeDataList.class, filePath, "MainIntegrationContents2");
                        mMaincontentsVersion = loadedData.getContentsVersion();

                        if (mApiRequester == null) {
                            mApiRequester = new GetShoppingAppMainItem(getActivity());
                        }

                        mApiRequester.request(new API.OnCompleteListener() {

                            @Override
                            public void onComplete() {
                                if (mMainContentsData != null) {
                                    mMainContentsData.setTimeSaledata(mApiRequester.getTimeSaleData());
                                    mMainContentsData.setThemeData(mApiRequester.getQspecailData());
                                }
                            }

                        });

                    }

                    // Reached even when the version is unchanged, so each callback re-merges API
                    // data and reloads brand zone, category and banner content.
                    if (mMainContentsData != null) {
                        mMainContentsData.setTimeSaledata(mApiRequester.getTimeSaleData());
                        mMainContentsData.setThemeData(mApiRequester.getQspecailData());
                        mMainContentsData.loadBrandZoneContents();
                        mMainContentsData.loadCategoryContents();

                        // Adapter updates wait until banner content has been received.
                        mMainContentsData.loadBannerContents(getActivity(), new CommWebviewHoler.DataReceivedListener() {
                            @Override
                            public void onReceived(String result) {

                                    // Only non-forced loads reuse the adapter; forced loads
                                    // (pull-to-refresh) replace it through setAdapter, which
                                    // rebinds every view.
                                    if (mAdapter != null && !force) {
                                        mAdapter.setData(mMainContentsData);
                                        mAdapter.logoClickRandomAdapter();
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        // The anonymous subclass routes moveTab to the fragment's
                                        // listener and turns requestAPI into a re-request that
                                        // refreshes a single item.
                                        mAdapter = new HomeRecyclerAdapter(getActivity()) {
                                            @Override
                                            public void moveTab(String serviceName, boolean isTopPosition) {
                                                if (mMoveNativeTabListener != null) {
                                                    mMoveNativeTabListener.moveTab(serviceName, isTopPosition);
                                                }
                                            }

                                            @Override
                                            public void requestAPI(final int pos) {
                                                // Re-requests the API, merges the new data into the
                                                // shared model, then updates only position pos.
                                                mApiRequester.request(new API.OnCompleteListener() {
                                                    @Override
                                                    public void onComplete() {
                                                        mMainContentsData.setTimeSaledata(mApiRequester.getTimeSaleData());
                                                        mMainContentsData.setThemeData(mApiRequester.getQspecailData());
                                                        // The completion is switched to the UI thread, and
                                                        // the post defers notifyItemChanged to the
                                                        // RecyclerView's next message rather than running it
                                                        // mid-pass.
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                mRecyclerView.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        mAdapter.notifyItemChanged(pos);
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                });

                                            }
                                        };
                                        mAdapter.setData(mMainContentsData);
                                        mRecyclerView.setAdapter(mAdapter);
                                    }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Failures are only printed; the list keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    /**
     * Public variant that acts only on a version change: with an adapter it triggers a forced
     * reload, which rebuilds the adapter once banners arrive; without one it only stores the
     * parsed data and version, so a later non-forced load finds the versions equal and skips
     * reparsing.
     */
    public void loadMainContents() {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "MainIntegrationContents2", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCoun, ContentsLoadData loadedData, T parsingObject) {
                    if (!mMaincontentsVersion.equals(loadedData.getContentsVersion())) {
                        String filePath = loadedData.getContentsPath();

                        mMainContentsData = AppUtils.getParsingContents(getActivity(), ShoppingHomeDataList.class, filePath, "MainIntegrationContents2");
                        mMaincontentsVersion = loadedData.getContentsVersion();

                        if (mAdapter != null) {
                            loadMainContents(true);
                            // Notifies the current adapter right away; the forced load started
                            // above later swaps in a new adapter.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls to the top, then runs a non-forced load, which reparses only on a version change
     * but, when data exists, still reloads banner content and updates the existing adapter.
     */
    public void resetHome() {
        scrollTop();
        loadMainContents(false);
    }

    private void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reattaches the activity as the scroll callback
     */
    public void activateScrollCallBack() {
        if (mRecyclerView != null) {
            mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
        }
    }

    /**
     * Passing null stops the activity receiving this list's scroll events until
     * activateScrollCallBack is called.
     */
    public void unactivateScrollCallBack() {
        if (mRecyclerView != null) {
            mRecyclerView.setScrollViewCallbacks(null);
        }
    }

    public void scrollPosition(int pos) {
        // Anchors item 0 at a negative offset: pos=120 places the first item's top 120 px above
        // the list's top edge, as if scrolled down by 120 px.
        mLayoutManager.scrollToPositionWithOffset(0, -pos);
    }

    public void setMoveNativeTabListener(MoveNativeTabListener listener) {
        // Only one listener is held; a new call replaces the old one, and null makes the adapter's
        // moveTab calls do nothing.
        mMoveNativeTabListener = listener;
    }

    /**
     * Called when an adapter item asks to switch to a native tab, given the service name and
     * whether to show it at the top.
     */
    public interface MoveNativeTabListener {
        void moveTab(String serviceName, boolean isTopPosition);
    }

    /**
     * Checks whether an expanded keyword or category view is visible
     */
    public boolean isVisibleExpandView() {
        // Example: with positions 3 to 7 visible, checks each item's view type in order and
        // returns true on the first expanded keyword or category type; false when none match or
        // there is no layout manager.
        if(mLayoutManager != null) {
            int firstVisiblePosion = mLayoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosion = mLayoutManager.findLastVisibleItemPosition();

            for (int i = firstVisiblePosion; i <= lastVisiblePosion; i++) {
                if (mAdapter != null) {
                    if(mAdapter.getItemViewType(i) == ExpendKeywordViewHolder.VIEW_TYPE || mAdapter.getItemViewType(i) == ExpendCategoryViewHolder.VIEW_TYPE) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Delegates to the adapter; does nothing before an adapter has been created.
     */
    public void closeExpandView() {
        if (mAdapter != null) {
            mAdapter.closeExpandView();
        }
    }
}
