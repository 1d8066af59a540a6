/*
 * Runs a floating stopwatch window that can record laps. Start stamps startTime and posts
 * TickRunnable, which recomputes the total from accumulatedTime plus the current segment, writes
 * it as minutes:seconds:milliseconds and reposts itself. Pause folds the segment into
 * accumulatedTime and removes the tick. Reset zeroes every counter and clears the laps, and Lap
 * appends the shown text to the list behind the ListView's adapter. The views, handler, list and
 * adapter are all created in createAndAttachView, so every listener depends on it having run.
 */
package com.nortenex.floating.window.nortenex_Stopwatch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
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
import java.util.Arrays;
import java.util.List;

public class nortenex_stopwatch extends FloatingWindowService {

    Animation buttonAnimation;
    Button lapButton;
    ListView lapListView;
    Context context;
    /**
     * Recomputed by each tick as accumulatedTime plus the running segment; millis, seconds and
     * minutes are all derived from it.
     */
    long totalMillis=0;
    ArrayAdapter<String> lapAdapter;
    List<String> laps;
    Button pauseButton;
    Button resetButton;
    Button startButton;
    TextView timeView;
    Handler handler;
    String[] initialLaps = {};
    int millis;
    int seconds;
    int minutes;
    /**
     * currentElapsed is the running segment as of the latest tick, startTime is the
     * elapsedRealtime stamp where that segment began, and accumulatedTime is the sum of the
     * segments closed by Pause.
     */
    long currentElapsed;
    long startTime;
    long accumulatedTime;

    class LapClickListener implements View.OnClickListener{

                     @Override
                     public void onClick(View v) {
                     /*Applying Animation*/
                         v.startAnimation(buttonAnimation);
         //adding time to arraylist
         laps.add(timeView.getText().toString());
         // laps is the adapter's own backing list, so the adapter has to be told of the change or
         // the ListView keeps showing the old rows.
         lapAdapter.notifyDataSetChanged();
         }
         }
     class ResetClickListener implements View.OnClickListener{

                     @Override
                     public void onClick(View v) {
                     /*Applying Animation*/
                         v.startAnimation(buttonAnimation);

             //setting all values to 0
             currentElapsed=0;
             // Reset does not remove the tick. Start disables this button and Pause re-enables it
             // only after removing updateTimer, so Reset can be tapped only while no tick is
             // posted.
             startTime=0;
             accumulatedTime=0;
             totalMillis=0;
             seconds=0;
             minutes=0;
             millis=0;
             timeView.setText("00:00:00");
             //removing all items from list
             laps.clear();
             lapAdapter.notifyDataSetChanged();
         }
         }
         class PauseClickListener implements View.OnClickListener{

                     @Override
                     public void onClick(View v) {
                         /*Applying Animation*/
                         v.startAnimation(buttonAnimation);
                 accumulatedTime+=currentElapsed;
                 // Cleared once folded in, so a second Pause adds nothing again.
                 currentElapsed=0;
                 // The tick reposts itself as this, which is the same object as updateTimer, so
                 // removing updateTimer cancels the pending tick.
                 handler.removeCallbacks(updateTimer);
                 resetButton.setEnabled(true);
                 startButton.setEnabled(true);

         }
         }
         class StartClickListener implements View.OnClickListener{

                     @Override
                     public void onClick(View v) {

                         /*Applying Animation*/
                         v.startAnimation(buttonAnimation);
                 // A new segment starts here. accumulatedTime is kept, so the display resumes from
                 // the paused value. elapsedRealtime also counts deep sleep.
                 startTime= SystemClock.elapsedRealtime();
                 handler.postDelayed(updateTimer,0);
                 resetButton.setEnabled(false);
                 // Disabled while running, so a second Start neither restarts the segment nor
                 // posts a second tick.
                 startButton.setEnabled(false);
         }
         }
         class TickRunnable implements Runnable{

