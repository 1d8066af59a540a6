/*
 * Shows a floating speedometer window whose gauge and labels follow a ride built from GPS fixes.
 * createAndAttachView inflates the layout, keeps the views and builds the receiver and its filter,
 * so it must run before either ride button is tapped. Start Ride creates a fresh RideInfo,
 * registers PhoneStateReceiver and has LocationManager broadcast each GPS fix through a
 * PendingIntent. The receiver folds each fix into that RideInfo and refreshes the display. Stop
 * Ride cancels the updates, unregisters the receiver and posts a summary notification, while the
 * drop-down adds or removes the window's name in the favourites database.
 */
package com.nortenex.floating.window.nortenex_Speedometer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import java.util.Locale;

public class nortenex_Speedometerservice extends FloatingWindowService {
    public static String primaryFontFile = "PoiretOne-Regular.ttf";
    public static String speedFontFile = "PoiretOne-Regular.ttf";
    TextView averageSpeedView;
    TextView averageView;
    Button startRideButton;
    Button stopRideButton;
    TextView totalDistanceView;
    TextView totalDistanceLabel;
    TextView locationView;
    TextView topSpeedView;
    TextView topView;
    boolean receiverRegistered;
    /**
     * Raised by one on every Start Ride tap, even when GPS is off, and used as the id at Stop
     * Ride, so each ride's summary gets its own id rather than replacing the previous
     * notification.
     */
    private int notificationId = 0;
    /**
     * Null until the first Start Ride, and the receiver ignores fixes while it is null; each Start
     * replaces it, so totals never carry over between rides.
     */
    RideInfo rideInfo ;
    BroadcastReceiver phoneStateReceiver;
    IntentFilter phoneStateFilter;
    Typeface textTypeface,speedTypeface ;
    com.github.anastr.speedviewlib.a_2 speedometerView ;
    Context serviceContext;
    LocationManager locationManager;
    PendingIntent locationIntent;

