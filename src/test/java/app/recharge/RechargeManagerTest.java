/*
 * Calls RechargeManager.recharge with a RechargeObserver that wraps a recording Listener, then
 * runs the main looper to let the answer through. The test checks that no answer arrives while
 * recharge is still running and that the failure map arrives once the looper runs.
 */
package app.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dzrecharge.constant.RechargeAction;
import com.tormedex.pay.Listener;
import com.tormedex.recharge.RechargeObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Billing stays shut: a recharge answers unpaid, through the observer, as a user cancel ("a4202"). */
@RunWith(RobolectricTestRunner.class)
public class RechargeManagerTest {

    @Test
    public void rechargeAnswersUnpaidAfterTheCallerReturns() {
        Context ctx = RuntimeEnvironment.getApplication();
        final List<Map<String, String>> failed = new ArrayList<>();
        // One-element array so the anonymous listener can set it, since a captured local must stay
        // effectively final.
        final boolean[] paid = {false};
        Listener listener = new Listener() {
            @Override
            public void onSuccess(int code, Map<String, String> result) {
                paid[0] = true;
            }

            @Override
            public void onFail(Map<String, String> result) {
                failed.add(result);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // The money id goes in so the failure result can be checked to carry it back.
        params.put("recharge_money_id", "602");
        RechargeManager.getInstance().recharge(ctx, params, RechargeAction.RECHARGE.ordinal(),
                new RechargeObserver(ctx, listener, RechargeAction.RECHARGE));
        // Nothing has been delivered yet: the answer is posted to the main looper, not given
        // during the call.
        assertTrue(failed.isEmpty());

        // Runs everything posted to the main looper, which delivers the answer to the listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(paid[0]);
        assertEquals("a4202", failed.get(0).get("err_code"));
        assertEquals("602", failed.get(0).get("recharge_money_id"));
    }
}