                     @Override
                     public void run() {
                 //updating time
                 currentElapsed=SystemClock.elapsedRealtime()-startTime;
                 // Example: a total of 125042 ms gives seconds 125, then minutes 2 and seconds 5,
                 // with millis 42, shown as "2:05:042". Minutes are not padded and keep counting
                 // past 59.
                 totalMillis=accumulatedTime+currentElapsed;
                 seconds=(int)(totalMillis/1000);
                 minutes=seconds/60;
                 seconds=seconds%60;
                 millis=(int)(totalMillis%1000);

                 timeView.setText(minutes+":"+String.format("%02d",seconds)+":"+String.format("%03d",millis));
                 //scheduling the next update
                 handler.postDelayed(this,0);

         }
         }
   /**
    * A single shared instance, posted by Start and removed by Pause and onDestroy. The removals
    * match only because the same object is used every time.
    */
   public Runnable updateTimer= new TickRunnable();


    @Override
    public String getTitle(int id) {
        return this.getAppName() + " ";
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflate = (LayoutInflater)this.getSystemService("layout_inflater");
        View view = inflate.inflate(R.layout.nortenex_stopwatch, frame, true);
        context=this;
        /*Add animation when button click*/
        buttonAnimation = AnimationUtils.loadAnimation(this,R.anim.button_push);
        //getting textview
        timeView=view.findViewById(R.id.textView);
        //getting buttons
        startButton=view.findViewById(R.id.button);
        pauseButton=view.findViewById(R.id.button2);
        resetButton=view.findViewById(R.id.button3);
        lapButton=view.findViewById(R.id.button4);
        lapListView=view.findViewById(R.id.listview1);
        //getting handler
        handler=new Handler();
        //for storing laps
        laps=new ArrayList<String>(Arrays.asList(initialLaps));
        //initializing the adapter
        lapAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,laps);
        //binding the adapter to the list
        lapListView.setAdapter(lapAdapter);
        //attaching listeners
        startButton.setOnClickListener(new StartClickListener());
        pauseButton.setOnClickListener(new PauseClickListener());
        resetButton.setOnClickListener(new ResetClickListener());
        lapButton.setOnClickListener(new LapClickListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler is set only once the window is built; the tick would otherwise repost forever.
        if (handler != null) {
            handler.removeCallbacks(updateTimer);
        }
    }

    @Override
    public WindowParams getParams(int id, Window window) {
         /*when calling from Favourite*/
        if(nortenex_FavouriteActivity.serviceStarted==1){
            return new WindowParams(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY, WindowParams.AUTO, WindowParams.AUTO,nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
        }
        else{
            /*set dynamic screen window*/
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
        if (this.isExistingId(id)) {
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
        Boolean favouriteDone;

        // Creating drop-down item list
        List<DropDownItem> lists = new ArrayList<DropDownItem>();

        // Used for check weather widget add done or not
        FloatingDbHelper dbhelper = new FloatingDbHelper(this);
        favouriteDone = dbhelper.isFavourite(getAppName());

        // Add Favourite Option in the drop-down list
        if (favouriteDone) {
            // The app name "Stopwatch" is the favourites key, so exactly one item is offered,
            // chosen by whether that name is stored.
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
        return "Stopwatch";
    }

    @Override
    public int getAppIcon() {
  /*set addicon*/ return android.R.drawable.ic_menu_add;
    }
    class AddFavouriteTask implements Runnable {
        @Override
        public void run() {
            // Used for check weather widget add done or not
            FloatingDbHelper dbhelper = new FloatingDbHelper(nortenex_stopwatch.this);
            String name = getAppName();
            Boolean favouriteDone = dbhelper.isFavourite(name);

            // The database is checked again when the item runs, so an already stored name gets
            // only a toast and no second row.
            if (favouriteDone) {
                Toast.makeText(nortenex_stopwatch.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(nortenex_stopwatch.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                dbhelper.insertFavourite(name);
            }

        }
    }

    // Removes this window from favourites
    class RemoveFavouriteTask implements Runnable {

        @Override
        public void run() {

            FloatingDbHelper dbhelper = new FloatingDbHelper(nortenex_stopwatch .this);
            dbhelper.deleteFavourite(getAppName());
            Toast.makeText(nortenex_stopwatch .this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // This class's onDestroy also removes the pending tick, so a running stopwatch stops
            // updating once it is removed from favourites.
            onDestroy();

            //reload the favouritelist activity
            nortenex_FavouriteActivity.reloadFavourites(context);
        }
    }

}
