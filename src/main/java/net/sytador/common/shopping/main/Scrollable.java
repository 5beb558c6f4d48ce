/*
 * Contract that scrollable views implement so callers can attach scroll callbacks, move the scroll
 * position and read it back.
 */
package net.sytador.common.shopping.main;

import android.view.ViewGroup;

public interface Scrollable {

    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void scrollVerticallyTo(int y);

    int getCurrentScrollY();

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    int getEndYPos();

    void scroll(int l, int t);
}
