/*
 * Builds the settings screen around CommSettingView and wires the header and bottom navigation
 * bars to it. Title taps are counted: the tenth tap turns on developer mode in preferences and
 * reveals the hidden menu. The setting view's close callback resets the count so the sequence can
 * start again. The activity also forwards the layout's cache-clear click to the setting view and
 * releases both custom views on destroy. When a keyword comes back as a result, it opens the total
 * search screen with it.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommSettingView;
import net.sytador.common.views.HeaderNavigationView;

/**
 * 설정 화면 (CommSettingView)
 * <p/>
 * 타이틀을 10번 누르면 숨겨진 개발자 메뉴가 열린다.
 */
public class SettingActivity extends EventBusActivity {
    private static final int DEVELOPER_MODE_CLICK_COUNT = 10;

    private HeaderNavigationView mHeaderView;
    private CommSettingView mSettingView;
    private BottomNavigationView mBottomView;

    /**
     * Counter for title taps. It only increases until the setting view's reset callback sets it
     * back to 0.
     */
    private int mTitleClickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_setting);

        mSettingView = (CommSettingView) findViewById(R.id.setting_view);
        // The setting view calls reset, which lets a later tenth tap fire the developer menu
        // again.
        mSettingView.setCloseListener(new CommSettingView.closeCountListener() {
            @Override
            public void reset() {
                mTitleClickCount = 0;
            }
        });

        initHeaderView();
        initBottomView();
    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderView.getTitleTextView().setText(R.string.qbox_settings);
        mHeaderView.getTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleClickCount++;
                // The check is for equality, so taps past the tenth do nothing until the count is
                // reset.
                if (mTitleClickCount == DEVELOPER_MODE_CLICK_COUNT) {
                    PreferenceManager.getInstance(getApplicationContext()).setDeveloperMode(true);
                    mSettingView.showHiddenMenu();
                }
            }
        });
    }

    private void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void moveScroll() {
                // The bottom bar's scroll button is delegated to the setting view to move its list
                // back to the top.
                mSettingView.setSelectionFromTop();
            }

            @Override
            public void share() {
            }
        });
    }

    /**
     * comm_view_setting 의 android:onClick="onCacheClearTextClick" 은 Activity 에서 찾으므로 설정 뷰로 넘긴다.
     */
    public void onCacheClearTextClick(View sender) {
        // The View is passed through unchanged so the setting view can handle the click as if it
        // were bound directly.
        mSettingView.onCacheClearTextClick(sender);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both custom views get their own cleanup after the activity's own teardown.
        mSettingView.onDestroyView();
        mBottomView.onDestroyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result with request code 99 that carries data, and forwards
        // its "keyword" extra to SearchTotalActivity under the same key.
        if (data != null && resultCode == RESULT_OK && requestCode == 99) {
            String keyword = data.getExtras().getString("keyword");
            Intent goodsListIntent = new Intent(this, SearchTotalActivity.class);
            goodsListIntent.putExtra("keyword", keyword);
            startActivity(goodsListIntent);
        }
    }

    @Override
    public void recodeReferer() {
    }
}
