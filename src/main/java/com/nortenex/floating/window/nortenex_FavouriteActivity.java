/*
 * Shows the user's favourite tools as a three-column grid loaded from the floating database, and
 * opens the matching floating tool when a cell is tapped. onCreate measures the screen, loads and
 * reverses the favourites, attaches an adapter and an item touch listener, and shows either the
 * grid or an empty-state label. reloadFavourites repeats the load against the same static views,
 * so it can be called without an activity instance. A tap matches the item's display name, stores
 * start and end coordinates, a selected index and a started flag in static fields, then calls
 * ActivityLauncher.show with that tool's class and index.
 */
package com.nortenex.floating.window;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.nortenex.floating.window.nortenex_BMI.nortenex_BMIservice;
import com.nortenex.floating.window.nortenex_Barcodescanner.nortenex_Barcodescanner;
import com.nortenex.floating.window.nortenex_Batteryinfo.nortenex_Batteryinfo;
import com.nortenex.floating.window.nortenex_Calender.nortenex_Calenderservice;
import com.nortenex.floating.window.nortenex_CurrentLocation.nortenex_Currentlocation;
import com.nortenex.floating.window.nortenex_Dialor.nortenex_Dialorservice;
import com.nortenex.floating.window.nortenex_MetalDetector.nortenex_Metal_detecter;
import com.nortenex.floating.window.nortenex_Microphone.nortenex_Microphoneservice;
import com.nortenex.floating.window.nortenex_Notes.nortenex_Notesservice;
import com.nortenex.floating.window.nortenex_PDFviewer.PDFviwer;
import com.nortenex.floating.window.nortenex_Paint.nortenex_PaintView;
import com.nortenex.floating.window.nortenex_Speedometer.nortenex_Speedometerservice;
import com.nortenex.floating.window.nortenex_Stopwatch.nortenex_stopwatch;
import com.nortenex.floating.window.nortenex_SystemInfo.nortenex_Systeminformation;
import com.nortenex.floating.window.nortenex_Thermometer.nortenex_thermometer;
import com.nortenex.floating.window.nortenex_TimeZone.nortenex_TimeZoneservice;
import com.nortenex.floating.window.nortenex_calculator.nortenex_Calculatorclass;
import com.nortenex.floating.window.nortenex_clock.nortenex_Cloackservice;
import com.nortenex.floating.window.nortenex_colorpicker.nortenex_colorpickerservice;
import com.nortenex.floating.window.nortenex_compass.nortenex_compasss;
import com.nortenex.floating.window.nortenex_countdown.nortenex_Countdownservice;
import com.nortenex.floating.window.nortenex_mirror.nortenex_mirrorview;
import com.nortenex.floating.window.nortenex_torch.nortenex_torchservice;

import floatingwindow.ActivityLauncher;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements NoteAdapter.NoteClickListener only for logging in onItemClick; tools are launched by
 * the RecyclerTouchListener that onCreate attaches, which forwards taps to FavouriteClickListener.
 */
