/*
 * Wraps an event name, and optionally a payload object, in a QshoppingEventObj and posts it to the
 * default EventBus instance.
 */
package net.sytador.common.utils.EventBusUtils;

import net.sytador.qlibrary.eventbus.EventBus;

public class EventBusPostHelper {
    private EventBusPostHelper() {}

    public static void postEvent(String flag, Object obj) {
        EventBus.getDefault().post(new QshoppingEventObj().setmEventMethodName(flag).setmEventObj(obj));
    }

    public static void postEvent(String flag) {
        EventBus.getDefault().post(new QshoppingEventObj().setmEventMethodName(flag));
    }
}
