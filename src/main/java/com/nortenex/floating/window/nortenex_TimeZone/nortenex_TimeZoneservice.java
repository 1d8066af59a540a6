/*
 * Lists every time zone ID the device knows, each with its current hour and minute, in a floating
 * window. createAndAttachView binds an ArrayAdapter to the timeZones list and runs refreshTimes
 * once. refreshTimes rebuilds the list, tells the adapter and posts itself on handler for the next
 * whole minute, so the list keeps updating until onDestroy removes the pending post. Window
 * geometry comes from static fields of the favourites or category screen, and the favourites menu
 * is keyed by getAppName in FloatingDbHelper.
 */
package com.nortenex.floating.window.nortenex_TimeZone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;
import com.nortenex.floating.window.FloatingDbHelper;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Floating time zone window: every time zone the device knows, each with its time, refreshed at
 * each turn of the minute while the window is open.
 */
public class nortenex_TimeZoneservice extends FloatingWindowService {
    ListView timeZoneList;
    Context context;
    /**
     * The adapter's backing list; refreshTimes empties and refills this same instance, so
     * replacing it with a new list would detach it from the adapter.
     */
    List<String> timeZones = new ArrayList<String>();
    ArrayAdapter<String> timeZoneAdapter;
    /**
     * Bound to the looper of the thread that creates the service, and every later run of
     * refreshTimes happens there.
     */
    Handler handler = new Handler();

    @Override
    public String getTitle(int id) {
        return getAppName() + " ";
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        View inflate = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nortenex_timezone, frame, true);
        context = this;
        timeZoneList = (ListView) inflate.findViewById(R.id.timeZoneList);
        timeZoneAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, timeZones);
        timeZoneList.setAdapter(timeZoneAdapter);
        // Runs refreshTimes directly for the first fill; it uses timeZoneAdapter, so it cannot run
        // before the adapter exists.
        refreshTimes.run();
    }

    /** Fills in each zone's time now, then again at the next turn of the minute until onDestroy. */
    Runnable refreshTimes = new Runnable() {
        public void run() {
            timeZones.clear();
            Date now = new Date(System.currentTimeMillis());
            // A new formatter is made on each pass; its pattern gives 24-hour time, and
            // setTimeZone below changes which zone each format call uses.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            // e.g. "Europe/Paris  14:05"
            for (String id : TimeZone.getAvailableIDs()) {
                timeFormat.setTimeZone(TimeZone.getTimeZone(id));
                timeZones.add(id + "  " + timeFormat.format(now));
            }
            timeZoneAdapter.notifyDataSetChanged();
            // The delay ends at the next whole minute: at 20.5 s past the minute, now % 60000 is
            // 20500 and the post waits 39500 ms, while exactly on the minute it waits the full
            // 60000.
            handler.postDelayed(this, 60000 - now.getTime() % 60000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The pending post is removed before teardown so refreshTimes does not keep rescheduling
        // itself after the window is gone.
        handler.removeCallbacks(refreshTimes);
        super.onDestroy();
    }

    @Override
    public WindowParams getParams(int id, Window window) {
        // serviceStarted == 1 takes the favourites screen's fields and any other value the
        // category screen's; endX and endY fill the slots the other branch fills with windowWidth
        // and windowHeight.
        if (nortenex_FavouriteActivity.serviceStarted == 1)
            return new WindowParams(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY, WindowParams.AUTO, WindowParams.AUTO, nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
        else
            return new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY, WindowParams.AUTO, WindowParams.AUTO, nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);

    }

    @Override
    public int getFlags(int id) {
        return  WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE | WindowFlags.BRING_TO_FRONT | WindowFlags.KEEP_ON_SCREEN | WindowFlags.PINCH_RESIZE;
    }

    @Override
    public Animation getShowAnimation(int id) {
        // A known id slides in from the left; any other id gets the base class's animation.
        if (isExistingId(id)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        }
        return super.getShowAnimation(id);
    }

    @Override
    public Animation getCloseAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public List<DropDownItem> getDropDownItems(int id) {
        // Rebuilt from the database on each call, so the single entry matches whether the app name
        // is currently a favourite.
        List<DropDownItem> arrayList = new ArrayList<DropDownItem>();
        FloatingDbHelper recentDbHelper = new FloatingDbHelper(this);
        if (recentDbHelper.isFavourite(getAppName())) {
            arrayList.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new RemoveFromFavouriteTask()));
        } else {
            arrayList.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new AddToFavouriteTask()));
        }
        return arrayList;
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) {
        // Data from other windows is not used, only logged.
        Log.d("nortenex_MultiWindow", "Unexpected data received.");
    }

    @Override
    public String getAppName() {
        // Also the favourites key in FloatingDbHelper, so changing it orphans a stored favourite.
        return "Time zone";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    class RemoveFromFavouriteTask implements Runnable {
        RemoveFromFavouriteTask() {
        }

        public void run() {
            FloatingDbHelper recentDbHelper = new FloatingDbHelper(nortenex_TimeZoneservice.this);
            recentDbHelper.deleteFavourite(nortenex_TimeZoneservice.this.getAppName());
            Toast.makeText(nortenex_TimeZoneservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // onDestroy here also removes the pending refresh before the favourites screen reloads
            // with the context set in createAndAttachView.
            nortenex_TimeZoneservice.this.onDestroy();
            nortenex_FavouriteActivity.reloadFavourites(context);
        }
    }

    class AddToFavouriteTask implements Runnable {
        AddToFavouriteTask() {
        }

        public void run() {
            FloatingDbHelper recentDbHelper = new FloatingDbHelper(nortenex_TimeZoneservice.this);
            String name = nortenex_TimeZoneservice.this.getAppName();
            // Checked again because the menu may be stale when tapped, so no duplicate row is
            // inserted from here.
            if (recentDbHelper.isFavourite(name)) {
                Toast.makeText(nortenex_TimeZoneservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(nortenex_TimeZoneservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
            recentDbHelper.insertFavourite(name);
        }
    }
}
