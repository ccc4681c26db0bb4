/*
 * Binds a list of DrawerItem objects to drawer rows in a RecyclerView. The RecyclerView asks
 * getItemCount for the row count, onCreateViewHolder to inflate a row and cache its views in a
 * DrawerItemViewHolder, and onBindViewHolder to fill a holder with the title, icon and typeface
 * for one position. The constructor keeps the given list as is, and every call reads from it.
 */
package com.solderex.irregularverbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.model.DrawerItem;
import com.solderex.irregularverbspro.R;

import java.util.List;

/**
 * Drawer menu rows, one per DrawerItem, in list order. Each row carries its position as tag for
 * MainActivity.onClickDrawerEntry.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerItemViewHolder> {

    /**
     * Used only to get a LayoutInflater when rows are created.
     */
    private Context context;
    private List<DrawerItem> drawerItems;

    public static class DrawerItemViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView titleTextView;
        ImageView imageView;

        public DrawerItemViewHolder(View itemView) {
            super(itemView);
            // This container view, not the text or icon, is the one that receives the position tag
            // in onBindViewHolder.
            view = itemView.findViewById(R.id.drawerEntryLinearLayout);
            titleTextView = itemView.findViewById(R.id.drawerEntryTextView);
            imageView = itemView.findViewById(R.id.drawerEntryImageView);
        }
    }

    public DrawerAdapter(Context context, List<DrawerItem> drawerItems) {
        this.context = context;
        this.drawerItems = drawerItems;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called for it.
        return drawerItems == null ? 0 : drawerItems.size();
    }

    @Override
    public DrawerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the row itself, while parent still
        // supplies its layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.drawer_entry, parent, false);
        return new DrawerItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DrawerItemViewHolder holder, int position) {
        DrawerItem drawerItem = drawerItems.get(position);
        holder.titleTextView.setText(drawerItem.getTitle());
        holder.imageView.setImageResource(drawerItem.getImageSrcId());
        // A recycled holder gets the tag overwritten on every bind, so it always matches the row.
        holder.view.setTag(position);
        holder.titleTextView.setTypeface(App.fonts.getPrimaryTypeface());
    }
}
