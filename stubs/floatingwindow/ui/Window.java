/*
 * Stand-in for the floating-window library the app was built on: one window in the
 * WindowManager. It holds the tool's body under a title bar (icon, title, drop-down menu, hide,
 * close) and moves, resizes and raises itself as the service's WindowFlags allow.
 */
package floatingwindow.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;

public class Window extends FrameLayout {
    /** The window touched last, across every tool: it stays in front of the others. */
    static Window front;
    /** Where the tool builds its content. */
    public final FrameLayout body;
    private final FloatingWindowService service;
    private final int id;
    private final int flags;
    private final Runnable onClosed;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final LinearLayout titleBar;
    private final LinearLayout menu;
    private int minWidth, minHeight;
    private boolean shown, closing, pinching, dragging, onTitleBar;
    private float downX, downY, startSpan;
    private int startX, startY, startWidth, startHeight;

    public Window(FloatingWindowService service, int id, Runnable onClosed) {
        super(service);
        this.service = service;
        this.id = id;
        this.onClosed = onClosed;
        flags = service.getFlags(id);
        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        setBackgroundColor(Color.DKGRAY);
        setPadding(1, 1, 1, 1);
        LinearLayout column = new LinearLayout(service);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleBar = new LinearLayout(service);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(0xFF37474F);
        if ((flags & WindowFlags.DECORATION) != 0) {
            column.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(32)));
        }
        ImageView icon = new ImageView(service);
        icon.setImageResource(service.getAppIcon());
        titleBar.addView(icon, new LinearLayout.LayoutParams(dp(28), dp(28)));
        label(service.getTitle(id)).setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        label("\u2261").setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleMenu();
            }
        });
        if ((flags & WindowFlags.HIDE) != 0) {
            label("\u2013").setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    detach();
                }
            });
        }
        label("\u00d7").setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                close(true);
            }
        });
        body = new FrameLayout(service);
        body.setBackgroundColor(Color.WHITE);
        column.addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        menu = new LinearLayout(service);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFECEFF1);
        menu.setVisibility(GONE);
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END);
        menuParams.topMargin = dp(32);
        addView(menu, menuParams);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** A title-bar text or button, white on the bar. */
    private TextView label(String text) {
        TextView view = new TextView(service);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setSingleLine(true);
        view.setPadding(dp(6), 0, dp(6), 0);
        titleBar.addView(view);
        return view;
    }

    private void toggleMenu() {
        if (menu.getVisibility() == VISIBLE) {
            menu.setVisibility(GONE);
            return;
        }
        menu.removeAllViews();
        for (final FloatingWindowService.DropDownItem item : service.getDropDownItems(id)) {
            TextView row = new TextView(service);
            row.setText(item.text);
            row.setTextColor(Color.BLACK);
            row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
            row.setCompoundDrawablePadding(dp(8));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(8), dp(6), dp(8), dp(6));
            row.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    menu.setVisibility(GONE);
                    item.action.run();
                }
            });
            menu.addView(row);
        }
        menu.setVisibility(VISIBLE);
    }

    /** Sizes and places the window from the tool's geometry. */
    public void setGeometry(FloatingWindowService.WindowParams geometry) {
        minWidth = geometry.minWidth;
        minHeight = geometry.minHeight;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // a window opened before any screen computed its size gets half the screen
        params.width = geometry.width > 0 ? geometry.width : screenWidth / 2;
        params.height = geometry.height > 0 ? geometry.height : screenHeight / 2;
        params.x = geometry.x != FloatingWindowService.WindowParams.AUTO ? geometry.x : (screenWidth - params.width) / 2;
        params.y = geometry.y != FloatingWindowService.WindowParams.AUTO ? geometry.y : (screenHeight - params.height) / 2;
        params.gravity = Gravity.TOP | Gravity.START;
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        keepOnScreen();
    }

    /** Puts the window on screen; false when the system refuses it (no overlay permission). */
    public boolean attach() {
        if (!shown) {
            try {
                windowManager.addView(this, params);
            } catch (RuntimeException e) {
                return false;
            }
            shown = true;
            front = this;
        }
        return true;
    }

    private void detach() {
        menu.setVisibility(GONE);
        if (shown) {
            shown = false;
            windowManager.removeView(this);
        }
        if (front == this) {
            front = null;
        }
    }

    /** Raises the window above every other one. */
    public void toFront() {
        if (shown && front != this) {
            windowManager.removeView(this);
            windowManager.addView(this, params);
            front = this;
        }
    }

    /** Removes the window, after the tool's closing animation when animate is true. */
    public void close(boolean animate) {
        if (closing) {
            return;
        }
        closing = true;
        Animation out = animate ? service.getCloseAnimation(id) : null;
        Runnable remove = new Runnable() {
            public void run() {
                detach();
                onClosed.run();
            }
        };
        if (out != null && shown) {
            body.startAnimation(out);
            postDelayed(remove, out.getDuration());
        } else {
            remove.run();
        }
    }

    private void keepOnScreen() {
        if ((flags & WindowFlags.KEEP_ON_SCREEN) != 0) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            params.x = Math.max(0, Math.min(params.x, screenWidth - params.width));
            params.y = Math.max(0, Math.min(params.y, screenHeight - params.height));
        }
    }

    private void update() {
        keepOnScreen();
        if (shown) {
            windowManager.updateViewLayout(this, params);
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Notes where a gesture starts; true when it is a two-finger resize. */
    private boolean start(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            startX = params.x;
            startY = params.y;
            dragging = false;
            pinching = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && (flags & WindowFlags.PINCH_RESIZE) != 0
                && event.getPointerCount() == 2) {
            startSpan = span(event);
            startWidth = params.width;
            startHeight = params.height;
            pinching = startSpan > 0;
        }
        return pinching;
    }

    /** Moves or resizes the window with the gesture. */
    private void follow(MotionEvent event) {
        if (pinching && event.getPointerCount() >= 2) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            float scale = span(event) / startSpan;
            params.width = Math.min(screenWidth, Math.max(minWidth, (int) (startWidth * scale)));
            params.height = Math.min(screenHeight, Math.max(minHeight, (int) (startHeight * scale)));
        } else if (!pinching) {
            params.x = startX + (int) (event.getRawX() - downX);
            params.y = startY + (int) (event.getRawY() - downY);
        }
        update();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && (flags & WindowFlags.BRING_TO_FRONT) != 0) {
            post(new Runnable() {
                public void run() {
                    toFront();
                }
            });
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Takes the gesture from the window's views once it becomes a two-finger resize, or a move
     * that began on the title bar (its buttons too).
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (start(event)) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onTitleBar = event.getY() < titleBar.getBottom();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && onTitleBar && !dragging) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) {
                dragging = true;
                follow(event);
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the touches no view of the window took: the title bar always drags the window, the
     * body only with flag f.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        start(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // onTitleBar is noted by onInterceptTouchEvent, which sees every DOWN
            dragging = (flags & WindowFlags.BODY_MOVE) != 0 || onTitleBar;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && (dragging || pinching)) {
            follow(event);
        }
        return true;
    }
}
