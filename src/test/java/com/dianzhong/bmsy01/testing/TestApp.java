package com.dianzhong.bmsy01.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tormedex.AbsSkinActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.AccountOperateBeanInfo;
import com.tormedex.bean.MainTabBean;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.utils.H5ActivityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.api.BookApi;
import app.channel.ChannelPageFragment;
import app.helper.UserSettings;
import app.init.AppInitManager;
import app.init.InitDataManager;
import app.startup.AppContext2;
import ui.main.MainVipFragment;

/**
 * The steps the screen tests share: waiting on the main looper, a fresh install, finding views by their text, a host
 * activity for a tab, and the ways into a book's detail page and the phone login.
 */
public final class TestApp {
    private TestApp() {
    }

    /** Runs the main looper 20 ms at a time until the condition holds; false after 250 rounds. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 250, 20);
    }

    /** As {@link #waitFor}, 50 ms of looper time a round, for up to 200 rounds. */
    public static boolean waitLong(BooleanSupplier condition) {
        return waitFor(condition, 200, 50);
    }

    /** Runs the main looper for the time as {@link #waitLong} does, with nothing to end it early. */
    public static void idle(long millis) {
        waitFor(() -> false, (int) ((millis + 49) / 50), 50);
    }

    private static boolean waitFor(BooleanSupplier condition, int rounds, long millis) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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

    /** A fresh install: no preferences or start state held over from the tests before in this process. */
    public static void freshInstall() {
        UserSettings.prefs = null;
        InitDataManager.instance = null;
        AppInitManager.instance = null;
        H5ActivityManager.instance = null;
    }

    /** The test's application as the app's context, with no preferences held over from the tests before. */
    public static void freshSettings() {
        AppContext2.init(RuntimeEnvironment.getApplication());
        UserSettings.prefs = null;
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

    /** The first text view under a view showing the text, or null. */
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

    /** Every view of the type in the tree. */
    public static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** The titles of the templets a channel page holds, in order. */
    public static List<String> titles(ChannelPageFragment page) {
        List<String> titles = new ArrayList<>();
        for (TempletInfo templet : page.adapter.templets) {
            titles.add(templet.title);
        }
        return titles;
    }

    /** A tap lands on the nearest clickable view holding the text, as on a device. */
    public static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first fragment of the type, or null. */
    public static <T> T find(Iterable<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** A plain host activity, like the main screen, holding one tab fragment. */
    public static class Host extends AbsSkinActivity {
        /** Builds one, created and shown. */
        public static Host open() {
            return Robolectric.buildActivity(Host.class).setup().get();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.content + 1);
            setContentView(root);
        }

        @Override
        public String getTagName() {
            return "Host";
        }
    }

    /** Puts the fragment into the host in place of the one before. */
    public static <T extends Fragment> T show(Host host, T fragment) {
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content + 1, fragment).commitNow();
        return fragment;
    }

    /** A channel tab of the main screen (channel type "1"), in the host. */
    public static MainVipFragment showChannel(Host host, String logId, String title, String channelId) {
        MainTabBean tab = new MainTabBean();
        tab.logId = logId;
        tab.title = title;
        tab.channel_id = channelId;
        tab.channel_type = "1";
        MainVipFragment fragment = new MainVipFragment();
        Bundle args = new Bundle();
        args.putSerializable("tab", tab);
        fragment.setArguments(args);
        return show(host, fragment);
    }

    /** The detail page of the book, created and shown. */
    public static BookDetailActivity openBookDetail(String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        intent.putExtra(BookDetailActivity.EXTRA_BOOK_ID, bookId);
        return Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
    }

    /** The catalog intent the detail page of the book starts (it stores the book first). */
    public static Intent catalogIntentFromDetail(String bookId) {
        BookDetailActivity detail = openBookDetail(bookId);
        assertTrue(waitFor(() -> detail.bookDetail != null));
        detail.catalogView.performClick();
        assertTrue(waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        return shadowOf(detail).getNextStartedActivity();
    }

    /** Logs the phone in through the server's phone login with the code the server sent. */
    public static AccountOperateBeanInfo loginByPhone(ServerRule server, String phone) throws Exception {
        BookApi api = BookApi.getInstanceFor(RuntimeEnvironment.getApplication());
        api.getLoginVerifyCode(phone);
        AccountOperateBeanInfo account = api.operateAccount("", "", "", phone, "", "", "",
                server.server.verifyCode(phone), "", "", true);
        assertTrue(account.isSuccess());
        return account;
    }
}
