/*
 * Inflates a bottom navigation bar of image buttons and routes each button's clicks. Cart, Qbox
 * and best-seller clicks open activities. Back, scroll-to-top and share clicks go to a
 * host-supplied ButtonClickListener. The page-log button opens a PageLogPopup. The view registers
 * itself with the EventBus so that badge-change events re-read the cart and Qbox counts from
 * PreferenceManager into two BadgeViews. Click listeners are attached 500 ms after construction.
 * The host must call onDestroyView to unregister from the bus and tear down the popup. onMeasure
 * shrinks the height spec by mTop, the last top offset reported by the drag helper callback.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.QboxActivity;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.eventbus.EventBus;

public class BottomNavigationView extends LinearLayout implements View.OnClickListener {
    /**
     * Host callbacks for the back, scroll-to-top and share buttons; while it is null those three
     * buttons do nothing.
     */
    private ButtonClickListener mListener;

    private Handler handler = new Handler();

    /**
     * Read only when the popup is first created in showLogPopup; a later setPageUri does not reach
     * an already created popup through this class.
     */
    private String mCurrentUri;

    private PageLogPopup mLogPopup;

    private int mHeight;
    /**
     * Last top position reported by DragHelperCallback.onViewPositionChanged; onMeasure subtracts
     * it from the height spec it passes on.
     */
    private int mTop;

    /**
     * Assigned after init() in both constructors, so init must not use it; computeScroll drives
     * its settling.
     */
    private final ViewDragHelper mBottomDragHelper;

    private BadgeView mCartBadge;
    private BadgeView mQboxBadge;

    private ImageButton btnBack;
    private ImageButton btnPageLog;
    private ImageButton btnTop;
    private ImageButton btnQbox;
    private ImageButton btnCart;
    private ImageButton btnShare;
    private ImageButton btnBestSeller;

    private boolean canShare;

    /**
     * Set by setOnCartButtonClickListener so the delayed wiring in init does not replace the
     * host's cart listener with this view's own handler.
     */
    private boolean mCartListenerSet;

    public BottomNavigationView(Context context) {
        super(context);
        init();
        mBottomDragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        mBottomDragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
    }

    /**
     * Does nothing when no popup has been created yet or it is already hidden.
     */
    public void hidePageLog() {
        if (mLogPopup != null && mLogPopup.isShowing()) {
            mLogPopup.dismiss();
        }
    }

    public void setPageUri(String uri) {
        mCurrentUri = uri;
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    private void init() {
        // attachToRoot is true, so the inflated buttons become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_bottom_navigation, this, true);
        // Lets onEvent receive QshoppingEventObj posts; this registration stays until
        // onDestroyView unregisters it.
        EventBus.getDefault().register(this);


        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnPageLog = (ImageButton) findViewById(R.id.btnPageLog);
        btnTop = (ImageButton) findViewById(R.id.btnTop);
        btnCart = (ImageButton) findViewById(R.id.btnCart);
        btnQbox = (ImageButton) findViewById(R.id.btnQbox);

        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnBestSeller = (ImageButton) findViewById(R.id.btnBestSeller);

        mCartBadge = getBadgeImages(R.id.tab_cart_badge_view);
        mQboxBadge = getBadgeImages(R.id.tab_qbox_badge_view);

        // Shows the counts stored at construction time; later changes arrive only through onEvent.
        setCartBadgeValue();
        setQboxBadgeValue();

        // Listeners are attached 500 ms later, so clicks during that window are not handled here.
        // If the host already set its own cart listener, the flag keeps it in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btnTop.setOnClickListener(BottomNavigationView.this);
                if (!mCartListenerSet) {
                    btnCart.setOnClickListener(BottomNavigationView.this);
                }
                btnQbox.setOnClickListener(BottomNavigationView.this);
                btnBack.setOnClickListener(BottomNavigationView.this);
                btnPageLog.setOnClickListener(BottomNavigationView.this);
                btnShare.setOnClickListener(BottomNavigationView.this);
                btnBestSeller.setOnClickListener(BottomNavigationView.this);
            }
        }, 500);
    }

    /**
     * Reads the stored Qbox message count. For example, 150 shows "99+", 7 shows "7", and 0 or a
     * negative count hides the badge. show() is called again after the text is set.
     */
    private void setQboxBadgeValue() {
        int postCount = PreferenceManager.getInstance(getContext()).getQpostMessageCount();
        if (postCount > 0) {
            mQboxBadge.show(true);
            if (postCount > 99) {
                mQboxBadge.setText("99+");
            } else {
                mQboxBadge.setText(postCount + "");
            }
            mQboxBadge.show();
        } else {
            mQboxBadge.hide();
        }
    }

    /**
     * Builds a BadgeView anchored to the child with the given id and applies the fixed colour,
     * margin, position and text size shared by both badges.
     */
    private BadgeView getBadgeImages(int res) {
        BadgeView v = new BadgeView(getContext(), findViewById(res));
        v.setBadgeBackgroundColor(Color.parseColor("#ff595a"));
        v.setBadgeMargin(5, 5);
        v.setBadgePosition(2);
        v.setTextSize(12);
        return v;
    }

    /**
     * Uses the same capping as the Qbox badge (for example, 250 gives "99+"), but without the
     * second show() call after setting the text.
     */
    private void setCartBadgeValue() {
        int count = PreferenceManager.getInstance(getContext()).getCurrentCartCount();
        if (count > 0) {
            mCartBadge.show(true);
            if (count > 99) {
                mCartBadge.setText("99+");
            } else {
                mCartBadge.setText(count + "");
            }
        } else {
            mCartBadge.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the button fields cached in init.
        if (v == btnTop) {
            moveScroll();
        } else if (v == btnBack) {
            goBack();
        } else if (v == btnPageLog) {
            showLogPopup();
        } else if (v == btnCart) {
            // No navigation happens when the hosting context is already the target activity; the
            // same check guards the Qbox and best-seller buttons.
            if (!(getContext() instanceof CartActivity)) {
                goCart();
            }
        } else if (v == btnQbox) {
            if (!(getContext() instanceof QboxActivity)) {
                goQbox();
            }
        } else if (v == btnShare) {
            // Share only fires after shareButtonActivate enabled it and a listener is set.
            if (canShare && mListener != null) {
                mListener.share();
            }
        } else if (v == btnBestSeller) {
            if (!(getContext() instanceof BestSellerActivity)) {
                startBestSellerActivity();
            }
        }
    }

    /**
     * btnCart is assigned in init, so this works any time after construction; the flag stops the
     * delayed wiring from overriding this listener.
     */
    public void setOnCartButtonClickListener(View.OnClickListener listener) {
        mCartListenerSet = true;
        btnCart.setOnClickListener(listener);
    }

    public void setOnLongButtonListener(View.OnLongClickListener listener) {
        btnShare.setOnLongClickListener(listener);
    }

    private void startBestSellerActivity() {
        Intent webIntent = new Intent(getContext(), BestSellerActivity.class);
        getContext().startActivity(webIntent);
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing QboxActivity in the task to the front
     * instead of stacking a new one.
     */
    private void goQbox() {
        Intent qboxIntent = new Intent(getContext(), QboxActivity.class);
        qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(qboxIntent);
    }

    private void goCart() {
        // The cart page address is the application's website base URL plus a fixed cart path;
        // CartActivity receives it as the "url" extra.
        String rootUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";

        Intent cartIntent = new Intent(getContext(), CartActivity.class);
        cartIntent.putExtra("url", rootUrl);
        cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(cartIntent);
    }


    /**
     * The first call creates the popup with the current URI and shows it. Later calls re-show the
     * same popup over the root view and ask it to reload its data.
     */
    public void showLogPopup() {
        if (mLogPopup == null) {
            mLogPopup = new PageLogPopup(getContext(), mCurrentUri);
            mLogPopup.showAtLocation(getRootView(), Gravity.NO_GRAVITY, 0, 0);
        } else {
            mLogPopup.showAtLocation(getRootView(), Gravity.NO_GRAVITY, 0, 0);
            mLogPopup.loadData();
        }
    }

    private void goBack() {
        if (mListener != null) {
            mListener.goBack();
        }
    }

    private void moveScroll() {
        if (mListener != null) {
            mListener.moveScroll();
        }
    }

    /**
     * Dispatches on the event's method-name string; names other than the two badge events are
     * ignored.
     */
    public void onEvent(QshoppingEventObj item) {
        if ( item.getmEventMethodName().equals("event_action_cart_badge_change") ) {
            setCartBadgeValue();
        } else if ( item.getmEventMethodName().equals("event_action_qbox_badge_change") ) {
            setQboxBadgeValue();
        }
    }

    /**
     * The host must call this when it is done with the view, so the popup is torn down and the bus
     * stops calling onEvent on this view.
     */
    public void onDestroyView() {
        if (mLogPopup != null) {
            mLogPopup.destroyView();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Inside CartActivity, sharing is always disabled whatever the argument. Elsewhere, the icon
     * and canShare follow isActivait.
     */
    public void shareButtonActivate(boolean isActivait) {
        if (getContext() instanceof CartActivity) {
            btnShare.setImageResource(R.drawable.webtab_btn_share_d_and);
            canShare = false;
        } else {
            if (isActivait) {
                btnShare.setImageResource(R.drawable.shopping_bottom_navi_share);
                canShare = true;
            } else {
                btnShare.setImageResource(R.drawable.webtab_btn_share_d_and);
                canShare = false;
            }
        }
    }

    /**
     * Only an offset of exactly 1f makes the bar visible; any other value, such as 0.99f, hides it
     * with GONE. The method always returns false.
     */
    public boolean smoothSlideTop(float slideOffset) {
        if (slideOffset == 1f) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        return false;
    }

    /**
     * tryCaptureView refuses every child, so the helper never starts a drag itself. Position
     * reports update mTop and trigger a new layout.
     */
    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return false;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mTop = top;
            requestLayout();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

    }

    /**
     * Keeps posting animation frames while the drag helper is still settling a view toward its
     * target.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mBottomDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Passes the height spec on with mTop subtracted, so a nonzero top offset from the drag helper
     * changes the measured height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec - mTop);
    }

    /**
     * Implemented by the host to act on back, scroll-to-top and share clicks; the view itself only
     * decides when each is invoked.
     */
    public interface ButtonClickListener {
        void goBack();

        void moveScroll();

        void share();
    }

    public interface RefreshButtonClickListener {
        void refresh();
    }
}
