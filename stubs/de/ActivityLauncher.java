/*
 * Stand-in for the floating-window library the app was built on: the one call that opens a
 * window. The window service does the work (de.a_2).
 */
package de;

import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
    /** Starts the window service cls and shows its window id, or brings that window to front. */
    public static void show(Context context, Class<? extends a_2> cls, int id) {
        context.startService(new Intent(context, cls).setAction(a_2.ACTION_SHOW).putExtra(a_2.EXTRA_ID, id));
    }
}
