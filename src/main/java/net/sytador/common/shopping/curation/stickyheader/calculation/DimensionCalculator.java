/*
 * Reads a view's layout margins into a Rect whose left, top, right and bottom hold the four
 * margins. When the layout params carry no margins, it returns an all-zero Rect.
 */
package net.sytador.common.shopping.curation.stickyheader.calculation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class DimensionCalculator {

	public Rect getMargins(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
			return getMarginRect(marginLayoutParams);
		} else {
			// Null layout params also land here, because instanceof is false for null.
			return new Rect();
		}
	}

	private Rect getMarginRect(ViewGroup.MarginLayoutParams marginLayoutParams) {
		return new Rect(marginLayoutParams.leftMargin, marginLayoutParams.topMargin,
				marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
	}
}
