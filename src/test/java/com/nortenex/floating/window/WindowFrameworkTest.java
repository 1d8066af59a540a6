/*
 * Robolectric checks of the floating-window framework on the Calculator window. A drag by the
 * title bar moves the window and clamps it to the screen, and a two-finger pinch shrinks it no
 * smaller than the list activity's window size. Repeated shows share one window, and the views
 * labelled with an en dash and a multiplication sign hide it and remove it. A window manager that
 * refuses the overlay must leave the service stopped with a toast. Gestures are built by touch and
 * drag, and each step is followed by ToolHost.idle before layout params are read.
 */
package com.nortenex.floating.window;

import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nortenex.floating.window.nortenex_calculator.nortenex_Calculatorclass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import floatingwindow.ActivityLauncher;
import floatingwindow.FloatingWindowService;
import floatingwindow.ui.Window;

/**
 * The window framework (FloatingWindowService, Window) on the Calculator window, opened from the
 * tool list.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowFrameworkTest {
    /**
     * Shared down time of every synthetic event, taken once when the class loads, so each event
     * time read at dispatch is never earlier than it.
     */
    private static final long T0 = SystemClock.uptimeMillis();

    /**
     * Opens the Calculator the way a user would, through row 1 of the tool list, and returns the
     * window ToolHost reports last.
     */
    private static Window openCalculator() {
        nortenex_CategoryActivity list = Robolectric.buildActivity(nortenex_CategoryActivity.class).setup().get();
        ToolHost.tapRow((RecyclerView) list.findViewById(R.id.mainlist), 1);
        ToolHost.startNextService();
        return ToolHost.lastWindow();
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /**
     * Sends one multi-touch event: xy holds x,y pairs, one per pointer, and pointer i gets id i,
     * so (w, MOVE, 90, 140, 110, 160) makes pointer 0 at (90,140) and pointer 1 at (110,160); an
     * odd trailing value is dropped by the halving.
     */
    private static void touch(View window, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments are meta state, button state, x and y precision, device id, edge
        // flags, source and flags, all neutral; ToolHost.idle then gives the window time to act on
        // the event.
        window.dispatchTouchEvent(MotionEvent.obtain(T0, SystemClock.uptimeMillis(), action, n, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
        ToolHost.idle(10);
    }

    /** Drags the window by its title bar. */
    private static void drag(View window, float dx, float dy) {
        // Starts at (100, 10), a point the test takes to lie on the title bar, and moves by dx,
        // dy.
        ToolHost.swipe(window, 100, 10, 100 + dx, 10 + dy);
    }

    @Test
    public void dragMovesTheWindowWithinTheScreenAndTwoFingersResizeItDownToItsMinimum() {
        Window window = openCalculator();
        int x = params(window).x, y = params(window).y;
        drag(window, 20, 30);
        assertEquals(x + 20, params(window).x);
        assertEquals(y + 30, params(window).y);

        int screenW = window.getResources().getDisplayMetrics().widthPixels;
        int screenH = window.getResources().getDisplayMetrics().heightPixels;
        // A drag far past the bottom right must clamp: with a 1080 px screen and a 720 px window,
        // x stops at 360 so the right edge meets the screen edge, and y works the same way with
        // heights.
        drag(window, 2000, 2000);
        assertEquals(screenW - params(window).width, params(window).x);
        assertEquals(screenH - params(window).height, params(window).y);
        // A drag far past the top left clamps both coordinates to 0.
        drag(window, -2000, -2000);
        assertEquals(0, params(window).x);
        assertEquals(0, params(window).y);

        // Pinch: the fingers start at (50,100) and (150,200), 100 px apart on each axis, then
        // close to (90,140) and (110,160), 20 px apart, a fifth of the span, far enough that the
        // window must stop at its minimum size.
        touch(window, MotionEvent.ACTION_DOWN, 50, 100);
        // The index bits mark pointer 1 as the one going down; the same form below marks it going
        // up.
        touch(window, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 150, 200);
        touch(window, MotionEvent.ACTION_MOVE, 90, 140, 110, 160);
        touch(window, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 90, 140, 110, 160);
        touch(window, MotionEvent.ACTION_UP, 90, 140);
        assertEquals(nortenex_CategoryActivity.windowWidth, params(window).width);
        assertEquals(nortenex_CategoryActivity.windowHeight, params(window).height);
        // The laid-out width must follow the params too, so the resize reached layout and not only
        // the params object.
        assertEquals(params(window).width, window.getWidth());
    }

    @Test
    public void showingAToolTwiceGivesOneWindowHideKeepsItAndCloseRemovesItAndStopsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityLauncher.show(app, nortenex_Calculatorclass.class, 3);
        ActivityLauncher.show(app, nortenex_Calculatorclass.class, 3);
        // Both shows queued one start intent each. The first intent creates the service and is
        // delivered with start id 1. The second goes to the same instance with start id 2, the way
        // the system reuses a running service.
        ServiceController<nortenex_Calculatorclass> system = Robolectric.buildService(nortenex_Calculatorclass.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        system.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        ToolHost.idle(0);
        FloatingWindowService service = system.get();
        // Two shows of id 3 must still give one window.
        assertEquals(1, ToolHost.windows().size());
        assertTrue(service.isExistingId(3));
        Window window = ToolHost.lastWindow();

        // The view showing an en dash hides the window: it leaves the window manager while the
        // service keeps id 3.
        ToolHost.findText(window, "\u2013").performClick();
        assertEquals(0, ToolHost.windows().size());
        assertTrue(service.isExistingId(3));
        // Showing id 3 again must re-add the very same Window object, not build a new one.
        ActivityLauncher.show(app, nortenex_Calculatorclass.class, 3);
        system.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertEquals(1, ToolHost.windows().size());
        assertTrue(ToolHost.lastWindow() == window);

        // The view showing the multiplication sign closes the window. idle(1000) lets any delayed
        // removal run before the checks that the id is gone and that the service stopped itself.
        ToolHost.findText(window, "\u00d7").performClick();
        ToolHost.idle(1000);
        assertEquals(0, ToolHost.windows().size());
        assertFalse(service.isExistingId(3));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Ends the controller's lifecycle for the service built above.
        system.destroy();
    }

    /** The system refuses overlay windows when the app may not draw over other apps. */
    @Implements(className = "android.view.WindowManagerImpl", isInAndroidSdk = false)
    public static class RefusingWindowManager extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            throw new WindowManager.BadTokenException("permission denied for window type 2038");
        }
    }

    @Test
    @Config(shadows = RefusingWindowManager.class)
    public void aRefusedWindowDoesNotCrashTheService() {
        // The refusal must not escape: no window is left, id 3 is not kept, the service stops
        // itself and a toast is shown.
        FloatingWindowService service = ToolHost.open(nortenex_Calculatorclass.class, 3);
        assertEquals(0, ToolHost.windows().size());
        assertFalse(service.isExistingId(3));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
