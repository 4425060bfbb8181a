/*
 * Process-wide event bus. register scans a subscriber's public methods once for single-parameter
 * EventSubscribe methods and stores them in registration order. post walks a snapshot of that
 * table and hands each event to every method whose parameter type accepts it, calling it directly
 * on the main thread or queueing it there from any other thread. unregister drops the subscriber,
 * and deliveries still queued for it are then skipped.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event bus: posted events go, on the main thread, to every registered
 * {@link EventSubscribe} method whose parameter accepts them.
 */
public class MessageBus {
    private static final MessageBus instance = new MessageBus();
    /**
     * Maps each subscriber to its matched methods and is guarded by this object's lock;
     * LinkedHashMap keeps delivery in registration order.
     */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();

    public static MessageBus getInstance() {
        return instance;
    }

    public synchronized void register(Object subscriber) {
        // Registering twice is a no-op, so a method is never called twice for one post.
        if (subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        // getMethods includes inherited public methods but not private or protected ones.
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventSubscribe.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    private synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public void post(final Object event) {
        List<Map.Entry<Object, List<Method>>> entries;
        synchronized (this) {
            // The copy is taken under the lock so subscribers may register or unregister during
            // delivery without a ConcurrentModificationException.
            entries = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : entries) {
            for (Method method : entry.getValue()) {
                // isInstance also matches subclasses, so a method taking Object receives every
                // event.
                if (method.getParameterTypes()[0].isInstance(event)) {
                    deliver(entry.getKey(), method, event);
                }
            }
        }
    }

    private void deliver(final Object subscriber, final Method method, final Object event) {
        // On the main thread the call happens at once, inside post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invoke(subscriber, method, event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The subscriber may have unregistered between post and this run, for example
                    // in onDestroy.
                    if (isRegistered(subscriber)) {
                        invoke(subscriber, method, event);
                    }
                }
            });
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (Exception e) {
            // Method.invoke wraps a subscriber's own exception in InvocationTargetException, so
            // its cause is logged to show the real stack; one failing subscriber doesn't stop the
            // others.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            Logger.e("MessageBus", "Could not dispatch " + event.getClass().getSimpleName() + " to "
                    + subscriber.getClass().getSimpleName() + ": " + android.util.Log.getStackTraceString(cause));
        }
    }
}
