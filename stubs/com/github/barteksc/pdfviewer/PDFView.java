// Working replacement for the android-pdf-viewer library's PDFView: only the members this app
// calls. It shows one page of a PDF file as a picture, rendered with Apache PDFBox (Android's
// PdfRenderer does not run on the host).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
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

        Configurator(File file) {
            this.file = file;
        }

        /** The page to show, counted from 0. */
        public Configurator a(int page) {
            this.page = page;
            return this;
        }

        /** An option of the original viewer (swiping); the single-page view has no use for it. */
        public Configurator a(boolean enabled) {
            return this;
        }

        /** An option of the original viewer (double tap); the single-page view has no use for it. */
        public Configurator b(boolean enabled) {
            return this;
        }

        /** Renders the page and shows it; a file that cannot be read leaves the view empty. */
        public void load() {
            Bitmap bitmap = render(file, page);
            if (bitmap == null) {
                setImageDrawable(null);
            } else {
                setImageBitmap(bitmap);
            }
        }
    }

    private Bitmap render(File file, int page) {
        try (PDDocument doc = Loader.loadPDF(file)) {
            int count = doc.getNumberOfPages();
            if (count == 0) {
                return null;
            }
            int index = Math.max(0, Math.min(count - 1, page));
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
