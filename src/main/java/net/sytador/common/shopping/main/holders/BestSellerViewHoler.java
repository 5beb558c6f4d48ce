/*
 * Shows a best-seller gallery pager with a page navigator and three items per page; for three
 * listed package names it also adds All, Women and Men filters. bindData decides whether to
 * rebind. setBestSellerState refills one list from the chosen gender's items, falling back to the
 * combined list when that gender has none, and then either builds a new adapter or refreshes the
 * existing one. Tapping the title opens the best-seller screen through the hosting activity, and
 * bestsellerDataRest clears the cached data and adapter so the next bind starts over.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeBestSellerPagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.MainLoopViewPager;

public class BestSellerViewHoler extends MainBaseRecyclerViewAdapter implements DataBindable<ShoppingHomeDataList.BestSeller> {
    public static int VIEW_TYPE = 4;

    private ShoppingHomeDataList.BestSeller mBestSellerData;
    /**
     * True until the first bind completes; it decides whether the pager gets its first-bind start
     * item or a zeroed one.
     */
    private boolean firstBind = true;

    /**
     * Cleared and refilled in place on each state change, so it stays the same instance that was
     * handed to the adapter constructor.
     */
    private ArrayList<SytadorSearchAPIResult> bestSellerGoodsList = new ArrayList<>();

    private MainLoopViewPager mViewPager;            // 갤러리 뷰
    private GalleryNavigator mNavigator;
    private HomeBestSellerPagerAdapter bestSellerAdapter;
    /**
     * The page count for the current list at three items per page, rounded up.
     */
    private int randomNumRagne = 0;

    private View mSubTextView;
    private TextView mAllTextView;
    private TextView mWomanTextView;
    private TextView mManTextView;

    private TextView mTitleText;

    public BestSellerViewHoler(View itemView) {
        super(itemView);

        mViewPager = (MainLoopViewPager) findViewById(R.id.home_best_gallery);
        mNavigator = (GalleryNavigator) findViewById(R.id.home_best_gallery_navi);
        mSubTextView = findViewById(R.id.home_best_sub);
        mAllTextView = (TextView) mSubTextView.findViewById(R.id.home_subtext1);
        mWomanTextView = (TextView) mSubTextView.findViewById(R.id.home_subtext2);
        mManTextView = (TextView) mSubTextView.findViewById(R.id.home_subtext3);
        mTitleText = (TextView) findViewById(R.id.home_best_title);

        mNavigator.setVisibility(View.VISIBLE);

        // 남여 분리
        if (getContext().getPackageName().equals("net.sytador.shopping.jp")
                || getContext().getPackageName().equals("net.sytador.shopping.sg")
                || getContext().getPackageName().equals("net.sytador.shopping.id")) {
            // Only these three package names get the gender filter; the last-login gender is also
            // copied into the selected-gender preference.
            mSubTextView.setVisibility(View.VISIBLE);

            mAllTextView.setText(R.string.bestseller_all);
            mWomanTextView.setText(R.string.bestseller_women);
            mManTextView.setText(R.string.bestseller_men);

            String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
            PreferenceManager.getInstance(getContext()).setSelectedGenderValue(gender);

            // The hosting context must be a ShoppingMainActivity, or the cast in this listener
            // throws ClassCastException.
            mTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ShoppingMainActivity) getContext()).startBestSellerActivity();
                }
            });

            View.OnClickListener genderTextOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view == mAllTextView) {
                        // The colour call after each state change marks the tapped label even when
                        // setBestSellerState fell back to the combined list because the gender
                        // list was empty.
                        setBestSellerState("");
                        setSubTitleColor(mAllTextView, mWomanTextView, mManTextView);
                    } else if (view == mWomanTextView) {
                        setBestSellerState("F");
                        setSubTitleColor(mWomanTextView, mAllTextView, mManTextView);
                    } else if (view == mManTextView) {
                        setBestSellerState("M");
                        setSubTitleColor(mManTextView, mAllTextView, mWomanTextView);
                    }
                }
            };

            mAllTextView.setOnClickListener(genderTextOnClick);
            mWomanTextView.setOnClickListener(genderTextOnClick);
            mManTextView.setOnClickListener(genderTextOnClick);
        } else {
            mSubTextView.setVisibility(View.GONE);

            mTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ShoppingMainActivity) getContext()).startBestSellerActivity();
                }
            });
        }
    }


    // ================================================ Best Seller ================================================
    /**
     * Best Seller
     */
    @Override
    public void bindData(ShoppingHomeDataList.BestSeller bestSeller) {
        // Rebinding is skipped when the same instance arrives (a reference comparison) and the
        // gender check reports no change. On a first bind with null, mBestSellerData is still
        // null, so this branch collapses the row to 0 by 0.
        if (mBestSellerData == bestSeller && !isGenderChanged()) {
            if (firstBind) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                firstBind = false;
            }
        } else {
            mBestSellerData = bestSeller;

            if (mBestSellerData == null) {
                // Null data collapses the row instead of hiding it.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            } else {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // 마지막 로그인 회원 성별 표시. 값이 없는 경우 unisex로 표시
                if (getContext().getPackageName().equals("net.sytador.shopping.jp")
                        || getContext().getPackageName().equals("net.sytador.shopping.sg")
                        || getContext().getPackageName().equals("net.sytador.shopping.id")) {
                    // An empty or unmatched gender value falls through to the combined list in
                    // setBestSellerState.
                    String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
                    setBestSellerState(gender);
                } else {
                    setBestSellerState("");        // all
                }
            }

            firstBind = false;
        }
    }

    private void setBestSellerState(String gender) {
        if (mBestSellerData != null) {
            bestSellerGoodsList.clear();

            // A gender whose list is null or empty falls back to the combined list, which may
            // itself be empty and leave bestSellerGoodsList empty.
            if (gender.equals("F") && mBestSellerData.getFemaleList() != null && mBestSellerData.getFemaleList().size() > 0) {    // women
                setSubTitleColor(mWomanTextView, mAllTextView, mManTextView);
                bestSellerGoodsList.addAll(mBestSellerData.getFemaleList());
            } else if (gender.equals("M") && mBestSellerData.getMaleList() != null && mBestSellerData.getMaleList().size() > 0) {                    // men
                setSubTitleColor(mManTextView, mAllTextView, mWomanTextView);
                bestSellerGoodsList.addAll(mBestSellerData.getMaleList());
            } else {    // all
                setSubTitleColor(mAllTextView, mWomanTextView, mManTextView);
                if (mBestSellerData.getUnknownList() != null && mBestSellerData.getUnknownList().size() > 0) {
                    bestSellerGoodsList.addAll(mBestSellerData.getUnknownList());
                }
            }

            // For example, 10 items give 10 / 3 + 1 = 4 pages, 9 items give exactly 3, and an
            // empty list gives 0.
            if (bestSellerGoodsList.size() % 3 == 0) {
                randomNumRagne = bestSellerGoodsList.size() / 3;
            } else {
                randomNumRagne = bestSellerGoodsList.size() / 3 + 1;
            }

            // A new adapter is built when none exists or the pager is on item 0; otherwise the
            // existing one is notified, given the new gender, and the pager goes back to item 0.
            if (bestSellerAdapter == null || mViewPager.getCurrentItem() == 0) {
                bestSellerAdapter = new HomeBestSellerPagerAdapter(getContext(), bestSellerGoodsList, 3, gender);

                // The first bind starts the pager from the page count; later rebuilds call
                // setRandomNumZero instead.
                if (firstBind) {
                    mViewPager.setFirstBindCurrentItem(randomNumRagne);
                } else {
                    mViewPager.setRandomNumZero();
                }

                mViewPager.setAdapter(bestSellerAdapter);
                mViewPager.setPageNavigation(mNavigator);
            } else {
                bestSellerAdapter.notifyDataSetChanged();
                bestSellerAdapter.setCurrentGender(gender);
                mViewPager.setCurrentItem(0);
            }

            itemView.invalidate();
        }
    }

    // Best Seller Sub 색상변경
    private void setSubTitleColor(TextView selected, TextView firstOther, TextView secondOther) {
        // The selected label gets the highlight colour, and the other two share the plain colour.
        selected.setTextColor(Color.parseColor("#ff3f47"));
        firstOther.setTextColor(Color.parseColor("#6e6e6e"));
        secondOther.setTextColor(Color.parseColor("#6e6e6e"));
    }

    /**
     * After this call, the next bindData with any non-null data rebinds even if it is the same
     * instance, since mBestSellerData is null, and builds a new adapter with the first-bind start
     * item.
     */
    public void bestsellerDataRest() {
        mBestSellerData = null;
        firstBind = true;
        bestSellerAdapter = null;
    }
}
