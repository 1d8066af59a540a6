/*
 * Shows each File of a list as a row with a PDF icon and the file's name. It keeps a reference to
 * the caller's list, so getCount and getFile read that list's current contents, and it also stores
 * a copy taken at construction. Row views are reused through a holder stored as each row's tag.
 */
package com.nortenex.floating.window.nortenex_PDFviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortenex.floating.window.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfListAdapter extends ArrayAdapter {
	/**
	 * Static, so it is shared by every adapter and holds only the holder of the row bound last;
	 * getView sets it before each use.
	 */
	static PdfViewHolder holder;
	ArrayList<File> files;
	Context context;
	/**
	 * Filled once in the constructor, so later changes to files do not appear in it.
	 */
	private List<File> filesCopy = new ArrayList<File>();

	@Override
	public Object getItem(int position) {
		// Returns the File at that position, read from the live list.
		return getFile(position);
	}

	public PdfListAdapter(Context context_, ArrayList<File> dbFiles) {
		super(context_, R.layout.nortenex_adapter_pdf, dbFiles);
		this.context = context_;
		this.files = dbFiles;
		filesCopy.addAll(dbFiles);	
	}

	@Override
	public int getCount() {
		return files.size();
	}

	public File getFile(int i) {
		return files.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row id is simply the position.
		return i;
	}

	@Override
	public int getViewTypeCount() {

		// Every row has type 0, so one type is enough.
		return 1;
	}

	@Override
	public int getItemViewType(int i) {
		// Rows are alike and getView rebinds every field, so any row view serves any index.
		return 0;
	}

	public View getView(int index, View viewReference, ViewGroup parent) {
		View view = viewReference;
		// Inflates a new row only when no view is offered for reuse, and caches its children in a
		// holder set as the view's tag.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.nortenex_adapter_pdf, parent, false);
			holder = new PdfViewHolder();
			holder.nameText = (TextView) view.findViewById(R.id.tv_name);
			holder.layout = (RelativeLayout) view
					.findViewById(R.id.adpterlistrelative);
			holder.icon = (ImageView) view.findViewById(R.id.iv_image);
			holder.icon.setImageResource(R.drawable.pdf_icon);
			view.setTag(holder);
		} else
			holder = (PdfViewHolder) view.getTag();

		// Every field is set again on each call, because a reused view still shows its previous
		// row.
		holder.nameText.setText(files.get(index).getName());
		holder.icon.setImageResource(R.drawable.pdf_icon);
		// holder.layout is the row's root, whose plain tag holds the holder; the index goes under
		// its own key.
		holder.layout.setTag(R.id.adpterlistrelative, index);

		return view;
	}

	public class PdfViewHolder {
		TextView nameText;
		RelativeLayout layout;
		ImageView icon;
	}
}
