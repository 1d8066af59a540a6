/*
 * Runs a floating notes window. createAndAttachView inflates a layout with a list pane and an
 * editor pane, keeps the editor views in static fields, and fills the list from FloatingDbHelper
 * through refreshList. One pane is shown and the other hidden at a time, and the add, back, save
 * and delete buttons and NotesAdapter row taps swap them. The shared statics NotesAdapter.editMode
 * and selectedId tell saveNote whether to update or insert, and tell cancelEdit whether to delete;
 * the add, back, save and delete paths reset both to 0. Window bounds come from static fields of
 * the favourite or category activity, and the drop-down menu adds this window's name to the
 * favourites or removes it.
 */
package com.nortenex.floating.window.nortenex_Notes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenex.floating.window.FloatingDbHelper;
import com.nortenex.floating.window.NoteItem;
import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_CategoryActivity;
import com.nortenex.floating.window.nortenex_FavouriteActivity;

import floatingwindow.FloatingWindowService;
import floatingwindow.constants.WindowFlags;
import floatingwindow.ui.Window;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class nortenex_Notesservice extends FloatingWindowService {
    ListView listView;
    /**
     * These views are static so NotesAdapter row clicks can fill the editor. They refer to the
     * views from the most recent call to createAndAttachView(int, FrameLayout).
     */
    public static TextView dateText;
    TextView emptyText;
    public static EditText titleEdit, bodyEdit;
    /**
     * Set only by loadNote, from dbAdapter.fetchNote.
     */
    private Cursor cursor;
    ImageView addButton;
    FloatingDbHelper favouriteDb;
    public static RelativeLayout editLayout, listLayout;
    Context context;
    Animation buttonAnim;
    Button saveButton, backButton, deleteButton;
    /**
     * Assigned by loadNote. saveNote declares a local of the same name, which hides this field
     * inside that method.
     */
    public static String noteBody = "";

    /**
     * Today's date as text, set in createAndAttachView. New notes are saved with it.
     */
    public static String currentDate = "";
    Typeface lightFont, boldFont;
    private NotesDbAdapter dbAdapter;
    /**
     * loadNote does nothing while this is null.
     */
    private Long noteId;
    /**
     * Rebuilt by refreshList from getNotes, then copied into the four parallel lists below.
     */
    ArrayList<NoteItem> notes = new ArrayList<>();
    /**
     * The dates, bodies, ids and titles lists are handed to NotesAdapter as the same objects, not
     * copies, so clearing them here also clears the adapter's data. The same index always refers
     * to the same note.
     */
    List<String> dates = new ArrayList<>();
    List<String> bodies = new ArrayList<>();
    List<String> ids = new ArrayList<>();
    private int defaultMode = 1;
    List<String> titles = new ArrayList<>();


    @Override
    public String getTitle(int id) {
        // Returns the name from getAppName() plus one trailing space, e.g. "Notes ".
        return getAppName() + " ";
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater =
                (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout is added to frame. The returned view is frame itself,
        // and the lookups below search within it.
        View layout = inflater.inflate(R.layout.nortenex_note, frame, true);
        context = this;
        buttonAnim = AnimationUtils.loadAnimation(this, R.anim.button_push);
        // The adapter must be opened before loadNote runs, because loadNote reads through it.
        dbAdapter = new NotesDbAdapter(this);
        dbAdapter.open();

        lightFont = Typeface.createFromAsset(getAssets(), "Quicksand-Light.otf");
        boldFont = Typeface.createFromAsset(getAssets(), "Quicksand-Bold.otf");
        titleEdit = (EditText) layout.findViewById(R.id.title);
        titleEdit.setTypeface(lightFont);
        bodyEdit = (EditText) layout.findViewById(R.id.notepadeview);

        saveButton = (Button) layout.findViewById(R.id.savebtn);
        backButton = (Button) layout.findViewById(R.id.backbtn);
        deleteButton = (Button) layout.findViewById(R.id.deletebtn);

        listView = (ListView) layout.findViewById(R.id.list);
        listLayout = (RelativeLayout) layout.findViewById(R.id.listrel);
        editLayout = (RelativeLayout) layout.findViewById(R.id.edittxtrel);

        emptyText = (TextView) layout.findViewById(R.id.nonote);

        bodyEdit.setTypeface(lightFont);

        dateText = (TextView) layout.findViewById(R.id.notelist_date);
        dateText.setTypeface(lightFont);

        // Pattern with no zero padding. Day 5 of month 3 formats as "5/3/" followed by the year.
        SimpleDateFormat sdf = new SimpleDateFormat("d'/'M'/'y");
        currentDate = sdf.format(new Date(System.currentTimeMillis()));
        dateText.setText("" + currentDate);
        loadNote();
        dbAdapter.close();
        // Once the load is done, the first adapter is closed and a new one opened. onDestroy
        // closes whichever adapter is current.
        this.dbAdapter = new NotesDbAdapter(this);
        dbAdapter.open();

        addButton = (ImageView) layout.findViewById(R.id.addnotebutton);

        // This uses the same R.id.list lookup as listView, so it finds the same view, and the item
        // listener below is attached to the list that refreshList fills.
        ListView noteList = (ListView) layout.findViewById(R.id.list);

        // Must run after the lookups above, because refreshList writes to emptyText and listView.
        refreshList();
        addButton.setOnClickListener(new AddNoteClickListener());
        backButton.setOnClickListener(new BackClickListener());
        saveButton.setOnClickListener(new SaveClickListener());
        deleteButton.setOnClickListener(new CancelClickListener());
        noteList.setOnItemClickListener(new ListItemClickListener());

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The null check covers an onDestroy that runs before createAndAttachView has created the
        // adapter. RemoveFavouriteTask also calls this method directly.
        if (dbAdapter != null) dbAdapter.close();
        super.onDestroy();
    }

    @Override
    public WindowParams getParams(int id, Window window) {
        // When serviceStarted is 1 the values come from nortenex_FavouriteActivity, and
        // otherwise from nortenex_CategoryActivity. They are read on each call.
        if (nortenex_FavouriteActivity.serviceStarted == 1) {
            return new WindowParams(
                    id, nortenex_FavouriteActivity.startX,
                    nortenex_FavouriteActivity.startY, WindowParams.AUTO, WindowParams.AUTO,
                    nortenex_FavouriteActivity.endX,
                    nortenex_FavouriteActivity.endY);
        } else {
            return new WindowParams(
                    id, nortenex_CategoryActivity.windowX,
                    nortenex_CategoryActivity.windowY, WindowParams.AUTO, WindowParams.AUTO,
                    nortenex_CategoryActivity.windowWidth,
                    nortenex_CategoryActivity.windowHeight);
        }
    }

    @Override
    public int getFlags(int id) {
        return WindowFlags.DECORATION | WindowFlags.BODY_MOVE | WindowFlags.HIDE | WindowFlags.BRING_TO_FRONT |
                WindowFlags.KEEP_ON_SCREEN | WindowFlags.PINCH_RESIZE;
    }

    @Override
    public Animation getShowAnimation(int id) {
        // The slide-in from the left is used only when isExistingId(id) is true; otherwise the
        // base class supplies the animation.
        if (isExistingId(id)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        } else {
            return super.getShowAnimation(id);
        }
    }

    @Override
    public Animation getCloseAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public List<DropDownItem> getDropDownItems(final int id) {
        // Always returns exactly one entry. It is the remove entry if the name from getAppName() is
        // already a favourite, and the add entry if not. The lookup runs on every call.
        List<DropDownItem> persistentNotifications = new ArrayList<>();
        FloatingDbHelper helper = new FloatingDbHelper(this);
        Boolean exists = helper.isFavourite(getAppName());
        if (exists) {
            persistentNotifications.add(new DropDownItem(
                    R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));

        } else {
            persistentNotifications.add(new DropDownItem(
                    R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        }
        return persistentNotifications;
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowService> fromCls,
                  int fromId) {
        // No request codes are handled here; any incoming data is only logged.
        Log.d("MultiWindow", "Unexpected data received.");
    }

    @SuppressLint("AppCompatCustomView")
    public static class LineEditText extends EditText {
        private Paint paint = new Paint();
        private Rect bounds = new Rect();

        public LineEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(getResources().getColor(R.color.notepad_color));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Integer division. A height of 500 with a line height of 48 gives 10 rules. If the
            // text has more lines than fit, count grows to getLineCount so every line still gets a
            // rule.
            int count = (int) ((getHeight() / getLineHeight())); // number of visible lines
            if (getLineCount() > count) {
                count = getLineCount();
            }

            Rect r = bounds;
            Paint paint = this.paint;
            int baseline = getLineBounds(0, r);

            for (int i = 0; i < count; i++) {

                canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1,
                        paint);
                baseline += getLineHeight();

                super.onDraw(canvas);
            }
        }
    }

    class AddFavouriteTask implements Runnable {
        @Override
        public void run() {
            FloatingDbHelper helper = new FloatingDbHelper(nortenex_Notesservice.this);
            String fAddname = getAppName();
            // The check comes before the insert so the name is stored only once; the toast reports
            // which case happened.
            Boolean exists = helper.isFavourite(fAddname);
            if (exists) {
                Toast.makeText(nortenex_Notesservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(nortenex_Notesservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                helper.insertFavourite(fAddname);
            }
        }
    }

    class RemoveFavouriteTask implements Runnable {
        @Override
        public void run() {
            FloatingDbHelper helper = new FloatingDbHelper(nortenex_Notesservice.this);
            String fRemname = getAppName();
            helper.deleteFavourite(fRemname);
            Toast.makeText(nortenex_Notesservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // onDestroy closes dbAdapter and runs the base service teardown. The favourites list
            // is then reloaded using the context saved in createAndAttachView.
            onDestroy();
            nortenex_FavouriteActivity.reloadFavourites(context);
        }
    }

    @Override
    public String getAppName() {
        // This name is the key for favourite lookups and the prefix returned by getTitle.
        return "Notes";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    class AddNoteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            v.startAnimation(buttonAnim);
            editLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            // These lists are the ones the current NotesAdapter reads, so its data becomes empty
            // while the list pane is hidden. The back, save and delete paths call refreshList to
            // refill them.
            titles.clear();
            bodies.clear();
            dates.clear();
            ids.clear();
            titleEdit.setText("");
            bodyEdit.setText("");
            dateText.setText("" + currentDate);
            // A note left open in an editor that was closed must not make this one overwrite it.
            NotesAdapter.selectedId = 0;
            NotesAdapter.editMode = 0;
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            v.startAnimation(buttonAnim);
            editLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            NotesAdapter.selectedId = 0;
            NotesAdapter.editMode = 0;
            // The NotesAdapter row tap, shown earlier in the document, sets editMode to 1 and
            // selectedId to the note's id. That is what makes saveNote update rather than insert.
            refreshList(); // Get the updated notes before it is shown in the ListView.
        }
    }

    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            v.startAnimation(buttonAnim);
            saveNote();
        }
    }

    private void saveNote() {

        // The date saved is whatever dateText shows. For a new note that is currentDate; after a
        // row tap it is the note's stored date, so editing keeps the original date.
        String noteTitle = titleEdit.getText().toString();
        String noteBody = bodyEdit.getText().toString();
        String createDate = dateText.getText().toString();

        // editMode 1, set by a row tap in NotesAdapter, updates the row whose id is selectedId.
        // Any other value inserts a new note.
        if (NotesAdapter.editMode == 1) {
            favouriteDb = new FloatingDbHelper(this);
            favouriteDb.updateNote(NotesAdapter.selectedId, noteTitle, noteBody, createDate);

        } else {
            favouriteDb = new FloatingDbHelper(this);
            favouriteDb.insertNote(noteTitle, noteBody, createDate);
        }

        // Resetting here means a later save that starts from the add button inserts a new note
        // instead of overwriting this one.
        NotesAdapter.selectedId = 0;
        NotesAdapter.editMode = 0;


        editLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        refreshList();
    }

    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            v.startAnimation(buttonAnim);
            cancelEdit();
        }
    }

    class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the panes are swapped here; filling the editor is done by the row click
            // listener in NotesAdapter.
            editLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);

        }
    }

    private void refreshList() {
        titles.clear();
        bodies.clear();
        dates.clear();
        ids.clear();

        // A new helper is created on each call. The result of getNotes is cast to ArrayList, so it
        // must actually be one, or a ClassCastException follows.
        favouriteDb = new FloatingDbHelper(getApplicationContext());
        notes.clear();
        notes = (ArrayList<NoteItem>) favouriteDb.getNotes();

        // The list shows notes in the reverse of getNotes order; for example, A, B, C is displayed
        // as C, B, A.
        Collections.reverse(notes);

        for (int i = 0; i < notes.size(); i++) {
            titles.add(notes.get(i).title.toString());
            // A note's body comes from the NoteItem field named address.
            bodies.add(notes.get(i).address.toString());
            dates.add(notes.get(i).date.toString());
            ids.add(notes.get(i).noteId.toString());
        }
        // The empty-state text is shown only when there are no notes.
        if (titles.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        // A new adapter is built on each refresh, over the same list objects that were just
        // refilled.
        listView.setAdapter(new NotesAdapter(
                nortenex_Notesservice.this, titles, bodies, dates, ids));
    }

    private void loadNote() {
        // Title and body are read from the first row of the cursor. If no row matches noteId, the
        // cursor has no current row and getString throws. getColumnIndexOrThrow throws
        // IllegalArgumentException if a column is missing.
        if (noteId != null) {
            cursor = dbAdapter.fetchNote(noteId);

            titleEdit.setText(cursor.getString(cursor
                    .getColumnIndexOrThrow(NotesDbAdapter.KEY_TITLE)));
            bodyEdit.setText(cursor.getString(cursor
                    .getColumnIndexOrThrow(NotesDbAdapter.KEY_BODY)));

            noteBody = cursor.getString(cursor
                    .getColumnIndexOrThrow(NotesDbAdapter.KEY_BODY));

        }
    }


    private void cancelEdit() {

        // The delete button removes only a note that was opened from the list (editMode 1). A new,
        // unsaved note is discarded without any database call.
        if (NotesAdapter.editMode == 1) {
            favouriteDb = new FloatingDbHelper(this);
            favouriteDb.deleteNote(NotesAdapter.selectedId);
        }

        NotesAdapter.selectedId = 0;
        NotesAdapter.editMode = 0;

        editLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        refreshList();

    }

}
