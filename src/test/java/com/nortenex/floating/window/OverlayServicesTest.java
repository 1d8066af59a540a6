/*
 * Tests the two overlay services started apart from the tools: nortenex_FloatingWindow, which adds
 * an editable view straight to the WindowManager, and nortenex_MultiWindow, a sample window opened
 * through ToolHost. Views are counted and fetched through the WindowManager shadow's view list.
 */
package com.nortenex.floating.window;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import floatingwindow.ui.Window;

/** The two services the host may start besides the tools: nortenex_FloatingWindow and nortenex_MultiWindow. */
@RunWith(RobolectricTestRunner.class)
public class OverlayServicesTest {

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with no meta state; the event goes straight to
        // the view, not through a parent.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theEditableOverlayMirrorsTypedTextAndMovesWhenDragged() throws Exception {
        // Text typed into edt1 shows at once in tvValue.
        Robolectric.buildService(nortenex_FloatingWindow.class).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        View overlay = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
        ((EditText) overlay.findViewById(R.id.edt1)).setText("hello");
        assertEquals("hello", ((TextView) overlay.findViewById(R.id.tvValue)).getText().toString());

        // The overlay ignores touches for 300 ms after it opens.
        Thread.sleep(350);
        // The params are read once and checked after the drag, so the overlay must update this
        // same object: a drag from (100, 150) to (130, 190) shifts it by 30 and 40.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        int x = params.x, y = params.y;
        touch(overlay, MotionEvent.ACTION_DOWN, 100, 150);
        touch(overlay, MotionEvent.ACTION_MOVE, 130, 190);
        touch(overlay, MotionEvent.ACTION_UP, 130, 190);
        assertEquals(x + 30, params.x);
        assertEquals(y + 40, params.y);
    }

    @Test
    public void aSecondStartKeepsOneOverlayWhichStoppingRemoves() {
        // Two start commands still leave one view in the WindowManager, and destroy removes it.
        ServiceController<nortenex_FloatingWindow> service = Robolectric.buildService(nortenex_FloatingWindow.class).create().startCommand(0, 1).startCommand(0, 2);
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        assertEquals(1, wm.getViews().size());
        service.destroy();
        assertEquals(0, wm.getViews().size());
    }

    @Test
    public void theSampleWindowOpensAndItsMenuAddsItsNameToTheFavourites() {
        nortenex_FavouriteActivity.serviceStarted = 0;
        ToolHost.open(nortenex_MultiWindow.class, 1);
        Window window = ToolHost.lastWindow();
        assertNotNull(ToolHost.findText(window, "Torch "));
        ToolHost.choose(window, "Add to Favourite");
        // The title shows as "Torch " but the favourite is stored and found as "Torch".
        assertTrue(new FloatingDbHelper(RuntimeEnvironment.getApplication()).isFavourite("Torch"));
    }
}
