/*
 * Shows deals in a looping pager with four items per page, prev and next arrows, and a page
 * navigator. bindData treats a null data object and a null deals list differently, and it builds
 * the adapter only once; later binds just notify it. Tab moves from the adapter are handed to the
 * subclass through moveNativeTab, and dealsAdapterReset forces a rebuild on the next bind.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeDealsCnHkPagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.MainLoopViewPager;

public abstract class DealsCnHkViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<ShoppingHomeDataList>,View.OnClickListener {
    public static int VIEW_TYPE = 5;

    private MainLoopViewPager mViewPager;
    private GalleryNavigator mNavigator;
    private RelativeLayout mNoItemsView;
    private ImageView mBtnPrev;
    private ImageView mBtnNext;
    private HomeDealsCnHkPagerAdapter mAdapter;
    private ArrayList<SytadorSearchAPIResult> itemList;

    public DealsCnHkViewHolder(View itemView) {
        super(itemView);
        mViewPager = (MainLoopViewPager) findViewById(R.id.deal_banner_pager);
        mNavigator = (GalleryNavigator) findViewById(R.id.deal_navi);
        mNoItemsView = (RelativeLayout) findViewById(R.id.no_item_view);
        mBtnPrev = (ImageView) findViewById(R.id.btn_prev);
        mBtnNext = (ImageView) findViewById(R.id.btn_next);

        mBtnPrev.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The arrows step the pager one position either way without animation.
        if (v == mBtnNext) {
            int currentPosition = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(currentPosition + 1, false);
        } else if (v == mBtnPrev) {
            int currentPosition = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(currentPosition - 1, false);
        }
    }

    @Override
    public void bindData(ShoppingHomeDataList shoppingHomeDataList) {
        if (shoppingHomeDataList !=null){
            // Whether the empty view shows depends on getDealsList, while the pages are built from
            // getDealsListCnHk.
            if (shoppingHomeDataList.getDealsList() == null) {
                //EmptyView 를 보여준다.
                mNoItemsView.setVisibility(View.VISIBLE);
                mNavigator.setVisibility(View.GONE);

            } else {
                mNoItemsView.setVisibility(View.GONE);

                itemList = shoppingHomeDataList.getDealsListCnHk();
                // Only the first bind creates the adapter and wires it to the pager. Later binds
                // notify it and request a relayout so the row can resize.
                if (mAdapter == null) {
                    mAdapter = new HomeDealsCnHkPagerAdapter(getContext(), itemList, 4) {
                        @Override
                        public void moveTab(String flag, boolean itemClick) {
                            moveNativeTab(flag,itemClick);
                        }
                    };
                    mViewPager.setFirstBindCurrentItem(mAdapter.getCount());
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setPageNavigation(mNavigator);
                } else {
                    mAdapter.notifyDataSetChanged();
                    itemView.requestLayout();
                }
                // The arrows and the navigator appear only when the adapter reports more than one
                // page; with one page or none they are removed.
                if (mAdapter.getCount() > 1) {
                    mBtnPrev.setVisibility(View.VISIBLE);
                    mBtnNext.setVisibility(View.VISIBLE);
                    mNavigator.setVisibility(View.VISIBLE);
                } else {
                    mBtnPrev.setVisibility(View.GONE);
                    mBtnNext.setVisibility(View.GONE);
                    mNavigator.setVisibility(View.GONE);
                }
            }
        }else {
            // Null data hides the whole row rather than showing the empty view.
            itemView.setVisibility(View.GONE);
        }

    }

    public abstract void moveNativeTab(String flag, boolean itemClick);

    /**
     * After this, the next bindData builds a new adapter and attaches it to the pager again.
     */
    public void dealsAdapterReset() {
        mAdapter = null;
    }


}
