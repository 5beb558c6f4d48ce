/*
 * Implements a floating menu with a toggle button plus history and share buttons. Taps on history
 * and share are forwarded to a todaysViewButtonClickListener if one is set. Opening and closing
 * only set the isOpen flag and notify a one-shot MenuListener; no view is moved or animated. The
 * toggle opens the menu when it is closed. When it is open, the toggle closes it only if
 * setCloseButtonListener has supplied a listener.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.CartActivity;

public class VerticalFlowMenuView extends RelativeLayout {

    private ImageButton btnControl;
    private Button btnHistory;
    private Button btnShare;

    /**
     * Listener passed to closeMenu when the toggle is tapped while the menu is open; while null,
     * that tap does nothing.
     */
    private MenuListener mCloseButtonListener;
    /**
     * One-shot listener: set by openMenu(MenuListener) or closeMenu(MenuListener), called once
     * with the new state, then cleared, so a later plain openMenu() notifies nobody.
     */
    private MenuListener mMenuListener;

    private todaysViewButtonClickListener todaysListener;
    private boolean isOpen = false;

    public VerticalFlowMenuView(Context context) {
        super(context);
        init();
    }

    public VerticalFlowMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnTodaysViewButtonClickListener(todaysViewButtonClickListener listener) {
        todaysListener = listener;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shopping_view_vertical_flow_menu, this);

        btnControl = (ImageButton) findViewById(R.id.btnControl);
        btnHistory = (Button) findViewById(R.id.btnHistory);
        btnShare = (Button) findViewById(R.id.btnShare);
        btnHistory.setOnClickListener(menuclickListener);
        btnShare.setOnClickListener(menuclickListener);

        btnControl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closed → open; open with a close listener → close and notify that listener; open
                // without one → no change.
                if (!isOpen)
                    openMenu();
                else if (mCloseButtonListener != null)
                    closeMenu(mCloseButtonListener);
            }
        });
    }

    public void setCloseButtonListener(MenuListener listener) {
        mCloseButtonListener = listener;
    }

    /**
     * shareBtn Click이벤트 전송
     */
    private void share() {
        if (todaysListener != null)
            todaysListener.share();
    }

    /**
     * historyBtn Click이벤트 전송
     */
    private void history() {
        if (todaysListener != null)
            todaysListener.history();
    }

    /**
     * shareBtn 버튼 활성 여부
     * @param isActivate
     */
    public void shareButtonActivate(boolean isActivate) {
        // Inside a CartActivity context the share button stays hidden whatever isActivate says.
        if (getContext() instanceof CartActivity)
            btnShare.setVisibility(View.GONE);
        else {
            if (isActivate) {
                btnShare.setVisibility(View.VISIBLE);
            } else {
                btnShare.setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener menuclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Matches the clicked view by reference against the two buttons.
            if (v == btnHistory)
                history();
            else if (v == btnShare)
                share();
        }
    };

    public interface todaysViewButtonClickListener {
        void share();

        void history();
    }

    public void openMenu() {
        openMenu(0);
    }

    public void closeMenu() {
        closeMenu(0);
    }

    /**
     * The listener is called before isOpen is updated, so isOpen() still returns the old value
     * inside the callback; the new state comes only from the argument.
     */
    public void openMenu(int duration) {
        if (mMenuListener != null) {
            mMenuListener.menuStateChanged(true);
            mMenuListener = null;
        }

        isOpen = true;
    }

    public void closeMenu(int duration) {
        if (mMenuListener != null) {
            mMenuListener.menuStateChanged(false);
            mMenuListener = null;
        }

        isOpen = false;
    }

    /**
     * Example: closeMenu(l) stores l, then closeMenu() → closeMenu(0) calls
     * l.menuStateChanged(false), clears it and sets isOpen to false.
     */
    public void closeMenu(MenuListener listener) {
        mMenuListener = listener;
        closeMenu();
    }

    public void openMenu(MenuListener listener) {
        mMenuListener = listener;
        openMenu();
    }

    public boolean isOpen() {
        return isOpen;
    }

    public interface MenuListener {
        void menuStateChanged(boolean isOpen);
    }
}
