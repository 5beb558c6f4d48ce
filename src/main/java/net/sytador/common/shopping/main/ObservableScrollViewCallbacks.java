package net.sytador.common.shopping.main;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * Scroll and touch callbacks from an observable scroll view; firstScroll marks the first change
 * after onDownMotionEvent.
 */
public interface ObservableScrollViewCallbacks {

  /**
   * Called when the scroll position has changed.
   *
   * @param scrollY Scroll Y pixels
   * @param firstScroll True only when this is right after touch-down event
   * @param dragging True only if the user is dragging
   */
  void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

  /**
   * Called when a down motion event occurs.
   */
  void onDownMotionEvent();

  /**
   * Called when an up or cancel motion event occurs.
   *
   * @param scrollState The state of scroll.
   */
  void onUpOrCancelMotionEvent(ScrollState scrollState);

}
