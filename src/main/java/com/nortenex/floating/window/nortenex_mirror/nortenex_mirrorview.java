/*
 * Shows a live back-camera preview inside a movable, pinch-resizable floating window, with a zoom
 * slider, a freeze toggle and a drop-down menu that adds the window to or removes it from the
 * favourites kept by FloatingDbHelper. createAndAttachView inflates the layout, wires the slider
 * and button listeners, and then calls setupPreview, which places a CameraPreview in the
 * container. Zoom and freeze both act on the static CameraPreview.camera, and the frozen flag
 * decides which way the next tap goes. The window's position and size come from static fields of
 * one of two activities, chosen by nortenex_FavouriteActivity.serviceStarted. PictureSaver writes
 * the captured JPEG bytes to a timestamped file under Pictures/MyCameraApp.
 */
package com.nortenex.floating.window.nortenex_mirror;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenex.floating.window.FloatingDbHelper;
import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class nortenex_mirrorview extends FloatingWindowService {

    Typeface lightTypeface, boldTypeface;
    Button freezeButton;
    TextView titleText, freezeText;
    SeekBar zoomBar;
    private RelativeLayout previewContainer;
    /**
     * True after stopPreview and false after startPreview; it starts false, so the first tap on
     * the freeze button stops the preview.
     */
    private boolean frozen = false;
    private CameraPreview preview;
    private Camera camera;
    /**
     * Static and reassigned to this service on each createAndAttachView, so it holds the latest
     * instance; setupPreview builds the preview with it and RemoveFavouriteTask passes it to
     * reloadFavourites.
     */
    public static Context activityContext;
    private boolean previewRunning = false;
    Camera.Parameters cameraParameters;
    Camera.PictureCallback pictureCallback = new PictureSaver();


    @Override
    public String getTitle(int id) {
        // Returns "Mirror " with a trailing space.
        return getAppName() + " ";
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        // Must be set before setupPreview runs, because the CameraPreview is constructed from this
        // context.
        activityContext = this;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View v = layoutInflater
                .inflate(R.layout.nortenex_mirror, frame, true);
        boldTypeface = Typeface.createFromAsset(getAssets(), "Quicksand-Bold.otf");
        lightTypeface = Typeface.createFromAsset(getAssets(), "Quicksand-Light.otf");
        previewContainer = (RelativeLayout) v.findViewById(R.id.layout);
        zoomBar = (SeekBar) v.findViewById(R.id.seekBarZoom);
        titleText = (TextView) v.findViewById(R.id.t1);
        titleText.setTypeface(lightTypeface);
        freezeButton = (Button) v.findViewById(R.id.btn_freeze);
        freezeButton.setTypeface(lightTypeface);
        // An alpha of 64 out of 255 leaves the button background about one quarter opaque.
        freezeButton.getBackground().setAlpha(64);
        freezeText = (TextView) v.findViewById(R.id.txt_fre);
        freezeText.setTypeface(lightTypeface);
        zoomBar.setOnSeekBarChangeListener(new ZoomChangeListener());
        freezeButton.setOnClickListener(new FreezeClickListener());
       if ( camera != null){
           camera.release();
        }
        // Runs last because it needs previewContainer, which is assigned above.
        setupPreview();
    }


    @Override
    public void onDestroy() {
        // The null check and the reset to null let this run more than once; RemoveFavouriteTask
        // calls it directly, and a later call skips the release.
        super.onDestroy();
        if (preview != null) {
            preview.release();
            previewContainer.removeView(preview);
            preview = null;
        }
    }

    @Override
    public int getFlags(int id) {
        // The flags are combined with bitwise OR, so each one is set independently.
        return WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE | WindowFlags.BRING_TO_FRONT | WindowFlags.KEEP_ON_SCREEN
                | WindowFlags.PINCH_RESIZE;
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data,
                  Class<? extends FloatingWindowService> fromCls, int fromId) {

    }

    @Override
    public WindowParams getParams(int id, Window window) {
        // When serviceStarted is 1 the geometry comes from the favourites screen's startX, startY,
        // endX and endY; any other value falls back to the category screen's window fields.
        if(nortenex_FavouriteActivity.serviceStarted == 1){
            return new WindowParams(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY,
                    WindowParams.AUTO, WindowParams.AUTO,
                    nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY
            );
        }else {
            return new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY,
                    WindowParams.AUTO, WindowParams.AUTO,
                    nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight
            );
        }
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public Animation getShowAnimation(int id) {
        // Only ids that already exist get the slide-in-left animation; new ids use the parent's
        // default.
        if (isExistingId(id))
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        else return super.getShowAnimation(id);
    }

    @Override
    public Animation getCloseAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }


    @Override
    public String getAppName() {
        return "Mirror";
    }

    @Override
    public List<DropDownItem> getDropDownItems(int id) {
        // The list always holds exactly one item, and the favourite state at the moment the menu
        // is built decides which one.
        List<DropDownItem> favAction = new ArrayList<DropDownItem>();


        FloatingDbHelper db = new FloatingDbHelper(this);
        // Favourites are keyed by getAppName(), so this looks up "Mirror".
        Boolean res = db.isFavourite(getAppName());

        if (res) {

            favAction.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));


        } else {
            favAction.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        }


        return favAction;
    }


    class AddFavouriteTask implements Runnable {
        public void run() {

            FloatingDbHelper db = new FloatingDbHelper(nortenex_mirrorview.this);
            String pack = getAppName();
            // Checks again when the task runs, so no duplicate row is inserted if the state
            // changed after the menu was built.
            Boolean res = db.isFavourite(pack);

            if (res) {
                Toast.makeText(nortenex_mirrorview.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {

                Toast.makeText(nortenex_mirrorview.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                db.insertFavourite(pack);
            }
        }
    }


    class RemoveFavouriteTask implements Runnable {
        public void run() {

            FloatingDbHelper db = new FloatingDbHelper(nortenex_mirrorview.this);
            String pack = getAppName();

            db.deleteFavourite(pack);
            Toast.makeText(nortenex_mirrorview.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // Releases the preview before the favourites list is reloaded through the shared
            // static context.
            onDestroy();
            nortenex_FavouriteActivity.reloadFavourites(activityContext);

        }
    }


    class ZoomChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // The progress value is passed straight through as the zoom index, so progress 3
            // becomes setZoom(3); it is applied only when the camera reports zoom support.
            if (CameraPreview.camera.getParameters().isZoomSupported()) {
                try {
                    Camera.Parameters params = CameraPreview.camera.getParameters();
                    params.setZoom(i);
                    CameraPreview.camera.setParameters(params);

                } catch (Exception e) {
                    // The exception is otherwise dropped, so a rejected zoom leaves the previous
                    // zoom in place.
                    e.getStackTrace();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class FreezeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Flips between the two states; each branch updates frozen and the button label
            // itself.
            if (frozen) {
                startPreview();
            } else
                stopPreview();
        }
    }

    class PictureSaver implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            File pictureFile = getOutputMediaFile();
            // Null means the directory could not be created, and the picture bytes are then
            // discarded.
            if (pictureFile == null) {

                return;
            }
            // All bytes are written in one call; an IOException is swallowed, so nothing is
            // reported to the caller.
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                fos.write(bytes);
                fos.close();
            } catch (IOException e) {
            }
        }

        private File getOutputMediaFile() {
            // The folder sits in the shared public Pictures directory on external storage.
            File folder_gui = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");

            Toast.makeText(nortenex_mirrorview.this, "Storage:"+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/MyCameraApp"), Toast.LENGTH_LONG).show();
            // Create the storage directory if it does not exist
            if (!folder_gui.exists()) {
                // mkdirs also creates any missing parent directories; the method returns null only
                // if this call fails.
                if (!folder_gui.mkdirs()) {
                    Log.d("MyCameraApp", "failed to create directory");
                    return null;
                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The name follows IMG_yyyyMMdd_HHmmss.jpg, which has one-second resolution, so two
            // captures within the same second get the same path and the second write overwrites
            // the first.
            File outFile = new File(folder_gui.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
            return outFile;

        }

    }

    private void setupPreview() {


        // Uses the back-facing camera with the FitToParent layout mode.
        preview = new CameraPreview(activityContext, Camera.CameraInfo.CAMERA_FACING_BACK, CameraPreview.LayoutMode.FitToParent);
        // Index 0 puts the preview beneath the container's other children, so the slider and
        // buttons are drawn on top of it.
        previewContainer.addView(preview, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

    }


    private void startPreview() {

        // The parameters are read and written back unchanged before the preview is restarted.
        cameraParameters = CameraPreview.camera.getParameters();

        CameraPreview.camera.setParameters(cameraParameters);
        CameraPreview.camera.startPreview();
        frozen = false;
        freezeButton.setText("off");


    }


    private void stopPreview() {
        cameraParameters = CameraPreview.camera.getParameters();
        CameraPreview.camera.setParameters(cameraParameters);
        // Stopping the preview halts camera updates; the button label then reads "on", the action
        // the next tap will take.
        CameraPreview.camera.stopPreview();
        frozen = true;
        freezeButton.setText("on");

    }

}
