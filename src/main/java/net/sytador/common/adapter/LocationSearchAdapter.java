/*
 * Lists Address results in a RecyclerView, each row showing the address's highest-index address
 * line. Tapping a row stores that line and a "latitude/longitude" string in
 * LocationPreferenceManager under "current_address" and "current_geometry", asks a
 * LocationSearchActivity host to updateLocationInfo, and then finishes the host activity.
 */
package net.sytador.common.adapter;

import android.app.Activity;
import android.location.Address;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.LocationSearchActivity;
import net.sytador.qlibrary.location.LocationPreferenceManager;

public class LocationSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Read at every bind and count call, so rows follow the list's current contents.
	 */
	private ArrayList<Address> _itemsList;
	private Activity _parentActivity;

	public LocationSearchAdapter(Activity parentActivity, ArrayList<Address> itemList) {
		_itemsList = itemList;
		_parentActivity = parentActivity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_list_item, null);
		LocationSearchItemViewHolder viewHolder = new LocationSearchItemViewHolder(_parentActivity, itemLayoutView);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (_itemsList != null) {
			LocationSearchItemViewHolder locationSearchItemViewHolder = (LocationSearchItemViewHolder) holder;

			if (locationSearchItemViewHolder != null) {
				// Clears the text first so a recycled row never shows the previous address when
				// the new one is empty.
				refreshView(locationSearchItemViewHolder);

                View clickView = locationSearchItemViewHolder.clickRowView;
                TextView addressTextView = locationSearchItemViewHolder.addressTextView;

                // position stays in range because getItemCount reports this same list's size.
                if (_itemsList.size() > 0) {
                    Address addressData = _itemsList.get(position);
                    // 클릭 이벤트
                    bindClickView(clickView, addressData);
                    // 주소
                    bindAddress(addressTextView, addressData);
                }


			}
		}
	}

    /**
     * The listener is replaced on every bind, so a recycled row saves the address it shows now.
     */
    private void bindClickView(View clickView, final Address addressData) {
        clickView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(addressData != null) {
                    String addressString = addressData.getAddressLine(addressData.getMaxAddressLineIndex());
                    // %f gives six decimals in the default locale, so 37.5 and 127.0 become
                    // "37.500000/127.000000".
                    String geometryString = String.format("%f/%f", addressData.getLatitude(), addressData.getLongitude());
					LocationPreferenceManager.getInstance(_parentActivity).putString("current_address", addressString);
					LocationPreferenceManager.getInstance(_parentActivity).putString("current_geometry", geometryString);
					// Location info is refreshed only when the host is a LocationSearchActivity,
					// but any host is finished after the values are saved.
					if(_parentActivity instanceof LocationSearchActivity) {
						((LocationSearchActivity) _parentActivity).updateLocationInfo();
					}
					_parentActivity.finish();
                }

            }
        });
    }

    private void refreshView(LocationSearchItemViewHolder holder) {
		if (holder != null) {
			holder.addressTextView.setText("");
		}
    }

    /**
     * Shows the same address line that a tap saves; an empty one leaves the cleared text.
     */
    private void bindAddress(TextView textView, Address addressData) {
		String addressName = addressData.getAddressLine(addressData.getMaxAddressLineIndex());
		if(!TextUtils.isEmpty(addressName)) {
			textView.setText(addressName);
		}
    }

	/**
	 *
	 * @return 아이템 개수
	 */
	@Override
	public int getItemCount() {
		// Zero when the list is null or empty.
		int count = 0;

		if (_itemsList != null && _itemsList.size() > 0) {
            count = _itemsList.size();
        }

		return count;
	}

	@Override
	public int getItemViewType(int position) {

		return super.getItemViewType(position);
	}

	public static final class LocationSearchItemViewHolder extends RecyclerView.ViewHolder {


        View clickRowView;
		TextView addressTextView;

		public LocationSearchItemViewHolder(Activity parentActivity, View itemView) {
			super(itemView);

            clickRowView = itemView.findViewById(R.id.row_click_view);

            // The listener reads addressTextView when a touch arrives, after the constructor has
            // assigned it below. Returning false lets the click listener still run.
            clickRowView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (addressTextView != null) {
                            addressTextView.setPressed(true);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (addressTextView != null) {
                            addressTextView.setPressed(false);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (addressTextView != null) {
                            addressTextView.setPressed(false);
                        }
                    }
                    return false;
                }
            });
            addressTextView = (TextView) itemView.findViewById(R.id.address_textview);
		}

	}
}
