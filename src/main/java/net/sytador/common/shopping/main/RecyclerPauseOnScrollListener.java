package net.sytador.common.shopping.main;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * RecyclerView version of UIL's PauseOnScrollListener: pauses the image loader while the list is
 * dragged (pauseOnScroll) or flung (pauseOnFling) and resumes it when the list stops.
 */
public class RecyclerPauseOnScrollListener extends RecyclerView.OnScrollListener {

    private ImageLoader mImageLoader;
    private final boolean mPauseOnScroll;
    private final boolean mPauseOnFling;

    public RecyclerPauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        mImageLoader = imageLoader;
        mPauseOnScroll = pauseOnScroll;
        mPauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            // Idle always resumes, even when neither flag is set, so a pause from a drag or a
            // fling ends when the list stops.
            case RecyclerView.SCROLL_STATE_IDLE:
                mImageLoader.resume();
                break;
            // Dragging is a touch scroll. Settling is the fling or programmatic scroll that
            // follows it.
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (mPauseOnScroll) {
                    mImageLoader.pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (mPauseOnFling) {
                    mImageLoader.pause();
                }
                break;
        }
    }
}
