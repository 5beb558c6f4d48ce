/*
 * Screen showing a two-column grid of categories read from a bundled contents directory through
 * ContentsManager, framed by a header and a bottom navigation bar. onCreate builds the recycler
 * and its adapter before loadCategory, so the load callback can pass the parsed groups and the
 * contents directory to the adapter. The bottom bar scrolls the grid to the top or finishes the
 * screen, and its share action does nothing. The PageWritable methods supply the page URI,
 * container view and title. Pausing saves a screenshot, and a search result delivered back opens
 * the search results screen with its keyword.
 */
package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.CategoryAdapter;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.itemdecoration.CategoryItemDecoration;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CategoryActivity extends EventBusActivity implements PageWritable {

    private RecyclerView mMainRecycler;
    private CategoryAdapter mAdapter;

    private HeaderNavigationView mHeaderView;
    private BottomNavigationView mBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_home_category);

        float scaleFactor = AppUtils.getScaleFactor(this);
        findViewById(R.id.rootLayout).setBackgroundResource(R.drawable.shopping_bg_page_loading);

        mMainRecycler = findViewById(R.id.category_recycler);
        mMainRecycler.addItemDecoration(new CategoryItemDecoration());
        // Two spans per row, laid out vertically and not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2, LinearLayoutManager.VERTICAL, false);
        mMainRecycler.setLayoutManager(layoutManager);
        mMainRecycler.setHasFixedSize(false);
        mMainRecycler.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the same layout manager and the display scale factor, so it can
        // size its cells for the grid.
        mAdapter = new CategoryAdapter(getApplicationContext(), layoutManager, scaleFactor);
        mMainRecycler.setAdapter(mAdapter);

        initHeaderView();
        // This must run after the adapter is created, because updateView silently drops data while
        // mAdapter is null.
        loadCategory();
        updateMultiLang();
        initBottomView();
    }

    private void initHeaderView() {
        mHeaderView = findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderView.getTitleTextView().setText(R.string.main_all_categories);
    }

    protected void initBottomView() {
        mBottomView = findViewById(R.id.bottom_view);
        mBottomView.shareButtonActivate(false);
        // The bottom bar is given this screen's URI from getPageUri.
        mBottomView.setPageUri(getPageUri());

        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                if (mMainRecycler != null)
                    mMainRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            mMainRecycler.smoothScrollToPosition(0);
                        }
                    });
            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void share() {
            }
        });
    }

    private void loadCategory() {
        try {
            String assetContentsDir = "ContentsMainCategory3";
            String fileName = "Contents.json";

            ContentsManager.getInstance().getContentsDeserializeObject(this, assetContentsDir, fileName, ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isSuccess, int updateCount, ContentsLoadData contentsLoadData, T t) {
                    // The generic result is cast to the requested class. A null or empty list
                    // leaves the grid untouched, and isSuccess is not consulted.
                    ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) t;
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        // The data list itself is passed as a List of GroupData, together with the
                        // directory the contents were loaded from, so the adapter can resolve
                        // local files.
                        updateView(parsingDataList, contentsLoadData.getContentsDir());
                    }
                }
            });

        } catch (Exception e) {
            // A failure while requesting the contents is only printed, and the grid stays empty.
            e.printStackTrace();
        }
    }

    private void updateMultiLang() {
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    private void updateView(List<ContentsMainCategoryDataList.GroupData> contentsData, String localFilePath) {
        if (mAdapter != null) {
            mAdapter.setData(contentsData, localFilePath);
        }
    }

    @Override
    public String getPageUri() {
        return "qoo10://category";
    }

    @Override
    public View getPageContainer() {
        return findViewById(R.id.rootLayout);
    }

    @Override
    public String getPageTitle() {
        TextView titleTextView = findViewById(R.id.title_textview);
        // The title is read from whatever the title view currently shows, rather than from a fixed
        // resource.
        return titleTextView.getText().toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers the case where initBottomView never ran, for example if onCreate
        // stopped early.
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only a successful result for request code 99 is handled. Its extras are expected to
            // hold a keyword, which is passed on under the same key.
            if (resultCode == Activity.RESULT_OK && requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");
                Intent goodsListIntent = new Intent(this, SearchTotalActivity.class);
                goodsListIntent.putExtra("keyword", keyword);
                startActivity(goodsListIntent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        //스크린 샷 정보 저장.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    public void recodeReferer() {
        // Records a referer entry of type CATEGORY for this screen.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.CATEGORY);
    }

}