    @Override
    public String getTitle(int id) {
        return getAppName() + " ";
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {


        LayoutInflater inflate = (LayoutInflater) getSystemService("layout_inflater");
        // attachToRoot is true, so the layout is added straight into frame and the lookups
        // below search inside it.
        View view = inflate.inflate(R.layout.nortenex_speedometer, frame, true);
        serviceContext=this;
        phoneStateReceiver = new PhoneStateReceiver();
        // The filter matches both the "phone" action, to which a ride's location fixes are sent,
        // and phone state changes, which carry no fix.
        phoneStateFilter = new IntentFilter("phone");
        phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
         speedometerView =  view.findViewById(R.id.speedometer);
        totalDistanceLabel= view.findViewById(R.id.textTotalDistance);
        totalDistanceView= view.findViewById(R.id.totalDistance);
        averageView = view.findViewById(R.id.average);
        averageSpeedView = view.findViewById(R.id.averageSpeed);
        topView = view.findViewById(R.id.top);
        topSpeedView =view.findViewById(R.id.topSpeed);
        locationView =view.findViewById(R.id.location);
        startRideButton= view.findViewById(R.id.startRideButton);
        stopRideButton =view.findViewById(R.id.stopRideButton);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        getAssets();
        textTypeface = Typeface.createFromAsset(getAssets(), primaryFontFile);
        speedTypeface = Typeface.createFromAsset(getAssets(), speedFontFile);
        totalDistanceView.setTypeface(speedTypeface);
        topSpeedView.setTypeface(speedTypeface);
        averageSpeedView.setTypeface(speedTypeface);
        locationView.setTypeface(textTypeface);
        averageView.setTypeface(textTypeface);
        topView.setTypeface(textTypeface);
        totalDistanceLabel.setTypeface(textTypeface);
        speedometerView.setTextTypeface(speedTypeface);
        speedometerView.setSpeedTextTypeface(speedTypeface);
        speedometerView.setTextSize(24.0F);
        speedometerView.setSpeedTextSize(32.0F);
        speedometerView.setUnit("KM/HR");
        speedometerView.setTrembleDuration(2000);
        // Both listeners are inner classes that read the views and locationManager assigned above,
        // so they must not be attached before those assignments.
        startRideButton.setOnClickListener(new StartRideClickListener());
        stopRideButton.setOnClickListener(new StopRideClickListener());

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set by Start Ride and cleared by Stop Ride, so this cleanup runs only while
        // a ride is active; Android throws IllegalArgumentException when asked to unregister a
        // receiver that is not registered.
        if (phoneStateReceiver != null && receiverRegistered) {
            locationManager.removeUpdates(locationIntent);
            unregisterReceiver(phoneStateReceiver);
            receiverRegistered=false;
        }
    }

    @Override
    public WindowParams getParams(int id, Window window) {
        // When nortenex_FavouriteActivity.serviceStarted is 1, position and size come from that
        // activity's static fields, with endX and endY in the width and height slots; otherwise
        // nortenex_CategoryActivity's window fields are used.
        if(nortenex_FavouriteActivity.serviceStarted==1){
            return new WindowParams(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY, WindowParams.AUTO, WindowParams.AUTO,nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
        }
        else{
            return new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY, WindowParams.AUTO, WindowParams.AUTO,nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
        }
    }

    @Override
    public int getFlags(int id) {
        return WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE | WindowFlags.BRING_TO_FRONT | WindowFlags.KEEP_ON_SCREEN | WindowFlags.PINCH_RESIZE;
    }

    @Override
    public Animation getShowAnimation(int id) {
        // The left slide-in is used only when isExistingId(id) holds. Otherwise the base class
        // animation is used.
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
        Boolean favouriteDone;

        // Creating drop-down item list
        List<DropDownItem> lists = new ArrayList<>();

        // Used for check weather widget add done or not
        FloatingDbHelper dbhelper = new FloatingDbHelper(this);
        // The app name is the favourites key, so the menu holds exactly one item: remove when the
        // name is stored, add otherwise.
        favouriteDone = dbhelper.isFavourite(getAppName());

        // Add Favourite Option in the drop-down list
        if (favouriteDone) {
            lists.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
        } else {
            lists.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        }

        return lists;
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) {
        Log.d("nortenex_MultiWindow", "Unexpected data received.");
    }

    @Override
    public String getAppName() {
        // The same string is the title prefix and the key given to isFavourite, insertFavourite
        // and deleteFavourite, so changing it changes which favourites row this window matches.
        return "Speedometer";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }
    class AddFavouriteTask implements Runnable {
        @Override
        public void run() {
            // Used for check weather widget add done or not
            FloatingDbHelper dbhelper = new FloatingDbHelper(nortenex_Speedometerservice.this);
            String name = getAppName();
            Boolean favouriteDone = dbhelper.isFavourite(name);

            // The database is checked again when the item runs, so if the name is already stored
            // only a toast appears and no second row is inserted.
            if (favouriteDone) {
                Toast.makeText(nortenex_Speedometerservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(nortenex_Speedometerservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                dbhelper.insertFavourite(name);
            }

        }
    }

    // Removes this window from favourites
    class RemoveFavouriteTask implements Runnable {

        @Override
        public void run() {

            FloatingDbHelper dbhelper = new FloatingDbHelper(nortenex_Speedometerservice .this);
            dbhelper.deleteFavourite(getAppName());
            Toast.makeText(nortenex_Speedometerservice .this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // Ends a running ride's location updates and unregisters its receiver.
            onDestroy();

            //reload the favouritelist activity
            nortenex_FavouriteActivity.reloadFavourites(serviceContext);
        }
    }
class StartRideClickListener implements View.OnClickListener{

            @Override
            public void onClick(View v) {

                notificationId=notificationId+1;

                if(isGpsEnabled()){
                    startRideButton.setVisibility(View.GONE);
                    stopRideButton.setVisibility(View.VISIBLE);
                    // A new RideInfo resets distance, top speed and the average. Its start time is
                    // taken from elapsedRealtime here, and getElapsedTime later measures from that
                    // point.
                    rideInfo = new RideInfo();

                    /*register phone state receiver*/
                    registerReceiver(phoneStateReceiver,phoneStateFilter);
                    receiverRegistered=true;
                    // Location fixes are broadcast to the "phone" action, read by PhoneStateReceiver.
                    locationIntent = PendingIntent.getBroadcast(nortenex_Speedometerservice.this, 0, new Intent("phone").setPackage(getPackageName()),
                            PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0));
                    // Zero minimum time and distance request every fix the GPS provider produces.
                    // The receiver was registered just before this, so the first fix already has a
                    // listener.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationIntent);
                }
            }
        }
class StopRideClickListener implements View.OnClickListener{

            @Override
            public void onClick(View v) {
                Log.e("", "onClick: asasas" );
                /*change start ride visible and stop ride visibility*/
                startRideButton.setVisibility(View.VISIBLE);
                speedometerView.e();
                stopRideButton.setVisibility(View.GONE);
                if(phoneStateReceiver!=null){
                    // Undoes both steps of Start Ride and clears the flag, so onDestroy does not
                    // repeat them.
                    locationManager.removeUpdates(locationIntent);
                    unregisterReceiver(phoneStateReceiver);
                    receiverRegistered=false;
                }

                Notification notification = new Notification.Builder(nortenex_Speedometerservice.this)
                        .setSmallIcon(R.drawable.speedometer).setContentTitle("SPEEDOMETER")
                        .setVibrate(new long[]{20, 30, 40})
                        .setSound(RingtoneManager.getActualDefaultRingtoneUri(nortenex_Speedometerservice.this, RingtoneManager.TYPE_NOTIFICATION))
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setContentText("Start Location "+rideInfo.getStartLocation()+"\nEnd Location "+locationView.getText().toString()+"\nTime Elapsed"+rideInfo.getElapsedTime()+"\n").build();


                NotificationManager manager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(notificationId,notification);

            }
        }
/**
 * Receives the ride's location fixes and shows the speed in km/h on the gauge, with the top and
 * average speed, the distance so far and the location.
 */
class PhoneStateReceiver extends BroadcastReceiver{

            @Override
            public void onReceive(Context context, Intent intent) {
                // LocationManager stores each fix under KEY_LOCATION_CHANGED when it delivers
                // through a PendingIntent.
                Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
                // Phone state and provider on/off broadcasts carry no fix.
                if(location==null || rideInfo==null){
                    return;
                }
                Location previous = rideInfo.lastLocation;
                // m/s to km/h; without a speed in the fix, distance over time since the previous fix.
                float speed = location.getSpeed()*3.6f;
                boolean speedKnown = location.hasSpeed();
                // The fallback needs a previous fix and a strictly later timestamp, which rules
                // out a zero or negative time. For example, 50 m in 2000 ms gives 50*3600/2000 =
                // 90 km/h, the same as 25 m/s times 3.6.
                if(!speedKnown && previous!=null && location.getTime()>previous.getTime()){
                    speed = location.distanceTo(previous)*3600f/(location.getTime()-previous.getTime());
                    speedKnown = true;
                }
                // The first fix of a ride has nothing before it and adds no distance; each later
                // fix adds the straight-line metres from the fix before it.
                if(previous!=null){
                    rideInfo.distance += location.distanceTo(previous);
                }
                rideInfo.lastLocation = location;
                // Only known speeds feed the top speed and the running average, so a fix without
                // speed still moves the gauge but leaves the average alone. For example, known
                // speeds of 30 and 50 km/h average to 40.
                if(speedKnown){
                    rideInfo.topSpeed = Math.max(rideInfo.topSpeed, speed);
                    rideInfo.speedSum += speed;
                    rideInfo.speedCount++;
                }
                speedometerView.speedTo(speed);
                topSpeedView.setText(String.format(Locale.US, "%.1f km/h", rideInfo.topSpeed));
                // The zero check covers a ride with no known speed yet. Distance is kept in metres
                // and shown in km, so 1234 m appears as "1.23 km".
                averageSpeedView.setText(String.format(Locale.US, "%.1f km/h", rideInfo.speedCount==0 ? 0f : rideInfo.speedSum/rideInfo.speedCount));
                totalDistanceView.setText(String.format(Locale.US, "%.2f km", rideInfo.distance/1000f));
                locationView.setText(String.format(Locale.US, "%.5f, %.5f", location.getLatitude(), location.getLongitude()));
                // The first fix's formatted coordinates become the start location, and later fixes
                // leave it unchanged.
                if(rideInfo.getStartLocation()==null){
                    rideInfo.setStartLocation(locationView.getText().toString());
                }
            }
        }
  /**
   * When the GPS provider is off this shows a toast and returns false, so Start Ride does nothing
   * beyond raising notificationId.
   */
  public boolean isGpsEnabled(){
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            return true;
        }
        Toast.makeText(this,"Turn on Location Services",Toast.LENGTH_SHORT).show();
        return false;
        }
}
