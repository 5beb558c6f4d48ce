/*
 * Abstracts how the scroll orientation of a RecyclerView is determined.
 */
package net.sytador.common.shopping.curation.stickyheader.util;

import android.support.v7.widget.RecyclerView;

public interface OrientationProvider {
	
	public int getOrientation(RecyclerView recyclerView);
}
