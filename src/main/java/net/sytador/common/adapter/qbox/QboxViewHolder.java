/*
 * Wraps an item view for the adapter without binding any data.
 */
package net.sytador.common.adapter.qbox;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class QboxViewHolder extends RecyclerView.ViewHolder {
    public QboxViewHolder(View itemView) {
        super(itemView);
    }
}
