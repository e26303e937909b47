package com.dz.lib.utils.debug;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K5 remote debug: a config is taken only with a valid signature from the app's key. */
@RunWith(RobolectricTestRunner.class)
public class DebugControllerTest {
    @Test
    public void configWithoutValidSignatureIsRefused() {
        assertFalse(DebugController.isValidSignedConfig("{\"saveTime\":1}"));
        assertFalse(DebugController.isValidSignedConfig("{\"saveTime\":1,\"sign\":\"AAAA\"}"));
        assertFalse(DebugController.isValidSignedConfig("not json"));
        assertFalse(DebugController.debugEnabled);
    }
}
