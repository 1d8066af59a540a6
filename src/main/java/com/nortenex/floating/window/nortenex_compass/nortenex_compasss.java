/*
 * Shows a floating compass window whose dial image turns with the device's orientation-sensor
 * heading and whose text shows that heading in degrees. createAndAttachView looks up the dial and
 * text views and then registers this service for orientation readings. Each reading in
 * onSensorChanged animates the dial from the angle kept in currentRotation to the new one and
 * stores the new angle for the next reading. The window's drop-down menu adds or removes the app
 * in the favourites table of FloatingDbHelper, and onDestroy unregisters the sensor listener.
 */
package com.nortenex.floating.window.nortenex_compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;
import com.nortenex.floating.window.FloatingDbHelper;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.util.ArrayList;
import java.util.List;

public class nortenex_compasss extends FloatingWindowService implements SensorEventListener {
    private ImageView compassImage;
    private SensorManager sensorManager;
    TextView headingText;
    Context context;
    /**
     * Angle in degrees at which the last rotation animation ended, so each new animation starts
     * where the dial already sits; 0 means the image is drawn unrotated.
     */
    private float currentRotation = 0f;

    @Override
    public String getTitle(int id) {
        // The window title is the app name followed by a space, giving "Compass ".
        return getAppName() + " ";
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        View inflate = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nortenex_compass, frame, true);
        // Kept so the inner remove task can pass this service to reloadFavourites.
        context=this;
        this.compassImage = (ImageView) inflate.findViewById(R.id.imageViewCompass);
        this.headingText = (TextView) inflate.findViewById(R.id.tvHeading);
        this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registration comes after both views are assigned because onSensorChanged writes to them
        // on every reading.
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // sensorManager is only assigned in createAndAttachView, so this step expects a window's
        // view to have been created first.
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public WindowParams getParams(int id, Window window) {
        // Size and minimum size come from whichever activity opened the window, chosen by the
        // serviceStarted flag.
        if (nortenex_FavouriteActivity.serviceStarted == 1)
            return new WindowParams(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY, WindowParams.AUTO, WindowParams.AUTO, nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
        else
            return new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY, WindowParams.AUTO, WindowParams.AUTO, nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);

    }

    @Override
    public int getFlags(int id) {
        // The window flags are bits, so OR-ing them turns all six behaviours on together.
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
        // The favourite key is the title from getAppName(), so the menu offers exactly one action:
        // add or remove.
        if (recentDbHelper.isFavourite(getAppName())) {
            arrayList.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new RemoveFromFavouriteTask()));
        } else {
            arrayList.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new AddToFavouriteTask()));
        }
        return arrayList;
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) {
        // No request code is handled, so any data sent to this window is only logged.
        Log.d("nortenex_MultiWindow", "Unexpected data received.");
    }

    @Override
    public String getAppName() {
        return "Compass";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    class RemoveFromFavouriteTask implements Runnable {
        RemoveFromFavouriteTask() {
        }

        public void run() {
            FloatingDbHelper recentDbHelper = new FloatingDbHelper(nortenex_compasss.this);
            recentDbHelper.deleteFavourite(nortenex_compasss.this.getAppName());
            Toast.makeText(nortenex_compasss.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // Deleting first and then running onDestroy unregisters the sensor listener before the
            // favourites list is rebuilt from the updated table.
            nortenex_compasss.this.onDestroy();
            nortenex_FavouriteActivity.reloadFavourites(context);
        }
    }

    class AddToFavouriteTask implements Runnable {
        AddToFavouriteTask() {
        }

        public void run() {
            FloatingDbHelper recentDbHelper = new FloatingDbHelper(nortenex_compasss.this);
            String name = nortenex_compasss.this.getAppName();
            // Checked again at run time, so a stale menu entry cannot insert the same name twice.
            if (recentDbHelper.isFavourite(name)) {
                Toast.makeText(nortenex_compasss.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(nortenex_compasss.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
            recentDbHelper.insertFavourite(name);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For TYPE_ORIENTATION, values[0] is the azimuth in degrees, rounded to a whole number:
        // 123.6 becomes 124.0, shown as "Heading: 124.0 degrees".
        float degree = Math.round(event.values[0]);

        headingText.setText("Heading: " + Float.toString(degree) + " degrees");

        // turn the dial against the heading so it keeps pointing north
        RotateAnimation ra = new RotateAnimation(
                currentRotation,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // The 210 ms animation plus fillAfter keeps the dial at its end angle after the animation
        // stops instead of letting it jump back to 0.
        ra.setDuration(210);

        ra.setFillAfter(true);

        compassImage.startAnimation(ra);
        // With a stored -90 and a reading of 100, the dial animates from -90 to -100 and -100
        // becomes the start of the next animation.
        currentRotation = -degree;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
