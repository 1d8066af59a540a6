/*
 * Opens one camera by id, turns its preview to match the display rotation and shows it on this
 * surface, sizing the view to the preview's aspect ratio. The constructor opens the camera,
 * publishes it in the static camera field, sets the orientation and starts the preview. The
 * surface callbacks attach and stop it, and onMeasure scales the rotated preview size to the
 * parent. release ends the cycle and clears the static field only if it still holds this view's
 * camera.
 */
package com.nortenex.floating.window.nortenex_mirror;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * A SurfaceView that opens a camera and shows its live preview, sized to the parent while keeping
 * the preview's aspect ratio.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /** FitToParent fits the whole preview inside the parent; NoBlank covers the parent instead. */
    public enum LayoutMode {
        FitToParent,
        NoBlank
    }

    /**
     * The camera of the latest preview, read by the mirror window for zoom and freeze. It is null
     * when opening failed and after release.
     */
    public static Camera camera;

    /**
     * The camera this view opened and must release; it is null when opening failed or after
     * release, and every callback checks for that.
     */
    private Camera ownCamera;
    private final LayoutMode layoutMode;
    // True when the display orientation is 90 or 270, so the preview's width and height swap on
    // screen.
    private boolean rotated;

    public CameraPreview(Context context, int cameraId, LayoutMode layoutMode) {
        super(context);
        this.layoutMode = layoutMode;
        getHolder().addCallback(this);
        try {
            ownCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            ownCamera = null;
        }
        // Published even when null, so a failed open also clears a camera left from an earlier
        // preview.
        camera = ownCamera;
        if (ownCamera != null) {
            setDisplayOrientation(context, cameraId);
            // The preview starts now and not only in surfaceCreated, which may never be called
            // (for example while the window is hidden); the surface is attached when it exists.
            try {
                ownCamera.startPreview();
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void setDisplayOrientation(Context context, int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front cameras show a mirrored image, so the rotation is reversed: orientation
                // 270 with the display at 0 gives (360 - 270) % 360 = 90.
                result = (360 - (info.orientation + degrees) % 360) % 360;
            } else {
                // Back camera: orientation 90 with the display turned to 90 gives 0, so the
                // preview is not turned; with the display at 0 it gives 90 and rotated becomes
                // true.
                result = (info.orientation - degrees + 360) % 360;
            }
            ownCamera.setDisplayOrientation(result);
            rotated = result == 90 || result == 270;
        } catch (RuntimeException ignored) {
            // Without camera info the preview keeps the camera's own orientation.
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (ownCamera == null)
            return;
        try {
            ownCamera.setPreviewDisplay(holder);
            ownCamera.startPreview();
        } catch (IOException ignored) {
        } catch (RuntimeException ignored) {
            // The camera was released while the surface was still attached.
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Asks for a new layout so onMeasure fits the view to the preview size once the surface
        // has its dimensions.
        requestLayout();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (ownCamera == null)
            return;
        try {
            ownCamera.stopPreview();
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        Camera.Size size = null;
        if (ownCamera != null) {
            try {
                size = ownCamera.getParameters().getPreviewSize();
            } catch (RuntimeException ignored) {
            }
        }
        if (size == null || size.width <= 0 || size.height <= 0 || parentWidth <= 0 || parentHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // With rotation the on-screen preview size swaps: a 640x480 preview counts as 480x640.
        int previewWidth = rotated ? size.height : size.width;
        int previewHeight = rotated ? size.width : size.height;
        float widthScale = (float) parentWidth / previewWidth;
        float heightScale = (float) parentHeight / previewHeight;
        // Example: a 1080x1920 parent and a 480x640 preview give scales 2.25 and 3.0; FitToParent
        // takes 2.25 for 1080x1440, and NoBlank takes 3.0 for 1440x1920, which is larger than the
        // parent.
        float scale = layoutMode == LayoutMode.NoBlank
                ? Math.max(widthScale, heightScale) : Math.min(widthScale, heightScale);
        setMeasuredDimension(Math.round(previewWidth * scale), Math.round(previewHeight * scale));
    }

    /** Stops the preview and releases the camera; calling it again does nothing. */
    public void release() {
        // Removing the callback first keeps later surface events from reaching this view.
        getHolder().removeCallback(this);
        if (ownCamera != null) {
            try {
                ownCamera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            ownCamera.release();
            // Another preview may have replaced the static field since this camera was published;
            // in that case its camera is left alone.
            if (camera == ownCamera)
                camera = null;
            ownCamera = null;
        }
    }
}
