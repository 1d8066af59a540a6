/*
 * Describes one floating window for the FloatingWindowService library: its title, flags, position,
 * animations and a single menu entry. Position and size are read from static fields of the
 * favourites or category screen whenever the library asks for them. The menu tasks read and write
 * favourite rows in FloatingDbHelper under the name from getAppName, so adding and removing work
 * on the same key.
 */
package com.nortenex.floating.window;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating window whose menu either adds its title to the favourites or removes it, depending on
 * nortenex_FavouriteActivity.serviceStarted.
 */
public class nortenex_MultiWindow extends FloatingWindowService {
    public static boolean favouriteMode;
    Context context;

    @Override
    public String getTitle(int id) {
        // The result is the getAppName() title followed by one trailing space, so "Torch" becomes
        // "Torch ".
        String customTitle = getAppName();
        customTitle += " ";
        return customTitle;
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // context is set only here, and RemoveFavouriteTask hands it to reloadFavourites, so a
        // window must have been attached before that task runs.
        this.context = this;
    }

    @Override
    public WindowParams getParams(int id, Window window) {
        // When serviceStarted is 1, the position and size come from
        // nortenex_FavouriteActivity's static fields. Otherwise they come from
        // nortenex_CategoryActivity's fields.
        if (nortenex_FavouriteActivity.serviceStarted == 1)
            return new WindowParams(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY, WindowParams.AUTO, WindowParams.AUTO, nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
        else
            return new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY, WindowParams.AUTO, WindowParams.AUTO, nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
    }

    int pageCount = 0;

    @Override
    public int getFlags(int id) {
        // The flags are OR-ed into one mask that the library reads for each window id.
        return WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE | WindowFlags.BRING_TO_FRONT | WindowFlags.KEEP_ON_SCREEN | WindowFlags.PINCH_RESIZE;
    }

    @Override
    public Animation getShowAnimation(int id) {
        // A window shown again under an id that already exists slides in from the left; a new id
        // gets the library's default animation.
        if (isExistingId(id)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        }

        return super.getShowAnimation(id);
    }

    @Override
    public Animation getCloseAnimation(int id) {
        // Every close slides out to the right, whatever the id.
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public List<DropDownItem> getDropDownItems(int id) {
        List<DropDownItem> items = new ArrayList<>();
        if (nortenex_FavouriteActivity.serviceStarted == 1)
            items.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
        else
            items.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        return items;
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) {
        // Incoming data is only logged; no request code is handled.
        Log.d("nortenex_MultiWindow", "Unexpected data received.");
    }

    class RemoveFavouriteTask implements Runnable {
        @Override
        public void run() {
            FloatingDbHelper db = new FloatingDbHelper(nortenex_MultiWindow.this);
            db.deleteFavourite(getAppName());
            Toast.makeText(nortenex_MultiWindow.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // The favourite row is deleted before onDestroy is called directly, and the favourites
            // reload runs after it.
            onDestroy();
            nortenex_FavouriteActivity.reloadFavourites(context);
        }
    }

    class AddFavouriteTask implements Runnable {
        @Override
        public void run() {
            FloatingDbHelper db = new FloatingDbHelper(nortenex_MultiWindow.this);
            String name = getAppName();
            // Checking first means this path never adds a second row for the same name;
            // insertFavourite itself triggers the favourites reload.
            if (db.isFavourite(name)) {
                Toast.makeText(nortenex_MultiWindow.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(nortenex_MultiWindow.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                db.insertFavourite(name);
            }
        }
    }

    /**
     * Gets the title of this window.
     *
     * @return The title of this window.
     */
    @Override
    public String getAppName() {
        // This fixed name is the title prefix and the favourite key, and the favourites list looks
        // up drawable torch for it.
        return "Torch";
    }


    /**
     * Gets the icon of this window.
     *
     * @return The icon of this window.
     */
    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }
}
