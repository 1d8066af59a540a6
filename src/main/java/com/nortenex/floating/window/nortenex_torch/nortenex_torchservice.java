/*
 * Floating-window service whose single button toggles the camera flash as a torch, plus a
 * drop-down item that adds or removes the window from favourites. A click opens the camera through
 * initCamera(), then turnOnFlash() starts a preview and sets torch mode. The next click calls
 * turnOffFlash(), which switches the flash off and releases and nulls the camera. The camera, its
 * parameters and torchOn are static, so every instance in the process shares them. The button look
 * is tracked per instance in state and resynced from torchOn when a view is attached.
 */
package com.nortenex.floating.window.nortenex_torch;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;
import com.nortenex.floating.window.FloatingDbHelper;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class nortenex_torchservice extends FloatingWindowService {
    /**
     * 0 shows the off look and the next click turns the torch on; 1 shows the lit look and the
     * next click turns it off.
     */
    int state=0;
    /**
     * Static, so the torch state outlives any one window's content; createAndAttachView(int,
     * FrameLayout) reads it to redraw the lit look when the torch is already on.
     */
    public static boolean torchOn;
    RelativeLayout flashLayout;
    /**
     * Null means no camera is open. It stays open while lit and is released and nulled on
     * turn-off.
     */
    public static Camera camera;
    public static Camera.Parameters cameraParams;

   Context context;
    @Override
    public String getTitle(int id) {
        // Adds one trailing space, so the title reads "Torch ".
        return getAppName() + " ";
    }
    @Override
    public String getAppName() {
        return "Torch";
    }
    @Override
    public void createAndAttachView(final int id, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the frame itself, so the lookups below search
        // the whole frame.
        View view=inflater.inflate(R.layout.nortenex_flashlight, frame, true);
        context = this;
        final ImageView torchButton = (ImageView) view.findViewById(R.id.tourch);
        flashLayout = (RelativeLayout) view.findViewById(R.id.flashrel);
        // Check if camera is already on
        if(torchOn&&camera!=null&&cameraParams!=null){
            // All three statics must be set. After turnOffFlash() the camera is null, so a new
            // window starts in the off look even if torchOn were stale.
            flashLayout.setBackgroundResource(R.color.yellow);
            torchButton.setBackgroundResource(R.drawable.torch_on);
            state = 1;
        }

        torchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (state == 0) {
                    flashLayout.setBackgroundResource(R.color.yellow);
                    torchButton.setBackgroundResource(R.drawable.torch_on);
                    // initCamera() only opens a camera when none is held, so both branches reuse
                    // an open camera.
                    if(camera==null) {
                        initCamera();
                    }
                    else {
                        initCamera();
                    }
                    try {
                        // An IOException from setPreviewTexture is only logged. torchOn then stays
                        // false and the check below restores the off look.
                        turnOnFlash();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The torch may not have come on (no camera, or the preview failed).
                    if (torchOn) {
                        state = 1;
                    } else {
                        flashLayout.setBackgroundResource(R.color.white);
                        torchButton.setBackgroundResource(R.drawable.torch_off);
                    }
                }
                else {
                    // The off look is shown and state reset even when turnOffFlash() returns early
                    // because no camera is open.
                    torchButton.setBackgroundResource(R.drawable.torch_off);
                    flashLayout.setBackgroundResource(R.color.white);
                    try {
                        turnOffFlash();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    state=0;
                }
            }
        });

    }
    @Override
    public int getAppIcon() {

        return android.R.drawable.ic_menu_add;
    }
    @Override
    public WindowParams getParams(int id, Window window) {
        // When nortenex_FavouriteActivity.serviceStarted is 1, the window's numbers come from that
        // activity's startX, startY, endX and endY. Otherwise they come from
        // nortenex_CategoryActivity's window fields. The two middle arguments are AUTO in both
        // cases.
        if(nortenex_FavouriteActivity.serviceStarted==1){
            return new WindowParams(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY, WindowParams.AUTO, WindowParams.AUTO, nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
        }
        else {
            return new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY, WindowParams.AUTO, WindowParams.AUTO, nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
        }
    }


    @Override
    public int getFlags(int id) {
        return WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE | WindowFlags.BRING_TO_FRONT | WindowFlags.KEEP_ON_SCREEN | WindowFlags.PINCH_RESIZE;
    }
    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) {
    }
    @Override
    public Animation getShowAnimation(int id) {
        // Ids that already exist slide in from the left; any other id gets the superclass
        // animation.
        if (isExistingId(id)) {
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
        // Rebuilt on each call, so the one item always reflects the current favourite status.
        final List<DropDownItem> mi = new ArrayList<DropDownItem>();
        FloatingDbHelper helper=new FloatingDbHelper(this);
        // Favourites are keyed by the plain title, not the space-padded one from getTitle(id).
        Boolean isFav = (helper.isFavourite(getAppName()));

        if (isFav) {
            mi.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
        } else {
            mi.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        }
        return mi;
    }
    class AddFavouriteTask implements Runnable {
        @Override
        public void run() {
            FloatingDbHelper helper=new FloatingDbHelper(nortenex_torchservice.this);
            String title=getAppName();
            // Checks again at run time, so a stale menu cannot insert the same title twice.
            if (helper.isFavourite(title)){
                Toast.makeText(nortenex_torchservice.this," Already in Favourite.",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(nortenex_torchservice.this," Add to Favourite.",Toast.LENGTH_SHORT).show();
                helper.insertFavourite(title);
            }

        }
    }
    class RemoveFavouriteTask implements Runnable {
        @Override
        public void run() {
            FloatingDbHelper helper=new FloatingDbHelper(nortenex_torchservice.this);
            String Title=getAppName();
            helper.deleteFavourite(Title);
            Toast.makeText(nortenex_torchservice.this,"Remove From Favourite.",Toast.LENGTH_SHORT).show();
            // onDestroy() is called directly after the delete, and then the favourites list is
            // reloaded.
            onDestroy();
            // The context field is set only in createAndAttachView(int, FrameLayout).
            nortenex_FavouriteActivity.reloadFavourites(context);
        }
    }

    // for flash light
    private void initCamera() {
        // Opens only when nothing is held. A RuntimeException, as when another app holds the
        // camera, shows a toast and leaves camera null.
        if (camera == null) {
            try {
                camera = Camera.open();
                cameraParams = camera.getParameters();
            } catch (RuntimeException e) {
                Toast.makeText(this, "Camera unavailable", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void turnOnFlash() throws IOException {

        // While already lit this does nothing, so a second call does not restart the preview.
        if (!torchOn) {

            if (camera == null || cameraParams == null) {
                // Returns silently when the camera never opened. The caller then sees torchOn
                // still false.
                return;
            }

            // The preview is given an off-screen SurfaceTexture as its target and is never shown.
            // It is started before torch mode is applied.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();

            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParams);

            // Set only after setParameters succeeds, so any exception above leaves torchOn false.
            torchOn = true;
        }
    }

    private void turnOffFlash() throws IOException {

        // The camera may never have opened
        if (camera == null) {
            return;
        }
        // Reads fresh parameters from the camera instead of reusing the cached ones.
        cameraParams = camera.getParameters();
        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(cameraParams);
        camera.stopPreview();
        // torchOn is cleared before release. Releasing and nulling the camera makes the next
        // turn-on go through Camera.open() again.
        torchOn = false;
        camera.release();
        camera = null;

    }
}
