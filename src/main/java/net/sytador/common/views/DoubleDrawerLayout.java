/*
 * Routes the drawer events of a two-drawer layout to separate listeners for the right drawer, the
 * left drawer, a main listener and a web listener, all through one listener that the constructor
 * installs. Each side is bound with a setter that pairs a drawer view with its listener, and open
 * and close events are matched to a side by object identity. Opening one bound side locks the
 * other bound side closed, and every close unlocks the drawers again. A custom close closes the
 * start drawer if it is open, and otherwise hands off to a caller-supplied close callback.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

public class DoubleDrawerLayout extends QDrawerLayout {

    /**
     * Set only by the side setters and compared with == against the drawer view in the open and
     * close callbacks; they stay null until bound, so no side-specific handling runs before then.
     */
    private View rightChild;
    private View leftChild;

    private DrawerLayout.DrawerListener rightListener;
    private DrawerLayout.DrawerListener leftListener;
    private DrawerLayout.DrawerListener mainDrawerListener;
    private DrawerLayout.DrawerListener webDrawerListener;
    private CustomCloseListener mCustomCloseListener;

    public DoubleDrawerLayout(Context context, AttributeSet attr) {
        super(context, attr);

        initListener();
    }

    private void initListener() {
        setDrawerListener(new QDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                // State and slide events are forwarded to the right, left and main listeners
                // whatever drawer caused them; the web listener never receives these events.
                if (rightListener != null) rightListener.onDrawerStateChanged(state);
                if (leftListener != null) leftListener.onDrawerStateChanged(state);
                if (mainDrawerListener != null) mainDrawerListener.onDrawerStateChanged(state);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (rightListener != null) rightListener.onDrawerSlide(drawerView, slideOffset);
                if (leftListener != null) leftListener.onDrawerSlide(drawerView, slideOffset);
                if (mainDrawerListener != null)
                    mainDrawerListener.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View v) {
                // An unbound side stays null, so a drawer view that matches neither field only
                // reaches the main listener, and no lock is applied.
                if (v == rightChild) {
                    if (rightListener != null) rightListener.onDrawerOpened(v);

                    if (leftChild != null)
                        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftChild);
                } else if (v == leftChild) {
                    if (leftListener != null) leftListener.onDrawerOpened(v);

                    if (rightChild != null)
                        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightChild);
                }

                if (mainDrawerListener != null) mainDrawerListener.onDrawerOpened(v);
            }

            @Override
            public void onDrawerClosed(View v) {
                if (v == rightChild) {
                    if (rightListener != null) rightListener.onDrawerClosed(v);
                } else if (v == leftChild) {
                    if (leftListener != null) leftListener.onDrawerClosed(v);
                }

                if (mainDrawerListener != null) mainDrawerListener.onDrawerClosed(v);

                // Every close unlocks the drawers, whichever side closed. The main listener is
                // told before the unlock and the web listener after it.
                setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                if (webDrawerListener != null) webDrawerListener.onDrawerClosed(v);
            }
        });
    }

    /**
     * Re-binding replaces both the view and the listener of that side.
     */
    public void setRightDrawerListener(View v, DrawerLayout.DrawerListener listener) {
        rightChild = v;
        rightListener = listener;
    }

    public void setLeftDrawerListener(View v, DrawerLayout.DrawerListener listener) {
        leftChild = v;
        leftListener = listener;
    }

    @Override
    protected void drawerCustomClose() {
        // When the start drawer is closed, this path calls the custom close listener, so
        // setCustomCloseListener must have been called before it runs.
        if (isDrawerOpen(GravityCompat.START)) {
            closeDrawer(GravityCompat.START);
        } else {
            mCustomCloseListener.closeDrawers();
        }
    }

    public void setCustomCloseListener(CustomCloseListener onClickListener) {
        mCustomCloseListener = onClickListener;
    }

    public void setMainDrawerListener(DrawerLayout.DrawerListener mainDrawerListener) {
        this.mainDrawerListener = mainDrawerListener;
    }

    public void setWebDrawerListener(DrawerLayout.DrawerListener webDrawerListener) {
        this.webDrawerListener = webDrawerListener;
    }

    public interface CustomCloseListener {
        void closeDrawers();
    }
}
