/*
 * Shows a title-less dialog listing the languages and marks the one App currently uses. The list
 * is built from two string arrays paired by index: one of language codes and one of display names.
 * Picking a row sets the language at once through LangDialogAdapter. The submit button then asks
 * MainActivity to restore its verb fragments and closes the dialog.
 */
package com.solderex.irregularverbs.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.activity.MainActivity;
import com.solderex.irregularverbspro.R;

import java.util.ArrayList;

/**
 * Change language dialog
 */
public class LangDialogFragment extends DialogFragment implements View.OnClickListener {

    private ListView languagesListView;
    private LangDialogAdapter adapter;
    ArrayList<LangDialogItem> languages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_language, null);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close the dialog, so the submit button is the way to finish,
        // and it triggers the fragment refresh.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        languagesListView = v.findViewById(R.id.languages_listView);
        TextView titleTextView = v.findViewById(R.id.choose_language_title_textView);
        TextView btSubmitTextView = v.findViewById(R.id.bt_submit_textView);

        titleTextView.setTypeface(App.fonts.getPrimaryTypeface());

        languages = new ArrayList<>();
        String[] languagesNames = getResources().getStringArray(R.array.languagesArray);
        String[] languagesValues = getResources().getStringArray(R.array.languagesValuesArray);
        // The loop runs over the codes array, so the names array must have at least as many
        // entries, with entry i naming code i.
        for (int i = 0; i < languagesValues.length; i++) {
            LangDialogItem entry = new LangDialogItem(languagesValues[i], languagesNames[i]);
            languages.add(entry);
        }
        adapter = new LangDialogAdapter(getContext(), R.layout.dialog_language_entry, languages);

        languagesListView.setAdapter(adapter);

        btSubmitTextView.setOnClickListener(this);

        return v;
    }

    @Override
    public void onStart() {
        // The current language is marked here because onCreateView has already built the language
        // list and the adapter.
        super.onStart();
        selectCurrentLanguage();
    }

    private void selectCurrentLanguage() {
        String code = App.getLanguage();
        // If no code matches, the adapter keeps its earlier selection, which is 0 on a new
        // adapter.
        for (int i = 0; i < languages.size(); i++)
            if (languages.get(i).getLanguageCode().equals(code)) {
                adapter.setSelectedPosition(i);
                adapter.notifyDataSetChanged();
            }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit_textView:
                // Verb fragments are restored only when the host is MainActivity. Any other host
                // just sees the dialog close.
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).restoreVerbFragments();
                getDialog().dismiss();
                break;
        }
    }
}
