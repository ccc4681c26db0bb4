/*
 * Shows verbs as rows with three forms, a translation, a highlight colour and a progress image.
 * The adapter keeps the full set in mAllVerbList and the visible subset in mVerbList, plus an
 * id-to-verb map built from the full set. setFilter and flushFilter rebuild the visible list from
 * the full one and notify the view. setVerbList replaces both lists and the map but does not
 * notify. Binding reads App preferences and MainActivity's static flags each time, so changes to
 * them apply on the next rebind. Taps on a row or its progress image are forwarded to the listener
 * with the bound position.
 */
package com.solderex.irregularverbspro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.activity.MainActivity;
import com.solderex.irregularverbspro.common.Constants;
import com.solderex.irregularverbspro.model.Verb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VerbRecyclerAdapter extends RecyclerView.Adapter<VerbRecyclerAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Visible rows, possibly filtered; every position-based method indexes this list.
     */
    private ArrayList<Verb> mVerbList;
    /**
     * Unfiltered source that filters are rebuilt from.
     */
    private ArrayList<Verb> mAllVerbList;
    /**
     * Keyed by verb id over the full list; a duplicate id keeps the verb added last.
     */
    private HashMap<Integer, Verb> mVerbHashMap;

    /**
     * Base sizes in sp, to which the user's font-size offset is added when binding.
     */
    private float mVerbsTextSizeInSp;
    private float mVerbsTranslationTextSizeInSp;

    private boolean mForceDisplayProgress;

    private VerbRecyclerAdapterListener mAdapterListener;

    private int mGroupId;

    private static final int VIEW_TYPE_DEFAULT = 0;
    /**
     * Chosen per row from the verb's edEnd value.
     */
    private static final int VIEW_TYPE_WITH_ED_END = 1;

    public VerbRecyclerAdapter(Context context, List<Verb> verbList, boolean forceDisplayProgress, int groupId) {
        mContext = context;
        mForceDisplayProgress = forceDisplayProgress;
        // The caller's elements are copied into new lists, so later changes to the caller's list
        // do not reach the adapter.
        mVerbList = new ArrayList<>();
        mVerbList.addAll(verbList);
        mAllVerbList = new ArrayList<>();
        mAllVerbList.addAll(verbList);
        mGroupId = groupId;
        mVerbHashMap = new HashMap<>();
        for (Verb verb : mAllVerbList) {
            mVerbHashMap.put(verb.getId(), verb);
        }

        // Dividing pixel sizes by scaledDensity converts them back to sp. For example, a 28 px
        // dimension at scaledDensity 2.0 gives 14 sp.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        mVerbsTextSizeInSp = context.getResources().getDimensionPixelSize(R.dimen.verbs_text_size) / scale;
        mVerbsTranslationTextSizeInSp = context.getResources().getDimensionPixelSize(R.dimen.verbs_translation_text_size) / scale;
    }

    /**
     * Drops any filter by restoring every verb from the full list.
     */
    public void flushFilter() {
        mVerbList.clear();
        mVerbList.addAll(mAllVerbList);
        notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring match on the verb's toString, with both sides trimmed. A query of
     * " Go" keeps any verb whose text contains "go", and a blank query keeps all verbs because
     * contains("") is true.
     */
    public void setFilter(String queryText) {
        mVerbList.clear();
        for (Verb verb : mAllVerbList) {
            if (verb.toString().toLowerCase().trim().contains(queryText.toLowerCase().trim())) {
                mVerbList.add(verb);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int returnValue;
        // default shares case 0, so any edEnd other than 1 maps to VIEW_TYPE_DEFAULT.
        switch (mVerbList.get(position).getEdEnd()) {
            default:
            case 0:
                returnValue = VIEW_TYPE_DEFAULT;
                break;
            case 1:
                returnValue = VIEW_TYPE_WITH_ED_END;
                break;
        }
        return returnValue;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.verb_entry, viewGroup, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Verb verb = mVerbList.get(position);

        // Every setting other than "gel_pen" gets the Roboto bold typeface.
        switch (App.getSpVerbsFontTypeface()) {
            case "gel_pen":
                holder.form1.setTypeface(App.fonts.getGelPenHeavyTypeface());
                holder.form2.setTypeface(App.fonts.getGelPenHeavyTypeface());
                holder.form3.setTypeface(App.fonts.getGelPenHeavyTypeface());
                break;
            default:
                holder.form1.setTypeface(App.fonts.getRobotoBoldTypeface());
                holder.form2.setTypeface(App.fonts.getRobotoBoldTypeface());
                holder.form3.setTypeface(App.fonts.getRobotoBoldTypeface());
                break;
        }

        // Only the "hindi" language setting switches the translation to the Hindi typeface; every
        // other value uses Roboto bold italic.
        if (App.getSpLanguage().equals("hindi")) {
            holder.translation.setTypeface(App.fonts.getHindiTypeface());
        } else {
            holder.translation.setTypeface(App.fonts.getRobotoBoldItalicTypeface());
        }

        // INVISIBLE rather than GONE keeps the ed-end view's space in the layout for rows without
        // it.
        switch (getItemViewType(position)) {
            default:
            case VIEW_TYPE_DEFAULT:
                holder.edEnd.setVisibility(View.INVISIBLE);
                break;

            case VIEW_TYPE_WITH_ED_END:
                holder.edEnd.setVisibility(View.VISIBLE);
                break;
        }

        holder.form1.setText(verb.getForm1());
        holder.form2.setText(verb.getForm2());
        holder.form3.setText(verb.getForm3());
        holder.translation.setText(verb.getTranslation());

        // The offset and base are added, then truncated to int. For example, an offset of 2 with a
        // base of 13.7 gives 15 sp, not 15.7.
        int calculatedVerbTextSizeInSp = (int) (App.getSpFontSizeMain() + mVerbsTextSizeInSp);
        int calculatedVerbTransTextSizeInSp = (int) (App.getSpFontSizeMain() + mVerbsTranslationTextSizeInSp);
        holder.form1.setTextSize(TypedValue.COMPLEX_UNIT_SP, calculatedVerbTextSizeInSp);
        holder.form2.setTextSize(TypedValue.COMPLEX_UNIT_SP, calculatedVerbTextSizeInSp);
        holder.form3.setTextSize(TypedValue.COMPLEX_UNIT_SP, calculatedVerbTextSizeInSp);
        holder.translation.setTextSize(TypedValue.COMPLEX_UNIT_SP, calculatedVerbTransTextSizeInSp);

        // The drawable is found by name, e.g. colour 3 gives "highlight_bg_3"; getIdentifier
        // returns 0 when no drawable has that name.
        holder.highlight.setBackgroundResource(mContext.getResources()
                .getIdentifier("highlight_bg_" + verb.getColor(), "drawable", mContext.getPackageName()));

        holder.progress.setImageResource(mContext.getResources()
                .getIdentifier("rating_bar_" + verb.getProgress(), "drawable", mContext.getPackageName()));
        // progress is shown when forced or when sorting by learning progress (sort mode 2)
        if (mForceDisplayProgress || MainActivity.getSortMode() == Constants.SORT_BY_PROGRESS) {
            holder.progress.setVisibility(View.VISIBLE);
            // setPadding takes pixels; when the progress image is shown, the table's top padding
            // shrinks from 5 to 3.
            holder.relativeLayout.findViewById(R.id.tableLayout).setPadding(0, 3, 0, 5);
        } else {
            holder.progress.setVisibility(View.GONE);
            holder.relativeLayout.findViewById(R.id.tableLayout).setPadding(0, 5, 0, 5);
        }

        // Hidden forms use INVISIBLE so the other columns keep their places.
        if (MainActivity.showForm1) {
            holder.form1.setVisibility(View.VISIBLE);
        } else {
            holder.form1.setVisibility(View.INVISIBLE);
        }
        if (MainActivity.showForm2) {
            holder.form2.setVisibility(View.VISIBLE);
        } else {
            holder.form2.setVisibility(View.INVISIBLE);
        }
        if (MainActivity.showForm3) {
            holder.form3.setVisibility(View.VISIBLE);
        } else {
            holder.form3.setVisibility(View.INVISIBLE);
        }
        // Turning translations off in preferences collapses the view with GONE, while
        // MainActivity's toggle only hides it with INVISIBLE.
        if (!App.getSpShowTranslations()) {
            holder.translation.setVisibility(View.GONE);
        } else if (MainActivity.showTranslation) {
            holder.translation.setVisibility(View.VISIBLE);
        } else {
            holder.translation.setVisibility(View.INVISIBLE);
        }

        // position is captured when the row is bound and indexes the filtered mVerbList, so
        // getItem(position) resolves the tapped verb; the listener's boolean result is ignored.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapterListener != null) {
                    mAdapterListener.onItemClick(v, position);
                }
            }
        });

        // Uses the same callback as the row; the listener tells the two apart by the view it
        // receives.
        holder.progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapterListener != null) {
                    mAdapterListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * No notifyDataSetChanged here, so the caller must notify. Any active filter is lost, since
     * the visible list becomes the full list.
     */
    public void setVerbList(List<Verb> verbList) {
        mVerbList.clear();
        mAllVerbList.clear();
        mVerbList.addAll(verbList);
        mAllVerbList.addAll(verbList);
        mVerbHashMap.clear();
        for (Verb verb : mAllVerbList) {
            mVerbHashMap.put(verb.getId(), verb);
        }
    }

    /**
     * Returns the internal list itself, so changes to it alter what the adapter shows.
     */
    public List<Verb> getItems() {
        return mVerbList;
    }

    public List<Verb> getAllItems() {
        return mAllVerbList;
    }

    /**
     * Built from the full list, so it finds verbs that the current filter hides.
     */
    public HashMap<Integer, Verb> getItemsHashMap() {
        return mVerbHashMap;
    }

    public Verb getItem(int position) {
        return mVerbList.get(position);
    }

    @Override
    public int getItemCount() {
        return mVerbList.size();
    }

    /**
     * An inner class rather than a static one, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeLayout;
        private TextView edEnd;
        private TextView form1;
        private TextView form2;
        private TextView form3;
        private TextView translation;
        private ImageView highlight;
        private ImageView progress;

        public ViewHolder(View view) {
            super(view);

            relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            edEnd = (TextView) view.findViewById(R.id.dummy_ed_end_textView1);
            form1 = (TextView) view.findViewById(R.id.infinitive_value_textView);
            form2 = (TextView) view.findViewById(R.id.simple_past_value_textView);
            form3 = (TextView) view.findViewById(R.id.past_participle_value_textView);
            translation = (TextView) view.findViewById(R.id.translation_value_textView);
            highlight = (ImageView) view.findViewById(R.id.highlight_imageView);
            progress = (ImageView) view.findViewById(R.id.progress_bar_imageView);
        }
    }

    public void setAdapterListener(VerbRecyclerAdapterListener adapterListener) {
        mAdapterListener = adapterListener;
    }
}
