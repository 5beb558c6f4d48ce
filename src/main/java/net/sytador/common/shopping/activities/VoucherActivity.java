/*
 * Shows the voucher list with a header and bottom bar, and opens VoucherDetailActivity for the
 * tapped item. Banner items are fetched asynchronously during onCreate and gathered in
 * bannerDataList. Each tap passes whatever has arrived by then, plus the contents directory, so a
 * tap before loading finishes sends an empty list and a null path. onResume closes the screen when
 * no login info is stored. A result with request code 99 opens SearchTotalActivity with the
 * returned keyword.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommVoucherListView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class VoucherActivity extends EventBusActivity {
    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;
    private CommVoucherListView mContentView;

    /**
     * Filled by the contents callback and sent whole as a Serializable extra; the ArrayList type
     * is what lets putExtra accept it.
     */
    private ArrayList<BannerDataList.BannerDataItem> bannerDataList = new ArrayList<BannerDataList.BannerDataItem>();
    /**
     * Stays null until a non-empty banner list has loaded.
     */
    private String bannerContentsPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_voucher_list);
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mContentView = (CommVoucherListView) findViewById(R.id.voucherListView);
        // The detail screen reads the extras "contrNo", "banner" and "bannerPath", so these keys
        // must match its getIntent calls.
        mContentView.setVoucherItemClickListener(new CommVoucherListView.OnVoucherItemClickListener() {
            @Override
            public void onItemClick(int selectedContrNo) {
                Intent datailIntent = new Intent(VoucherActivity.this, VoucherDetailActivity.class);
                datailIntent.putExtra("contrNo", selectedContrNo);
                datailIntent.putExtra("banner", bannerDataList);
                datailIntent.putExtra("bannerPath", bannerContentsPath);
                startActivity(datailIntent);
            }
        });
        // init needs mHeaderNavigationView from above, and through initBottomView it assigns
        // mBottomView, which onDestroy uses without a null check.
        init();
        loadEticketBanner();
    }

    private void init() {
        mHeaderNavigationView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderNavigationView.getTitleTextView().setText(R.string.voucher);
        mHeaderNavigationView.getLBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initBottomView();
    }

    /**
     * The back button finishes the screen and the scroll button calls setSelectionFromTop on the
     * list view; share has no action here.
     */
    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void moveScroll() {
                mContentView.setSelectionFromTop();
            }

            @Override
            public void share() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume, not only in onCreate, closes the screen when the user returns
        // after logging out; the return skips refreshing the list.
        if (PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue() == null) {
            finish();
            return;
        }
        mContentView.onResumeView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mBottomView.onDestroyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, results without data and request codes other than 99 are ignored.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99:
                    String keyword = data.getExtras().getString("keyword");
                    Intent goodsListIntent = new Intent(this, SearchTotalActivity.class);
                    goodsListIntent.putExtra("keyword", keyword);
                    startActivity(goodsListIntent);
                    break;
            }
        }
    }

    @Override
    public void recodeReferer() {

    }

    /**
     * An exception thrown while starting the request is printed and swallowed, which leaves the
     * banner list empty and the path null.
     */
    private void loadEticketBanner() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(VoucherActivity.this, "ContentsBanner2", "ContentsEticketBanner.json", BannerDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isCurrentCallback, int listenerCallCount, ContentsLoadData contentsLoadData, T parsingObject) {
                    BannerDataList parsingDataList = (BannerDataList) parsingObject;
                    // A null or empty result changes nothing; otherwise items are appended to
                    // bannerDataList without clearing it first.
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        for (int i = 0; i < parsingDataList.size(); i++) {
                            bannerDataList.add(parsingDataList.get(i));
                        }
                        // The directory the contents came from goes to the detail screen as
                        // "bannerPath".
                        bannerContentsPath = contentsLoadData.getContentsDir();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