public class nortenex_FavouriteActivity extends android.support.v7.app.AppCompatActivity implements NoteAdapter.NoteClickListener{
    /**
     * Replaced with a new adapter on every load, in onCreate and in reloadFavourites, so it always
     * wraps the list most recently read from the database.
     */
    public static NoteAdapter adapter;
    /**
     * A new helper is created in onCreate and again on every reloadFavourites call; each is used
     * only to read the favourites list.
     */
    static FloatingDbHelper database;
    /**
     * Starts at 0 and is set to 1 by every launch branch of the tap handler, just before
     * ActivityLauncher.show is called.
     */
    public static int serviceStarted =0;
    /**
     * startX, startY, endX and endY are pixel positions derived from screenWidth and screenHeight;
     * each tap branch overwrites all four before launching, so they always describe the most
     * recently launched tool.
     */
    public static int startY =0;
    /**
     * Filled from the default display in onCreate and zero before that; every tap coordinate is a
     * fraction of this value or of screenWidth.
     */
    public static int screenHeight;
    public static int endY =0;
    /**
     * The "no favourites" label; onCreate and reloadFavourites keep exactly one of it and
     * recyclerView visible.
     */
    static TextView emptyView;
    /**
     * Stays null until the first onCreate, which is what reloadFavourites checks before touching
     * any view.
     */
    public static RecyclerView recyclerView;
    public static int startX =0;
    public static int screenWidth;
    public static int endX =0;
    /**
     * Replaced, not refilled, on each load: clear() empties the previous list object and the field
     * is then pointed at the list the database returns, so any earlier reference to the old list
     * sees it empty.
     */
    static ArrayList<FavouriteItem> favourites = new ArrayList<FavouriteItem>();
    /**
     * Set from 1 to 23 by the tap handler, one value per tool name, and passed as the third
     * argument to ActivityLauncher.show.
     */
    public static int selectedIndex=0;
    /**
     * Holds 23 icons in the same order as the tap handler's selectedIndex values, so a tool's icon
     * is iconIds[selectedIndex - 1]; for example Notes has index 1 and maps to iconIds[0], and
     * Body mass index has index 23 and maps to iconIds[22].
     */
    public static int [] iconIds={R.drawable.notes,R.drawable.torch,R.drawable.calculator,R.drawable.compass
    ,R.drawable.mirror, R.drawable.stopwatch,R.drawable.barcodescanner,R.drawable.batteryinfo,R.drawable.currentlocation,R.drawable.dialer
    ,R.drawable.pdfviewer,R.drawable.paint,R.drawable.systeminfo,R.drawable.calendar,R.drawable.clock,R.drawable.countdown
    ,R.drawable.metaldetector,R.drawable.speedometer,R.drawable.colorpicker,R.drawable.microphone,R.drawable.timezone,R.drawable.thermometer
    ,R.drawable.bodymassindex};
    /**
     * Loaded once in onCreate and replayed on the tapped cell's view in every launch branch; the
     * inner listener reaches it through this activity instance.
     */
    Animation buttonAnimation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate has to run before setContentView and the window calls below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nortenex_activity_favourite);
        // Hides the support action bar and then requests fullscreen, so the grid fills the whole
        // display; the theme must supply an action bar because hide() is called on the result
        // directly.
        android.support.v7.app.ActionBar s = getSupportActionBar();
        s.hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Loaded here rather than per tap, so each click only starts an animation that already
        // exists.
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        // Display.getWidth and getHeight give the default display's size in pixels; on a 1080 x
        // 1920 screen every tap formula below works from screenWidth 1080 and screenHeight 1920.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Built with the application context; reloadFavourites builds its own helper from whatever
        // context its caller passes.
        database = new FloatingDbHelper(getApplicationContext());
        favourites.clear();
        // The cast requires getFavourites to return an ArrayList at runtime, otherwise a
        // ClassCastException is thrown here.
        favourites = (ArrayList<FavouriteItem>) database.getFavourites();
        // Reverses the order the database returns, so the item it returns last fills the first
        // cell.
        Collections.reverse(favourites);
        emptyView = (TextView) findViewById(R.id.nofav);

        // set up the RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.rvNumbers);
        // Three columns, so list position 4 appears in the second row, second column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new NoteAdapter(this, favourites);
        // Routes adapter-level clicks to onItemClick, which only logs them.
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        RecyclerView v = recyclerView;
        // The item touch listener belongs to the RecyclerView rather than the adapter, so it stays
        // in place when reloadFavourites swaps in a new adapter and keeps sending taps to
        // FavouriteClickListener.
        v.addOnItemTouchListener(new RecyclerTouchListener(this, v,new FavouriteClickListener()));


        // With an empty list the grid is removed from layout with GONE and only the label shows;
        // otherwise the label is hidden and the grid shown.
        if (favourites.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // Only writes to the log; this click path launches nothing.
        Log.i("TAG", "You clicked number " + adapter.getItem(position) + ", which is at cell position " + position);
    }
    /**
     * Static, so it can be called without an activity instance, but it writes to recyclerView and
     * emptyView. Those are only assigned in onCreate, so before any onCreate there is nothing to
     * reload.
     */
    public static void reloadFavourites(Context context) {
        if (recyclerView == null) {
            return;
        }
        // Uses the caller's context for both the helper and the new adapter, which may differ from
        // the activity that created the views.
        database = new FloatingDbHelper(context);
        favourites.clear();
        // The same cast as in onCreate: a non-ArrayList result from getFavourites fails here.
        favourites = (ArrayList<FavouriteItem>) database.getFavourites();
        Collections.reverse(favourites);
        // No click listener is set on this new adapter, unlike onCreate; launching still works
        // through the touch listener that remains on recyclerView.
        adapter = new NoteAdapter(context, favourites);
        recyclerView.setAdapter(adapter);
        // Repeats onCreate's visibility rule, so a list emptied by the reload switches the screen
        // to the label.
        if (favourites.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * An inner, non-static class, so it can use buttonAnimation and pass the activity as the
     * launch context. It dispatches on the exact, case-sensitive display name of the tapped item;
     * a name that matches no branch does nothing. The order of the branches does not matter,
     * because every name compared is different.
     */
    class FavouriteClickListener implements RecyclerTouchListener.ClickListener{
        @Override
        public void onClick(View view, int position) {
            // Reads the static list, so after a reload the position is looked up in the reloaded
            // list; the position must lie inside that list.
            if(favourites.get(position).name.equals("Notes"))
            {
                        view.startAnimation(buttonAnimation);
                        // screenWidth / 108 * 8 divides before it multiplies, so on a 1080-wide
                        // screen it gives 10 * 8 = 80 and startX = 540 + 80 = 620; on a 1000-wide
                        // screen 1000 / 108 is 9, giving 72.
                        nortenex_FavouriteActivity.startX = nortenex_FavouriteActivity.screenWidth/2 + nortenex_FavouriteActivity.screenWidth / 108*8;
                        // On a 1920-high screen 1920 / 5 * 2 = 384 * 2 = 768, while endY below is
                        // 1920 / 3 = 640.
                        nortenex_FavouriteActivity.startY = nortenex_FavouriteActivity.screenHeight / 5 * 2;
                        nortenex_FavouriteActivity.endX = nortenex_FavouriteActivity.screenWidth/2;
                        nortenex_FavouriteActivity.endY=nortenex_FavouriteActivity.screenHeight/3;
                        nortenex_FavouriteActivity.selectedIndex = 1;
                        // serviceStarted is static, so writing it through an instance expression
                        // still sets the one class-wide field. It is set to 1 on every launch and
                        // is set back to 0 by the tool list's click handler.
                        nortenex_FavouriteActivity.this.serviceStarted = 1;
                        // All coordinate fields, the index and the flag are written before this
                        // call, so they already hold this tool's values when show runs.
                        ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_Notesservice.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Torch"))
            {
                        view.startAnimation(buttonAnimation);
                        // Writing through an instance expression still sets the single static
                        // field, so this branch behaves the same as the Notes branch that names
                        // the class.
                        nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/2;
                        nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight / 5 * 2;
                        // On a 1080-wide screen 1080 / 8 * 3 = 135 * 3 = 405, so the end point
                        // lies 135 pixels left of the start at 540.
                        nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/8*3;
                        nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenHeight/3;
                        nortenex_FavouriteActivity.this.selectedIndex = 2;
                        nortenex_FavouriteActivity.this.serviceStarted = 1;
                        ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_torchservice.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Calculator"))
            {
                        view.startAnimation(buttonAnimation);
                        // On 1080 x 1920: startX = 120 * 6 = 720, startY = 384 * 3 = 1152, endX =
                        // 216 * 3 = 648, and endY = 213 * 5 = 1065, because 1920 / 9 truncates to
                        // 213.
                        nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/9*6;
                        nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight / 5 * 3;
                        nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/5*3;
                        nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenHeight/9*5;
                        nortenex_FavouriteActivity.this.selectedIndex = 3;
                        nortenex_FavouriteActivity.this.serviceStarted = 1;
                        ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_Calculatorclass.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Compass"))
            {
                view.startAnimation(buttonAnimation);
                // On a 1080-wide screen this is 540 - 10 * 2 = 520; endX below is 154 * 2 + 120 =
                // 428, because 1080 / 7 truncates to 154.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/2 - nortenex_FavouriteActivity.screenWidth / 108*2;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight / 7 * 2;
                nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/7*2+ nortenex_FavouriteActivity.screenWidth/9;
                nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenHeight/4;
                nortenex_FavouriteActivity.this.selectedIndex = 4;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_compasss.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Mirror"))
            {
                view.startAnimation(buttonAnimation);
                // 1080 / 7 * 4 is 154 * 4 = 616, not 617, because the division truncates first.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/7*4;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight / 9 * 4;
                nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/2;
                nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenHeight/5*2;
                nortenex_FavouriteActivity.this.selectedIndex = 5;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_mirrorview.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Stopwatch"))
            {
                view.startAnimation(buttonAnimation);
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/7*2 + nortenex_FavouriteActivity.screenWidth/9;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight / 9 * 4;
                nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/3 + nortenex_FavouriteActivity.screenWidth / 108 * 2;
                // The subtracted gap is screenHeight / 7 minus screenHeight / 8; on a 1920-high
                // screen that is 274 - 240 = 34, so endY = 213 * 4 - 34 = 818.
                nortenex_FavouriteActivity.this.endY=(nortenex_FavouriteActivity.screenHeight / 9 * 4)-(nortenex_FavouriteActivity.screenHeight / 7 - nortenex_FavouriteActivity.screenHeight / 8);
                nortenex_FavouriteActivity.this.selectedIndex = 6;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_stopwatch.class,selectedIndex);

            }
            else if(favourites.get(position).name.equals("Barcode scanner"))
            {
                view.startAnimation(buttonAnimation);
                // Start and end are the same point here, 616 by 640 on a 1080 x 1920 screen, so
                // this tool gets no offset between them.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/7*4;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight / 3;
                nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/7*4;
                nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenHeight/3;
                nortenex_FavouriteActivity.this.selectedIndex = 7;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_Barcodescanner.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Battery info"))
            {
                view.startAnimation(buttonAnimation);
                // As with the barcode scanner, start and end coincide, here at 616 by 1065 on a
                // 1080 x 1920 screen.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/7*4;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight / 9 * 5;
                nortenex_FavouriteActivity.this.endX =nortenex_FavouriteActivity.screenWidth/7*4;
                nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenHeight/9*5;
                nortenex_FavouriteActivity.this.selectedIndex = 8;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_Batteryinfo.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Current location"))
            {
                view.startAnimation(buttonAnimation);
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/7*4;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight / 9 * 4;
                // On a 1080-wide screen endX = 616 - 40 = 576; endY uses the same 818 formula as
                // the stopwatch.
                nortenex_FavouriteActivity.this.endX =nortenex_FavouriteActivity.screenWidth/7*4-nortenex_FavouriteActivity.screenWidth / 108 * 4;
                nortenex_FavouriteActivity.this.endY=(nortenex_FavouriteActivity.screenHeight / 9 * 4)-(nortenex_FavouriteActivity.screenHeight / 7 - nortenex_FavouriteActivity.screenHeight / 8);
                nortenex_FavouriteActivity.this.selectedIndex = 9;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_Currentlocation.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Dialer"))
            {
                view.startAnimation(buttonAnimation);
                // On 1080 x 1920 the start is 720 by 960 and the end is 520 by 818.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/9*6;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight / 2;
                nortenex_FavouriteActivity.this.endX =nortenex_FavouriteActivity.screenWidth/2 - nortenex_FavouriteActivity.screenWidth / 108 * 2;
                nortenex_FavouriteActivity.this.endY=(nortenex_FavouriteActivity.screenHeight / 9 * 4)-(nortenex_FavouriteActivity.screenHeight / 7 - nortenex_FavouriteActivity.screenHeight / 8);
                nortenex_FavouriteActivity.this.selectedIndex = 10;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_Dialorservice.class,selectedIndex);

            }
            else if(favourites.get(position).name.equals("Pdf viewer"))
            {
                view.startAnimation(buttonAnimation);
                // Start and end coincide again, at 616 by 768 on a 1080 x 1920 screen.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/7*4;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight / 5*2;
                nortenex_FavouriteActivity.this.endX =nortenex_FavouriteActivity.screenWidth/7*4 ;
                nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenHeight/5*2;
                nortenex_FavouriteActivity.this.selectedIndex = 11;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,PDFviwer.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Paint"))
            {
                view.startAnimation(buttonAnimation);
                // On 1080 x 1920 the start is 616 by 960 and the end is 540 by 852.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/7*4;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight / 2;
                nortenex_FavouriteActivity.this.endX =nortenex_FavouriteActivity.screenWidth/2;
                nortenex_FavouriteActivity.this.endY=(nortenex_FavouriteActivity.screenHeight / 9 * 4);
                nortenex_FavouriteActivity.this.selectedIndex = 12;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_PaintView.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("System info"))
            {
                view.startAnimation(buttonAnimation);
                // 1080 / 8 * 6 = 810 and endX = 1080 / 9 * 6 = 720, so the point moves left by 90
                // pixels while Y stays at 640.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/8*6;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight / 3;
                nortenex_FavouriteActivity.this.endX =nortenex_FavouriteActivity.screenWidth/9*6;
                nortenex_FavouriteActivity.this.endY=(nortenex_FavouriteActivity.screenHeight / 3);
                nortenex_FavouriteActivity.this.selectedIndex = 13;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_Systeminformation.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Calendar"))
            {
                view.startAnimation(buttonAnimation);
                // On a 1920-high screen 1920 / 4 * 3 = 1440 for startY, and endY = 274 * 2 = 548.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/9*6;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight / 4*3;
                nortenex_FavouriteActivity.this.endX =nortenex_FavouriteActivity.screenWidth/2 - nortenex_FavouriteActivity.screenWidth / 108 * 2;
                nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenHeight / 7 * 2;
                nortenex_FavouriteActivity.this.selectedIndex = 14;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_Calenderservice.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Clock"))
            {

                view.startAnimation(buttonAnimation);
                        // On 1080 x 1920 the start is 616 by 960 and the end is 520 by 640.
                        nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/7*4;
                        nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight /2;
                        nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/2 - nortenex_FavouriteActivity.screenWidth / 108 * 2;
                        nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenHeight /3;
                        nortenex_FavouriteActivity.this.selectedIndex = 15;
                        nortenex_FavouriteActivity.this.serviceStarted = 1;
                        ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_Cloackservice.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Countdown"))
            {
                view.startAnimation(buttonAnimation);
                // startX = 616 and startY = 640 on a 1080 x 1920 screen; endX is the 520 used by
                // several other tools.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/7*4;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight /3;
                nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/2 - nortenex_FavouriteActivity.screenWidth / 108 * 2;
                nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenWidth/2 - nortenex_FavouriteActivity.screenWidth / 108 * 2;
                nortenex_FavouriteActivity.this.selectedIndex = 16;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_Countdownservice.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Metal detector"))
            {
                view.startAnimation(buttonAnimation);
                // On a 1080-wide screen startX is 520 and endX is 405.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/2 - nortenex_FavouriteActivity.screenWidth / 108 * 2;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenWidth/2 - nortenex_FavouriteActivity.screenWidth / 108 * 2;
                nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/8*3;
                nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenWidth/8*3;
                nortenex_FavouriteActivity.this.selectedIndex = 17;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_Metal_detecter.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Speedometer"))
            {
                view.startAnimation(buttonAnimation);
                // The start is 720 by 1440 on 1080 x 1920; the end is 20 pixels less on each axis.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/9*6;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight /4*3;
                nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/9*6 - nortenex_FavouriteActivity.screenWidth / 108 * 2;
                // The Y nudge is built from screenWidth / 108, the same unit as the X nudge, so
                // both axes move by the same number of pixels.
                nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenHeight/4*3 - nortenex_FavouriteActivity.screenWidth / 108 * 2;
                nortenex_FavouriteActivity.this.selectedIndex = 18;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_Speedometerservice.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Color picker"))
            {
                view.startAnimation(buttonAnimation);
                // On 1080 x 1920 the start is 616 by 960 and the end is 40 pixels less on each
                // axis, 576 by 920.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/7*4;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight /2;
                nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/7*4-nortenex_FavouriteActivity.screenWidth / 108 * 4;
                nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenHeight/2 - nortenex_FavouriteActivity.screenWidth / 108 * 4;
                nortenex_FavouriteActivity.this.selectedIndex = 19;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_colorpickerservice.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Microphone"))
            {
                view.startAnimation(buttonAnimation);
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/2;
                // On a 1920-high screen 1920 / 5 + 1920 / 8 = 384 + 240 = 624; endY below is 624 -
                // 10 = 614.
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight /5+ nortenex_FavouriteActivity.screenHeight/8;
                nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/2 - nortenex_FavouriteActivity.screenWidth / 108 * 3;
                nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenHeight/5+ nortenex_FavouriteActivity.screenHeight/8 - nortenex_FavouriteActivity.screenWidth / 108 * 1;
                nortenex_FavouriteActivity.this.selectedIndex = 20;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_Microphoneservice.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Time zone"))
            {
                view.startAnimation(buttonAnimation);
                // startX = 720 on a 1080-wide screen, and each end coordinate is 3 * (screenWidth
                // / 108) = 30 pixels less than its start.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/9*6;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenWidth/4 + nortenex_FavouriteActivity.screenWidth/4*2;
                nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/9*6 - nortenex_FavouriteActivity.screenWidth / 108 * 3;
                nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenWidth/4 + nortenex_FavouriteActivity.screenWidth/4*2 - nortenex_FavouriteActivity.screenWidth / 108 * 3;
                nortenex_FavouriteActivity.this.selectedIndex = 21;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_TimeZoneservice.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Thermometer"))
            {
                view.startAnimation(buttonAnimation);
                // 1080 / 8 * 4 = 540, the horizontal centre; endX = 405 and endY = 624 on a
                // 1920-high screen.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/8*4;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight /3;
                nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/8*3;
                nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenHeight/5+ nortenex_FavouriteActivity.screenHeight/8;
                nortenex_FavouriteActivity.this.selectedIndex = 22;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_thermometer.class,selectedIndex);
            }
            else if(favourites.get(position).name.equals("Body mass index"))
            {
                view.startAnimation(buttonAnimation);
                // On 1080 x 1920 the start is 616 by 960 and the end is 606 by 940, nudged 10
                // pixels in X and 20 in Y.
                nortenex_FavouriteActivity.this.startX = nortenex_FavouriteActivity.screenWidth/7*4;
                nortenex_FavouriteActivity.this.startY = nortenex_FavouriteActivity.screenHeight /2;
                nortenex_FavouriteActivity.this.endX = nortenex_FavouriteActivity.screenWidth/7*4-nortenex_FavouriteActivity.screenWidth / 108 * 1;
                nortenex_FavouriteActivity.this.endY=nortenex_FavouriteActivity.screenHeight /2 - nortenex_FavouriteActivity.screenWidth / 108 * 2;
                nortenex_FavouriteActivity.this.selectedIndex = 23;
                nortenex_FavouriteActivity.this.serviceStarted = 1;
                ActivityLauncher.show(nortenex_FavouriteActivity.this,nortenex_BMIservice.class,selectedIndex);
            }
        }

        /**
         * Long presses on a favourite do nothing; only single taps launch a tool.
         */
        @Override
        public void onLongClick(View view, int position) {

        }
    }

    /**
     * Only delegates, so Back keeps the default behaviour of finishing this activity; the static
     * fields keep their values afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
