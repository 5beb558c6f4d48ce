package net.sytador.common.shopping.curation.stickyheader;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter that supplies the header ids and header views for sticky headers.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder>{

	
    /**
     * Returns the header id for the item at the given adapter position.
     */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

	int getItemCount();

}
