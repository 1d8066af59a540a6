package com.nortenex.floating.window.nortenex_colorpicker;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Helpers for choosing and fitting a camera preview size and for setting its display rotation.
 */
public final class CameraUtils {
    private static double previewArea;


    /**
     * Finds optimal camera preview size.
     *
     * @param choices
     *            list of available resolutions
     * @param width
     *            desirable width
     * @param height
     *            desirable height
     * @param invert
     *            flag to swap width and height
     * @return optimal camera preview size
     */
    public static Size chooseOptimalSize(List<Size> choices, int width, int height, boolean invert) {
        // Swaps width and height without a temporary, e.g. 1080,1920 gives 3000,1080 and then
        // 1920,1080. If the int sum overflows, it wraps and still swaps correctly.
        if (invert) {
            width = width + height;
            height = width - height;
            width = width - height;
        }

        double expectedRatio = (double) width / (double) height;

        Size result = null;
        double area = 0;
        double ratioDelta;
        // Allowed ratio gap, e.g. expected 1920/1080≈1.78 accepts 1280x720 but rejects 4:3 (1.33).
        double reqSolution = 0.15d;

        for (Size cur : choices) {
            double curArea = cur.width * cur.height;
            ratioDelta = (double) cur.width / (double) cur.height;

            if (Math.abs(ratioDelta - expectedRatio) < reqSolution) {
                // A strict comparison keeps the first of several equal areas.
                if (curArea > area) {
                    result = cur;
                    area = curArea;
                }
            }
        }

        // if no size matches the requested aspect ratio choose the largest of all possible resolutions
        if (result == null) {

            area = 0;

            for (Size cur : choices) {
                previewArea = cur.width * cur.height;

                if (previewArea > area) {
                    result = cur;
                    area = previewArea;
                }
            }
        }

        // Null only when choices is empty.
        return result;
    }

    /**
     * Fits the view size to the aspect ratio of a preview size.
     *
     * @param choice
     *            object of {@link Size} containing width and height
     * @param width
     *            desirable width
     * @param height
     *            desirable height
     * @param invert
     *            flag which defines that invert ratio
     * @return width and height that keep the preview's aspect ratio
     */
    public static int[] computeFitSize(Size choice, int width, int height, boolean invert) {
        double ratio;

        if (invert) {
            ratio = (double) choice.height / (double) choice.width;
        } else {
            ratio = (double) choice.width / (double) choice.height;
        }

        int[] result = new int[2];

        // The result covers the box, and one side may exceed it. Example: ratio 4/3 and a
        // 1080x1920 box give 2560x1920.
        if ((double) width / (double) height > ratio) {
            result[0] = width;
            result[1] = (int) ((double) result[0] / ratio);
        } else {
            result[1] = height;
            result[0] = (int) ((double) result[1] * ratio);
        }

        return result;
    }

    /**
     * Sets the camera preview orientation.
     *
     * @param context
     *            the application's context.
     * @param camera
     *            the camera
     */
    public static void setCameraDisplayOrientation(Context context, Camera camera) {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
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
            // Example: orientation 270 with degrees 90 gives 0.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            // Adding 360 keeps the value non-negative, because Java's % keeps the sign of the
            // dividend. Example: orientation 90 with degrees 270 gives 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

}
