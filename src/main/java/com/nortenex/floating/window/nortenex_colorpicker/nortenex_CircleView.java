/*
 * A View that clips everything it draws, background included, to the largest circle that fits
 * centred in its bounds.
 */
package com.nortenex.floating.window.nortenex_colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view whose background (the last picked colour) is drawn as a filled circle centred in the
 * view instead of a rectangle.
 */
public class nortenex_CircleView extends View {

    private final Path circle = new Path();

    public nortenex_CircleView(Context context) {
        super(context);
    }

    public nortenex_CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // The background keeps its own drawable; only the part inside the circle is drawn.
        circle.reset();
        // The radius is half the shorter side: a 200x100 view gets a circle of radius 50 centred
        // at (100, 50).
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(circle);
        super.draw(canvas);
        // Restoring to the saved count removes the clip, so later drawing on the same canvas is
        // not cut to the circle.
        canvas.restoreToCount(saved);
    }
}
