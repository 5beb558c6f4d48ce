/*
 * Builds the shopping talk screen, whose tabs come from a downloaded menu contents package bound
 * into CurationMenuView. The menu view hands the Fragment for a clicked tab to showFragment, which
 * keeps each shown fragment in one container and switches by hiding and showing. The "URI" extra
 * picks the starting tab once the menu arrives. A later intent switches tabs directly only if the
 * menu has already loaded; otherwise the load callback reads it through getIntent.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.TopMenuData;
import net.sytador.common.shopping.curation.view.CurationMenuView;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * 쇼핑톡(큐레이션) 화면 : 테마 / 포스트 / 톡 아이템 / 웹 탭
 * <p/>
 * Intent extra : "URI" (선택할 탭의 action. 예: qoo10://shoppingtalk?tab=post, 없으면 첫번째 탭)
 */
public class ShoppingTalkActivity extends FragmentActivity implements PageWritable {
    /**
     * Contents package name read and deserialized into TopMenuData for the tab menu.
     */
    private static final String MENU_CONTENTS_NAME = "ContentsShoppingCurationTopMenu";

    private HeaderNavigationView mHeaderView;
    private CurationMenuView mMenuView;
    private BottomNavigationView mBottomView;
    private View mContentsLayout;

    private Fragment mCurrentFragment;
    /**
     * Set on the first non-empty menu delivery; it gates tab selection from new intents and the
     * scroll-to-top button.
     */
    private boolean isMenuLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_shopping_talk);

        mContentsLayout = findViewById(R.id.talk_contents);

        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderView.getTitleTextView().setText(R.string.shopping_talk_title);

        mMenuView = (CurationMenuView) findViewById(R.id.curation_menu_view);
        mMenuView.setMenuClickListener(new CurationMenuView.TabMenuClickListener() {
            @Override
            public void onClick(Fragment fragment) {
                showFragment(fragment);
            }
        });

        initBottomView();
        loadMenuContents();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        String uri = intent.getStringExtra("URI");
        // Before the menu loads, the new URI is still kept by setIntent and applied by the load
        // callback through getIntent.
        if (isMenuLoaded && !TextUtils.isEmpty(uri)) {
            mMenuView.setTabIndex(uri);
        }
    }

    private void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.shareButtonActivate(false);
        mBottomView.setPageUri(getPageUri());
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void moveScroll() {
                // Scroll-to-top does nothing until the menu has loaded.
                if (isMenuLoaded) {
                    mMenuView.scrollTop();
                }
            }

            @Override
            public void share() {
            }
        });
    }

    /**
     * 쇼핑톡 상단 메뉴 컨텐츠를 읽어 탭을 구성하고 요청된 탭을 연다.
     */
    private void loadMenuContents() {
        try {
            // Deliveries after the first non-empty menu are ignored; a null or empty menu leaves
            // isMenuLoaded false so a later delivery can still bind.
            ContentsManager.getInstance().getContentsDeserializeObject(this, MENU_CONTENTS_NAME, "Contents.json", TopMenuData.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    TopMenuData menuData = (TopMenuData) parsingObject;
                    if (!isMenuLoaded && menuData != null && menuData.size() > 0) {
                        isMenuLoaded = true;
                        mMenuView.bindData(menuData);

                        String uri = getIntent().getStringExtra("URI");
                        // Without a URI the first tab is selected; otherwise the menu view picks
                        // the tab matching the URI.
                        if (TextUtils.isEmpty(uri)) {
                            mMenuView.setTabIndex(0);
                        } else {
                            mMenuView.setTabIndex(uri);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFragment(Fragment fragment) {
        // A null fragment or the one already shown is ignored, so repeated clicks on the current
        // tab do nothing.
        if (fragment == null || fragment == mCurrentFragment) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        // Fragments stay added and are only hidden, so returning to a tab reuses the existing
        // instance instead of creating a new one.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.talk_contents, fragment);
        }
        // Allowing state loss lets the switch commit even after the activity state has been saved.
        transaction.commitAllowingStateLoss();

        // Updated after the commit so the next switch knows which fragment to hide.
        mCurrentFragment = fragment;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen is captured each time it is paused.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBottomView.onDestroyView();
        // Detaches this activity from ContentsManager, which was given this activity as context
        // when the menu was requested.
        ContentsManager.getInstance().unRegisterCallbackObj(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 99 carries a "keyword" extra used to open the total
        // search screen.
        if (data != null && resultCode == RESULT_OK && requestCode == 99) {
            String keyword = data.getExtras().getString("keyword");
            Intent goodsListIntent = new Intent(this, SearchTotalActivity.class);
            goodsListIntent.putExtra("keyword", keyword);
            startActivity(goodsListIntent);
        }
    }

    @Override
    public String getPageTitle() {
        // The page title is read back from the header text set in onCreate.
        return mHeaderView.getTitleTextView().getText().toString();
    }

    @Override
    public String getPageUri() {
        return PageUri.SHOPPING_TALK;
    }

    @Override
    public View getPageContainer() {
        return mContentsLayout;
    }
}
