/*
 * Checks sticky delivery through EventBusUtils: a message sent sticky before anyone registers
 * reaches only a receiver registered sticky, and a later plain send reaches both receivers.
 */
package com.tormedex.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash events 500003/500009 are sent sticky to "LogoActivity" before it registers. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    public static class Receiver {
        final List<Integer> codes = new ArrayList<>();

        /**
         * Appends each delivered request code in arrival order, so the test can inspect the latest
         * one.
         */
        public void onEventMainThread(EventMessage message) {
            codes.add(message.getRequestCode());
        }
    }

    @Test
    public void stickyEventReachesLaterStickyReceiverOnly() {
        EventBusUtils.sendMessageSticky(500009, "LogoActivity", null);
        Receiver plain = new Receiver();
        Receiver sticky = new Receiver();
        EventBusUtils.register(plain);
        EventBusUtils.registerSticky(sticky);
        // The plain receiver registered after the sticky send and so never got it, while the
        // sticky registration hands over the stored message at once.
        assertFalse(plain.codes.contains(500009));
        assertTrue(sticky.codes.contains(500009));

        EventBusUtils.sendMessage(500003, "LogoActivity", null);
        // The last entry is checked because the sticky receiver's list already holds 500009 ahead
        // of it.
        assertEquals(Integer.valueOf(500003), plain.codes.get(plain.codes.size() - 1));
        assertEquals(Integer.valueOf(500003), sticky.codes.get(sticky.codes.size() - 1));
        EventBusUtils.unregister(plain);
        EventBusUtils.unRegisterSticky(sticky);
    }
}
