/*
 * Dialog that lists languages built from two parallel resource arrays and marks the one equal to
 * App.getSpLanguage. onCreateView zips the arrays into LangDialogItem objects and sets up the
 * adapter, and onStart then marks the saved language, so the list and adapter must exist before
 * onStart runs. Touching outside does not close the dialog; the submit button asks a MainActivity
 * host to reset its fragment adapters and then dismisses. No language setting is written in this
 * class.
 */
package com.solderex.irregularverbspro.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.activity.MainActivity;

import java.util.ArrayList;

public class LangDialogFragment extends DialogFragment implements View.OnClickListener {

    private ListView mLangListView;
    private LangDialogAdapter mLangAdapter;
    /**
     * Index i of this list matches row i of the adapter, which setCheckedLang relies on when it
     * passes a position.
     */
    ArrayList<LangDialogItem> mLangArrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_language, null);

        // Remove dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Disable cancel on outside touch
        getDialog().setCanceledOnTouchOutside(false);

        // Set transparent background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mLangListView = (ListView) v.findViewById(R.id.languages_listView);

        TextView titleTextView = (TextView) v.findViewById(R.id.choose_language_title_textView);
        TextView submitTextView = (TextView) v.findViewById(R.id.bt_submit_textView);

        titleTextView.setTypeface(App.fonts.getBalsamBoldTypeface());

        // Fill array of languages from two resource arrays:
        // one array contains titles and another values.
        // Zip those arrays into the one array of LangDialogItem
        mLangArrayList = new ArrayList<>();
        String[] languageTitles = getResources().getStringArray(R.array.languagesArray);
        String[] languageValues = getResources().getStringArray(R.array.languagesValuesArray);
        // The loop runs over the values array, so the titles array must be at least as long or
        // indexing throws ArrayIndexOutOfBoundsException; any extra titles are ignored.
        for (int i = 0; i < languageValues.length; i++) {
            LangDialogItem langDialogItem = new LangDialogItem(languageValues[i], languageTitles[i]);
            mLangArrayList.add(langDialogItem);
        }

        mLangAdapter = new LangDialogAdapter(getContext(), R.layout.dialog_language_entry, mLangArrayList);
        mLangListView.setAdapter(mLangAdapter);

        submitTextView.setOnClickListener(this);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after onCreateView has filled the list and adapter, and again each time the dialog
        // starts, so the saved language is marked whenever it becomes visible.
        setCheckedLang();
    }

    /**
     * Compares every item's value with the saved language and, on a match, hands that position to
     * the adapter and redraws it. With no match no position is set here; the loop does not stop
     * early, so if values repeat the last match is the one left checked.
     */
    private void setCheckedLang() {
        String lang = App.getSpLanguage();

        for (int i = 0; i < mLangArrayList.size(); i++) {
            LangDialogItem item = mLangArrayList.get(i);
            if (item.getLanguageValue().equals(lang)) {
                mLangAdapter.setCheckedPosition(i);
                mLangAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit_textView:
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).resetFragmentsAdapters();
                }
                // Dismisses whether or not the host is a MainActivity.
                getDialog().dismiss();
                break;
            default:
                break;
        }
    }

}
