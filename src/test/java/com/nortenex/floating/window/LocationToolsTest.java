/*
 * Tests the location tools with a shadow location manager. The speedometer refuses to start
 * without GPS, derives speed and distance from successive fixes or from a fix's own speed, and
 * posts a ride summary notification when stopped. Current location shows each fix and stores it in
 * FloatingApplication, so a window reopened from the favourites shows it at once. Each test
 * enables or disables the GPS provider before opening a tool, since start reads that state.
 */
package com.nortenex.floating.window;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortenex.floating.window.nortenex_CurrentLocation.nortenex_Currentlocation;
import com.nortenex.floating.window.nortenex_Speedometer.nortenex_Speedometerservice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import floatingwindow.ui.Window;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationToolsTest {
    /**
     * Taken fresh before each test from the application's location service.
     */
    private ShadowLocationManager gps;

    @Before
    public void locationManager() {
        gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Time is in milliseconds; two fixes 1000 apart are one second apart.
     */
    private static Location fix(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    private static String text(Window window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /** The texts a view draws. */
    private static List<String> drawnTexts(View view) {
        final List<String> texts = new ArrayList<String>();
        view.layout(0, 0, 400, 400);
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void speedometerRideFollowsTheFixesAndEndsWithANotification() {
        nortenex_CategoryActivity list = Robolectric.buildActivity(nortenex_CategoryActivity.class).setup().get();
        // Row 15 opens the speedometer.
        ToolHost.tapRow((RecyclerView) list.findViewById(R.id.mainlist), 15);
        ToolHost.startNextService();
        Window window = ToolHost.lastWindow();
        View start = window.findViewById(R.id.startRideButton);
        View stop = window.findViewById(R.id.stopRideButton);

        // With GPS off, start only shows a toast: the buttons stay as they were and no updates are
        // requested.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start.performClick();
        assertEquals("Turn on Location Services", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, stop.getVisibility());
        assertTrue(gps.getLocationUpdatePendingIntents().isEmpty());

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        start.performClick();
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(View.VISIBLE, stop.getVisibility());
        // 0.00009 degrees of latitude is 10 m: 10 m/s is 36 km/h.
        gps.simulateLocation(fix(48.85000, 2.35, 1000));
        gps.simulateLocation(fix(48.85009, 2.35, 2000));
        // Five seconds pass before stop, which the notification reports as Time Elapsed5.
        ToolHost.idle(5000);
        assertTrue(drawnTexts(window.findViewById(R.id.speedometer)).containsAll(Arrays.asList("36", "KM/HR")));
        assertEquals("36.0 km/h", text(window, R.id.topSpeed));
        assertEquals("36.0 km/h", text(window, R.id.averageSpeed));
        // The 10 m travelled is shown as 0.01 km, and the location with five decimals.
        assertEquals("0.01 km", text(window, R.id.totalDistance));
        assertEquals("48.85009, 2.35000", text(window, R.id.location));

        stop.performClick();
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, stop.getVisibility());
        // Stop removes the update request.
        assertTrue(gps.getLocationUpdatePendingIntents().isEmpty());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The summary lists the first and last fix; no space separates Time Elapsed from the
        // seconds.
        assertEquals("Start Location 48.85000, 2.35000\nEnd Location 48.85009, 2.35000\nTime Elapsed5\n",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void currentLocationShowsTheLatestFixAlsoWhenOpenedFromTheFavourites() {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The window opens with id 9, the id current location has in the tool list.
        ToolHost.open(nortenex_Currentlocation.class, 9);
        Window window = ToolHost.lastWindow();
        gps.simulateLocation(fix(51.5, -0.125, 1000));
        ToolHost.idle(0);
        assertEquals("Latitude: 51.5\nLongitude: -0.125", text(window, R.id.locationText));
        // The fix is stored in FloatingApplication, and the reopened window below shows it before
        // any new fix.
        assertEquals(51.5, FloatingApplication.latitude, 0);
        assertEquals(-0.125, FloatingApplication.longitude, 0);

        ToolHost.choose(window, "Add to Favourite");
        ToolHost.findText(window, "\u00d7").performClick();
        ToolHost.idle(1000);
        nortenex_FavouriteActivity grid = Robolectric.buildActivity(nortenex_FavouriteActivity.class).setup().get();
        ToolHost.tapRow((RecyclerView) grid.findViewById(R.id.rvNumbers), 0);
        ToolHost.startNextService();
        assertEquals("Latitude: 51.5\nLongitude: -0.125", text(ToolHost.lastWindow(), R.id.locationText));
    }

    @Test
    public void speedometerTakesAFixsOwnSpeedAndIgnoresBroadcastsWithoutAFix() {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ToolHost.open(nortenex_Speedometerservice.class, 18);
        Window window = ToolHost.lastWindow();
        window.findViewById(R.id.startRideButton).performClick();

        // A phone broadcast without a location leaves top speed at its initial "0".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("phone"));
        ToolHost.idle(0);
        assertEquals("0", text(window, R.id.topSpeed));

        // Both fixes at one place: only their own speeds, 5 and 15 m/s, count.
        Location slow = fix(48.85, 2.35, 1000);
        slow.setSpeed(5);
        Location fast = fix(48.85, 2.35, 2000);
        fast.setSpeed(15);
        gps.simulateLocation(slow);
        gps.simulateLocation(fast);
        ToolHost.idle(0);
        // Speeds convert at 3.6 km/h per m/s: the top is 15 × 3.6 = 54.0, the average is (5 + 15)
        // / 2 × 3.6 = 36.0, and the distance stays 0.00 since both fixes are at one place.
        assertEquals("54.0 km/h", text(window, R.id.topSpeed));
        assertEquals("36.0 km/h", text(window, R.id.averageSpeed));
        assertEquals("0.00 km", text(window, R.id.totalDistance));
    }
}
