package net.sytador.common.shopping.main;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Helpers for the observable scroll views.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /**
     * Runs the runnable once, after the next layout of the view.
     */
    public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before running, so the runnable fires once even if it causes another
                // layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }
}
