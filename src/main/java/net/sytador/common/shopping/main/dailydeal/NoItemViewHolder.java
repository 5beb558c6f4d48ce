/*
 * Row holder for an empty daily-deal list; it only looks up its message view and binds no data, so
 * the row shows its layout as inflated.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class NoItemViewHolder extends MainBaseRecyclerViewAdapter {

    private TextView mNoItemView;

    public NoItemViewHolder(View itemView) {
        super(itemView);

        mNoItemView = findViewById(R.id.daily_deal_no_item);
    }
}
