package com.tormedex.event;

import android.os.Bundle;

/**
 * An event on the bus: a request code saying what happened, a type naming the receiver it is
 * meant for (receivers compare it with their own name), and an optional bundle of values.
 */
public class EventMessage {
    private final int requestCode;
    private final String type;
    private final Bundle bundle;

    public EventMessage(int requestCode) {
        this(requestCode, null, null);
    }

    public EventMessage(int requestCode, String type, Bundle bundle) {
        this.requestCode = requestCode;
        this.type = type;
        this.bundle = bundle;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public String toString() {
        return "EventMessage{requestCode=" + requestCode + ", type=" + type + "}";
    }
}
