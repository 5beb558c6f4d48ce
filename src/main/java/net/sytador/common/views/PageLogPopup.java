/*
 * Shows a full-screen popup with a horizontal list of recently visited pages, read from
 * PageLogPreference, and reopens the matching screen when an entry is tapped. The constructor
 * builds the views, registers a change observer and starts the first load. Each load reads the
 * stored list on a worker thread, drops the entry for the current page, then refreshes the
 * empty-state text and the adapter on the UI thread. The adapter reads the shared dataList field
 * directly, so every reload replaces what it shows. Callers must call destroyView to unregister
 * the observer.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.activities.FlierItemListActivity;
import net.sytador.common.shopping.activities.QboxActivity;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.search.GroupCategoryActivity;
import net.sytador.common.shopping.search.ImageSearchResultActivity;
import net.sytador.common.shopping.search.SearchCategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.qlibrary.utils.UriHelper;

public class PageLogPopup extends PopupWindow  {

	private Context mContext;

	private View emptyView;

	private View closeBtn;
	private ImageView btnNext;
	private ImageView btnPrev;

	private TextView emptyText;

	/**
	 * Address of the page the popup was opened from; any stored entry whose address contains it is
	 * hidden from the list.
	 */
	private String mCurrentUri;

	/**
	 * Shared between the loader and the adapter; a reload replaces it with the list returned by
	 * PageLogPreference.
	 */
	private ArrayList<PageLogData> dataList;

	private PageLogAdapter mAdapter;
	private HorizontalListView mListView;

	public PageLogPopup(Context context, String uri) {
		super(context);
		mContext = context;
		mCurrentUri = uri;
		initWview();
	}

	/**
	 * Setup order matters: the observer is registered and the adapter attached before
	 * setContentView, and loadData runs last so the list view exists when the worker thread posts
	 * its refresh.
	 */
	private void initWview() {

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// A non-null background drawable lets the focusable popup close on outside touches and the
		// back key.
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(android.R.style.Animation_Toast);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.shopping_layout_page_log, null);

		emptyView = contentView.findViewById(R.id.empty_space);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		emptyText = (TextView) contentView.findViewById(R.id.empty_text);
		closeBtn = contentView.findViewById(R.id.btn_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btnNext = (ImageView)contentView.findViewById(R.id.btn_next);
		btnPrev = (ImageView)contentView.findViewById(R.id.btn_prev);

		// 옵저버 등록.
		PageLogPreference.getInstance(mContext).registerContentsOpserver(this, mContentsOpserver);
		// From here on, preference changes call loadData through mContentsOpserver until
		// destroyView unregisters it.
		mListView = (HorizontalListView)contentView.findViewById(R.id.listView);

		dataList = new ArrayList<>();

		mAdapter = new PageLogAdapter();
		mListView.setAdapter(mAdapter);

		// Shows or hides the paging arrows from the list's scroll offset, using a 150dp margin at
		// each end. For example, at density 2.0 the margin is 300px, so the previous arrow appears
		// only past 300px of scroll. Returning false leaves the touch to the list for scrolling.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mListView.mCurrentX > AppUtils.dipToPx(mContext, 150)) {
					btnPrev.setVisibility(View.VISIBLE);
				} else {
					btnPrev.setVisibility(View.GONE);
				}

				// The next arrow hides once the offset is within the margin of the maximum scroll,
				// e.g. at 1700px when the maximum is 2000px at density 2.0.
				if (mListView.mCurrentX >= (mListView.mMaxX -AppUtils.dipToPx(mContext, 150))) {
					btnNext.setVisibility(View.GONE);
				} else {
					btnNext.setVisibility(View.VISIBLE);
				}

				return false;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes dataList directly because the adapter's item order matches it
				// one to one.
				PageLogData item = dataList.get(position);
				String uri = item.getUri();
				if (!TextUtils.isEmpty(uri)) {
					startRestoreActivity(uri);
				}
			}

			// Picks the target screen by the entry address's scheme-and-host prefix and checks the
			// prefixes in order, first match wins. Simple section screens are brought to the front
			// if they already exist. Search screens rebuild their query from the address, and any
			// unmatched address opens in the in-app web view with the address as its url.
			private void startRestoreActivity(String uri) {
				Intent restoreIntent = null;
				if (uri.startsWith("qoo10://bestseller") || uri.startsWith("qoo10h://bestseller")) {
					restoreIntent = new Intent(mContext, BestSellerActivity.class);
					restoreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else if (uri.startsWith("qoo10://category") || uri.startsWith("qoo10h://category")) {
					restoreIntent = new Intent(mContext, CategoryActivity.class);
					restoreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}else if(uri.startsWith("qoo10://qbox") || uri.startsWith("qoo10h://qbox")) {
					restoreIntent = new Intent(mContext, QboxActivity.class);
					restoreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else if(uri.startsWith("qoo10://todayssale") || uri.startsWith("qoo10h://todayssale")) {
					restoreIntent = new Intent(mContext, TodaysSaleActivity.class);
					restoreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else if (uri.startsWith("qoo10://searchcategorygroup?") || uri.startsWith("qoo10h://searchcategorygroup?")) {
					UriHelper uriHelper = new UriHelper(uri);

					restoreIntent = new Intent(mContext, GroupCategoryActivity.class);
					restoreIntent.putExtra("groupPosition", uriHelper.getParamterValue("group_code", ""));
					restoreIntent.putExtra("title", uriHelper.getParamterValue("title", ""));
				} else if (uri.startsWith("qoo10://searchcategory?") || uri.startsWith("qoo10h://searchcategory?")) {
					// The search history object is parsed from the address's parameters and passed
					// whole, so the search screen can restore its query.
					Searches.SearchHistory search = getSearchRestoreData(uri);

					restoreIntent = new Intent(mContext, SearchCategoryActivity.class);
					restoreIntent.putExtra("searchHistory", search);
				} else if (uri.startsWith("qoo10://searchtotal?") || uri.startsWith("qoo10h://searchtotal?")) {
					Searches.SearchHistory search = getSearchRestoreData(uri);

					restoreIntent = new Intent(mContext, SearchTotalActivity.class);
					restoreIntent.putExtra("searchHistory", search);
				} else if (uri.startsWith("qoo10://flieritemlist?") || uri.startsWith("qoo10h://flierItemList?")) {

					UriHelper uriHelper = new UriHelper(uri);

					restoreIntent = new Intent(mContext,  FlierItemListActivity.class);
					restoreIntent.putExtra("keyword", uriHelper.getParamterValue("keyword", ""));
				} else if (uri.startsWith("qoo10://searchimage?") || uri.startsWith("qoo10h://searchimage?")) {
					Searches.SearchHistory search = getSearchRestoreData(uri);

					restoreIntent = new Intent(mContext, ImageSearchResultActivity.class);
					restoreIntent.putExtra("searchHistory", search);
				} else if(uri.startsWith("qoo10://shoppingtalk")){
					restoreIntent = new Intent(mContext, ShoppingTalkActivity.class);
					restoreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					restoreIntent = new Intent(mContext, ShoppingWebActivity.class);
					restoreIntent.putExtra("url", uri);
				}
				mContext.startActivity(restoreIntent);
			}
		});

		setContentView(contentView);

		loadData();
	}

	private Searches.SearchHistory getSearchRestoreData(String uri) {
		return AppUtils.getSearchRestoreData(uri);
	}

	/**
	 * Loads the list on a new thread and posts the UI update back through the Activity. mContext
	 * must be an Activity, or the cast throws. Each call starts its own thread, so observer
	 * notifications that arrive close together can run loads at the same time.
	 */
	public void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				getDataList();

				Activity act = (Activity)mContext;
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// The empty message shows only when nothing is left after the current
						// page's entry is removed.
						if (dataList.size() > 0)
							emptyText.setVisibility(View.GONE);
						else
							emptyText.setVisibility(View.VISIBLE);

						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	private void getDataList() {
		PageLogPreference pageLogPref = PageLogPreference.getInstance(mContext);
		dataList = pageLogPref.getPageLogList();

		removeCurrentPageLog();
	}

	/**
	 * Scans every entry and remembers only the index of the last one whose address contains
	 * mCurrentUri. At most one entry is removed even if several match. The list is unchanged when
	 * it is null or empty, or when mCurrentUri is null.
	 */
	private void removeCurrentPageLog() {
		int deleteIndex = -1;
		if (dataList == null || dataList.size() == 0)
			return;

		for (PageLogData item : dataList) {
			if (mCurrentUri == null)
				break;
			String uri = item.getUri();
			if (uri != null && uri.contains(mCurrentUri)) {
				deleteIndex = dataList.indexOf(item);
			}
		}

		if (deleteIndex != -1)
			dataList.remove(deleteIndex);
	}

	/**
	 * Undoes the observer registration made in initWview. Without this call, preference changes
	 * keep reloading a popup that is no longer shown.
	 */
	public void destroyView() {
		PageLogPreference.getInstance(mContext).unregisterContentsOpserver(this);
	}

	/**
	 * Reloads the popup whenever the stored page log changes while the observer is registered.
	 */
	private PageLogPreference.ContentsOpserver mContentsOpserver = new PageLogPreference.ContentsOpserver() {
		@Override
		public void onDataChanged() {
			loadData();
		}
	};

	/**
	 * Binds each entry's stored image path and title into a reused item view. getCount reports
	 * zero while dataList is null.
	 */
	private class PageLogAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_page_log, null);
				holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
				holder.textView = (TextView)convertView.findViewById(R.id.textView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A new LocalImageTask is started for every bind, including recycled rows, so the
			// thumbnail always follows the current position.
			new LocalImageTask(holder.imageView).display(dataList.get(position).getImagePath());
			holder.textView.setText(dataList.get(position).getTitle());
			return convertView;
		}

		public class ViewHolder {
			public ImageView imageView;
			public TextView textView;
		}
	}
}
