/*
 * Opens every tool in TOOLS in turn. A tool is opened from its tool-list row when labels has one,
 * otherwise through ActivityLauncher.show. The test checks that the start intent names the
 * expected service class, then builds that service with Robolectric and delivers the intent
 * itself. For each tool it checks the title and window size, adds the tool to the favourites,
 * reopens it from the grid and removes it again. One database and one list are shared by all
 * iterations. Each iteration ends with no windows and a destroyed service, so the next tool starts
 * from an empty favourites grid.
 */
package com.nortenex.floating.window;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.nortenex.floating.window.nortenex_BMI.nortenex_BMIservice;
import com.nortenex.floating.window.nortenex_Barcodescanner.nortenex_Barcodescanner;
import com.nortenex.floating.window.nortenex_Batteryinfo.nortenex_Batteryinfo;
import com.nortenex.floating.window.nortenex_Calender.nortenex_Calenderservice;
import com.nortenex.floating.window.nortenex_CurrentLocation.nortenex_Currentlocation;
import com.nortenex.floating.window.nortenex_Dialor.nortenex_Dialorservice;
import com.nortenex.floating.window.nortenex_MetalDetector.nortenex_Metal_detecter;
import com.nortenex.floating.window.nortenex_Microphone.nortenex_Microphoneservice;
import com.nortenex.floating.window.nortenex_Notes.nortenex_Notesservice;
import com.nortenex.floating.window.nortenex_PDFviewer.PDFviwer;
import com.nortenex.floating.window.nortenex_Paint.nortenex_PaintView;
import com.nortenex.floating.window.nortenex_Speedometer.nortenex_Speedometerservice;
import com.nortenex.floating.window.nortenex_Stopwatch.nortenex_stopwatch;
import com.nortenex.floating.window.nortenex_SystemInfo.nortenex_Systeminformation;
import com.nortenex.floating.window.nortenex_Thermometer.nortenex_thermometer;
import com.nortenex.floating.window.nortenex_TimeZone.nortenex_TimeZoneservice;
import com.nortenex.floating.window.nortenex_calculator.nortenex_Calculatorclass;
import com.nortenex.floating.window.nortenex_clock.nortenex_Cloackservice;
import com.nortenex.floating.window.nortenex_colorpicker.nortenex_colorpickerservice;
import com.nortenex.floating.window.nortenex_compass.nortenex_compasss;
import com.nortenex.floating.window.nortenex_countdown.nortenex_Countdownservice;
import com.nortenex.floating.window.nortenex_mirror.nortenex_mirrorview;
import com.nortenex.floating.window.nortenex_torch.nortenex_torchservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;

import floatingwindow.ActivityLauncher;
import floatingwindow.FloatingWindowService;
import floatingwindow.ui.Window;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every tool window, opened from the tool list (or, without a row, through the framework). */
@RunWith(RobolectricTestRunner.class)
public class EveryToolTest {
    /**
     * The window id is taken as position + 1 and asserted for row-opened tools too, so this order
     * must match the ids the tool list uses.
     */
    private static final Object[][] TOOLS = {
            {"Notes", nortenex_Notesservice.class}, {"Torch", nortenex_torchservice.class},
            {"Calculator", nortenex_Calculatorclass.class}, {"Compass", nortenex_compasss.class},
            {"Mirror", nortenex_mirrorview.class}, {"Stopwatch", nortenex_stopwatch.class},
            {"Barcode scanner", nortenex_Barcodescanner.class}, {"Battery info", nortenex_Batteryinfo.class},
            {"Current location", nortenex_Currentlocation.class}, {"Dialer", nortenex_Dialorservice.class},
            {"Pdf viewer", PDFviwer.class}, {"Paint", nortenex_PaintView.class},
            {"System info", nortenex_Systeminformation.class}, {"Calendar", nortenex_Calenderservice.class},
            {"Clock", nortenex_Cloackservice.class}, {"Countdown", nortenex_Countdownservice.class},
            {"Metal detector", nortenex_Metal_detecter.class}, {"Speedometer", nortenex_Speedometerservice.class},
            {"Color picker", nortenex_colorpickerservice.class}, {"Microphone", nortenex_Microphoneservice.class},
            {"Time zone", nortenex_TimeZoneservice.class}, {"Thermometer", nortenex_thermometer.class},
            {"Body mass index", nortenex_BMIservice.class}};

