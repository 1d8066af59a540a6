/*
 * Shows a clock layout in a floating window and lets the user add or remove the name "Clock" in
 * the favourites database. The window library calls back into this service for the view, title,
 * position, flags, animations and menu. Position and size come from static fields of one of two
 * activities, chosen by a flag. The menu is rebuilt from the database each time it is requested.
 * Removal uses the context saved in createAndAttachView, so it depends on a view having been
 * attached first.
 */
package com.nortenex.floating.window.nortenex_clock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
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

public class nortenex_Cloackservice extends FloatingWindowService {

    /**
     * Set only in createAndAttachView(int, FrameLayout); RemoveFavouriteTask passes it to
     * reloadFavourites.
     */
    Context context;

    @Override
    public String getTitle(int id) {
        // The title is the app name followed by one trailing space, so it reads "Clock ".
        return getAppName() + " ";
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.nortenex_clock, frame, true);
        context=this;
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
        // WindowParams.AUTO leaves the window position to the window library
        if (nortenex_FavouriteActivity.serviceStarted == 1) {
            // When the favourites activity has set serviceStarted to 1, its start and end
            // coordinates fill the last four values. Any other value falls back to the category
            // activity's window position and size.
            return new WindowParams(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY,
                    WindowParams.AUTO, WindowParams.AUTO, nortenex_FavouriteActivity.endX,
                    nortenex_FavouriteActivity.endY);
        } else {
            return new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY,
                    WindowParams.AUTO, WindowParams.AUTO,
                    nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
        }
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public int getFlags(int id) {
        // The flags are combined with bitwise OR, so each behaviour can be turned off by dropping
        // its term.
        return WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE | WindowFlags.BRING_TO_FRONT | WindowFlags.KEEP_ON_SCREEN |
                WindowFlags.PINCH_RESIZE;
    }


    @Override
    public Animation getShowAnimation(int id) {
        // Windows whose id already exists slide in from the left. New ids use the library's
        // default show animation.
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
        List<DropDownItem> defaultItems = new ArrayList<DropDownItem>();
        FloatingDbHelper db1 = new FloatingDbHelper(this);
        // The lookup is keyed by the name from getAppName, so the menu always holds exactly one
        // item: remove if the name is stored, add if it is not.
        Boolean b= db1.isFavourite(getAppName());
        if(b) {
            defaultItems.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite",
                    new RemoveFavouriteTask()));
        }
        else{
            defaultItems.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite",
                    new AddFavouriteTask()));
        }
        return defaultItems;
    }
    class RemoveFavouriteTask implements Runnable {
        @Override
        public void run() {
            FloatingDbHelper db = new FloatingDbHelper(nortenex_Cloackservice.this);
            db.deleteFavourite(getAppName());
            Toast.makeText(nortenex_Cloackservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // The service is torn down before the favourites list is reloaded with the context
            // saved at view creation.
            onDestroy();
            nortenex_FavouriteActivity.reloadFavourites(context);

        }
    }
    class AddFavouriteTask implements Runnable {
        @Override
        public void run() {
            FloatingDbHelper db = new FloatingDbHelper(nortenex_Cloackservice.this);
            String name=getAppName();
            // Checked again at tap time, because the state may have changed after the menu was
            // built; insertFavourite runs only when the name is not stored yet.
            Boolean b= db.isFavourite(name);
            if(b==true){
                Toast.makeText(nortenex_Cloackservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(nortenex_Cloackservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                db.insertFavourite(name);
            }
        }
    }

    @Override
    public String getAppName() {
        // This string is both the window title and the database key. Changing it would stop
        // existing favourite rows from matching.
        return "Clock";
    }
    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) {
    }
}
