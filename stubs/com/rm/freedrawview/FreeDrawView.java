// Working replacement for the freedrawview library's FreeDrawView: only the members this app
// calls. Finger drawing: each touch stroke becomes a path with the pen's colour, width and alpha;
// undo, redo, clear and a screenshot of the drawing.
package com.rm.freedrawview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class FreeDrawView extends View {

    /** Receives the screenshot asked for with {@link FreeDrawView#getDrawScreenshot}. */
    public interface DrawCreatorListener {
        void onDrawCreated(Bitmap bitmap);

        /** The view has no size yet, so there is nothing to capture. */
        void onDrawCreationError();
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint pen) {
            paint = new Paint(pen);
        }
    }

    private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;
    private int alpha = 255;
    private ResizeBehaviour resizeBehaviour = ResizeBehaviour.CROP;

    private final ArrayList<Stroke> strokes = new ArrayList<Stroke>();
    private final ArrayList<Stroke> undone = new ArrayList<Stroke>();
    private Stroke current;
    private float lastX, lastY;

    private PathRedoUndoCountChangeListener countListener;
    private PathDrawnListener pathListener;

    public FreeDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeCap(Paint.Cap.ROUND);
        pen.setStrokeJoin(Paint.Join.ROUND);
        pen.setStrokeWidth(4f);
        applyColor();
    }

    public void setPaintColor(int color) {
        this.color = color;
        applyColor();
    }

    public void setPaintWidthPx(float width) {
        pen.setStrokeWidth(width);
    }

    public void setPaintAlpha(int alpha) {
        this.alpha = alpha;
        applyColor();
    }

    private void applyColor() {
        pen.setColor(color);
        pen.setAlpha(alpha);
    }

    public void setResizeBehaviour(ResizeBehaviour behaviour) {
        // Stored but never read, so a size change neither clears nor scales the drawing, as the
        // library's other behaviours would.
        resizeBehaviour = behaviour;
    }

    public void setPathRedoUndoCountChangeListener(PathRedoUndoCountChangeListener listener) {
        countListener = listener;
    }

    public void setOnPathDrawnListener(PathDrawnListener listener) {
        pathListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(pen);
                current.path.moveTo(x, y);
                // A tap with no movement still leaves a dot.
                current.path.lineTo(x + 0.1f, y);
                lastX = x;
                lastY = y;
                if (pathListener != null) {
                    pathListener.onPathStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                for (int h = 0; h < event.getHistorySize(); h++) {
                    lineTo(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) {
                    return false;
                }
                lineTo(x, y);
                strokes.add(current);
                current = null;
                undone.clear();
                if (pathListener != null) {
                    pathListener.onNewPathDrawn();
                }
                reportCounts();
                break;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    private void lineTo(float x, float y) {
        // Smooth the stroke through the midpoints of successive touch points.
        current.path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
        lastX = x;
        lastY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // CROP is the only resize behaviour: paths keep their coordinates and the canvas clips.
        for (Stroke s : strokes) {
            canvas.drawPath(s.path, s.paint);
        }
        if (current != null) {
            canvas.drawPath(current.path, current.paint);
        }
    }

    /** Undo: removes the last path. */
    public void undoLast() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
            reportCounts();
        }
    }

    /** Redo: brings back the last undone path. */
    public void redoLast() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
            reportCounts();
        }
    }

    /** Clear: removes every path, including those that could be redone. */
    public void clearDraw() {
        strokes.clear();
        undone.clear();
        current = null;
        invalidate();
        reportCounts();
    }

    /** Screenshot: draws the view into a new bitmap of its size and hands it to the callback. */
    public void getDrawScreenshot(DrawCreatorListener callback) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            callback.onDrawCreationError();
            return;
        }
        // Built and handed over at once on the caller's thread, whereas the library creates the
        // bitmap in a background task and calls back later.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        callback.onDrawCreated(bitmap);
    }

    private void reportCounts() {
        if (countListener != null) {
            countListener.onUndoCountChanged(strokes.size());
            countListener.onRedoCountChanged(undone.size());
        }
    }
}
