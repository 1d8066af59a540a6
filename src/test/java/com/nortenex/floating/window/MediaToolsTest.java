/*
 * Drives the Paint, Microphone and Pdf viewer tools end to end under Robolectric. Each tool is
 * reached through DeviceToolsTest.open and DeviceToolsTest.body, then worked with ToolHost's
 * clicks, swipes, menu choices and looper idling. Results are checked on shadow objects: the
 * canvas draw history for strokes, the recorder and player the service keeps in private fields,
 * the chooser intent for sharing, and files under the fake external storage. mountStorage runs
 * before every test. The Pdf viewer tests also hold AsyncTask work on a paused executor, so they
 * can step the storage scan.
 */
package com.nortenex.floating.window;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortenex.floating.window.nortenex_PDFviewer.PDFviwer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import floatingwindow.FloatingWindowService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The files and media windows, opened from the tool list. */
@RunWith(RobolectricTestRunner.class)
public class MediaToolsTest {
    /**
     * Root for the folders the tools write and read; tests compare files made here by path with
     * what the tools report.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void mountStorage() {
        // Runs before each test, so every test starts with mounted storage, even though the
        // microphone test unmounts it at its end to check the empty list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The strokes a view draws. */
    private static ShadowCanvas strokes(View view) {
        // Draws view onto a fresh bitmap of its current size and returns the canvas shadow, which
        // records each drawn path with its paint, so view must already have a size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /** A finger stroke across view, through its window. */
    private static void stroke(View view, float y) {
        // Sweeps sideways from x 20 to 180 at a fixed height, so calls with y 50 and y 80 make two
        // separate parallel strokes.
        ToolHost.swipe(view, 20, y, 180, y);
    }

    private static void click(View body, int id) {
        // Every button click is followed by 100 ms of looper time, so anything the click posted
        // runs before the next check.
        body.findViewById(id).performClick();
        ToolHost.idle(100);
    }

    /** The path of the file the app offered to share through a chooser. */
    private static String shared() {
        // Consumes the next started activity, which must be a chooser wrapping a SEND intent, and
        // returns the stream URI's path so a test can compare it with the file it expects.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
    }

    @Test
    public void paintDrawsUndoesSavesLoadsDeletesAndShares() throws Exception {
        DeviceToolsTest.open("Paint");
        View body = DeviceToolsTest.body();
        ToolHost.idle(100);
        // The drawing surface whose strokes the canvas shadow counts.
        View canvas = body.findViewById(R.id.your_id);
        // Opens the palette and picks its first entry; the palette then hides, and the strokes
        // below are expected in red.
        click(body, R.id.colorpickrel);
        RecyclerView palette = (RecyclerView) body.findViewById(R.id.horizontal_recycler_view);
        palette.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview).performClick();
        assertEquals(View.GONE, palette.getVisibility());
        // Progress 29 shows as 30 and, as checked after stroking, gives a stroke width of 30, so
        // the width is progress plus one.
        click(body, R.id.penwidthrel);
        ((SeekBar) body.findViewById(R.id.rangeSeekbar1)).setProgress(29);
        assertEquals("30", ((TextView) body.findViewById(R.id.textMin1)).getText().toString());

        stroke(canvas, 50);
        stroke(canvas, 80);
        // Two strokes give two recorded path paints, each with the colour and width chosen above.
        assertEquals(2, strokes(canvas).getPathPaintHistoryCount());
        assertEquals(Color.RED, strokes(canvas).getDrawnPathPaint(0).getColor());
        assertEquals(30f, strokes(canvas).getDrawnPathPaint(0).getStrokeWidth(), 0f);
        // Undo takes the count from 2 to 1; the first redo restores the stroke and the second has
        // nothing left to restore, so the count stays 2. After clear, redo brings nothing back.
        click(body, R.id.undorel);
        assertEquals(1, strokes(canvas).getPathPaintHistoryCount());
        click(body, R.id.redorel);
        click(body, R.id.redorel);
        assertEquals(2, strokes(canvas).getPathPaintHistoryCount());
        click(body, R.id.clearrel);
        click(body, R.id.redorel);
        assertEquals(0, strokes(canvas).getPathPaintHistoryCount());

        stroke(canvas, 50);
        // Save from the window menu, confirmed with okrel, must leave exactly one .jpeg file under
        // FloatingPaint.
        ToolHost.choose(ToolHost.lastWindow(), "Save");
        click(body, R.id.okrel);
        File[] saved = new File(storage, "FloatingPaint").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg"));
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // Checks the content, not just the name: a JPEG stream starts with the bytes FF D8.
        assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);

