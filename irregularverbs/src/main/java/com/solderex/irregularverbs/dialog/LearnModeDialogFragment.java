/*
 * Shows a titleless two-row dialog. onCreateView inflates the layout, sets the labels' typeface
 * and sends clicks on both rows to onClick. onClick starts the chosen screen from the host
 * activity, applies the forward transition, asks the shared ad helper for an interstitial, and
 * then dismisses.
 */
package com.solderex.irregularverbs.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.activity.StartExamActivity;
import com.solderex.irregularverbs.activity.StartPracticeActivity;
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbs.util.Analytics;
import com.solderex.irregularverbspro.R;

/**
 * Lets the user pick practice or exam. Each choice opens the matching start screen and may show an
 * interstitial.
 */
public class LearnModeDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_learn_mode, null);

        // Requested here, before the fragment's view becomes the dialog's content, because the
        // platform accepts window features only before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView practiceTextView = v.findViewById(R.id.practiceTextView);
        practiceTextView.setTypeface(App.fonts.getPrimaryTypeface());

        TextView examTextView = v.findViewById(R.id.examTextView);
        examTextView.setTypeface(App.fonts.getPrimaryTypeface());

        // The whole row takes the click, not just its label, and onClick tells the two rows apart
        // by view id.
        v.findViewById(R.id.practiceLinearLayout).setOnClickListener(this);
        v.findViewById(R.id.examLinearLayout).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // The logged event names MainActivity as the source screen.
        switch (v.getId()) {
            case R.id.practiceLinearLayout:
                startActivity(new Intent(getActivity(), StartPracticeActivity.class));
                // Applied to the host activity right after startActivity, so the transition
                // belongs to this screen change.
                ActivityUtils.applyForwardTransition(getActivity());
                // The event is logged only when showInterstitial returns true, meaning an ad was
                // actually shown.
                if (App.ads.showInterstitial())
                    Analytics.logEvent("Interstitial Ad: MainActivity-StartPracticeActivity");
                break;

            case R.id.examLinearLayout:
                startActivity(new Intent(getActivity(), StartExamActivity.class));
                ActivityUtils.applyForwardTransition(getActivity());
                if (App.ads.showInterstitial())
                    Analytics.logEvent("Interstitial Ad: MainActivity-StartExamActivity");
                break;
        }
        // Reached after every click, whichever row was tapped.
        dismiss();
    }
}
