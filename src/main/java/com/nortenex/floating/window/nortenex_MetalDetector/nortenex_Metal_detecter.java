/*
 * Shows the strength of the magnetic field in a floating window. createAndAttachView looks up the
 * magnetic field sensor and runs initDetection, which builds the shared atomic state, the reader
 * thread and a 50 ms handler loop; it then registers for sensor events and holds a full wake lock.
 * Each sensor event stores the vector length in magnitude, starts the reader thread on the first
 * event and writes the clamped value to the screen. The reader thread reads magnitude to choose
 * its sleep time. onDestroy unregisters the sensor, clears running so both loops stop, and
 * releases the wake lock.
 */
package com.nortenex.floating.window.nortenex_MetalDetector;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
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

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class nortenex_Metal_detecter extends FloatingWindowService implements SensorEventListener {

	Context context;
	
	/**
	 * Font file loaded from the app's assets in createAndAttachView and applied to the reading
	 * text.
	 */
	public static String fontAssetName = "Quicksand-Bold.otf";
	Typeface typeface;
	TextView valueText;

	private SensorManager sensorMan;
	/**
	 * Holds the TYPE_MAGNETIC_FIELD sensor, whatever the field name says.
	 */
	private Sensor accelerometer;
    Thread readerThread;
    /**
     * Numerator of computeDelay, in milliseconds.
     */
    long baseDelay=3000;
    Long lastSampleTime, lastUpdate, timeoutMillis;
    /**
     * Latest field length minus baseline. onSensorChanged writes it and the reader thread reads
     * it, so it is shared across threads.
     */
    AtomicInteger magnitude;
    AtomicBoolean running;
    AtomicBoolean resetPending;
    AtomicBoolean pollScheduled;
    AtomicBoolean readingEnabled;

    /**
     * True when the last magnitude was above 60, false at 60 or below.
     */
    AtomicBoolean readingStable;
    
    Handler handler;
    Runnable pollTask;
    int baseline=0;
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Length of the field vector, sqrt(x²+y²+z²), rounded to an int, minus baseline. For
		// example, x=30, y=40, z=0 gives 50.
		magnitude.set(Math.round(Float.valueOf((float) Math.sqrt(event.values[0] * event.values[0] + event.values[1] *event.values[1] + event.values[2]*event.values[2])))-baseline);
		int readingX=Math.round(event.values[0]), readingY=Math.round(event.values[1]), readingZ=Math.round(event.values[2]);
        Log.v("________-",computeDelay()+"");
        if(magnitude.get()<=60) {
        	readingStable.set(false) ;
        }else{
        	readingStable.set(true);
        }
        // Only the first event starts the reader thread, because the flag is cleared right after.
        if (resetPending.get()) {
            startReader();
            resetPending.set(false);
        }
        // A negative magnitude is shown as 0; it can only occur when baseline is positive.
        int reading=magnitude.get()<0?0:magnitude.get();
        
        showReading(reading,readingX,readingY,readingZ);
	}
	// Sleep time of the reader loop; shorter for stronger fields, none above 250.
	long computeDelay() {
		 // A magnitude of 50 gives 3000/5.01 ≈ 598 ms, 250 gives about 119 ms and 0 gives about
		 // 300000 ms. A negative magnitude makes the result negative, which the reader loop treats
		 // as no sleep.
		 return (magnitude.get() <= 250) ? (long) (baseDelay / (0.1f * magnitude.get() + 0.01)) : 0;
	}    
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
        public void startReader() {
            // Calling start a second time on the same Thread throws IllegalThreadStateException,
            // which is why onSensorChanged calls this only while resetPending is set.
            readerThread.start();
        }
		
	private PowerManager mPowerManager;
	private PowerManager.WakeLock mWakeLock;

        /**
         * Shows the current field strength.
         */
        public void showReading(int data, int readingX, int readingY, int readingZ) {
        	int rangeCompare=Float.compare(data, DetectorConstants.maxReading - DetectorConstants.minReading);
        	
        	// Appends the microtesla unit. readingX, readingY and readingZ do not affect the text
        	// shown.
        	valueText.setText(data+"µT");
        }
   	 /**
        * Prepares the reader thread and starts the polling handler.
        */
       public void initDetection() {
           // running must be true before the reader thread starts, or its loop exits at once.
           running = new AtomicBoolean();
           running.set(true);

           resetPending = new AtomicBoolean();

           lastSampleTime = 0l;

           lastUpdate = 0l;

           // Wraps readerLoop, which the constructor sets, so this step depends on construction
           // having finished.
           readerThread = new Thread(readerLoop);
           timeoutMillis = 30000l;

           // Lets the first sensor event start the reader thread.
           resetPending.set(true);

           magnitude = new AtomicInteger(0);
           pollScheduled = new AtomicBoolean(false);

           int[] offsets = new int[4];
           offsets[1] = DetectorConstants.calibrationValue;
           offsets[2] = DetectorConstants.minOffset;

           int interval = 50;

               handler = new Handler();

               pollTask = new PollTask();
               // The first poll runs 50 ms after setup, and PollTask then reposts itself.
               handler.postDelayed(pollTask, interval);

       }
       
       class PollTask implements Runnable {
	        @Override
	        public void run() {
	            pollScheduled.set(false);
	            // Reposts every 50 ms until onDestroy clears running; the first run after that
	            // ends the chain.
	            if(running.get()) {
		            handler.postDelayed(pollTask, 50);
	            }
	        }
	    }

       public nortenex_Metal_detecter() {
			/**
			 * The read loop.
			 * This blocks the thread for a length of time depending on the relative magnetic value.
			 */
           readerLoop = new ReaderLoop();
		}
       /**
        * Built in the constructor so that initDetection can wrap it in a new Thread.
        */
       class ReaderLoop implements Runnable {
           @Override
           public void run() {
               // Each pass reads the current magnitude through computeDelay and sleeps that long,
               // so stronger fields give more frequent passes. A thread in a long sleep only
               // notices that running is false after it wakes.
               while (running.get()) {
                   long delay = computeDelay();
                   if (readingStable.get()) {
                       if (readingEnabled.get()) {
                       }
                   }
                   // A zero delay (magnitude above 250) or a negative one skips the sleep, so
                   // passes follow each other without pause.
                   if (delay > 0) {
                       try {
                           Thread.sleep(delay);
                       } catch (InterruptedException e) {
                           // An interrupt is only logged; the loop goes on and checks running
                           // again.
                           e.printStackTrace();
                       }
                   }
               }
           }
       }

     private Runnable readerLoop;

     @Override
 	public String getTitle(int id) {
 		return getAppName()+" ";
 	}
 	
 	/**
 	 * Inflates the detector view and starts listening to the magnetic field sensor.
 	 */
     @Override
     public void createAndAttachView(int id , FrameLayout frame) { 
 		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		View viewbox = inflater.inflate(R.layout.nortenex_metal, frame,true);
 		
 		context=this;
 		
 		typeface = Typeface.createFromAsset(getAssets(), fontAssetName);
 		
        valueText = (TextView) viewbox.findViewById(R.id.textViewTVal);
        valueText.setTypeface(typeface);

 		sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);
         accelerometer = sensorMan.getDefaultSensor(
                 Sensor.TYPE_MAGNETIC_FIELD);

         readingEnabled=new AtomicBoolean();
         
         readingStable= new AtomicBoolean();
         // Both flags must exist before the first sensor event starts the reader thread, which
         // reads them on every pass.
         readingStable.set(true);

         
         initDetection();  
         readingEnabled.set(true);

         // Registration comes after initDetection because onSensorChanged uses the magnitude and
         // resetPending objects it creates.
         sensorMan.registerListener(this, accelerometer,SensorManager.SENSOR_DELAY_FASTEST);
 		 mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
 		 // FULL_WAKE_LOCK keeps the screen on and needs the WAKE_LOCK permission. Acquired without
 		 // a timeout, it stays held until onDestroy releases it.
 		 mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK , "MetalDetector");
 		 mWakeLock.acquire();
     }
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also called by RemoveFavouriteAction before the system does, so each release may run twice.
		sensorMan.unregisterListener(this);
		running.set(false);
		// The isHeld check keeps a repeated call from releasing a lock that is no longer held,
		// which would throw.
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	@Override
	public WindowParams getParams(int id  , Window window) {
		// A serviceStarted value of 1 takes the geometry stored by the favourites screen. Any
		// other value takes the category screen's.
		if(nortenex_FavouriteActivity.serviceStarted==1) {
			return new WindowParams(id ,nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY ,WindowParams.AUTO, WindowParams.AUTO,nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
		}else{
			return new WindowParams(id ,nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY ,WindowParams.AUTO, WindowParams.AUTO, nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);	
		}
	}

	@Override
	public int getFlags(int id ) {
		return WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE | WindowFlags.BRING_TO_FRONT | WindowFlags.KEEP_ON_SCREEN | WindowFlags.PINCH_RESIZE;
	}

	@Override
	public Animation getShowAnimation(int id ) {
		if (isExistingId(id )){
			return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		}
		return super.getShowAnimation(id );
	}

	@Override
	public Animation getCloseAnimation(int id ) {
		return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
	}

	@Override
	public List<DropDownItem> getDropDownItems(int id ) {
		
			List<DropDownItem> actions=new ArrayList<DropDownItem>();
			// Rebuilt on every call, so the single entry matches the current favourite state for
			// the name from getAppName().
			boolean isExitsInFav=new FloatingDbHelper(nortenex_Metal_detecter.this).isFavourite(getAppName());
			if(isExitsInFav){
				actions.add(new DropDownItem(R.drawable.unfav,"Remove From Favourite",
						new RemoveFavouriteAction()));
			}else{
				actions.add(new DropDownItem(R.drawable.favouritebtn,"Add to Favourite",
						new AddFavouriteAction()));
			};
		return actions;
	}
	class AddFavouriteAction implements Runnable {
		@Override
		public void run() {
			FloatingDbHelper fdb=new FloatingDbHelper(nortenex_Metal_detecter.this);
			String service_name=getAppName();
			// The database is checked again when the entry is tapped, so a name already present
			// only shows a toast.
			boolean isExits=fdb.isFavourite(service_name);
			if(isExits){ 
				Toast.makeText(nortenex_Metal_detecter.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
			 }else{ 
				Toast.makeText(nortenex_Metal_detecter.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
				 fdb.insertFavourite(service_name);
			}
		}

	}

	class RemoveFavouriteAction implements Runnable {
		@Override
		public void run() {
			FloatingDbHelper fdb=new FloatingDbHelper(nortenex_Metal_detecter.this);
			fdb.deleteFavourite(getAppName());
			Toast.makeText(nortenex_Metal_detecter.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
			// After the row is deleted, onDestroy stops the sensor, both loops and the wake lock.
			// The favourites screen is then reloaded with the context saved in
			// createAndAttachView.
			onDestroy();			
			nortenex_FavouriteActivity.reloadFavourites(context);
		}

	}
	@Override
	public void onReceiveData(int id , int requestCode , Bundle data , Class<? extends FloatingWindowService> fromCls , int fromId ) {
		// Data sent from other windows is ignored apart from this debug log.
		Log.d("nortenex_MultiWindow","Unexpected data received.");
	}

	@Override
	public String getAppName() {
		// Serves as the title and as the favourites key used by both menu actions.
		return "Metal detector";
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_add;
	}

}
