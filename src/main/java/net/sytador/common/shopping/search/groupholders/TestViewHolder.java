/*
 * Holds a plain text row that is full parent width and fixed at 20dp high. The item view must be a
 * TextView for bindData's cast to succeed.
 */
package net.sytador.common.shopping.search.groupholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.utils.AppUtils;

public class TestViewHolder extends RecyclerView.ViewHolder {

    public TestViewHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(itemView.getContext(), 20f)));
    }


    public void bindData(String text) {
        ((TextView)itemView).setText(text);
    }
}
