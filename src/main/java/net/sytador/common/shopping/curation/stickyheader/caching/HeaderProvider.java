/*
 * Declares how a header view is fetched for a RecyclerView position, plus a no-argument invalidate
 * call.
 */
package net.sytador.common.shopping.curation.stickyheader.caching;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface HeaderProvider {

    public View getHeader(RecyclerView recyclerView, int position);

    void invalidate();

}
