/*
 * Shows the signed-in user's e-tickets as a list split into sections by issue date, with a no-item
 * text and an offline view that is inflated only when first needed. Calling onResumeView sends a
 * GetMyETicketList request through OpenAPICacheManager. The anonymous listener receives a cached
 * result and a server result, and each one fills the shared sectioned adapter through
 * groupingVoucherByIssueDate. The listener keeps the cached result so a later server result can be
 * compared with it: an unchanged list is not rebuilt, and cache entries for tickets the server no
 * longer returns are deleted. Row clicks reach an OnVoucherItemClickListener as an integer
 * contract number.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.adapter.AListViewWithHeaderAdapter;
import net.sytador.common.adapter.VoucherListAdapter;
import net.sytador.common.jsonentity.ETicketSimpleInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.qlibrary.cache.ImageSaveDiskManager;
import net.sytador.qlibrary.cache.OnOpenApiCacheEventListener;
import net.sytador.qlibrary.cache.OpenAPICacheManager;

public class CommVoucherListView extends LinearLayout {
    private ListView mVoucherListView;
    private TextView mNoItemText;
    private LinearLayout mRootLinear;
    private CommLoadingView loadingView;
    /**
     * Stays null until the first offline state, when the no_wifi_error ViewStub is inflated. Later
     * offline states only toggle its visibility, because a ViewStub can be inflated once and is
     * then replaced in the layout.
     */
    private View noWifiView;

    public CommVoucherListView(Context context) {
        super(context);
        init();
    }

    public CommVoucherListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_voucher_list, this, true);

        mVoucherListView = (ListView) findViewById(R.id.voucher_list);
        mNoItemText = (TextView) findViewById(R.id.voucher_no_item_text);
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        mRootLinear = (LinearLayout) findViewById(R.id.voucher_list_linear);

        // A 5-pixel light gray footer row closes the list. It is added before any adapter is set,
        // which older ListView versions require.
        View lastLine = new View(getContext());
        lastLine.setBackgroundColor(Color.parseColor("#eeeeee"));
        lastLine.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 5));

        mVoucherListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mVoucherListView.addFooterView(lastLine);
    }

    public void setSelectionFromTop() {
        if (mVoucherListView != null) {
            mVoucherListView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Re-requests the ticket list on every call, so each resume runs the cache and server
     * callbacks again.
     */
    public void onResumeView() {
        requestAPIForVoucherList();
    }

    private void requestAPIForVoucherList() {
        // The auth key is the only field in the request body. The user agent, stored gender and
        // login email go to the cache manager as separate arguments.
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);

        final String userAgent = AppUtils.getCustomUserAgent(CommApplication.sAppContext);
        String gender = PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue();

        OpenAPICacheManager.INSTANCE.requestForXML(getContext()
                , QstyleVolleyManager.getVolleyRequestQueue()
                , CommApplication.sApplicationInfo.getOpenApiUrl()
                , "GetMyETicketList"
                , CommApplication.sApplicationInfo.getApiKey()
                , userAgent
                , gender
                , jObject
                , ETicketSimpleInfo.class
                , PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue().getUserEmail()
                , mOpenAPIEventListener);
    }

    private OnOpenApiCacheEventListener mOpenAPIEventListener = new OnOpenApiCacheEventListener() {
        // Last list read from the cache. It decides whether a server result needs a rebuild and
        // whether a failed request shows the offline view, and it stays null until a cache load
        // with code 200.
        ETicketSimpleInfo cacheInfo;

        // Shows the loading view while the request runs; each other callback hides it again.
        @Override
        public void onUpdateStart() {
            loadingView.setVisibility(View.VISIBLE);
        }

        // A non-empty server list replaces the empty and offline states, and an empty or null one
        // shows the no-item text. The adapter is rebuilt only when isSame is false, which is also
        // the case when no cache has been loaded.
        @Override
        public void onUpdateSuccess(Object resultDataObj) {
            ETicketSimpleInfo serverInfo = (ETicketSimpleInfo) resultDataObj;

            if (serverInfo != null && serverInfo.getETickList() != null && serverInfo.getETickList().size() > 0) {
                boolean isSame = false;
                if (cacheInfo != null && cacheInfo.getETickList() != null) {
                    // Both tests are needed. compareCachenServer only checks that each cached
                    // ticket is still on the server, so cache 1, 2 against server 1, 2, 3 passes
                    // it but fails the size test, and the list is rebuilt. Putting the call first
                    // makes its deletion of stale cache entries run even when the sizes differ.
                    isSame = compareCachenServer(cacheInfo.getETickList(), serverInfo.getETickList())
                            && cacheInfo.getETickList().size() == serverInfo.getETickList().size();
                }

                if (mNoItemText.getVisibility() != View.GONE || mVoucherListView.getVisibility() != View.VISIBLE) {
                    mNoItemText.setVisibility(View.GONE);
                    mVoucherListView.setVisibility(View.VISIBLE);
                }
                if (noWifiView != null) {
                    noWifiView.setVisibility(View.GONE);
                }

                if (!isSame) {
                    mVoucherListAdapter.clear();
                    groupingVoucherByIssueDate(serverInfo.getETickList());
                    mVoucherListView.setOnItemClickListener(mVoucherItemClickListener);
                    // Setting the adapter again, instead of only notifying it, reinstalls the
                    // click listener and the white background used once the list has content.
                    mVoucherListView.setAdapter(mVoucherListAdapter);
                    mRootLinear.setBackgroundColor(Color.WHITE);
                }
            } else {
                mNoItemText.setVisibility(View.VISIBLE);
                mVoucherListView.setVisibility(View.GONE);
            }
            loadingView.setVisibility(View.GONE);
        }

        // The offline view appears only when the network state reads "None" and no cached list
        // exists. When a cached list exists, its rows stay on screen.
        @Override
        public void onUpdateFailed(VolleyError error) {
            if (AppUtils.getNetworkState(getContext()).equals("None") && cacheInfo == null) {
                if (noWifiView == null) {
                    noWifiView = ((ViewStub) findViewById(R.id.no_wifi_error)).inflate();
                } else {
                    noWifiView.setVisibility(View.VISIBLE);
                }

                mVoucherListView.setVisibility(View.GONE);
            }
            loadingView.setVisibility(View.GONE);
        }

        // Only response code 200 counts as a usable cache; any other code just hides the loading
        // view.
        @Override
        public void onLoadedCache(int cacheResponseCode, Object resultDataObj) {
            if (cacheResponseCode == 200) {
                cacheInfo = (ETicketSimpleInfo) resultDataObj;

                if (cacheInfo != null && cacheInfo.getETickList() != null && cacheInfo.getETickList().size() > 0) {
                    if (mNoItemText.getVisibility() != View.GONE) {
                        mNoItemText.setVisibility(View.GONE);
                        mVoucherListView.setVisibility(View.VISIBLE);
                    }
                    groupingVoucherByIssueDate(cacheInfo.getETickList());
                    // The first load installs the adapter. Later loads only notify it, because
                    // groupingVoucherByIssueDate has already refilled the same adapter instance.
                    if (mVoucherListView.getAdapter() == null) {
                        mVoucherListView.setOnItemClickListener(mVoucherItemClickListener);
                        mVoucherListView.setAdapter(mVoucherListAdapter);
                        mRootLinear.setBackgroundColor(Color.WHITE);
                    } else {
                        mVoucherListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty cache while offline shows the offline view; while online it shows
                    // the no-item text.
                    if (AppUtils.getNetworkState(getContext()).equals("None")) {
                        if (noWifiView == null) {
                            noWifiView = ((ViewStub) findViewById(R.id.no_wifi_error)).inflate();
                        } else {
                            noWifiView.setVisibility(View.VISIBLE);
                        }

                        mVoucherListView.setVisibility(View.GONE);
                    } else {
                        mNoItemText.setVisibility(View.VISIBLE);
                        mVoucherListView.setVisibility(View.GONE);
                    }
                }
            }

            loadingView.setVisibility(View.GONE);
        }
    };

    AListViewWithHeaderAdapter mVoucherListAdapter = new AListViewWithHeaderAdapter() {
        // Section headers are TextViews, and a given convertView is reused. They are inflated
        // through the Activity's inflater, so this view needs an Activity context or the cast
        // throws.
        @Override
        protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
            TextView header = (TextView) convertView;
            if (header == null) {
                header = (TextView) ((Activity) CommVoucherListView.this.getContext()).getLayoutInflater().inflate(R.layout.qstyle_item_voucher_header, null);
            }

            header.setText(caption);

            return header;
        }
    };

    // Splits the list into sections keyed by the issue date (first 10 characters, e.g. yyyy-MM-dd).
    void groupingVoucherByIssueDate(List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> eTicketList) {
        // The list must not be empty, since its first issue date seeds the current section. Each
        // issue date needs at least 10 characters or substring throws. Only adjacent entries with
        // the same date prefix are merged: prefixes D1, D1, D2, D1 give three sections, D1 with 2
        // items, D2 with 1 and D1 with 1.
        mVoucherListAdapter.clear();

        ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> tempList = new ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo>();

        String date = eTicketList.get(0).getIssueDate().substring(0, 10);
        for (ETicketSimpleInfo.SytadorMobileETicketSimpleInfo simpleInfo : eTicketList) {
            if (!date.equals(simpleInfo.getIssueDate().substring(0, 10))) {
                ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> tempList2 = new ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo>();

                // The section gets a copy because tempList is cleared and reused for the next run
                // of dates.
                tempList2.addAll(tempList);
                mVoucherListAdapter.addSection(date, new VoucherListAdapter(getContext(), R.layout.comm_item_voucher_list, tempList2));

                tempList.clear();

                date = simpleInfo.getIssueDate().substring(0, 10);
            }
            tempList.add(simpleInfo);
        }

        // The loop closes a section only when the date changes, so the last run is added here.
        ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> tempList2 = new ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo>();
        tempList2.addAll(tempList);
        mVoucherListAdapter.addSection(date, new VoucherListAdapter(getContext(), R.layout.comm_item_voucher_list, tempList2));
    }

    // Deletes the cached data of vouchers no longer returned by the server; returns true if none were removed.
    private boolean compareCachenServer(List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> cacheList, List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> serverList) {
        // Matches tickets by contract number string, scanning the whole server list for each
        // cached entry. For example, cache 1, 2, 3 against server 1, 3 deletes the GetETicketInfo
        // cache entry and the image folder for 2 and returns false.
        boolean isSame = true;

        int cacheIdx = 0;
        while (cacheIdx < cacheList.size()) {
            boolean isInCache = false;
            for (int serverIdx = 0; serverIdx < serverList.size(); serverIdx++) {
                if (cacheList.get(cacheIdx).getContrNo().equals(serverList.get(serverIdx).getContrNo())) {
                    cacheIdx++;
                    isInCache = true;
                    break;
                }
            }

            if (!isInCache) {
                String contrNo = cacheList.get(cacheIdx).getContrNo();
                OpenAPICacheManager.INSTANCE.deleteCacheDisk(getContext(), "GetETicketInfo", contrNo);
                ImageSaveDiskManager.INSTANCE.deleteCacheDiskFolder(getContext(), contrNo);
                cacheIdx++;
                isSame = false;
            }
        }

        return isSame;
    }

    AdapterView.OnItemClickListener mVoucherItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
            // A null item is skipped, which covers the footer row, because addFooterView was
            // called without a data object. The contract number must be a decimal integer string,
            // or parseInt throws NumberFormatException.
            ETicketSimpleInfo.SytadorMobileETicketSimpleInfo data = (ETicketSimpleInfo.SytadorMobileETicketSimpleInfo) (parent.getAdapter().getItem(position));
            if (mListener != null && data != null) {
                mListener.onItemClick(Integer.parseInt(data.getContrNo()));
            }
        }
    };

    private OnVoucherItemClickListener mListener;

    public interface OnVoucherItemClickListener {
        void onItemClick(int contractNo);
    }

    public void setVoucherItemClickListener(OnVoucherItemClickListener l) {
        mListener = l;
    }
}
