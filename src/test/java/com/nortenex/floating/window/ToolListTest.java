/*
 * Robolectric checks of the tool list. Tapping row 1 of its RecyclerView starts a
 * nortenex_Calculatorclass service holding window id 3, whose window is sized from the list
 * activity's static screen fields, titled and given one menu entry. Pressing back while the banner
 * is up ends with the activity finishing.
 */
package com.nortenex.floating.window;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nortenex.floating.window.nortenex_calculator.nortenex_Calculatorclass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import floatingwindow.FloatingWindowService;
import floatingwindow.ui.Window;

@RunWith(RobolectricTestRunner.class)
public class ToolListTest {
    @Test
    public void tappingARowOpensThatToolsWindowWithTheListsGeometry() {
        nortenex_CategoryActivity list = Robolectric.buildActivity(nortenex_CategoryActivity.class).setup().get();
        ToolHost.tapRow((RecyclerView) list.findViewById(R.id.mainlist), 1);

        FloatingWindowService service = ToolHost.startNextService();
        assertTrue(service instanceof nortenex_Calculatorclass);
        assertTrue(service.isExistingId(3));
        Window window = ToolHost.lastWindow();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // Integer division runs before the multiply, as here: a 1000 px screen gives 1000 / 9 =
        // 111, times 6 = 666, not 666.67, so the expectation must keep the same order to match.
        assertEquals(nortenex_CategoryActivity.screenWidth / 9 * 6, params.width);
        assertEquals(nortenex_CategoryActivity.screenHeight / 5 * 3, params.height);
        assertTrue(ToolHost.findText(window, "Calculator ") != null);
        // Compares the printed form, so a second entry or a changed label breaks the match.
        assertEquals("[Add to Favourite]", ToolHost.menu(window).toString());
    }

    @Test
    public void backRunsTheInterstitialPathAndLeaves() {
        nortenex_CategoryActivity list = Robolectric.buildActivity(nortenex_CategoryActivity.class).setup().get();
        // One child in the banner container shows that setup reached the banner step before back
        // is pressed.
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.banner_container)).getChildCount());
        list.onBackPressed();
        ToolHost.idle(0);
        assertTrue(list.isFinishing());
    }
}
