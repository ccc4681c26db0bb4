/*
 * Runs a spelling drill on irregular verbs: the learner rebuilds the first, second and third form
 * of each verb by tapping letter keys, one form after another. onCreate loads a verb list through
 * DbHelper, filters and shuffles it, then createNextVerbQuestion shows one verb at a time. Each
 * form goes through createNextVerbFormQuestion, populateKeysBt and createAnswerView, and each key
 * tap is checked by checkAnswerAndReact. The shared state mQuestionId, mQuestionFormId,
 * mAnswerValue, mCurrentVerbValue and mAnswersList ties these steps together. A verb with all
 * three forms typed without a mistake gains one progress point, up to 3, and that progress is
 * saved to the database.
 */
package com.solderex.irregularverbspro.activity;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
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
import com.solderex.irregularverbspro.common.Util;
import com.solderex.irregularverbspro.data.DbHelper;
import com.solderex.irregularverbspro.dialog.Dialogs;
import com.solderex.irregularverbspro.model.Verb;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PracticeActivity extends AppCompatActivity {
    public final static String TAG = PracticeActivity.class.getSimpleName();
    public final static String PRACTICE_MODE = "practice_mode";
    public final static String PRACTICE_MODE_FAVOURITES = "practice_mode_favourites";
    public final static String PRACTICE_MODE_ALL_VERBS = "practice_mode_all_verbs";
    /** The colour modes of StartPracticeActivity, in the order of the colours 1 (blue) to 4 (red). */
    private final static List<String> PRACTICE_MODE_COLORS = Arrays.asList("practice_mode_blue",
            "practice_mode_yellow", "practice_mode_green", "practice_mode_red");
    /**
     * Placeholder shown in the form row currently being asked; rows not reached yet show the
     * question symbol instead.
     */
    private final String EMPTY_FORM_VALUE = "_ _ _";
    /**
     * Appended to a form title once that form is completed, whether or not mistakes were made.
     */
    private final String TITLE_TRUE_ANSWER_MARK = " \u2713";

    private SQLiteDatabase db;
    private DbHelper dbHelper;
    private RelativeLayout mQuestionHolderRelativeLayout;
    private TextView mExitBtTextView, mEndMessageTextView, mCounterTextView, mAnswerTextView,
            mDefinitionTextView, mTranslationTextView, mForm1TitleTextView, mForm2TitleTextView,
            mForm3TitleTextView, mForm1ValueTextView, mForm2ValueTextView, mForm3ValueTextView,
            mNextBtTextView, mKey0BtTextView, mKey1BtTextView, mKey2BtTextView, mKey3BtTextView,
            mKey4BtTextView, mKey5BtTextView, mKey6BtTextView, mKey7BtTextView, mKey8BtTextView,
            mKey9BtTextView, mKey10BtTextView, mKey11BtTextView, mKey12BtTextView;
    private ImageView mLearnProgressBtImageView, mVerbPictureImageView;
    private LinearLayout mKeysHolderLinearLayout;
    /**
     * The 13 letter keys in layout order; its size sets how many letters each form question
     * offers.
     */
    private ArrayList<TextView> mKeyBtList;
    private char[] mAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    /**
     * Decoy letter pool; it is reshuffled on every populateKeysBt call, so its first entries
     * differ each time.
     */
    private ArrayList<Character> mAlphabetList;
    private Verb mCurrentVerb;
    private ArrayList<Verb> mVerbsList;
    /**
     * The verb form being typed right now, as stored on the Verb; answers are compared with it
     * case-insensitively.
     */
    private String mCurrentVerbValue;
    /**
     * mQuestionId indexes mVerbsList; mQuestionFormId is 0, 1 or 2 for the form being asked and
     * becomes 3 once all three are done.
     */
    private int mQuestionId, mQuestionFormId;
    /**
     * Letters typed so far for the current form; only a correct prefix is ever kept.
     */
    private StringBuilder mAnswerValue;
    /**
     * One flag per form, reset to true for each verb and set to false on any wrong key for that
     * form; a verb counts as learned only if all three are still true.
     */
    private ArrayList<Boolean> mAnswersList;

    /**
     * Builds the verb list, resets the per-verb state, binds the views and fonts, then shows the
     * first question; the views must be bound before createNextVerbQuestion runs because it writes
     * to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App.fonts.setToolbarTitleFont(toolbar);

        dbHelper = App.dbHelper;
        db = App.db;

        // Get verbs list
        if (getIntent().getStringExtra(PRACTICE_MODE).equals(PRACTICE_MODE_FAVOURITES)) {
            // The favourites extra picks one DbHelper query; any other mode value, the colour
            // modes included, uses the other query.
            mVerbsList = Verb.getAllVerbsList(dbHelper.getHighlightedVerbsProgressLessThen3(
                    db, App.isShownRegularVerbs()));
        } else {
            mVerbsList = Verb.getAllVerbsList(dbHelper.getAllVerbsProgressLessThen3(db,
                    App.isShownRegularVerbs()));
        }
        // A colour mode keeps the verbs of its colour only
        int color = PRACTICE_MODE_COLORS.indexOf(getIntent().getStringExtra(PRACTICE_MODE)) + 1;
        // indexOf gives -1 for a mode that is not a colour, so color is 0 and the loop condition
        // stops it at once; for "practice_mode_green", indexOf is 2, color is 3, and only verbs
        // whose getColor() is 3 are kept.
        for (Iterator<Verb> iterator = mVerbsList.iterator(); color > 0 && iterator.hasNext(); ) {
            if (iterator.next().getColor() != color) {
                iterator.remove();
            }
        }
        // Shuffled once here, so the order is fixed for the rest of the session and mQuestionId
        // walks through it.
        Collections.shuffle(mVerbsList);

        mQuestionId = 0;
        mQuestionFormId = 0;
        mAnswersList = new ArrayList<>();
        // Three entries, one per verb form, so createNextVerbQuestion can set() them instead of
        // adding.
        mAnswersList.add(true);
        mAnswersList.add(true);
        mAnswersList.add(true);

        // Init views
        mExitBtTextView = (TextView) findViewById(R.id.exit_bt_textView);
        mEndMessageTextView = (TextView) findViewById(R.id.end_message_textView);
        mLearnProgressBtImageView = (ImageView) findViewById(R.id.learn_progress_imageView);
        mVerbPictureImageView = (ImageView) findViewById(R.id.verb_picture_imageView);
        mDefinitionTextView = (TextView) findViewById(R.id.definition_textView);
        mTranslationTextView = (TextView) findViewById(R.id.translation_textView);
        mForm1TitleTextView = (TextView) findViewById(R.id.form_1_title_textView);
        mForm2TitleTextView = (TextView) findViewById(R.id.form_2_title_textView);
        mForm3TitleTextView = (TextView) findViewById(R.id.form_3_title_textView);
        mForm1ValueTextView = (TextView) findViewById(R.id.form_1_value_textView);
        mForm2ValueTextView = (TextView) findViewById(R.id.form_2_value_textView);
        mForm3ValueTextView = (TextView) findViewById(R.id.form_3_value_textView);
        mAnswerTextView = (TextView) findViewById(R.id.answer_textView);

        // Define fonts
        mDefinitionTextView.setTypeface(App.fonts.getRobotoBoldTypeface());
        // The Hindi language setting gets its own typeface for the translation line.
        if (App.getSpLanguage().equals("hindi")) {
            mTranslationTextView.setTypeface(App.fonts.getHindiTypeface());
        } else {
            mTranslationTextView.setTypeface(App.fonts.getRobotoBoldItalicTypeface());
        }
        mForm1TitleTextView.setTypeface(App.fonts.getRobotoBoldTypeface());
        mForm2TitleTextView.setTypeface(App.fonts.getRobotoBoldTypeface());
        mForm3TitleTextView.setTypeface(App.fonts.getRobotoBoldTypeface());
        mForm1ValueTextView.setTypeface(App.fonts.getRobotoBoldTypeface());
        mForm2ValueTextView.setTypeface(App.fonts.getRobotoBoldTypeface());
        mForm3ValueTextView.setTypeface(App.fonts.getRobotoBoldTypeface());
        mAnswerTextView.setTypeface(App.fonts.getRobotoBoldTypeface());

        mNextBtTextView = (TextView) findViewById(R.id.next_textView);
        mNextBtTextView.setTypeface(App.fonts.getRobotoBoldTypeface());

        // Init keys bt
        mQuestionHolderRelativeLayout = (RelativeLayout) findViewById(R.id.question_holder_relativeLayout);
        mKeysHolderLinearLayout = (LinearLayout) findViewById(R.id.keys_holder_linearLayout);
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
        // Order matters only for startKeyBtListAnimation, which reveals the keys in this order.
        mKeyBtList = new ArrayList<>();
        mKeyBtList.add(mKey0BtTextView);
        mKeyBtList.add(mKey1BtTextView);
        mKeyBtList.add(mKey2BtTextView);
        mKeyBtList.add(mKey3BtTextView);
        mKeyBtList.add(mKey4BtTextView);
        mKeyBtList.add(mKey5BtTextView);
        mKeyBtList.add(mKey6BtTextView);
        mKeyBtList.add(mKey7BtTextView);
        mKeyBtList.add(mKey8BtTextView);
        mKeyBtList.add(mKey9BtTextView);
        mKeyBtList.add(mKey10BtTextView);
        mKeyBtList.add(mKey11BtTextView);
        mKeyBtList.add(mKey12BtTextView);

        for (TextView t : mKeyBtList) {
            t.setTypeface(App.fonts.getRobotoBoldTypeface());
        }

        // Create alphabet ArrayList
        mAlphabetList = new ArrayList<>();
        for (char c : mAlphabet) {
            mAlphabetList.add(c);
        }

        // Init counterTextView
        mCounterTextView = (TextView) findViewById(R.id.counterTextView);
        mCounterTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());

        // Create next question
        createNextVerbQuestion(mQuestionId);
    }

    /**
     * The toolbar Up arrow goes through onBackPressed so it gets the same exit animation as the
     * back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled = true;

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Util's out animation is applied after the activity has been finished by super.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Util.setActivityOutAnimation(this);
    }

    /**
     * One-based position of the current verb: with mQuestionId 0 and 10 verbs it gives "1 / 10".
     */
    private String generateCounterText() {
        return String.format(Locale.ENGLISH, "%d / %d", mQuestionId + 1, mVerbsList.size());
    }

    /**
     * Resets every form row, the answer flags and the progress image for the verb at questionId,
     * then asks its first form.
     */
    private void createNextVerbQuestion(int questionId) {
        // Refresh counter
        if (mCounterTextView != null) {
            mCounterTextView.setText(generateCounterText());
        }

        // On the last verb Next is hidden, so onClickNext can't move mQuestionId past the end of
        // the list.
        if (mQuestionId >= mVerbsList.size() - 1) {
            mNextBtTextView.setVisibility(View.INVISIBLE);
        }

        // By default
        if (App.getSpLanguage().equals("english")) {
            // With English as the chosen language there is no translation to show, so the row is
            // removed from the layout.
            mTranslationTextView.setVisibility(View.GONE);
        } else {
            mTranslationTextView.setVisibility(View.VISIBLE);
        }
        // A new verb starts with no mistakes and with form 0; this must happen before
        // createNextVerbFormQuestion reads mQuestionFormId.
        mAnswersList.set(0, true);
        mAnswersList.set(1, true);
        mAnswersList.set(2, true);
        mQuestionFormId = 0;
        mCurrentVerb = mVerbsList.get(questionId);
        mAnswerTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        mForm1TitleTextView.setText(getString(R.string.practice_verb_form_1_title));
        mForm2TitleTextView.setText(getString(R.string.practice_verb_form_2_title));
        mForm3TitleTextView.setText(getString(R.string.practice_verb_form_3_title));
        mForm1TitleTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        mForm2TitleTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        mForm3TitleTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        mForm1ValueTextView.setText(getString(R.string.question_symbol));
        mForm2ValueTextView.setText(getString(R.string.question_symbol));
        mForm3ValueTextView.setText(getString(R.string.question_symbol));
        mForm1ValueTextView.setTextColor(getResources().getColor(android.R.color.black));
        mForm2ValueTextView.setTextColor(getResources().getColor(android.R.color.black));
        mForm3ValueTextView.setTextColor(getResources().getColor(android.R.color.black));
        // Shows the stored progress in the plain colour; it turns green only after a fully correct
        // verb.
        setProgressImage(false);

        // Set verb question values
        mDefinitionTextView.setText(mCurrentVerb.getEnglish());
        mTranslationTextView.setText(mCurrentVerb.getTranslation());

        // Set verb picture
        try (InputStream picture = getAssets().open(Constants.PATH_PICTURES + mCurrentVerb.getForm1() + Constants.PIC_EXT)) {
            // The picture is looked up in assets by the verb's first form; try-with-resources
            // closes the stream.
            mVerbPictureImageView.setImageDrawable(Drawable.createFromStream(picture, null));
            mVerbPictureImageView.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            // A missing picture hides the image but keeps its space, so the layout does not shift
            // between verbs.
            mVerbPictureImageView.setVisibility(View.INVISIBLE);
        }

        // Generate question
        createNextVerbFormQuestion(true);

        // Set animation
        if (mQuestionId != 0) {
            // The first verb appears without sliding in; later verbs slide in after onClickNext
            // has slid the previous one out.
            mQuestionHolderRelativeLayout.startAnimation(AnimationUtils
                    .loadAnimation(this, R.anim.slide_in_left));
            mKeysHolderLinearLayout.startAnimation(AnimationUtils
                    .loadAnimation(this, R.anim.slide_in_right));
        }
    }

    /**
     * Clears the typed answer, marks the current form's row with the placeholder and sets
     * mCurrentVerbValue to that form. isNewVerb is true when called for a fresh verb, whose keys
     * slide in with the whole panel, and false between forms, when the keys reappear one by one.
     */
    public void createNextVerbFormQuestion(boolean isNewVerb) {
        mAnswerValue = new StringBuilder("");
        switch (mQuestionFormId) {
            case 0:
                mForm1ValueTextView.setText(EMPTY_FORM_VALUE);
                mCurrentVerbValue = mCurrentVerb.getForm1();
                break;
            case 1:
                mForm2ValueTextView.setText(EMPTY_FORM_VALUE);
                mCurrentVerbValue = mCurrentVerb.getForm2();
                break;
            case 2:
                mForm3ValueTextView.setText(EMPTY_FORM_VALUE);
                mCurrentVerbValue = mCurrentVerb.getForm3();
                break;
        }
        // Passing null draws only the empty slots, one "_" per letter of the new form, without
        // checking anything.
        createAnswerView(null);
        // Keys are refilled only while a form is still being asked.
        if (mQuestionFormId != 3) {
            populateKeysBt();
            if (!isNewVerb) {
                startKeyBtListAnimation();
            }
        }
    }

    /**
     * Fills the 13 keys with the letters of mCurrentVerbValue plus random decoys, all upper-case,
     * in shuffled order, and makes every key visible and clickable again.
     */
    public void populateKeysBt() {
        ArrayList<Character> charactersList = new ArrayList<>();

        // Shuffle alphabet ArrayList
        Collections.shuffle(mAlphabetList);

        // Create verb form char ArrayList
        for (char c : mCurrentVerbValue.toUpperCase().toCharArray()) {
            // Repeated letters get one key each, so a word like "been" needs two E keys.
            charactersList.add(c);
        }

        // Add some random characters to make it more complicated
        for (int i = 0; i < mKeyBtList.size() - mCurrentVerbValue.length(); i++) {
            // Fills the remaining keys with the first shuffled alphabet letters: "went" has 4
            // letters, so 9 decoys are added for 13 keys; decoys may repeat letters of the word.
            charactersList.add(mAlphabetList.get(i));
        }

        // Shuffle all keyBt values
        Collections.shuffle(charactersList);

        // Set keyBt values
        for (int i = 0; i < mKeyBtList.size(); i++) {
            // The key text is a single upper-case character; checkAnswerAndReact lower-cases both
            // sides before comparing.
            mKeyBtList.get(i).setText(String.valueOf(charactersList.get(i)));
        }

        // Visible and clickable keys bt
        for (TextView v : mKeyBtList) {
            // Resets clickability, which checkAnswerAndReact turned off when the previous form was
            // completed.
            v.setVisibility(View.VISIBLE);
            v.setClickable(true);
        }
    }

    /**
     * Checks the latest tap first, when there is one, then redraws the answer line from the typed
     * letters followed by blanks.
     */
    private void createAnswerView(TextView currentKeyBtTextView) {
        if (currentKeyBtTextView != null) {
            checkAnswerAndReact(currentKeyBtTextView);
        }

        // Once all three forms are done the line is not redrawn, so the true or false message set
        // by checkAnswerAndReact stays visible.
        if (mQuestionFormId < 3) {
            char[] answerValueChars = mAnswerValue.toString().toUpperCase().toCharArray();
            StringBuilder stringBuilder = new StringBuilder(" ");

            // For "went" with "WE" typed this builds " W E _ _ ": a leading space, then each typed
            // letter and each remaining blank followed by a space.
            for (int i = 0; i < mAnswerValue.length(); i++) {
                stringBuilder.append(answerValueChars[i]);
                stringBuilder.append(" ");
            }
            for (int i = 0; i < mCurrentVerbValue.length() - mAnswerValue.length(); i++) {
                stringBuilder.append("_");
                stringBuilder.append(" ");
            }

            mAnswerTextView.setText(stringBuilder.toString());
        }
    }

    /**
     * Judges the letter just appended to mAnswerValue. A correct prefix hides the tapped key; a
     * wrong letter is removed and the form is marked as failed; a complete correct word finishes
     * the form and either moves to the next form or ends the verb.
     */
    private void checkAnswerAndReact(TextView currentKeyBtTextView) {

        // A full-length answer is correct only if it equals the whole form, because the substring
        // then covers every letter.
        if (mAnswerValue.length() == mCurrentVerbValue.length()) {
            // If answer is TRUE
            if (mAnswerValue.toString().toLowerCase().equals(mCurrentVerbValue.toLowerCase().substring(0, mAnswerValue.length()))) {

                // Set unclickable all keys bt
                for (TextView v : mKeyBtList) {
                    // Blocks further taps until populateKeysBt re-enables the keys for the next
                    // form.
                    v.setClickable(false);
                }

                // Make invisible current keyBt
                currentKeyBtTextView.setVisibility(View.INVISIBLE);

                // Make green verb form title and value
                switch (mQuestionFormId) {
                    // Each case paints the row of the form just completed; the id passed picks
                    // that form's mistake flag.
                    case 0:
                        colorVerbTitleAndForm(0, mForm1TitleTextView, mForm1ValueTextView);
                        break;
                    case 1:
                        colorVerbTitleAndForm(1, mForm2TitleTextView, mForm2ValueTextView);
                        break;
                    case 2:
                        colorVerbTitleAndForm(2, mForm3TitleTextView, mForm3ValueTextView);
                        break;
                }

                // Advancing here comes before the "all forms" test; reaching 3 ends the verb.
                mQuestionFormId++;

                // If all forms are answered
                if (mQuestionFormId >= 3) {
                    // Any wrong tap on any of the three forms blocks the progress gain; progress
                    // stops at 3, and only this branch writes to the database.
                    if (!mAnswersList.contains(false)) {
                        mAnswerTextView.setText(getString(R.string.practice_verb_true_message));
                        mAnswerTextView.setTextColor(getResources().getColor(R.color.green_dark));
                        if (mCurrentVerb.getProgress() < 3) {
                            mCurrentVerb.setProgress(mCurrentVerb.getProgress() + 1);
                        }
                        setProgressImage(true);
                        Util.startRotationYAnimation(mAnswerTextView);
                        Util.startRotationYAnimation(mLearnProgressBtImageView);

                        // Save progress of current verb
                        dbHelper.refreshVerbLearningProgress(db, mCurrentVerb.getId(), mCurrentVerb.getProgress());
                    } else {
                        mAnswerTextView.setText(getString(R.string.practice_verb_false_message));
                        Util.startRotationYAnimation(mAnswerTextView);
                    }

                    // If end of question list
                    if (mQuestionId >= mVerbsList.size() - 1) {
                        // After the last verb's final form the keys and Next are hidden and the
                        // exit button and end message take their place.
                        mKeysHolderLinearLayout.setVisibility(View.INVISIBLE);
                        mNextBtTextView.setVisibility(View.INVISIBLE);
                        mExitBtTextView.setVisibility(View.VISIBLE);
                        mEndMessageTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The next form keeps the same verb, so isNewVerb is false and the keys
                    // reappear one by one.
                    createNextVerbFormQuestion(false);
                }
                // If answer is FALSE
            } else {
                // Drops the wrong letter so mAnswerValue stays a correct prefix; the tapped key
                // stays visible so it can be tried again later.
                mAnswerValue.deleteCharAt(mAnswerValue.length() - 1);
                mAnswersList.set(mQuestionFormId, false);
                currentKeyBtTextView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
                mAnswerTextView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            }
        } else if (mAnswerValue.toString().toLowerCase().equals(mCurrentVerbValue.toLowerCase().substring(0, mAnswerValue.length()))) {
            // Make invisible current keyBt
            currentKeyBtTextView.setVisibility(View.INVISIBLE);
        } else {
            // Same handling as a wrong last letter: remove it, flag the form as failed and shake
            // the key and the answer line.
            mAnswerValue.deleteCharAt(mAnswerValue.length() - 1);
            mAnswersList.set(mQuestionFormId, false);
            currentKeyBtTextView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            mAnswerTextView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        }
    }

    /**
     * Adds the check mark to the title and writes the correct form into the value row; both turn
     * green only if this form had no mistakes, otherwise they keep their default colours.
     */
    private void colorVerbTitleAndForm(int id, TextView formTitle, TextView formValue) {
        formTitle.setText(formTitle.getText().toString() + TITLE_TRUE_ANSWER_MARK);
        formValue.setText(mCurrentVerbValue);
        if (mAnswersList.get(id)) {
            formTitle.setTextColor(getResources().getColor(R.color.green_dark));
            formValue.setTextColor(getResources().getColor(R.color.green_dark));
        }
    }

    /**
     * Loads the drawable named from the prefix plus the current progress, such as
     * "rating_bar_green_2" for progress 2 after a correct verb; progress is expected to be 0 to 3.
     */
    private void setProgressImage(boolean isGreen) {
        String fileName;
        if (isGreen) {
            fileName = "rating_bar_green_";
        } else {
            fileName = "rating_bar_";
        }
        mLearnProgressBtImageView.setImageResource(getResources().getIdentifier(fileName +
                mCurrentVerb.getProgress(), "drawable", getPackageName()));
    }

    /**
     * Handles a tap on a letter key and gives a 15 ms vibration.
     */
    public void onClickKeyBt(View view) {
        TextView currentKeyBtTextView = (TextView) view;
        // The letter is appended before createAnswerView runs, because the check compares the
        // answer including this new letter.
        mAnswerValue.append(currentKeyBtTextView.getText().toString());
        createAnswerView(currentKeyBtTextView);
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        v.vibrate(15);
    }

    /**
     * Slides the current verb out and builds the next one once the slide-out of the keys panel
     * ends.
     */
    public void onClickNext(View view) {
        Animation slideOutLeftAnimation = AnimationUtils
                .loadAnimation(this, R.anim.slide_out_left);
        Animation slideOutRightAnimation = AnimationUtils
                .loadAnimation(this, R.anim.slide_out_right);

        mQuestionHolderRelativeLayout.setAnimation(slideOutLeftAnimation);
        mKeysHolderLinearLayout.startAnimation(slideOutRightAnimation);

        // mQuestionId advances only in onAnimationEnd, so the old verb stays on screen until it
        // has slid out.
        slideOutRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mQuestionId++;
                createNextVerbQuestion(mQuestionId);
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
     * Opens the info dialog for the verb currently shown, which is mVerbsList at mQuestionId.
     */
    public void onClickInfo(View view) {
        Dialogs.showVerbInfoDialog(this, mVerbsList.get(mQuestionId), 0);
    }

    public void onClickExit(View view) {
        onBackPressed();
    }

    /**
     * Hides all keys, then shows them again one every 70 ms, so 13 keys take about 0.9 s.
     */
    private void startKeyBtListAnimation() {
        for (View view : mKeyBtList) {
            view.setVisibility(View.INVISIBLE);
        }
        // The delays run on a background thread so the UI thread is not blocked; each reveal is
        // posted back to run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final TextView v : mKeyBtList) {
                    try {
                        // An interrupted sleep is ignored, so that key simply appears sooner.
                        Thread.sleep(70);
                    } catch (InterruptedException ignore) {
                    }
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            v.setVisibility(View.VISIBLE);
                            v.startAnimation(AnimationUtils
                                    .loadAnimation(PracticeActivity.this, R.anim.letters_appear));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Lets the learner set the current verb's progress by hand; each menu item's id is the
     * progress value it sets.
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
                // Overwrites progress directly, saves it and redraws the image in the plain
                // colour, since this change does not come from a correct answer.
                mCurrentVerb.setProgress(item.getItemId());
                App.dbHelper.refreshVerbLearningProgress(App.db, mCurrentVerb.getId(), item.getItemId());
                setProgressImage(false);
                return true;
            }
        });
        menu.show();
    }
}
