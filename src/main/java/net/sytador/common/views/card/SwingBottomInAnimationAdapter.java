package net.sytador.common.views.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Adapter decorator that makes each item slide up from the bottom (and fade in) the first time it is shown.
 * Items on the first screen come in one after another; later items come in as the list scrolls down.
 * Call {@link #setAbsListView(AbsListView)} before giving this adapter to the list.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {

    private static final long INITIAL_DELAY_MILLIS = 150;
    private static final long ANIMATION_DELAY_MILLIS = 100;
    private static final long ANIMATION_DURATION_MILLIS = 300;

    private final BaseAdapter mDecoratedBaseAdapter;
    private AbsListView mAbsListView;

    // running animations, by the hash code of the animated view
    private final SparseArray<Animator> mAnimators = new SparseArray<>();
    /**
     * -1 means nothing has been animated yet. These values are never reset, so each position
     * animates at most once for the life of this adapter.
     */
    private long mAnimationStartMillis = -1;
    private int mFirstAnimatedPosition = -1;
    private int mLastAnimatedPosition = -1;

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        mDecoratedBaseAdapter = baseAdapter;
    }

    public void setAbsListView(AbsListView listView) {
        mAbsListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mAbsListView == null) {
            throw new IllegalStateException("Call setAbsListView() on this adapter first!");
        }

        if (convertView != null) {
            // a recycled view must not keep the state of an unfinished animation
            Animator animator = mAnimators.get(convertView.hashCode());
            if (animator != null) {
                animator.end();
                mAnimators.remove(convertView.hashCode());
            }
        }

        View itemView = mDecoratedBaseAdapter.getView(position, convertView, parent);
        // Only positions beyond the highest one animated so far are animated. Scrolling back up
        // shows items without animation.
        if (position > mLastAnimatedPosition) {
            animateView(position, itemView, parent);
            mLastAnimatedPosition = position;
        }
        return itemView;
    }

    private void animateView(int position, View view, ViewGroup parent) {
        if (mAnimationStartMillis == -1) {
            mAnimationStartMillis = SystemClock.uptimeMillis();
        }
        if (mFirstAnimatedPosition == -1) {
            mFirstAnimatedPosition = position;
        }

        // The view is hidden at once, so it stays invisible during the start delay.
        view.setAlpha(0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", parent.getMeasuredHeight() >> 1, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        set.setStartDelay(calculateAnimationDelay(position));
        set.setDuration(ANIMATION_DURATION_MILLIS);
        set.start();

        mAnimators.put(view.hashCode(), set);
    }

    private long calculateAnimationDelay(int position) {
        int numberOfItemsOnScreen = mAbsListView.getLastVisiblePosition() - mAbsListView.getFirstVisiblePosition();
        // This counts the positions since the first animated one, less one.
        int numberOfAnimatedItems = position - 1 - mFirstAnimatedPosition;

        // Once more items have been animated than fit on a screen (plus one), each new item just
        // waits the fixed delay.
        if (numberOfItemsOnScreen + 1 < numberOfAnimatedItems) {
            // scrolling: items come in one by one
            return ANIMATION_DELAY_MILLIS;
        }
        // first screen: each item starts a little after the previous one
        long delaySinceStart = (position - mFirstAnimatedPosition) * ANIMATION_DELAY_MILLIS;
        // Example: first animated position 0, now position 3, called 50 ms after the first
        // animation. That gives 150 + 300 - 50 = 400 ms. Times already past give 0.
        return Math.max(0, mAnimationStartMillis + INITIAL_DELAY_MILLIS + delaySinceStart - SystemClock.uptimeMillis());
    }

    @Override
    public int getCount() {
        return mDecoratedBaseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedBaseAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDecoratedBaseAdapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return mDecoratedBaseAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mDecoratedBaseAdapter.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDecoratedBaseAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDecoratedBaseAdapter.isEnabled(position);
    }

    /**
     * The list observes the decorated adapter, so its notifyDataSetChanged() reaches the list.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
    }
}
