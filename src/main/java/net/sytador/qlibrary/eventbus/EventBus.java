/*
 * Keeps a process-wide registry that maps each subscriber object to its public, one-argument, void
 * instance methods named onEvent, found by reflection when it registers. post copies the registry
 * under its lock, then calls every matching onEvent of each subscriber that is still registered,
 * on the posting thread and outside the lock. A handler's exception is logged and does not stop
 * delivery to the remaining subscribers.
 */
package net.sytador.qlibrary.eventbus;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 프로세스 전역 이벤트 버스.
 * register(subscriber)는 subscriber의 public void onEvent(EventType) 메소드들을 등록하고,
 * post(event)는 event의 타입을 받을 수 있는 onEvent 메소드를 post를 호출한 스레드에서 실행한다.
 * subscriber에서 난 예외는 로그만 남긴다.
 */
public class EventBus {
    private static final String TAG = "EventBus";
    private static final String EVENT_METHOD_NAME = "onEvent";

    /**
     * volatile makes the double-checked creation in getDefault hand other threads a fully
     * constructed instance.
     */
    private static volatile EventBus sDefaultInstance;

    /**
     * Keyed by the subscriber's equals/hashCode, and LinkedHashMap keeps delivery in registration
     * order; every access synchronizes on this map.
     */
    private final Map<Object, List<Method>> mSubscribers = new LinkedHashMap<Object, List<Method>>();

    public static EventBus getDefault() {
        if (sDefaultInstance == null) {
            synchronized (EventBus.class) {
                if (sDefaultInstance == null) {
                    sDefaultInstance = new EventBus();
                }
            }
        }
        return sDefaultInstance;
    }

    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<Method>();
        // getMethods returns only public methods, inherited ones included, so a private or
        // protected onEvent is never registered.
        for (Method method : subscriber.getClass().getMethods()) {
            if (EVENT_METHOD_NAME.equals(method.getName())
                    && method.getParameterTypes().length == 1
                    && method.getReturnType() == void.class
                    && !Modifier.isStatic(method.getModifiers())) {
                method.setAccessible(true);
                methods.add(method);
            }
        }
        synchronized (mSubscribers) {
            // Registering the same subscriber again is ignored and keeps the first method list.
            if (!mSubscribers.containsKey(subscriber)) {
                mSubscribers.put(subscriber, methods);
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (mSubscribers) {
            mSubscribers.remove(subscriber);
        }
    }

    public void post(Object event) {
        List<Map.Entry<Object, List<Method>>> subscribers;
        synchronized (mSubscribers) {
            // Working on a copy lets handlers register or unregister during delivery without a
            // ConcurrentModificationException on the map.
            subscribers = new ArrayList<Map.Entry<Object, List<Method>>>(mSubscribers.entrySet());
        }

        for (Map.Entry<Object, List<Method>> entry : subscribers) {
            synchronized (mSubscribers) {
                // Skips a subscriber that an earlier handler unregistered during this same post.
                if (!mSubscribers.containsKey(entry.getKey())) {
                    continue;
                }
            }
            for (Method method : entry.getValue()) {
                // isInstance also matches subclasses, so onEvent(Object) receives every event,
                // while a null event matches no method.
                if (method.getParameterTypes()[0].isInstance(event)) {
                    invoke(entry.getKey(), method, event);
                }
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // getCause logs the exception thrown inside the handler instead of the reflection
            // wrapper around it.
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class " + subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class " + subscriber.getClass(), e);
        }
    }
}
