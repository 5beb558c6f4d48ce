/*
 * Supplies the rows of a ship-from nation list, building each row as a new TextView whose height
 * matches shippingNationText. The row whose code matches the tag stored on shippingNationText is
 * colored as selected.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.NationHashMap;

/**
 * 发货国家 ListView Adapter
 */
class NationAdapter extends ArrayAdapter<CategorySearchResult> {

	TextView shippingNationText;
	NationHashMap nationHashMap;
	public NationAdapter(Context context, int resource, List<CategorySearchResult> objects, TextView shippingNationText) {
		super(context, resource, objects);
		this.shippingNationText = shippingNationText;
		nationHashMap = NationHashMap.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){			
		CategorySearchResult item = getItem(position);
		
		TextView view = new TextView(getContext());
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shippingNationText.getHeight()));
		
		// A null item yields a blank, unstyled row.
		if(item!=null){
			// Both the code and the tag are lowercased, and both an empty code and a missing tag
			// become "all". So a code of "" is highlighted when no tag is set.
			String code = item.getCategoryCode().toLowerCase();
			if(TextUtils.isEmpty(code)){code="all";}
			
			String tag = shippingNationText.getTag()!=null?((String)shippingNationText.getTag()).toLowerCase():"all";
			if(code.equals(tag)){
				view.setTextColor(Color.parseColor("#ff595f"));
			}else{
				view.setTextColor(Color.parseColor("#9497a3"));
			}
			view.setGravity(Gravity.CENTER_VERTICAL);
			int pad = AppUtils.dipToPx(getContext(), 10);
			view.setPadding(pad, 0, 0, 0);
			
			// The label comes from the nation map by the raw code, falling back to the category
			// name when the map gives an empty value.
			String site = nationHashMap.get(item.getCategoryCode());
			if(TextUtils.isEmpty(site)){
				site = item.getCategoryName();
			}
			view.setText(site);
	    }

		return view;
	}
}
