/*
 * Reports the orientation of a RecyclerView's layout manager. It reads the value from a
 * LinearLayoutManager, which includes subclasses such as GridLayoutManager, or from a
 * StaggeredGridLayoutManager.
 */
package net.sytador.common.shopping.curation.stickyheader.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class LinearLayoutOrientationProvider implements OrientationProvider{

	@Override
	public int getOrientation(RecyclerView recyclerView) {
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) layoutManager).getOrientation();
		}
		else if (layoutManager instanceof StaggeredGridLayoutManager) {
			return ((StaggeredGridLayoutManager)layoutManager).getOrientation();
		} else {
			// Any other layout manager, including none at all, ends here with an exception instead
			// of a default orientation.
			throw new IllegalStateException(
					"StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
		}
	}
}
