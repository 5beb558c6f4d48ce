/*
 * A QDrawerLayout for left and right drawers that replaces the parent's custom-close hook with an
 * empty one and installs a drawer listener when constructed. The listener tells the start drawer
 * from the end drawer via findDrawerWithGravity, and reads the right drag helper's state, but its
 * branches do nothing. A DrawerControlListener can be stored through setCustomCloseListener.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * View layout for wrapping both left and right side drawers
 */
public class SideControlDrawerLayout extends QDrawerLayout {

    private DrawerControlListener mControlListener;

    @Override
    protected void drawerCustomClose() {
        // no-op implementation.
    }

    /**
     * Callback set mirroring drawer events (slide, open, state change) plus a request to close the
     * drawers.
     */
    public interface DrawerControlListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerStateChanged(int newState);

        void closeDrawers();
    }

    /**
     * Initialize constructor and define drawer listener for the layout
     */
    public SideControlDrawerLayout(Context context, AttributeSet attrs) {
        // This two-argument constructor, the one layout inflation uses, is the only one, and it
        // always installs the listener below.
        super(context, attrs);
        initListener();
    }

    /**
     * setDrawerListener replaces any single listener set earlier, so a later call elsewhere would
     * drop this one.
     */
    private void initListener() {
        // drawer callbacks only inspect the drawer state and take no action
        setDrawerListener(new DrawerListener() {
            // The state checked is the right drag helper's, whichever drawer changed state.
            @Override
            public void onDrawerStateChanged(int newState) {
                // 1: dragging, 0: idle
                if (getRightDragHelper().getViewDragState() == 1) {
                } else if (getRightDragHelper().getViewDragState() == 0) {
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (drawerView == findDrawerWithGravity(GravityCompat.START)) {
                } else if (drawerView == findDrawerWithGravity(GravityCompat.END)) {
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerView == findDrawerWithGravity(GravityCompat.START)) {
                } else if (drawerView == findDrawerWithGravity(GravityCompat.END)) {
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (drawerView == findDrawerWithGravity(GravityCompat.START)) {
                } else if (drawerView == findDrawerWithGravity(GravityCompat.END)) {
                }
            }
        });
    }

    /**
     * Stores the drawer control listener.
     */
    public void setCustomCloseListener(DrawerControlListener listener) {
        mControlListener = listener;
    }
}
