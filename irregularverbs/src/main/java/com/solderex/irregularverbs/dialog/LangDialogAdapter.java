/*
 * Fills a list with one row per language, each row a radio button with the language name and a
 * flag image. Only the row at selectedPosition is shown as checked. Tapping a radio button sets
 * App's language at once and redraws the list so the check moves to that row. Inflated rows are
 * reused through a ViewHolder kept in the row's tag.
 */
package com.solderex.irregularverbs.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbspro.R;

import java.util.List;

/**
 * Lang dialog adapter
 */
public class LangDialogAdapter extends ArrayAdapter<LangDialogItem> {

    private Context context;
    private LayoutInflater inflater;
    private List<LangDialogItem> items;
    /**
     * Index of the checked row, 0 until set. The owning fragment sets it with setSelectedPosition,
     * and a tap on a row also changes it.
     */
    private int selectedPosition = 0;

    /**
     * Caches a row's two child views in its tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private RadioButton radioButton;
        private ImageView flagImageView;
        public ViewHolder(RadioButton radioButton, ImageView flagImageView) {
            this.radioButton = radioButton;
            this.flagImageView = flagImageView;
        }
    }

    public LangDialogAdapter(Context context, int resource, List<LangDialogItem> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LangDialogItem entry = getItem(position);
        View v = convertView;
        RadioButton radioButton;
        ImageView flagImageView;

        // The click listener is attached only when a row is inflated. It reads the position from
        // the button's tag, which is reset on every bind, so a recycled row still reports its
        // current position.
        if (convertView == null) {
            v = inflater.inflate(R.layout.dialog_language_entry, null);

            // RadioButton
            radioButton = v.findViewById(R.id.choose_language_title_radioButton);
            flagImageView = v.findViewById(R.id.choose_language_flag_imageView);
            radioButton.setTypeface(App.fonts.getSecondaryTypeface());
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the Integer set by the bind code below. The unboxing cast
                    // needs that tag to be set first.
                    selectedPosition = (int) view.findViewById(R.id.choose_language_title_radioButton).getTag();
                    App.setLanguage(items.get(selectedPosition).getLanguageCode());
                    notifyDataSetChanged();
                }
            });

            v.setTag(new ViewHolder(radioButton, flagImageView));
        } else {
            ViewHolder holder = (ViewHolder) v.getTag();
            radioButton = holder.radioButton;
            flagImageView = holder.flagImageView;
        }

        radioButton.setText(entry.getLanguageName());
        // Set on every bind, because a recycled row may still carry the checked state of the
        // position it showed before.
        radioButton.setChecked(position == selectedPosition);
        radioButton.setTag(position);
        // The flag drawable is looked up by name, "flag_" plus the language code. For example,
        // code "de" looks for flag_de.
        flagImageView.setImageResource(context.getResources().getIdentifier("flag_" + entry.getLanguageCode(), "drawable", context.getPackageName()));
        flagImageView.setTag(entry);

        return v;
    }

    @Override
    public LangDialogItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Does not redraw the list. The caller must call notifyDataSetChanged, as
     * selectCurrentLanguage does.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
