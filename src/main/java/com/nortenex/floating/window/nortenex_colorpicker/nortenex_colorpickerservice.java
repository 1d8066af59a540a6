/*
 * Runs a floating window that shows a live camera preview and reports the colour under its
 * pointer. createAndAttachView inflates the layout and starts a CameraOpenTask. That task opens
 * the camera off the main thread, then back on it configures the camera and adds a
 * ColorPreviewView. The view calls updateColor, which tints the pointer, fills the last-colour
 * circle and writes the hex text. The previewRunning flag is shared by the pause button and the
 * task, so a camera that arrives while paused is released, and onDestroy cancels the task and
 * releases any camera held. A drop-down item adds or removes the window's name in the favourites
 * database.
 */
package com.nortenex.floating.window.nortenex_colorpicker;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the preview's colour listener through updateColor and as its click listener through
 * onClick, which does nothing.
 */
public class nortenex_colorpickerservice extends FloatingWindowService implements View.OnClickListener, ColorPreviewView.OnColorPointedListener
{
    @Override
    public String getAppName() {
        // The same string is the key that the drop-down tasks store in and look up from the
        // favourites database.
        return "Color picker";
    }


    @Override
    public String getTitle(int id) {
        // Ignores id, so every window gets the app name followed by one space.
        return getAppName()+" ";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }
    ImageButton flashButton;
    ImageButton saveButton;
    nortenex_CircleView lastColorView;
    FrameLayout previewContainer;
    View pointerStroke;
    TextView hexText;
    ImageButton pauseButton;

    /**
     * Created anew by each applied CameraOpenTask. It is removed from previewContainer on resume
     * and on destroy, but stays on screen while paused.
     */
    private ColorPreviewView previewView;
    /**
     * Chooses the mode the next toggleFlash applies: false gives torch and true gives off. It
     * starts false and flips only when a camera is present.
     */
    private boolean flashOff;

    /**
     * The camera in use. Only applyCamera sets it, and releaseCamera() resets it to null.
     */
    private Camera camera;
    int screenWidth;
    int screenHeight;
    /**
     * Read once when the view is attached; later rotations do not update it.
     */
    private boolean portrait;
    /**
     * The latest open task. The pause listener starts a new one only after this one has finished.
     */
    private CameraOpenTask cameraTask;
    private int currentColor;
    /**
     * Set in createAndAttachView and passed to reloadFavourites after a removal. It stays null if
     * the view was never attached.
     */
    Context context;

    //layout setting

    @Override
    public void createAndAttachView(int id, FrameLayout frame)
    {
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.nortenex_colorpic, frame, true);
context = this;
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The screen size is read from the default display at attach time and feeds both the
        // preview size choice and the fit computation.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        previewContainer = (FrameLayout) view.findViewById(R.id.live_picker_preview_container);
        pointerStroke = (View) view.findViewById(R.id.live_picker_pointer_stroke);
        lastColorView = (nortenex_CircleView) view
                .findViewById(R.id.live_picker_last_color);
        saveButton = (ImageButton) view
                .findViewById(R.id.live_picker_btn_save_color);
        flashButton = (ImageButton) view.findViewById(R.id.live_picker_btn_flash);
        hexText = (TextView) view.findViewById(R.id.live_picker_hex_color);
        pauseButton = (ImageButton) view
                .findViewById(R.id.live_picker_btn_pause_camera);

