/*
 * Shows the device's latitude and longitude in a floating window, first from the last cached GPS
 * fix and then from every new fix. createAndAttachView looks up LocationManager, shows the cached
 * fix if there is one and registers the single CurrentLocationListener, whose onLocationChanged
 * goes through showLocation like the cached fix. showLocation also writes the static
 * FloatingApplication.latitude and longitude, so other code can read the latest fix there.
 * onDestroy unregisters the same listener instance. Window geometry comes from static fields of
 * the favourites or category screen, and the favourite menu is keyed by getAppName in
 * FloatingDbHelper.
 */
package com.nortenex.floating.window.nortenex_CurrentLocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenex.floating.window.FloatingApplication;
import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;
import com.nortenex.floating.window.FloatingDbHelper;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating window that shows the latitude and longitude of the latest GPS fix, also kept in
 * FloatingApplication.latitude/longitude. It listens for fixes until it is destroyed.
 */
public class nortenex_Currentlocation extends FloatingWindowService {
    /**
     * Null until createAndAttachView; showLocation writes to it, so it must not run earlier.
     */
    TextView locationText;
    /**
     * Null until createAndAttachView, which is why onDestroy checks it before unregistering.
     */
    LocationManager locationManager;
    /**
     * Made once with the service, so the instance registered for updates is the same one
     * removeUpdates later receives.
     */
    LocationListener locationListener = new CurrentLocationListener();
    Context context;

    @Override
    public String getTitle(int id) {
        return getAppName() + " ";
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        View inflate = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nortenex_currentlocation, frame, true);
        context = this;
        locationText = (TextView) inflate.findViewById(R.id.locationText);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // A cached fix is shown at once so the window has coordinates before the first live
            // fix arrives; the result is null when the provider has none.
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation != null) {
                showLocation(lastLocation);
            }
            // A minimum time of 0 ms and a minimum distance of 0 m ask for every fix the provider
            // delivers, and each one reaches showLocation through the listener.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        } catch (SecurityException | IllegalArgumentException e) {
            // SecurityException comes without location permission and IllegalArgumentException
            // when there is no GPS provider; if the cached lookup throws, no updates are requested
            // and only this message shows.
            locationText.setText("Location is not available");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationManager is set only once the window is built; removing twice does no harm.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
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
        // Rebuilt from the database on each call, so the one entry offered always matches whether
        // the app name is stored as a favourite.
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
        // No data from other windows is used; it is only logged.
        Log.d("nortenex_MultiWindow", "Unexpected data received.");
    }

    @Override
    public String getAppName() {
        // Also the favourites key in FloatingDbHelper, so changing it orphans a stored favourite.
        return "Current location";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    class RemoveFromFavouriteTask implements Runnable {
        RemoveFromFavouriteTask() {
        }

        public void run() {
            FloatingDbHelper recentDbHelper = new FloatingDbHelper(nortenex_Currentlocation.this);
            recentDbHelper.deleteFavourite(nortenex_Currentlocation.this.getAppName());
            Toast.makeText(nortenex_Currentlocation.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // The row is deleted and the toast shown before onDestroy, which also unregisters the
            // location listener; then the favourites screen reloads with the context set in
            // createAndAttachView.
            nortenex_Currentlocation.this.onDestroy();
            nortenex_FavouriteActivity.reloadFavourites(context);
        }
    }

    class AddToFavouriteTask implements Runnable {
        AddToFavouriteTask() {
        }

        public void run() {
            FloatingDbHelper recentDbHelper = new FloatingDbHelper(nortenex_Currentlocation.this);
            String name = nortenex_Currentlocation.this.getAppName();
            // Checked again because the menu may be stale when tapped, so a duplicate row is never
            // inserted from here.
            if (recentDbHelper.isFavourite(name)) {
                Toast.makeText(nortenex_Currentlocation.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(nortenex_Currentlocation.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
            recentDbHelper.insertFavourite(name);
        }
    }

    /**
     * The shared statics and the text come from the same fix; the text uses Double's default form,
     * e.g. "Latitude: 12.5\nLongitude: -3.25".
     */
    void showLocation(Location location) {
        FloatingApplication.latitude = location.getLatitude();
        FloatingApplication.longitude = location.getLongitude();
        locationText.setText("Latitude: " + location.getLatitude() + "\nLongitude: " + location.getLongitude());
    }

    class CurrentLocationListener implements LocationListener {
        CurrentLocationListener() {
        }

        public void onLocationChanged(Location location) {
            showLocation(location);
        }

        /**
         * The status and provider callbacks do nothing, so when GPS is switched off the last
         * coordinates stay on screen.
         */
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    }
}
