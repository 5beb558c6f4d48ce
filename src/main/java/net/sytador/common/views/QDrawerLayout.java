package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

/**
 * DrawerLayout whose subclasses decide what a tap on the dimmed contents does while a drawer is open
 * ({@link #drawerCustomClose()}, instead of closing every drawer), and that gives access to the drag
 * state of the right drawer and to the drawer at a gravity.
 */
public abstract class QDrawerLayout extends DrawerLayout {

    /**
     * Drawer listener of this layout (a DrawerLayout.DrawerListener).
     */
    public interface DrawerListener extends DrawerLayout.DrawerListener {
    }

    private final ViewDragHelper mRightDragHelper;
    private final int mTouchSlop;

    private float mInitialMotionX;
    private float mInitialMotionY;

    /**
     * The right drag helper is read by reflection here, after the super constructor has run. If
     * that field cannot be read, construction fails with an IllegalStateException.
     */
    public QDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRightDragHelper = readRightDragHelper();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * DrawerLayout keeps the helper dragging the right drawer private: read it once.
     */
    private ViewDragHelper readRightDragHelper() {
        try {
            // The field is looked up by name on DrawerLayout itself. getDeclaredField does not
            // search subclasses or superclasses.
            Field field = DrawerLayout.class.getDeclaredField("mRightDragger");
            field.setAccessible(true);
            return (ViewDragHelper) field.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("DrawerLayout without mRightDragger", e);
        }
    }

    /**
     * Called instead of closing the drawers when the user taps the contents beside an open drawer.
     */
    protected abstract void drawerCustomClose();

    /**
     * @return the ViewDragHelper of the right (end) drawer, e.g. for its {@link ViewDragHelper#getViewDragState()}
     */
    public ViewDragHelper getRightDragHelper() {
        return mRightDragHelper;
    }

    /**
     * @param gravity Gravity.LEFT/RIGHT or GravityCompat.START/END
     * @return the drawer child laid out at that side, or null
     */
    public View findDrawerWithGravity(int gravity) {
        // START/END become LEFT/RIGHT for the current layout direction, and the mask drops any
        // vertical bits. Child gravities are compared the same way.
        final int absHorizGravity = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this))
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (getAbsoluteHorizontalGravity(child) == absHorizGravity) {
                return child;
            }
        }
        return null;
    }

    private int getAbsoluteHorizontalGravity(View child) {
        final int gravity = ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity;
        return GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this))
                & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isContent(View child) {
        // The content child is the one without a layout gravity; every other child counts as a
        // drawer.
        return ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY;
    }

    private View findOpenedDrawer() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // Returns the first open drawer in child order.
            if (!isContent(child) && isDrawerOpen(child)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down is recorded here as well, because a child that consumes it keeps it from
        // reaching onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInitialMotionX = ev.getX();
            mInitialMotionY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isTapOnContentBesideOpenDrawer(ev)) {
                    // end the gesture in DrawerLayout without its "tap closes the drawers"
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    // The copy made by obtain() is recycled here. The caller's event is left
                    // untouched.
                    cancel.recycle();

                    drawerCustomClose();
                    // The UP is consumed, so DrawerLayout never sees it and keeps the drawer open.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isTapOnContentBesideOpenDrawer(MotionEvent ev) {
        final View openDrawer = findOpenedDrawer();
        // A drawer locked open keeps DrawerLayout's own handling of the tap.
        if (openDrawer == null || getDrawerLockMode(openDrawer) == LOCK_MODE_LOCKED_OPEN) {
            return false;
        }

        final float x = ev.getX();
        final float y = ev.getY();
        // This returns the topmost child at the point. A tap on the open drawer finds the drawer,
        // not the content, and is not treated as a tap beside it.
        final View touchedView = mRightDragHelper.findTopChildUnder((int) x, (int) y);
        if (touchedView == null || !isContent(touchedView)) {
            return false;
        }

        final float dx = x - mInitialMotionX;
        final float dy = y - mInitialMotionY;
        // The squared distance is compared, so no root is needed. With a slop of 8 px, the finger
        // must have moved less than 8 px since the down.
        return dx * dx + dy * dy < mTouchSlop * mTouchSlop;
    }
}
