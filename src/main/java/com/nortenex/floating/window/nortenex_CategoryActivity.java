/*
 * Shows a one-column list of floating tools built from two parallel static arrays, and when a row
 * is tapped it works out a floating window's position and size from the screen dimensions and
 * launches the matching class through ActivityLauncher with a numeric service id. onCreate stores
 * the screen size and this activity in static fields, sets up the banner and interstitial ads,
 * builds the list with its touch listener, and finally asks for overlay permission on API 23 and
 * later. Before each launch the click handler writes windowX, windowY, windowWidth, windowHeight
 * and serviceId into statics and resets nortenex_FavouriteActivity.serviceStarted to 0. Pressing
 * back runs the default handling and then asks AdManager to show an interstitial.
 */
package com.nortenex.floating.window;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.nortenex.floating.window.nortenex_BMI.nortenex_BMIservice;
import com.nortenex.floating.window.nortenex_Barcodescanner.nortenex_Barcodescanner;
import com.nortenex.floating.window.nortenex_Batteryinfo.nortenex_Batteryinfo;
import com.nortenex.floating.window.nortenex_Calender.nortenex_Calenderservice;
import com.nortenex.floating.window.nortenex_Dialor.nortenex_Dialorservice;
import com.nortenex.floating.window.nortenex_MetalDetector.nortenex_Metal_detecter;
import com.nortenex.floating.window.nortenex_Microphone.nortenex_Microphoneservice;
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

public class nortenex_CategoryActivity extends AppCompatActivity implements NoteAdapter.NoteClickListener {
    /**
     * Screen size in pixels, captured once in onCreate; every window geometry in the click handler
     * is derived from these, so they must be set before any row is tapped.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Assigned in onCreate before requestOverlayPermission runs, because that method passes it to
     * Settings.canDrawOverlays; it always refers to the most recently created instance.
     */
    public static Activity currentActivity;
    Animation buttonAnimation;
    /**
     * Overwritten in every launching branch right before ActivityLauncher.show, so at launch time
     * it belongs to the tapped tool; each branch uses a different id.
     */
    public static int serviceId;
    /**
     * Window origin and size in pixels; each launching branch assigns all four, so no value
     * carries over from an earlier tap.
     */
    public static int windowX;
    public static int windowY;
    public static int windowWidth;
    public static int windowHeight;
    /**
     * Drawable for each row; index i pairs with labels[i], so both arrays must keep the same
     * length and order.
     */
    public static int[] iconResIds = {
            R.drawable.torch,
            R.drawable.calculator,
            R.drawable.compass,
            R.drawable.mirror,
            R.drawable.stopwatch,
            R.drawable.barcodescanner,
            R.drawable.batteryinfo,
            R.drawable.dialer,
            R.drawable.pdfviewer,
            R.drawable.paint,
            R.drawable.systeminfo,
            R.drawable.calendar,
            R.drawable.clock,
            R.drawable.countdown,
            R.drawable.metaldetector,
            R.drawable.speedometer,
            R.drawable.colorpicker,
            R.drawable.microphone,
            R.drawable.timezone,
            R.drawable.thermometer,
            R.drawable.bodymassindex,
    };
    /**
     * Row text that doubles as the key the click handler matches with equals; a label whose text
     * matches no branch still shows in the list but only resets serviceStarted when tapped.
     */
    public static String[] labels = {
            "Torch",
            "Calculator",
            "Compass",
            "Mirror",
            "Stopwatch",
            "Barcode scanner",
            "Battery info",
            "Dialer",
            "Pdf viewer",
            "Paint",
            "System info",
            "Calendar",
            "Clock",
            "Countdown",
            "Metal detector",
            "Speedometer",
            "Color picker",
            "Microphone",
            "Time zone",
            "Thermometer",
            "Body mass index",

    };

    /**
     * Built in onCreate over labels and iconResIds; onItemClick reads row names back through it.
     */
    IconAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise they return null.
        setContentView(R.layout.nortenex_activity_category);

