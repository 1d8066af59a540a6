/*
 * Robolectric tests that open the device tools from the tool list and check what their windows
 * show. Each test first sets up the input a tool reads when it starts: shadow sensors, sticky
 * battery broadcasts, memory and storage stats, or a camera. It then opens the tool, drives it
 * with sensor events, broadcasts, clicks or clock steps, and reads the window's texts. Several
 * tests close the window and call onDestroy by hand, because the shadow service is only stopped,
 * not destroyed. They then check that listeners, receivers, wake locks and ticks ended with the
 * service.
 */
package com.nortenex.floating.window;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenex.floating.window.nortenex_SystemInfo.nortenex_Systeminformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import floatingwindow.FloatingWindowService;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sensor and device windows, opened from the tool list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolsTest {
    /**
     * The application for this test. The sensor, activity and battery state each test sets up is
     * reached through its system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the tool's row in the tool list and returns the service of the window it opened. */
    static FloatingWindowService open(String label) {
        // A fresh list activity is built and set up on every call, so each open taps a newly
        // laid-out list.
        nortenex_CategoryActivity list = Robolectric.buildActivity(nortenex_CategoryActivity.class).setup().get();
        // The row index is the label's position in labels, so the label must match an entry
        // exactly.
        ToolHost.tapRow((RecyclerView) list.findViewById(R.id.mainlist), Arrays.asList(nortenex_CategoryActivity.labels).indexOf(label));
        FloatingWindowService service = ToolHost.startNextService();
        // The empty loop drains every started activity. Without it, the list's permission request
        // would stay queued and later checks of started activities, such as the dialer's
        // assertNull, would see it.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the tool list's request for the overlay permission
        }
        // The window title is the label followed by a space, so finding that text proves the
        // tapped row opened the expected tool.
        assertTrue(ToolHost.findText(ToolHost.lastWindow(), label + " ") != null);
        return service;
    }

    /** The body of the window shown last. */
    static View body() {
        return ToolHost.lastWindow().body;
    }

    /**
     * Tests call this before open so the sensor already exists when the tool starts.
     */
    private Sensor sensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors().addSensor(sensor);
        return sensor;
    }

    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    }

    private void feed(Sensor sensor, float... values) {
        // Only listeners registered for this sensor get the event. idle(0) then runs the posted
        // work, so the texts are current before they are asserted.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
        ToolHost.idle(0);
    }

    /**
     * The scale is fixed at 100, so level is the percentage; temperature is in tenths of a degree,
     * so 312 means 31.2.
     */
    private void battery(int level, int voltage, int temperature, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    private static String text(View body, int id) {
        return ((TextView) body.findViewById(id)).getText().toString();
    }

    @Test
    public void compassShowsTheHeadingAndTurnsTheDial() {
        Sensor orientation = sensor(Sensor.TYPE_ORIENTATION);
        open("Compass");
        View body = body();
        // An azimuth of 90 is shown as 90.0 degrees.
        feed(orientation, 90f, 0f, 0f);
        assertEquals("Heading: 90.0 degrees", text(body, R.id.tvHeading));
        // 179.6 is shown as 180.0, so the heading is rounded to a whole degree before it gets its
        // one decimal.
        feed(orientation, 179.6f, 0f, 0f);
        assertEquals("Heading: 180.0 degrees", text(body, R.id.tvHeading));
        assertTrue(body.findViewById(R.id.imageViewCompass).getAnimation() != null);
    }

    @Test
    public void metalDetectorShowsTheFieldStrength() {
        Sensor field = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        FloatingWindowService service = open("Metal detector");
        View body = body();
        // The strength is the vector magnitude, sqrt(30² + 40² + 0²) = 50, shown in whole
        // microtesla.
        feed(field, 30f, 40f, 0f);
        assertEquals("50\u00b5T", text(body, R.id.textViewTVal));
        closeAndDestroy(service);
        // The service itself is the sensor listener, so after destroy it must no longer be
        // registered.
        assertFalse(sensors().hasListener((SensorEventListener) service));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // A next task time of zero means nothing is left scheduled on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // no poll left
    }

    /** Closes the tool's window as a user does; the system then destroys the stopped service. */
    private static void closeAndDestroy(FloatingWindowService service) {
        // "×" is the close button's text in the window's title bar.
        ToolHost.findText(ToolHost.lastWindow(), "\u00d7").performClick();
        ToolHost.idle(1000);
        // Closing the window makes the service stop itself; the test then plays the system's part
        // by calling onDestroy.
        assertTrue(shadowOf(service).isStoppedBySelf());
        service.onDestroy();
        ToolHost.idle(1000);
    }

    @Test
    public void thermometerShowsBatteryTemperatureAndPressure() {
        // The broadcast is sent before the tool opens, because the tool reads the sticky
        // temperature on start.
        battery(50, 4000, 312, 0);
        Sensor pressure = sensor(Sensor.TYPE_PRESSURE);
        FloatingWindowService service = open("Thermometer");
        View body = body();
        assertEquals("31.2\u00b0C", text(body, R.id.tempDisplay));
        feed(pressure, 1013.25f);
        // The pressure is shown with two decimals, as received.
        assertEquals("1013.25", text(body, R.id.pressView));
        closeAndDestroy(service);
        assertFalse(sensors().hasListener((SensorEventListener) service));
    }

    @Test
    public void batteryInfoShowsTheBatteryBroadcast() {
        // 305 tenths shows as 30.5, and any non-zero plugged value shows charging on.
        battery(76, 4200, 305, BatteryManager.BATTERY_PLUGGED_USB);
        FloatingWindowService service = open("Battery info");
        View body = body();
        assertEquals("Battery Status: 76%", text(body, R.id.battery_level));
        assertEquals("Battery Voltage: 4200", text(body, R.id.voltage_level));
        assertEquals("Battery Temperature: 30.5", text(body, R.id.temperature_level));
        assertEquals("Device Charging On", text(body, R.id.plugin));
        // The sticky broadcast is replaced, so the tool's receiver gets the new values; idle(150)
        // lets them reach the texts.
        battery(75, 4100, 300, 0);
        ToolHost.idle(150);
        assertEquals("Battery Status: 75%", text(body, R.id.battery_level));
        assertEquals("Device Charging Off", text(body, R.id.plugin));
        closeAndDestroy(service);
        // After destroy, a new broadcast leaves the texts unchanged, which shows the receiver was
        // unregistered.
        battery(20, 3900, 280, BatteryManager.BATTERY_PLUGGED_AC);
        ToolHost.idle(150);
        assertEquals("Battery Status: 75%", text(body, R.id.battery_level));
        assertEquals("Device Charging Off", text(body, R.id.plugin));
    }

    @Test
    public void systemInfoListsMemoryStorageAndBuild() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2048 << 20 bytes is 2 GB and 512 << 20 is 512 MB.
        memory.totalMem = 2048L << 20;
        memory.availMem = 512L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The stats are 1000 blocks in all and 250 available. With the shadow's 4096-byte blocks
        // that is 4,096,000 bytes (3.91 MB) in all and 1,024,000 bytes (1000.00 KB) available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 250);
        open("System info");
        ListView list = (ListView) body().findViewById(R.id.infolist);
        assertEquals(16, list.getAdapter().getCount());
        View ram = list.getAdapter().getView(0, null, list);
        assertEquals("RAM :", text(ram, R.id.text1ti));
        // The row shows available over total. 2048 MB is past 1024, so it is shown in GB.
        assertEquals("512.00 MB / 2.00 GB", text(ram, R.id.textView1));
        assertEquals("1000.00 KB / 3.91 MB", text(list.getAdapter().getView(1, null, list), R.id.textView1));
        View model = list.getAdapter().getView(3, null, list);
        assertEquals(app.getString(R.string.model), text(model, R.id.text1ti));
        assertEquals(android.os.Build.MODEL, text(model, R.id.textView1));
    }

    @Test
    public void dialerTypesFormatsAndCalls() {
        open("Dialer");
        View body = body();
        TextView number = (TextView) body.findViewById(R.id.phone_number);
        // Dialing with an empty number must start nothing.
        body.findViewById(R.id.dialButton).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Eleven digits are typed. Delete then drops the last 8, leaving 5551234567, which is
        // formatted as (555) 123-4567.
        for (int key : new int[]{R.id.five, R.id.five, R.id.five, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight}) {
            body.findViewById(key).performClick();
        }
        body.findViewById(R.id.deleteButton).performClick();
        assertEquals("(555) 123-4567", number.getText().toString());
        body.findViewById(R.id.dialButton).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call URI carries the number as displayed, formatting included.
        assertEquals("(555) 123-4567", call.getData().getSchemeSpecificPart());
        // A long press on delete clears the whole number, and a long press on zero types "+".
        body.findViewById(R.id.deleteButton).performLongClick();
        assertEquals("", number.getText().toString());
        body.findViewById(R.id.zero).performLongClick();
        assertEquals("+", number.getText().toString());
        body.findViewById(R.id.deleteButton).performLongClick();
        for (int key : new int[]{R.id.asterisk, R.id.one, R.id.zero, R.id.zero, R.id.hash}) {
            body.findViewById(key).performClick();
        }
        body.findViewById(R.id.dialButton).performClick();
        // Star and hash are kept, and a code that is not a ten-digit number stays unformatted.
        assertEquals("*100#", shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void stopwatchStartsPausesRecordsLapsAndResets() {
        FloatingWindowService service = open("Stopwatch");
        View body = body();
        ListView laps = (ListView) body.findViewById(R.id.listview1);
        // Start disables itself and reset while running.
        body.findViewById(R.id.button).performClick();
        long started = SystemClock.uptimeMillis();
        assertFalse(body.findViewById(R.id.button3).isEnabled());
        assertFalse(body.findViewById(R.id.button).isEnabled());
        // The clock is moved to 1234 ms after the start.
        run(started + 1234);
        // Pause fixes the display as m:ss:mmm.
        body.findViewById(R.id.button2).performClick();
        assertEquals("0:01:234", text(body, R.id.textView));
        assertTrue(body.findViewById(R.id.button).isEnabled());
        // The 5 s spent paused must not count, even after a second Pause.
        ToolHost.idle(5000);
        body.findViewById(R.id.button2).performClick(); // a second Pause adds nothing
        assertEquals("0:01:234", text(body, R.id.textView));
        // The lap button records the shown time, 0:01:234.
        body.findViewById(R.id.button4).performClick();
        body.findViewById(R.id.button).performClick();
        started = SystemClock.uptimeMillis();
        // Elapsed time adds up across pauses: 1234 + 61000 = 62234 ms, shown as 1:02:234.
        run(started + 61000);
        body.findViewById(R.id.button2).performClick();
        assertEquals("1:02:234", text(body, R.id.textView));
        body.findViewById(R.id.button4).performClick();
        // The laps are kept oldest first, at index 0.
        assertEquals(2, laps.getAdapter().getCount());
        assertEquals("0:01:234", laps.getAdapter().getItem(0));
        // Reset shows 00:00:00, a different pattern from the running display, and empties the lap
        // list.
        body.findViewById(R.id.button3).performClick();
        assertEquals("00:00:00", text(body, R.id.textView));
        assertEquals(0, laps.getAdapter().getCount());

        // the window closed while running: the system destroys the service, the tick ends
        body.findViewById(R.id.button).performClick();
        // Only the 1000 ms before onDestroy count; the tick after destroy must not advance the
        // display.
        run(SystemClock.uptimeMillis() + 1000);
        service.onDestroy();
        run(SystemClock.uptimeMillis() + 1000);
        assertEquals("0:01:000", text(body, R.id.textView));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stopwatchColorPickerCountdownAndSpeedometerTextsFitOnOneLineOnAPhone() {
        // A camera and a flash are registered so the tools that use them can open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Each row holds a label, then pairs of view id and text; a null text keeps the text the
        // window set itself.
        Object[][] windows = {{"Stopwatch", R.id.textView, "1:02:714", R.id.button, null, R.id.button2, null, R.id.button3, null, R.id.button4, null},
                {"Color picker", R.id.live_picker_hex_color, "#E62828"}, {"Countdown", R.id.button_start, null, R.id.button_reset, null, R.id.button_stop, null},
                {"Speedometer", R.id.totalDistance, "12.34 km", R.id.averageSpeed, "40.0 km/h", R.id.topSpeed, "40.0 km/h"}};
        for (Object[] window : windows) {
            open((String) window[0]);
            for (int i = 1; i < window.length; i += 2) {
                TextView view = (TextView) body().findViewById((Integer) window[i]);
                if (window[i + 1] != null) {
                    view.setText((String) window[i + 1]);
                }
                // NATIVE graphics and the phone-sized qualifiers make text measure as on a device;
                // idling lets layout run before the line count is read.
                ToolHost.idle(100);
                assertEquals(window[0] + " " + view.getText(), 1, view.getLineCount());
            }
        }
    }

    @Test
    public void thermometerAndMetalDetectorShrinkToTheListsMinimumSize() {
        for (String label : new String[]{"Thermometer", "Metal detector"}) {
            // getParams(0, window) returns the window's geometry; both tools' minimum must equal
            // the list's window size.
            FloatingWindowService.WindowParams geometry = open(label).getParams(0, ToolHost.lastWindow());
            assertEquals(nortenex_CategoryActivity.windowWidth, geometry.minWidth);
            assertEquals(nortenex_CategoryActivity.windowHeight, geometry.minHeight);
        }
    }

    @Test
    public void sizesAreShownInTheLargestUnitAboveOne() {
        // A value moves to the next unit only when it exceeds 1024: 1024 stays in Bytes, 1536 is
        // 1.50 KB, and 3 << 39 is 1.5 × 2^40, so 1.50 TB.
        assertEquals("0.00 Bytes", nortenex_Systeminformation.formatBytes(0));
        assertEquals("1024.00 Bytes", nortenex_Systeminformation.formatBytes(1024));
        assertEquals("1.50 KB", nortenex_Systeminformation.formatBytes(1536));
        assertEquals("1024.00 MB", nortenex_Systeminformation.formatBytes(1L << 30));
        assertEquals("1.50 TB", nortenex_Systeminformation.formatBytes(3L << 39));
    }

    /** Lets a running stopwatch tick at the given uptime (its 0 ms tick never lets the looper idle). */
    private static void run(long uptime) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // the button's push animation plays out
        }
        // The clock moves by the gap, so the next tick reads exactly the given uptime; the five
        // tasks then let that tick update the display.
        ShadowSystemClock.advanceBy(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
