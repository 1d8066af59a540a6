/*
 * Shows live battery information in a floating window. createAndAttachView looks up the text views
 * and the donut gauge, then posts ChargingPoller on a Handler. Each poll registers BatteryReceiver
 * for battery-change broadcasts, reads the sticky battery intent to set the charging text, and
 * reposts itself after 100 ms. BatteryReceiver fills in the level, voltage and temperature views
 * and the donut gauge. The poll loop ends when the shared stopped flag is set by onDestroy.
 * Favourite handling is keyed by getAppName().
 */
package com.nortenex.floating.window.nortenex_Batteryinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenex.floating.window.FloatingDbHelper;
import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;
import com.github.lzyzsd.circleprogress.DonutProgress;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.util.ArrayList;
import java.util.List;

public class nortenex_Batteryinfo extends FloatingWindowService {

    private TextView levelText;
    private TextView voltageText;
    private TextView temperatureText;
    private TextView pluggedText;
    Context context;
    DonutProgress donutProgress;
    Handler handler;
    /**
     * Created together with the service. ChargingPoller registers it, and onDestroy unregisters it
     * once.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver();

    class BatteryReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Each extra falls back to 0 when missing. The level is shown as a percentage exactly
            // as delivered, without being scaled.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

            // For a level of 87, the gauge receives "87" and the text reads "Battery Status: 87%".
            donutProgress.setDonut_progress(String.valueOf(level));
            levelText.setText("Battery Status: " + String.valueOf(level) + "%");
            voltageText.setText("Battery Voltage: " + String.valueOf(voltage));
            // BatteryManager reports temperature in tenths of a degree Celsius. Dividing by 10.0
            // turns 312 into "31.2".
            temperatureText.setText("Battery Temperature: " + (String.valueOf(temperature / 10.0)));
        }
    }

    /**
     * ChargingPoller reschedules itself only while this is false; onDestroy sets it.
     */
    boolean stopped = false;

    @Override
    public String getAppName() {
        return "Battery info";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public String getTitle(int id) {
        // The title is the app name with a trailing space, for example "Battery info ".
        return getAppName() + " ";
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = inflater.inflate(R.layout.nortenex_battery_info, frame,true);

        context = this;

        levelText = (TextView) rootView.findViewById(R.id.battery_level);
        voltageText = (TextView) rootView.findViewById(R.id.voltage_level);
        temperatureText = (TextView) rootView.findViewById(R.id.temperature_level);
        pluggedText = (TextView) rootView.findViewById(R.id.plugin);
        donutProgress = (DonutProgress) rootView.findViewById(R.id.donut_progress);

        // A Handler created with no arguments binds to the calling thread's Looper. Every
        // ChargingPoller run, and the view updates it makes, therefore happen on that thread.
        handler = new Handler();
        // The first poll is queued to run as soon as the Looper reaches it, with no delay.
        handler.post(new ChargingPoller());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // RemoveFavouriteTask also calls this before the system does, so release only once.
        if (!stopped) {
            stopped = true;
            unregisterReceiver(batteryReceiver);
        }
    }

    @Override
    public WindowParams getParams(int id, Window window) {
        // When serviceStarted is 1, the window geometry comes from the favourites screen's static
        // fields; any other value uses the category screen's stored geometry.
        if (nortenex_FavouriteActivity.serviceStarted == 1) {
            return new WindowParams(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY, WindowParams.AUTO, WindowParams.AUTO, nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
        } else {
            return new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY, WindowParams.AUTO, WindowParams.AUTO, nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
        }
    }

    @Override
    public int getFlags(int id) {
        return WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE | WindowFlags.BRING_TO_FRONT | WindowFlags.KEEP_ON_SCREEN | WindowFlags.PINCH_RESIZE;
    }

    @Override
    public Animation getShowAnimation(int id) {
        // Ids the service already knows slide in from the left; any other id falls back to the
        // superclass animation.
        if (isExistingId(id))
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        else
            return super.getShowAnimation(id);
    }

    @Override
    public Animation getCloseAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public List<DropDownItem> getDropDownItems(int id) {
        List<DropDownItem> itemList = new ArrayList<DropDownItem>();

        FloatingDbHelper floatingDbHelper = new FloatingDbHelper(nortenex_Batteryinfo.this);

        // Favourites are keyed by the getAppName() title, so renaming it leaves stored entries
        // unmatched.
        Boolean favItem = floatingDbHelper.isFavourite(getAppName());
        if (favItem) {
            itemList.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
        } else {
            itemList.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        }
        return itemList;
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data,
                                   Class<? extends FloatingWindowService> fromCls, int fromId) {
        // Data from other windows is logged and dropped.
        Log.d("nortenex_MultiWindow", "Unexpected data received.");
    }

    class ChargingPoller implements Runnable {
        public void run() {
            // Once stopped is true, this run neither touches the views nor reposts, so the polling
            // chain ends.
            if (!stopped) {
                registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                Context context = getApplicationContext();
                // Passing a null receiver registers nothing. The call only returns the last sticky
                // ACTION_BATTERY_CHANGED intent, which is read here for the plug state.
                Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

                // Any power source (AC, USB, wireless, dock) counts as charging. 0 (unplugged) and
                // the -1 default when the extra is missing show "Off".
                if (plugged > 0) {
                    pluggedText.setText("Device Charging On");
                } else {
                    pluggedText.setText("Device Charging Off");
                }
                // Reposting every 100 ms repeats this whole body about ten times a second until
                // stopped is set.
                handler.postDelayed(this, 100);  // set time here to refresh textView
            }
        }
    }

    /**
     * The title is checked again when the task runs, so a favourite that is already stored only
     * produces a toast and is not inserted again.
     */
    class AddFavouriteTask implements Runnable {
        public void run() {
            FloatingDbHelper floatingDbHelper = new FloatingDbHelper(nortenex_Batteryinfo.this);
            String title = getAppName();
            Boolean favItem = floatingDbHelper.isFavourite(title);
            if (favItem) {
                Toast.makeText(nortenex_Batteryinfo.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(nortenex_Batteryinfo.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                floatingDbHelper.insertFavourite(title);
            }
        }
    }

    class RemoveFavouriteTask implements Runnable {
        public void run() {
            FloatingDbHelper floatingDbHelper = new FloatingDbHelper(nortenex_Batteryinfo.this);
            floatingDbHelper.deleteFavourite(getAppName());
            Toast.makeText(nortenex_Batteryinfo.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // Calling onDestroy here sets stopped and unregisters the receiver, so polling ends
            // before the favourites screen reloads.
            onDestroy();
            nortenex_FavouriteActivity.reloadFavourites(context);
        }
    }
}
