/*
 * Lets the user type an address keyword, sends it to QLocationManager for geocoding, and lists the
 * returned Address objects in a RecyclerView. The search button and the Enter or Search key copy
 * the box text into _currentSearchKeyword, and then requestKeywordSearch hides the keyboard and
 * starts the lookup. Results come back later in onSearchGeometryCompleted as a JSON string, which
 * Gson turns into Address objects; these replace the contents of the same list the adapter holds.
 * The header shows the address stored in LocationPreferenceManager, refreshed whenever
 * onSearchAddressCompleted fires. The location manager is connected in onCreate and disconnected
 * in onDestroy.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.LocationSearchAdapter;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.qlibrary.location.LocationPreferenceManager;
import net.sytador.qlibrary.location.QLocationManager;

public class LocationSearchActivity extends EventBusActivity implements QLocationManager.OnLocationManagerEventListener {

	private ImageButton mGpsButton, mMapButton;
	private HeaderNavigationView mHeaderView;
	private CommLoadingView mLodingDialog;

	private EditText _searchEditText;
	private ImageView _searchButton;
	private RecyclerView _recyclerView;
	private LinearLayoutManager _layoutManager;
	private LocationSearchAdapter _adapter;
	private ArrayList<Address> _itemDataList;
	/**
	 * Starts as "" and is overwritten by the "searchKeyword" extra or by each non-empty search;
	 * requestKeywordSearch sends this value, not the box text.
	 */
	private String _currentSearchKeyword = "";
	private QLocationManager mLocationManager;

	private LinearLayout locationNotificationTextLayout;
	private TextView addressTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_location_select);

		Intent intent = getIntent();
		// The optional extra pre-fills the search box through initSearchView; without it the
		// keyword stays "" and the box starts empty.
		if (intent != null && intent.hasExtra("searchKeyword")) {
			_currentSearchKeyword = intent.getStringExtra("searchKeyword");
		}

		// The manager is built, given this activity as listener and connected before any view
		// exists, so GPS clicks and searches always reach a connected manager.
		mLocationManager = QLocationManager.newInstance(this);
		mLocationManager.init();
		mLocationManager.setOnSearchAddressEventListener(this);
		mLocationManager.connect();

		initHeaderView();
		initLoacationView();
		initSearchView();

		mLodingDialog = (CommLoadingView) findViewById(R.id.loadingLayout);

		// The adapter is given _itemDataList itself, so clearing the list and calling addAll on it
		// changes what the adapter shows.
		_recyclerView = (RecyclerView) findViewById(R.id.keyword_recycler_view);
		_layoutManager = new LinearLayoutManager(this);
		_recyclerView.setLayoutManager(_layoutManager);

		_itemDataList = new ArrayList<>();
		_adapter = new LocationSearchAdapter(this, _itemDataList);
		_recyclerView.setAdapter(_adapter);
		_recyclerView.setItemAnimator(new DefaultItemAnimator());

		// Fills the header at once from the stored address, or shows the loading text if none is
		// stored yet.
		updateLocationInfo();
	}

	public void requestKeywordSearch(boolean clearListData) {
		// Does nothing when the box is empty; the geocode result arrives asynchronously in
		// onSearchGeometryCompleted.
		if (!TextUtils.isEmpty(_searchEditText.getText().toString())) {
			hideSoftKeyboard();

			mLocationManager.startIntentGeocoderServiceWithAddress(_currentSearchKeyword);

		}
	}

	private void initHeaderView() {

		mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);

		mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Back, HeaderNavigationView.RightButtonTypes.None);

		mHeaderView.getTitleTextView().setText(R.string.flier_location_title);

		mHeaderView.getLBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationSearchActivity.this.finish();
			}
		});
	}

	private void initLoacationView() {
		locationNotificationTextLayout = (LinearLayout) findViewById(R.id.app_location_header_notification_text_layout);
		addressTextView = (TextView) findViewById(R.id.app_location_header_title_text_view);

		mGpsButton = (ImageButton) findViewById(R.id.app_location_header_gps_button);
		mMapButton = (ImageButton) findViewById(R.id.app_location_header_map_button);

		mGpsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLocationManager.checkLocationSettings(true);
			}
		});

		// The map button is hidden, so the GPS button is the only header action on this screen.
		mMapButton.setVisibility(View.GONE);
	}

	private void initSearchView() {

		_searchEditText = (EditText) findViewById(R.id.keyword_search_edit_text);
		// safetyString turns a null extra into "", so setText never receives null.
		_searchEditText.setText(safetyString(_currentSearchKeyword));

		_searchButton = (ImageView) findViewById(R.id.search_right_button);
		_searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = _searchEditText.getText().toString();
				if (!TextUtils.isEmpty(keyword)) {
					_currentSearchKeyword = keyword;
					requestKeywordSearch(true);
				}
			}
		});

		_searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isEventHandle = false;
				// Enter and Search are reported as handled even when the box is empty, so they are
				// not passed on; all other keys return false.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)) {
					isEventHandle = true;
					String keyword = _searchEditText.getText().toString();
					if (!TextUtils.isEmpty(keyword)) {
						_currentSearchKeyword = keyword;
						requestKeywordSearch(true);
					}
				}
				return isEventHandle;
			}
		});

		_recyclerView = (RecyclerView) findViewById(R.id.keyword_recycler_view);
		_layoutManager = new LinearLayoutManager(this);
		_recyclerView.setLayoutManager(_layoutManager);

		_itemDataList = new ArrayList<>();
		_adapter = new LocationSearchAdapter(this, _itemDataList);
		_recyclerView.setAdapter(_adapter);
		_recyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo searchAddressInfo) {
		updateLocationInfo();
	}

	private void clearList() {
		// The null check covers calls made before onCreate has built the list; the scroll resets
		// the view to the first row for new results.
		if (_itemDataList != null) {
			_itemDataList.clear();
			_layoutManager.scrollToPosition(0);
		}
	}

	@Override
	public void onSearchGeometryCompleted(QLocationManager.GeometryInfo geometryInfo) {
		if (geometryInfo != null && _adapter != null) {
			Gson gson = new Gson();
			// The TypeToken carries the generic type ArrayList<Address>, which a plain class
			// literal cannot express because of erasure.
			ArrayList<Address> addressList = gson.fromJson(geometryInfo.jsonListString, new TypeToken<ArrayList<Address>>() {
			}.getType());

			// Replaces the old results with the new ones in the same list instance, then redraws
			// the adapter.
			clearList();
			_itemDataList.addAll(addressList);
			_adapter.notifyDataSetChanged();
		}
	}

	private String safetyString(String string) {
		if (TextUtils.isEmpty(string))
			return "";

		return string;
	}

	public void updateLocationInfo() {
		// An empty "current_address" value counts as no location yet: the notification layout is
		// shown and the loading text replaces the address.
		String address = LocationPreferenceManager.getInstance(this).getString("current_address", "");

		if (!TextUtils.isEmpty(address)) {
			if (locationNotificationTextLayout != null) {
				locationNotificationTextLayout.setVisibility(View.GONE);
			}
			setAddressText(address);

		} else {
			if (locationNotificationTextLayout != null) {
				locationNotificationTextLayout.setVisibility(View.VISIBLE);
			}
			setAddressText(getString(R.string.header_address_loading_text));
		}
	}

	private void hideSoftKeyboard() {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the search box's window token, so the keyboard opened for that box is the one
		// closed.
		imm.hideSoftInputFromWindow(_searchEditText.getWindowToken(), 0);

	}


	@Override
	protected void onDestroy() {
		// Disconnects before the superclass teardown, matching the connect in onCreate.
		mLocationManager.disconnect();
		super.onDestroy();
	}

	private void setAddressText(String addressText) {
		if (addressTextView != null) {
			addressTextView.setText(addressText);
		}
	}

	@Override
	public void recodeReferer() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null && resultCode == RESULT_OK) {
			// A result with request code 99 and a "keyword" extra opens SearchTotalActivity with
			// that keyword.
			if (requestCode == 99) {
				String keyword = data.getExtras().getString("keyword");

				Intent goodsListIntent = new Intent(LocationSearchActivity.this, SearchTotalActivity.class);
				goodsListIntent.putExtra("keyword", keyword);
				startActivity(goodsListIntent);
			}
		}
	}
}
