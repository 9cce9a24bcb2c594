package com.dorvifen.ui.panelsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvifen.LauncherActivity;
import com.dorvifen.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** The started launcher with its panel controller, and touches through its panel container. */
final class PanelNavigationHelper {

    final ActivityController<LauncherActivity> controller;
    final LauncherActivity activity;
    final PanelGestureController panels;
    /**
     * Set on each DOWN, so every event of one gesture carries the same down time.
     */
    private long downTime;
    /** Hand touches to the controller as the container does with those the open panel leaves unhandled. */
    boolean pastOpenPanel;

    /** Call Host.start() (and set up settings) first. */
    PanelNavigationHelper() throws ReflectiveOperationException {
        // setup() takes the activity through create, start and resume, so its views and controller
        // exist.
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        activity = controller.get();
        // Read by field name; renaming containerController in LauncherActivity breaks every test
        // built on this helper.
        Field field = LauncherActivity.class.getDeclaredField("containerController");
        field.setAccessible(true);
        panels = (PanelGestureController) field.get(activity);
        idle(100);
        clearVelocityHistory();
    }

    /**
     * Host quirk: Robolectric's VelocityTracker shadow keeps old samples after clear(), the pooled
     * trackers outlive a test and the clock restarts with each test, so a gesture of 20 or more
     * events leaves samples that spoil a later test's fling velocity. Old samples at time 0 are
     * outside any later gesture's window.
     */
    static void clearVelocityHistory() {
        // Both trackers are obtained before either is recycled, so two distinct trackers get
        // flushed.
        VelocityTracker[] trackers = {VelocityTracker.obtain(), VelocityTracker.obtain()};
        for (VelocityTracker tracker : trackers) {
            for (int i = 0; i < 20; i++) {
                // All 20 samples sit at time 0 and position 0.
                MotionEvent event = MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 0, 0, 0);
                tracker.addMovement(event);
                event.recycle();
            }
            tracker.recycle();
        }
    }

    /** The panel container's child of the given class, or null. */
    <T> T child(Class<T> type) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.panel_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) {
                return type.cast(container.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Advances the paused main looper's clock and runs whatever falls due.
     * SystemClock.uptimeMillis follows that clock, so event times in touch() move only through
     * idle calls.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle(1000);
    }

    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
    }

    void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // The receiver gets a recycled event after dispatch returns and must not keep it.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        if (pastOpenPanel) {
            panels.onTouch(event);
        } else {
            activity.findViewById(R.id.panel_container).dispatchTouchEvent(event);
        }
        event.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        idle(50);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Down, moves of the given size every stepMillis until the end point, a hold, up; then the animations run. */
    void drag(float x0, float y0, float x1, float y1, float step, long stepMillis, long holdMillis) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // Moves are spread evenly so none exceeds step. From x 2 to 250 with step 20: 248 / 20 =
        // 12.4, giving 13 moves of about 19.1 px. If the start equals the end there are no moves,
        // only down, hold and up.
        int steps = (int) Math.ceil(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / step);
        for (int i = 1; i <= steps; i++) {
            idle(stepMillis);
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        idle(holdMillis);
        touch(MotionEvent.ACTION_UP, x1, y1);
        idle(1000);
        // Flushed after each gesture for the reason given on clearVelocityHistory.
        clearVelocityHistory();
    }

    /** A slow drag released with the finger at rest. */
    void slowDrag(float x0, float y0, float x1, float y1) {
        // 20 px every 40 ms is 500 px/s, then 300 ms at rest before release.
        drag(x0, y0, x1, y1, 20, 40, 300);
    }

    /** A quick flick released while moving. */
    void fling(float x0, float y0, float x1, float y1) {
        // 40 px every 10 ms is 4000 px/s, released with no hold.
        drag(x0, y0, x1, y1, 40, 10, 0);
    }
}
