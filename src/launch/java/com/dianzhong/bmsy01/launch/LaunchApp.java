package com.dianzhong.bmsy01.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import com.dianzhong.bmsy01.testing.Certificate;
import com.dianzhong.bmsy01.testing.ServerRule;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Not a test: run by `mvn test-compile exec:exec@start` (JUnitCore is the main class).
 * Starts the manifest's launcher activity under Robolectric, lets it settle and writes target/screenshots/1-start.png
 * and a view-tree dump, with the server stand-in running on this machine. -Dsteps=click:ID_NAME,back,... adds steps,
 * each with a screenshot (a click waits for its view in any window, dialogs too, or in the screens started
 * meanwhile). The device is as a phone has it: a storage card, free storage, and a signing certificate (not the
 * app's, so the main screen's signature gate stays shut).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    private final File out = new File(System.getProperty("shots.dir", "target/screenshots"));

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Certificate.installForeign();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 2 GB free of 4 GB in 4 KB blocks, where Robolectric reports none
        ShadowStatFs.registerStats(ctx.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launch == null) throw new AssertionError("no launcher activity in the manifest");
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("launching " + cls.getName());
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        settle();
        a = current(a);
        int n = 1;
        shot(a, n + "-start.png");
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) continue;
            if (step.equals("back")) {
                a.onBackPressed();
            } else if (step.startsWith("click:")) {
                int id = a.getResources().getIdentifier(step.substring(6), "id", ctx.getPackageName());
                // the step waits, within a generous bound, for its view, in the screens started meanwhile
                View v = shown(id);
                for (long end = System.currentTimeMillis() + 60_000; v == null && System.currentTimeMillis() < end; ) {
                    idle();
                    a = current(a);
                    v = shown(id);
                }
                if (v == null) throw new AssertionError("no view " + step);
                v.performClick();
            }
            settle();
            a = current(a);
            shot(a, ++n + "-" + step.replace(':', '-') + ".png");
        }
        try (PrintStream tree = new PrintStream(new File(out, "tree.txt"), "UTF-8")) {
            dump(a.getWindow().getDecorView(), "", tree);
        }
        System.out.println("view tree " + new File(out, "tree.txt").getAbsolutePath());
    }

    /** The view with the id in a shown window (dialogs too), or null. */
    private static View shown(int id) {
        for (String w : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(w);
            View v = root != null && root.isShown() ? root.findViewById(id) : null;
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** The activity the last step started, if any, else the one given. */
    private static Activity current(Activity a) {
        Intent next = shadowOf(a).peekNextStartedActivity();
        if (next == null || next.getComponent() == null) return a;
        try {
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shadowOf(a).getNextStartedActivity();
            Activity started = Robolectric.buildActivity(c, next).setup().get();
            settle();
            return current(started);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {          // let background threads (Rx, network, Glide) post back
            idle();
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Draws every window (activity, dialogs, popups) in z-order at its place on screen. */
    private void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView().getRootView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String n : wm.getViewRootNames()) {
            View w = wm.getRootView(n);
            if (w == null || !w.isShown()) continue;
            Rect at = new Rect(0, 0, w.getWidth(), w.getHeight());
            if (w.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
                }
                // Robolectric leaves every window at 0,0: place it by its gravity, as the window manager would
                Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(),
                        new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), lp.x, lp.y, at);
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        out.mkdirs();
        File f = new File(out, name);
        try (FileOutputStream fos = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot " + f.getAbsolutePath() + " " + bmp.getWidth() + "x" + bmp.getHeight());
    }

    private static void dump(View v, String indent, PrintStream to) {
        String id = "";
        try {
            if (v.getId() != View.NO_ID) id = " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            id = " #" + v.getId();
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        to.println(indent + v.getClass().getSimpleName() + id + " [" + v.getLeft() + "," + v.getTop()
                + " " + v.getWidth() + "x" + v.getHeight() + "]" + (v.isShown() ? "" : " hidden") + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", to);
        }
    }
}
