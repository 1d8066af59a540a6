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

import java.util.ArrayList;
import java.util.List;

/**
 * Floating clock window. Its drop-down offers one favourite action, and the favourite entry is
 * stored under a().
 */
public class nortenex_Cloackservice extends de.a_2 {

    /**
     * Set only in a(int, FrameLayout); RemoveFavouriteTask passes it to reloadFavourites.
     */
    Context context;

    @Override
    public String a(int id) {
        // Same title for every window id: the app name plus a trailing space.
        return a() + " ";
    }

    @Override
    public void a(int id, FrameLayout contentLayout) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.nortenex_clock, contentLayout, true);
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
    public de.a_2.b_2 a(int id, dg.b_2 constraint) {
        // -2147483647 leaves the window position to the window library
        if (nortenex_FavouriteActivity.serviceStarted == 1) {
            return new de.a_2.b_2(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY,
                    -2147483647, -2147483647, nortenex_FavouriteActivity.endX,
                    nortenex_FavouriteActivity.endY);
        } else {
            return new de.a_2.b_2(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY,
                    -2147483647, -2147483647,
                    nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
        }
    }

    @Override
    public int b() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public int b(int id) {
        return df.a_2.a | df.a_2.f | df.a_2.g | df.a_2.i | df.a_2.j |
                df.a_2.l;
    }


    @Override
    public Animation c(int id) {
        // Only ids that already exist slide in from the left; new ids use the library default.
        if (n(id))
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        else
            return super.c(id);
    }

    @Override
    public Animation d(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public List<a_3> e(int id) {
        List<a_3> defaultItems = new ArrayList<a_3>();
        FloatingDbHelper db1 = new FloatingDbHelper(this);
        // The favourite state is read each time the items are built, so the one item offered is
        // always the opposite of the current state.
        Boolean b= db1.isFavourite(a());
        if(b) {
            defaultItems.add(new a_3(R.drawable.unfav, "Remove From Favourite",
                    new RemoveFavouriteTask()));
        }
        else{
            defaultItems.add(new a_3(R.drawable.favouritebtn, "Add to Favourite",
                    new AddFavouriteTask()));
        }
        return defaultItems;
    }
    class RemoveFavouriteTask implements Runnable {
        @Override
        public void run() {
            FloatingDbHelper db = new FloatingDbHelper(nortenex_Cloackservice.this);
            db.deleteFavourite(a());
            Toast.makeText(nortenex_Cloackservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            onDestroy();
            // Refreshes the favourites list after the row is removed.
            nortenex_FavouriteActivity.reloadFavourites(context);

        }
    }
    class AddFavouriteTask implements Runnable {
        @Override
        public void run() {
            FloatingDbHelper db = new FloatingDbHelper(nortenex_Cloackservice.this);
            String name=a();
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
    public String a() {
        // This string is the favourites key and the title. Changing it means entries stored under
        // the old name are no longer found.
        return "Clock";
    }
    @Override
    public void a(int id, int result, Bundle bundle, Class<? extends de.a_2> service, int intentId) {
    }
}
