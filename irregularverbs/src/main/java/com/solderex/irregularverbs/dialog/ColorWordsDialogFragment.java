/*
 * Builds a yes/no alert dialog about a separate Color Words app. Yes opens that app's store page
 * through ActivityUtils.openAppPage and cancels the dialog. No only closes the dialog.
 */
package com.solderex.irregularverbs.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbspro.R;

/**
 * Dialog with information about Color Words
 */
public class ColorWordsDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.dialog_down_color_words_title);
        builder.setMessage(R.string.dialog_down_color_words_message);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                ActivityUtils.openAppPage(getContext(), "com.example.colorwords");
                // Cancels explicitly after opening the page, so the dialog is gone when the user
                // comes back.
                getDialog().cancel();
            }
        });
        builder.setNegativeButton(R.string.no, null);
        return builder.create();
    }
}
