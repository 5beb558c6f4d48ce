package net.sytador.common.views.observablescrollview;

/**
 * Direction of the latest scroll, reported to the scroll callbacks.
 */
public enum ScrollState {
    /**
     * Not scrolled since the last report.
     */
    STOP,
    /**
     * The content moved up: the user scrolls toward the end of the list.
     */
    UP,
    /**
     * The content moved down: the user scrolls toward the top of the list.
     */
    DOWN
}
