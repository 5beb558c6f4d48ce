/*
 * Builds a horizontally scrolling row of best-seller category icons from downloaded contents data
 * and tracks which category is selected. Construction inflates the layout, wires the edge-gradient
 * touch handler and requests the "ContentsBestSellerSideMenu2" contents. Each delivered version
 * that differs from the last rendered one builds icon views in an AsyncTask, and the task swaps
 * them into the row on the main thread. Tapping an icon reports its group tag plus the current
 * gender to the listener. It also tells the linked BestSellerHeaderNameView whether the first
 * (all) icon was chosen, and groupCode decides which icon is preselected.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsBestSellerSideMenuDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class BestSellerHeaderView extends RelativeLayout {

	private HorizontalScrollView mCategoryScrollView;
	private LinearLayout mCategoryLayout;
	private ImageView mGradationLeft;
	private ImageView mGradationRight;
	
	private CategoryChangedListner mListener;
	private BestSellerHeaderNameView mNameView;
	/**
	 * Gender code passed along with every category tap; setCurrentGender keeps it in step with the
	 * name view.
	 */
	private String mCurrentGender = "";    	                //M,F
	/**
	 * Group code of the icon to preselect; "0" or an empty value selects the first icon.
	 */
	private String groupCode = "0";
	
	/**
	 * Icon width in pixels, filled in by getCategoryIcon and used for the scroll offset after
	 * icons are added; it stays 0 until the first icon is built.
	 */
	private int iconViewWidth = 0;
	/**
	 * Version of the contents currently shown, compared on each load callback to skip rebuilding
	 * the row from the same data.
	 */
	private String categoryVersion = "";

	public BestSellerHeaderView(Context context) {
		super(context);		
		init();
	}

	public BestSellerHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void setCategoryChangedListener(CategoryChangedListner listener) {
		mListener = listener;
		// If mNameView is still null here, the name view never receives the listener, so
		// setNameView must be called first for gender taps to be reported.
		if(mNameView != null) {
			mNameView.setCategoryChangedListener(listener);
		}
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_best_seller_header, this, true);
		mCategoryScrollView = (HorizontalScrollView) findViewById(R.id.category_btn_scroll_layout);
		mCategoryLayout = (LinearLayout) findViewById(R.id.category_btn_layout);
		mGradationLeft = (ImageView) findViewById(R.id.gradation_left);
		mGradationRight = (ImageView) findViewById(R.id.gradation_right);
		
		mCategoryScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The fades mark where more icons are hidden. The left fade hides within 70px of
				// the start and the right fade within 80px of the end; for example, a row width of
				// 1000 and a visible width of 400 hide the right fade once scrollX exceeds 520.
				int locX = mCategoryScrollView.getScrollX();
				int lWidth = mCategoryLayout.getWidth();
				int cWidth = mCategoryScrollView.getWidth();
				if (locX < 70) {
					mGradationLeft.setVisibility(View.GONE);
				} else {
					mGradationLeft.setVisibility(View.VISIBLE);
				}
				if (locX > (lWidth - cWidth - 80)) {
					mGradationRight.setVisibility(View.GONE);
				} else {
					mGradationRight.setVisibility(View.VISIBLE);
				}

				// Returning false lets the scroll view still handle the touch and scroll normally.
				return false;
			}
		});
		
		loadCategoryListForBestSellers();
	}

	public interface CategoryChangedListner {
		public void onChanged(String category, String gender);
	}

	public void loadCategoryListForBestSellers() {
		try{
			String contentsName = "ContentsBestSellerSideMenu2";
			ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsBestSellerSideMenuDataList.class, new OnContentsManagerListener() {
							@Override
							public <T> void onContentsLoaded(final boolean isLastVersionContents, final int listenerCallCount, final ContentsLoadData loadedData, final T parsingObject) {
								// Skipping an already rendered version keeps repeated callbacks
								// for the same contents from rebuilding the row.
								if (loadedData.getContentsVersion().equals(categoryVersion)) { return; }
								final ContentsBestSellerSideMenuDataList parsingDataList = (ContentsBestSellerSideMenuDataList) parsingObject;
								if(parsingDataList != null && parsingDataList.size() > 0) {
									setCategoryIconList(parsingDataList, loadedData.getContentsDir());
									// The version is recorded only after non-empty data was handed
									// off, so a null or empty list keeps the previous version and
									// lets a later delivery render.
									categoryVersion = loadedData.getContentsVersion();
								}
							}
						});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setCategoryIconList(final ContentsBestSellerSideMenuDataList parsingDataList, final String localFilePath) {
		AsyncTask<Void, Void, ArrayList<View>> iconTask = new AsyncTask<Void, Void, ArrayList<View>>() {
			@Override
			protected ArrayList<View> doInBackground(Void... params) {
				// Each data entry becomes one IconView in order, so row positions match data
				// positions.
				final ArrayList<View> iconList = new ArrayList<View>();
			    for (int i = 0; i < parsingDataList.size(); i++) {
		    		iconList.add(getCategoryIcon(parsingDataList.get(i), localFilePath));
			    }
				return iconList;
			}
	
			@Override
			protected void onPostExecute(ArrayList<View> result) {
				// Old icons are removed first so a newer contents version replaces the row instead
				// of appending to it.
				mCategoryLayout.removeAllViews();
				if (result != null && result.size() > 0) {
					for(View icon: result) {
						mCategoryLayout.addView(icon);
					}
				}
				
				int selectPos = 0;
				// The loop does not stop at a match, so the last icon whose group tag equals
				// groupCode wins; if none matches, the first icon stays selected.
				if(!TextUtils.isEmpty(groupCode) && !groupCode.equals("0")) {
					for(int i=0; i < result.size(); i++) {
						if(groupCode.equals(result.get(i).getTag(R.id.best_seller_group_no_id))) {
							selectPos = i;
						}
					}
				}
				
				// Preselection mirrors the tapped-state styling of mCategoryClickListener:
				// selected state, bold title, visible underline and light grey background.
				mCategoryLayout.getChildAt(selectPos).setSelected(true);
				TextView tx = ((TextView) mCategoryLayout.getChildAt(selectPos).findViewById(R.id.shopping_home_group_title));
				tx.setSelected(true);
				tx.setTypeface(null, Typeface.BOLD);
				mCategoryLayout.getChildAt(selectPos).findViewById(R.id.shopping_home_group_line).setVisibility(VISIBLE);
				mCategoryLayout.getChildAt(selectPos).setBackgroundColor(Color.parseColor("#f5f5f5"));
				
				// scroll so the selected icon sits one icon width from the left edge
				final int scrollX = iconViewWidth * selectPos - iconViewWidth;
				// Worked example: with iconViewWidth 130px and selectPos 3, scrollX is 260; for
				// selectPos 0 it is -130. Posting defers the scroll to a later main-thread pass,
				// after the newly added icons are laid out.
				mCategoryScrollView.post(new Runnable() {
					@Override
					public void run() {
						mCategoryScrollView.smoothScrollTo(scrollX, 0);
					}
				});
			}
		};
		iconTask.execute();
	}

	/**
	 * Builds one category icon at a fixed 65dp width. The group code goes into a view tag that
	 * click handling and preselection read back, and the title tag holds the multi-language title
	 * looked up by SeqNo.
	 */
	private View getCategoryIcon(ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData item, String localFilePath) {
		int width = AppUtils.dipToPx(getContext(), 65);
		// Side effect: records the pixel width that onPostExecute uses for the scroll offset.
		iconViewWidth = width;
        final IconView categoryIcon = new IconView(getContext());
        if(item.IconImage != null) {
			categoryIcon.setIconImage(localFilePath, item.IconImage3, item.IconImage3, item.IconImage3);
        }
        categoryIcon.setTag(R.id.best_seller_group_no_id, item.Action);
        categoryIcon.setTag(R.id.best_seller_group_gender_id, "");
        categoryIcon.setTag(R.id.best_seller_group_title, getMultiTitle("BestsellerMultiLang", String.valueOf(item.SeqNo), item.Title));
        categoryIcon.setOnClickListener(mCategoryClickListener);

		// root layout
		categoryIcon.setLayoutParams(new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));

		// root layout의 첫번째 자식 - ImageView
		RelativeLayout.LayoutParams rlImage = new RelativeLayout.LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width), getContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width));
		rlImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		categoryIcon.getmIcon().setLayoutParams(rlImage);

		// root layout의 두번째 자식 - TextView
		categoryIcon.setMultiTitle("BestsellerMultiLang",  String.valueOf(item.SeqNo), item.Title);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		// The title spans the full icon column below the image and is held to one line.
		p.addRule(RelativeLayout.BELOW, R.id.shopping_home_group_icon);
		categoryIcon.getmTitle().setLayoutParams(p);
		categoryIcon.getmTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.bestseller_category_text_size));
		categoryIcon.getmTitle().setTextColor(getResources().getColor(R.color.bestseller_category_text_color));
		categoryIcon.getmTitle().setMaxLines(1);
        categoryIcon.setRootPadding();
		// INVISIBLE rather than GONE keeps the underline's space, so an icon's height does not
		// change when it becomes selected.
		categoryIcon.getmSelectedLine().setVisibility(INVISIBLE);

        return categoryIcon;
	}

	/**
	 * Delegates to the shared multi-language cache, keyed by contents name and index, with the
	 * given title passed along.
	 */
	public String getMultiTitle(String contentsName, String multiIndex, String orgTitle) {
		return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(contentsName, multiIndex, orgTitle);
	}
	
	View.OnClickListener mCategoryClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				// The listener gets the tapped icon's group tag and the gender last set through
				// setCurrentGender, before any styling changes.
				mListener.onChanged((String) v.getTag(R.id.best_seller_group_no_id), mCurrentGender);
			}

			final int size = mCategoryLayout.getChildCount();

			// Only the first icon counts as the all-categories tab, the one case where the name
			// view may show gender tabs.
			boolean isGenderView = (v == mCategoryLayout.getChildAt(0)) ? true : false;
			mNameView.setCurrentTabName(v, isGenderView);
			try {
				// Every icon is reset before the tapped one is highlighted, so just one appears
				// selected.
				for (int i = 0; i < size; i++) {
					((IconView) mCategoryLayout.getChildAt(i)).setBackgroundColor(Color.WHITE);
					((IconView) mCategoryLayout.getChildAt(i)).getmIcon().setSelected(false);
					((IconView) mCategoryLayout.getChildAt(i)).getmTitle().setSelected(false);
					((IconView) mCategoryLayout.getChildAt(i)).getmTitle().setTypeface(Typeface.DEFAULT);
					((IconView) mCategoryLayout.getChildAt(i)).getmSelectedLine().setVisibility(View.INVISIBLE);
				}
				
				((IconView) v).getmIcon().setSelected(true);
				((IconView) v).getmTitle().setSelected(true);
				((IconView)v).getmTitle().setTypeface(null, Typeface.BOLD);
				v.setBackgroundColor(Color.parseColor("#f5f5f5"));
				((IconView)v).getmSelectedLine().setVisibility(View.VISIBLE);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	public void setNameView(BestSellerHeaderNameView nameView) {
		mNameView = nameView;
	}
	
	public void setCurrentGender(String gender) {
		mCurrentGender = gender;
		if(mNameView != null) {
			mNameView.setCurrentGender(gender);
			// When a specific category is chosen, gender tabs are hidden right after the gender is
			// applied.
			if(!groupCode.equals("0")) {
				mNameView.setCurrentTabName(null, false);
			}
		}
	}
	
	/**
	 * groupCode is read when the icon task finishes, so it only affects the preselected icon if
	 * set before that point or before a new contents version loads.
	 */
	public void setGdGroup(String group) {
		groupCode = group;
	}
}
