/*
 * Checks the camera tools: torch, mirror, colour picker and barcode scanner, each opened from its
 * row in the tool list. Robolectric's shadow camera stands in for the hardware; a back camera is
 * registered before every test. Frames are built as NV21 byte arrays and fed through preview
 * callbacks. Work the tools do off the main thread is awaited with waitFor, which alternates
 * sleeping and running the main looper.
 */
package com.nortenex.floating.window;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nortenex.floating.window.nortenex_colorpicker.ColorPreviewView;
import com.nortenex.floating.window.nortenex_mirror.CameraPreview;
import com.nortenex.floating.window.nortenex_torch.nortenex_torchservice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import floatingwindow.FloatingWindowService;
import floatingwindow.ui.Window;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraToolsTest {

    @Before
    public void oneBackCamera() {
        // ShadowCamera reports only cameras added through addCameraInfo, so id 0 is registered as
        // a back camera for the tools to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Taps row position of the tool list and starts the window service, as the system would. */
    private static FloatingWindowService openFromList(int position) {
        // Returns the started service so a test can read its private fields.
        nortenex_CategoryActivity list = Robolectric.buildActivity(nortenex_CategoryActivity.class).setup().get();
        ToolHost.tapRow((RecyclerView) list.findViewById(R.id.mainlist), position);
        return ToolHost.startNextService();
    }

    /** Lets worker threads run and the main looper take what they post, until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds; the sleep lets worker threads
        // progress and idle(0) runs what they post. The final assert fails if the condition never
        // holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ToolHost.idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    private static int resourceOf(View view) {
        // Gives the resource id the background drawable was created from, which tells apart the
        // icons that are swapped in.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** An NV21 frame: luma 100, or luma[row][x] when given, and one V,U pair everywhere. */
    private static byte[] frame(int width, int height, int u, int v, int[][] luma) {
        // NV21 holds width×height luma bytes, then one V,U pair per 2×2 block: a 6×4 frame is 24 +
        // 12 = 36 bytes. Width and height are expected to be even.
        byte[] data = new byte[width * height * 3 / 2];
        for (int row = 0; row < height; row++) {
            for (int x = 0; x < width; x++) {
                // The cast keeps the low 8 bits, so 255 is stored as −1 and read back unsigned as
                // 255.
                data[row * width + x] = (byte) (luma == null ? 100 : luma[row][x]);
            }
        }
        // The pairs hold V first, then U, as NV21 orders them; the step of 2 moves one pair.
        for (int i = width * height; i < data.length; i += 2) {
            data[i] = (byte) v;
            data[i + 1] = (byte) u;
        }
        return data;
    }

    @Test
    public void torchTapLightsTheFlashAndTheNextTapTurnsItOffAndReleasesTheCamera() {
        openFromList(0);
        Window window = ToolHost.lastWindow();
        View torch = window.findViewById(R.id.tourch);
        View layout = window.findViewById(R.id.flashrel);

        torch.performClick();
        // The torch service keeps its opened camera in a static field, read after the first tap
        // has opened it.
        Camera camera = nortenex_torchservice.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        // While lit, the layout is yellow (0xFFFFFF00); after the second tap it is white.
        assertEquals(0xFFFFFF00, ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(R.drawable.torch_on, resourceOf(torch));

        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        // Turning off also stops the preview and releases the camera.
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(R.drawable.torch_off, resourceOf(torch));
    }

    @Test
    public void mirrorPreviewsZoomsAndFreezes() {
        openFromList(3);
        Window window = ToolHost.lastWindow();
        ViewGroup container = window.findViewById(R.id.layout);
        assertTrue(container.getChildAt(0) instanceof CameraPreview);
        Camera camera = CameraPreview.camera;
        assertTrue(shadowOf(camera).isPreviewing());

        // Marks the camera as zoomable with a maximum of 10, so the seek bar's progress of 4 can
        // be applied as zoom 4.
        Camera.Parameters zoomable = camera.getParameters();
        zoomable.set("zoom-supported", "true");
        zoomable.set("max-zoom", "10");
        camera.setParameters(zoomable);
        ((SeekBar) window.findViewById(R.id.seekBarZoom)).setProgress(4);
        assertEquals(4, camera.getParameters().getZoom());

        TextView freeze = window.findViewById(R.id.btn_freeze);
        // The first tap stops the preview and shows "on"; the second restarts it and shows "off".
        freeze.performClick();
        assertFalse(shadowOf(camera).isPreviewing());
        assertEquals("on", freeze.getText().toString());
        freeze.performClick();
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals("off", freeze.getText().toString());
    }

    @Test
    public void colorPickerShowsTheColourOfAFrameCopiesItAndPauseReopensTheCamera() throws Exception {
        final FloatingWindowService service = openFromList(16);
        Window window = ToolHost.lastWindow();
        final ViewGroup container = window.findViewById(R.id.live_picker_preview_container);
        // The preview view appears only after the camera is opened off the main thread, so the
        // test waits for it.
        waitFor(() -> container.getChildAt(0) instanceof ColorPreviewView);
        // The service keeps its camera in a private field named camera, read by reflection.
        Camera camera = ReflectionHelpers.getField(service, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // Y 100, U 150, V 110 is (75, 105, 139) in full-range YUV.
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, 150, 110, null));
        // Runs what the preview callback posted to the main looper, so the labels are updated
        // before they are read.
        ToolHost.idle(0);
        TextView hex = window.findViewById(R.id.live_picker_hex_color);
        // 75, 105 and 139 are 0x4B, 0x69 and 0x8B in hex.
        assertEquals("#4B698B", hex.getText().toString());
        assertEquals(0xFF4B698B, ((ColorDrawable) window.findViewById(R.id.live_picker_last_color).getBackground()).getColor());

        // Tapping the hex label copies its text to the clipboard.
        hex.performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#4B698B", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        View pause = window.findViewById(R.id.live_picker_btn_pause_camera);
        // Pause releases the camera and shows the play icon; play opens a new Camera object on a
        // worker thread.
        pause.performClick();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.ic_play, resourceOf(pause));
        pause.performClick();
        waitFor(() -> ReflectionHelpers.getField(service, "camera") != null);
        Camera reopened = ReflectionHelpers.getField(service, "camera");
        assertNotSame(camera, reopened);
        assertTrue(shadowOf(reopened).isPreviewing());
        assertEquals(R.drawable.ic_pause, resourceOf(pause));
    }

    @Test
    public void colorPickerPausedBeforeItsCameraOpensKeepsNoCameraAndPlayKeepsOne() {
        // PausedExecutorService holds AsyncTask work until runAll, so the pause taps land before
        // the task that opens the camera has run.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        FloatingWindowService service = openFromList(16);
        Window window = ToolHost.lastWindow();
        ViewGroup container = window.findViewById(R.id.live_picker_preview_container);
        View pause = window.findViewById(R.id.live_picker_btn_pause_camera);
        // Counts the children before any preview is added.
        int views = container.getChildCount();
        // Pause then play before the open has run: after the queued work runs, exactly one preview
        // view is added, not one per open request.
        pause.performClick();
        pause.performClick();
        background.runAll();
        ToolHost.idle(0);
        assertEquals(views + 1, container.getChildCount());

        // Pause, play, pause ends paused, so once the queued work has run no camera is kept.
        pause.performClick();
        pause.performClick();
        pause.performClick();
        background.runAll();
        ToolHost.idle(0);
        assertNull(ReflectionHelpers.getField(service, "camera"));
    }

    @Test
    public void barcodeScannerReadsAQrCodeFromAFrameAndScanShowsTheScannerAgain() throws Exception {
        openFromList(5);
        Window window = ToolHost.lastWindow();
        // The scanner is the last child of the window body.
        final ZXingScannerView scanner = (ZXingScannerView) window.body.getChildAt(window.body.getChildCount() - 1);
        // The scanner opens its camera off the main thread into mCameraWrapper; its mCamera is
        // read once that field is set.
        waitFor(() -> ReflectionHelpers.getField(scanner, "mCameraWrapper") != null);
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "mCameraWrapper"), "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // The scanner decodes only inside its framing rect: draw the code in its middle.
        android.graphics.Rect rect = scanner.getFramingRectInPreview(size.width, size.height);
        // The code is a square three quarters of the rect's width, so a 400-pixel-wide rect gets a
        // 300-pixel code.
        BitMatrix code = new QRCodeWriter().encode("HELLO", BarcodeFormat.QR_CODE, rect.width() * 3 / 4, rect.width() * 3 / 4);
        int[][] luma = new int[size.height][size.width];
        for (int[] row : luma) {
            Arrays.fill(row, 255);
        }
        // Centres the code in the rect: left = centerX − width/2, and the same for top.
        int left = rect.centerX() - code.getWidth() / 2;
        int top = rect.centerY() - code.getHeight() / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // A set module is dark (luma 0); everything else stays white at 255.
                luma[top + y][left + x] = code.get(x, y) ? 0 : 255;
            }
        }
        // U and V of 128 are neutral chroma, giving a grey-scale frame; the frame is handed to the
        // scanner as the camera would.
        scanner.onPreviewFrame(frame(size.width, size.height, 128, 128, luma), camera);
        ToolHost.idle(0);

        assertTrue(ToolHost.findText(window, "HELLO") != null);
        assertTrue(ToolHost.findText(window, "TYPE : QR_CODE") != null);
        // After a result the scanner is hidden and its camera released.
        assertEquals(View.GONE, scanner.getVisibility());
        assertTrue(shadowOf(camera).isReleased());

        // Scan shows the scanner again, and it reopens a camera.
        window.findViewById(R.id.scan).performClick();
        assertEquals(View.VISIBLE, scanner.getVisibility());
        waitFor(() -> ReflectionHelpers.getField(scanner, "mCameraWrapper") != null);
    }

    @Test
    public void colourIsTakenFromTheCentrePixelOfAFrameAndShortFramesAreIgnored() {
        // Builds ColorPreviewView directly on a 6×4 preview, without a window.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(6, 4);
        camera.setParameters(parameters);
        List<Integer> colours = new ArrayList<Integer>();
        new ColorPreviewView(RuntimeEnvironment.getApplication(), camera).setOnColorPointedListener(colours::add);

        // Only the centre pixel (3, 2) and the V,U pair of its 2x2 block hold the colour.
        byte[] data = new byte[6 * 4 * 3 / 2];
        // The centre pixel (3, 2) is luma index 2·6 + 3 = 15.
        data[2 * 6 + 3] = 100;
        // Chroma starts at 24. Luma row 2 is block row 1, at offset 6; column 3 is block 1, at
        // offset 2. So V is at 32 and U at 33, the same YUV as the earlier frame, giving the
        // colour 0xFF4B698B.
        data[6 * 4 + 6 + 2] = 110;
        data[6 * 4 + 6 + 3] = (byte) 150;
        shadowOf(camera).invokePreviewCallback(data);
        // A frame one byte short is ignored, so the list ends with exactly one colour.
        shadowOf(camera).invokePreviewCallback(new byte[data.length - 1]);
        ToolHost.idle(0);
        assertEquals(Arrays.asList(0xFF4B698B), colours);
    }

    @Test
    public void mirrorPreviewFitsItsParentTurnedAsTheCameraIsAndReleasesItsCamera() {
        Camera.CameraInfo turned = new Camera.CameraInfo();
        // Camera 1 reports an orientation of 90 degrees, so its preview is drawn turned.
        turned.orientation = 90;
        ShadowCamera.addCameraInfo(1, turned);
        Context context = RuntimeEnvironment.getApplication();
        // Both previews get an exact 300×300 parent.
        int square = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);

        CameraPreview upright = new CameraPreview(context, 0, CameraPreview.LayoutMode.FitToParent);
        upright.measure(square, square);
        // The preview fits its 4:3 shape into the square: 300 wide leaves 225 high.
        assertEquals("300x225", upright.getMeasuredWidth() + "x" + upright.getMeasuredHeight());
        CameraPreview sideways = new CameraPreview(context, 1, CameraPreview.LayoutMode.FitToParent);
        sideways.measure(square, square);
        // Turned by 90, the sides swap to 225×300.
        assertEquals("225x300", sideways.getMeasuredWidth() + "x" + sideways.getMeasuredHeight());

        Camera camera = CameraPreview.camera;
        // The static field holds the most recently opened camera; release frees it and sets the
        // field to null.
        sideways.release();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(CameraPreview.camera);
    }
}
