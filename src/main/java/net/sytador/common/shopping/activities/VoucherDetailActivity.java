/*
 * Shows one voucher's details, set up from the extras VoucherActivity sends: a contract number, a
 * banner list and a banner directory. The content view asks for web pages through its
 * StartActivityListener, and this activity opens each URL in ShoppingWebActivity. Like the list
 * screen, it finishes on resume when no login info is stored. It also forwards a search keyword
 * from a request code 99 result to SearchTotalActivity.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommVoucherDetailView;
import net.sytador.common.views.HeaderNavigationView;

public class VoucherDetailActivity extends EventBusActivity {
    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;
    private CommVoucherDetailView mContentView;

    private ArrayList<BannerDataList.BannerDataItem> parsingDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_voucher_detail);
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mContentView = (CommVoucherDetailView) findViewById(R.id.voucherDetailView);
        // The listener is registered before the content view is given its data.
        mContentView.setOnStartActivityListener(new CommVoucherDetailView.StartActivityListener() {
            @Override
            public void startWebActivity(String openUrl) {
                Intent onedayIntent = new Intent(VoucherDetailActivity.this, ShoppingWebActivity.class);
                onedayIntent.putExtra("url", openUrl);
                startActivity(onedayIntent);
            }
        });
        // A missing "contrNo" extra yields 0.
        mContentView.setCountNo(getIntent().getIntExtra("contrNo", 0));
        // The cast is unchecked. getSerializableExtra returns null when the extra is absent, while
        // a tap on the list before banners load sends an empty list instead.
        mContentView.setBannerData((ArrayList<BannerDataList.BannerDataItem>) getIntent().getSerializableExtra("banner"));
        // Null when the list screen had not yet loaded banners or the extra is absent.
        mContentView.setBannerPath(getIntent().getStringExtra("bannerPath"));
        init();
    }

    private void init() {
        mHeaderNavigationView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderNavigationView.getLBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeaderNavigationView.getTitleTextView().setText(R.string.voucher);
        initBottomView();
    }

    /**
     * Only goBack does anything here; the scroll and share buttons have no action on this screen.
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

            }

            @Override
            public void share() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each resume so a logout made elsewhere closes this screen, and the return
        // skips refreshing the content view.
        if (PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue() == null) {
            finish();
            return;
        }
        mContentView.onResumeView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running when mBottomView was never assigned by initBottomView.
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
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

}
