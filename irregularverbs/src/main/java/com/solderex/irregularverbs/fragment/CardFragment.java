/*
 * Shows one verb as a flash card inside the cards pager: its three forms with translations,
 * definition, examples, picture, progress rating and colour mark. onCreateView reads the position
 * stored by newInstance and picks the verb from the hosting CardsActivity's pager adapter. It then
 * inflates the layout, and initViews binds the verb and wires listeners before applyTypefaces sets
 * fonts. Taps on colour buttons, sounds and texts go to onClick, while progress is chosen through
 * a popup. Colour and progress changes are written back to the database through Verb.update.
 * Whether the forms are shown or masked follows the shared CardsActivity.hidden flag, which
 * updateFormsVisibility reads again on every call.
 */
package com.solderex.irregularverbs.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.activity.CardsActivity;
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbs.model.Example;
import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbspro.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CardFragment extends Fragment implements View.OnClickListener {

    private ImageView verbPicture;
    private TextView form1Translation;
    private TextView form2Translation;
    private TextView form3Translation;
    private TextView form1;
    private TextView form2;
    private TextView form3;
    private TextView translation;
    private TextView edEndNotice;
    private TextView definition;
    private TextView example1;
    private TextView example2;
    private TextView example3;
    private ImageView progressBar;
    private TableLayout formsTable;
    private TableLayout hideFormsTable;

    /**
     * The verb on this card, taken from the pager adapter's list at position. It stays null until
     * onCreateView sets it, so initViews and every click handler depend on that order.
     */
    private Verb verb;
    private int position;

    /**
     * Must run after verb is set, since nearly every step reads it. It caches view references in
     * fields so that onClick and updateFormsVisibility can reach them later.
     */
    private void initViews(View view) {
        verbPicture = view.findViewById(R.id.verb_picture_imageView);
        edEndNotice = view.findViewById(R.id.ed_end_notice_textView);
        form1 = view.findViewById(R.id.form_1_textView);
        form2 = view.findViewById(R.id.form_2_textView);
        form3 = view.findViewById(R.id.form_3_textView);
        form1Translation = view.findViewById(R.id.form_1_trans_textView);
        form2Translation = view.findViewById(R.id.form_2_trans_textView);
        form3Translation = view.findViewById(R.id.form_3_trans_textView);
        translation = view.findViewById(R.id.translation_textView);
        definition = view.findViewById(R.id.definition_textView);
        example1 = view.findViewById(R.id.example_1_textView);
        example2 = view.findViewById(R.id.example_2_textView);
        example3 = view.findViewById(R.id.example_3_textView);
        progressBar = view.findViewById(R.id.progress_bar_imageView);
        formsTable = view.findViewById(R.id.formsTableLayout);
        hideFormsTable = view.findViewById(R.id.hideFormsTableLayout);

        // The layout has close, cards and share icons, but this card keeps them hidden.
        View closeButton = view.findViewById(R.id.close_imageView);
        closeButton.setVisibility(View.INVISIBLE);
        View cardsButton = view.findViewById(R.id.cardsImageView);
        cardsButton.setVisibility(View.INVISIBLE);
        View shareButton = view.findViewById(R.id.shareImageView);
        shareButton.setVisibility(View.INVISIBLE);

        // The rating image shows the stored progress: setRatingImage picks the drawable by name,
        // so progress 2 shows rating_bar_2.
        progressBar.setVisibility(View.VISIBLE);
        setRatingImage(getContext(), progressBar);

        // Only an ed_end value of exactly 1 reveals the notice; any other value leaves the notice
        // as the layout sets it.
        if (verb.getEdEnd() == 1) {
            edEndNotice.setVisibility(View.VISIBLE);
        }

        // No animation here, so the card opens directly in the state given by
        // CardsActivity.hidden.
        updateFormsVisibility(false);

        form1.setText(verb.getForm1());
        form2.setText(verb.getForm2());
        form3.setText(verb.getForm3());

        form1Translation.setText(verb.getForm1Trans());
        form2Translation.setText(verb.getForm2Trans());
        form3Translation.setText(verb.getForm3Trans());

        translation.setText(verb.getTranslation());
        definition.setText(verb.getEnglish());

        // The picture asset is looked up by the infinitive, so form 1 "go" opens pictures/go.jpg,
        // and try-with-resources closes the stream. A missing asset makes open throw IOException,
        // and the picture view is then set to GONE so it takes no space.
        try (InputStream ims = getContext().getAssets().open("pictures/" + verb.getForm1() + ".jpg")) {
            Drawable d = Drawable.createFromStream(ims, null);
            verbPicture.setImageDrawable(d);
        } catch (IOException e) {
            verbPicture.setVisibility(View.GONE);
        }

        // Examples are loaded by verb id and written only when exactly three come back. For any
        // other count, all three example views keep the layout's text.
        ArrayList<String> examples = Example.fromCursor(App.databaseHelper.getExamples(App.database, verb.getId()));
        if (examples.size() == 3) {
            example1.setText(examples.get(0));
            example2.setText(examples.get(1));
            example3.setText(examples.get(2));
        }

        RadioGroup colorRadioGroup = view.findViewById(R.id.colorRadioGroup);
        RadioButton whiteRadioButton = view.findViewById(R.id.whiteRadioButton);
        RadioButton blueRadioButton = view.findViewById(R.id.blueRadioButton);
        RadioButton yellowRadioButton = view.findViewById(R.id.yellowRadioButton);
        RadioButton greenRadioButton = view.findViewById(R.id.greenRadionButton);
        RadioButton redRadioButton = view.findViewById(R.id.redRadioButton);
        // Stored colour codes 0 to 4 map to white, blue, yellow, green and red. onClick saves the
        // same codes, so the two mappings must stay in step. Any other code leaves the group as
        // the layout sets it.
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
            default:
                break;
        }

        // The fragment itself listens to every tappable view, and onClick tells them apart by view
        // id.
        progressBar.setOnClickListener(this);
        whiteRadioButton.setOnClickListener(this);
        blueRadioButton.setOnClickListener(this);
        yellowRadioButton.setOnClickListener(this);
        greenRadioButton.setOnClickListener(this);
        redRadioButton.setOnClickListener(this);
        view.findViewById(R.id.sound_1_imageView).setOnClickListener(this);
        view.findViewById(R.id.sound_2_imageView).setOnClickListener(this);
        view.findViewById(R.id.sound_3_imageView).setOnClickListener(this);
        definition.setOnClickListener(this);
        example1.setOnClickListener(this);
        example2.setOnClickListener(this);
        example3.setOnClickListener(this);
    }

    /**
     * Form labels, the translation and section titles get the primary typeface. Form translations,
     * the ed notice, the definition and the examples get the secondary one. Each view is looked up
     * again by id.
     */
    private void applyTypefaces(View view) {
        TextView getItOnGoogleTextView = view.findViewById(R.id.getItOnGoogleTextView);
        getItOnGoogleTextView.setTypeface(App.fonts.getPrimaryTypeface());

        TextView form1TextView = view.findViewById(R.id.form_1_textView);
        form1TextView.setTypeface(App.fonts.getPrimaryTypeface());
        TextView form2TextView = view.findViewById(R.id.form_2_textView);
        form2TextView.setTypeface(App.fonts.getPrimaryTypeface());
        TextView form3TextView = view.findViewById(R.id.form_3_textView);
        form3TextView.setTypeface(App.fonts.getPrimaryTypeface());

        TextView form1TransTextView = view.findViewById(R.id.form_1_trans_textView);
        form1TransTextView.setTypeface(App.fonts.getSecondaryTypeface());
        TextView form2TransTextView = view.findViewById(R.id.form_2_trans_textView);
        form2TransTextView.setTypeface(App.fonts.getSecondaryTypeface());
        TextView form3TransTextView = view.findViewById(R.id.form_3_trans_textView);
        form3TransTextView.setTypeface(App.fonts.getSecondaryTypeface());

        TextView translationTextView = view.findViewById(R.id.translation_textView);
        translationTextView.setTypeface(App.fonts.getPrimaryTypeface());
        TextView edEndTextView = view.findViewById(R.id.ed_end_notice_textView);
        edEndTextView.setTypeface(App.fonts.getSecondaryTypeface());

        TextView definitionTitleTextView = view.findViewById(R.id.defenition_title_textView);
        definitionTitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        TextView definitionTextView = view.findViewById(R.id.definition_textView);
        definitionTextView.setTypeface(App.fonts.getSecondaryTypeface());

        TextView examplesTitleTextView = view.findViewById(R.id.examples_title_textView);
        examplesTitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        TextView example1TextView = view.findViewById(R.id.example_1_textView);
        example1TextView.setTypeface(App.fonts.getSecondaryTypeface());
        TextView example2TextView = view.findViewById(R.id.example_2_textView);
        example2TextView.setTypeface(App.fonts.getSecondaryTypeface());
        TextView example3TextView = view.findViewById(R.id.example_3_textView);
        example3TextView.setTypeface(App.fonts.getSecondaryTypeface());
    }

    /**
     * Stores only the pager position in the arguments. The verb itself is resolved in onCreateView
     * from the host activity, so the fragment must be attached to a CardsActivity.
     */
    public static CardFragment newInstance(int position) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putInt("key_position", position);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * When CardsActivity.hidden is true, the forms table shows and the masking table goes GONE.
     * When it is false, the forms table goes INVISIBLE and keeps its space while the masking table
     * shows. With animate set, the same swap is also animated through ActivityUtils. It uses the
     * cached tables, so initViews must have run first.
     */
    public void updateFormsVisibility(boolean animate) {
        if (CardsActivity.hidden) {
            formsTable.setVisibility(View.VISIBLE);
            hideFormsTable.setVisibility(View.GONE);
            if (animate) {
                ActivityUtils.animateIn(getContext(), formsTable);
                ActivityUtils.animateOut(getContext(), hideFormsTable);
            }
        } else {
            formsTable.setVisibility(View.INVISIBLE);
            hideFormsTable.setVisibility(View.VISIBLE);
            if (animate) {
                ActivityUtils.animateOut(getContext(), formsTable);
                ActivityUtils.animateIn(getContext(), hideFormsTable);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Colour buttons save codes 0 to 4, matching the mapping in initViews. Sound buttons pass
        // form index 0 to 2 with the verb to the sound player. Text views pass their current text
        // to ActivityUtils.handleTextClick, and ids not listed are ignored.
        switch (view.getId()) {
            case R.id.progress_bar_imageView:
                showProgressMenu(view);
                break;
            case R.id.whiteRadioButton:
                saveColor(verb.getId(), 0);
                break;
            case R.id.blueRadioButton:
                saveColor(verb.getId(), 1);
                break;
            case R.id.yellowRadioButton:
                saveColor(verb.getId(), 2);
                break;
            case R.id.greenRadionButton:
                saveColor(verb.getId(), 3);
                break;
            case R.id.redRadioButton:
                saveColor(verb.getId(), 4);
                break;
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
                ActivityUtils.handleTextClick(getContext(), definition.getText().toString());
                break;
            case R.id.example_1_textView:
                ActivityUtils.handleTextClick(getContext(), example1.getText().toString());
                break;
            case R.id.example_2_textView:
                ActivityUtils.handleTextClick(getContext(), example2.getText().toString());
                break;
            case R.id.example_3_textView:
                ActivityUtils.handleTextClick(getContext(), example3.getText().toString());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The position must be the one newInstance stored, and the cast needs a CardsActivity
        // host. The verb has to be set before initViews reads it.
        position = getArguments().getInt("key_position");
        verb = ((CardsActivity) getActivity()).getPagerAdapter().getVerbs().get(position);
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        initViews(view);
        applyTypefaces(view);

        return view;
    }

    /**
     * Offers four progress levels, and the chosen item id, 0 to 3, becomes the verb's progress.
     * The verb is then saved and the tapped image redrawn, so picking the 2-star item stores 2 and
     * shows rating_bar_2.
     */
    private void showProgressMenu(final View view) {
        final PopupMenu popup = new PopupMenu(getContext(), view);
        // Menu item ids are the progress values
        popup.getMenu().add(0, 0, 0, getString(R.string.progress_0_stars));
        popup.getMenu().add(0, 1, 1, getString(R.string.progress_1_star));
        popup.getMenu().add(0, 2, 2, getString(R.string.progress_2_stars));
        popup.getMenu().add(0, 3, 3, getString(R.string.progress_3_stars));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                verb.setProgress(item.getItemId());
                verb.update(App.database);
                setRatingImage(getContext(), (ImageView) view);
                return true;
            }
        });
        popup.show();
    }

    private void setRatingImage(Context cx, ImageView iv) {
        // Resolves the drawable by name at run time, so progress 3 looks up rating_bar_3 in this
        // package's drawables.
        int identifier = cx.getResources().getIdentifier("rating_bar_" + verb.getProgress(), "drawable", cx.getPackageName());
        iv.setImageResource(identifier);
    }

    /**
     * Sets the colour on the held verb and writes the whole verb back through Verb.update.
     */
    private void saveColor(int verbId, int color) {
        verb.setColor(color);
        verb.update(App.database);
    }
}
