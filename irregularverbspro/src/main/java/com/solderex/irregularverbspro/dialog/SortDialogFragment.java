/*
 * Dialog of six radio buttons that choose how MainActivity orders its verb list. The sort mode is
 * a static value on MainActivity: onStart reads it to check the matching button, and each button
 * click writes a new mode, asks MainActivity to reset its fragment adapters and dismisses. Modes 4
 * and 5 are written as literal numbers on both sides, so checkRadioButton and onClick must be kept
 * in step by hand. Any mode not matched in checkRadioButton shows the alphabet button as checked.
 */
package com.solderex.irregularverbspro.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.activity.MainActivity;
import com.solderex.irregularverbspro.common.Constants;

public class SortDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Kept from onCreateView so onStart can check a button once the view exists.
     */
    private RadioGroup mRadioGroup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_sort, null);

        // Remove dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set transparent background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView sortTitleTextView = (TextView) v.findViewById(R.id.sortTitleTextView);
        RadioButton sortAlphabetRadioButton = (RadioButton) v.findViewById(R.id.sort_by_alphabet_radioButton);
        RadioButton sortColorRadioButton = (RadioButton) v.findViewById(R.id.sort_by_color_radioButton);
        RadioButton sortProgressRadioButton = (RadioButton) v.findViewById(R.id.sort_by_progress_radioButton);
        RadioButton sortRegularVerbsRadioButton = (RadioButton) v.findViewById(R.id.sort_by_regular_verbs_radioButton);
        RadioButton sortCorrectVerbsRadioButton = (RadioButton) v.findViewById(R.id.sort_by_correct_radioButton);
        RadioButton sortIncorrectVerbsRadioButton = (RadioButton) v.findViewById(R.id.sort_by_incorrect_radioButton);

        // Only the title passes Typeface.BOLD as the style along with the font; the radio buttons
        // use the font's own style.
        sortTitleTextView.setTypeface(App.fonts.getBalsamBoldTypeface(), Typeface.BOLD);
        sortAlphabetRadioButton.setTypeface(App.fonts.getBalsamBoldTypeface());
        sortColorRadioButton.setTypeface(App.fonts.getBalsamBoldTypeface());
        sortProgressRadioButton.setTypeface(App.fonts.getBalsamBoldTypeface());
        sortRegularVerbsRadioButton.setTypeface(App.fonts.getBalsamBoldTypeface());
        sortCorrectVerbsRadioButton.setTypeface(App.fonts.getBalsamBoldTypeface());
        sortIncorrectVerbsRadioButton.setTypeface(App.fonts.getBalsamBoldTypeface());

        mRadioGroup = (RadioGroup) v.findViewById(R.id.sort_radioGroup);

        // Click listeners, not a checked-change listener, so a mode is written only when the user
        // taps; checking a button from checkRadioButton does not call onClick.
        sortAlphabetRadioButton.setOnClickListener(this);
        sortColorRadioButton.setOnClickListener(this);
        sortProgressRadioButton.setOnClickListener(this);
        sortRegularVerbsRadioButton.setOnClickListener(this);
        sortCorrectVerbsRadioButton.setOnClickListener(this);
        sortIncorrectVerbsRadioButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on each start, so the checked button always follows the current static sort mode,
        // even if it was changed elsewhere while the dialog was hidden.
        checkRadioButton();
    }

    private void checkRadioButton() {
        MainActivity activity = (MainActivity) getActivity();
        // For example mode 4 checks the correct-verbs button, while a value with no case, such as
        // 7, falls to default and checks alphabet.
        switch (MainActivity.getSortMode()) {
            case Constants.SORT_BY_COLOR:
                mRadioGroup.check(R.id.sort_by_color_radioButton);
                break;
            case Constants.SORT_BY_PROGRESS:
                mRadioGroup.check(R.id.sort_by_progress_radioButton);
                break;
            case Constants.SORT_BY_REGULAR_VERBS:
                mRadioGroup.check(R.id.sort_by_regular_verbs_radioButton);
                break;
            // These literals pair with setSortMode(4) and setSortMode(5) in onClick; changing one
            // side without the other would check the wrong button.
            case 4:
                mRadioGroup.check(R.id.sort_by_correct_radioButton);
                break;
            case 5:
                mRadioGroup.check(R.id.sort_by_incorrect_radioButton);
                break;
            default:
                mRadioGroup.check(R.id.sort_by_alphabet_radioButton);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With a host that is not a MainActivity, no mode is written and no adapters are reset,
        // but the dialog still dismisses below.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = ( MainActivity ) getActivity();
            switch (v.getId()) {
                case R.id.sort_by_alphabet_radioButton:
                    MainActivity.setSortMode(Constants.SORT_BY_ALPHABET);
                    break;
                case R.id.sort_by_color_radioButton:
                    MainActivity.setSortMode(Constants.SORT_BY_COLOR);
                    break;
                case R.id.sort_by_progress_radioButton:
                    MainActivity.setSortMode(Constants.SORT_BY_PROGRESS);
                    break;
                case R.id.sort_by_regular_verbs_radioButton:
                    MainActivity.setSortMode(Constants.SORT_BY_REGULAR_VERBS);
                    break;
                case R.id.sort_by_correct_radioButton:
                    MainActivity.setSortMode(4);
                    break;
                case R.id.sort_by_incorrect_radioButton:
                    MainActivity.setSortMode(5);
                    break;
                default:
                    break;
            }
            // Called after every tap in this branch, even when the same mode is tapped again or
            // the id matches no case.
            mainActivity.resetFragmentsAdapters();
        }
        dismiss();
    }
}
