/*
 * Declares the four calls a home content section offers: setup, loading, returning its root view
 * and refreshing its index.
 */
package net.sytador.common.shopping.contentsview;

import android.view.View;

public interface HomeContents {
    public void init();
    public void loadContents();
    public View getContentsView();
    public void refreshContentsIndex();
}
