/*
 * Acts on the app as the system and the host would under Robolectric: it steps the paused main
 * looper, sends touch sequences, starts window services from the intents the app queued, and finds
 * windows, text and menu entries. open and startNextService turn a queued start intent into a
 * created, started service. windows and lastWindow then read the WindowManager shadow to find what
 * was shown, and findText, menu and choose walk a window's views. Most helpers end by idling the
 * looper, so posted work runs before the caller checks anything.
 */
package com.nortenex.floating.window;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import floatingwindow.ActivityLauncher;
import floatingwindow.FloatingWindowService;
import floatingwindow.ui.Window;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app the way its host does: taps rows, starts the window services, finds windows. */
public class ToolHost {

    /** Lets the main looper run what is due after the given time. */
    public static void idle(long millis) {
        // Advances the looper clock by millis and runs the tasks due by then; idle(0) runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the row at position of a list, as a finger would. */
    public static void tapRow(RecyclerView list, int position) {
        // The row view exists only after a layout pass, so the list is scrolled, then measured and
        // laid out at its current size before the row is looked up.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position + " is not shown", row);
        // The centre of the row, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up come 50 ms apart with the looper run between them, making a short tap rather
        // than a long press.
        idle(50);
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** A finger moving across view from (x1, y1) to (x2, y2), in view's coordinates, sent to its window. */
    public static void swipe(View view, float x1, float y1, float x2, float y2) {
        // The view's offset in its window turns the given points into window coordinates; events
        // go to the root view, so every parent in the window sees them as it would a real touch.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x1, at[1] + y1, 0));
        // Four moves split the path evenly, 10 ms apart; from x 20 to 180 they land at 60, 100,
        // 140 and 180.
        for (int i = 1; i <= 4; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
                    at[0] + x1 + (x2 - x1) * i / 4, at[1] + y1 + (y2 - y1) * i / 4, 0));
        }
        // Up comes at 50 ms, then 60 ms of looper time let any posted reactions run.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2, 0));
        idle(60);
    }

    /** Starts the service of the next intent the app sent, as the system would; returns it. */
    public static FloatingWindowService startNextService() {
        // Consumes the queued intent, so each intent is started only once; the test fails if the
        // app queued none.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service was started", intent);
        return start(intent);
    }

    /** Opens window id of tool cls through the framework, as the host does. */
    public static FloatingWindowService open(Class<? extends FloatingWindowService> cls, int id) {
        // ActivityLauncher.show must queue a service start intent for startNextService to consume.
        ActivityLauncher.show(RuntimeEnvironment.getApplication(), cls, id);
        return startNextService();
    }

    @SuppressWarnings("unchecked")
    private static FloatingWindowService start(Intent intent) {
        try {
            // The service class is found by name from the intent's component; a missing class
            // fails the test as an AssertionError.
            Class<? extends FloatingWindowService> cls = (Class<? extends FloatingWindowService>) Class.forName(intent.getComponent().getClassName());
            // Creates the service with the intent and delivers one start command with flags 0 and
            // start id 1.
            FloatingWindowService service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
            idle(0);
            return service;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The windows now in the WindowManager, oldest first. */
    public static List<Window> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<Window> windows = new ArrayList<Window>();
        // Keeps only views that are Window instances, in the order the shadow lists them.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof Window) {
                windows.add((Window) view);
            }
        }
        return windows;
    }

    /** The window shown last. */
    public static Window lastWindow() {
        List<Window> windows = windows();
        // Null when no window is shown.
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    /** The first view under root showing exactly text, or null. */
    public static TextView findText(View root, String text) {
        // Matches the whole text exactly; children are searched depth first in order, and the
        // first match in that order is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The entries of a window's drop-down menu, opening it. */
    public static List<String> menu(Window window) {
        // Clicking the view showing the menu glyph opens the menu, which is taken to be the
        // window's last child; every entry must be a TextView or the cast fails.
        findText(window, "\u2261").performClick();
        ViewGroup menu = (ViewGroup) window.getChildAt(window.getChildCount() - 1);
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            entries.add(((TextView) menu.getChildAt(i)).getText().toString());
        }
        // A second click closes the menu, leaving the window as it was.
        findText(window, "\u2261").performClick();
        return entries;
    }

    /** Chooses an entry of a window's drop-down menu. */
    public static void choose(Window window, String entry) {
        // Opens the menu, then clicks the first view in the window showing the entry's text; the
        // test fails if no view shows it.
        findText(window, "\u2261").performClick();
        TextView row = findText(window, entry);
        assertNotNull("no menu entry " + entry, row);
        row.performClick();
        idle(0);
    }
}
