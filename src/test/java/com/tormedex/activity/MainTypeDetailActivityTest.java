package com.tormedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.activity.detail.BookDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * C3: a sub-category's books, filtered by status and paged, as the category pages open it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTypeDetailActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap lands on the nearest clickable view holding the text, as on a device. */
    public static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static MainTypeDetailActivity open(String title, String cid, String parentId) {
        MainTypeDetailActivity.launch(RuntimeEnvironment.getApplication(), title, cid, parentId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainTypeDetailActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheCategoryFilteredByStatusAndPaged() {
        MainTypeDetailActivity activity = open("悬疑推理", "202", "2");
        assertTrue("first page", waitFor(() -> texts(activity.pullLayout).contains("橘猫探长")));
        List<String> shown = texts(activity.pullLayout);
        // the server's order: most read first
        assertTrue(shown.indexOf("第九号站台") >= 0 && shown.indexOf("第九号站台") < shown.indexOf("橘猫探长"));
        assertEquals("悬疑推理", activity.presenter.getCategoryName());

        // status "连载" (serial) keeps the serial book only
        findText(activity.pullLayout, "连载").performClick();
        assertTrue("filtered", waitFor(() -> !texts(activity.pullLayout).contains("橘猫探长")
                && texts(activity.pullLayout).contains("第九号站台")));
        assertEquals("连载", activity.presenter.getSubTitle().split(",")[2]);

        // the next page is empty: "no more", and the first page stays
        activity.presenter.onItemExpose(18, activity.filterBean);
        assertTrue("no more", waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(texts(activity.pullLayout).contains("第九号站台"));

        // a book opens its detail page
        tap(findText(activity.pullLayout, "第九号站台"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10004", started.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void serverDownShowsTheRetryView() {
        server.stop();
        MainTypeDetailActivity activity = open("悬疑推理", "202", "2");
        assertTrue(waitFor(() -> activity.defaultView.getVisibility() == View.VISIBLE));
        assertFalse(texts(activity.pullLayout).contains("橘猫探长"));
    }
}
