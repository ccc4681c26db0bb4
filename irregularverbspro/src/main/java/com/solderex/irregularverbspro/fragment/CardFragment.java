/*
 * Shows one verb as a card page. onCreateView takes the position stored in its arguments, finds
 * the verb at that index in the hosting CardsActivity's pager adapter list, and fills the card's
 * text, picture, examples, colour and progress views. A single click listener then chooses the
 * action by view id. Colour and progress choices are written both to the database through
 * App.dbHelper and to the Verb object taken from that list. showVerbForms reads the static
 * CardsActivity.showVerbForms flag and can be called again later, but only after onCreateView has
 * assigned the two table layouts.
 */
package com.solderex.irregularverbspro.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.activity.CardsActivity;
import com.solderex.irregularverbspro.common.Constants;
import com.solderex.irregularverbspro.common.Util;
import com.solderex.irregularverbspro.model.Verb;
import com.solderex.irregularverbspro.model.VerbExample;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One page of the card pager; it must be hosted by a CardsActivity because onCreateView casts its
 * activity to that type.
 */
public class CardFragment extends Fragment {


    /**
     * Bundle key under which createInstance stores the index into the pager adapter's verb list.
     */
    public static final String KEY_POSITION = "key_position";

    private int mPosition;
    /**
     * The same Verb instance held in the adapter's list, so colour and progress changes made here
     * through its setters are visible to other code reading that list.
     */
    private Verb mVerb;

    private TableLayout mFormsTableLayout;
    private TableLayout mHideFormsTableLayout;

    private ImageView verbPicture;

