/*
 * Runs a countdown timer in a floating window. The user types hours, minutes and seconds into
 * three fields. Start turns them into milliseconds, gives that duration to the CountDownView,
 * swaps the input row for the timer and starts it. Stop halts the timer, and Reset swaps the input
 * row back and resets it. The drop-down menu adds or removes "Countdown" in the favourites table
 * of FloatingDbHelper, and the window's position and size come from static fields of whichever
 * activity opened it.
 */
package com.nortenex.floating.window.nortenex_countdown;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alexfu.countdownview.CountDownView;
import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;
import com.nortenex.floating.window.FloatingDbHelper;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.util.ArrayList;
import java.util.List;

public class nortenex_Countdownservice extends FloatingWindowService {
    Context context;
    private Button startButton;
    private Button resetButton;
    private Button stopButton;
    private CountDownView countDownControl;
    /**
     * countDownControl and countDownDisplay are both looked up from view_count_down, so they refer
     * to the same view; one is used for start, stop and reset, and the other for duration and
     * visibility.
     */
    CountDownView countDownDisplay;
    LinearLayout timeInputLayout;
    EditText hoursInput;
    EditText minutesInput;
    EditText secondsInput;
    /**
     * Duration in milliseconds computed by the last Start click.
     */
    long durationMillis;

    @Override
    public String getTitle(int id) {
        return getAppName() + " ";
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        View inflate = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nortenex_countdown, frame, true);
        context = this;
        countDownControl = (CountDownView) inflate.findViewById(R.id.view_count_down);
        startButton = (Button) inflate.findViewById(R.id.button_start);
        resetButton = (Button) inflate.findViewById(R.id.button_reset);
        stopButton = (Button) inflate.findViewById(R.id.button_stop);
        countDownDisplay = (CountDownView) inflate.findViewById(R.id.view_count_down);
        hoursInput = (EditText) inflate.findViewById(R.id.hr);
        minutesInput = (EditText) inflate.findViewById(R.id.minute);
        secondsInput = (EditText) inflate.findViewById(R.id.sec);
        // The setitme layout holds the three input fields and is shown while the timer is hidden.
        timeInputLayout = (LinearLayout) inflate.findViewById(R.id.setitme);


        // Each listener is an inner class that reads the service's view fields at click time, so
        // these lookups must finish before any click.
        startButton.setOnClickListener(new StartClickListener());
        resetButton.setOnClickListener(new ResetClickListener());
        stopButton.setOnClickListener(new StopClickListener());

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
        // When serviceStarted is 1, the window uses the favourite activity's start position and
        // end size; otherwise it uses the category activity's window fields.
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
        // Only an id that already has a window slides in from the left; any other id gets the
        // superclass's default show animation.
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
        List<DropDownItem> arrayList = new ArrayList<DropDownItem>();
        FloatingDbHelper recentDbHelper = new FloatingDbHelper(this);
        // The favourite key is the name from getAppName(), so the menu always holds one item:
        // remove when the name is already stored, add otherwise.
        if (recentDbHelper.isFavourite(getAppName())) {
            arrayList.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new RemoveFromFavouriteTask()));
        } else {
            arrayList.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new AddToFavouriteTask()));
        }
        return arrayList;
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) {
        // No request code is handled, so any incoming data is only logged.
        Log.d("nortenex_MultiWindow", "Unexpected data received.");
    }

    @Override
    public String getAppName() {
        return "Countdown";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    class RemoveFromFavouriteTask implements Runnable {
        RemoveFromFavouriteTask() {
        }

        public void run() {
            FloatingDbHelper recentDbHelper = new FloatingDbHelper(nortenex_Countdownservice.this);
            recentDbHelper.deleteFavourite(nortenex_Countdownservice.this.getAppName());
            Toast.makeText(nortenex_Countdownservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // The onDestroy override here only calls the superclass, so this runs its teardown
            // before the favourites list is reloaded with the stored context.
            nortenex_Countdownservice.this.onDestroy();
            nortenex_FavouriteActivity.reloadFavourites(context);
        }
    }

    class AddToFavouriteTask implements Runnable {
        AddToFavouriteTask() {
        }

        public void run() {
            FloatingDbHelper recentDbHelper = new FloatingDbHelper(nortenex_Countdownservice.this);
            String name = nortenex_Countdownservice.this.getAppName();
            // Checked again at run time, so a stale menu entry cannot insert the same name twice.
            if (recentDbHelper.isFavourite(name)) {
                Toast.makeText(nortenex_Countdownservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(nortenex_Countdownservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
            recentDbHelper.insertFavourite(name);
        }
    }

    class StopClickListener implements View.OnClickListener {
        StopClickListener() {
        }

        public void onClick(View view) {
            nortenex_Countdownservice.this.countDownControl.stop();
        }
    }

    class ResetClickListener implements View.OnClickListener {
        ResetClickListener() {
        }

        public void onClick(View view) {
            // Reset hides the timer and shows the input row again, and the fields keep their text,
            // so the next Start reuses the same values.
            nortenex_Countdownservice.this.countDownDisplay.setVisibility(View.GONE);
            nortenex_Countdownservice.this.timeInputLayout.setVisibility(View.VISIBLE);
            nortenex_Countdownservice.this.countDownControl.reset();
        }
    }

    class StartClickListener implements View.OnClickListener {
        StartClickListener() {
        }

        /**
         * Example: 1 h, 30 min and 15 s give 1×60×60000 = 3,600,000, plus 30×60000 = 1,800,000,
         * plus 15×1000 = 15,000, for 5,415,000 ms in total.
         */
        public void onClick(View view) {
            // hours, minutes and seconds converted to milliseconds; the fields take digits only,
            // and the leading "0" makes an emptied field count as 0
            durationMillis = (((Long.parseLong("0" + hoursInput.getText().toString()) * 60L) * 60000L) + (Long.parseLong("0" + minutesInput.getText().toString()) * 60000L)) + (Long.parseLong("0" + secondsInput.getText().toString()) * 1000L);
            // The duration is set before start() so the timer counts down from the newly entered
            // value and not from the previous one.
            countDownDisplay.setStartDuration(durationMillis);
            countDownDisplay.setVisibility(View.VISIBLE);
            timeInputLayout.setVisibility(View.GONE);
            countDownControl.start();
        }
    }
}
