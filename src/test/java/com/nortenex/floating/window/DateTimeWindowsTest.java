/*
 * Checks the calendar, time zone, clock and countdown windows, each opened from its row in the
 * tool list. Times are compared through java.time with a one-minute allowance, because the clock
 * may change minute while the test runs. The countdown and the refresh of the zone list are
 * advanced by running the main looper for set spans of time, not by waiting.
 */
package com.nortenex.floating.window;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AnalogClock;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import floatingwindow.ui.Window;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DateTimeWindowsTest {

    /** Taps the tool list's row and returns the window it opens. */
    private static Window openFromList(int row) {
        // Each call builds a new list activity before tapping the row.
        nortenex_CategoryActivity list = Robolectric.buildActivity(nortenex_CategoryActivity.class).setup().get();
        ToolHost.tapRow((RecyclerView) list.findViewById(R.id.mainlist), row);
        ToolHost.startNextService();
        return ToolHost.lastWindow();
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarShowsTheCurrentMonthAndThePickedDate() {
        Window window = openFromList(11);
        Calendar today = Calendar.getInstance();
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(today.getTime()), text(window, R.id.calendarDate));

        // the month page in view, and another day on it, tapped where it is drawn
        int other = today.get(Calendar.DAY_OF_MONTH) == 20 ? 21 : 20;
        // Picks day 20, or 21 when today is the 20th, so the tap changes the shown date; every
        // month has both days. The pager is reached by going two levels down from the calendar
        // view.
        ViewGroup pager = (ViewGroup) ((ViewGroup) ((ViewGroup) window.findViewById(R.id.calendarView)).getChildAt(0)).getChildAt(0);
        View month = null;
        // The visible page is the one whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                month = pager.getChildAt(i);
            }
        }
        // The node for the day is asked for with the day number as its virtual view id.
        AccessibilityNodeInfo day = month.getAccessibilityNodeProvider().createAccessibilityNodeInfo(other);
        Calendar picked = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), other);
        String described = day.getContentDescription().toString();
        // Checks that the page found shows the current month and year.
        assertTrue(described, described.contains(new SimpleDateFormat("MMMM yyyy").format(picked.getTime())));
        Rect cell = new Rect();
        day.getBoundsInParent(cell);
        long time = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the cell's centre act as a tap.
        month.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY(), 0));
        month.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, cell.centerX(), cell.centerY(), 0));
        ToolHost.idle(0);
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(picked.getTime()), text(window, R.id.calendarDate));
    }

    /** Asserts that text is zone's time, as java.time reads it, at some moment from since until now. */
    private static void assertTimeSince(Instant since, String zone, String text) {
        DateTimeFormatter hoursMinutes = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.of(zone));
        // A minute may turn between since and now, so the text may match either reading; any other
        // minute fails.
        String then = hoursMinutes.format(since), now = hoursMinutes.format(Instant.now());
        assertTrue(text, text.equals(then) || text.equals(now));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void timeZoneListsEveryZoneWithItsTime() {
        Instant opened = Instant.now();
        // Opens the window at row 18 and reads the adapter behind its list.
        ArrayAdapter<String> rows = (ArrayAdapter<String>) ((ListView) openFromList(18).findViewById(R.id.timeZoneList)).getAdapter();
        List<String> ids = Arrays.asList(TimeZone.getAvailableIDs());
        // There is one row per available zone id, in the same order, so an id's index is also its
        // row.
        assertEquals(ids.size(), rows.getCount());
        for (String zone : new String[]{"Asia/Tokyo", "America/New_York", "Asia/Kolkata"}) {
            String row = rows.getItem(ids.indexOf(zone));
            // Each row is the id, two spaces, then HH:mm in that zone.
            assertTrue(row, row.startsWith(zone + "  "));
            assertTimeSince(opened, zone, row.substring(zone.length() + 2));
        }
        // a minute on, the open window writes its rows again
        int tokyo = ids.indexOf("Asia/Tokyo");
        // Replaces the Tokyo row with the bare id, so a time after it proves the row was written
        // again.
        rows.remove(rows.getItem(tokyo));
        rows.insert("Asia/Tokyo", tokyo);
        Instant refreshed = Instant.now();
        // Advances the looper by a minute, the span after which the open window rewrites its rows.
        ToolHost.idle(60000);
        assertTimeSince(refreshed, "Asia/Tokyo", rows.getItem(tokyo).substring("Asia/Tokyo  ".length()));
    }

    @Test
    public void clockShowsTheTimeOnItsFace() {
        Instant opened = Instant.now();
        ViewGroup layout = (ViewGroup) openFromList(12).body.getChildAt(0);
        // the face alone, showing the time, as the framework describes it
        assertEquals(1, layout.getChildCount());
        // The layout's one child is the analog clock.
        assertTrue(layout.getChildAt(0) instanceof AnalogClock);
        // The clock's content description carries the current time in the default zone.
        assertTimeSince(opened, ZoneId.systemDefault().getId(), layout.getChildAt(0).getContentDescription().toString());
    }

    @Test
    public void countdownCountsToZeroStopsAndResets() {
        Window window = openFromList(13);
        View inputs = window.findViewById(R.id.setitme);
        View display = window.findViewById(R.id.view_count_down);
        ((EditText) window.findViewById(R.id.sec)).setText("3");
        // Only the seconds are set here; the other fields keep what the layout starts them with.
        window.findViewById(R.id.button_start).performClick();
        assertEquals(View.GONE, inputs.getVisibility());
        assertEquals(View.VISIBLE, display.getVisibility());
        // Each value is checked before one second of looper time passes, so 3, 2, 1 and 0 appear
        // in turn.
        for (String left : new String[]{"00:00:03", "00:00:02", "00:00:01", "00:00:00"}) {
            assertEquals(left, text(window, R.id.view_count_down));
            ToolHost.idle(1000);
        }
        // One more second leaves the display at zero, so the countdown does not go below it.
        assertEquals("00:00:00", text(window, R.id.view_count_down));

        // Reset shows the inputs again and the display returns to its starting value.
        window.findViewById(R.id.button_reset).performClick();
        assertEquals(View.VISIBLE, inputs.getVisibility());
        assertEquals(View.GONE, display.getVisibility());
        assertEquals("00:00:03", text(window, R.id.view_count_down));

        // Start, one second, then stop leaves 00:00:02, and the three seconds after stop do not
        // change it.
        window.findViewById(R.id.button_start).performClick();
        ToolHost.idle(1000);
        window.findViewById(R.id.button_stop).performClick();
        ToolHost.idle(3000);
        assertEquals("00:00:02", text(window, R.id.view_count_down));

        // only the seconds typed; hours as the layout starts them, minutes emptied
        window.findViewById(R.id.button_reset).performClick();
        ((EditText) window.findViewById(R.id.minute)).setText("");
        ((EditText) window.findViewById(R.id.sec)).setText("30");
        // The empty minutes field counts as zero, so 30 seconds of looper time bring the countdown
        // to zero.
        window.findViewById(R.id.button_start).performClick();
        ToolHost.idle(30000);
        assertEquals("00:00:00", text(window, R.id.view_count_down));
    }
}
