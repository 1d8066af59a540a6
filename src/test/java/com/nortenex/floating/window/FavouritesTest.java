/*
 * Tests the favourites grid: its empty text, live updates when a window's menu adds a tool,
 * newest-first order with icons, and the window geometry used by a grid open versus a list open.
 * It also checks removal when the grid's views were never created and that a favourite check
 * closes its cursor. The activity keeps its adapter, views, serviceStarted flag and start size in
 * static fields. So a grid built earlier still reacts to menu actions, and a later list open must
 * reset the flag.
 */
package com.nortenex.floating.window;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenex.floating.window.nortenex_calculator.nortenex_Calculatorclass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import floatingwindow.ui.Window;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The favourites grid (nortenex_FavouriteActivity) and the windows it opens. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private static nortenex_FavouriteActivity grid() {
        return Robolectric.buildActivity(nortenex_FavouriteActivity.class).setup().get();
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    @Test
    public void aFreshInstallShowsTheNoFavouritesText() {
        nortenex_FavouriteActivity grid = grid();
        TextView empty = (TextView) grid.findViewById(R.id.nofav);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(empty.getText().toString().toLowerCase().contains("no favourites"));
        assertEquals(View.GONE, grid.findViewById(R.id.rvNumbers).getVisibility());

        // a tool added from its window's menu shows in the open grid at once
        nortenex_CategoryActivity list = Robolectric.buildActivity(nortenex_CategoryActivity.class).setup().get();
        // Row 1 opens the Calculator.
        ToolHost.tapRow((RecyclerView) list.findViewById(R.id.mainlist), 1);
        ToolHost.startNextService();
        ToolHost.choose(ToolHost.lastWindow(), "Add to Favourite");
        // The grid was built before the favourite existed, yet it switches from the empty text to
        // the list.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.rvNumbers).getVisibility());
        assertEquals(1, ((RecyclerView) grid.findViewById(R.id.rvNumbers)).getAdapter().getItemCount());
    }

    @Test
    public void savedFavouritesShowNewestFirstAndOpenWithTheGridsGeometryThenTheListsAgain() {
        FloatingDbHelper db = new FloatingDbHelper(RuntimeEnvironment.getApplication());
        // Torch is inserted last and must be shown first.
        db.insertFavourite("Calculator");
        db.insertFavourite("Torch");
        nortenex_FavouriteActivity grid = grid();
        RecyclerView cells = (RecyclerView) grid.findViewById(R.id.rvNumbers);
        assertEquals(View.GONE, grid.findViewById(R.id.nofav).getVisibility());
        String[] names = {"Torch", "Calculator"};
        assertEquals(2, cells.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // findViewByPosition works here because setup laid out the cells.
            View cell = cells.getLayoutManager().findViewByPosition(i);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.iconname)).getText().toString());
            BitmapDrawable icon = (BitmapDrawable) ((ImageView) cell.findViewById(R.id.iconid)).getDrawable();
            assertNotNull(names[i], icon.getBitmap());
        }

        // Position 1 is Calculator, the older entry.
        ToolHost.tapRow(cells, 1);
        assertTrue(ToolHost.startNextService() instanceof nortenex_Calculatorclass);
        // A grid open sets serviceStarted to 1, which makes the window take the grid's start size.
        assertEquals(1, nortenex_FavouriteActivity.serviceStarted);
        View fromGrid = ToolHost.lastWindow();
        assertEquals(nortenex_FavouriteActivity.startX, params(fromGrid).width);
        assertEquals(nortenex_FavouriteActivity.startY, params(fromGrid).height);

        // The screen turns before the tool list opens the same tool.
        RuntimeEnvironment.setQualifiers("+land");
        nortenex_CategoryActivity list = Robolectric.buildActivity(nortenex_CategoryActivity.class).setup().get();
        ToolHost.tapRow((RecyclerView) list.findViewById(R.id.mainlist), 1);
        ToolHost.startNextService();
        // Opening from the list resets the flag to 0.
        assertEquals(0, nortenex_FavouriteActivity.serviceStarted);
        View fromList = ToolHost.lastWindow();
        assertNotEquals(nortenex_FavouriteActivity.startX, nortenex_CategoryActivity.windowX);
        assertEquals(nortenex_CategoryActivity.windowX, params(fromList).width);
        assertEquals(nortenex_CategoryActivity.windowY, params(fromList).height);
    }

    @Test
    public void removingAFavouriteWhenTheGridWasNeverOpenedDoesNotCrash() {
        // Nulling the static views stands for a grid that was never opened; removal must skip
        // updating them.
        nortenex_FavouriteActivity.recyclerView = null;
        nortenex_FavouriteActivity.emptyView = null;
        nortenex_CategoryActivity list = Robolectric.buildActivity(nortenex_CategoryActivity.class).setup().get();
        ToolHost.tapRow((RecyclerView) list.findViewById(R.id.mainlist), 1);
        ToolHost.startNextService();
        Window window = ToolHost.lastWindow();
        ToolHost.choose(window, "Add to Favourite");
        ToolHost.choose(window, "Remove From Favourite");
        assertFalse(new FloatingDbHelper(RuntimeEnvironment.getApplication()).isFavourite("Calculator"));
        assertEquals(0, ToolHost.windows().size());
    }

    @Test
    public void checkingAFavouriteClosesItsCursor() {
        final List<Cursor> cursors = new ArrayList<>();
        // The helper opens the same database file with a cursor factory that records every cursor,
        // so the test can see whether isFavourite closes its cursor.
        FloatingDbHelper db = new FloatingDbHelper(RuntimeEnvironment.getApplication()) {
            @Override
            public SQLiteDatabase getReadableDatabase() {
                return SQLiteDatabase.openDatabase(super.getReadableDatabase().getPath(), (d, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                }, SQLiteDatabase.OPEN_READWRITE);
            }
        };
        db.insertFavourite("Torch");
        assertTrue(db.isFavourite("Torch"));
        // A single query ran, and its cursor was closed afterwards.
        assertEquals(1, cursors.size());
        assertTrue(cursors.get(0).isClosed());
    }
}
