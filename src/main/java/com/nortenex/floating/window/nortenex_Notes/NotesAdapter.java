/*
 * Backs a notes ListView from four parallel lists. Index i in titles, dates, bodies and ids
 * describes one note, so all four must have the same length and order. Each row shows a title and
 * a date. A tap on a row copies that note into the editor views that nortenex_Notesservice keeps
 * in static fields, stores the note's id in selectedId, sets editMode to 1, and swaps the list
 * pane for the edit pane. The service later reads these two fields to choose between updating,
 * inserting and deleting.
 */
package com.nortenex.floating.window.nortenex_Notes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenex.floating.window.R;

import java.util.ArrayList;
import java.util.List;

public class NotesAdapter extends BaseAdapter {
    Context context;
    List<String> titles = new ArrayList<>();
    List<String> dates = new ArrayList<>();
    List<String> bodies = new ArrayList<>();
    List<String> ids = new ArrayList<>();
    String title, date, body;
    /**
     * Static, and replaced by each constructor call, so every instance uses the inflater from the
     * newest context.
     */
    private static LayoutInflater inflater = null;
    /**
     * Shared with nortenex_Notesservice. editMode 1 means the editor holds the note whose id is
     * selectedId, and 0 means a new note.
     */
    public static int selectedId, editMode;

    public NotesAdapter(nortenex_Notesservice mainActivity,
                        List<String> prgmTitles, List<String> prgmBody,
                        List<String> prgmDate, List<String> prgmID) {
        titles = prgmTitles;
        context = mainActivity;
        dates = prgmDate;
        bodies = prgmBody;
        ids = prgmID;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder {
        TextView dateView;
        TextView titleView;

    }

    @Override
    public int getCount() {
        // The count comes from titles alone, while getView indexes the other three lists by the
        // same position, so none may be shorter than titles.
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View rowView;

        rowView = inflater.inflate(R.layout.nortenex_notes_row, null);
        holder.titleView = (TextView) rowView.findViewById(R.id.text1);
        holder.dateView = (TextView) rowView.findViewById(R.id.date_row);

        holder.titleView.setTextColor(Color.BLACK);

        holder.titleView.setText(titles.get(position));
        holder.dateView.setText(dates.get(position));

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title = titles.get(position);
                date = dates.get(position);
                body = bodies.get(position);
                // ids holds numbers as text. parseInt throws NumberFormatException for a string
                // that is not an integer, such as "" or "7a".
                selectedId = Integer.parseInt(ids.get(position));
                nortenex_Notesservice.titleEdit.setText(title);
                nortenex_Notesservice.dateText.setText(date);
                nortenex_Notesservice.bodyEdit.setText(body);
                editMode = 1;
                nortenex_Notesservice.editLayout.setVisibility(View.VISIBLE);
                nortenex_Notesservice.listLayout.setVisibility(View.GONE);
            }
        });

        return rowView;
    }

}