    @Test
    @SuppressWarnings("unchecked")
    public void everyToolOpensWithItsTitleAndGoesInAndOutOfTheFavourites() {
        Application app = RuntimeEnvironment.getApplication();
        // The helper reads the same database the windows write their favourites to.
        FloatingDbHelper db = new FloatingDbHelper(app);
        // A device always holds a sticky battery broadcast (Battery info and Thermometer read it).
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        // and a back camera (the camera tools open camera 0).
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        nortenex_CategoryActivity list = Robolectric.buildActivity(nortenex_CategoryActivity.class).setup().get();
        List<String> rows = Arrays.asList(nortenex_CategoryActivity.labels);
        for (int i = 0; i < TOOLS.length; i++) {
            String name = (String) TOOLS[i][0];
            Class<? extends FloatingWindowService> cls = (Class<? extends FloatingWindowService>) TOOLS[i][1];
            int id = i + 1;
            if (rows.contains(name)) {
                ToolHost.tapRow((RecyclerView) list.findViewById(R.id.mainlist), rows.indexOf(name));
            } else {
                ActivityLauncher.show(app, cls, id);
            }
            // getNextStartedService removes the intent from the queue, so each check sees only
            // this tool's start.
            Intent show = shadowOf(app).getNextStartedService();
            assertEquals(name, cls.getName(), show.getComponent().getClassName());
            // The intent is delivered by hand with flags 0 and start id 1; the grid's reopen later
            // uses start id 2.
            ServiceController<? extends FloatingWindowService> system = Robolectric.buildService(cls, show).create().startCommand(0, 1);
            ToolHost.idle(0);
            assertTrue(name, system.get().isExistingId(id));
            Window window = ToolHost.lastWindow();
            assertNotNull(name, ToolHost.findText(window, name + " "));
            if (rows.contains(name)) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                // Only row-opened windows take the list's size constants.
                assertEquals(name, nortenex_CategoryActivity.windowX, params.width);
                assertEquals(name, nortenex_CategoryActivity.windowY, params.height);
            }

            assertTrue(name, ToolHost.menu(window).contains("Add to Favourite"));
            ToolHost.choose(window, "Add to Favourite");
            assertTrue(name, db.isFavourite(name));
            // Once added, the menu no longer offers Add to Favourite.
            assertFalse(name, ToolHost.menu(window).contains("Add to Favourite"));

            // The grid shows it with its icon; tapping it shows the same window again.
            nortenex_FavouriteActivity grid = Robolectric.buildActivity(nortenex_FavouriteActivity.class).setup().get();
            RecyclerView cells = (RecyclerView) grid.findViewById(R.id.rvNumbers);
            assertEquals(name, nortenex_FavouriteActivity.adapter.getItem(0).name);
            assertNotNull(name, nortenex_FavouriteActivity.adapter.getItem(0).icon);
            ToolHost.tapRow(cells, 0);
            show = shadowOf(app).getNextStartedService();
            assertEquals(name, cls.getName(), show.getComponent().getClassName());
            // The same service instance gets the grid's intent, and the window count stays 1, so
            // the existing window is shown again instead of a second one.
            system.withIntent(show).startCommand(0, 2);
            ToolHost.idle(0);
            assertTrue(name, system.get().isExistingId(id));
            assertEquals(name, 1, ToolHost.windows().size());

            // Removing closes the window and stops the service, and the already-open grid shows
            // its empty text at once.
            ToolHost.choose(window, "Remove From Favourite");
            assertFalse(name, db.isFavourite(name));
            assertEquals(name, 0, ToolHost.windows().size());
            assertTrue(name, shadowOf(system.get()).isStoppedBySelf());
            assertEquals(name, View.VISIBLE, grid.findViewById(R.id.nofav).getVisibility());
            // Destroying the service clears its state before the next tool opens.
            system.destroy();
        }
    }
}
