/*
 * Every public method ends in showText with a duration and an optional gravity; the resource-id
 * variants first turn the id into text. Null or empty text is dropped, and this includes an id
 * that could not be resolved because there was no context. The toast is built and shown on the
 * main thread: a call from another thread is posted to a Handler on the main looper.
 */
package app.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import app.startup.AppContext2;

/**
 * Shows short and long toasts with the application context, from any thread: a call off the main
 * thread is posted to the main looper. Empty texts are not shown.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * A gravity of 0 keeps the system's default toast position.
     */
    private static void showText(final CharSequence text, final int duration, final int gravity) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The context is looked up when the runnable runs, not when it is queued.
                Context context = AppContext2.getContext();
                if (context == null) {
                    return;
                }
                // The application context keeps the toast from holding on to an activity.
                Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
                if (gravity != 0) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        };
        // A call already on the main thread shows the toast at once, without a post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /**
     * Returns null when there is no context, and showText then drops it; an unknown id makes
     * getString throw NotFoundException.
     */
    private static String text(int resId) {
        Context context = AppContext2.getContext();
        return context == null ? null : context.getString(resId);
    }

    public static void show(String msg) {
        showText(msg, Toast.LENGTH_SHORT, 0);
    }

    public static void show(int resId) {
        showText(text(resId), Toast.LENGTH_SHORT, 0);
    }

    public static void t(String msg) {
        show(msg);
    }

    public static void showShort(String msg) {
        show(msg);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showText(String msg) {
        show(msg);
    }

    public static void showMessage(String msg) {
        show(msg);
    }

    public static void showSuccess(String msg) {
        show(msg);
    }

    public static void showFailMessage(String msg) {
        show(msg);
    }

    public static void showToastText(String msg) {
        show(msg);
    }

    public static void showCenter(String msg) {
        // Centred on the screen, with zero x and y offsets.
        showText(msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void showLong(String msg) {
        showText(msg, Toast.LENGTH_LONG, 0);
    }

    public static void showResLong(int resId) {
        // Long-duration variant of show(int), with the same rule on null text.
        showText(text(resId), Toast.LENGTH_LONG, 0);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showResId(int resId) {
        show(resId);
    }

    public static void showResToast(int resId) {
        show(resId);
    }

    public static void showMessageRes(int resId) {
        show(resId);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }

    public static void showToastById(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }
}
