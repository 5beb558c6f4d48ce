/*
 * Forwards each scroll change of this horizontal scroll view to an optional listener, after the
 * superclass has handled it. The new and old offsets are passed on unchanged.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView of the curation tab bar that reports its scroll changes to a listener.
 */
public class TabScrollView extends HorizontalScrollView {

    private OnScrollListener mScrollListener;

    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Without a listener, the view behaves as a plain HorizontalScrollView.
        if (mScrollListener != null) {
            mScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        void onScroll(int l, int t, int ol, int ot);
    }
}
