package com.solderex.irregularverbspro.adapter;

import android.view.View;

/**
 * Callback for clicks on an item in a recycler list.
 */
public interface RecyclerAdapterListener {
    /**
     * an item has been clicked.
     *
     * @param v        - clicked View
     * @param position - position of the clicked item
     */
    boolean onItemClick(View v, int position);
}
