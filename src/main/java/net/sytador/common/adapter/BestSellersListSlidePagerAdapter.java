/*
 * Binds search results to QplayBestSellerView cells that carry their own layout; each cell is its
 * own tag, so reuse needs no holder. Only one position ever receives selectedGdNo: the first
 * position bound while selectedPosition is -1 claims it, and every other position gets an empty
 * string instead. Recycled cells keep the bestValueSize they were built with.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.QplayBestSellerView;

public class BestSellersListSlidePagerAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {

    String selectedGdNo;
    int bestValueSize;
    int selectedPosition;

    public BestSellersListSlidePagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, String selectedNo) {
        super(context, objects);

        selectedGdNo = selectedNo;
        selectedPosition = -1;
    }

    public void setBestValueSize(int bestSize) {
        bestValueSize = bestSize;
    }

    public void setSelectedGdNo(String gdNo) {
        this.selectedGdNo = gdNo;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        final QplayBestSellerView cellView;
        if (convertView == null) {
            // bestValueSize is read only here, so setBestValueSize affects only cells created
            // afterwards.
            cellView = new QplayBestSellerView(this.getContext(), bestValueSize);
            convertView = cellView;

            convertView.setTag(cellView);
        } else {
            cellView = (QplayBestSellerView) convertView.getTag();
        }

        SytadorSearchAPIResult currentData = getItem(position);

        if (currentData != null) {
            // The claim doesn't depend on the item's goods number: with selectedPosition at -1,
            // whichever position binds first, say 0, receives selectedGdNo from then on and all
            // others receive "".
            if (selectedPosition == -1 || selectedPosition == position) {
                cellView.initCell(selectedGdNo, position, currentData);
                selectedPosition = position;
            } else {
                cellView.initCell("", position, currentData);
            }
        }
        return convertView;
    }
}
