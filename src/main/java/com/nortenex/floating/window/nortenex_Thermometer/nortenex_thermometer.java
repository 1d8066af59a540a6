/*
 * Runs a floating window that shows battery temperature and air pressure. createAndAttachView
 * inflates the layout and applies two asset fonts. It then registers TemperatureReceiver for
 * battery-changed broadcasts, which write into temperatureView, and registers this service for
 * pressure sensor events, which write into pressureView. onDestroy undoes both registrations. The
 * menu, placement, flags and favourite tasks work as in the system info window.
 */
package com.nortenex.floating.window.nortenex_Thermometer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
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

import java.util.ArrayList;
import java.util.List;

public class nortenex_thermometer extends FloatingWindowService implements SensorEventListener {

	/**
	 * Holds a reference back to this service so onReceive can reach temperatureView, and is set to
	 * null once unregistered.
	 */
	TemperatureReceiver temperatureReceiver=new TemperatureReceiver(this);
	TextView temperatureView=null;
	private TextView pressureView;
	Typeface lightFont,boldFont;

	TextView tempTextView,pressTextView,mbView;
	Context context;

	@Override
	public String getTitle(int id) {
		return getAppName()+" ";
	}

	@Override
	public void createAndAttachView(int id, FrameLayout frame) {


		LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = layoutInflaterAndroid.inflate(R.layout.nortenex_thermom, frame,true);

		context=nortenex_thermometer.this;

		// Both fonts are loaded from the app's assets each time a window is created; the light
		// face goes on the readings and the bold face on the captions.
		lightFont = Typeface.createFromAsset(getAssets(), "Quicksand-Light.otf");
		boldFont = Typeface.createFromAsset(getAssets(), "Quicksand-Bold.otf");

		temperatureView = (TextView) content.findViewById(R.id.tempDisplay);
		temperatureView.setTypeface(lightFont);


		pressureView=(TextView) content.findViewById(R.id.pressView) ;
		pressureView.setTypeface(lightFont);

		//texts
		tempTextView=(TextView)content.findViewById(R.id.txt_temp);
		tempTextView.setTypeface(boldFont);
		pressTextView=(TextView)content.findViewById(R.id.txt_press);
		pressTextView.setTypeface(boldFont);
		mbView=(TextView)content.findViewById(R.id.txt_mb);
		mbView.setTypeface(boldFont);



		// The receiver is registered only after temperatureView is set, because its onReceive
		// writes straight to that view. ACTION_BATTERY_CHANGED is sticky, so registering delivers
		// the latest battery state at once and the temperature shows without waiting for a change.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(temperatureReceiver, intentFilter);

		SensorManager mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// SENSOR_DELAY_UI asks for a rate suited to on-screen display, and this service's
		// onSensorChanged receives the readings.
		mySensorManager.registerListener(
                this,
				mySensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// RemoveFavouriteTask also calls this before the system does, so unregister only once.
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		if (temperatureReceiver != null) {
			unregisterReceiver(temperatureReceiver);
			temperatureReceiver = null;
		}
	}


	@Override
	public WindowParams getParams(int id, Window window) {
		WindowParams windowConfig=null;

        // Reads the static placement fields on each call, as in the system info window.
        if(nortenex_FavouriteActivity.serviceStarted==1)
        {
            windowConfig = new WindowParams(id, nortenex_FavouriteActivity.startX,nortenex_FavouriteActivity.startY, WindowParams.AUTO,
                    WindowParams.AUTO, nortenex_FavouriteActivity.endX,nortenex_FavouriteActivity.endY);
        }
        else
        {
            windowConfig = new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY, WindowParams.AUTO,
                    WindowParams.AUTO, nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
        }

		return windowConfig;
	}

	@Override
	public int getFlags(int id) {

		return WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE | WindowFlags.BRING_TO_FRONT | WindowFlags.KEEP_ON_SCREEN|WindowFlags.PINCH_RESIZE;
	}

	@Override
	public Animation getShowAnimation(int id) {
		if (isExistingId(id)) {
			return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		} else {
			return super.getShowAnimation(id);
		}
	}

	@Override
	public Animation getCloseAnimation(int id) {
		return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
	}

	@Override
	public List<DropDownItem> getDropDownItems(int id) {
		List<DropDownItem> menuItems = new ArrayList<DropDownItem>();


		FloatingDbHelper floatingDbHelper=new FloatingDbHelper(nortenex_thermometer.this);

		Boolean check=floatingDbHelper.isFavourite(getAppName());


		// check is unboxed here, so a null from isFavourite would throw.
		if(check)
		{
			menuItems.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
		}
		else {
			menuItems.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new nortenex_thermometer.AddFavouriteTask()));
		}


		return menuItems;
	}

	class AddFavouriteTask implements Runnable {
		@Override
		public void run() {

			FloatingDbHelper floatingDbHelper=new FloatingDbHelper(nortenex_thermometer.this);
			String title=getAppName();
			// Re-checks when the task runs, since the menu was built earlier; a title already
			// stored only shows a toast.
			Boolean check=floatingDbHelper.isFavourite(title);

			if(check)
			{
				Toast.makeText(nortenex_thermometer.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(nortenex_thermometer.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
				floatingDbHelper.insertFavourite(title);
			}

		}

	}

	class RemoveFavouriteTask implements Runnable {
		@Override
		public void run() {
			FloatingDbHelper floatingDbHelper = new FloatingDbHelper(nortenex_thermometer.this);
			// Deletes by the window title before reloading favourites. context is assigned only in
			// createAndAttachView(int, FrameLayout).
			floatingDbHelper.deleteFavourite(getAppName());
			Toast.makeText(nortenex_thermometer.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();

			// This also stops temperature and pressure updates, because onDestroy unregisters the
			// sensor listener and the receiver.
			onDestroy();

			nortenex_FavouriteActivity.reloadFavourites(context);
		}
	}

	@Override
	public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) {
		// Data from other windows is only logged.
		Log.d("nortenex_MultiWindow", "Unexpected data received.");
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// Only the pressure sensor is registered, so values[0] is always the pressure in hPa,
		// printed as a raw float such as "1013.25".
		pressureView.setText("" + sensorEvent.values[0]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {

	}

	@Override
	public String getAppName() {
		// Also the favourites key and the window title, so renaming it leaves stored favourites
		// unmatched.
		return "Thermometer";
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_add;
	}
}
