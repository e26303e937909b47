/*
 * Static wrappers that build EventMessage objects and send them through the single default
 * EventBus. Sticky sends are kept by the bus and replayed to objects that call registerSticky
 * later.
 */
package com.tormedex.event;

import android.os.Bundle;

/**
 * Shortcuts to the default {@link EventBus}.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * Registers and receives the sticky events sent before.
     */
    public static void registerSticky(Object subscriber) {
        EventBus.getDefault().registerSticky(subscriber);
    }

    /**
     * Same as unregister: sticky registration adds no separate entry, so one removal covers both.
     */
    public static void unRegisterSticky(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendMessage(EventMessage message) {
        EventBus.getDefault().post(message);
    }

    public static void sendMessage(int requestCode) {
        sendMessage(new EventMessage(requestCode));
    }

    /**
     * Not sticky, so a receiver registered after this call never sees the message.
     */
    public static void sendMessage(int requestCode, String type, Bundle bundle) {
        sendMessage(new EventMessage(requestCode, type, bundle));
    }

    public static void sendMessageSticky(int requestCode, String type, Bundle bundle) {
        EventBus.getDefault().postSticky(new EventMessage(requestCode, type, bundle));
    }
}
