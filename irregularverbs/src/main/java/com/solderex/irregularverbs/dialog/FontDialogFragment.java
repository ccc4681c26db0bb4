/*
 * Lets the user raise or lower the verb text size one sp at a time. The shown value is a base size
 * plus a shared offset held by App. The base size is read from the verbs_text_size dimension and
 * converted to sp. Each step updates App's offset, refreshes the number and, when the host is
 * MainActivity, reloads its verb fragments so the change shows at once. The size is limited to the
 * range 10 to 45 sp, and a step that would leave it shows "MIN" or "MAX" instead.
 */
package com.solderex.irregularverbs.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.activity.MainActivity;
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbspro.R;

/**
 * Change font size dialog
 */
public class FontDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView valueTextView;
    /**
     * The base size in sp, set in onCreateView. onClick relies on it for its limit checks.
     */
    private float    baseFontSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_font, null);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // A dim amount of 0 keeps the screen behind fully visible, so verb text can be seen
        // resizing while the dialog is open.
        wlp.dimAmount = 0.0f;
        window.setAttributes(wlp);

        // Get base font size and store it
        float scale = getResources().getDisplayMetrics().scaledDensity;
        // Pixels divided by scaledDensity gives sp. For example, 36 px at a scaledDensity of 2
        // gives 18. Pixel rounding can leave a fraction.
        baseFontSize = (getResources().getDimensionPixelSize(R.dimen.verbs_text_size) / scale);

        // Value
        valueTextView = v.findViewById(R.id.font_value_textView);
        valueTextView.setTypeface(App.fonts.getPrimaryTypeface());
        // The int cast truncates, so a base of 17.5 with offset 0 shows 17.
        valueTextView.setText(String.valueOf((int) (baseFontSize + App.getFontSizeOffset())));

        // Minus
        v.findViewById(R.id.minus_imageView).setOnClickListener(this);
        // Plus
        v.findViewById(R.id.plus_imageView).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minus_imageView:
                // Don't let the font to be less than 10sp
                if (baseFontSize + App.getFontSizeOffset() - 1f >= 10f) {
                    App.setFontSizeOffset(App.getFontSizeOffset() - 1);
                    valueTextView.setText(String.valueOf((int) (baseFontSize + App.getFontSizeOffset())));
                    // Only MainActivity is refreshed. Other hosts still store the new offset but
                    // reload nothing here.
                    if (getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).reloadVerbFragments();
                } else ActivityUtils.showMessage(getActivity(), "MIN");
                break;
            case R.id.plus_imageView:
                // Don't let the font to be more than 45sp
                if (baseFontSize + App.getFontSizeOffset() + 1f <= 45f) {
                    App.setFontSizeOffset(App.getFontSizeOffset() + 1);
                    valueTextView.setText(String.valueOf((int) (baseFontSize + App.getFontSizeOffset())));
                    if (getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).reloadVerbFragments();
                } else ActivityUtils.showMessage(getActivity(), "MAX");
                break;
        }
    }
}
