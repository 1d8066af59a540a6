/*
 * Adapts a list of PaintItem objects to grid or list rows that each show only the item's bitmap,
 * reusing row views through a small holder kept in each view's tag.
 */
package com.nortenex.floating.window.nortenex_Paint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortenex.floating.window.R;

import java.util.ArrayList;

public class PaintAdapter extends BaseAdapter 
{
    Context context;
    /**
     * The constructor replaces this list with the caller's own list, so the adapter reads later
     * changes made to it.
     */
    ArrayList<PaintItem> items = new ArrayList<PaintItem>();
    /**
     * Static, so each new adapter overwrites the inflater that all instances use.
     */
    static LayoutInflater inflater = null;

    public PaintAdapter(nortenex_PaintView nortenex_PaintView, 
    		ArrayList<PaintItem> items)
    {
        // The nortenex_PaintView passed in serves as the Context for the inflater.
        context = nortenex_PaintView;
        this.items = items;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position) 
    {
        return getPaintItem(position);
    }

    public long getItemId(int id) 
    {
        // Every row reports id 0, whatever its position.
        return 0;
    }

    static class PaintViewHolder 
    {
        RelativeLayout layout;
        ImageView image;
    }

    public View getView(int position, View viewReference, ViewGroup group) 
    {
        PaintViewHolder holder;
        // A row is inflated only when no view is offered for reuse; otherwise its cached holder is
        // read back from the tag.
        if (viewReference == null) 
        {
        	 viewReference = inflater.inflate(R.layout.nortenex_mywork_images_row, group, false);
            holder = new PaintViewHolder();
            holder.layout=(RelativeLayout)viewReference.findViewById(R.id.mywork_row_main_layout);
            holder.image = (ImageView) viewReference.findViewById(R.id.mywork_row_image);
            viewReference.setTag(holder);
        } 
        else 
        {
            holder = (PaintViewHolder) viewReference.getTag();
        }

        // An item whose bitmap was never set passes null here, which leaves the image empty.
        holder.image.setImageBitmap(items.get(position).bitmap);
        return viewReference;
    }
    public PaintItem getPaintItem(int position)
    {
        return items.get(position);
    }
}
