package net.sytador.common.views.observablescrollview;

/**
 * Callbacks of {@link ObservableListView}.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * Called when the scroll position has changed.
     *
     * @param scrollY     Scroll Y pixels
     * @param firstScroll True only when this is right after touch-down event
     * @param dragging    True only if the user is dragging
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called when a down motion event occurs.
     */
    void onDownMotionEvent();

    /**
     * Called after each scroll step with its direction ({@link ScrollState#UP} or {@link ScrollState#DOWN}).
     *
     * @param scrollState The direction of the scroll.
     */
    void onChangedScrollState(ScrollState scrollState);
}
