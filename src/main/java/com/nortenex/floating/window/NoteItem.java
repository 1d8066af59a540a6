/*
 * Holds one note row's id, title, address and date as text, empty at first.
 */
package com.nortenex.floating.window;

public class NoteItem {
    public String noteId, title, address, date;

    public NoteItem() {
        date = "";
        address = "";
        noteId = "";
        title = "";
    }
}
