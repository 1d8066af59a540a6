// Working replacement for the SpeedView library's gauge (shrunk name a_2): only the members this
// app calls, plus speedTo(float) to set the speed. Draws a 270-degree dial from 0 to 200 with
// ticks, a needle and the speed with its unit; while the speed is above 0 the needle trembles
// slightly, one swing per tremble duration.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class a_2 extends View {

    private static final float MAX_SPEED = 200f;
    private static final float TICK_STEP = 20f;
    private static final float LABEL_STEP = 40f;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;
    /** How far the needle trembles either side of the speed, in speed units. */
    private static final float TREMBLE = 1f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint speedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private float speed;
    private String unit = "Km/h";
    private long trembleDuration = 1000;

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        int textColor = a.getColor(0, Color.DKGRAY);
        a.recycle();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        needlePaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * density);
        speedTextPaint.setColor(textColor);
        speedTextPaint.setTextAlign(Paint.Align.CENTER);
        speedTextPaint.setTextSize(18 * density);
    }

    /** Typeface of the tick labels and the unit. */
    public void setTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /** Typeface of the speed number. */
    public void setSpeedTextTypeface(Typeface typeface) {
        speedTextPaint.setTypeface(typeface);
        invalidate();
    }

    /** Size of the tick labels and the unit, in pixels. */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    /** Size of the speed number, in pixels. */
    public void setSpeedTextSize(float size) {
        speedTextPaint.setTextSize(size);
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    /** Time of one tremble swing of the needle, in milliseconds; 0 or less turns trembling off. */
    public void setTrembleDuration(long millis) {
        trembleDuration = millis;
        invalidate();
    }

    /** Shows this speed (negative counts as 0); the needle stops at the end of the dial. */
    public void speedTo(float speed) {
        // Jumps to the speed at once, while the library's speedTo moves the needle there with an
        // animation.
        this.speed = Math.max(0f, speed);
        invalidate();
    }

    /** Reset: back to speed 0. */
    public void e() {
        speedTo(0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (250 * getResources().getDisplayMetrics().density);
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
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float stroke = side / 20f;
        float r = side / 2f - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);

        // Dial: grey track, coloured up to the speed.
        float shown = Math.min(speed, MAX_SPEED);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        canvas.drawArc(oval, START_ANGLE, SWEEP, false, arcPaint);
        arcPaint.setColor(Color.rgb(0x42, 0x85, 0xF4));
        canvas.drawArc(oval, START_ANGLE, SWEEP * shown / MAX_SPEED, false, arcPaint);

        // Ticks, and labels inside the dial on every other tick.
        textPaint.setStrokeWidth(stroke / 6f);
        float labelRadius = r - stroke - textPaint.getTextSize();
        for (float v = 0; v <= MAX_SPEED; v += TICK_STEP) {
            double angle = Math.toRadians(START_ANGLE + SWEEP * v / MAX_SPEED);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + cos * (r - stroke), cy + sin * (r - stroke), cx + cos * r, cy + sin * r, textPaint);
            if (v % LABEL_STEP != 0) {
                continue;
            }
            float ly = cy + sin * labelRadius - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(String.valueOf((int) v), cx + cos * labelRadius, ly, textPaint);
        }

        // Needle, trembling around the speed while moving.
        float needleSpeed = shown;
        if (speed > 0 && trembleDuration > 0) {
            double phase = 2 * Math.PI * (SystemClock.uptimeMillis() % trembleDuration) / trembleDuration;
            needleSpeed = Math.max(0f, Math.min(MAX_SPEED, shown + TREMBLE * (float) Math.sin(phase)));
            postInvalidateDelayed(50);
        }
        double angle = Math.toRadians(START_ANGLE + SWEEP * needleSpeed / MAX_SPEED);
        float needleLength = r * 0.75f;
        needlePaint.setStrokeWidth(stroke / 2f);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * needleLength, cy + (float) Math.sin(angle) * needleLength, needlePaint);
        canvas.drawCircle(cx, cy, stroke, needlePaint);

        // Speed and unit in the open bottom of the dial.
        float speedY = cy + r * 0.55f;
        canvas.drawText(String.format(Locale.US, "%.0f", speed), cx, speedY, speedTextPaint);
        canvas.drawText(unit, cx, speedY + textPaint.getTextSize() * 1.2f, textPaint);
    }
}
