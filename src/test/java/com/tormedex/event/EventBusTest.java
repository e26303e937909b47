package com.tormedex.event;

import static org.junit.Assert.assertEquals;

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
        assertEquals(0, plain.codes.size());
        assertEquals(1, sticky.codes.size());

        EventBusUtils.sendMessage(500003, "LogoActivity", null);
        assertEquals(1, plain.codes.size());
        assertEquals(2, sticky.codes.size());
        EventBusUtils.unregister(plain);
        EventBusUtils.unRegisterSticky(sticky);
    }
}
