/*
 * Supplies Today's Deals QPlay cells by creating a QplayTodaysView for each new row, storing it as
 * its own tag, and handing binding to its initCell with the position and item count.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.QplayTodaysView;
import net.sytador.common.views.TodaySaleHeaderView;

/**
 * Adapter of Today's Deals
 *
 * QPlay part Adapter.
 */
public class TodaysDealsQplayArrayAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {
    String title;
    private TodaySaleHeaderView mHeaderView;

    public TodaysDealsQplayArrayAdapter(Context context, ArrayList<SytadorSearchAPIResult> mObjects, String title, TodaySaleHeaderView headerView) {
        super(context, mObjects);
        this.title = title;
        mHeaderView = headerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QplayTodaysView qplayTodaysView;
        if (convertView == null) {
            // The cell gets its layout, title and header when created, so a reused view keeps
            // those of this adapter.
            qplayTodaysView = new QplayTodaysView(getContext(), R.layout.comm_item_todays_sale_qplay, title, mHeaderView);
            convertView = qplayTodaysView;
            convertView.setTag(qplayTodaysView);
        } else {
            qplayTodaysView = (QplayTodaysView) convertView.getTag();
        }

        SytadorSearchAPIResult curData = getItem(position);
        // A null item skips binding, leaving a reused cell with its previous content.
        if (curData != null) {
            qplayTodaysView.initCell(curData, position, getCount());
        }
        return convertView;
    }
}
