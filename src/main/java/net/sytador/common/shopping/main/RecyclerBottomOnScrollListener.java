package net.sytador.common.shopping.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls {@link #recheadBottom()} once each time a scroll down brings the last item of the list
 * fully on screen.
 */
public abstract class RecyclerBottomOnScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager mLayoutManager;
    private boolean mAtBottom = false;

    /**
     * @param layoutManager the list's layout manager (a GridLayoutManager works too)
     */
    public RecyclerBottomOnScrollListener(LinearLayoutManager layoutManager) {
        // Must be the layout manager attached to the list this listener observes.
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int itemCount = mLayoutManager.getItemCount();
        // Fires only on the step into the bottom while scrolling down (dy > 0). Leaving the bottom
        // re-arms it. An empty list never fires.
        boolean atBottom = itemCount > 0 && mLayoutManager.findLastCompletelyVisibleItemPosition() == itemCount - 1;
        if (atBottom && !mAtBottom && dy > 0) {
            recheadBottom();
        }
        mAtBottom = atBottom;
    }

    /**
     * The list has been scrolled to its end.
     */
    protected abstract void recheadBottom();
}
