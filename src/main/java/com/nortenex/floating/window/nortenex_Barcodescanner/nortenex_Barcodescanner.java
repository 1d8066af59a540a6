/*
 * Runs a camera barcode scanner inside a floating window. createAndAttachView inflates the layout
 * into the window frame, stacks a ZXingScannerView over it, wires the scan button and starts the
 * camera. handleResult writes the decoded text and format into two text views, then stops and
 * hides the scanner until the scan button restarts it. The drop-down menu adds or removes this
 * window from favourites, keyed by getAppName(). Removing a favourite also releases the camera
 * through onDestroy and reloads the favourites screen.
 */
package com.nortenex.floating.window.nortenex_Barcodescanner;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import com.nortenex.floating.window.FloatingDbHelper;
import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.util.ArrayList;
import java.util.List;

public class nortenex_Barcodescanner extends FloatingWindowService implements ZXingScannerView.ResultHandler {

    /**
     * Created in createAndAttachView and shared by handleResult, ScanClickListener and onDestroy,
     * so all three act on the same camera view.
     */
    private ZXingScannerView scanner;
    TextView resultText;
    TextView typeText;

    /**
     * Set to the service itself in createAndAttachView. RemoveFavouriteTask later passes it to
     * reloadFavourites.
     */
    Context context;
    View rootView;
    Animation buttonAnimation;

    @Override
    public String getAppName() {
        return "Barcode scanner";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public String getTitle(int id) {
        // The title is the app name with a trailing space, for example "Barcode scanner ".
        return getAppName() + " ";
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        context = this;

        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        // With attachToRoot true, inflate returns frame itself, so the lookups below search
        // the whole window content.
        rootView = inflater.inflate(R.layout.nortenex_barcodescanner, frame,true);

        resultText = (TextView) rootView.findViewById(R.id.textView);
        typeText = (TextView) rootView.findViewById(R.id.textView2);

        scanner = new ZXingScannerView(this);
        // The scanner is added after the inflated layout, so it is the last child of the
        // FrameLayout and is drawn on top of the layout's views.
        frame.addView(scanner);

        Button linkButton = (Button) rootView.findViewById(R.id.scan);
        linkButton.setOnClickListener(new ScanClickListener());

        // The handler is set before startCamera() so that this class receives results from the
        // first frame on.
        scanner.setResultHandler(this);
        scanner.startCamera();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the camera that was started in createAndAttachView or by the last scan click.
        scanner.stopCamera();
    }

    @Override
    public WindowParams getParams(int id, Window window) {
        // When serviceStarted is 1, the window geometry comes from the favourites screen's static
        // fields; any other value uses the category screen's stored geometry. The fields are read
        // fresh on each call.
        if (nortenex_FavouriteActivity.serviceStarted == 1) {
            return new WindowParams(id, nortenex_FavouriteActivity.startX, nortenex_FavouriteActivity.startY, WindowParams.AUTO, WindowParams.AUTO, nortenex_FavouriteActivity.endX, nortenex_FavouriteActivity.endY);
        } else {
            return new WindowParams(id, nortenex_CategoryActivity.windowX, nortenex_CategoryActivity.windowY, WindowParams.AUTO, WindowParams.AUTO, nortenex_CategoryActivity.windowWidth, nortenex_CategoryActivity.windowHeight);
        }
    }

    @Override
    public int getFlags(int id) {
        // The flags are combined with bitwise OR, so the window gets all six behaviours together.
        return WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE | WindowFlags.BRING_TO_FRONT | WindowFlags.KEEP_ON_SCREEN | WindowFlags.PINCH_RESIZE;
    }

    @Override
    public Animation getShowAnimation(int id) {
        // Ids the service already knows slide in from the left; any other id gets the superclass's
        // default show animation.
        if (isExistingId(id))
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        else
            return super.getShowAnimation(id);
    }

    @Override
    public Animation getCloseAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public List<DropDownItem> getDropDownItems(int id) {
        List<DropDownItem> itemList = new ArrayList<DropDownItem>();

        FloatingDbHelper floatingDbHelper = new FloatingDbHelper(nortenex_Barcodescanner.this);

        // Favourites are keyed by getAppName(), not getTitle(id), so the trailing space from
        // getTitle(id) never reaches the key. Changing the text of getAppName() leaves stored
        // entries unmatched.
        Boolean favItem = floatingDbHelper.isFavourite(getAppName());
        if (favItem) {
            itemList.add(new DropDownItem(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
        } else {
            itemList.add(new DropDownItem(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        }
        return itemList;
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data,
                                   Class<? extends FloatingWindowService> fromCls, int fromId) {
        // Data sent by other windows is only logged and otherwise ignored.
        Log.d("nortenex_MultiWindow", "Unexpected data received.");
    }

    /**
     * After stopCamera(), stopCameraPreview() and GONE the scanner stays hidden until ScanClickListener makes it visible
     * again.
     */
    @Override
    public void handleResult(Result rawResult) {
        resultText.setText(rawResult.getText());
        // The format enum's name is shown, for example "TYPE : QR_CODE".
        typeText.setText("TYPE : " + rawResult.getBarcodeFormat().toString());
        scanner.stopCamera();
        scanner.stopCameraPreview();
        scanner.setVisibility(View.GONE);

        // The toast repeats the same contents and format that were just written into the two text
        // views.
        Toast.makeText(this, "Contents = " + rawResult.getText() +
                ", Format = " + rawResult.getBarcodeFormat().toString(), Toast.LENGTH_SHORT).show();

    }

    // listen for scan button clicks
    private class ScanClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // Re-registers the handler and calls startCamera() before showing the view, undoing what
            // the result callback did.
            scanner.setResultHandler(nortenex_Barcodescanner.this);
            scanner.startCamera();
            scanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The isFavourite check is repeated at run time, so a stale menu entry does not insert the
     * same title twice.
     */
    class AddFavouriteTask implements Runnable {
        public void run() {
            FloatingDbHelper floatingDbHelper = new FloatingDbHelper(nortenex_Barcodescanner.this);
            String title = getAppName();
            Boolean favItem = floatingDbHelper.isFavourite(title);
            if (favItem) {
                Toast.makeText(nortenex_Barcodescanner.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(nortenex_Barcodescanner.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                floatingDbHelper.insertFavourite(title);
            }
        }
    }

    class RemoveFavouriteTask implements Runnable {
        public void run() {
            FloatingDbHelper floatingDbHelper = new FloatingDbHelper(nortenex_Barcodescanner.this);
            floatingDbHelper.deleteFavourite(getAppName());
            Toast.makeText(nortenex_Barcodescanner.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // onDestroy is called directly here, which stops the camera before the favourites list
            // is reloaded with the stored context.
            onDestroy();
            nortenex_FavouriteActivity.reloadFavourites(context);
        }
    }
}
