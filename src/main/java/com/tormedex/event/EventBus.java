package com.tormedex.event;

import android.os.Handler;
import android.os.Looper;

import com.dz.lib.utils.ALog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small event bus. A registered object receives an event through each of its public one-argument
 * methods named onEventMainThread (or onEvent) whose parameter type accepts the event; receivers
 * are always called on the main thread. Sticky events are kept after posting and handed to every
 * object registered with {@link #registerSticky(Object)}, also to those registered later.
 */
public class EventBus {
    private static volatile EventBus defaultInstance;

    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final Map<String, Object> stickyEvents = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public void register(Object subscriber) {
        register(subscriber, false);
    }

    /**
     * Registers and then delivers every sticky event held so far, oldest first.
     */
    public void registerSticky(Object subscriber) {
        register(subscriber, true);
    }

    private void register(Object subscriber, boolean sticky) {
        if (subscriber == null) {
            return;
        }
        List<Object> pending;
        synchronized (this) {
            if (!subscribers.containsKey(subscriber)) {
                subscribers.put(subscriber, findReceivers(subscriber.getClass()));
            }
            pending = sticky ? new ArrayList<>(stickyEvents.values()) : new ArrayList<>();
        }
        for (Object event : pending) {
            deliver(subscriber, event);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers.keySet());
        }
        for (Object subscriber : targets) {
            deliver(subscriber, event);
        }
    }

    /**
     * Keeps the event (the last one per request code and type for an EventMessage, the last one
     * per class otherwise) and posts it to the objects registered now.
     */
    public void postSticky(Object event) {
        if (event == null) {
            return;
        }
        synchronized (this) {
            String key = stickyKey(event);
            stickyEvents.remove(key);
            stickyEvents.put(key, event);
        }
        post(event);
    }

    private static String stickyKey(Object event) {
        if (event instanceof EventMessage) {
            EventMessage message = (EventMessage) event;
            return EventMessage.class.getName() + ":" + message.getRequestCode() + ":" + message.getType();
        }
        return event.getClass().getName();
    }

    private static List<Method> findReceivers(Class<?> clazz) {
        List<Method> receivers = new ArrayList<>();
        for (Method method : clazz.getMethods()) {
            String name = method.getName();
            if (("onEventMainThread".equals(name) || "onEvent".equals(name))
                    && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                // Receivers of non-public classes (anonymous ones, say) are still callable.
                method.setAccessible(true);
                receivers.add(method);
            }
        }
        return receivers;
    }

    private void deliver(final Object subscriber, final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invoke(subscriber, event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    invoke(subscriber, event);
                }
            });
        }
    }

    private void invoke(Object subscriber, Object event) {
        List<Method> receivers;
        synchronized (this) {
            receivers = subscribers.get(subscriber);
        }
        // Unregistered between posting and delivery: dropped.
        if (receivers == null) {
            return;
        }
        for (Method method : receivers) {
            if (!method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                ALog.printStackTrace(e);
            }
        }
    }
}
