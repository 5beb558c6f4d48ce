/*
 * Holds a home content section made of a list of special banners. The constructor inflates the
 * section and sets a 10dp divider on its list. setQspecialBanner then builds a QspecialListAdapter
 * from the banner data, the footer view and the header set earlier through setTodayHeader. Taps
 * that the adapter reports as URLs open ShoppingWebActivity with the URL in the "url" extra.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import net.sytador.common.R;
import net.sytador.common.adapter.home.QspecialListAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.TodaySaleHeaderView;

public class TodaysSaleQspecialBanner implements HomeContents {
    private String contentsVersion = "";

    private Context mContext;
    private View mQspecialView;
    private ListView mQspecialList;
    private View mFooterView;
    private TodaySaleHeaderView mHeaderView;
    private Button mQspecialFooterBtn;

    private QspecialListAdapter mAdapter;

    public TodaysSaleQspecialBanner(Context con) {
        this.mContext = con;

        init();
    }

    @Override
    public void init() {
        mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_contents_qspecial, null, false);
        // AbsListView.LayoutParams match the type a ListView parent expects for its children, so
        // the root view can be placed inside one.
        mQspecialView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        mQspecialList = (ListView)mQspecialView.findViewById(R.id.qspecial_list);
        // The 10dp gap is converted to pixels because setDividerHeight takes pixels.
        mQspecialList.setDividerHeight(AppUtils.dipToPx(mContext, 10));
    }

    @Override
    public void loadContents() {
    }

    //Qspecial List
    public void setQspecialBanner(BannerDataList dataList) {
        // Null or empty data keeps whatever adapter and rows were shown before.
        if(dataList == null || dataList.size() == 0) {
            return;
        }

        int itemLayoutId = R.layout.shopping_item_contents_todays_qspecial;

        // A new adapter is built on every call, and it takes mHeaderView as it stands at this
        // moment.
        mAdapter = new QspecialListAdapter(mContext, mFooterView, itemLayoutId, dataList, mHeaderView) {
            @Override
            public void startWebActivity(String url) {
                popupActivity(url);
            }
        };
        mQspecialList.setAdapter(mAdapter);
        mQspecialView.invalidate();
    }

    @Override
    public View getContentsView() {
        return mQspecialView;
    }

    public QspecialListAdapter getContentsAdapter() {
        return mAdapter;
    }

    @Override
    public void refreshContentsIndex() {

    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so mContext must be an Activity context for
     * startActivity to succeed.
     */
    private void popupActivity(String openUrl) {
        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
        intent.putExtra("url", openUrl);
        mContext.startActivity(intent);
    }

    /**
     * Only takes effect if called before setQspecialBanner, because the header is passed into the
     * adapter when the adapter is built.
     */
    public void setTodayHeader(TodaySaleHeaderView headerView) {
        mHeaderView = headerView;
    }
}
