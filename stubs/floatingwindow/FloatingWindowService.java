/*
 * Stand-in for the floating-window library the app was built on: a service that shows each of
 * its tool's windows (Window) in the WindowManager. The tool builds the body, gives the geometry,
 * flags, animations and drop-down items; this class opens, hides and closes the windows.
 */
package floatingwindow;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import floatingwindow.ui.Window;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FloatingWindowService extends Service {
    static final String ACTION_SHOW = "floatingwindow.SHOW";
    static final String EXTRA_ID = "id";
    final Map<Integer, Window> windows = new LinkedHashMap<Integer, Window>();

    /** Window geometry in pixels; x or y AUTO (-2147483647) lets the library place the window. */
    public static class WindowParams {
        public static final int AUTO = -Integer.MAX_VALUE;
        public final int id, width, height, x, y, minWidth, minHeight;

        public WindowParams(int id, int width, int height, int x, int y, int minWidth, int minHeight) {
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
    public static class DropDownItem {
        public final int icon;
        public final String text;
        public final Runnable action;

        public DropDownItem(int icon, String text, Runnable action) {
            this.icon = icon;
            this.text = text;
            this.action = action;
        }
    }

    /** The tool's name. */
    public abstract String getAppName();

    /** The tool's icon. */
    public abstract int getAppIcon();

    /** The title of window id. */
    public String getTitle(int id) {
        return getAppName();
    }

    /** Builds the body of window id into frame. */
    public abstract void createAndAttachView(int id, FrameLayout frame);

    /** The geometry of window id. */
    public abstract WindowParams getParams(int id, Window window);

    /** The WindowFlags of window id. */
    public int getFlags(int id) {
        return 0;
    }

    /** Played when window id shows. */
    public Animation getShowAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    }

    /** Played when window id closes. */
    public Animation getCloseAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    }

    /** The drop-down menu of window id, built each time it opens. */
    public List<DropDownItem> getDropDownItems(int id) {
        return new ArrayList<DropDownItem>();
    }

    /** Data sent to window id by another window. */
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls, int fromId) {
    }

    /** True when window id is open (shown or hidden). */
    public boolean isExistingId(int id) {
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
        Window window = windows.get(id);
        if (window == null) {
            window = new Window(this, id, new Runnable() {
                public void run() {
                    windows.remove(id);
                    if (windows.isEmpty()) {
                        stopSelf();
                    }
                }
            });
            createAndAttachView(id, window.body);
            window.setGeometry(getParams(id, window));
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
        Animation in = getShowAnimation(id);
        if (in != null) {
            window.body.startAnimation(in);
        }
    }

    /** Closes every window; safe to call more than once. */
    @Override
    public void onDestroy() {
        for (Window window : new ArrayList<Window>(windows.values())) {
            window.close(false);
        }
        super.onDestroy();
    }
}
