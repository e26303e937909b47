/*
 * Exercises the chapter order pages, SingleOrderActivity and SingSingleOrderActivity, as the pay
 * flow opens them. A bare Activity calls launch, and its shadow yields the started intent from
 * which the page is built. The shared Listener stores any failure map. Helpers pick a paid chapter
 * from the server catalog and build the params with a recharge_list_json whose "pri" part carries
 * the order. They also ask the server state whether the user can read the chapter, which the
 * paying tests expect to stay false. The batch test reaches its order page from the reader through
 * ReaderActivityTest helpers.
 */
package com.tormedex.recharge.order;

import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.server.Catalog;
import com.dianzhong.bmsy01.server.State;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.dzrecharge.constant.RechargeAction;
import com.tormedex.activity.LoginActivity;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.activity.reader.ReaderActivityTest;
import com.tormedex.pay.Listener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.helper.BookDao;
import app.helper.BookLoader;
import app.helper.UserSettings;
import app.presenter.RechargePresenter;
import app.startup.AppContext2;

/**
 * H3: a paid chapter's order page (as the pay flow opens it) shows the chapter's price and the
 * balance; paying stays unpaid and the caller hears so; with the balance short the page goes to
 * recharge, and signed in as another user on the way the batch order is asked again; an order
 * page without an order says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleOrderActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    Context context;
    Activity host;
    /**
     * Holds the last map given to onFail and stays null until the pay flow reports a failure; the
     * tests poll it with waitFor.
     */
    final AtomicReference<Map<String, String>> failed = new AtomicReference<>();
    final Listener listener = new Listener() {
        // Left empty because no test expects a paid result through this listener.
        @Override
        public void onSuccess(int code, Map<String, String> result) {
        }

        @Override
        public void onFail(Map<String, String> result) {
            failed.set(result);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // This id is the user that bought() looks up in the server state.
        UserSettings.getInstance(context).setUserId("order-user");
        // A bare host exists only to call launch from; its shadow records the intent that launch
        // starts.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The first chapter that costs money, of a comic book or of a text book. */
    Catalog.Chapter paidChapter(boolean comic) {
        // Scans books in catalog order and returns the first positive-price chapter of the first
        // non-audio book of the wanted kind that has one. If none exists it throws AssertionError,
        // so the test fails plainly instead of on a null.
        for (Catalog.Book b : server.server.catalog().books) {
            if (b.isComic() == comic && !b.isAudio()) {
                for (Catalog.Chapter c : b.chapters) {
                    if (c.price() > 0) {
                        return c;
                    }
                }
            }
        }
        throw new AssertionError("no paid chapter");
    }

    /** The params the pay flow hands an order page. */
    HashMap<String, String> params(Catalog.Chapter c, JSONObject pri) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", c.book.id);
        params.put("chapterId", c.id);
        // Builds {"pub":{"status":"0"},"pri":pri}; the order data itself always travels in the
        // "pri" part.
        params.put("recharge_list_json", new JSONObject().put("pub", new JSONObject().put("status", "0")).put("pri", pri).toString());
        return params;
    }

    /** An order of the one chapter c, with just enough balance. */
    JSONObject oneLot(Catalog.Chapter c) throws Exception {
        // One lot of afterNum 1 priced at the chapter, with remain equal to that price, so the
        // balance just covers it. For example, price 20 gives totalPrice "20" and remain 20, so
        // the page offers buying and not recharge.
        JSONObject lot = new JSONObject().put("afterNum", 1).put("tips", c.title).put("totalPrice", String.valueOf(c.price()));
        return new JSONObject().put("lots", new JSONArray().put(lot)).put("unit", "1")
                .put("remain", c.price()).put("r_unit", "看点").put("vouchers", 0);
    }

    boolean bought(Catalog.Chapter c) {
        // A user unknown to the server counts as not having bought the chapter.
        State.User u = server.server.state().user("order-user");
        return u != null && server.server.state().canRead(u, c);
    }

    @Test
    public void aPaidChapterShowsItsPriceAndPayingStaysUnpaid() throws Exception {
        Catalog.Chapter c = paidChapter(false);
        SingleOrderActivity.launch(host, params(c, oneLot(c)), listener, RechargeAction.PAY);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SingleOrderActivity page = Robolectric.buildActivity(SingleOrderActivity.class, intent).setup().get();

        // The label joins the chapter price with the "看点" unit, matching the r_unit sent in the
        // order.
        assertEquals("价格：" + c.price() + "看点", ((TextView) page.findViewById(R.id.tv_order_price)).getText().toString());
        TextView pay = page.findViewById(R.id.tv_order_pay);
        assertEquals("确认购买", pay.getText().toString());
        pay.performClick();
        // Paying goes through billing, which answers unpaid here, so the listener's onFail
        // receives a map whose "errdes" is checked next.
        assertTrue("the caller hears unpaid", waitFor(() -> failed.get() != null));
        assertEquals("用户取消", failed.get().get("errdes"));
        assertTrue(page.isFinishing());
        assertFalse(bought(c));
    }

    @Test
    public void anOrderPageOpenedWithoutItsCallerStillEndsItsPay() throws Exception {
        Catalog.Chapter c = paidChapter(false);
        // as after the app was restarted on this page: no caller waits for the result
        RechargePresenter.activeObserver = null;
        // The intent is built by hand with only the "params" extra instead of through launch, so
        // no listener is attached.
        Intent intent = new Intent(context, SingleOrderActivity.class).putExtra("params", params(c, oneLot(c)));
        SingleOrderActivity page = Robolectric.buildActivity(SingleOrderActivity.class, intent).setup().get();
        page.findViewById(R.id.tv_order_pay).performClick();
        assertTrue(waitFor(page::isFinishing));
        assertFalse(bought(c));
    }

    @Test
    public void aComicChapterWithTooLittleBalanceGoesToRechargeBehindLogin() throws Exception {
        Catalog.Chapter c = paidChapter(true);
        // remain 0 leaves the balance below the price, so the pay button offers recharge instead
        // of buying.
        JSONObject orderPage = new JSONObject().put("price", String.valueOf(c.price())).put("title", c.title)
                .put("remain", 0).put("r_unit", "看点").put("vouchers", 0);
        // Here "pri" carries an "orderPage" object instead of "lots", the form
        // SingSingleOrderActivity reads.
        SingSingleOrderActivity.launch(host, params(c, new JSONObject().put("orderPage", orderPage)), listener, RechargeAction.PAY);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SingSingleOrderActivity page = Robolectric.buildActivity(SingSingleOrderActivity.class, intent).setup().get();

        assertEquals("价格：" + c.price() + "看点", ((TextView) page.findViewById(R.id.tv_order_price)).getText().toString());
        TextView pay = page.findViewById(R.id.tv_order_pay);
        assertEquals("余额不足，去充值", pay.getText().toString());
        pay.performClick();
        // recharging needs a logged-in user: an anonymous one is sent to login first
        assertTrue("recharge asks for login", waitFor(() -> {
            // peek leaves the intent queued; waitFor calls this check repeatedly, and a get would
            // consume an intent that a later poll still needs to see.
            Intent next = shadowOf(page).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        assertFalse(bought(c));
    }

    @Test
    public void signedInOnTheWayToRechargeTheBatchOrderIsAskedAgain() {
        AppContext2.init(RuntimeEnvironment.getApplication());
        // the reader's paid chapter on its order page (10002 has two free chapters); short of balance, to recharge
        BookLoader.getInstance().loadBook(context, "10002", "10002002", true);
        ReaderActivity reader = ReaderActivityTest.openFromShelf("10002").get();
        // Moving past the two free chapters lands on a paid one, which opens an order page.
        reader.presenter.nextChapter();
        ActivityController<SingleOrderActivity> page = ReaderActivityTest.orderPage(reader);
        page.get().findViewById(R.id.tv_order_pay).performClick();
        ReaderActivityTest.wentToRecharge(page.get());

        // back as another user: the batch order of the chapters not bought is asked for that user
        UserSettings.getInstance(context).setUserId("signed-in-user");
        // Pausing and resuming stands for coming back from login. With the user id changed, the
        // page finishes and a fresh batch order page opens for the new user.
        page.pause().resume();
        assertTrue(page.get().isFinishing());
        SingleOrderActivity batch = ReaderActivityTest.orderPage(reader).get();
        LinearLayout lots = batch.findViewById(R.id.ll_order_lots);
        // Two lots are offered; the second covers the next three chapters.
        assertEquals(2, lots.getChildCount());
        TextView all = (TextView) lots.getChildAt(1);
        assertEquals("后3章", all.getText().toString());
        all.performClick();
        int price = server.server.catalog().book("10002").chapters.get(2).price();
        // The three-chapter price is 3 × the price of chapter index 2; a price of 15 gives
        // "价格：45看点". This expects the three chapters to cost the same.
        assertEquals("价格：" + 3 * price + "看点", ((TextView) batch.findViewById(R.id.tv_order_price)).getText().toString());
        // Backing out without paying must leave chapter 10002003 unavailable in the local catalog,
        // as the last line checks.
        batch.onBackPressed();
        assertTrue(waitFor(batch::isFinishing));
        assertFalse(BookDao.findCatalog(context, "10002", "10002003").isAvailable(false));
    }

    @Test
    public void anOrderPageWithoutAnOrderSaysSo() throws Exception {
        Catalog.Chapter c = paidChapter(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", c.book.id);
        // Params with only a bookId carry no recharge_list_json, so the page has no order to show
        // and fills its error label instead.
        SingSingleOrderActivity.launch(host, params, listener, RechargeAction.PAY);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SingSingleOrderActivity page = Robolectric.buildActivity(SingSingleOrderActivity.class, intent).setup().get();
        TextView error = page.findViewById(R.id.tv_order_error);
        assertEquals("订单信息获取失败", error.getText().toString());
    }
}
