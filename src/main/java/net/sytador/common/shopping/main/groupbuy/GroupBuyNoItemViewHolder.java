/*
 * Holds one text view found in the constructor, and setNoItemText puts the caller's message into
 * it.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class GroupBuyNoItemViewHolder extends MainBaseRecyclerViewAdapter {
    private TextView noItemView;

    public GroupBuyNoItemViewHolder(View itemView) {
        super(itemView);

        noItemView = (TextView) findViewById(R.id.group_buy_no_item);
    }

    public void setNoItemText(String textValue) {
        noItemView.setText(textValue);
    }
}
