/*
 * Callback receiving a list view and an array of item positions.
 */
package net.sytador.common.views.card;

import android.widget.AbsListView;

public interface OnDismissCallback {

    void onDismiss(final AbsListView listView, final int[] reverseSortedPositions);
}