        // Listeners are wired before the camera task starts, so the buttons respond while the
        // camera is still opening or if it fails to open.
        setupListeners();
        portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        cameraTask = new CameraOpenTask();
        cameraTask.execute();
    }

    private static Camera openCamera() {
        Camera camera = null;
        try {
            // Any exception from opening camera 0 yields null instead; callers treat null as
            // having no camera.
            camera = Camera.open(0);
        } catch (Exception ignored) {
        }
        return camera;
    }

    /**
     * Opens the camera in doInBackground, then configures it and adds the preview on the main
     * thread in onPostExecute.
     */
    private class CameraOpenTask extends AsyncTask<Void, Void, Camera> {

        FrameLayout.LayoutParams previewParams;

        @Override
        protected Camera doInBackground(Void... params) {
            return openCamera(params);
        }

        @Override
        protected void onCancelled(Camera result) {
            // Receives whatever doInBackground returned, possibly null, and only releases it;
            // nothing is added to the window.
            releaseCamera(result);
        }

        @Override
        protected void onPostExecute(Camera result) {
            applyCamera(result);
        }

        protected Camera openCamera(Void... params) {
            return nortenex_colorpickerservice.openCamera();
        }

        protected void applyCamera(Camera result) {
            // A cancelled task hands its camera to onCancelled, which releases it, so a camera
            // opened after onDestroy is not kept; one that opens while paused is released here.
            if (!previewRunning) {
                releaseCamera(result);
            } else if (!isCancelled()) {
                // A null result is still stored, which leaves camera null so that flash and
                // release do nothing.
                camera = result;
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();

                    Camera.Size previewSize = CameraUtils.chooseOptimalSize(
                            parameters.getSupportedPreviewSizes(), screenWidth,
                            screenHeight, portrait);

                    parameters.setPreviewSize(previewSize.width,
                            previewSize.height);
                    List<String> supportedModes = parameters
                            .getSupportedFocusModes();
                    // Continuous video focus is set only when the camera lists it, since
                    // setParameters rejects unsupported values.
                    if (supportedModes
                            .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                    camera.setParameters(parameters);
                    CameraUtils.setCameraDisplayOrientation(
                            nortenex_colorpickerservice.this, camera);

                    // The preview view is sized to the returned pair, index 0 for width and 1 for
                    // height, and centred in the container.
                    int[] previewFitSize = CameraUtils.computeFitSize(previewSize, screenWidth,
                            screenHeight, portrait);

                    previewParams = new FrameLayout.LayoutParams(previewFitSize[0], previewFitSize[1]);
                    previewParams.gravity = Gravity.CENTER;

                    previewView = new ColorPreviewView(
                            nortenex_colorpickerservice.this,
                            camera);
                    previewView
                            .setOnColorPointedListener(nortenex_colorpickerservice.this);
                    previewView.setOnClickListener(nortenex_colorpickerservice.this);

                    // Index 0 places the preview beneath the container's other children, which
                    // FrameLayout draws over it.
                    previewContainer.addView(previewView, 0, previewParams);

                }
            }
        }

        protected void releaseCamera(Camera result) {
            if (result != null) {
                result.release();
            }
        }
    }

    /**
     * Depends on the views that createAndAttachView looks up just before this call.
     */
    private void setupListeners() {
        // setup for save button
        saveButton.setOnClickListener(new CopySaveListener());

        // setup for flash button
        if (hasFlash()) {
            // Without a flash, the button keeps its layout visibility and gets no listener.
            flashButton.setVisibility(View.VISIBLE);
            flashButton.setOnClickListener(new FlashToggleListener());
        }

        // Tapping the hex text copies it just as the save button does.
        hexText.setOnClickListener(new CopyHexListener());

        // setup for camera pause/resume
        pauseButton.setOnClickListener(new PauseToggleListener());
    }

    /**
     * Removing a view that is no longer a child does nothing, so repeated calls are harmless.
     */
    private void removePreviewView() {
        if (previewView != null) {
            previewContainer.removeView(previewView);
        }
    }

    /**
     * Stops the preview and clears the preview callback before release, then nulls the field so
     * later calls and toggleFlash see no camera.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Cancelled before the release below so that a pending open cannot attach a camera after
        // teardown.
        if (cameraTask != null) {
            cameraTask.cancel(true);
        }
        removePreviewView();
        releaseCamera();
    }

    @Override
    public void updateColor(int color) {
        currentColor = color;
        // SRC_ATOP tints only the opaque pixels of the pointer's background with the colour.
        pointerStroke.getBackground().setColorFilter(currentColor,
                PorterDuff.Mode.SRC_ATOP);
        lastColorView.setBackground(new ColorDrawable(currentColor));
        // Masking with 0xFFFFFF drops the alpha byte, so the text always has six hex digits; for
        // example, 0x80FF8800 shows as #FF8800.
        hexText.setText(String.format("#%06X", 0xFFFFFF & currentColor));

    }

    private boolean hasFlash() {
        return getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
    }

    private void toggleFlash() {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            // With flashOff false, torch is set and the flag becomes true, which shows
            // ic_flash_off. The next press sets off and shows ic_flash_on. With no camera nothing
            // changes, not even the flag.
            params.setFlashMode(flashOff ? Camera.Parameters.FLASH_MODE_OFF
                    : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);

            camera.startPreview();
            flashOff = !flashOff;
            if (flashButton == null) {
                return;
            }

            if (flashOff) {
                flashButton
                        .setBackgroundResource(R.drawable.ic_flash_off);
            } else {
                flashButton
                        .setBackgroundResource(R.drawable.ic_flash_on);
            }
        }
    }

    /**
     * true means a camera arriving from the task is used; false means it is released at once.
     */
    boolean previewRunning = true;


    //setting popup
    @Override
    public WindowParams getParams(int id, Window window) {

          // Position and size values come from static fields of the favourites screen when its
          // serviceStarted flag is 1, and from the category screen otherwise.
          if(nortenex_FavouriteActivity.serviceStarted==1)
          {

            return new WindowParams(id,nortenex_FavouriteActivity.startX,nortenex_FavouriteActivity.startY, WindowParams.AUTO, WindowParams.AUTO,
                    nortenex_FavouriteActivity.endX,nortenex_FavouriteActivity.endY);

        }
        else
        {
           return  new WindowParams(id,nortenex_CategoryActivity.windowX,nortenex_CategoryActivity.windowY,WindowParams.AUTO,WindowParams.AUTO,
                    nortenex_CategoryActivity.windowWidth,nortenex_CategoryActivity.windowHeight);

        }
    }

    @Override
    public int getFlags(int id) {
        // The same flags apply to every window id.
        int flags = WindowFlags.DECORATION
                | WindowFlags.BODY_MOVE
                | WindowFlags.HIDE
                | WindowFlags.BRING_TO_FRONT
                | WindowFlags.KEEP_ON_SCREEN
                | WindowFlags.PINCH_RESIZE;


       return flags;
    }

    @Override
    public Animation getShowAnimation(int id){
        // Ids that already exist slide in from the left; the others use the superclass animation.
        if (isExistingId(id)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        } else {
            return super.getShowAnimation(id);
        }
    }

    @Override
    public Animation getCloseAnimation(int id){
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }


    //fav option
    @Override
    public List<DropDownItem> getDropDownItems(int id)
    {
        // Only one item is offered, chosen by whether getAppName() is already stored as a favourite.
        List<DropDownItem> items = new ArrayList<DropDownItem>();

        // A new database helper is created on each menu build and on each task run.
        com.nortenex.floating.window.FloatingDbHelper db = new com.nortenex.floating.window.FloatingDbHelper(nortenex_colorpickerservice.this);
        Boolean isavailable = db.isFavourite(getAppName());
        if(isavailable)
        {
            items.add(new  DropDownItem(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
        }
        else
        {
            items.add(new  DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        }
        return items;
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) {
        Log.d("ExampleSoft_MultiWindow", "Unexpected data received.");
    }

    class AddFavouriteTask implements Runnable
    {
        public void run()
        {

            com.nortenex.floating.window.FloatingDbHelper db = new com.nortenex.floating.window.FloatingDbHelper(nortenex_colorpickerservice.this);
            String colorpicker = getAppName();
            // Membership is checked again at click time, so a name already stored is not inserted
            // twice even if the menu was built earlier.
            Boolean isavailable = db.isFavourite(colorpicker);
            if(!isavailable)
            {

                Toast.makeText(nortenex_colorpickerservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                db.insertFavourite(colorpicker);
            }
            else
            {
                Toast.makeText(nortenex_colorpickerservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class RemoveFavouriteTask implements Runnable
    {
        public void run()
        {

            com.nortenex.floating.window.FloatingDbHelper db = new com.nortenex.floating.window.FloatingDbHelper(nortenex_colorpickerservice.this);
            String colorpicker = getAppName();
            db.deleteFavourite(colorpicker);

            Toast.makeText(nortenex_colorpickerservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // Calls onDestroy directly, which runs the superclass teardown, cancels the camera
            // task and releases the camera. The favourites list is then reloaded with the stored
            // context.
            onDestroy();
            nortenex_FavouriteActivity.reloadFavourites(context);

        }
    }


    class PauseToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Pausing releases the camera but keeps the last preview view in place. The save
            // button is shown only while paused.
            if (previewRunning) {
                saveButton.setVisibility(View.VISIBLE);
                pauseButton
                        .setBackgroundResource(R.drawable.ic_play);
                previewRunning = false;
                releaseCamera();
            } else {
                saveButton.setVisibility(View.INVISIBLE);
                pauseButton
                        .setBackgroundResource(R.drawable.ic_pause);
                // Resuming drops the old preview view and opens a fresh camera, which adds a new
                // view; a camera still being opened is kept for that instead.
                removePreviewView();
                // If the earlier task is still running, its camera is used when it arrives.
                // previewRunning is set true below before onPostExecute can run on this same
                // thread.
                if (cameraTask.getStatus() == AsyncTask.Status.FINISHED) {
                    cameraTask = new CameraOpenTask();
                    cameraTask.execute();
                }
                previewRunning = true;
            }
        }

    }

    class CopyHexListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clipboard receives the text as shown, including the leading #.
            ClipData clip = ClipData.newPlainText("label", hexText.getText()
                    .toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(
                    nortenex_colorpickerservice.this,
                    String.format("%s %s", hexText.getText().toString(),
                           getString(R.string.clipboard)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    class CopySaveListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Does the same copy as CopyHexListener, but for the save button.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", hexText.getText()
                    .toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(
                    nortenex_colorpickerservice.this,
                    String.format("%s %s", hexText.getText().toString(),
                          getString(R.string.clipboard)),
                    Toast.LENGTH_SHORT).show();
        }

    }

    // camera flash on, off

    class FlashToggleListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // Has no effect until a camera has been applied, or while paused, since pausing
            // releases the camera.
            toggleFlash();
        }

    }


}
