/*
 * Runs a practice session in which the user spells the three forms of each verb by tapping letter
 * keys. loadVerbs builds a database filter from the intent extras, gives each verb three empty
 * answer slots and shuffles the list. showCurrentVerb then steps through that list by verbIndex,
 * and startForm steps through the forms by formIndex, filling thirteen keys through setupKeyboard.
 * Each tap goes through onClickKeyboardButton, which keeps typedAnswer a correct prefix of
 * correctAnswer, spends the verb's spare life or marks the form wrong, and scores the verb after
 * its third form, saving counters and progress through Verb.update. openResults passes the whole
 * list, with its per-form answers, to ResultsActivity.
 */
package com.solderex.irregularverbs.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.util.Analytics;
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbs.dialog.VerbInfoDialog;
import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbspro.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class PracticeActivity extends AppCompatActivity {

    /**
     * Spelling of the form now being typed; startForm reassigns it from currentVerb for each
     * formIndex, and the keyboard, mask and prefix check all read it.
     */
    private String correctAnswer;
    /**
     * Position of the current verb in the shuffled list; it starts at 0 and only onClickNext
     * advances it.
     */
    private int verbIndex;
    /**
     * Form being asked, 0 to 2; showCurrentVerb resets it to 0 and onClickKeyboardButton raises it
     * after each completed form.
     */
    private int formIndex;
    /**
     * Spare mistakes left for the current verb. showCurrentVerb sets it to 1 and onWrongKey only
     * lowers it while it is at least 1, so it stays at 0 or 1. It is not reset between forms, so
     * one spare mistake covers all three forms.
     */
    private int lives;

    /**
     * Set per verb so that the verb's incorrect answer count is raised at most once, however many
     * wrong keys follow.
     */
    private boolean isFirstAttempt;

    private ArrayList<Verb> verbs;
    private Verb currentVerb;

    /**
     * Source of filler letters for the keyboard; alphabetList is a boxed copy so
     * Collections.shuffle can reorder it for each form.
     */
    private char[] alphabetChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private ArrayList<Character> alphabetList;
    /**
     * Holds only letters that matched correctAnswer, because onWrongKey removes a wrong letter
     * straight after it is appended.
     */
    private StringBuilder typedAnswer;

    private TextView counterText;
    private TextView definitionText;
    private TextView translationText;
    private TextView form1TitleText;
    private TextView form2TitleText;
    private TextView form3TitleText;
    private TextView form1ValueText;
    private TextView form2ValueText;
    private TextView form3ValueText;
    private TextView answerText;
    private TextView exitButtonText;
    private TextView endMessageText;

    private TextView key0Button;
    private TextView key1Button;
    private TextView key2Button;
    private TextView key3Button;
    private TextView key4Button;
    private TextView key5Button;
    private TextView key6Button;
    private TextView key7Button;
    private TextView key8Button;
    private TextView key9Button;
    private TextView key10Button;
    private TextView key11Button;
    private TextView key12Button;
    private ArrayList<TextView> keyButtons;
    private TextView nextText;

    private ImageView verbPictureImage;
    private ImageView learnProgressImage;
    private ImageView livesImage;

    private RelativeLayout cardHolder;
    private LinearLayout keyboardHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the entry transition is set before the activity is
        // created.
        ActivityUtils.applyForwardTransition(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Font
        App.fonts.applyTypeface(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);

        bindViews();
        // Must follow bindViews, because it copies the bound key fields into keyButtons. If the
        // order were reversed, the list would hold nulls and applyTypefaces and setupKeyboard
        // would fail on them.
        fillKeyButtons();
        fillAlphabet();
        applyTypefaces();
        // Set end message
        endMessageText.setText(R.string.practice_end_message);
        // If English - no Translation
        if (App.getLanguage().equals("english"))
            translationText.setVisibility(View.GONE);
        else
            translationText.setVisibility(View.VISIBLE);
        // Load verbs depending on practice mode
        loadVerbs();
        // Show first verb
        showCurrentVerb();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_practice, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Asks for confirmation before leaving for the results screen.
            case R.id.action_see_results:
                showFinishDialog();
                return true;
            // The toolbar's up arrow goes through the same quit confirmation as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only leaves after the user confirms; choosing No leaves the session untouched.
        AlertDialog.Builder builder = new AlertDialog.Builder(PracticeActivity.this);
        builder.setTitle(getString(R.string.quit).toUpperCase());
        builder.setMessage(R.string.are_you_sure_you_want_to_quit);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Calls the superclass handler so the activity closes without reopening this
                // dialog.
                PracticeActivity.super.onBackPressed();
                ActivityUtils.applyBackTransition(PracticeActivity.this);
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    private void applyTypefaces() {
        definitionText.setTypeface(App.fonts.getMain());
        translationText.setTypeface(App.fonts.getTranslationTypeface());
        form1TitleText.setTypeface(App.fonts.getMain());
        form2TitleText.setTypeface(App.fonts.getMain());
        form3TitleText.setTypeface(App.fonts.getMain());
        form1ValueText.setTypeface(App.fonts.getMain());
        form2ValueText.setTypeface(App.fonts.getMain());
        form3ValueText.setTypeface(App.fonts.getMain());
        answerText.setTypeface(App.fonts.getMain());
        nextText.setTypeface(App.fonts.getMain());
        // Covers every key, so keyButtons must be filled before this runs.
        for (TextView keyButton : keyButtons) {
            keyButton.setTypeface(App.fonts.getMain());
        }
        counterText.setTypeface(App.fonts.getCounterTypeface());
        endMessageText.setTypeface(App.fonts.getMain());
        exitButtonText.setTypeface(App.fonts.getMain());
    }

    private void bindViews() {
        exitButtonText = findViewById(R.id.exit_bt_textView);
        endMessageText = findViewById(R.id.end_message_textView);
        learnProgressImage = findViewById(R.id.learn_progress_imageView);
        livesImage = findViewById(R.id.lives_imageView);
        // Both bars are shown explicitly here; their images are chosen later by updateRatingBar
        // and updateLives.
        learnProgressImage.setVisibility(View.VISIBLE);
        livesImage.setVisibility(View.VISIBLE);
        verbPictureImage = findViewById(R.id.verb_picture_imageView);
        definitionText = findViewById(R.id.definition_textView);
        translationText = findViewById(R.id.translation_textView);
        form1TitleText = findViewById(R.id.form_1_title_textView);
        form2TitleText = findViewById(R.id.form_2_title_textView);
        form3TitleText = findViewById(R.id.form_3_title_textView);
        form1ValueText = findViewById(R.id.form_1_value_textView);
        form2ValueText = findViewById(R.id.form_2_value_textView);
        form3ValueText = findViewById(R.id.form_3_value_textView);
        answerText = findViewById(R.id.answer_textView);
        nextText = findViewById(R.id.next_textView);

        cardHolder = findViewById(R.id.cardHolderRelativeLayout);
        keyboardHolder = findViewById(R.id.keyboardHolderLinearLayout);

        key0Button = findViewById(R.id.key_0_bt_textView);
        key1Button = findViewById(R.id.key_1_bt_textView);
        key2Button = findViewById(R.id.key_2_bt_textView);
        key3Button = findViewById(R.id.key_3_bt_textView);
        key4Button = findViewById(R.id.key_4_bt_textView);
        key5Button = findViewById(R.id.key_5_bt_textView);
        key6Button = findViewById(R.id.key_6_bt_textView);
        key7Button = findViewById(R.id.key_7_bt_textView);
        key8Button = findViewById(R.id.key_8_bt_textView);
        key9Button = findViewById(R.id.key_9_bt_textView);
        key10Button = findViewById(R.id.key_10_bt_textView);
        key11Button = findViewById(R.id.key_11_bt_textView);
        key12Button = findViewById(R.id.key_12_bt_textView);

        counterText = findViewById(R.id.counterTextView);
    }

    /**
     * Shows a 1-based position; for verbIndex 2 in a list of 20 verbs it gives "3 / 20".
     * Locale.ENGLISH keeps the digits Western.
     */
    private String formatCounter() {
        return String.format(Locale.ENGLISH, "%d / %d", verbIndex + 1, verbs.size());
    }

    private void fillAlphabet() {
        alphabetList = new ArrayList<>();
        for (char c : alphabetChars) {
            alphabetList.add(c);
        }
    }

    private void fillKeyButtons() {
        // The order here is the order in which animateLettersAppear reveals the keys and in which
        // setupKeyboard assigns letters.
        keyButtons = new ArrayList<>();
        keyButtons.add(key0Button);
        keyButtons.add(key1Button);
        keyButtons.add(key2Button);
        keyButtons.add(key3Button);
        keyButtons.add(key4Button);
        keyButtons.add(key5Button);
        keyButtons.add(key6Button);
        keyButtons.add(key7Button);
        keyButtons.add(key8Button);
        keyButtons.add(key9Button);
        keyButtons.add(key10Button);
        keyButtons.add(key11Button);
        keyButtons.add(key12Button);
    }

    /**
     * Builds an SQL-style selection string. For example, mode "practice_mode_most_50" with
     * practice_repeat false gives "progress < 3 AND (category = 25 OR category = 50)". With repeat
     * set, only verbs whose progress is exactly 3 are chosen.
     */
    private void loadVerbs() {
        String practiceMode = getIntent().getStringExtra("practice_mode");
        boolean practiceRepeat = getIntent().getBooleanExtra("practice_repeat", false);
        String progressCondition = practiceRepeat ? " == 3" : " < 3";
        String selection = "progress" + progressCondition;
        // Add to selection depending on practice mode
        switch (practiceMode) {
            case "practice_mode_most_25":
                selection += " AND category = 25";
                break;
            case "practice_mode_most_50":
                selection += " AND (category = 25 OR category = 50)";
                break;
            case "practice_mode_most_100":
                selection += " AND (category = 25 OR category = 50 OR category = 100)";
                break;
            case "practice_mode_favourites":
                selection += " AND color > 0";
                break;
            case "practice_mode_blue":
                selection += " AND color = 1";
                break;
            case "practice_mode_yellow":
                selection += " AND color = 2";
                break;
            case "practice_mode_green":
                selection += " AND color = 3";
                break;
            case "practice_mode_red":
                selection += " AND color = 4";
                break;
            case "practice_mode_all_verbs":
                break;
            default:
                // An unknown mode discards the progress condition as well, so the query runs with
                // no filter.
                selection = null;
        }
        verbs = Verb.fromCursor(App.databaseHelper.queryVerbs(App.database, selection, null, 0, true));
        for (Verb verb : verbs) {
            // Three null slots, one per form: null means not yet answered, true means typed
            // correctly, and false means a mistake made with no spare life left. ResultsActivity
            // receives these slots with the list.
            ArrayList<Boolean> formAnswerList = new ArrayList<>();
            formAnswerList.add(null);
            formAnswerList.add(null);
            formAnswerList.add(null);
            verb.setFormAnswerList(formAnswerList);
        }
        // Shuffle our list of verbs
        Collections.shuffle(verbs);
    }

    private void loadPicture() {
        // The picture is looked up by the verb's first form, for example pictures/go.jpg;
        // try-with-resources closes the stream.
        try (InputStream is = getAssets().open("pictures/" + currentVerb.getForm1() + ".jpg")) {
            Drawable pic = Drawable.createFromStream(is, null);
            verbPictureImage.setImageDrawable(pic);
            verbPictureImage.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            // INVISIBLE, not GONE, so a verb without a picture keeps the card layout the same
            // size.
            verbPictureImage.setVisibility(View.INVISIBLE);
        }
    }

    private void showCurrentVerb() {
        if (counterText != null) counterText.setText(formatCounter());
        // Hides Next on the last verb, so onClickNext cannot move verbIndex past the end of the
        // list.
        if (verbIndex >= verbs.size() - 1) nextText.setVisibility(View.INVISIBLE);

        formIndex = 0;
        currentVerb = verbs.get(verbIndex);
        // Per-verb state is reset here, so each verb gets a fresh spare life and a fresh chance to
        // count one incorrect answer.
        isFirstAttempt = true;
        lives = 1; // Set lives

        updateLives();
        // Restores colours and titles that the previous verb may have turned green or marked with
        // a check in markFormCorrect and checkVerbAnswers.
        answerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        form1TitleText.setText(getString(R.string.practice_verb_form_1_title));
        form2TitleText.setText(getString(R.string.practice_verb_form_2_title));
        form3TitleText.setText(getString(R.string.practice_verb_form_3_title));
        form1TitleText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        form2TitleText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        form3TitleText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        form1ValueText.setText(getString(R.string.question_symbol));
        form2ValueText.setText(getString(R.string.question_symbol));
        form3ValueText.setText(getString(R.string.question_symbol));
        form1ValueText.setTextColor(getResources().getColor(android.R.color.black));
        form2ValueText.setTextColor(getResources().getColor(android.R.color.black));
        form3ValueText.setTextColor(getResources().getColor(android.R.color.black));
        definitionText.setText(currentVerb.getEnglish());
        translationText.setText(currentVerb.getTranslation());

        loadPicture();
        updateRatingBar();

        // Passes true so the first form's keys appear without the staggered animation; the
        // slide-in below already animates the keyboard.
        startForm(true); // Show first form

        // The first verb appears without sliding in; later verbs slide in to match the slide-out
        // that onClickNext plays.
        if (verbIndex != 0) {
            cardHolder.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
            keyboardHolder.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        }
    }

    /**
     * Prepares one form: clears typedAnswer, shows a placeholder in the form's value field, and
     * points correctAnswer at that form. The order matters, because showMaskedAnswer and
     * setupKeyboard both read correctAnswer.
     */
    public void startForm(boolean isFirstForm) {
        typedAnswer = new StringBuilder("");
        switch (formIndex) {
            case 0:
                form1ValueText.setText("_ _ _");
                correctAnswer = currentVerb.getForm1();
                break;
            case 1:
                form2ValueText.setText("_ _ _");
                correctAnswer = currentVerb.getForm2();
                break;
            case 2:
                form3ValueText.setText("_ _ _");
                correctAnswer = currentVerb.getForm3();
                break;
        }

        showMaskedAnswer();

        if (formIndex <= 2) {
            setupKeyboard();
            setKeysClickable(true); // Make keys clickable

            // Letters of the first form appear without animation
            if (!isFirstForm) animateLettersAppear();
        }
    }

    /**
     * Fills the keys with every letter of the answer plus random fillers, then shuffles them. For
     * "went" it takes W, E, N, T and adds 13 − 4 = 9 letters from the freshly shuffled alphabet,
     * giving thirteen keys in random order. Fillers may repeat letters of the answer.
     */
    public void setupKeyboard() {
        ArrayList<Character> keysToShowList = new ArrayList<>();
        char[] chars = correctAnswer.toUpperCase().toCharArray();
        for (char c : chars) {
            keysToShowList.add(c);
        }

        Collections.shuffle(alphabetList);

        // keyButtons.size() is 13, so the fillers make up whatever the answer's letters leave
        // empty.
        for (int i = 0; i < keyButtons.size() - correctAnswer.length(); i++) {
            keysToShowList.add(alphabetList.get(i));
        }

        Collections.shuffle(keysToShowList);

        for (int i = 0; i < keyButtons.size(); i++) {
            keyButtons.get(i).setText(String.valueOf(keysToShowList.get(i)));
        }

        // Set all buttons visible
        for (TextView btn : keyButtons) {
            btn.setVisibility(View.VISIBLE);
        }
    }

    public void onClickInfo(View v) {
        // Each opening of the info dialog counts as a view of the verb and is saved at once.
        final Verb verb = verbs.get(verbIndex);
        verb.setViewCount(verb.getViewCount() + 1);
        verb.setLastViewTimeInMillis(System.currentTimeMillis());
        verb.update(App.database);

        final VerbInfoDialog dialog = new VerbInfoDialog(this, 0, verb);
        // When showInterstitial() returns true, the dialog is shown after a one-second delay and
        // an extra analytics event is logged.
        if (App.ads.showInterstitial()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                    Analytics.logAction();
                    Analytics.logEvent("Interstitial Ad: PracticeActivity-PracticeActivity(VerbInfoDialog)");
                }
            }, 1000);
        } else {
            dialog.show();
            Analytics.logAction();
        }
    }

    /**
     * Appends the key's uppercase letter, then either keeps it or rejects it. A correct letter
     * that completes the third form scores the verb, and also shows the end message if this is the
     * last verb. A correct letter that completes form one or two moves to the next form. Any other
     * correct letter only updates the mask.
     */
    public void onClickKeyboardButton(View v) {
        TextView keyButton = (TextView) v;
        typedAnswer.append(keyButton.getText().toString());
        if (isTypedPrefixCorrect()) {
            handleCorrectKey(keyButton);
            // handleCorrectKey has already recorded the form's result, so checkVerbAnswers sees
            // all three slots filled.
            if (typedAnswer.length() == correctAnswer.length() && formIndex == 2) {
                checkVerbAnswers();
                if (verbIndex == verbs.size() - 1) {
                    showEndMessage();
                }
            } else if (typedAnswer.length() == correctAnswer.length()) {
                formIndex++;
                startForm(false);
            } else if (formIndex <= 2) {
                showMaskedAnswer();
            }
        } else {
            onWrongKey(keyButton);
        }
        // Every tap vibrates for 15 ms, whether the letter was right or wrong.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(15);
    }

    /**
     * Shows the typed letters followed by one underscore per letter still missing, each followed
     * by a space. Typing "WE" towards "went" shows " W E _ _ ".
     */
    private void showMaskedAnswer() {
        char[] typedAnswerChars = typedAnswer.toString().toUpperCase().toCharArray();
        StringBuilder masked = new StringBuilder(" ");
        for (int i = 0; i < typedAnswer.length(); i++) {
            masked.append(typedAnswerChars[i]);
            masked.append(" ");
        }
        for (int i = 0; i < correctAnswer.length() - typedAnswer.length(); i++) {
            masked.append("_");
            masked.append(" ");
        }
        answerText.setText(masked.toString());
    }

    /**
     * Compares case-insensitively, because the keys show uppercase letters while the stored forms
     * may not. It is safe to take the substring because typedAnswer never grows past the length of
     * correctAnswer.
     */
    private boolean isTypedPrefixCorrect() {
        String typed = typedAnswer.toString().toLowerCase();
        String correctAnswerPart = correctAnswer.toLowerCase().substring(0, typedAnswer.length());
        return typed.equals(correctAnswerPart);
    }

    private void onWrongKey(TextView keyButton) {
        // Removes the rejected letter, so typedAnswer stays a correct prefix and the user can keep
        // trying the same form.
        typedAnswer.deleteCharAt(typedAnswer.length() - 1);
        // The first wrong key on a verb only spends the spare life. Each later wrong key marks the
        // current form false, and only the first of those raises and saves the incorrect answer
        // count.
        if (lives < 1) {
            currentVerb.getFormAnswerList().set(formIndex, false);
            //If this is first attempt, update the incorrect answer count
            if (isFirstAttempt) {
                currentVerb.setIncorrectAnswerCount(currentVerb.getIncorrectAnswerCount() + 1);
                currentVerb.update(App.database);
                isFirstAttempt = false;
            }
        } else {
            lives--;
            updateLives();
        }
        keyButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        answerText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    private void handleCorrectKey(TextView keyButton) {
        // Hiding the pressed key stops one letter tile from being used twice; repeated letters in
        // an answer each have their own tile.
        keyButton.setVisibility(View.INVISIBLE);
        if (typedAnswer.length() == correctAnswer.length()) {
            // Disabling the keys here blocks taps until startForm enables them for the next form.
            // After the third form they stay disabled.
            setKeysClickable(false);

            // Only a slot still null becomes true, so a form already marked false by onWrongKey
            // stays wrong after it is finished.
            if (currentVerb.getFormAnswerList().get(formIndex) == null)
                currentVerb.getFormAnswerList().set(formIndex, true);

            switch (formIndex) {
                case 0:
                    markFormCorrect(0, form1TitleText, form1ValueText);
                    break;
                case 1:
                    markFormCorrect(1, form2TitleText, form2ValueText);
                    break;
                case 2:
                    markFormCorrect(2, form3TitleText, form3ValueText);
                    break;
            }
        }
    }

    /**
     * Adds a check mark to the title and shows the full form in every case, but turns it green
     * only when the form was completed without a counted mistake.
     */
    private void markFormCorrect(int formNumber, TextView titleText, TextView valueText) {
        titleText.setText(titleText.getText().toString() + " \u2713");
        valueText.setText(correctAnswer);
        // The slot is never null here, because handleCorrectKey fills it just before this call.
        if (currentVerb.getFormAnswerList().get(formNumber)) {
            titleText.setTextColor(getResources().getColor(R.color.green_dark));
            valueText.setTextColor(getResources().getColor(R.color.green_dark));
        }
    }

    public void onClickProgress(View v) {
        showProgressMenu(v);
    }

    private void showProgressMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        // Item ids 0 to 3 double as progress values, and the click handler stores the id directly
        // as the verb's progress.
        popup.getMenu().add(Menu.NONE, 0, 0, getString(R.string.progress_0_stars));
        popup.getMenu().add(Menu.NONE, 1, 1, getString(R.string.progress_1_star));
        popup.getMenu().add(Menu.NONE, 2, 2, getString(R.string.progress_2_stars));
        popup.getMenu().add(Menu.NONE, 3, 3, getString(R.string.progress_3_stars));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                currentVerb.setProgress(item.getItemId());
                currentVerb.update(App.database);
                updateRatingBar();
                return true;
            }
        });
        popup.show();
    }

    /**
     * A verb counts as answered correctly only when none of its three slots is false. Only then is
     * progress raised, capped at 3, and the correct answer count increased and saved. A wrong verb
     * saves nothing here, because onWrongKey has already saved its incorrect count.
     */
    private void checkVerbAnswers() {
        //If any form contains a false answer then verb was answered wrong, else - OK
        if (currentVerb.getFormAnswerList().contains(false)) {
            answerText.setText(getString(R.string.practice_verb_false_message));
            ActivityUtils.animateHighlight(answerText);
        } else {
            if (currentVerb.getProgress() < 3)
                currentVerb.setProgress(currentVerb.getProgress() + 1);
            currentVerb.setCorrectAnswerCount(currentVerb.getCorrectAnswerCount() + 1);
            currentVerb.update(App.database);
            answerText.setText(getString(R.string.practice_verb_true_message));
            answerText.setTextColor(getResources().getColor(R.color.green_dark));
            showGreenRating();
            ActivityUtils.animateHighlight(answerText);
            ActivityUtils.animateHighlight(learnProgressImage);
        }
    }

    private void updateRatingBar() {
        // Picks a drawable by name from the progress value; progress 2 gives rating_bar_2.
        learnProgressImage.setImageResource(getResources().getIdentifier("rating_bar_" + currentVerb.getProgress(), "drawable", getPackageName()));
    }

    private void showGreenRating() {
        // Green version of the same bar, shown after progress has been raised, so a verb going
        // from 1 to 2 shows rating_bar_green_2.
        learnProgressImage.setImageResource(getResources().getIdentifier("rating_bar_green_" + currentVerb.getProgress(), "drawable", getPackageName()));
    }

    private void setKeysClickable(boolean isClickable) {
        for (TextView keyButton : keyButtons) {
            keyButton.setClickable(isClickable);
        }
    }

    private void updateLives() {
        // lives is 0 or 1, so this picks life_bar_0 or life_bar_1.
        livesImage.setImageResource(getResources().getIdentifier("life_bar_" + lives, "drawable", getPackageName()));
    }

    private void showFinishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PracticeActivity.this);
        builder.setMessage(R.string.finish_and_see_results_message);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openResults();
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    /**
     * Hides all keys, then shows them again one at a time about 70 ms apart, so all thirteen take
     * roughly 0.9 s. The waiting happens on a background thread, and each change is posted to its
     * key so the view is only touched on the UI thread.
     */
    private void animateLettersAppear() {
        for (TextView button : keyButtons) {
            button.setVisibility(View.INVISIBLE);
        }

        // Buttons appearance
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final TextView letter : keyButtons) {
                    try {
                        Thread.sleep(70);
                    } catch (InterruptedException ignored) {
                    }
                    letter.post(new Runnable() {
                        @Override
                        public void run() {
                            letter.setVisibility(View.VISIBLE);
                            letter.startAnimation(AnimationUtils.loadAnimation(PracticeActivity.this, R.anim.letters_appear));
                        }
                    });
                }
            }
        }).start();
    }

    public void onClickNext(View v) {
        final Animation swipeLeftOffscreen = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        final Animation swipeRightOffscreen = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        // setAnimation only attaches the card animation; the start() calls below run it together
        // with the keyboard one.
        cardHolder.setAnimation(swipeLeftOffscreen);
        keyboardHolder.startAnimation(swipeRightOffscreen);
        // Only the keyboard animation has a listener, so the next verb is loaded once the keyboard
        // has slid out.
        swipeRightOffscreen.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                verbIndex++;
                showCurrentVerb();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        swipeLeftOffscreen.start();
        swipeRightOffscreen.start();
    }

    public void onClickResults(View v) {
        openResults();
    }

    private void showEndMessage() {
        // Hides the keyboard and Next, then shows the exit button and the end message, all in
        // place of the card's next step.
        keyboardHolder.setVisibility(View.INVISIBLE);
        nextText.setVisibility(View.INVISIBLE);
        exitButtonText.setVisibility(View.VISIBLE);
        endMessageText.setVisibility(View.VISIBLE);
    }

    private void openResults() {
        Intent i = new Intent(PracticeActivity.this, ResultsActivity.class);
        // The list carries each verb's per-form answer slots, which ResultsActivity receives as an
        // array.
        i.putExtra("EXTRA_VERB_LIST", verbs.toArray(new Verb[0]));
        i.putExtra("EXTRA_PARENT_ACTIVITY", PracticeActivity.class.getSimpleName());
        startActivity(i);
        ActivityUtils.applyForwardTransition(this);
        // finish() removes the practice screen, so going back from the results screen does not
        // return to this session.
        finish();
        if (App.ads.showInterstitial()) Analytics.logEvent("Interstitial Ad: PracticeActivity-ResultsActivity");
    }
}
