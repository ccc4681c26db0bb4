/*
 * Dialog listing six sort options as radio buttons. Each time it resumes, it checks the button
 * matching the sort mode held statically on MainActivity. Tapping a button writes the matching
 * mode back through MainActivity.setSortMode and asks the host activity to rebuild its verb
 * fragments. The dialog then closes. The radio group is the only state the create and resume steps
 * share.
 */
package com.solderex.irregularverbs.dialog;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.activity.MainActivity;
import com.solderex.irregularverbs.common.Const;
import com.solderex.irregularverbspro.R;

public class SortDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Kept from onCreateView so selectCurrentSort can set the checked button later, in onResume.
     */
    private RadioGroup sortRadioGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_sort, null);
        // Window.FEATURE_NO_TITLE has to be requested before the dialog's content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView sortTitleTextView = rootView.findViewById(R.id.sortTitleTextView);
        RadioButton sortByAlphabetRadioButton = rootView.findViewById(R.id.sort_by_alphabet_radioButton);
        RadioButton sortByColorRadioButton = rootView.findViewById(R.id.sort_by_color_radioButton);
        RadioButton sortByProgressRadioButton = rootView.findViewById(R.id.sort_by_progress_radioButton);
        RadioButton sortByRegularVerbsRadioButton = rootView.findViewById(R.id.sort_by_regular_verbs_radioButton);
        RadioButton sortByCorrectRadioButton = rootView.findViewById(R.id.sort_by_correct_radioButton);
        RadioButton sortByIncorrectRadioButton = rootView.findViewById(R.id.sort_by_incorrect_radioButton);

        // The title uses the main font in bold, and the six options use the same font in normal
        // weight.
        sortTitleTextView.setTypeface(App.fonts.getMain(), Typeface.BOLD);
        sortByAlphabetRadioButton.setTypeface(App.fonts.getMain());
        sortByColorRadioButton.setTypeface(App.fonts.getMain());
        sortByProgressRadioButton.setTypeface(App.fonts.getMain());
        sortByRegularVerbsRadioButton.setTypeface(App.fonts.getMain());
        sortByCorrectRadioButton.setTypeface(App.fonts.getMain());
        sortByIncorrectRadioButton.setTypeface(App.fonts.getMain());

        sortRadioGroup = rootView.findViewById(R.id.sort_radioGroup);

        // All six buttons share this fragment's onClick, which tells them apart by view id.
        sortByAlphabetRadioButton.setOnClickListener(this);
        sortByColorRadioButton.setOnClickListener(this);
        sortByProgressRadioButton.setOnClickListener(this);
        sortByRegularVerbsRadioButton.setOnClickListener(this);
        sortByCorrectRadioButton.setOnClickListener(this);
        sortByIncorrectRadioButton.setOnClickListener(this);

        return rootView;
    }

    /**
     * The selection is refreshed on every resume, not only at creation, so it follows the stored
     * mode each time the dialog comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        selectCurrentSort();
    }

    /**
     * Maps the stored mode to its button id. Any mode outside the six constants shows the alphabet
     * button as checked, but the stored mode itself is not changed.
     */
    private void selectCurrentSort() {
        switch (MainActivity.getSortMode()) {
            case Const.SORT_BY_ALPHABET:
                sortRadioGroup.check(R.id.sort_by_alphabet_radioButton);
                break;
            case Const.SORT_BY_COLOR:
                sortRadioGroup.check(R.id.sort_by_color_radioButton);
                break;
            case Const.SORT_BY_PROGRESS:
                sortRadioGroup.check(R.id.sort_by_progress_radioButton);
                break;
            case Const.SORT_BY_REGULAR_VERBS:
                sortRadioGroup.check(R.id.sort_by_regular_verbs_radioButton);
                break;
            case Const.SORT_BY_CORRECT_ANSWERS:
                sortRadioGroup.check(R.id.sort_by_correct_radioButton);
                break;
            case Const.SORT_BY_INCORRECT_ANSWERS:
                sortRadioGroup.check(R.id.sort_by_incorrect_radioButton);
                break;
            default:
                sortRadioGroup.check(R.id.sort_by_alphabet_radioButton);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // If the host is not MainActivity, the stored mode is left alone, but the dialog still
        // closes below.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            switch (v.getId()) {
                case R.id.sort_by_alphabet_radioButton:
                    MainActivity.setSortMode(Const.SORT_BY_ALPHABET);
                    break;
                case R.id.sort_by_color_radioButton:
                    MainActivity.setSortMode(Const.SORT_BY_COLOR);
                    break;
                case R.id.sort_by_progress_radioButton:
                    MainActivity.setSortMode(Const.SORT_BY_PROGRESS);
                    break;
                case R.id.sort_by_regular_verbs_radioButton:
                    MainActivity.setSortMode(Const.SORT_BY_REGULAR_VERBS);
                    break;
                case R.id.sort_by_correct_radioButton:
                    MainActivity.setSortMode(Const.SORT_BY_CORRECT_ANSWERS);
                    break;
                case R.id.sort_by_incorrect_radioButton:
                    MainActivity.setSortMode(Const.SORT_BY_INCORRECT_ANSWERS);
                    break;
            }
            // The fragments are rebuilt after any tap, even when the user taps the mode that was
            // already selected.
            activity.restoreVerbFragments();
        }
        // Dismissal happens on every tap, whatever the host activity is.
        dismiss();
    }
}