        ToolHost.choose(ToolHost.lastWindow(), "Load");
        // Load fills the grid with the saved images; its single row must hold a decoded bitmap.
        AbsListView grid = (AbsListView) body.findViewById(R.id.gridviewimage);
        ToolHost.idle(100);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.mywork_row_image)).getDrawable()).getBitmap() != null);
        // Selecting the row and pressing sharepaint must offer the saved file itself through the
        // chooser.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        click(body, R.id.sharepaint);
        assertEquals(saved[0].getPath(), shared());
        // Deleting removes both the file and the row, and the emptied grid brings back
        // center_layout.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        click(body, R.id.deletepaint);
        assertFalse(saved[0].exists());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, body.findViewById(R.id.center_layout).getVisibility());

        File folder = new File(storage, "FloatingPaint"); // a file stands where the folder should be made
        // With a plain file in place of the folder, the image cannot be written and saving must
        // report that in a toast.
        folder.delete();
        folder.createNewFile();
        ToolHost.choose(ToolHost.lastWindow(), "Save");
        click(body, R.id.okrel);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // Loading from a path that is a file lists nothing.
        ToolHost.choose(ToolHost.lastWindow(), "Load");
        assertEquals(0, grid.getAdapter().getCount());
    }

    /**
     * Reads the service's private MediaPlayer by reflection, so the service must keep it in a
     * field named player or the lookup fails.
     */
    private static ShadowMediaPlayer player(Object service) {
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(service, "player"));
    }

    private static File playable(File file) {
        // Registers file with the shadow player as media 1000 ms long with no preparation delay,
        // so that playing it succeeds, and returns file so the call can be chained.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    @Test
    public void microphoneRecordsPlaysListsDeletesAndShares() throws Exception {
        FloatingWindowService service = DeviceToolsTest.open("Microphone");
        View body = DeviceToolsTest.body();
        // The first tap starts recording from the microphone into a new .mp4 under
        // AudioRecord/Audio, with play hidden meanwhile; the second tap stops and releases the
        // recorder.
        click(body, R.id.record_button);
        MediaRecorder recorder = ReflectionHelpers.getField(service, "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
        File recording = new File(shadowOf(recorder).getOutputPath());
        assertEquals(new File(storage, "AudioRecord/Audio"), recording.getParentFile());
        assertTrue(recording.getName().endsWith(".mp4"));
        assertEquals(View.GONE, body.findViewById(R.id.play_button).getVisibility());
        click(body, R.id.record_button);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

        new FileOutputStream(playable(recording)).close(); // what the recorder wrote
        // Playing marks the player as playing and disables recording until playback ends; idling
        // 1100 ms passes the 1000 ms duration set by playable, so completion re-enables recording.
        click(body, R.id.play_button);
        assertTrue(player(service).isReallyPlaying());
        assertFalse(body.findViewById(R.id.record_button).isEnabled());
        ToolHost.idle(1100);
        assertTrue(body.findViewById(R.id.record_button).isEnabled());
        click(body, R.id.record_button); // a second recording in the same window is a new file
        assertNotEquals(recording.getPath(), shadowOf((MediaRecorder) ReflectionHelpers.getField(service, "recorder")).getOutputPath());
        click(body, R.id.record_button);

        // A second file dated 60000 ms before the first; the test writes only these two files to
        // the folder.
        File older = playable(new File(recording.getParentFile(), "1000audio.mp4"));
        new FileOutputStream(older).close();
        older.setLastModified(recording.lastModified() - 60000);
        ToolHost.choose(ToolHost.lastWindow(), "Load");
        ToolHost.idle(100);
        AbsListView list = (AbsListView) body.findViewById(R.id.recordlist);
        // Rows come newest first: the later recording at 0 and the older file at 1.
        assertEquals(recording.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(older.getName(), ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // Tapping a row switches the player's data source to that file and plays it.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(DataSource.toDataSource(older.getPath()), player(service).getDataSource());
        assertTrue(player(service).isReallyPlaying());

        // After reloading, a long click selects row 1 for sharemusic, which must offer that file
        // through the chooser.
        ToolHost.choose(ToolHost.lastWindow(), "Load");
        ToolHost.idle(100);
        list.getChildAt(1).performLongClick();
        click(body, R.id.sharemusic);
        assertEquals(older.getPath(), shared());
        // A long click followed by deletemusic removes the file and leaves one row.
        list.getChildAt(1).performLongClick();
        click(body, R.id.deletemusic);
        assertFalse(older.exists());
        assertEquals(1, list.getAdapter().getCount());

        // With storage unmounted, Load lists nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ToolHost.choose(ToolHost.lastWindow(), "Load");
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Writes a two-page PDF whose first page is black and second page blank. */
    private static File pdf(File dir, String name) throws Exception {
        // mkdirs makes any missing parent folders, so nested ones such as Documents/Old work.
        dir.mkdirs();
        File file = new File(dir, name);
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            // The rectangle covers the whole media box and is filled in the default colour; the
            // try block closes the stream before save, which finishes the page's content.
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                content.addRect(0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
                content.fill();
            }
            doc.addPage(new PDPage());
            doc.save(file);
        }
        return file;
    }

    private static int middle(ImageView view) {
        // Samples the centre pixel of the bitmap the view shows; the view's drawable must be a
        // BitmapDrawable or the cast fails.
        Bitmap page = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return page.getPixel(page.getWidth() / 2, page.getHeight() / 2);
    }

    @Test
    public void pdfViewerListsThePdfFilesShowsTheChosenOneAndTurnsAndZoomsItsPages() throws Exception {
        // Two PDFs with the same name in different folders plus a text file; the list is expected
        // to show one row, guide.pdf, and no text file.
        pdf(new File(storage, "Documents/Old"), "guide.pdf");
        pdf(new File(storage, "Download"), "guide.pdf");
        new FileOutputStream(new File(storage, "notes.txt")).close();
        // AsyncTask work now queues on this executor and runs only at runAll, so the test decides
        // when the scan finishes.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        DeviceToolsTest.open("Pdf viewer");
        View body = DeviceToolsTest.body();
        AbsListView list = (AbsListView) body.findViewById(R.id.lv);
        // The spinner shows while the scan is pending.
        assertEquals(View.VISIBLE, body.findViewById(R.id.avi).getVisibility());
        // More than six seconds of main-looper time pass while the background work is still held.
        ToolHost.idle(6100);
        // The storage scan waits for a background thread; the spinner stays until it is done.
        assertEquals(View.VISIBLE, body.findViewById(R.id.avi).getVisibility());
        // Running the held work and then idling delivers the scan result to the main thread, which
        // hides the spinner and fills the list.
        background.runAll();
        ToolHost.idle(0);
        assertEquals(View.GONE, body.findViewById(R.id.avi).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("guide.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // Choosing a row hides the list and shows the file's first page, whose centre is black.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ToolHost.idle(100);
        assertEquals(View.GONE, list.getVisibility());
        ImageView pdfView = (ImageView) body.findViewById(R.id.pdfView);
        assertEquals(Color.BLACK, middle(pdfView));
        // Swipe points lie on the vertical centre line at a quarter and three quarters of the
        // height; for a view 400 px tall these are 100 and 300.
        int x = pdfView.getWidth() / 2, top = pdfView.getHeight() / 4, bottom = pdfView.getHeight() * 3 / 4;
        // An upward swipe turns to the blank second page, and a downward one turns back to the
        // first.
        ToolHost.swipe(pdfView, x, bottom, x, top);
        assertEquals(Color.WHITE, middle(pdfView));
        ToolHost.swipe(pdfView, x, top, x, bottom);
        assertEquals(Color.BLACK, middle(pdfView));
        // Two zero-length swipes at one point act as a double tap and scale the page view to 2.
        ToolHost.swipe(pdfView, x, top, x, top);
        ToolHost.swipe(pdfView, x, top, x, top);
        assertEquals(2f, pdfView.getScaleX(), 0f);
        // Back restores the list and hides the viewer.
        click(body, R.id.backbtn);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, body.findViewById(R.id.pdfViewrelative).getVisibility());
    }

    @Test
    public void pdfViewerListsUpperCaseNamesAndRowsAddedToItsListLater() throws Exception {
        // Empty files are enough because the list is checked by name; B.PDF shows that upper-case
        // extensions match.
        for (String name : new String[]{"a.pdf", "B.PDF"}) {
            new FileOutputStream(new File(storage, name)).close();
        }
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        DeviceToolsTest.open("Pdf viewer");
        // Same stepping as above: run the looper, release the scan, then deliver its result.
        ListView list = (ListView) DeviceToolsTest.body().findViewById(R.id.lv);
        ToolHost.idle(6100);
        background.runAll();
        ToolHost.idle(0);
        assertTrue(ToolHost.findText(list, "B.PDF") != null);
        // The adapter reads the static pdfFiles list, so an entry added to it, here one with no
        // file on disk, shows after the adapter is told its data changed.
        PDFviwer.pdfFiles.add(new File(storage, "c.pdf"));
        for (int i = 0; i < 2; i++) {
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            ToolHost.idle(0);
        }
        assertTrue(ToolHost.findText(list, "c.pdf") != null);
    }
}
