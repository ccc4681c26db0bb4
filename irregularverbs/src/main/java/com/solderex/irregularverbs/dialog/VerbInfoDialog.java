/*
 * Card-style dialog for one verb. It shows the three forms with their Trans texts, the
 * translation, the definition, an optional picture read from assets, three examples loaded from
 * the database, and a radio group for a colour tag. onCreate prepares the window and inflates the
 * card, then initViews fills and wires the views and applyTypefaces sets their fonts. Every tap
 * goes to onClick. A colour tap saves the colour to the database through setColor and passes it to
 * MainActivity. Other taps play a form's sound, open CardsActivity, start a ShareTask, or pass a
 * text to ActivityUtils.handleTextClick.
 */
package com.solderex.irregularverbs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.activity.CardsActivity;
import com.solderex.irregularverbs.activity.LoadableActivity;
import com.solderex.irregularverbs.activity.MainActivity;
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbs.util.Analytics;
import com.solderex.irregularverbs.task.ShareTask;
import com.solderex.irregularverbs.model.Example;
import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbspro.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class VerbInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * The verb on display. setColor changes its colour and writes it back to the database.
     */
    private Verb verb;
    /**
     * groupId is passed to CardsActivity as "group_id", and verbId is passed to
     * MainActivity.updateVerbState when the colour changes.
     */
    private int groupId, verbId;
    /**
     * Host activity, tested against MainActivity to decide whether the cards and share icons are
     * shown and whether colour changes are reported.
     */
    private Activity activity;
    private TextView edEndNoticeTextView;

    private TextView
            form1TextView, form2TextView, form3TextView,
            form1TransTextView, form2TransTextView, form3TransTextView,
            translationTextView, definitionTextView,
            example1TextView, example2TextView, example3TextView;

    private ImageView verbPictureImageView;

    private RadioGroup colorRadioGroup;
    private RadioButton
            whiteRadioButton, blueRadioButton,
            yellowRadioButton, greenRadioButton,
            redRadioButton;

    /**
     * Uses the given Verb as it is, with no reload, and takes verbId from it.
     */
    public VerbInfoDialog(Activity a, int groupId, Verb verb) {
        super(a);
        this.activity = a;
        this.groupId = groupId;
        this.verb = verb;
        this.verbId = verb.getId();
    }

    public VerbInfoDialog(Activity a, int groupId, int verbId) {
        super(a);
        this.activity = a;
        this.groupId = groupId;
        // Only the id is set directly; the rest of the fields, which the views in initViews read,
        // are loaded by that id.
        this.verb = new Verb();
        this.verb.setId(verbId);
        this.verb.reload(App.database);
        this.verbId = verbId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_entry);
        // Tapping outside the card closes it.
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews();
        applyTypefaces();
    }

    private void initViews() {
        // Outside MainActivity, the cards and share icons are made INVISIBLE rather than GONE, so
        // their space in the layout is kept.
        if (!(activity instanceof MainActivity)) {
            findViewById(R.id.cardsImageView).setVisibility(View.INVISIBLE);
            findViewById(R.id.shareImageView).setVisibility(View.INVISIBLE);
        }
        edEndNoticeTextView = findViewById(R.id.ed_end_notice_textView);
        form1TextView = findViewById(R.id.form_1_textView);
        form2TextView = findViewById(R.id.form_2_textView);
        form3TextView = findViewById(R.id.form_3_textView);
        form1TransTextView = findViewById(R.id.form_1_trans_textView);
        form2TransTextView = findViewById(R.id.form_2_trans_textView);
        form3TransTextView = findViewById(R.id.form_3_trans_textView);
        translationTextView = findViewById(R.id.translation_textView);
        definitionTextView = findViewById(R.id.definition_textView);
        verbPictureImageView = findViewById(R.id.verb_picture_imageView);
        example1TextView = findViewById(R.id.example_1_textView);
        example2TextView = findViewById(R.id.example_2_textView);
        example3TextView = findViewById(R.id.example_3_textView);

        // Only the value 1 makes the notice visible; any other value leaves the visibility set in
        // the layout.
        if (verb.getEdEnd() == 1) {
            edEndNoticeTextView.setVisibility(View.VISIBLE);
        }
        form1TextView.setText(verb.getForm1());
        form2TextView.setText(verb.getForm2());
        form3TextView.setText(verb.getForm3());
        form1TransTextView.setText(verb.getForm1Trans());
        form2TransTextView.setText(verb.getForm2Trans());
        form3TransTextView.setText(verb.getForm3Trans());
        translationTextView.setText(verb.getTranslation());
        definitionTextView.setText(verb.getEnglish());

        // The picture is named after the first form, so a first form of "go" reads
        // "pictures/go.jpg". If the asset is missing, an IOException is thrown and the image view
        // is removed with GONE. Try-with-resources closes the stream in both cases.
        try (InputStream is = getContext().getAssets().open("pictures/" + verb.getForm1() + ".jpg")) {
            verbPictureImageView.setImageDrawable(Drawable.createFromStream(is, null));
        } catch (IOException e) {
            verbPictureImageView.setVisibility(View.GONE);
        }

        // Examples are looked up by verb id and are filled in only when exactly three come back;
        // any other count leaves the layout's own text in the three views.
        ArrayList<String> examples = Example.fromCursor(App.databaseHelper.getExamples(App.database, verb.getId()));
        if (examples.size() == 3) {
            example1TextView.setText(examples.get(0));
            example2TextView.setText(examples.get(1));
            example3TextView.setText(examples.get(2));
        }

        colorRadioGroup = findViewById(R.id.colorRadioGroup);
        whiteRadioButton = findViewById(R.id.whiteRadioButton);
        blueRadioButton = findViewById(R.id.blueRadioButton);
        yellowRadioButton = findViewById(R.id.yellowRadioButton);
        greenRadioButton = findViewById(R.id.greenRadionButton);
        redRadioButton = findViewById(R.id.redRadioButton);

        // Colour codes 0 to 4 map to white, blue, yellow, green and red, the same codes setColor
        // writes from onClick. Any other value checks no button here.
        switch (verb.getColor()) {
            case 0:
                colorRadioGroup.check(R.id.whiteRadioButton);
                break;
            case 1:
                colorRadioGroup.check(R.id.blueRadioButton);
                break;
            case 2:
                colorRadioGroup.check(R.id.yellowRadioButton);
                break;
            case 3:
                colorRadioGroup.check(R.id.greenRadionButton);
                break;
            case 4:
                colorRadioGroup.check(R.id.redRadioButton);
                break;
        }

        // Every interactive view below routes to this dialog's onClick.
        findViewById(R.id.close_imageView).setOnClickListener(this);
        findViewById(R.id.cardsImageView).setOnClickListener(this);
        findViewById(R.id.shareImageView).setOnClickListener(this);
        whiteRadioButton.setOnClickListener(this);
        blueRadioButton.setOnClickListener(this);
        yellowRadioButton.setOnClickListener(this);
        greenRadioButton.setOnClickListener(this);
        redRadioButton.setOnClickListener(this);
        findViewById(R.id.sound_1_imageView).setOnClickListener(this);
        findViewById(R.id.sound_2_imageView).setOnClickListener(this);
        findViewById(R.id.sound_3_imageView).setOnClickListener(this);
        definitionTextView.setOnClickListener(this);
        example1TextView.setOnClickListener(this);
        example2TextView.setOnClickListener(this);
        example3TextView.setOnClickListener(this);
    }

    /**
     * Forms, translation and section titles use the primary typeface; the Trans texts, the notice,
     * the definition and the examples use the secondary one.
     */
    private void applyTypefaces() {
        ((TextView) findViewById(R.id.getItOnGoogleTextView)).setTypeface(App.fonts.getPrimaryTypeface());
        ((TextView) findViewById(R.id.form_1_textView)).setTypeface(App.fonts.getPrimaryTypeface());
        ((TextView) findViewById(R.id.form_2_textView)).setTypeface(App.fonts.getPrimaryTypeface());
        ((TextView) findViewById(R.id.form_3_textView)).setTypeface(App.fonts.getPrimaryTypeface());
        ((TextView) findViewById(R.id.form_1_trans_textView)).setTypeface(App.fonts.getSecondaryTypeface());
        ((TextView) findViewById(R.id.form_2_trans_textView)).setTypeface(App.fonts.getSecondaryTypeface());
        ((TextView) findViewById(R.id.form_3_trans_textView)).setTypeface(App.fonts.getSecondaryTypeface());
        ((TextView) findViewById(R.id.translation_textView)).setTypeface(App.fonts.getPrimaryTypeface());
        ((TextView) findViewById(R.id.ed_end_notice_textView)).setTypeface(App.fonts.getSecondaryTypeface());
        ((TextView) findViewById(R.id.defenition_title_textView)).setTypeface(App.fonts.getPrimaryTypeface());
        ((TextView) findViewById(R.id.definition_textView)).setTypeface(App.fonts.getSecondaryTypeface());
        ((TextView) findViewById(R.id.examples_title_textView)).setTypeface(App.fonts.getPrimaryTypeface());
        ((TextView) findViewById(R.id.example_1_textView)).setTypeface(App.fonts.getSecondaryTypeface());
        ((TextView) findViewById(R.id.example_2_textView)).setTypeface(App.fonts.getSecondaryTypeface());
        ((TextView) findViewById(R.id.example_3_textView)).setTypeface(App.fonts.getSecondaryTypeface());
    }

    private void share() {
        // The task receives both the host activity and this dialog.
        new ShareTask((LoadableActivity) activity, this).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardsImageView:
                Intent intent = new Intent(getContext(), CardsActivity.class);
                // CardsActivity receives the verb's id and the group id under the keys "verb_id"
                // and "group_id".
                intent.putExtra("verb_id", verb.getId());
                intent.putExtra("group_id", groupId);
                activity.startActivity(intent);
                // The interstitial is requested after CardsActivity starts, and the analytics
                // event is logged only when showInterstitial returns true.
                if (App.ads.showInterstitial()) Analytics.logEvent("Interstitial Ad: MainActivity(VerbInfoDialog)-CardsActivity");
                dismiss();
                break;
            case R.id.shareImageView:
                share();
                break;
            case R.id.close_imageView:
                dismiss();
                break;
            case R.id.whiteRadioButton:
                setColor(0);
                break;
            case R.id.blueRadioButton:
                setColor(1);
                break;
            case R.id.yellowRadioButton:
                setColor(2);
                break;
            case R.id.greenRadionButton:
                setColor(3);
                break;
            case R.id.redRadioButton:
                setColor(4);
                break;
            // Sound indexes 0, 1 and 2 correspond to the first, second and third form of the verb.
            case R.id.sound_1_imageView:
                App.soundPlayer.play(0, verb);
                break;
            case R.id.sound_2_imageView:
                App.soundPlayer.play(1, verb);
                break;
            case R.id.sound_3_imageView:
                App.soundPlayer.play(2, verb);
                break;
            case R.id.definition_textView:
                // The text is read from the view at click time, so it reflects whatever initViews
                // set.
                ActivityUtils.handleTextClick(getContext(), definitionTextView.getText().toString());
                break;
            case R.id.example_1_textView:
                ActivityUtils.handleTextClick(getContext(), example1TextView.getText().toString());
                break;
            case R.id.example_2_textView:
                ActivityUtils.handleTextClick(getContext(), example2TextView.getText().toString());
                break;
            case R.id.example_3_textView:
                ActivityUtils.handleTextClick(getContext(), example3TextView.getText().toString());
                break;
        }
    }


    /**
     * Sets the colour on the model, saves it through update, and then, only inside MainActivity,
     * reports it by verbId. Example: tapping blue calls setColor(1), which stores 1 and calls
     * updateVerbState(verbId, 1).
     */
    private void setColor(int color) {
        verb.setColor(color);
        verb.update(App.database);
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).updateVerbState(verbId, color);
        }
    }
}
