/*
 * Shows a month calendar in a floating window with the full-style date of the selected day below
 * it, and offers a drop-down entry that adds this window to the favourites table or removes it.
 * createAndAttachView builds the view and seeds it with today. After that, DateChangeListener
 * rewrites the text on every tap. Window position and size come from static fields of
 * nortenex_FavouriteActivity or nortenex_CategoryActivity, chosen by serviceStarted. Favourite
 * state lives in FloatingDbHelper under the string from getAppName, and the menu is rebuilt from
 * it each time it is asked for.
 */
package com.nortenex.floating.window.nortenex_Calender;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CalendarView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;
import com.nortenex.floating.window.FloatingDbHelper;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Floating calendar window: a calendar of the current month and the date picked in it, which is
 * today's date until another day is tapped.
 */
public class nortenex_Calenderservice extends FloatingWindowService {
    /**
     * Set in createAndAttachView; DateChangeListener writes dateText, so both are null until the
     * view is built.
     */
    CalendarView calendarView;
    TextView dateText;
    /**
     * Set to this service in createAndAttachView and passed to reloadFavourites after a removal.
     */
    Context context;

    @Override
    public String getTitle(int id) {
        // The title is the app name with one trailing space, e.g. "Calendar ".
        return getAppName() + " ";
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        View inflate = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nortenex_calender, frame, true);
        context = this;
        calendarView = (CalendarView) inflate.findViewById(R.id.calendarView);
        dateText = (TextView) inflate.findViewById(R.id.calendarDate);
        // Opens on today, shown until another day is picked.
        long today = System.currentTimeMillis();
        // setDate runs before the listener is attached, so it does not reach DateChangeListener;
        // the next line fills the text by hand with the same FULL format the listener uses.
        calendarView.setDate(today);
        dateText.setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(today)));
        calendarView.setOnDateChangeListener(new DateChangeListener());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public WindowParams getParams(int id, Window window) {
        // serviceStarted == 1 selects the favourites screen's geometry, and any other value falls
        // back to the category screen's; the favourite branch passes endX and endY in the slots
        // where the other branch passes windowWidth and windowHeight.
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
        // Built anew on each call from the database, so the single entry always matches the stored
        // state: remove when the app name is a favourite, add otherwise.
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
        // The window takes no data from other windows; anything sent is only logged and dropped.
        Log.d("nortenex_MultiWindow", "Unexpected data received.");
    }

    @Override
    public String getAppName() {
        // Also the key of this window's favourites row, so changing it leaves any stored favourite
        // under the old name.
        return "Calendar";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    class RemoveFromFavouriteTask implements Runnable {
        RemoveFromFavouriteTask() {
        }

        public void run() {
            FloatingDbHelper recentDbHelper = new FloatingDbHelper(nortenex_Calenderservice.this);
            recentDbHelper.deleteFavourite(nortenex_Calenderservice.this.getAppName());
            Toast.makeText(nortenex_Calenderservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // The row is deleted and the toast shown before this service's onDestroy runs, then
            // the favourites screen reloads with the context field that createAndAttachView set.
            nortenex_Calenderservice.this.onDestroy();
            nortenex_FavouriteActivity.reloadFavourites(context);
        }
    }

    class AddToFavouriteTask implements Runnable {
        AddToFavouriteTask() {
        }

        public void run() {
            FloatingDbHelper recentDbHelper = new FloatingDbHelper(nortenex_Calenderservice.this);
            String name = nortenex_Calenderservice.this.getAppName();
            // The menu entry may be stale by the time it is tapped, so the state is checked again
            // and a second row is never inserted from here.
            if (recentDbHelper.isFavourite(name)) {
                Toast.makeText(nortenex_Calenderservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(nortenex_Calenderservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
            recentDbHelper.insertFavourite(name);
        }
    }

    class DateChangeListener implements CalendarView.OnDateChangeListener {
        DateChangeListener() {
        }

        public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
            // month counts from 0, as in java.util.Calendar
            dateText.setText(DateFormat.getDateInstance(DateFormat.FULL).format(new GregorianCalendar(year, month, dayOfMonth).getTime()));
        }
    }
}
