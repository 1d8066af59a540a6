/*
 * Stores notes and favourite names in a two-table SQLite database and turns rows into NoteItem and
 * FavouriteItem objects. The constructor builds the column names and CREATE statements first,
 * since onCreate and every query read them. Writes go through getWritableDatabase and reads
 * through getReadableDatabase, and the first of these calls creates the schema. currentNote and
 * currentFavourite are shared scratch fields overwritten for each row, so after a read they hold
 * the last row built.
 */
package com.nortenex.floating.window;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FloatingDbHelper extends SQLiteOpenHelper {

    NoteItem currentNote;
    FavouriteItem currentFavourite;

    String colId;
    String colFavId;
    String colTitle;
    String colAddress;
    String colDate;
    Context context;

    String createNotesTableSql;
    String colItem;
    String createFavTableSql;

    public FloatingDbHelper(Context context) {
        // Version 2 decides when onUpgrade runs: opening an existing file stored under an older
        // version number triggers it.
        super(context, "Floatingwindow.db", null, 2);
        colFavId = "CDID";
        colDate = "date";
        colAddress = "Address";
        colId = "ID";
        colTitle = "title";
        colItem = "item";
        this.context = context;
        createNotesTableSql = "create table Notes (" + colId + " integer primary key autoincrement, " + colTitle + " TEXT, " + colAddress + " TEXT, " + colDate + " TEXT);";
        createFavTableSql = "create table fav (" + colFavId + " integer primary key autoincrement, " + colItem + " TEXT);";

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createNotesTableSql);
        db.execSQL(createFavTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops both tables and all their rows before recreating them, so notes and
        // favourites are not carried across versions.
        db.execSQL("DROP TABLE IF EXISTS Notes");
        db.execSQL("DROP TABLE IF EXISTS fav");
        onCreate(db);
    }


    public int insertNote(String title, String address, String date) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(colTitle, title);
        contentValues.put(colAddress, address);
        contentValues.put(colDate, date);
        db = getWritableDatabase();
        // insert returns the new row id, or -1 when the row could not be written; the cast to int
        // keeps ids below 2^31 unchanged.
        long id = db.insert("Notes", null, contentValues);
        return (int) id;
    }

    public int insertFavourite(String item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(colItem, item);

        db = getWritableDatabase();
        long id = db.insert("fav", null, contentValues);
        // An open favourites grid shows the new favourite at once, as it drops a removed one.
        nortenex_FavouriteActivity.reloadFavourites(context);
        return (int) id;
    }


    public void updateNote(int id, String title, String address, String date) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(colTitle, title);
        contentValues.put(colAddress, address);
        contentValues.put(colDate, date);

        // The id is joined into the WHERE text, so id 5 gives ID=5 and updates at most that one
        // row; an unknown id changes nothing.
        db.update("Notes", contentValues, "ID=" + id, null);
    }

    public void deleteNote(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Notes", colId + "=" + id, null);
    }
    public void deleteFavourite(String item) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The name is bound as an argument, and every row with exactly that text is removed, so
        // duplicate entries all go at once.
        db.delete("fav", colItem + "=?", new String[]{item});
    }

    public List getNotes() {

        List notes = new ArrayList();

        String selectQuery = "SELECT * FROM Notes";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null) {
            // With no rows only a log line is written and the list comes back empty, never null.
            if (cursor.getCount() <= 0) {
                Log.e("Cursor ::", "Cursor null...");
            } else {
                if (cursor.moveToFirst()) {
                    do {
                        currentNote = new NoteItem();
                        // The integer key is turned into text, so row 7 gives noteId "7".
                        currentNote.noteId = String.valueOf(cursor.getInt(cursor.getColumnIndex(colId)));
                        currentNote.title = cursor.getString(cursor.getColumnIndex(colTitle));
                        currentNote.address = cursor.getString(cursor.getColumnIndex(colAddress));
                        currentNote.date = cursor.getString(cursor.getColumnIndex(colDate));
                        notes.add(currentNote);

                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return notes;
    }
    public List getFavourites() {

        List favourites = new ArrayList();

        String selectQuery = "SELECT * FROM fav";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null) {
            if (cursor.getCount() <= 0) {
                Log.e("Cursor ::", "Cursor null...");
            } else {
                if (cursor.moveToFirst()) {
                    do {
                        currentFavourite = new FavouriteItem();
                        currentFavourite.favId = String.valueOf(cursor.getInt(cursor.getColumnIndex(colFavId)));
                        currentFavourite.name = cursor.getString(cursor.getColumnIndex(colItem));
                        // The icon is looked up as a drawable named after the favourite in lower
                        // case with spaces removed, so "Torch" looks for drawable torch and "Night
                        // Light" for nightlight.
                        currentFavourite.icon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(currentFavourite.name.toLowerCase().replaceAll(" ", ""), "drawable", context.getPackageName()));
                        favourites.add(currentFavourite);

                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return favourites;
    }
    public boolean isFavourite(String itemName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM fav WHERE " + colItem + "=?";
        Cursor cursor = db.rawQuery(query, new String[]{itemName});
        // True when at least one row's item equals itemName exactly; case and spaces must match.
        boolean found = !(cursor == null || cursor.getCount() == 0);
        if (cursor != null) cursor.close();
        return found;
    }

}
