package com.solderex.irregularverbs.adapter;

import android.view.View;

public interface OnVerbItemClickListener {

    /**
     * view is the tapped row or progress icon. position indexes the filtered list. The adapter
     * ignores the return value.
     */
    boolean onItemClick(View view, int position);
}
