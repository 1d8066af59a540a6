// Working replacement for the circleprogress library's DonutProgress view: only the members this
// app calls. Draws a ring filled to the given percent with the percent in the middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The layout sets only this view's size. The ring colours and the stroke width are fixed, the text
 * size scales with the view's side, and the text colour comes from the theme. The library's
 * DonutProgress instead takes these from its own styled attributes.
 */
public class DonutProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        textPaint.setColor(a.getColor(0, Color.DKGRAY));
        a.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the percent shown, "0".."100"; values outside are clamped, a non-number shows 0. */
    public void setDonut_progress(String percent) {
        int value;
        try {
            value = Math.round(Float.parseFloat(percent.trim()));
        } catch (RuntimeException e) {
            value = 0;
        }
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square, 100dp unless the layout gives a size.
        int fallback = (int) (100 * getResources().getDisplayMetrics().density);
        int w = resolveSize(fallback, widthMeasureSpec);
        int h = resolveSize(fallback, heightMeasureSpec);
        int side = Math.min(w, h);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float side = Math.min(w, h);
        if (side <= 0) {
            return;
        }
        float stroke = side / 10f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float r = side / 2f - stroke / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);

        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        canvas.drawOval(oval, ringPaint);
        ringPaint.setColor(Color.rgb(0x42, 0x85, 0xF4));
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, ringPaint);

        textPaint.setTextSize(side / 5f);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", cx, baseline, textPaint);
    }
}
