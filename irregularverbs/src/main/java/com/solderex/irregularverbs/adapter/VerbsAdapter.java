package com.solderex.irregularverbs.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.activity.MainActivity;
import com.solderex.irregularverbs.common.Const;
import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbspro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * allVerbs holds the full set and verbs the rows currently shown after filtering. verbMap indexes
 * the full set by id; if two verbs share an id, the later one wins.
 */
public class VerbsAdapter extends RecyclerView.Adapter<VerbsAdapter.ViewHolder> {

    private Context context;

    private ArrayList<Verb> verbs;
    private ArrayList<Verb> allVerbs;
    private HashMap<Integer, Verb> verbMap;

    private int verbTextSize;
    private int translationTextSize;

    private boolean forceDisplayProgress;

    private OnVerbItemClickListener onItemClickListener;

    private int groupId;

    public VerbsAdapter(Context context, List<Verb> verbs, boolean forceDisplayProgress, int groupId) {
        this.context = context;
        this.forceDisplayProgress = forceDisplayProgress;
        this.groupId = groupId;
        // The lists are copied, so filtering never changes the caller's list.
        this.verbs = new ArrayList<>();
        this.allVerbs = new ArrayList<>();
        this.verbMap = new HashMap<>();
        setVerbs(verbs);
        reloadData();
    }

    /**
     * Re-reads the text sizes: the base sizes in sp plus the user's font-size offset, truncated.
     * For example, an offset of 2 plus 18.5 sp gives 20.
     */
    public void reloadData() {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        verbTextSize = (int) (App.getFontSizeOffset()
                + context.getResources().getDimensionPixelSize(R.dimen.verbs_text_size) / scale);
        translationTextSize = (int) (App.getFontSizeOffset()
                + context.getResources().getDimensionPixelSize(R.dimen.verbs_translation_text_size) / scale);
    }

    public void clearFilter() {
        verbs.clear();
        verbs.addAll(allVerbs);
        notifyDataSetChanged();
    }

    public void filter(String query) {
        verbs.clear();
        for (Verb verb : allVerbs) {
            // This is a case-insensitive substring match on toString(), with both sides trimmed.
            if (verb.toString().toLowerCase().trim().contains(query.toLowerCase().trim())) {
                verbs.add(verb);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.verb_entry, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Verb verb = verbs.get(position);

        // Typefaces and sizes are set on each bind because a recycled holder may still carry the
        // previous settings.
        holder.form1.setTypeface(App.fonts.getVerbsTypeface());
        holder.form2.setTypeface(App.fonts.getVerbsTypeface());
        holder.form3.setTypeface(App.fonts.getVerbsTypeface());
        holder.translation.setTypeface(App.fonts.getTranslationTypeface());
        holder.form1.setTextSize(TypedValue.COMPLEX_UNIT_SP, verbTextSize);
        holder.form2.setTextSize(TypedValue.COMPLEX_UNIT_SP, verbTextSize);
        holder.form3.setTextSize(TypedValue.COMPLEX_UNIT_SP, verbTextSize);
        holder.translation.setTextSize(TypedValue.COMPLEX_UNIT_SP, translationTextSize);

        // INVISIBLE rather than GONE keeps the space reserved.
        holder.edEnd.setVisibility(verb.getEdEnd() == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.form1.setText(verb.getForm1());
        holder.form2.setText(verb.getForm2());
        holder.form3.setText(verb.getForm3());
        holder.translation.setText(verb.getTranslation());

        // The drawables are looked up by name: a color of 3 gives highlight_bg_3.
        holder.highlight.setBackgroundResource(context.getResources()
                .getIdentifier("highlight_bg_" + verb.getColor(), "drawable", context.getPackageName()));
        holder.progress.setImageResource(context.getResources()
                .getIdentifier("rating_bar_" + verb.getProgress(), "drawable", context.getPackageName()));
        // Progress is shown when forced or when sorting by learning progress (sort mode 2).
        if (forceDisplayProgress || MainActivity.getSortMode() == Const.SORT_BY_PROGRESS) {
            holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.progress.setVisibility(View.GONE);
        }

        // The showForm flags hold true while the column is shown. Hidden forms are INVISIBLE, not
        // GONE, so the other columns keep their positions.
        holder.form1.setVisibility(MainActivity.showForm1 ? View.VISIBLE : View.INVISIBLE);
        holder.form2.setVisibility(MainActivity.showForm2 ? View.VISIBLE : View.INVISIBLE);
        holder.form3.setVisibility(MainActivity.showForm3 ? View.VISIBLE : View.INVISIBLE);
        // With the setting off, the translation is removed entirely; otherwise the column toggle
        // only hides it and keeps its space.
        if (!App.isShowTranslations()) {
            holder.translation.setVisibility(View.GONE);
        } else {
            holder.translation.setVisibility(MainActivity.showTranslation ? View.VISIBLE : View.INVISIBLE);
        }

        // The row and the progress icon use the same callback; the view tells the two apart.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        };
        holder.relativeLayout.setOnClickListener(listener);
        holder.progress.setOnClickListener(listener);
    }

    /**
     * Both lists and the id map are replaced; observers are not notified here.
     */
    public void setVerbs(List<Verb> verbs) {
        this.verbs.clear();
        this.allVerbs.clear();
        this.verbs.addAll(verbs);
        this.allVerbs.addAll(verbs);
        verbMap.clear();
        for (Verb verb : allVerbs) {
            verbMap.put(verb.getId(), verb);
        }
    }

    /**
     * The live list of the shown rows.
     */
    public List<Verb> getVerbs() {
        return verbs;
    }

    public List<Verb> getAllVerbs() {
        return allVerbs;
    }

    /**
     * The verb with this id, shown or filtered out, or null.
     */
    public Verb getVerbById(int verbId) {
        return verbMap.get(verbId);
    }

    public Verb getVerb(int position) {
        return verbs.get(position);
    }

    @Override
    public int getItemCount() {
        return verbs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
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
            relativeLayout = view.findViewById(R.id.relativeLayout);
            edEnd = view.findViewById(R.id.dummy_ed_end_textView1);
            form1 = view.findViewById(R.id.infinitive_value_textView);
            form2 = view.findViewById(R.id.simple_past_value_textView);
            form3 = view.findViewById(R.id.past_participle_value_textView);
            translation = view.findViewById(R.id.translation_value_textView);
            highlight = view.findViewById(R.id.highlight_imageView);
            progress = view.findViewById(R.id.progress_bar_imageView);
        }
    }

    public void setOnItemClickListener(OnVerbItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
