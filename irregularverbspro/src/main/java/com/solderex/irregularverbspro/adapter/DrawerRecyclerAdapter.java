/*
 * Turns a list of drawer entries into rows inflated from drawer_entry. Each row shows the entry's
 * title with the gel pen typeface and its icon. The row container is tagged with the entry's
 * adapter index, so a click handler reading the tag can tell which entry was chosen. A null list
 * is treated as empty rather than failing.
 */
package com.solderex.irregularverbspro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.model.DrawerItem;

import java.util.List;

public class DrawerRecyclerAdapter extends RecyclerView.Adapter<DrawerRecyclerAdapter.DrawerItemViewHolder> {
    public static final String TAG = DrawerRecyclerAdapter.class.getSimpleName();

    private Context mContext;
    private List<DrawerItem> mDrawerItemsList;

    /**
     * Looks up the three child views once per inflated row, so binding does no view searches.
     */
    public static class DrawerItemViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView titleTextView;
        ImageView imageView;

        public DrawerItemViewHolder(View itemView) {
            super(itemView);

            view = itemView.findViewById(R.id.drawerEntryLinearLayout);
            titleTextView = (TextView) itemView.findViewById(R.id.drawerEntryTextView);
            imageView = (ImageView) itemView.findViewById(R.id.drawerEntryImageView);
        }
    }

    public DrawerRecyclerAdapter(Context context, List<DrawerItem> drawerItemList) {
        this.mDrawerItemsList = drawerItemList;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, which lets the adapter be built before its entries are
        // known.
        return mDrawerItemsList == null ? 0 : mDrawerItemsList.size();
    }

    @Override
    public DrawerItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false keeps the parent's layout params without attaching the view, because
        // RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.drawer_entry, viewGroup, false);
        return new DrawerItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DrawerItemViewHolder viewHolder, int i) {
        DrawerItem drawerItem = mDrawerItemsList.get(i);
        viewHolder.titleTextView.setText(drawerItem.getTitle());
        viewHolder.imageView.setImageResource(drawerItem.getImageSrcId());
        // The index is stored as a boxed Integer, so readers must cast getTag() back to Integer.
        viewHolder.view.setTag(i);
        viewHolder.titleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
    }
}
