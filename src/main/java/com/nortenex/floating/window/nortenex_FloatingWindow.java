/*
 * Runs as a started service that places one draggable overlay window over other apps, with a text
 * field whose text is copied into a label as it changes. onStartCommand inflates the layout and
 * adds it to the WindowManager once, and onDestroy removes it. A touch listener on the overlay
 * moves it by changing layoutParams and switches the window between focusable and non-focusable,
 * tracked in the focusable field so the layout is only updated when the state changes.
 */
package com.nortenex.floating.window;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class nortenex_FloatingWindow extends Service {
    private Context context;
    private WindowManager windowManager;
    private View overlayView;
    private boolean focusable = true;
    WindowManager.LayoutParams layoutParams;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first start command inflates and adds the overlay view; a later one keeps it.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (overlayView == null) {
            initViews(intent);
            addOverlayView();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // overlayView is set only in onStartCommand, right after windowManager, so a service that
        // was never started skips the removal.
        if (overlayView != null)
            windowManager.removeView(overlayView);
        super.onDestroy();
    }

    private void addOverlayView() {

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // TYPE_APPLICATION_OVERLAY is required for overlays from API 26 on, while older releases
        // use TYPE_PHONE; both give a window 70% of screen width and 45% of its height, e.g. 756
        // by 864 pixels on a 1080 by 1920 display.
        if (Build.VERSION.SDK_INT >= 26)
            layoutParams = new WindowManager.LayoutParams((int) (displayMetrics.widthPixels * 0.7f), (int) (displayMetrics.heightPixels * 0.45f), WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        else
            layoutParams = new WindowManager.LayoutParams((int) (displayMetrics.widthPixels * 0.7f), (int) (displayMetrics.heightPixels * 0.45f), WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;        //Initially view will be added to top-left corner
        // The window starts at the left edge, 100 pixels below the top, and DragTouchListener
        // moves it from there.
        layoutParams.y = 100;
        windowManager.addView(overlayView, layoutParams);
        overlayView.setOnTouchListener(new DragTouchListener());
    }

    private boolean isInsideView(View v, int x1, int y1) {
        //Checks whether passed x,y coordinates falls inside provided view.
        Rect viewRect = new Rect();
        int[] location = new int[2];

        v.getDrawingRect(viewRect);
        v.getLocationOnScreen(location);
        // getDrawingRect gives the view's own bounds, and shifting them by its screen location
        // lets raw screen coordinates be tested; a view at (0, 100) sized 756 by 864 contains (10,
        // 150) but not (10, 980).
        viewRect.offset(location[0], location[1]);

        return viewRect.contains(x1, y1);
    }

    private void enableFocus() {
        if (!focusable) {
            //Enable focus for this overlay view.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            windowManager.updateViewLayout(overlayView, layoutParams);
            focusable = true;
        }
    }

    private void disableFocus() {
        if (focusable) {
            //Disable focus for this overlay view
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            windowManager.updateViewLayout(overlayView, layoutParams);
            focusable = false;
        }
    }

    private void initViews(Intent intent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        overlayView = layoutInflater.inflate(R.layout.nortenex_ovelay_window, null);
        final EditText editText = overlayView.findViewById(R.id.edt1);
        final TextView valueView = overlayView.findViewById(R.id.tvValue);
        editText.setOnFocusChangeListener(new FocusChangeListener());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit copies the whole current text into the label, so the label always
                // mirrors the field.
                valueView.setText(editText.getText());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    class DragTouchListener implements View.OnTouchListener {
        private int startLayoutX;
        private int startLayoutY;
        private float touchStartRawX;
        private float touchStartRawY;
        /**
         * lastTapTime is set once when the listener is built, so touches in the first 300 ms after
         * the overlay is added are ignored and all later ones are handled.
         */
        long lastTapTime = System.currentTimeMillis();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            long time = System.currentTimeMillis();

            if (time - lastTapTime > 300) {

                //Check for touch inside/outside the overlay view
                if (isInsideView(overlayView, (int) event.getRawX(), (int) event.getRawY()))
                    enableFocus();                    //Make overlay view focusable. This will allow its child views to handle touch events.
                else
                    disableFocus();                    //Disable overlay for its child views.

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startLayoutX = layoutParams.x;
                        startLayoutY = layoutParams.y;
                        touchStartRawX = event.getRawX();
                        touchStartRawY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The new position is the start position plus the finger's travel:
                        // starting at (0, 100) with a down at raw (50, 200), a move to (80, 260)
                        // puts the window at (30, 160).
                        layoutParams.x = startLayoutX + (int) (event.getRawX() - touchStartRawX);
                        layoutParams.y = startLayoutY + (int) (event.getRawY() - touchStartRawY);

                        //Update position of overlayView
                        windowManager.updateViewLayout(overlayView, layoutParams);
                        break;

                    default:
                        break;
                }
            }

            return false;
        }
    }

    class FocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    }
}
