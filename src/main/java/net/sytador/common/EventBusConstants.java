/*
 * Event-bus action names signalling that the QBOX or cart badge changed.
 */
package net.sytador.common;

public class EventBusConstants {
    public static final String EVENT_ACTION_QBOX_BADGE_CHANGE = "event_action_qbox_badge_change";
    public static final String EVENT_ACTION_CART_BADGE_CHANGE = "event_action_cart_badge_change";


}
