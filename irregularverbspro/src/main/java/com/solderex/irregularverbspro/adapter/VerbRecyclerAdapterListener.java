/*
 * Receives taps on a verb row or its progress image, with the row's position.
 */
package com.solderex.irregularverbspro.adapter;

import android.view.View;

public interface VerbRecyclerAdapterListener {

    public boolean onItemClick(View v, int position);
}
