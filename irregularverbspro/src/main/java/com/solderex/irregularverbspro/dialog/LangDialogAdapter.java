/*
 * Lists language choices as radio buttons with flags and keeps one selected position to decide
 * which row shows as checked. Tapping a row reads that row's position from the button's tag, saves
 * its language value through App.setSpLanguage right away and redraws the list. setCheckedPosition
 * lets the caller preselect a row, and rows reuse a ViewHolder kept in the row view's tag.
 */
package com.solderex.irregularverbspro.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;

import java.util.List;

public class LangDialogAdapter extends ArrayAdapter<LangDialogItem> {

    private List<LangDialogItem> objects;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Defaults to 0, so the first row is checked until the caller or a tap changes it.
     */
    private int selectedPosition = 0;

    public LangDialogAdapter(Context context, int resource, List<LangDialogItem> objects) {

        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        this.layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {

        return objects.size();

    }

    @Override
    public LangDialogItem getItem(int position) {

        return objects.get(position);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        LangDialogItem item = getItem(position);
        ViewHolder viewHolder;
        RadioButton languageTitleRadioButton;
        ImageView flagImageView;

        if(view == null) {

            view = layoutInflater.inflate(R.layout.dialog_choose_language_entry, null);

            languageTitleRadioButton = (RadioButton)view.findViewById(R.id.choose_language_title_radioButton);
            flagImageView = (ImageView)view.findViewById(R.id.choose_language_flag_imageView);

            languageTitleRadioButton.setTypeface(App.fonts.getRobotoBoldTypeface());
            // The listener is attached only when a row is first inflated and may later serve a
            // recycled row, so it reads the position from the tag instead of capturing it.
            languageTitleRadioButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // view is the radio button itself, and findViewById returns a view when its
                    // own id matches. The tag is reset to the current position on every bind, so a
                    // recycled row reports the row it now shows.
                    selectedPosition = (Integer)view.findViewById(R.id.choose_language_title_radioButton).getTag();
                    App.setSpLanguage(objects.get(selectedPosition).getLanguageValue());
                    // Redrawing rebinds every visible row and unchecks the previously chosen one.
                    notifyDataSetChanged();

                }

            });

            viewHolder = new ViewHolder(languageTitleRadioButton, flagImageView);
            view.setTag(viewHolder);

        } else { // использование контейнера

            viewHolder = (ViewHolder)view.getTag();
            languageTitleRadioButton = viewHolder.languageTitleRadioButton;
            flagImageView = viewHolder.flagImageView;

        }

        languageTitleRadioButton.setText(item.getLanguageTitle());
        // Checked state is set on every bind, because a recycled button would otherwise keep the
        // state of the row it showed before.
        languageTitleRadioButton.setChecked(position == selectedPosition);
        languageTitleRadioButton.setTag(position);

        // The flag drawable is found by name, for example "flag_" + "hindi". A missing drawable
        // gives the id 0.
        flagImageView.setImageResource(
                context.getResources().getIdentifier("flag_" + item.getLanguageValue(),
                        "drawable", context.getPackageName()));
        flagImageView.setTag(item);

        return view;

    }

    /**
     * Does not redraw the list, so call it before the list is shown or follow it with
     * notifyDataSetChanged.
     */
    public void setCheckedPosition(int position) {
        selectedPosition = position;
    }

    // контейнер для оптимизации
    private class ViewHolder {

        private RadioButton languageTitleRadioButton;
        private ImageView flagImageView;

        public ViewHolder(RadioButton languageTitleRadioButton, ImageView flagImageView) {

            this.languageTitleRadioButton = languageTitleRadioButton;
            this.flagImageView = flagImageView;

        }

    }

}
