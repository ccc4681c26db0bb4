/*
 * Runs a spelling exam over a shuffled subset of verbs, one card per verb, on which the user
 * spells the verb's three forms on a 13-key on-screen keyboard. onCreate loads the list and shows
 * the first card. nextCard and nextVerbForm reset the shared per-card and per-form state, and
 * onClickKeyboardButton checks each letter against the form's prefix, moving on to the next form
 * and finally ending the exam. Each verb carries a three-slot Boolean list (null unanswered, true
 * right, false failed), which saveExamResult tallies into an Exam row. ResultsActivity later
 * receives the same list.
 */
package com.solderex.irregularverbspro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.common.Constants;
import com.solderex.irregularverbspro.common.GoogleAnalyticsHelper;
import com.solderex.irregularverbspro.common.Util;
import com.solderex.irregularverbspro.dialog.VerbInfoDialog;
import com.solderex.irregularverbspro.model.Exam;
import com.solderex.irregularverbspro.model.Verb;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ExamActivity extends AppCompatActivity {

    /**
     * Intent extra key for the exam level; loadVerbList uses it to size the list, and
     * saveExamResult stores it as the exam name.
     */
    public static final String EXAM_MODE = "exam_mode";

    /**
     * Placeholder shown in the form row that is currently being spelled, replacing the question
     * symbol set by nextCard.
     */
    private final String EMPTY_FORM_VALUE = "_ _ _";
    /**
     * Appended to a form's title by setCorrectAnswerMarkAndColor once that form has been fully
     * spelled.
     */
    private final String TITLE_TRUE_ANSWER_MARK = " " + (char) 0x2713;

    /**
     * Verbs of this exam, in shuffled order; mCardId indexes into it and its answer lists are what
     * gets saved and passed on.
     */
    private ArrayList<Verb> mVerbList;
    /**
     * Zero-based index of the current card; only onClickNext advances it, after its slide-out
     * animation ends.
     */
    private int mCardId;
    /**
     * Which form is being spelled: 0, 1 or 2 for forms 1 to 3.
     */
    private int mVerbFormId;
    private Verb mCurrentVerb;
    /**
     * Spelling of the form being asked; its length sets how many answer slots and keyboard letters
     * there are.
     */
    private String mCurrentVerbForm;
    /**
     * Lets reactIncorrectAnswer raise the verb's stored incorrect count at most once per card;
     * nextCard sets it back to true.
     */
    private boolean mChangeIncorrectAnswerCount;
    /**
     * Mistakes allowed before a form is marked failed. nextCard sets it to 1 per card, not per
     * form, so only the card's first wrong letter is free.
     */
    private int mLifeCount;
    /**
     * Guards saveExamResult so the exam is inserted once, whether the last card or the results
     * dialog triggers it first.
     */
    private boolean mSaveExamResult;

    private ImageView mInfoBtImageView;
    private TextView mExitBtTextView;

    private TextView mEndMessageTextView;

    private ImageView mProgressImageView;
    private ImageView mLivesImageView;

    private ImageView mVerbPictureImageView;

    private TextView mDefinitionTextView;
    private TextView mTranslationTextView;

    private TextView mForm1TitleTextView;
    private TextView mForm2TitleTextView;
    private TextView mForm3TitleTextView;

    private TextView mForm1TextView;
    private TextView mForm2TextView;
    private TextView mForm3TextView;
    private TextView mUserAnswerTextView;
    private TextView mNextBtTextView;

    private RelativeLayout mCardHolderRelativeLayout;
    private LinearLayout mKeyboardHolderLinearLayout;

    private TextView mKey0BtTextView;
    private TextView mKey1BtTextView;
    private TextView mKey2BtTextView;
    private TextView mKey3BtTextView;
    private TextView mKey4BtTextView;
    private TextView mKey5BtTextView;
    private TextView mKey6BtTextView;
    private TextView mKey7BtTextView;
    private TextView mKey8BtTextView;
    private TextView mKey9BtTextView;
    private TextView mKey10BtTextView;
    private TextView mKey11BtTextView;
    private TextView mKey12BtTextView;

    private TextView mCounterTextView;

    /**
     * The 13 key views in order; populateKeyboardButtons fills them, and the enable and animation
     * helpers loop over them.
     */
    private ArrayList<TextView> mKeyboardButtonList;

    private char[] mAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    /**
     * Boxed copy of mAlphabet, kept so Collections.shuffle can pick random filler letters.
     */
    private ArrayList<Character> mAlphabetList;

    /**
     * Letters typed so far for the current form; wrong letters are removed at once, so it always
     * holds a correct prefix.
     */
    private StringBuilder mUserAnswerSB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below depend on their order: views must be found before the key list is built,
        // the list before setTypefaces loops over it, and the verbs loaded before nextCard reads
        // the first one.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App.fonts.setToolbarTitleFont(toolbar);

        findViewsById();
        initKeyboardButtonList();
        initAlphabetList();

        setTypefaces();

        // The translation line is hidden only when the app language is English, since the
        // definition is already in English.
        if (App.getSpLanguage().equals("english")) {
            mTranslationTextView.setVisibility(View.GONE);
        } else {
            mTranslationTextView.setVisibility(View.VISIBLE);
        }
        // A new exam may be saved once; saveExamResult clears this flag.
        mSaveExamResult = true;

        loadVerbList();
        nextCard();
    }

    /**
     * Looks up every view used later; the progress image is hidden and the lives image shown for
     * this screen.
     */
    private void findViewsById() {
        mExitBtTextView = (TextView) findViewById(R.id.exit_bt_textView);
        mEndMessageTextView = (TextView) findViewById(R.id.end_message_textView);

        mProgressImageView = (ImageView) findViewById(R.id.learn_progress_imageView);
        mLivesImageView = (ImageView) findViewById(R.id.lives_imageView);
        mInfoBtImageView = (ImageView) findViewById(R.id.info_bt_imageView);

        mProgressImageView.setVisibility(View.GONE);
        mLivesImageView.setVisibility(View.VISIBLE);

        mVerbPictureImageView = (ImageView) findViewById(R.id.verb_picture_imageView);
        mDefinitionTextView = (TextView) findViewById(R.id.definition_textView);
        mTranslationTextView = (TextView) findViewById(R.id.translation_textView);

        mForm1TitleTextView = (TextView) findViewById(R.id.form_1_title_textView);
        mForm2TitleTextView = (TextView) findViewById(R.id.form_2_title_textView);
        mForm3TitleTextView = (TextView) findViewById(R.id.form_3_title_textView);

        mForm1TextView = (TextView) findViewById(R.id.form_1_value_textView);
        mForm2TextView = (TextView) findViewById(R.id.form_2_value_textView);
        mForm3TextView = (TextView) findViewById(R.id.form_3_value_textView);
        mUserAnswerTextView = (TextView) findViewById(R.id.answer_textView);
        mNextBtTextView = (TextView) findViewById(R.id.next_textView);

        mCardHolderRelativeLayout = (RelativeLayout) findViewById(R.id.cardHolderRelativeLayout);
        mKeyboardHolderLinearLayout = (LinearLayout) findViewById(R.id.keyboardHolderLinearLayout);

        mKey0BtTextView = (TextView) findViewById(R.id.key_0_bt_textView);
        mKey1BtTextView = (TextView) findViewById(R.id.key_1_bt_textView);
        mKey2BtTextView = (TextView) findViewById(R.id.key_2_bt_textView);
        mKey3BtTextView = (TextView) findViewById(R.id.key_3_bt_textView);
        mKey4BtTextView = (TextView) findViewById(R.id.key_4_bt_textView);
        mKey5BtTextView = (TextView) findViewById(R.id.key_5_bt_textView);
        mKey6BtTextView = (TextView) findViewById(R.id.key_6_bt_textView);
        mKey7BtTextView = (TextView) findViewById(R.id.key_7_bt_textView);
        mKey8BtTextView = (TextView) findViewById(R.id.key_8_bt_textView);
        mKey9BtTextView = (TextView) findViewById(R.id.key_9_bt_textView);
        mKey10BtTextView = (TextView) findViewById(R.id.key_10_bt_textView);
        mKey11BtTextView = (TextView) findViewById(R.id.key_11_bt_textView);
        mKey12BtTextView = (TextView) findViewById(R.id.key_12_bt_textView);

        mCounterTextView = (TextView) findViewById(R.id.counterTextView);
    }

    /**
     * Applies bold fonts to the card and keys, a Hindi font to the translation when that language
     * is set, and a separate font to the card counter.
     */
    private void setTypefaces() {
        mDefinitionTextView.setTypeface(App.fonts.getRobotoBoldTypeface());
        if (App.getSpLanguage().equals("hindi")) {
            mTranslationTextView.setTypeface(App.fonts.getHindiTypeface());
        } else {
            mTranslationTextView.setTypeface(App.fonts.getRobotoBoldItalicTypeface());
        }
        mForm1TitleTextView.setTypeface(App.fonts.getRobotoBoldTypeface());
        mForm2TitleTextView.setTypeface(App.fonts.getRobotoBoldTypeface());
        mForm3TitleTextView.setTypeface(App.fonts.getRobotoBoldTypeface());

        mForm1TextView.setTypeface(App.fonts.getRobotoBoldTypeface());
        mForm2TextView.setTypeface(App.fonts.getRobotoBoldTypeface());
        mForm3TextView.setTypeface(App.fonts.getRobotoBoldTypeface());
        mUserAnswerTextView.setTypeface(App.fonts.getRobotoBoldTypeface());
        mNextBtTextView.setTypeface(App.fonts.getRobotoBoldTypeface());

        for (TextView t : mKeyboardButtonList) {
            t.setTypeface(App.fonts.getRobotoBoldTypeface());
        }

        mCounterTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
    }

    /**
     * Collects the 13 key views in index order so the other keyboard helpers can loop over them.
     */
    private void initKeyboardButtonList() {
        mKeyboardButtonList = new ArrayList<>();

        mKeyboardButtonList.add(mKey0BtTextView);
        mKeyboardButtonList.add(mKey1BtTextView);
        mKeyboardButtonList.add(mKey2BtTextView);
        mKeyboardButtonList.add(mKey3BtTextView);
        mKeyboardButtonList.add(mKey4BtTextView);
        mKeyboardButtonList.add(mKey5BtTextView);
        mKeyboardButtonList.add(mKey6BtTextView);
        mKeyboardButtonList.add(mKey7BtTextView);
        mKeyboardButtonList.add(mKey8BtTextView);
        mKeyboardButtonList.add(mKey9BtTextView);
        mKeyboardButtonList.add(mKey10BtTextView);
        mKeyboardButtonList.add(mKey11BtTextView);
        mKeyboardButtonList.add(mKey12BtTextView);
    }

    /**
     * Turns key presses on or off together; reactCorrectAnswer switches them off once a form is
     * complete, and nextVerbForm switches them back on.
     */
    private void setKeyboardButtonsClickable(boolean clickable) {
        for (TextView v : mKeyboardButtonList) {
            v.setClickable(clickable);
        }
    }

    /**
     * Fills mAlphabetList with the 26 letters of mAlphabet.
     */
    private void initAlphabetList() {
        mAlphabetList = new ArrayList<>();
        for (char c : mAlphabet) {
            mAlphabetList.add(c);
        }
    }

    /**
     * Reads all verbs from the database, shuffles them, and keeps the first N for the chosen
     * level; subList needs at least N verbs in the table. A mode matching no case keeps the whole
     * shuffled list.
     */
    private void loadVerbList() {
        String examMode = getIntent().getStringExtra(EXAM_MODE);
        Cursor verbsCursor = App.dbHelper.getVerbsCursor(App.db, null, null, App.isShownRegularVerbs());
        mVerbList = Verb.getVerbList(verbsCursor);

        Collections.shuffle(mVerbList);
        switch (examMode) {
            case Exam.ELEMENTARY:
                mVerbList = new ArrayList<>(mVerbList.subList(0, Exam.SIZE_ELEMENTARY));
                break;
            case Exam.PRE_INTERMEDIATE:
                mVerbList = new ArrayList<>(mVerbList.subList(0, Exam.SIZE_PRE_INTERMEDIATE));
                break;
            case Exam.INTERMEDIATE:
                mVerbList = new ArrayList<>(mVerbList.subList(0, Exam.SIZE_INTERMEDIATE));
                break;
            case Exam.UPPER_INTERMEDIATE:
                mVerbList = new ArrayList<>(mVerbList.subList(0, Exam.SIZE_UPPER_INTERMEDIATE));
                break;
            case Exam.ADVANCED:
                mVerbList = new ArrayList<>(mVerbList.subList(0, Exam.SIZE_ADVANCED));
                break;
        }

        // Each verb starts with three null slots, one per form, which means unanswered; the answer
        // handlers fill them and saveExamResult reads them.
        for (Verb verb : mVerbList) {
            ArrayList<Boolean> formAnswerList = new ArrayList<>();
            formAnswerList.add(null);
            formAnswerList.add(null);
            formAnswerList.add(null);
            verb.setFormAnswerList(formAnswerList);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_exam, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar Up arrow goes through onBackPressed, so it asks for the same quit
            // confirmation.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_see_results:
                showSeeResultsDialog();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Sends the verb list as an array along with this class's simple name, then finishes this
     * screen, so going back does not return to the exam. An interstitial may be shown and, if it
     * is, logged.
     */
    private void startResultsActivity() {
        Intent intent = new Intent(this, ResultsActivity.class);

        intent.putExtra(ResultsActivity.EXTRA_VERB_LIST, mVerbList.toArray(new Verb[0]));
        intent.putExtra(ResultsActivity.EXTRA_PARENT_ACTIVITY, getClass().getSimpleName());

        startActivity(intent);
        Util.setActivityInAnimation(this);
        finish();

        if (App.ads.showInterstitialAd()) {
            GoogleAnalyticsHelper.sendEventShowInterstitial("Interstitial Ad: ExamActivity-ResultsActivity");
        }
    }

    /**
     * Tallies each verb: any false slot makes it incorrect, otherwise any null slot makes it
     * skipped, otherwise correct. For example slots [true, false, true] count as incorrect and
     * [true, null, null] as skipped. The flag makes later calls do nothing.
     */
    private void saveExamResult() {
        if (mSaveExamResult) {
            int correctAnswerCount = 0;
            int incorrectAnswerCount = 0;
            int skippedAnswerCount = 0;
            for (Verb verb : mVerbList) {
                if (verb.getFormAnswerList().contains(false)) {
                    incorrectAnswerCount++;
                } else if (verb.getFormAnswerList().contains(null)) {
                    skippedAnswerCount++;
                } else {
                    correctAnswerCount++;
                }
            }

            Exam exam = new Exam();
            exam.setName(getIntent().getStringExtra(EXAM_MODE));
            exam.setVerbCount(mVerbList.size());
            exam.setCorrectAnswerCount(correctAnswerCount);
            exam.setIncorrectAnswerCount(incorrectAnswerCount);
            exam.setPassTimeInMillis(System.currentTimeMillis());

            exam.insert(App.db);

            mSaveExamResult = false;
        }
    }

    /**
     * Back only asks for confirmation; the activity closes only when the user taps yes, through
     * the superclass call.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.quit).toUpperCase());
        builder.setMessage(R.string.are_you_sure_you_want_to_quit);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExamActivity.super.onBackPressed();
                Util.setActivityOutAnimation(ExamActivity.this);
            }
        });
        builder.setNegativeButton(R.string.no, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * mCardId is zero-based, so index 4 of a 20-verb exam reads "5 / 20"; Locale.ENGLISH keeps
     * ASCII digits.
     */
    private String generateCounterText() {
        return String.format(Locale.ENGLISH, "%d / %d", mCardId + 1, mVerbList.size());
    }

    /**
     * Resets the screen for the verb at mCardId: one life, plain titles without marks, question
     * symbols in all form rows, and the verb's text, picture and progress. It then starts form 1
     * through nextVerbForm.
     */
    private void nextCard() {
        if (mCounterTextView != null) {
            mCounterTextView.setText(generateCounterText());
        }

        // On the last card the Next button is hidden, so onClickNext cannot move mCardId past the
        // list.
        if (mCardId >= mVerbList.size() - 1) {
            mNextBtTextView.setVisibility(View.INVISIBLE);
        }
        mVerbFormId = 0;
        mCurrentVerb = mVerbList.get(mCardId);

        mChangeIncorrectAnswerCount = true;

        mLifeCount = 1;
        setLivesImage();
        mUserAnswerTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        // Setting the titles again removes the marks that setCorrectAnswerMarkAndColor added on
        // the previous card.
        mForm1TitleTextView.setText(getString(R.string.practice_verb_form_1_title));
        mForm2TitleTextView.setText(getString(R.string.practice_verb_form_2_title));
        mForm3TitleTextView.setText(getString(R.string.practice_verb_form_3_title));

        mForm1TitleTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        mForm2TitleTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        mForm3TitleTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        mForm1TextView.setText(getString(R.string.question_symbol));
        mForm2TextView.setText(getString(R.string.question_symbol));
        mForm3TextView.setText(getString(R.string.question_symbol));

        mForm1TextView.setTextColor(getResources().getColor(android.R.color.black));
        mForm2TextView.setTextColor(getResources().getColor(android.R.color.black));
        mForm3TextView.setTextColor(getResources().getColor(android.R.color.black));

        mDefinitionTextView.setText(mCurrentVerb.getEnglish());
        mTranslationTextView.setText(mCurrentVerb.getTranslation());

        // The info button stays hidden until all three forms are done; reactFinishAllVerbForms
        // shows it.
        mInfoBtImageView.setVisibility(View.INVISIBLE);

        loadVerbPicture();

        setBlackProgressImage();

        // Passing true skips the staggered key animation, because the card slide-in below already
        // animates the keyboard.
        nextVerbForm(true);

        // The first card is shown without the slide-in animation.
        if (mCardId != 0) {
            mCardHolderRelativeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
            mKeyboardHolderLinearLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        }
    }

    /**
     * The asset name is built from form 1 of the verb; if no such asset exists, the IOException
     * hides the picture. The stream is closed by try-with-resources.
     */
    private void loadVerbPicture() {
        try (InputStream picture = getAssets().open(Constants.PATH_PICTURES + mCurrentVerb.getForm1() + Constants.PIC_EXT)) {
            mVerbPictureImageView.setImageDrawable(Drawable.createFromStream(picture, null));
            mVerbPictureImageView.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            mVerbPictureImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts spelling the form given by mVerbFormId: clears the typed letters, puts the
     * placeholder in that form's row, draws empty slots and deals new keys. isNewVerb is false
     * only when moving on within a card, and then the keys appear one by one.
     */
    public void nextVerbForm(boolean isNewVerb) {
        mUserAnswerSB = new StringBuilder("");
        switch (mVerbFormId) {
            case 0:
                mForm1TextView.setText(EMPTY_FORM_VALUE);
                mCurrentVerbForm = mCurrentVerb.getForm1();
                break;
            case 1:
                mForm2TextView.setText(EMPTY_FORM_VALUE);
                mCurrentVerbForm = mCurrentVerb.getForm2();
                break;
            case 2:
                mForm3TextView.setText(EMPTY_FORM_VALUE);
                mCurrentVerbForm = mCurrentVerb.getForm3();
                break;
        }

        createAnswerView();

        if (mVerbFormId <= 2) {
            populateKeyboardButtons();
            setKeyboardButtonsClickable(true);

            if (!isNewVerb) {
                startKeyboardButtonsAnimation();
            }
        }
    }

    /**
     * Deals the form's letters in upper case plus random filler letters to fill all 13 keys, then
     * shuffles them. For "went" that is W, E, N, T and 9 distinct random letters. Repeated letters
     * in the form get a key each, since every pressed key is hidden after use.
     */
    public void populateKeyboardButtons() {
        ArrayList<Character> keyboardCharacterList = new ArrayList<>();

        for (char c : mCurrentVerbForm.toUpperCase().toCharArray()) {
            keyboardCharacterList.add(c);
        }

        int i;
        Collections.shuffle(mAlphabetList);
        // Filler count is keys minus form length; a form of 13 or more characters gets no filler.
        for (i = 0; i < mKeyboardButtonList.size() - mCurrentVerbForm.length(); i++) {
            keyboardCharacterList.add(mAlphabetList.get(i));
        }

        Collections.shuffle(keyboardCharacterList);

        for (i = 0; i < mKeyboardButtonList.size(); i++) {
            mKeyboardButtonList.get(i).setText(String.valueOf(keyboardCharacterList.get(i)));
        }

        // Shows again the keys hidden by reactCorrectAnswer on the previous form.
        for (TextView v : mKeyboardButtonList) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws typed letters followed by an underscore for each missing one, with a leading space.
     * For "went" after W and E this gives " W E _ _ ".
     */
    private void createAnswerView() {
        char[] answerValueChars = mUserAnswerSB.toString().toUpperCase().toCharArray();
        StringBuilder stringBuilder = new StringBuilder(" ");

        int i;
        for (i = 0; i < mUserAnswerSB.length(); i++) {
            stringBuilder.append(answerValueChars[i]).append(" ");
        }
        for (i = 0; i < mCurrentVerbForm.length() - mUserAnswerSB.length(); i++) {
            stringBuilder.append("_").append(" ");
        }

        mUserAnswerTextView.setText(stringBuilder.toString());
    }

    /**
     * Compares the typed letters with the same-length start of the form, ignoring case, since keys
     * show upper case. For "went", "WE" matches "we"; "WA" does not.
     */
    private boolean checkAnswer() {
        String userAnswer = mUserAnswerSB.toString().toLowerCase();
        String correctAnswerPart = mCurrentVerbForm.toLowerCase().substring(0, mUserAnswerSB.length());

        return userAnswer.equals(correctAnswerPart);
    }

    /**
     * Hides the pressed key so it cannot be used twice. When the form is complete it locks the
     * keys and records true, unless a mistake has already marked the slot false, and reveals the
     * form.
     */
    private void reactCorrectAnswer(TextView currentKeyBtTextView) {
        currentKeyBtTextView.setVisibility(View.INVISIBLE);

        if (mUserAnswerSB.length() == mCurrentVerbForm.length()) {
            setKeyboardButtonsClickable(false);

            if (mCurrentVerb.getFormAnswerList().get(mVerbFormId) == null) {
                mCurrentVerb.getFormAnswerList().set(mVerbFormId, true);
            }

            switch (mVerbFormId) {
                case 0:
                    setCorrectAnswerMarkAndColor(0, mForm1TitleTextView, mForm1TextView);
                    break;
                case 1:
                    setCorrectAnswerMarkAndColor(1, mForm2TitleTextView, mForm2TextView);
                    break;
                case 2:
                    setCorrectAnswerMarkAndColor(2, mForm3TitleTextView, mForm3TextView);
                    break;
            }
        }
    }

    /**
     * The wrong letter is removed first, so mUserAnswerSB again holds only a correct prefix and
     * the user can try again on the same slot.
     */
    private void reactIncorrectAnswer(TextView currentKeyBtTextView) {
        // undo last selection
        mUserAnswerSB.deleteCharAt(mUserAnswerSB.length() - 1);

        // With no life left, every further mistake marks the current form as failed; while a life
        // remains it is spent instead. This is why a single slip per card does not fail a form.
        if (mLifeCount < 1) {
            mCurrentVerb.getFormAnswerList().set(mVerbFormId, false);

            if (mChangeIncorrectAnswerCount) {
                mCurrentVerb.setIncorrectAnswerCount(mCurrentVerb.getIncorrectAnswerCount() + 1);
                mCurrentVerb.updateVerbProperty(App.db);

                mChangeIncorrectAnswerCount = false;
            }
        } else {
            mLifeCount--;
            setLivesImage();
        }

        currentKeyBtTextView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        mUserAnswerTextView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    /**
     * Runs when form 3 is finished. The verb's stored correct count is raised only if none of its
     * three slots is false; slots that were null are already true by now. The result message is
     * shown either way.
     */
    private void reactFinishAllVerbForms() {
        mInfoBtImageView.setVisibility(View.VISIBLE);
        mInfoBtImageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

        if (!mCurrentVerb.getFormAnswerList().contains(false)) {
            mCurrentVerb.setCorrectAnswerCount(mCurrentVerb.getCorrectAnswerCount() + 1);
            mCurrentVerb.updateVerbProperty(App.db);

            mUserAnswerTextView.setText(getString(R.string.practice_verb_true_message));
            mUserAnswerTextView.setTextColor(getResources().getColor(R.color.green_dark));
            setGreenProgressImage();
            Util.startRotationYAnimation(mUserAnswerTextView);
        } else {
            mUserAnswerTextView.setText(getString(R.string.practice_verb_false_message));
            Util.startRotationYAnimation(mUserAnswerTextView);
        }
    }

    /**
     * Saves the exam and swaps the keyboard and Next button for the exit button and end message.
     */
    private void reactFinishAllCards() {
        saveExamResult();

        mKeyboardHolderLinearLayout.setVisibility(View.INVISIBLE);
        mNextBtTextView.setVisibility(View.INVISIBLE);
        mExitBtTextView.setVisibility(View.VISIBLE);
        mEndMessageTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Every completed form gets the mark and its full spelling, but turns green only when its slot
     * is true; a form that was failed keeps the dark colour.
     */
    private void setCorrectAnswerMarkAndColor(int id, TextView formTitleTextView, TextView formTextView) {
        formTitleTextView.setText(formTitleTextView.getText().toString() + TITLE_TRUE_ANSWER_MARK);
        formTextView.setText(mCurrentVerbForm);

        if (mCurrentVerb.getFormAnswerList().get(id)) {
            formTitleTextView.setTextColor(getResources().getColor(R.color.green_dark));
            formTextView.setTextColor(getResources().getColor(R.color.green_dark));
        }
    }

    /**
     * Picks the drawable by name from the verb's progress, for example progress 2 gives
     * "rating_bar_2"; getIdentifier returns 0 if no such drawable exists.
     */
    private void setBlackProgressImage() {
        mProgressImageView.setImageResource(getResources()
                .getIdentifier("rating_bar_" + mCurrentVerb.getProgress(), "drawable", getPackageName()));
    }

    private void setGreenProgressImage() {
        mProgressImageView.setImageResource(getResources()
                .getIdentifier("rating_bar_green_" + mCurrentVerb.getProgress(), "drawable", getPackageName()));
    }

    /**
     * Shows "life_bar_1" or "life_bar_0", following mLifeCount.
     */
    private void setLivesImage() {
        mLivesImageView.setImageResource(getResources()
                .getIdentifier("life_bar_" + mLifeCount, "drawable", getPackageName()));
    }

    /**
     * Called by each key. It appends the key's letter, then either handles a correct letter (which
     * can complete a form, a card and the exam) or rolls back a wrong one, and vibrates briefly in
     * both cases.
     */
    public void onClickKeyboardButton(View view) {
        TextView currentKeyBtTextView = (TextView) view;
        mUserAnswerSB.append(currentKeyBtTextView.getText().toString());

        if (checkAnswer()) { //if first part of answer is correct
            reactCorrectAnswer(currentKeyBtTextView);

            // if answer is correct and full
            if (mUserAnswerSB.length() == mCurrentVerbForm.length()) {
                // After form 3 the card stays on screen until Next is tapped; on the last card the
                // exam also ends here.
                if (mVerbFormId == 2) {
                    reactFinishAllVerbForms();

                    if (mCardId == mVerbList.size() - 1) {
                        reactFinishAllCards();
                    }
                } else {
                    // Forms 1 and 2 move straight on to the next form on the same card.
                    mVerbFormId++;
                    nextVerbForm(false);
                }
            }
            // if answer is correct and not full
            else {
                // Only redraws the slots; reactCorrectAnswer has already hidden the used key.
                if (mVerbFormId <= 2) {
                    createAnswerView();
                }
            }
        } else {
            reactIncorrectAnswer(currentKeyBtTextView);
        }

        // vibration
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(15);
    }

    /**
     * Slides the card out left and the keyboard out right. Only the keyboard animation's end
     * advances mCardId and calls nextCard, so the next card is built after it slides out.
     */
    public void onClickNext(View view) {
        final Animation slideOutLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        final Animation slideOutRightAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);

        mCardHolderRelativeLayout.setAnimation(slideOutLeftAnimation);
        mKeyboardHolderLinearLayout.startAnimation(slideOutRightAnimation);

        slideOutRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCardId++;
                nextCard();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        slideOutLeftAnimation.start();
        slideOutRightAnimation.start();
    }


    public void onClickProgress(View view) {
        showProgressPopUp(view);
    }

    /**
     * Counts a view of the current verb and saves its view time before opening the info dialog. If
     * an interstitial is shown, the dialog waits 1000 ms and both events are logged.
     */
    public void onClickInfo(View view) {
        Verb verb = mVerbList.get(mCardId);
        verb.setViewCount(verb.getViewCount() + 1);
        verb.setLastViewTimeInMillis(System.currentTimeMillis());
        verb.updateVerbProperty(App.db);

        final VerbInfoDialog dialog = new VerbInfoDialog(this, 0, verb);

        if (App.ads.showInterstitialAd()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show();

                    GoogleAnalyticsHelper.sendEventShowVerbInfoDialog();
                    GoogleAnalyticsHelper.sendEventShowInterstitial("Interstitial Ad: ExamActivity-ExamActivity(VerbInfoDialog)");
                }
            }, 1000);
        } else {
            dialog.show();

            GoogleAnalyticsHelper.sendEventShowVerbInfoDialog();
        }
    }

    public void onClickResults(View view) {
        startResultsActivity();
    }

    /**
     * Hides all keys, then a background thread reveals them one every 70 ms, about 910 ms for 13
     * keys. Each reveal is posted to the view so the change runs on the UI thread.
     */
    private void startKeyboardButtonsAnimation() {
        for (TextView view : mKeyboardButtonList) {
            view.setVisibility(View.INVISIBLE);
        }

        new Thread(new Runnable() {
            public void run() {
                for (final TextView v : mKeyboardButtonList) {
                    try {
                        Thread.sleep(70);
                    } catch (InterruptedException e) {
                    }
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            v.setVisibility(View.VISIBLE);
                            v.startAnimation(AnimationUtils.loadAnimation(ExamActivity.this, R.anim.letters_appear));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Lets the user end early. Saving first means unanswered verbs count as skipped, and the flag
     * stops a second insert if the exam was already saved.
     */
    private void showSeeResultsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.finish_and_see_results_message);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveExamResult();
                startResultsActivity();
            }
        });
        builder.setNegativeButton(R.string.no, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The four items use ids 0 to 3, and the chosen id becomes the verb's progress. It is saved
     * and the progress image is drawn again.
     */
    private void showProgressPopUp(View view) {
        PopupMenu menu = new PopupMenu(this, view);
        menu.getMenu().add(Menu.NONE, 0, 0, getString(R.string.progress_0_stars));
        menu.getMenu().add(Menu.NONE, 1, 1, getString(R.string.progress_1_star));
        menu.getMenu().add(Menu.NONE, 2, 2, getString(R.string.progress_2_stars));
        menu.getMenu().add(Menu.NONE, 3, 3, getString(R.string.progress_3_stars));
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mCurrentVerb.setProgress(item.getItemId());
                mCurrentVerb.updateVerbProperty(App.db);

                setBlackProgressImage();
                return true;
            }
        });
        menu.show();
    }
}
