package com.nortenex.floating.window.nortenex_Notes;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Database access helper for the notes table.
 */
public class NotesDbAdapter {
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";
    public static final String KEY_ROWID = "_id";
    public static final String KEY_DATE = "date";
    private static final String DATABASE_NAME = "data";
    private static final String DATABASE_TABLE = "notes";
    private static final int DATABASE_VERSION = 2;
    private final Context context;
    private DatabaseHelper helper;
    private SQLiteDatabase database;
    /**
     * Database creation sql statement
     */
    private static final String DATABASE_CREATE = "create table notes (_id integer primary key autoincrement, "
            + "title text not null, body text not null, date text not null);";

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public NotesDbAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Opens or creates the "data" database at version 2. onCreate builds the notes table on first
     * open.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the notes table and recreates it empty, so raising
            // DATABASE_VERSION discards every stored note.
            Log.w("NotesDbAdapter", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS notes");
            onCreate(db);
        }
    }

    /**
     * Open the notes database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     *
     * @return this (self reference, allowing this to be chained in an
     * initialisation call)
     * @throws SQLException if the database could be neither opened or created
     */
    public NotesDbAdapter open() throws SQLException {
        // getWritableDatabase throws SQLException when the file can be neither opened nor created.
        // database stays null until this runs, so fetchNote needs open() first.
        if (helper == null) helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the database opened by open().
     */
    public void close() {
        if (helper != null) helper.close();
    }

    /**
     * Return a Cursor positioned at the note that matches the given rowId
     *
     * @param rowId id of note to retrieve
     * @return Cursor positioned to matching note, if found
     * @throws SQLException if note could not be retrieved
     */
    public Cursor fetchNote(long rowId) throws SQLException {
        // This is a distinct query on the primary key, so it returns at most one row. rowId is a
        // long, so the concatenated where clause holds only digits and an optional minus sign.
        Cursor cursor = database.query(true, DATABASE_TABLE, new String[]{
                        KEY_ROWID, KEY_TITLE, KEY_BODY, KEY_DATE}, KEY_ROWID + "="
                        + rowId, null, null, null, null,
                null);
        if (cursor != null) {
            // When nothing matches, moveToFirst returns false and leaves the cursor before the
            // first row, so reading a column from it throws.
            cursor.moveToFirst();
        }
        return cursor;
    }

}
