/*
 * Shows a list of FavouriteItem entries as rows with the item name in a bundled font beside its
 * decoded bitmap, reusing the same row layout. bindHolder reads each entry through getItem, and
 * taps on a row go to the NoteClickListener given through setClickListener.
 */
package com.nortenex.floating.window;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<FavouriteItem> items = new ArrayList<>();
    FavouriteItem currentItem;

    private LayoutInflater inflater;
    Typeface typeface;
    Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NoteViewHolder) holder, position);
    }

    NoteAdapter(Context context, ArrayList<FavouriteItem> items) {
        inflater = LayoutInflater.from(context);
        // The caller's list is kept as is, so later changes to it change what the adapter shows
        // and how many rows it counts.
        this.items = items;
        this.context = context;
    }

    public NoteViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new NoteViewHolder(inflater.inflate(R.layout.nortenex_recyclerview_item, parent, false));
    }

    public void bindHolder(NoteViewHolder holder, int position) {
        typeface = Typeface.createFromAsset(context.getAssets(), "tt0142m.ttf");
        holder.titleView.setTypeface(typeface);
        // currentItem is overwritten on each bind and only holds the entry of the most recently
        // bound row.
        currentItem = getItem(position);
        holder.titleView.setText(currentItem.name);
        // The bitmap is whatever the FavouriteItem holds, including null, in which case the
        // ImageView shows no image.
        holder.iconView.setImageBitmap(currentItem.icon);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    FavouriteItem getItem(int position) {
        return items.get(position);
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView iconView;

        NoteViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.iconname);
            iconView = itemView.findViewById(R.id.iconid);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION while the list is being updated, and that
            // value is passed on unchanged.
            if (clickListener != null) clickListener.onItemClick(view, getAdapterPosition());
        }
    }

    //Listener notified when an item is clicked
    private NoteClickListener clickListener;

    //Click listener interface
    public interface NoteClickListener {
        void onItemClick(View view, int position);
    }

    //Setter for listener
    void setClickListener(NoteClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
