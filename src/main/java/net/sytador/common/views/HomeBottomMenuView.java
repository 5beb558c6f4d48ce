/*
 * Draws a five-button bottom tab bar and tags each button with a TabTypes value. Each click is
 * turned into its tab value and passed to the single OnTabClickListener, if one is set. While
 * attached, the view is subscribed to the event bus and forwards cart and Qbox badge-change events
 * to the OnSideLogoutListener.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.qlibrary.eventbus.EventBus;

public class HomeBottomMenuView extends RelativeLayout implements View.OnClickListener {
    private Button btnTodaysSale;
    private Button btnBestSeller;
    private Button btnHome;
    private Button btnCart;
    private Button btnQbox;

    private OnTabClickListener listener;
    private OnSideLogoutListener sideLogoutListener;
    /**
     * Tracks subscription so that attach after construction does not register twice and detach
     * unregisters only once.
     */
    private boolean eventBusRegistered;

    public interface OnSideLogoutListener {
        void setCartBagde();

        void setQboxBadge();
    }

    public HomeBottomMenuView(Context c) {
        super(c);
        init();
    }

    public HomeBottomMenuView(Context c, AttributeSet attrs) {
        super(c, attrs);
        init();
    }

    public enum TabTypes {
        Today, BestSeller, Home, Cart, Qbox
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_view_bottom_tab, this, true);
        // Registration already happens at construction, so onAttachedToWindow registers again only
        // after an earlier detach.
        EventBus.getDefault().register(this);
        eventBusRegistered = true;

        btnTodaysSale = (Button) findViewById(R.id.btn_todayssale);
        btnBestSeller = (Button) findViewById(R.id.btn_bestseller);
        btnHome = (Button) findViewById(R.id.btn_home);
        btnCart = (Button) findViewById(R.id.btn_cart);
        btnQbox = (Button) findViewById(R.id.btn_qbox);

        // Each tag is read back and cast to TabTypes in onClick, so every listened button must
        // carry one.
        btnTodaysSale.setTag(TabTypes.Today);
        btnTodaysSale.setOnClickListener(this);
        btnBestSeller.setTag(TabTypes.BestSeller);
        btnBestSeller.setOnClickListener(this);
        btnHome.setTag(TabTypes.Home);
        btnHome.setOnClickListener(this);
        btnCart.setTag(TabTypes.Cart);
        btnCart.setOnClickListener(this);
        btnQbox.setTag(TabTypes.Qbox);
        btnQbox.setOnClickListener(this);
    }

    public interface OnTabClickListener {
        void onClick(TabTypes tab);
    }

    /**
     * With no listener set, clicks are ignored.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick((TabTypes) v.getTag());
        }
    }

    /**
     * Lets code trigger a tab the same way a button click does, without touching any view.
     */
    public void onClick(TabTypes tag) {
        if (listener != null) {
            listener.onClick(tag);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setSideLogoutListener(OnSideLogoutListener sideLogoutListener) {
        this.sideLogoutListener = sideLogoutListener;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Events are matched by method-name string, and any other name is ignored. sideLogoutListener
     * must be set before a cart or Qbox badge event arrives.
     */
    public void onEvent(QshoppingEventObj event) {
        if (event.getmEventMethodName().equals("event_action_cart_badge_change")) {
            sideLogoutListener.setCartBagde();
        } else if (event.getmEventMethodName().equals("event_action_qbox_badge_change")) {
            sideLogoutListener.setQboxBadge();
        }
    }
}
