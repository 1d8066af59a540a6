/*
 * Samples the colour at the centre of a camera preview and hands it to a listener on the UI
 * thread. The constructor reads the preview size, registers this view as preview callback and
 * starts the preview; surfaceCreated later attaches the display. Each frame passes from
 * onPreviewFrame to centreColor, which decodes one NV21 pixel. Non-zero results are posted to the
 * main looper for OnColorPointedListener.
 */
package com.nortenex.floating.window.nortenex_colorpicker;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the live preview of a camera the service opened and configured, and reports the colour of
 * the pixel at the centre of each frame.
 */
public class ColorPreviewView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Receives the centre colour, as opaque ARGB, on the UI thread. */
    public interface OnColorPointedListener {
        void updateColor(int color);
    }

    private final Camera camera;
    /**
     * Bound to the main looper, so updateColor runs on the UI thread whatever thread delivers the
     * preview frames.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * May stay null; frames are then still decoded, but the colours are dropped.
     */
    private OnColorPointedListener listener;
    // The preview size when the view was made, used if the camera can no longer be asked.
    private int previewWidth;
    private int previewHeight;

    public ColorPreviewView(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setPreviewCallback(this);
            // Started here as well as in surfaceCreated, which may come late or not at all; the
            // surface is attached when it exists.
            camera.startPreview();
        } catch (RuntimeException ignored) {
        }
    }

    public void setOnColorPointedListener(OnColorPointedListener listener) {
        this.listener = listener;
    }

    // The service may release the camera while this view is still attached (pause), so every
    // camera call below tolerates a released camera.

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException ignored) {
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // The callback is cleared before stopping so no further frames reach onPreviewFrame
            // once the surface is gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        final int color = centreColor(data, camera);
        // 0 means no colour could be read; every decoded colour is opaque.
        if (color == 0)
            return;
        uiHandler.post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.updateColor(color);
            }
        });
    }

    /**
     * Decodes the centre pixel of an NV21 frame (full-range YUV, as the camera delivers it) to
     * opaque ARGB, or returns 0 when the frame is too short for the preview size.
     */
    int centreColor(byte[] data, Camera camera) {
        int width = previewWidth;
        int height = previewHeight;
        if (camera != null) {
            try {
                Camera.Size size = camera.getParameters().getPreviewSize();
                width = size.width;
                height = size.height;
            } catch (RuntimeException ignored) {
            }
        }
        // NV21 holds width*height luma bytes plus half that again for chroma; a 640x480 frame
        // needs 460800 bytes.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height * 3 / 2)
            return 0;

        int x = width / 2;
        int y = height / 2;
        // For 640x480 the centre is (320, 240), and its luma sits at 240*640+320 = 153920.
        int luma = data[y * width + x] & 0xFF;
        // Each 2x2 block shares one V,U pair, stored after the luma plane in that order.
        int chroma = width * height + (y / 2) * width + (x & ~1);
        // For 640x480 the chroma index is 307200 + 120*640 + 320 = 384320; x & ~1 rounds x down to
        // even, so it points at the V byte of the pair.
        int v = (data[chroma] & 0xFF) - 128;
        int u = (data[chroma + 1] & 0xFF) - 128;

        // With u = v = 0 all three channels equal luma, giving a grey; clamp pulls results that
        // spill outside 0..255 back into range.
        int r = clamp(Math.round(luma + 1.402f * v));
        int g = clamp(Math.round(luma - 0.344136f * u - 0.714136f * v));
        int b = clamp(Math.round(luma + 1.772f * u));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
