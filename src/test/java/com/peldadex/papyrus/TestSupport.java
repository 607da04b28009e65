package com.peldadex.papyrus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.database.UserDatabaseHelper;
import app.models.User;
import server.ApiServer;

/** Starts the server stand-in once per JVM, points the app at it, and drives the paused main looper. */
public final class TestSupport {
    /**
     * Created on first use and kept for the whole JVM, across test classes; the synchronized
     * getter makes sure only one is started.
     */
    private static ApiServer server;

    private TestSupport() {
    }

    public static synchronized ApiServer server() throws java.io.IOException {
        if (server == null) {
            server = ApiServer.start();
            System.setProperty("server.host", server.host());
        }
        return server;
    }

    /**
     * Runs the main looper, 100 ms of clock at a time, until the condition holds; gives the
     * server stand-in and the library threads real time too (at most 30 s of it).
     */
    public static void idleUntil(BooleanSupplier condition) {
        // The condition is checked before each step, so one that is already true returns without
        // running the looper; the 30 s limit is wall time, not clock time.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only 10 ms of real time for each 100 ms of clock here, unlike idle.
            sleep(10);
        }
        fail("condition not reached");
    }

    /** Runs the main looper for the given clock time, and gives the server and library threads as much real time. */
    public static void idle(int millis) {
        // Runs whole 100 ms steps only: idle(250) runs two and idle(50) runs none.
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(100);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component class; setup() takes the new activity from create
        // through resume.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Saves a signed-in user with the given id and activation state, as a login would. */
    public static void signIn(int id, boolean active) {
        User user = new User();
        user.setId(id);
        user.setActive(active);
        new UserDatabaseHelper(RuntimeEnvironment.getApplication()).saveUser(user);
    }

    /** Installs Cafe Bazaar on the device. */
    public static void installBazaar() {
        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bazaar);
    }

    /** The fragment MainActivity shows in display_fragment. */
    public static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.display_fragment);
    }

    public static Dialog latestDialog() {
        // A latest dialog that is dismissed or hidden counts as none, so callers can wait for a
        // new one to show.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static void texts(View view, List<String> out) {
        // A hidden or gone view skips its whole subtree; empty TextViews, buttons included, add
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Drags a finger over the window, from the view's middle by (dx, dy), in ten steps, as a user does. */
    public static void drag(View view, int dx, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Starts at the view's centre in window coordinates; the events go to the root, so
        // whichever view is on top at that point receives them.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        for (int step = 0; step <= 10; step++) {
            // Eleven events 10 ms apart: DOWN at step 0, MOVE for steps 1 to 9 and UP at step 10.
            // With dx = 50 each step moves 5 px, and dx = dy = 0 is a tap.
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, step * 10, action, x + dx * step / 10f, y + dy * step / 10f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The view lies whole inside the scrolled window of the list that holds it. */
    public static boolean inWindow(ViewGroup list, View view) {
        // Maps the view's bounds into the list's content coordinates, the same space as its scroll
        // offsets, and a zero-size view never counts. For example, a list 640 high scrolled to 100
        // shows 100 to 740, so a child at 700 to 800 fails.
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        list.offsetDescendantRectToMyCoords(view, bounds);
        return !bounds.isEmpty() && new Rect(list.getScrollX(), list.getScrollY(), list.getScrollX() + list.getWidth(),
                list.getScrollY() + list.getHeight()).contains(bounds);
    }
}
