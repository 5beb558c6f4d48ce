/*
 * Builds a tab strip of curation menus from TopMenuData. bindData uses a fixed row when there are
 * fewer than five menus and a horizontally scrolling row otherwise, then creates one fragment and
 * one TextView per menu and stores them in two maps under a shared key. Tapping a tab or calling
 * setTabIndex highlights that tab, hands its fragment to the TabMenuClickListener and records
 * mCurrentIndex, which getCurrentFragment and scrollTop read back. Arrow images show or hide from
 * the scroll position. bindData must run before setTabIndex or getCurrentFragment, and setTabIndex
 * also needs the listener to be set.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.data.TopMenuData;
import net.sytador.common.shopping.curation.data.TopMenuData.TopMenu;
import net.sytador.common.shopping.curation.fragment.PostFragment;
import net.sytador.common.shopping.curation.fragment.TalkItemFragment;
import net.sytador.common.shopping.curation.fragment.ThemeFragment;
import net.sytador.common.shopping.curation.fragment.WebFragment;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class CurationMenuView extends LinearLayout {

	private TabMenuClickListener menuClickListener;

	private TabScrollView mScrollView;
	private LinearLayout mScrollLayout;
	private LinearLayout mNoneScrollLayout;
	private LinearLayout mContentsLayout;
	private ImageView mLeftArrow;
	private ImageView mRightArrow;

	private TopMenuData mMenuData;

	/**
	 * Both maps use keys from getIndexKey, such as the action plus "?i=2" for the third menu, so
	 * menus that share an action still get separate entries.
	 */
	private Map<String, Fragment> mFragmentMap;
	private Map<String, TextView> mMenuViewMap;

	/**
	 * Index into mMenuData of the selected tab. getCurrentFragment reads it.
	 */
	private int mCurrentIndex = 0;
	
	public CurationMenuView(Context context) {
		super(context);
		init();
	}

	public CurationMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 초기화
	 */
	private void init() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.view_layout_curation_menu, this);

		mScrollView = (TabScrollView) findViewById(R.id.scrollView);
		mScrollLayout = (LinearLayout) findViewById(R.id.contentsLayout);
		mNoneScrollLayout = (LinearLayout) findViewById(R.id.tabLayout);
		mLeftArrow = (ImageView) findViewById(R.id.leftArrow);
		mRightArrow = (ImageView) findViewById(R.id.rightArrow);

		// This is the same red as the unselected tab background in changeMenuViewState, so
		// unselected tabs blend into the strip.
		int bgColor = Color.parseColor("#ff4b53");
		mScrollView.setBackgroundColor(bgColor);
		mScrollLayout.setBackgroundColor(bgColor);
		mNoneScrollLayout.setBackgroundColor(bgColor);
		
		mScrollView.setScrollListener(new TabScrollView.OnScrollListener() {

			@Override
			public void onScroll(int l, int t, int ol, int ot) {
				// Each arrow hides within 5 px of its end, and endPos is the furthest scroll
				// offset. For a 1000 px row in a 400 px view, endPos is 600, so the right arrow
				// hides once l passes 595 and the left arrow hides while l is below 5.
				int dumyArea = 5;
				int endPos = mContentsLayout.getWidth() - mScrollView.getWidth();
				if (l < dumyArea) {
					mLeftArrow.setVisibility(View.GONE);
				} else {
					mLeftArrow.setVisibility(View.VISIBLE);
				}

				if (l > (endPos - dumyArea)) {
					mRightArrow.setVisibility(View.GONE);
				} else {
					mRightArrow.setVisibility(View.VISIBLE);
				}
			}
		});

		mLeftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mScrollView.smoothScrollTo(0, 0);
			}
		});

		mRightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls to the right end, which is the row width minus the visible width.
				int endPos = mContentsLayout.getWidth() - mScrollView.getWidth();
				mScrollView.smoothScrollTo(endPos, 0);
			}
		});
	}
	
	/**
	 * Does nothing when the menu found at index is null.
	 */
	public void setTabIndex(int index){
		TopMenu menu = mMenuData.get(index);
		if(menu != null){
			setTabIndex(menu);
		}
	}
	
	/**
	 * A uri that matches no menu falls back to the first tab, while an empty or null uri changes
	 * nothing.
	 */
	public void setTabIndex(String uri){
		if(!TextUtils.isEmpty(uri)){
			TopMenu menu = getMenu(uri);
			if(menu != null){
				setTabIndex(menu);
			}else{
				setTabIndex(0);
			}
		}
	}
	
	/**
	 * The listener must be set beforehand, since it is called without a null check. The fragment
	 * handed over is null for a menu whose action was empty.
	 */
	private void setTabIndex(TopMenu menu) {
		int index = mMenuData.indexOf(menu);
		String key = getIndexKey(menu.getAction(), index);
		changeMenuViewState(mMenuViewMap.get(key));
		menuClickListener.onClick(mFragmentMap.get(key));
		mCurrentIndex = index;
	}

	/**
	 * Scans the whole list, so when several menus share the action, the last match wins.
	 */
	private TopMenu getMenu(String uri) {
		TopMenu itemMenu = null;
		for(TopMenu menu : mMenuData) {
			if(menu.getAction().equals(uri)) {
				itemMenu = menu;
			}
		}
		return itemMenu;
	}

	private TextView getMenuItemView(final TopMenu menu) {
		
		final TextView itemView = new TextView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(36));

		// With fewer than five menus, the tabs split the row width equally by weight. Otherwise
		// each tab sizes to its text plus 20 dp of padding on each side inside the scrolling row.
		if (mMenuData != null && mMenuData.size() < 5) {
			params.weight = 1.0f;
		} else {
			int sideMargin = AppUtils.dipToPx(getContext(),20);
			itemView.setPadding(sideMargin, 0, sideMargin, 0);
		}

		itemView.setLayoutParams(params);
		itemView.setTextColor(Color.WHITE);
		itemView.setTextSize(13);
		itemView.setGravity(Gravity.CENTER);
		itemView.setLines(1);

		// The shown title comes from the multi-language lookup by category and sequence number,
		// with the menu title also passed in.
		String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("ShoppingCurationTopMenu", menu.getmSeqNo(), menu.getTitle());
		itemView.setText(multiLangName);
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until a listener is set, so no tab gets highlighted either.
				if (menuClickListener != null) {
					changeMenuViewState(itemView);
					mCurrentIndex = mMenuData.indexOf(menu);
					String key = getIndexKey(menu.getAction(), mMenuData.indexOf(menu));
					menuClickListener.onClick(mFragmentMap.get(key));
				}
			}
		});
		return itemView;
	}
	
	/**
	 * Walks every tab view, giving the target the darker selected color and bold text and
	 * resetting all the others. A null target leaves every tab unselected.
	 */
	private void changeMenuViewState(TextView target){
		int normalBgColor = Color.parseColor("#ff4b53");
		int selectedBgColor = Color.parseColor("#f6444b");
		TextView v;
		for(String key : mMenuViewMap.keySet()){
			v = mMenuViewMap.get(key);
			if(v != target){
				v.setBackgroundColor(normalBgColor);
				v.setTypeface(Typeface.DEFAULT);
			}else{
				target.setBackgroundColor(selectedBgColor);
				target.setTypeface(Typeface.DEFAULT_BOLD);
			}
		}
	}	

	/**
	 * Rebuilds both maps from scratch on each bind. Known shoppingtalk actions get native
	 * fragments, any other non-empty action gets a web fragment for that URL, and an empty action
	 * gets a tab view but no fragment.
	 */
	private void initContentsMenu() {
		if (mMenuData != null) {
			mContentsLayout.removeAllViews();
			mFragmentMap = new HashMap<String, Fragment>();
			mMenuViewMap = new HashMap<String, TextView>();
			if (mMenuData.size() > 0) {
				for (TopMenu menu : mMenuData) {

					String action = menu.getAction();
					// indexOf returns the first equal element, so this index matches the loop
					// position only when the menus are distinct under equals.
					int index = mMenuData.indexOf(menu);
					String key = getIndexKey(action, index);
					if (!TextUtils.isEmpty(action)) {
						if (action.equals("qoo10://shoppingtalk?tab=theme")) { // 테마
							mFragmentMap.put(key, new ThemeFragment());
						} else if (action.equals("qoo10://shoppingtalk?tab=post")) { // 포스트
							mFragmentMap.put(key, new PostFragment());
						} else if (action.equals("qoo10://shoppingtalk?tab=item")) { // 테마아이템
							mFragmentMap.put(key, new TalkItemFragment());
						} else { // 나머지는 웹뷰로
							mFragmentMap.put(key, WebFragment.create(action));
						}
					}

					if (mContentsLayout != null) {
						TextView menuView = getMenuItemView(menu);
						mMenuViewMap.put(key, menuView);
						mContentsLayout.addView(menuView);
					}
				}
			}
		}
	}
	
	private String getIndexKey(String action, int pos){
		return action + "?i=" + pos;
	}

	public static interface TabMenuClickListener {
		public void onClick(Fragment fragment);
	}

	public void setMenuClickListener(TabMenuClickListener menuClickListener) {
		this.menuClickListener = menuClickListener;
	}
	
	private int dpToPx(int dp){
		return AppUtils.dipToPx(getContext(), dp);
	}
	
	/**
	 * initLayout must run first, because initContentsMenu adds views to the mContentsLayout that
	 * initLayout selects.
	 */
	public void bindData(TopMenuData menuData){
		mMenuData = menuData;
		initLayout();
		initContentsMenu();
	}
	
	/**
	 * Fewer than five menus use the fixed row. Five or more, or null data, use the scroll view,
	 * with only the right arrow shown at the start.
	 */
	private void initLayout(){
		if (mMenuData != null && mMenuData.size() < 5) {
			mContentsLayout = mNoneScrollLayout;
			mScrollView.setVisibility(View.GONE);
			mNoneScrollLayout.setVisibility(View.VISIBLE);
			mLeftArrow.setVisibility(View.GONE);
			mRightArrow.setVisibility(View.GONE);
		} else {
			mContentsLayout = mScrollLayout;
			mScrollView.setVisibility(View.VISIBLE);
			mNoneScrollLayout.setVisibility(View.GONE);
			mLeftArrow.setVisibility(View.GONE);
			mRightArrow.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * getCurrentFragment is called twice, and both calls resolve the same fragment while
	 * mCurrentIndex stays unchanged.
	 */
	public void scrollTop(){
		if(getCurrentFragment() != null)
			getCurrentFragment().scrollTop();
	}
	
	/**
	 * Looks up the fragment for mCurrentIndex and returns null when that fragment is absent or
	 * does not implement ContentsControllable.
	 */
	public ContentsControllable getCurrentFragment(){
		TopMenu menu = mMenuData.get(mCurrentIndex);
		String key = getIndexKey(menu.getAction(), mMenuData.indexOf(menu));
		return mFragmentMap.get(key) instanceof ContentsControllable ? (ContentsControllable) mFragmentMap.get(key) : null;
	}

}
