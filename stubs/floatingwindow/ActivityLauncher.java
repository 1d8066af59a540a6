/*
 * Stand-in for the floating-window library the app was built on: the one call that opens a
 * window. The window service does the work (FloatingWindowService).
 */
package floatingwindow;

import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
    /** Starts the window service cls and shows its window id, or brings that window to front. */
    public static void show(Context context, Class<? extends FloatingWindowService> cls, int id) {
        context.startService(new Intent(context, cls).setAction(FloatingWindowService.ACTION_SHOW).putExtra(FloatingWindowService.EXTRA_ID, id));
    }
}
