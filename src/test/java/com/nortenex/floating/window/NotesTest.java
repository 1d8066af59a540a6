/*
 * Tests the Notes tool as a floating window opened through ToolHost: adding, listing, editing,
 * saving and deleting notes, reopening it after a close, and launching it from the favourites
 * grid. Every helper reads the field window, which must be reset to ToolHost.lastWindow after each
 * open before the helpers are used.
 */
package com.nortenex.floating.window;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenex.floating.window.nortenex_Notes.nortenex_Notesservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import floatingwindow.ui.Window;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private Window window;

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) window.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        window.findViewById(id).performClick();
        // Each tap gets 500 ms of looper time, so the tool's posted work finishes before any
        // check.
        ToolHost.idle(500);
    }

    /** Row i as the list shows it (the window opened by the host alone has no size to lay rows out in). */
    private View row(int i) {
        ListView list = (ListView) window.findViewById(R.id.list);
        // The adapter builds each row fresh, with no view to reuse, so every call reflects the
        // current data.
        return list.getAdapter().getView(i, null, list);
    }

    /** The rows the list shows, as "[title date]". */
    private String rows() {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < ((ListView) window.findViewById(R.id.list)).getAdapter().getCount(); i++) {
            // Rows are joined with no separator, so an empty list gives an empty string and two
            // notes give "[Dentist d][Shopping d]".
            rows.append("[").append(text(row(i), R.id.text1)).append(" ").append(text(row(i), R.id.date_row)).append("]");
        }
        return rows.toString();
    }

    @Test
    public void addListEditSaveDeleteAndOpenFromFavourites() {
        // Opens window 1 of the Notes service, whose width must already be positive even though no
        // screen has sized it.
        ToolHost.open(nortenex_Notesservice.class, 1);
        window = ToolHost.lastWindow();
        assertTrue("opened before any screen sized it, the window still shows", window.getLayoutParams().width > 0);
        // Today in the unpadded day/month/year pattern the note rows use.
        String today = new SimpleDateFormat("d/M/y").format(new Date());
        View list = window.findViewById(R.id.listrel), editor = window.findViewById(R.id.edittxtrel);
        assertEquals(View.VISIBLE, window.findViewById(R.id.nonote).getVisibility());

        // A new note starts dated today; saving returns to the list, hides nonote and adds one
        // row.
        tap(R.id.addnotebutton);
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals(today, text(window, R.id.notelist_date));
        type(R.id.title, "Shopping");
        type(R.id.notepadeview, "milk");
        tap(R.id.savebtn);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.nonote).getVisibility());
        assertEquals("[Shopping " + today + "]", rows());

        // Opening a row loads its title and body into the editor; saving the edit replaces that
        // note, so there is still one row.
        row(0).performClick();
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals("Shopping milk", text(window, R.id.title) + " " + text(window, R.id.notepadeview));
        type(R.id.notepadeview, "milk, eggs");
        tap(R.id.savebtn);
        assertEquals("[Shopping " + today + "]", rows());
        row(0).performClick();
        assertEquals("milk, eggs", text(window, R.id.notepadeview));

        // Deleting the open note returns to the list and, with nothing left, shows nonote again.
        tap(R.id.deletebtn);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("", rows());
        assertEquals(View.VISIBLE, window.findViewById(R.id.nonote).getVisibility());

        // a saved note left open in a closed window is not overwritten by the next new note
        tap(R.id.addnotebutton);
        type(R.id.title, "Shopping");
        tap(R.id.savebtn);
        row(0).performClick();
        // Clicks the window's close glyph and lets the close finish before the window is reopened.
        ToolHost.findText(window, "\u00d7").performClick();
        ToolHost.idle(500);
        ToolHost.open(nortenex_Notesservice.class, 1);
        window = ToolHost.lastWindow();
        tap(R.id.addnotebutton);
        type(R.id.title, "Dentist");
        tap(R.id.savebtn);
        // Both notes are listed, newer first, so the second save made a new note.
        assertEquals("[Dentist " + today + "][Shopping " + today + "]", rows());

        // once a favourite, the favourites grid opens Notes as window 1
        ToolHost.choose(window, "Add to Favourite");
        // The grid's first row must start the Notes service for window 1; peeking leaves the
        // intent queued for startNextService.
        nortenex_FavouriteActivity grid = Robolectric.buildActivity(nortenex_FavouriteActivity.class).setup().get();
        ToolHost.tapRow((RecyclerView) grid.findViewById(R.id.rvNumbers), 0);
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(nortenex_Notesservice.class.getName(), shown.getComponent().getClassName());
        assertEquals(1, shown.getIntExtra("id", 0));
        ToolHost.startNextService();
        // The window opened from the favourites shows the Notes title, trailing space included.
        assertNotNull(ToolHost.findText(ToolHost.lastWindow(), "Notes "));
    }
}
