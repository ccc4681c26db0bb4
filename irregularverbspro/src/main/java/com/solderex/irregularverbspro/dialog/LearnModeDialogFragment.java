/*
 * Dialog offering two learning modes, practice and exam, as two clickable layouts. A click starts
 * the matching activity, applies the entry animation through Util.setActivityInAnimation, asks
 * App.ads to show an interstitial ad and, when that call returns true, sends an analytics event
 * naming the transition. Both branches follow the same order, and the dialog closes after any
 * click.
 */
package com.solderex.irregularverbspro.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.activity.StartExamActivity;
import com.solderex.irregularverbspro.activity.StartPracticeActivity;
import com.solderex.irregularverbspro.common.GoogleAnalyticsHelper;
import com.solderex.irregularverbspro.common.Util;

public class LearnModeDialogFragment extends DialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so layout attributes on the root of dialog_learn_mode are
        // not measured against a container.
        View v = inflater.inflate(R.layout.dialog_learn_mode, null);

        // Remove dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set transparent background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView startPracticeTitleTextView = (TextView) v.findViewById(R.id.practiceTextView);
        TextView startExamTitleTextView = (TextView) v.findViewById(R.id.examTextView);

        startPracticeTitleTextView.setTypeface(App.fonts.getBalsamBoldTypeface());
        startExamTitleTextView.setTypeface(App.fonts.getBalsamBoldTypeface());

        // The whole row layouts take the clicks, not just their title text, and both go to onClick
        // below.
        v.findViewById(R.id.practiceLinearLayout).setOnClickListener(this);
        v.findViewById(R.id.examLinearLayout).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.practiceLinearLayout) {
            startActivity(new Intent(getActivity(), StartPracticeActivity.class));
            Util.setActivityInAnimation(getActivity());

            // The analytics event is sent only when showInterstitialAd returns true. Its label names the
            // screen transition.
            if (App.ads.showInterstitialAd()) {
                GoogleAnalyticsHelper.sendEventShowInterstitial(
                        "Interstitial Ad: MainActivity-StartPracticeActivity");
            }
        } else if (v.getId() == R.id.examLinearLayout) {
            startActivity(new Intent(getActivity(), StartExamActivity.class));
            Util.setActivityInAnimation(getActivity());

            if (App.ads.showInterstitialAd()) {
                // The label differs from the practice branch only in naming the exam screen as the
                // target.
                GoogleAnalyticsHelper.sendEventShowInterstitial(
                        "Interstitial Ad: MainActivity-StartExamActivity");
            }
        }

        // Runs after either branch and also for any other view id, so every click this listener
        // receives closes the dialog.
        dismiss();
    }

}
