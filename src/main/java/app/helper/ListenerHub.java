/*
 * Keeps one static map of named int listeners and passes every dispatched value to all of them, in
 * HashMap iteration order.
 */
package app.helper;

import java.util.HashMap;

/**
 * 按 key 注册整型回调，并统一分发
 */
public class ListenerHub {

    public static ListenerHub instance;

    public static HashMap<String, IntListener> listeners = new HashMap<>();

    public static ListenerHub getInstance() {
        if (instance == null) {
            instance = new ListenerHub();
        }
        return instance;
    }

    public void dispatch(int value) {
        if (listeners == null || listeners.size() <= 0) {
            return;
        }

        for (IntListener l : listeners.values()) {
            l.onValue(value);
        }
    }

    /**
     * The size check runs before put, so at most seven keys are stored; once seven are stored,
     * even an existing key is not replaced.
     */
    public void register(String key, IntListener l) {
        // 已超过6个时不再注册
        if (listeners.size() > 6) {
            return;
        }

        listeners.put(key, l);
    }

    public interface IntListener {
        void onValue(int value);
    }
}
