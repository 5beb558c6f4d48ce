package net.sytador.common.shopping.curation.stickyheader;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

/**
 * Detects taps on the headers drawn by a {@link StickyRecyclerHeadersDecoration}.
 * A touch that starts on a header belongs to the header (the list does not scroll with it).
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnHeaderClickListener {
        /**
         * @param event the tap, in the coordinates of the RecyclerView
         */
        void onHeaderClick(RecyclerView recyclerView, View header, int position, long headerId, MotionEvent event);
    }

    private final GestureDetector mTapDetector;
    private final RecyclerView mRecyclerView;
    private final StickyRecyclerHeadersDecoration mDecor;
    private OnHeaderClickListener mOnHeaderClickListener;

    public StickyRecyclerHeadersTouchListener(RecyclerView recyclerView, StickyRecyclerHeadersDecoration decor) {
        mRecyclerView = recyclerView;
        mDecor = decor;
        mTapDetector = new GestureDetector(recyclerView.getContext(), new SingleTapDetector());
        // every tap is a single tap
        mTapDetector.setOnDoubleTapListener(null);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Without a listener, headers take no touches and the list handles them as usual.
        if (mOnHeaderClickListener != null) {
            if (mTapDetector.onTouchEvent(e)) {
                return true;
            }
            // A down over a header claims the gesture, so the rest goes to onTouchEvent instead of
            // scrolling the list. The hit test uses the rects of the last draw.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                return mDecor.findHeaderPositionUnder((int) e.getX(), (int) e.getY()) != -1;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
        // the rest of a gesture that started on a header
        mTapDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The event is in RecyclerView coordinates, the same space as the drawn header rects.
            int position = mDecor.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
            if (position != -1 && mOnHeaderClickListener != null) {
                View headerView = mDecor.getHeaderView(mRecyclerView, position);
                // The RecyclerView's adapter must implement StickyRecyclerHeadersAdapter, or this
                // cast throws.
                long headerId = ((StickyRecyclerHeadersAdapter<?>) mRecyclerView.getAdapter()).getHeaderId(position);
                // Same click sound as an ordinary view click.
                mRecyclerView.playSoundEffect(SoundEffectConstants.CLICK);
                mOnHeaderClickListener.onHeaderClick(mRecyclerView, headerView, position, headerId, e);
                return true;
            }
            return false;
        }
    }
}
