/*
 * Runs a floating drawing window in which the user draws strokes on a FreeDrawView and picks their
 * colour and width. A toolbar opens either a colour palette list or a pen-width seekbar, and
 * opening one hides the other. The Save menu item shows a popup whose OK button captures
 * drawLayout as a JPEG in a FloatingPaint folder on external storage. Load lists that folder
 * newest first in a grid, where a picked image can be deleted or shared. Screens are switched only
 * by toggling the visibility of titleBar, savePopupLayout, centerLayout and deleteShareLayout.
 * createAndAttachView must run before any listener fires, since it fills the view fields that
 * every handler reads.
 */
package com.nortenex.floating.window.nortenex_Paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenex.floating.window.FloatingDbHelper;
import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.rm.freedrawview.FreeDrawView;
import com.rm.freedrawview.PathDrawnListener;
import com.rm.freedrawview.PathRedoUndoCountChangeListener;
import com.rm.freedrawview.ResizeBehaviour;

import de.hdodenhof.circleimageview.CircleImageView;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class nortenex_PaintView extends FloatingWindowService {

    /**
     * Holds the service itself, set in createAndAttachView and later handed to the favourites
     * reload when the window is removed from favourites.
     */
    Context activityContext;

    RelativeLayout undoLayout;
    RelativeLayout redoLayout;
    RelativeLayout colorPickLayout;
    RelativeLayout penWidthLayout;
    RelativeLayout clearLayout;
    RelativeLayout deleteShareLayout;
    ImageView deleteButton;
    ImageView shareButton;
    RecyclerView colorRecyclerView;
    RelativeLayout seekbarLayout;
    CircleImageView colorImage;
    RelativeLayout drawLayout;
    RelativeLayout okLayout;
    RelativeLayout cancelLayout;
    LinearLayout titleBar;
    LinearLayout savePopupLayout;
    RelativeLayout centerLayout;
    ImageView backButton;
    ImageView backDelShareButton;

    Bitmap savedBitmap;
    /**
     * Static, so every instance shares them; each successful capture overwrites them with
     * drawLayout's size in pixels.
     */
    static int savedHeight, savedWidth;
    String savedFileName;
    String folderPath;
    /**
     * Public and static so other classes can read the last file that was written successfully.
     */
    public static File savedFile;

    ColorAdapter colorAdapter;
    FreeDrawView drawView;
    CrystalSeekbar seekbar;
    TextView minValueText;

    /**
     * Returns boxed ARGB ints in a raw list, so readers cast each entry to Integer. The hue loops
     * run 0, 20, ..., 360, which is 19 hues, giving 19 vivid colours, then 57 pastel tints and 38
     * darker shades. Within each hue the tints and shades are interleaved. The list ends with
     * greys of zero saturation whose brightness rises in 0.1 steps from black.
     */
    public static ArrayList buildColorPalette() {
        ArrayList colors = new ArrayList();

        for(int i = 0; i <= 360; i+=20){
            colors.add(hsvToColor(i, 1,1));
        }
        for(int i = 0; i <= 360; i+=20){
            colors.add(hsvToColor(i, 0.25f,1));
            colors.add(hsvToColor(i, 0.5f,1));
            colors.add(hsvToColor(i, 0.75f,1));
        }
        for(int i = 0; i <= 360; i+=20){
            colors.add(hsvToColor(i, 1,0.5f));
            colors.add(hsvToColor(i, 1,0.75f));
        }
        for(float i = 0; i <= 1; i+=0.1f){
            colors.add(hsvToColor(0, 0,i));
        }
        return colors;
    }

    /**
     * h is in degrees and s and v are fractions from 0 to 1. The alpha of 255 makes every palette
     * colour fully opaque.
     */
    public static int hsvToColor(float h, float s, float v) {
        return Color.HSVToColor(255, new float[]{h,s,v});
    }

    /**
     * An inner class, so its click handlers can reach drawView, colorImage and colorRecyclerView
     * of the enclosing window. Each row is one circular swatch tinted by a colour filter.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        Context context;
        ArrayList colors;

        public ColorAdapter(ArrayList colors, Context applicationContext) {
            this.colors = colors;
            this.context = applicationContext;
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nortenex_vertical_menu, parent, false));
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, final int position) {
            holder.colorSwatch.setColorFilter((Integer)colors.get(position));
            // The position captured at bind time stays valid because the colours list is never
            // changed after construction. A tap sets the stroke colour and tints the toolbar
            // indicator the same way, then closes the palette.
            holder.colorSwatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawView.setPaintColor((Integer)colors.get(position));
                    colorImage.setColorFilter((Integer)colors.get(position));
                    colorRecyclerView.setVisibility(View.GONE);
                }
            });
        }
        public class ColorViewHolder extends RecyclerView.ViewHolder {

            CircleImageView colorSwatch;
            CircleImageView colorIndicator;

            public ColorViewHolder(View view) {
                super(view);
                colorSwatch = (CircleImageView) view.findViewById(R.id.imageview);
                colorIndicator = (CircleImageView) view.findViewById(R.id.colorim);
            }
        }
    }

    @Override
    public String getAppName() {
        return "Paint";
    }

    @Override
    public String getTitle(int id) {
        // The id is ignored, so every window of this service gets the same title, with a trailing
        // space.
        return getAppName() + " ";
    }

    @Override
    public int getAppIcon (){
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void createAndAttachView(int id,FrameLayout frame) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout is added to frame and frame is returned, so the
        // lookups below search the window's own content.
        View inflatedView = inflater.inflate(R.layout.nortenex_paint, frame,true);


        // The palette is built afresh for each window that is created.
        final ArrayList colors = buildColorPalette();
        activityContext = this;

        drawView = (FreeDrawView) inflatedView.findViewById(R.id.your_id);
        deleteShareLayout = (RelativeLayout)inflatedView.findViewById(R.id.delshare);
        deleteButton = (ImageView)inflatedView.findViewById(R.id.deletepaint);
        shareButton = (ImageView)inflatedView.findViewById(R.id.sharepaint);
        redoLayout = (RelativeLayout) inflatedView.findViewById(R.id.redorel);
        undoLayout = (RelativeLayout) inflatedView.findViewById(R.id.undorel);
        clearLayout = (RelativeLayout) inflatedView.findViewById(R.id.clearrel);
        colorPickLayout = (RelativeLayout) inflatedView.findViewById(R.id.colorpickrel);
        colorImage = (CircleImageView)inflatedView.findViewById(R.id.colorim);
        penWidthLayout = (RelativeLayout) inflatedView.findViewById(R.id.penwidthrel);
        drawLayout = (RelativeLayout) inflatedView.findViewById(R.id.drrel);
        seekbarLayout = (RelativeLayout) inflatedView.findViewById(R.id.seekbarrel);
        cancelLayout = (RelativeLayout) inflatedView.findViewById(R.id.cancelrel);
        okLayout = (RelativeLayout) inflatedView.findViewById(R.id.okrel);
        centerLayout = (RelativeLayout) inflatedView.findViewById(R.id.center_layout);
        titleBar = (LinearLayout) inflatedView.findViewById(R.id.titlebar);
        savePopupLayout = (LinearLayout) inflatedView.findViewById(R.id.savpouperel);


        // The grid and its back buttons are found here, but the grid gets its adapter and item
        // listener only when loadImages runs.
        gridView = (GridView)inflatedView.findViewById(R.id.gridviewimage);
        backButton = (ImageView)inflatedView.findViewById(R.id.backimgbtn);
        backDelShareButton = (ImageView)inflatedView.findViewById(R.id.backdelshare);

        backButton.setOnClickListener(new BackToTitleListener());
        cancelLayout.setOnClickListener(new CancelClickListener());
        okLayout.setOnClickListener(new SaveClickListener());
        penWidthLayout.setOnClickListener(new PenWidthClickListener());
        clearLayout.setOnClickListener(new ClearClickListener());
        seekbar = (CrystalSeekbar) inflatedView.findViewById(R.id.rangeSeekbar1);
        minValueText = (TextView)inflatedView.findViewById(R.id.textMin1);
        redoLayout.setOnClickListener(new RedoClickListener());
        undoLayout.setOnClickListener(new UndoClickListener());
        colorPickLayout.setOnClickListener(new ColorPickClickListener());

        colorRecyclerView = (RecyclerView)inflatedView.findViewById(R.id.horizontal_recycler_view);
        // The adapter is kept ready, but it is attached to the list only when the palette is first
        // opened by ColorPickClickListener.
        colorAdapter = new ColorAdapter(colors, getApplication());
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Starting stroke settings: black, 12 px wide, fully opaque. The seekbar changes the width
        // later and the palette changes the colour.
        drawView.setPaintColor(Color.BLACK);
        drawView.setPaintWidthPx(12);
        drawView.setPaintAlpha(255);
        // The window can be pinch-resized (PINCH_RESIZE in getFlags), so the canvas needs a rule
        // for resizing.
        drawView.setResizeBehaviour(ResizeBehaviour.CROP);
        drawView.setPathRedoUndoCountChangeListener(new RedoUndoCountListener());
        // Both callbacks close the palette and the seekbar, so starting a stroke dismisses
        // whichever picker is open.
        drawView.setOnPathDrawnListener(new PathDrawnListener() {
            @Override
            public void onNewPathDrawn() {

                colorRecyclerView.setVisibility(View.GONE);
                seekbarLayout.setVisibility(View.GONE);

            }

            @Override
            public void onPathStart() {

                colorRecyclerView.setVisibility(View.GONE);
                seekbarLayout.setVisibility(View.GONE);
            }
        });

        drawView.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {
            @Override
            public void onDrawCreated(Bitmap view) {
            }

            @Override
            public void onDrawCreationError() {
            }
        });
    }

    @Override
    public WindowParams getParams(int id, Window window) {


        {
            // Position and size come from static values of whichever activity launched the window;
            // serviceStarted equal to 1 selects the favourites screen's values.
            if(nortenex_FavouriteActivity.serviceStarted == 1) {
                return new WindowParams(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY, WindowParams.AUTO, WindowParams.AUTO,
                        nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
            }
            else

                return new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY, WindowParams.AUTO, WindowParams.AUTO,
                        nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
        }
    }

    @Override
    public int getFlags(int id) {
        // The bit flags are ORed into one mask that the window framework reads; the id is not
        // consulted, so all windows share them.
        return WindowFlags.DECORATION |
                WindowFlags.BODY_MOVE |
                WindowFlags.HIDE |
                WindowFlags.BRING_TO_FRONT |
                WindowFlags.KEEP_ON_SCREEN |
                WindowFlags.PINCH_RESIZE ;
    }

    @Override
    public Animation getShowAnimation(int id) {
        // Slides in from the left only when isExistingId(id) is true; otherwise the superclass
        // animation is used.
        if (isExistingId(id))
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);

        return super.getShowAnimation(id);
    }

    @Override
    public Animation getCloseAnimation(int id) {
        // Used for every id, mirroring the slide-in from the left on show.
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public List<DropDownItem> getDropDownItems(int id) { // for menu options
        // The menu is rebuilt each time it is requested, so the favourite entry reflects the
        // database at that moment.
        List<DropDownItem> items = new ArrayList<DropDownItem>();
        items.add(new DropDownItem(R.drawable.save, "Save", new Runnable() {
            public void run() {

                // Only the confirmation popup opens here; the capture happens when its OK button
                // reaches SaveClickListener.
                titleBar.setVisibility(View.GONE);
                savePopupLayout.setVisibility(View.VISIBLE);
                centerLayout.setVisibility(View.GONE);
            }
        }));
        items.add(new DropDownItem(R.drawable.load, "Load", new Runnable() {
            public void run() {
                // Load drops the previous gallery state and creates a fresh list, because
                // loadImages appends to paintImages and needs it non-null.
                paintImages = new ArrayList<PaintItem>();
                saveDirectory = null;
                filePaths = null;
                imageFiles =  null;

                paintImages.clear();
                loadImages();
                centerLayout.setVisibility(View.VISIBLE);
            }
        }));

        FloatingDbHelper db = new FloatingDbHelper(this);
        // Only one of the two favourite entries is offered, depending on whether the app name is
        // already stored.
        if (Boolean.valueOf(db.isFavourite(getAppName()))) {
            items.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new Runnable() {
                public void run() {
                    FloatingDbHelper db = new FloatingDbHelper(nortenex_PaintView.this);
                    db.deleteFavourite(getAppName());
                    Toast.makeText(nortenex_PaintView.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
                    // After the row is deleted, onDestroy is called on this service and the
                    // favourites list is reloaded using the stored service context.
                    onDestroy();
                    nortenex_FavouriteActivity.reloadFavourites(activityContext);
                }
            }));
        }
        else {
            items.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new Runnable() {
                public void run() {
                    FloatingDbHelper db = new FloatingDbHelper(nortenex_PaintView.this);
                    String name =getAppName();
                    // Checked again at tap time, since the menu may have been built before the
                    // name was added elsewhere.
                    if (Boolean.valueOf(db.isFavourite(name))) {

                        Toast.makeText(nortenex_PaintView.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();


                    } else {

                        Toast.makeText(nortenex_PaintView.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                        db.insertFavourite(name);

                    }
                }
            }));
        }
        return items;
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) {
        // This window takes no messages from other windows; anything received is only logged.
        Log.d("nortenex_MultiWindow", "Unexpected data received.");
    }

    class ColorPickClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the colour button toggles the palette. Opening it closes the seekbar first,
            // so only one picker shows at a time.
            if(colorRecyclerView.getVisibility() == View.VISIBLE){

                colorRecyclerView.setVisibility(View.GONE);
            }
            else {
                seekbarLayout.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.VISIBLE);
                // The adapter is set again on every opening, which rebinds the swatches from the
                // start.
                colorRecyclerView.setAdapter(colorAdapter);
            }
        }
    }

    class RedoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            drawView.redoLast();
        }
    }

    class ClearClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            drawView.clearDraw();
        }
    }

    class UndoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            drawView.undoLast();
        }
    }

    class RedoUndoCountListener implements PathRedoUndoCountChangeListener {

        @Override
        public void onUndoCountChanged(int undoCount) {

        }

        @Override
        public void onRedoCountChanged(int redoCount) {

        }
    }

    class PenWidthClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Tapping the pen-width button toggles the seekbar panel and closes the palette when
            // it opens.
            if(seekbarLayout.getVisibility() == View.VISIBLE)
            {
                seekbarLayout.setVisibility(View.GONE);
            }
            else
            {
                colorRecyclerView.setVisibility(View.GONE);
                seekbarLayout.setVisibility(View.VISIBLE);
            }
            // Runs on every tap, replacing the seekbar's earlier listeners with new ones of the
            // same behaviour.
            bindSeekbarListeners();
        }
    }

    class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Leaves the save popup without saving and returns to the title bar, hiding the
            // gallery and the delete/share panel as well.
            titleBar.setVisibility(View.VISIBLE);
            savePopupLayout.setVisibility(View.GONE);
            centerLayout.setVisibility(View.GONE);
            deleteShareLayout.setVisibility(View.GONE);
        }
    }

    class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The overlay panels are hidden first, then the drawing area is captured.
            titleBar.setVisibility(View.VISIBLE);
            savePopupLayout.setVisibility(View.GONE);
            centerLayout.setVisibility(View.GONE);
            deleteShareLayout.setVisibility(View.GONE);

            // The cache must be enabled before getDrawingCache, which returns the view's cached
            // bitmap of its current content.
            drawLayout.setDrawingCacheEnabled(true);
            savedHeight = drawLayout.getHeight();
            savedWidth = drawLayout.getWidth();

            savedBitmap = drawLayout.getDrawingCache();
            // Named by the current time in milliseconds, so file names follow the order in which
            // drawings were saved.
            savedFileName = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpeg";
            // The message and savedFile follow the outcome saveBitmap reports; a failed write
            // leaves savedFile at the last file really saved.
            if (saveBitmap(savedBitmap, savedFileName)) {
                Toast.makeText(getApplicationContext(), "Image Save into FloatingPaint Folder", Toast.LENGTH_SHORT).show();
                savedFile = new File(folderPath + "/" + savedFileName);
            } else {
                Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class BackToTitleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            centerLayout.setVisibility(View.GONE);
            deleteShareLayout.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds two listeners: every seekbar move updates the label and the stroke width at once.
     */
    private void bindSeekbarListeners() {

        seekbar.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void valueChanged(Number value) {

                minValueText.setText(String.valueOf(value));
                // The value is printed and then parsed as an int, which relies on the seekbar
                // reporting whole numbers; a text such as 12.5 would make parseInt throw.
                drawView.setPaintWidthPx(Integer.parseInt(String.valueOf(value)));
            }
        });
        seekbar.setOnSeekbarFinalValueListener(new OnSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number value) {

                // The value at release is only logged; the width was already applied while
                // dragging.
                Log.d("CRS=>", String.valueOf(value));
            }
        });

    }
    /**
     * Also sets folderPath as a side effect, and SaveClickListener reads that field right after
     * this returns true to build savedFile.
     */
    public boolean saveBitmap(Bitmap bitmap,String fileName) {
        // Saves into a fixed FloatingPaint folder under external storage and creates it when
        // absent. Returns whether the image was written.
        folderPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/FloatingPaint";

        File dir = new File(folderPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            FileOutputStream outputStream;

            File file = new File(folderPath, fileName);
            // FileOutputStream creates the file, or truncates an existing one of the same name.
            outputStream = new FileOutputStream(file);

            // Quality 100 is the highest JPEG setting. compress reports whether the encoding
            // succeeded, and that result is returned after the stream is flushed and closed.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Gallery state shared by loadImages, the Load menu item and the delete and share handlers;
     * filePaths[i] is the file shown at grid position i.
     */
    GridView gridView;
    private ArrayList<PaintItem> paintImages;
    private String filePaths[], fileNames[];
    private File[] imageFiles;
    PaintAdapter gridAdapter;
    File saveDirectory;

    private void loadImages() {



        // Images are listed only when external storage is mounted; otherwise a toast is shown and
        // the grid is left unchanged.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FloatingPaint");
            // Creates the folder before it is listed, so the first Load works before anything has
            // been saved.
            saveDirectory.mkdirs();
        } else {
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
            return;
        }

        if (saveDirectory.isDirectory()) {
            imageFiles = saveDirectory.listFiles();
            // null when the folder cannot be read, for example without the storage permission;
            // that lists no images.
            if (imageFiles == null) {
                imageFiles = new File[0];
            }
            // newest files first
            Arrays.sort(imageFiles, new Comparator<File>() {
                public int compare(File o1, File o2) {

                    // Compares in descending order of modification time, so newer files go first
                    // and equal times keep no set order.
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // Both arrays are sized to match the sorted files, so index i refers to the same file
            // in each.
            filePaths = new String[imageFiles.length];
            fileNames = new String[imageFiles.length];

            for (int i = 0; i < imageFiles.length; i++) {
                filePaths[i] = imageFiles[i].getAbsolutePath();
                fileNames[i] = imageFiles[i].getName();
            }
        } else {
            // The folder could not be made, for example without the storage permission: no images.
            filePaths = new String[0];
        }

        // One item is added per path even when decodeFile returns null for a file it cannot
        // decode, which keeps grid positions aligned with filePaths.
        for (String path : filePaths) {
            PaintItem paintItem = new PaintItem();
            paintItem.setBitmap(BitmapFactory.decodeFile(path));
            paintImages.add(paintItem);
        }

        // A new adapter is built on every load, so the grid always shows the list rebuilt from
        // disk.
        gridAdapter = new PaintAdapter(this, paintImages);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Picking an image swaps the gallery for the delete/share panel.
                deleteShareLayout.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.GONE);
                savePopupLayout.setVisibility(View.GONE);
                centerLayout.setVisibility(View.GONE);

                // The delete, share and back handlers are bound again on each pick, capturing the
                // picked position, so they act on the image chosen most recently.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file is removed from disk, then paintImages is cleared and
                        // loadImages reads the folder again, rebuilding filePaths and the grid so
                        // positions match the remaining files.
                        File deleteFile = new File(filePaths[position]);
                        deleteFile.delete();
                        gridAdapter.notifyDataSetChanged();

                        paintImages.clear();
                        loadImages();
                        deleteShareLayout.setVisibility(View.GONE);
                        centerLayout.setVisibility(View.VISIBLE);
                    }
                });

                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the picked file as a JPEG stream through the system chooser; the
                        // panel then closes back to the gallery.
                        final android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(filePaths[position])));
                        // FLAG_ACTIVITY_NEW_TASK is needed because the chooser is started from a
                        // service rather than from an activity.
                        startActivity(android.content.Intent.createChooser(intent,
                                "Share image using").addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
                        deleteShareLayout.setVisibility(View.GONE);
                        centerLayout.setVisibility(View.VISIBLE);
                    }
                });

                backDelShareButton.setOnClickListener(new OverlayResetListener());
            }
        });


    }

    /**
     * Returns from the delete/share panel to the gallery without touching any file.
     */
    class OverlayResetListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            deleteShareLayout.setVisibility(View.GONE);
            centerLayout.setVisibility(View.VISIBLE);
        }
    }

}
