/*
 * Shows a list of PaintItem entries as rows that display each item's name. Recycled row views are
 * reused through a ViewHolder kept as each view's tag. The adapter keeps the very list passed to
 * its constructor, not a copy.
 */
package com.nortenex.floating.window.nortenex_Microphone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortenex.floating.window.R;
import com.nortenex.floating.window.nortenex_Paint.PaintItem;

import java.util.ArrayList;

public class RecordingListAdapter extends BaseAdapter {
	/**
	 * Keeps a row's views, found once when the row is inflated, so a reused row needs no
	 * findViewById calls.
	 */
	static class ViewHolder {
		TextView nameText;
		RelativeLayout mainLayout;
	}

	ArrayList<PaintItem> items =new ArrayList<PaintItem>();
	/**
	 * Static, so all instances share the inflater set by the latest constructor call.
	 */
	static LayoutInflater inflater;
	Context context;

	public RecordingListAdapter(nortenex_Microphoneservice sharingData,ArrayList<PaintItem> result) {
		super();
		this.context = sharingData;
		this.items = result;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means there is no row to reuse, so one is inflated and its holder
		// stored as the tag for later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nortenex_my_music_row, parent, false);
			holder = new ViewHolder();
            holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mywork_row_main_layout);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(items.get(position).name);

		return convertView;
	}
	
	/**
	 * ArrayList.get throws IndexOutOfBoundsException when position is outside 0 to size-1.
	 */
	public PaintItem getItemAt(int position){
		return items.get(position);
	}
}
