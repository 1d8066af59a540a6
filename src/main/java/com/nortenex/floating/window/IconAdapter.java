/*
 * Binds two parallel arrays, labels and drawable ids, to recycled list rows that show a label in a
 * bundled font beside an icon. RecyclerView calls onCreateViewHolder and onBindViewHolder, which
 * pass straight to inflateHolder and bindHolder.
 */
package com.nortenex.floating.window;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    int[] iconIds;
    String[] names;

    private LayoutInflater inflater;
    Typeface typeface;
    Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((IconViewHolder) holder, position);
    }

    /**
     * names and iconIds are matched by index, so iconIds needs at least as many entries as names,
     * which sets the row count.
     */
    IconAdapter(Context context, String[] names, int[] iconIds) {
        inflater = LayoutInflater.from(context);
        this.iconIds = iconIds;
        this.names = names;
        this.context = context;
    }

    public IconViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new IconViewHolder(inflater.inflate(R.layout.nortenex_recyclerview_item, parent, false));
    }

    public void bindHolder(IconViewHolder holder, int position) {
        // The typeface is loaded from the asset again on every bind and stored in the field, so
        // all rows end up sharing the latest instance.
        typeface = Typeface.createFromAsset(context.getAssets(), "tt0142m.ttf");
        holder.nameView.setTypeface(typeface);
        holder.nameView.setText(names[position]);
        holder.iconView.setImageResource(iconIds[position]);

    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    /**
     * Returns the label at a row index, such as one reported by a click, so callers can map a
     * position back to its item.
     */
    public String getName(int position) {
        return names[position];
    }

    public class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        ImageView iconView;
        LinearLayout iconLayout;

        /**
         * Looks up the label, icon and container views once per inflated row and registers the row
         * itself as its click target.
         */
        IconViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.iconname);
            iconView = itemView.findViewById(R.id.iconid);
            iconLayout = itemView.findViewById(R.id.itelrel);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) clickListener.onItemClick(view, getAdapterPosition());
        }
    }

    //Listener notified when an item is clicked
    private OnItemClickListener clickListener;

    //Click listener interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
