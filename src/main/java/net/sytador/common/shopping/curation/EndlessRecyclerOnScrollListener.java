package net.sytador.common.shopping.curation;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Infinite scroll for a StaggeredGridLayoutManager list: calls {@link #onLoadMore()} when a scroll down
 * comes near the end of the list, then waits until {@link #readyToLoad()} is called (next page received).
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    // load the next page when fewer items than this are left below the screen
    private static final int VISIBLE_THRESHOLD = 4;

    private StaggeredGridLayoutManager mLayoutManager;
    private boolean mLoading = false;

    public EndlessRecyclerOnScrollListener(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Upward or zero scrolls, and any scroll while a page is pending, never trigger a load, so
        // onLoadMore runs at most once until readyToLoad is called.
        if (mLoading || dy <= 0) {
            return;
        }

        int lastVisibleItem = -1;
        // Each span reports its own last visible position; the largest one counts. Passing null
        // lets the layout manager allocate the array.
        for (int position : mLayoutManager.findLastVisibleItemPositions(null)) {
            lastVisibleItem = Math.max(lastVisibleItem, position);
        }

        // With 20 items the load starts once position 15 (20 - 1 - 4) or later is visible.
        if (lastVisibleItem >= mLayoutManager.getItemCount() - 1 - VISIBLE_THRESHOLD) {
            mLoading = true;
            onLoadMore();
        }
    }

    /**
     * Allows the next {@link #onLoadMore()} call; call it once the requested page has arrived.
     */
    public void readyToLoad() {
        mLoading = false;
    }

    public abstract void onLoadMore();
}