    /**
     * Passes the position through arguments rather than a constructor parameter, so a fragment
     * rebuilt by the framework can still read it in onCreateView.
     */
    public static CardFragment createInstance(int position) {
        CardFragment fragment = new CardFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get bundle
        mPosition = getArguments().getInt(KEY_POSITION);

        // Set mVerb
        mVerb = ((CardsActivity) getActivity()).getCardPagerAdapter().getVerbList().get(mPosition);

        // Inflate and setup layout for fragment
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        // The close, cards and share icons of the card layout are hidden on this page; INVISIBLE
        // keeps their space in the layout.
        view.findViewById(R.id.close_imageView).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.cardsImageView).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.shareImageView).setVisibility(View.INVISIBLE);

        verbPicture = (ImageView) view.findViewById(R.id.verb_picture_imageView);
        TextView edEndNotice = (TextView) view.findViewById(R.id.ed_end_notice_textView);
        TextView form1 = (TextView) view.findViewById(R.id.form_1_textView);
        TextView form2 = (TextView) view.findViewById(R.id.form_2_textView);
        TextView form3 = (TextView) view.findViewById(R.id.form_3_textView);
        TextView form1Trans = (TextView) view.findViewById(R.id.form_1_trans_textView);
        TextView form2Trans = (TextView) view.findViewById(R.id.form_2_trans_textView);
        TextView form3Trans = (TextView) view.findViewById(R.id.form_3_trans_textView);
        TextView translation = (TextView) view.findViewById(R.id.translation_textView);
        TextView definition = (TextView) view.findViewById(R.id.definition_textView);
        TextView example1 = (TextView) view.findViewById(R.id.example_1_textView);
        TextView example2 = (TextView) view.findViewById(R.id.example_2_textView);
        TextView example3 = (TextView) view.findViewById(R.id.example_3_textView);

        ImageView progress = (ImageView) view.findViewById(R.id.progress_bar_imageView);

        mFormsTableLayout = (TableLayout) view.findViewById(R.id.formsTableLayout);
        mHideFormsTableLayout = (TableLayout) view.findViewById(R.id.hideFormsTableLayout);
        // Applies the current forms flag without animation, since the view is not on screen yet.
        showVerbForms(false);

        progress.setVisibility(View.VISIBLE);
        // Shows the star image for the verb's stored progress; for example, progress 2 loads the
        // drawable rating_bar_2.
        setProgressImageSrc(getContext(), progress);

        // Set fonts
        form1Trans.setTypeface(App.fonts.getRobotoRegularTypeface());
        form2Trans.setTypeface(App.fonts.getRobotoRegularTypeface());
        form3Trans.setTypeface(App.fonts.getRobotoRegularTypeface());

        // Hindi gets its own typeface; every other language setting uses Roboto bold italic.
        if (App.getSpLanguage().equals("hindi")) {
            translation.setTypeface(App.fonts.getHindiTypeface());
        } else {
            translation.setTypeface(App.fonts.getRobotoBoldItalicTypeface());
        }

        // The ed-ending notice is made visible only when getEdEnd returns 1; otherwise it keeps
        // the visibility it was inflated with.
        if (mVerb.getEdEnd() == 1) {
            edEndNotice.setVisibility(View.VISIBLE);
        }

        // Set verb forms
        form1.setText(mVerb.getForm1());
        form2.setText(mVerb.getForm2());
        form3.setText(mVerb.getForm3());

        // Set verb forms translation
        form1Trans.setText(mVerb.getForm1Trans());
        form2Trans.setText(mVerb.getForm2Trans());
        form3Trans.setText(mVerb.getForm3Trans());

        // Set verb translation
        translation.setText(mVerb.getTranslation());
        // Set verb definition
        definition.setText(mVerb.getEnglish());

        // Set verb picture
        // The asset name comes from the first form, for example "pictures/go.jpg". If there is
        // no such asset, IOException is thrown and the picture is removed with GONE, so no
        // empty gap remains.
        try (InputStream picture = getContext().getAssets().open(Constants.PATH_PICTURES + mVerb.getForm1() + Constants.PIC_EXT)) {
            verbPicture.setImageDrawable(Drawable.createFromStream(picture, null));
        } catch (IOException e) {
            verbPicture.setVisibility(View.GONE);
        }

        // Set verb example sentences
        ArrayList<String> examples = VerbExample.getExamplesList(App.dbHelper.getExamplesByVerbId(App.db, mVerb.getId()));
        // Examples are filled only when exactly three come back; with fewer or more, all three
        // views keep the text they were inflated with.
        if (examples.size() == 3) {
            example1.setText(examples.get(0));
            example2.setText(examples.get(1));
            example3.setText(examples.get(2));
        }

        // RadioGroup
        final RadioGroup colorRadioGroup = (RadioGroup) view.findViewById(R.id.colorRadioGroup);
        RadioButton whiteRadioButton = (RadioButton) view.findViewById(R.id.whiteRadioButton);
        RadioButton blueRadioButton = (RadioButton) view.findViewById(R.id.blueRadioButton);
        RadioButton yellowRadioButton = (RadioButton) view.findViewById(R.id.yellowRadioButton);
        RadioButton greenRadioButton = (RadioButton) view.findViewById(R.id.greenRadionButton);
        RadioButton redRadioButton = (RadioButton) view.findViewById(R.id.redRadioButton);

        // Colors: 0 white, 1 blue, 2 yellow, 3 green, 4 red
        switch (mVerb.getColor()) {
            // The stored colour code picks the radio button; a value outside 0 to 4 leaves the
            // group as inflated.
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

        // One listener serves the sound icons, the clipboard copies, the colour buttons and the
        // progress icon, choosing the action by the clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The first argument to playSound is the form index 0, 1 or 2, passed with the
                    // text of the matching form.
                    case R.id.sound_1_imageView:
                        App.mediaHelper.playSound(0, mVerb.getForm1());
                        break;
                    case R.id.sound_2_imageView:
                        App.mediaHelper.playSound(1, mVerb.getForm2());
                        break;
                    case R.id.sound_3_imageView:
                        App.mediaHelper.playSound(2, mVerb.getForm3());
                        break;
                    case R.id.example_1_textView:
                        // Copies what the view currently shows, which is the inflated text if the
                        // examples were not filled above.
                        Util.copyTextToClipboard(getContext(), example1.getText().toString());
                        break;
                    case R.id.example_2_textView:
                        Util.copyTextToClipboard(getContext(), example2.getText().toString());
                        break;
                    case R.id.example_3_textView:
                        Util.copyTextToClipboard(getContext(), example3.getText().toString());
                        break;
                    case R.id.definition_textView:
                        Util.copyTextToClipboard(getContext(), definition.getText().toString());
                        break;
                    // Colour buttons act on click rather than through a group change listener, so
                    // the check() calls made above while building the view write nothing to the
                    // database.
                    case R.id.whiteRadioButton:
                        setColor(mVerb.getId(), 0);
                        break;
                    case R.id.blueRadioButton:
                        setColor(mVerb.getId(), 1);
                        break;
                    case R.id.yellowRadioButton:
                        setColor(mVerb.getId(), 2);
                        break;
                    case R.id.greenRadionButton:
                        setColor(mVerb.getId(), 3);
                        break;
                    case R.id.redRadioButton:
                        setColor(mVerb.getId(), 4);
                        break;
                    case R.id.progress_bar_imageView:
                        showProgressPopUp(v);
                        break;
                }
            }
        };

        // Set listeners
        progress.setOnClickListener(onClickListener);
        whiteRadioButton.setOnClickListener(onClickListener);
        blueRadioButton.setOnClickListener(onClickListener);
        yellowRadioButton.setOnClickListener(onClickListener);
        greenRadioButton.setOnClickListener(onClickListener);
        redRadioButton.setOnClickListener(onClickListener);
        view.findViewById(R.id.sound_1_imageView).setOnClickListener(onClickListener);
        view.findViewById(R.id.sound_2_imageView).setOnClickListener(onClickListener);
        view.findViewById(R.id.sound_3_imageView).setOnClickListener(onClickListener);
        definition.setOnClickListener(onClickListener);
        example1.setOnClickListener(onClickListener);
        example2.setOnClickListener(onClickListener);
        example3.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * Runs the fades only when animate is true. When hidden, the forms table becomes INVISIBLE and
     * keeps its place, while the placeholder table becomes GONE when the forms show. Both table
     * fields are set in onCreateView, so this must not run before it.
     */
    public void showVerbForms(boolean animate) {
        if (CardsActivity.showVerbForms) {
            mFormsTableLayout.setVisibility(View.VISIBLE);
            mHideFormsTableLayout.setVisibility(View.GONE);
            if (animate) {
                Util.startViewFadeInAnimation(getContext(), mFormsTableLayout);
                Util.startViewFadeOutAnimation(getContext(), mHideFormsTableLayout);
            }
        } else {
            mFormsTableLayout.setVisibility(View.INVISIBLE);
            mHideFormsTableLayout.setVisibility(View.VISIBLE);
            if (animate) {
                Util.startViewFadeOutAnimation(getContext(), mFormsTableLayout);
                Util.startViewFadeInAnimation(getContext(), mHideFormsTableLayout);
            }
        }
    }

    /**
     * Writes the colour to the database, then to the Verb model, so later reads of the shared list
     * match the stored value.
     */
    private void setColor(int verbId, int color) {
        App.dbHelper.refreshVerbColor(App.db, verbId, color);
        mVerb.setColor(color);
    }

    /**
     * Offers four choices whose item ids 0 to 3 are used directly as the progress value.
     */
    private void showProgressPopUp(final View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenu().add(0, 0, 0, getString(R.string.progress_0_stars));
        popupMenu.getMenu().add(0, 1, 1, getString(R.string.progress_1_star));
        popupMenu.getMenu().add(0, 2, 2, getString(R.string.progress_2_stars));
        popupMenu.getMenu().add(0, 3, 3, getString(R.string.progress_3_stars));

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The model is updated before the redraw because setProgressImageSrc reads
                // mVerb.getProgress(); the database receives the same value.
                mVerb.setProgress(item.getItemId());
                App.dbHelper.refreshVerbLearningProgress(App.db, mVerb.getId(), item.getItemId());
                setProgressImageSrc(getContext(), (ImageView) view);
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Looks up the drawable by name at run time, so the popup's four values map to rating_bar_0
     * through rating_bar_3.
     */
    private void setProgressImageSrc(Context context, ImageView imageView) {
        imageView.setImageResource(context.getResources()
                .getIdentifier("rating_bar_" + mVerb.getProgress(), "drawable",
                        context.getPackageName()));
    }

}
