package com.solderex.irregularverbspro.adapter;

import android.content.Context;
import android.view.View;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.common.Constants;
import com.solderex.irregularverbspro.model.Verb;

import java.util.List;

/**
 * The verbs of a finished exam or practice run, in the rows of the verb table. The list is never
 * filtered, so a reported position indexes the given list. Every form is shown, whatever the hide
 * columns panel of the main screen holds.
 */
public class VerbResultRecyclerAdapter extends VerbRecyclerAdapter {

    public VerbResultRecyclerAdapter(Context context, List<Verb> verbList, boolean forceDisplayProgress) {
        super(context, verbList, forceDisplayProgress, Constants.GROUP_ID_ALL_VERBS);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.infinitive_value_textView).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.simple_past_value_textView).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.past_participle_value_textView).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.translation_value_textView)
                .setVisibility(App.getSpShowTranslations() ? View.VISIBLE : View.GONE);
    }

    /** Row and progress icon taps reach the listener with the tapped view and the row position. */
    public void setAdapterListener(final RecyclerAdapterListener adapterListener) {
        setAdapterListener(new VerbRecyclerAdapterListener() {
            @Override
            public boolean onItemClick(View v, int position) {
                return adapterListener.onItemClick(v, position);
            }
        });
    }
}
