/*
 * Dialog that lets the user step the main text size up or down one sp at a time. onCreateView
 * turns the verbs_text_size dimension from pixels into a base size in sp, and the number shown is
 * that base plus the stored offset from App.getSpFontSizeMain. Each plus or minus click changes
 * the stored offset, redraws the shown number and, when the host is a MainActivity, asks it to
 * notify its fragments.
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
import android.view.WindowManager;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.activity.MainActivity;
import com.solderex.irregularverbspro.common.Util;

public class FontDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Base size in sp taken from the verbs_text_size dimension; the stored offset is added to it
     * to get the size shown and checked against the limits.
     */
    private float mTextSizeInSp;
    private TextView mValueTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_font, null);

        // Remove dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set transparent background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Remove background dim
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);

        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // Dividing pixels by scaledDensity gives sp: 48 px at scaledDensity 3.0 gives 16 sp, so
        // with a stored offset of 2 the label shows 18.
        mTextSizeInSp = getResources().getDimensionPixelSize(R.dimen.verbs_text_size) / scaledDensity;

        mValueTextView = (TextView) v.findViewById(R.id.font_value_textView);
        mValueTextView.setTypeface(App.fonts.getBalsamBoldTypeface());
        // The int cast drops any fraction, so a base of 16.5 sp with offset 0 displays 16.
        mValueTextView.setText(String.valueOf((int) (mTextSizeInSp + App.getSpFontSizeMain())));

        v.findViewById(R.id.minus_imageView).setOnClickListener(this);
        v.findViewById(R.id.plus_imageView).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // MINUS
            case R.id.minus_imageView:
                // The size after the step must stay at least 10 sp; with a base of 16 the offset
                // can go down to -6, and the next press shows the MIN toast and changes nothing.
                if (mTextSizeInSp + App.getSpFontSizeMain() - 1 >= 10) {
                    App.setSpFontSizeMain(App.getSpFontSizeMain() - 1);
                    mValueTextView.setText(String.valueOf((int) (mTextSizeInSp + App.getSpFontSizeMain())));
                    // Only a MainActivity host is told to refresh its fragments; with any other
                    // host just the stored offset and the label change.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).notifyFragmentsFontSizeChanged();
                    }
                } else {
                    Util.showShortToast(getActivity(), "MIN");
                }
                break;
            // PLUS
            case R.id.plus_imageView:
                // Upper limit of 45 sp; with a base of 16 the offset can reach 29 before the MAX
                // toast appears instead.
                if (mTextSizeInSp + App.getSpFontSizeMain() + 1 <= 45) {
                    App.setSpFontSizeMain(App.getSpFontSizeMain() + 1);
                    mValueTextView.setText(String.valueOf((int) (mTextSizeInSp + App.getSpFontSizeMain())));
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).notifyFragmentsFontSizeChanged();
                    }
                } else {
                    Util.showShortToast(getActivity(), "MAX");
                }
                break;
            default:
                break;
        }
    }
}
