/*
 * Turns two index-paired string lists into list rows, each showing labels.get(i) in one text view
 * and values.get(i) in the other. getCount follows labels, so values needs at least as many
 * entries. The lists are kept by reference and read on each getView call, so the caller keeps
 * ownership.
 */
package com.nortenex.floating.window.nortenex_SystemInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenex.floating.window.R;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter extends BaseAdapter {

    Context context;
    List<String> values = new ArrayList<String>();
    List<String> labels = new ArrayList<String>();
    private static LayoutInflater inflater = null;

    public InfoListAdapter(nortenex_Systeminformation activity, List<String> label, List<String> value1) {
        labels = label;
        context = activity;
        values = value1;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as the item, not the label or value string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final ViewHolder holder = new ViewHolder();

        // A fresh row is inflated on every call and the passed-in view is not reused, so each
        // row's two texts are always set anew.
        view = inflater.inflate(R.layout.nortenex_infolist, null);
        holder.titleView = (TextView) view.findViewById(R.id.text1ti);
        holder.valueView = (TextView) view.findViewById(R.id.textView1);
        holder.titleView.setText(labels.get(position));
        holder.valueView.setText(values.get(position));


        return view;
    }


    public class ViewHolder {
        /**
         * Filled for one row inside getView only.
         */
        TextView titleView;
        TextView valueView;
    }
}