        LinearLayout adcontainer=(LinearLayout)findViewById(R.id.banner_container);
        // The banner goes into banner_container from the layout, and the interstitial is loaded
        // now so that onBackPressed has one to show.
        AdManager.loadBannerAd(this,adcontainer);
        AdManager.loadInterstitialAd(this);
        // Fullscreen hides the status bar, so the display height read below spans the whole
        // screen.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // This must precede requestOverlayPermission at the end of onCreate, which reads
        // currentActivity.
        currentActivity=this;
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        // The default display's width and height in pixels; the examples below use a 1080 by 1920
        // screen.
        Display display = ((WindowManager) getSystemService(this.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth=display.getWidth();
        screenHeight=display.getHeight();
        //icon recyclerview
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mainlist);
        // This manager is only used to read its span count, which is 1; that value is passed to
        // DividerItemDecoration as its orientation, where 1 means vertical dividers between rows.
        GridLayoutManager g=new GridLayoutManager(this,1);
        int spanCount = g.getSpanCount();
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), spanCount));
        // A separate one-column grid manager lays out the list, so each row spans the full width.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        adapter = new IconAdapter(this,labels, iconResIds);
        recyclerView.setAdapter(adapter);

        //add click listener for the list items
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(nortenex_CategoryActivity.this, recyclerView, new CategoryItemClickListener()));

        // Runs on every creation; when the permission is already granted it does nothing.
        requestOverlayPermission();
    }

    /**
     * asks for the permission to draw over other apps when it is not granted yet
     */
    public void requestOverlayPermission() {
        // Overlay permission is a user-granted setting only from API 23; on earlier versions
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.canDrawOverlays(currentActivity)) {
                // Opens the system screen for this package's overlay permission; the user's return
                // comes back to onActivityResult with request code 251.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 251);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 251 is the request code sent by requestOverlayPermission, and the permission is checked
        // again here because the settings screen returns no useful result code; other codes only
        // get the super call.
        switch (requestCode) {
            case 251:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(currentActivity)) {
                    } else {

                    }
                }
                break;
        }
    }
    @Override
    public void onItemClick(View view, int position) {
        // Only logs the row name and position; launching is done by CategoryItemClickListener
        // instead.
        Log.i("TAG", "You clicked number " + adapter.getName(position) + ", which is at cell position " + position);
    }

    /**
     * item click listener
     */
    class CategoryItemClickListener implements RecyclerTouchListener.ClickListener {
        /**
         * Each branch plays the push animation on the tapped row, writes the window fields and
         * serviceId, then launches the tool class; the statics must be written before show so they
         * hold this tool's values when it starts.
         */
        @Override
        public void onClick(View view, int position) {
            // Windows opened from here take this screen's geometry, not the favourites screen's.
            nortenex_FavouriteActivity.serviceStarted = 0;

            // Dispatch goes by label text, not position, so reordering the arrays keeps each
            // tool's geometry as long as label and icon stay paired. Torch on 1080x1920: x=540,
            // y=1920/5*2=768, width=1080/8*3=405, height=640.
            if(labels[position].equals("Torch")) {
                //start animation
                view.startAnimation(buttonAnimation);
                //set window position, size and service indicator
                windowX=screenWidth/2;
                // Integer division runs before the multiplication, so the result is truncated
                // first: 1920/5 gives 384, then times 2 gives 768.
                windowY=screenHeight/5*2;
                windowWidth=screenWidth/8*3;
                windowHeight=screenHeight/3;
                serviceId=2;
                //open the floating service
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_torchservice.class,serviceId);



            }else if(labels[position].equals("Calculator")){

                view.startAnimation(buttonAnimation);
                // Calculator on 1080x1920: x=1080/9*6=720, y=1920/5*3=1152, width=1080/5*3=648,
                // height=1920/9*5=213*5=1065.
                windowX=screenWidth/9*6;
                windowY=screenHeight/5*3;
                windowWidth=screenWidth/5*3;
                windowHeight=screenHeight/9*5;
                serviceId=3;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_Calculatorclass.class,serviceId);

            } else if(labels[position].equals("Compass")){

                view.startAnimation(buttonAnimation);
                // screenWidth/108*2 is a small inset, 20 px at width 1080; so x=520,
                // y=1920/7*2=548, width=154*2+120=428, height=480.
                windowX=screenWidth/2-screenWidth/108*2;
                windowY=screenHeight/7*2;
                windowWidth=screenWidth/7*2+screenWidth/9;
                windowHeight=screenHeight/4;
                serviceId=4;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_compasss.class,serviceId);

            }   else if(labels[position].equals("Mirror")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/7*4;
                windowY=screenHeight/9*4;
                windowWidth=screenWidth/2;
                windowHeight=screenHeight/5*2;
                serviceId=5;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_mirrorview.class,serviceId);

            }   else if(labels[position].equals("Stopwatch")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/7*2+screenWidth/9;
                windowY=screenHeight/9*4;
                windowWidth=screenWidth/3+screenWidth/108*2;
                // Height is four ninths of the screen minus the gap between a seventh and an
                // eighth of it: 213*4=852, minus 274-240=34, gives 818 on a 1920 px height.
                windowHeight=screenHeight/9*4-(screenHeight/7-screenHeight/8);
                serviceId=6;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_stopwatch.class,serviceId);


            }   else if(labels[position].equals("Barcode scanner")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/7*4;
                windowY=screenHeight/3;
                windowWidth=screenWidth/7*4;
                windowHeight=screenHeight/3;
                serviceId=7;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_Barcodescanner.class,serviceId);


            }   else if(labels[position].equals("Battery info")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/7*4;
                windowY=screenHeight/9*5;
                windowWidth=screenWidth/7*4;
                windowHeight=screenHeight/9*5;
                serviceId=8;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_Batteryinfo.class,serviceId);





            }   else if(labels[position].equals("Dialer")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/9*6;
                windowY=screenHeight/2;
                windowWidth=screenWidth/2-screenWidth/108*2;
                // Same height rule as the stopwatch (818 on 1920 px); width is 540-20=520 on 1080
                // px.
                windowHeight=screenHeight/9*4-(screenHeight/7-screenHeight/8);
                serviceId=10;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_Dialorservice.class,serviceId);



            } else if(labels[position].equals("Pdf viewer")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/7*4;
                windowY=screenHeight/5*2;
                windowWidth=screenWidth/7*4;
                windowHeight=screenHeight/5*2;
                serviceId=11;
                ActivityLauncher.show(nortenex_CategoryActivity.this, PDFviwer.class,serviceId);




            }    else if(labels[position].equals("Paint")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/7*4;
                windowY=screenHeight/2;
                windowWidth=screenWidth/2;
                windowHeight=screenHeight/9*4;
                serviceId=12;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_PaintView.class,serviceId);
            }    else if(labels[position].equals("System info")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/8*6;
                windowY=screenHeight/3;
                windowWidth=screenWidth/9*6;
                windowHeight=screenHeight/3;
                serviceId=13;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_Systeminformation.class,serviceId);



            }    else if(labels[position].equals("Calendar")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/9*6;
                windowY=screenHeight/4*3;
                windowWidth=screenWidth/2-screenWidth/108*2;
                windowHeight=screenHeight/7*2;
                serviceId=14;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_Calenderservice.class,serviceId);



            }    else if(labels[position].equals("Clock")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/7*4;
                windowY=screenHeight/2;
                windowWidth=screenWidth/2-screenWidth/108*2;
                windowHeight=screenHeight/3;
                serviceId=15;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_Cloackservice.class,serviceId);



            }   else if(labels[position].equals("Countdown")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/7*4;
                windowY=screenHeight/3;
                windowWidth=screenWidth/2-screenWidth/108*2;
                // Height is computed from screenWidth, so the window is square: 520 by 520 on a
                // 1080 px wide screen.
                windowHeight=screenWidth/2-screenWidth/108*2;
                serviceId=16;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_Countdownservice.class,serviceId);


            }    else if(labels[position].equals("Metal detector")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/2-screenWidth/108*2;
                // Both y and height come from screenWidth here: y=520, width=height=405 on a 1080
                // px wide screen.
                windowY=screenWidth/2-screenWidth/108*2;
                windowWidth=screenWidth/8*3;
                windowHeight=screenWidth/8*3;
                serviceId=17;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_Metal_detecter.class,serviceId);

            }    else if(labels[position].equals("Speedometer")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/9*6;
                windowY=screenHeight/4*3;
                windowWidth=screenWidth/9*6-screenWidth/108*2;
                // Height mixes both axes, a height fraction minus a width-based inset:
                // 1920/4*3=1440 minus 20 gives 1420 on 1080x1920.
                windowHeight=screenHeight/4*3-screenWidth/108*2;
                serviceId=18;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_Speedometerservice.class,serviceId);


            }    else if(labels[position].equals("Color picker")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/7*4;
                windowY=screenHeight/2;
                windowWidth=screenWidth/7*4-screenWidth/108*4;
                // The inset is four 108ths of the width, 40 px at 1080, taken off both width
                // (617-40=577) and height (960-40=920).
                windowHeight=screenHeight/2-screenWidth/108*4;
                serviceId=19;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_colorpickerservice.class,serviceId);



            }    else if(labels[position].equals("Microphone")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/2;
                windowY=screenHeight/5+screenHeight/8;
                windowWidth=screenWidth/2-screenWidth/108*3;
                // y is a fifth plus an eighth of the height, 384+240=624 on 1920 px, and height is
                // that minus 10, giving 614.
                windowHeight=screenHeight/5+screenHeight/8-screenWidth/108*1;
                serviceId=20;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_Microphoneservice.class,serviceId);


            }    else if(labels[position].equals("Time zone")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/9*6;
                // y and height come only from screenWidth: 270+540=810 for y and 810-30=780 for
                // height at width 1080.
                windowY=screenWidth/4+screenWidth/4*2;
                windowWidth=screenWidth/9*6-screenWidth/108*3;
                windowHeight=screenWidth/4+screenWidth/4*2-screenWidth/108*3;
                serviceId=21;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_TimeZoneservice.class,serviceId);


            }    else if(labels[position].equals("Thermometer")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/8*4;
                windowY=screenHeight/3;
                windowWidth=screenWidth/8*3;
                // Height is a fifth plus an eighth of the screen height, 384+240=624 on 1920 px.
                windowHeight=screenHeight/5+screenHeight/8;
                serviceId=22;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_thermometer.class,serviceId);


            }    else if(labels[position].equals("Body mass index")){

                view.startAnimation(buttonAnimation);
                windowX=screenWidth/7*4;
                windowY=screenHeight/2;
                windowWidth=screenWidth/7*4-screenWidth/108*1;
                // Width 617-10=607 and height 960-20=940 on 1080x1920.
                windowHeight=screenHeight/2-screenWidth/108*2;
                serviceId=23;
                ActivityLauncher.show(nortenex_CategoryActivity.this, nortenex_BMIservice.class,serviceId);

            }






        }

        @Override
        public void onLongClick(View view, int position) {
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first and the interstitial request follows it, so the ad
        // loaded in onCreate gets its chance to show as this screen closes.
        AdManager.showInterstitialAd(this);
    }
}
