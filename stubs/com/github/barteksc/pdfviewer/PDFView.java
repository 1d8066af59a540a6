// Working replacement for the android-pdf-viewer library's PDFView: only the members this app
// calls. It shows one page of a PDF file as a picture, rendered with Apache PDFBox (Android's
// PdfRenderer does not run on the host); with swiping on, a vertical swipe turns the page, and
// with double tap on, a double tap zooms in and another one back to fit.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;

public class PDFView extends ImageView {

    /** Longest side of a rendered page, in pixels, so a huge page cannot exhaust memory. */
    private static final int MAX_SIDE = 4096;
    private static final float ZOOM = 2f;

    private File file;
    private int page, pageCount;
    private boolean swipe, doubleTap;
    private float downX, downY;
    private long lastTap;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Collects the options for one file; load() renders the chosen page into the view. */
    public class Configurator {
        private final File file;
        private int page;
        private boolean swipe, doubleTap;

        Configurator(File file) {
            this.file = file;
        }

        /** The page to show, counted from 0. */
        public Configurator defaultPage(int page) {
            this.page = page;
            return this;
        }

        /** Whether a vertical swipe turns the page. */
        public Configurator enableSwipe(boolean enabled) {
            swipe = enabled;
            return this;
        }

        /** Whether a double tap zooms. */
        public Configurator enableDoubletap(boolean enabled) {
            doubleTap = enabled;
            return this;
        }

        /** Renders the page and shows it; a file that cannot be read leaves the view empty. */
        public void load() {
            // Renders at once on the calling thread and shows a single page, while the library's
            // load decodes in the background and lays out all pages for scrolling.
            PDFView.this.file = file;
            PDFView.this.swipe = swipe;
            PDFView.this.doubleTap = doubleTap;
            show(page);
        }
    }

    /** Shows page index at fit size. */
    private void show(int index) {
        setScaleX(1f);
        setScaleY(1f);
        Bitmap bitmap = render(index);
        if (bitmap == null) {
            setImageDrawable(null);
        } else {
            setImageBitmap(bitmap);
        }
    }

    /** Turns the page with a vertical swipe and zooms with a double tap, as the options ask. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            if (doubleTap && lastTap > 0 && event.getEventTime() - lastTap <= ViewConfiguration.getDoubleTapTimeout()) {
                lastTap = 0;
                float zoom = getScaleX() == 1f ? ZOOM : 1f;
                setPivotX(downX);
                setPivotY(downY);
                setScaleX(zoom);
                setScaleY(zoom);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(dy) <= slop && Math.abs(dx) <= slop) {
                lastTap = event.getEventTime();
            } else if (swipe && Math.abs(dy) > Math.abs(dx)) {
                int next = page + (dy < 0 ? 1 : -1);
                if (next >= 0 && next < pageCount) {
                    show(next);
                }
            }
        }
        return file != null || super.onTouchEvent(event);
    }

    /** Renders page index of the file (kept within the document) and makes it the current page. */
    private Bitmap render(int index) {
        try (PDDocument doc = Loader.loadPDF(file)) {
            int count = doc.getNumberOfPages();
            if (count == 0) {
                return null;
            }
            pageCount = count;
            index = Math.max(0, Math.min(count - 1, index));
            page = index;
            PDPage pdPage = doc.getPage(index);
            PDRectangle box = pdPage.getCropBox();
            boolean turned = pdPage.getRotation() % 180 != 0;
            float pageWidth = turned ? box.getHeight() : box.getWidth();
            float pageHeight = turned ? box.getWidth() : box.getHeight();

            // Fit the view's width (or the screen's, before the view is laid out).
            int target = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            float scale = target / pageWidth;
            scale = Math.min(scale, MAX_SIDE / Math.max(pageWidth, pageHeight));

            BufferedImage image = new PDFRenderer(doc).renderImage(index, scale);
            int w = image.getWidth();
            int h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            Log.e("PDFView", "Cannot render " + file, e);
            return null;
        }
    }
}
