/*
 * Stand-in for the floating-window library the app was built on, under the shrunk names its code
 * uses: a service that shows each of its tool's windows (dg.b_2) in the WindowManager. The tool
 * builds the body, gives the geometry, flags, animations and drop-down items; this class opens,
 * hides and closes the windows.
 */
package de;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class a_2 extends Service {
    static final String ACTION_SHOW = "de.a_2.SHOW";
    static final String EXTRA_ID = "id";
    final Map<Integer, dg.b_2> windows = new LinkedHashMap<Integer, dg.b_2>();

    /** Window geometry in pixels; x or y AUTO (-2147483647) lets the library place the window. */
    public static class b_2 {
        public static final int AUTO = -Integer.MAX_VALUE;
        public final int id, width, height, x, y, minWidth, minHeight;

        public b_2(int id, int width, int height, int x, int y, int minWidth, int minHeight) {
            this.id = id;
            this.width = width;
            this.height = height;
            this.x = x;
            this.y = y;
            this.minWidth = minWidth;
            this.minHeight = minHeight;
        }
    }

    /** One entry of a window's drop-down menu. */
    public static class a_3 {
        public final int icon;
        public final String text;
        public final Runnable action;

        public a_3(int icon, String text, Runnable action) {
            this.icon = icon;
            this.text = text;
            this.action = action;
        }
    }

    /** The tool's name. */
    public abstract String a();

    /** The tool's icon. */
    public abstract int b();

    /** The title of window id. */
    public String a(int id) {
        return a();
    }

    /** Builds the body of window id into frame. */
    public abstract void a(int id, FrameLayout frame);

    /** The geometry of window id. */
    public abstract b_2 a(int id, dg.b_2 window);

    /** The df.a_2 flags of window id. */
    public int b(int id) {
        return 0;
    }

    /** Played when window id shows. */
    public Animation c(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    }

    /** Played when window id closes. */
    public Animation d(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    }

    /** The drop-down menu of window id, built each time it opens. */
    public List<a_3> e(int id) {
        return new ArrayList<a_3>();
    }

    /** Data sent to window id by another window. */
    public void a(int id, int requestCode, Bundle data, Class<? extends a_2> fromCls, int fromId) {
    }

    /** True when window id is open (shown or hidden). */
    public boolean n(int id) {
        return windows.containsKey(id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SHOW.equals(intent.getAction())) {
            show(intent.getIntExtra(EXTRA_ID, 0));
        }
        return START_NOT_STICKY;
    }

    private void show(final int id) {
        dg.b_2 window = windows.get(id);
        if (window == null) {
            window = new dg.b_2(this, id, new Runnable() {
                public void run() {
                    windows.remove(id);
                    if (windows.isEmpty()) {
                        stopSelf();
                    }
                }
            });
            a(id, window.body);
            window.setGeometry(a(id, window));
            windows.put(id, window);
        }
        if (!window.attach()) {
            windows.remove(id);
            android.widget.Toast.makeText(this, "Allow drawing over other apps to open windows", android.widget.Toast.LENGTH_LONG).show();
            if (windows.isEmpty()) {
                stopSelf();
            }
            return;
        }
        window.toFront();
        Animation in = c(id);
        if (in != null) {
            window.body.startAnimation(in);
        }
    }

    /** Closes every window; safe to call more than once. */
    @Override
    public void onDestroy() {
        for (dg.b_2 window : new ArrayList<dg.b_2>(windows.values())) {
            window.close(false);
        }
        super.onDestroy();
    }
}
