/*
 * Row holder for the header above recommended items; it looks up the title view straight from
 * itemView and sets no text, so the title comes from the layout.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class RecommendHeaderViewHolder extends MainBaseRecyclerViewAdapter {

    private TextView mHeaderTitle;

    public RecommendHeaderViewHolder(View itemView) {
        super(itemView);

        mHeaderTitle = itemView.findViewById(R.id.recommend_header_title);
    }
}
