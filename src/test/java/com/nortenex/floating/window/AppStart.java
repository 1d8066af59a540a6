/*
 * Opens the tool list activity once and logs the name of every row its adapter holds. It then
 * draws the window's decor view into a bitmap and saves it as a PNG, so the first screen can be
 * inspected outside the device.
 */
package com.nortenex.floating.window;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host: launches the tool list under Robolectric, prints the tool names it
 * shows and writes a picture of the screen to target/app-start.png.
 * Run with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // setup() drives the activity through create, start and resume, so the list view and its
        // adapter exist before they are looked up.
        nortenex_CategoryActivity activity = Robolectric.buildActivity(nortenex_CategoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.mainlist);
        IconAdapter adapter = (IconAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            System.out.println(adapter.getName(i));
        }
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws when either size is zero, so this relies on the decor view having
        // been laid out by setup().
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect; try-with-resources
            // closes the stream even if compress fails.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }
}
