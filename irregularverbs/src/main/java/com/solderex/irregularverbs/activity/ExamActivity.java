/*
 * Runs a timed-free spelling exam over a random subset of irregular verbs, where the learner
 * builds each of the three forms letter by letter from a 13-key scrambled keyboard. onCreate loads
 * and trims the verb list, then showVerb resets per-verb state and startForm sets the expected
 * answer and deals the keys; each key press goes through onClickKeyboardButton, which routes to
 * onCorrectLetter or onWrongLetter and advances formIndex from 0 to 2. Each verb carries a
 * three-slot answer list (null for unanswered, true, false) that drives the success message, the
 * per-verb counters saved to App.database, and the exam totals. saveExam writes one Exam row,
 * guarded by examNotSaved, either when the last verb is finished or from the finish dialog, and
 * openResults hands the verb list to ResultsActivity.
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
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbs.util.Analytics;
import com.solderex.irregularverbs.dialog.VerbInfoDialog;
import com.solderex.irregularverbs.model.Exam;
import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbspro.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ExamActivity extends AppCompatActivity {

    /**
     * Source of decoy letters; shuffleKeys copies from it, via letterPool, to pad each answer out
     * to the full key count.
     */
    private char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private ImageView progressImage;
    private ImageView livesImage;
    private ImageView infoButtonImage;
    private ImageView verbPicture;
    private TextView counterView;
    private TextView definitionView;
    private TextView translationView;
    private TextView form1TitleView;
    private TextView form2TitleView;
    private TextView form3TitleView;
    private TextView form1ValueView;
    private TextView form2ValueView;
    private TextView form3ValueView;
    private TextView answerView;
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
    private TextView nextView;
    private RelativeLayout cardHolder;
    private LinearLayout keyboardHolder;
    private TextView exitButtonView;
    private TextView endMessageView;

    /**
     * The verbs for this exam, already shuffled and trimmed to the mode's size; verbIndex points
     * into it.
     */
    private ArrayList<Verb> verbs;
    private ArrayList<TextView> keyButtons;
    private ArrayList<Character> letterPool;
    private Verb currentVerb;
    private int verbIndex;
    /**
     * True until the first form on the current verb is marked wrong, so the verb's
     * incorrect-answer counter rises at most once per verb.
     */
    private boolean firstAttempt;
    /**
     * Which form is being typed: 0, 1 or 2, selecting form1/form2/form3 of currentVerb.
     */
    private int formIndex;
    /**
     * Spare mistakes left for the current verb; showVerb sets it to 1 and it is not restored
     * between the three forms.
     */
    private int lives;
    /**
     * Letters accepted so far for the current form, in the upper case shown on the keys; rebuilt
     * empty by startForm.
     */
    private StringBuilder typedAnswer;
    private String expectedAnswer;

    /**
     * Guards saveExam so the finish dialog and finishExam together still insert only one Exam row.
     */
    private boolean examNotSaved;

    /**
     * Called after the third form of a verb is completed. By then every slot is non-null, so a
     * list with no false means all three forms were right on this verb; only then is the verb's
     * correct count raised and saved.
     */
    private void showSuccess() {
        infoButtonImage.setVisibility(View.VISIBLE);
        infoButtonImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

        if (!currentVerb.getFormAnswerList().contains(false)) {
            currentVerb.setCorrectAnswerCount(currentVerb.getCorrectAnswerCount() + 1);
            currentVerb.update(App.database);
            answerView.setText(getString(R.string.practice_verb_true_message));
            answerView.setTextColor(getResources().getColor(R.color.green_dark));
            updateRatingBarGreen();
            ActivityUtils.animateHighlight(answerView);
        } else {
            answerView.setText(getString(R.string.practice_verb_false_message));
            ActivityUtils.animateHighlight(answerView);
        }
    }

    /**
     * Tallies per verb: any false slot counts as incorrect, a list still holding null (unfinished)
     * is skipped, otherwise correct. Example: 10 verbs, 3 with a false, 2 never finished, gives
     * correct 5, incorrect 3 and verbCount 10.
     */
    private void saveExam() {
        if (examNotSaved) {
            int correctAnswerCount = 0;
            int incorrectAnswerCount = 0;
            for (Verb verb : verbs) {
                if (verb.getFormAnswerList().contains(false)) {
                    incorrectAnswerCount++;
                } else if (verb.getFormAnswerList().contains(null)) {
                    continue;
                } else {
                    correctAnswerCount++;
                }
            }
            Exam exam = new Exam();
            exam.setName(getIntent().getStringExtra("exam_mode"));
            exam.setVerbCount(verbs.size());
            exam.setCorrectAnswerCount(correctAnswerCount);
            exam.setIncorrectAnswerCount(incorrectAnswerCount);
            exam.setPassTimeInMillis(System.currentTimeMillis());
            exam.insert(App.database);
            examNotSaved = false;
        }
    }

    /**
     * Picks a drawable by name from the verb's progress, e.g. progress 2 loads "rating_bar_2".
     */
    private void updateRatingBar() {
        progressImage.setImageResource(getResources()
                .getIdentifier("rating_bar_" + currentVerb.getProgress(),
                        "drawable", getPackageName()));
    }

    private void updateRatingBarGreen() {
        progressImage.setImageResource(getResources()
                .getIdentifier("rating_bar_green_" + currentVerb.getProgress(),
                        "drawable", getPackageName()));
    }

    /**
     * Same name lookup for lives: 1 shows "life_bar_1", 0 shows "life_bar_0".
     */
    private void updateLifeBar() {
        livesImage.setImageResource(getResources()
                .getIdentifier("life_bar_" + lives,
                        "drawable", getPackageName()));
    }

    /**
     * keyButtons must already be filled by initKeyButtons, or the loop finds no keys to style.
     */
    private void applyTypefaces() {
        definitionView.setTypeface(App.fonts.getMain());
        translationView.setTypeface(App.fonts.getTranslationTypeface());
        form1TitleView.setTypeface(App.fonts.getMain());
        form2TitleView.setTypeface(App.fonts.getMain());
        form3TitleView.setTypeface(App.fonts.getMain());
        form1ValueView.setTypeface(App.fonts.getMain());
        form2ValueView.setTypeface(App.fonts.getMain());
        form3ValueView.setTypeface(App.fonts.getMain());
        answerView.setTypeface(App.fonts.getMain());
        nextView.setTypeface(App.fonts.getMain());
        for (TextView button : keyButtons) {
            button.setTypeface(App.fonts.getMain());
        }
        counterView.setTypeface(App.fonts.getCounterTypeface());
        endMessageView.setTypeface(App.fonts.getMain());
        exitButtonView.setTypeface(App.fonts.getMain());
    }

    /**
     * Lets the learner end early; confirming saves the exam with unfinished verbs skipped in the
     * totals and then opens the results.
     */
    private void showFinishDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(R.string.finish_and_see_results_message);
        alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveExam();
                openResults();
            }
        });
        alert.setNegativeButton(R.string.no, null);
        alert.create().show();
    }

    /**
     * Hides every key, then a background thread reveals them one by one 70 ms apart, so 13 keys
     * take about 910 ms. Visibility and animation changes are posted back through key.post because
     * views may only be touched on the UI thread.
     */
    private void animateKeys() {
        for (final TextView key : keyButtons)
            key.setVisibility(View.INVISIBLE);

        // Appear animation with multi-threading
        new Thread(new Runnable() {
            public void run() {
                for (final TextView key : keyButtons) {
                    try {
                        Thread.sleep(70);
                    } catch (InterruptedException ignored) {
                    }
                    key.post(new Runnable() {
                        public void run() {
                            key.setVisibility(View.VISIBLE);
                            key.startAnimation(AnimationUtils.loadAnimation(
                                    ExamActivity.this, R.anim.letters_appear));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * finish() removes this activity, so going back from the results does not return to the exam.
     */
    private void openResults() {
        Intent intent = new Intent(this, ResultsActivity.class);
        intent.putExtra("EXTRA_VERB_LIST", verbs.toArray(new Verb[0]));
        intent.putExtra("EXTRA_PARENT_ACTIVITY", ExamActivity.class.getSimpleName());
        startActivity(intent);
        ActivityUtils.applyForwardTransition(this);
        finish();
        if (App.ads.showInterstitial())
            Analytics.logEvent("Interstitial Ad: ExamActivity-ResultsActivity");
    }

    /**
     * Compares the typed text with the same-length prefix of the expected form, both lower-cased,
     * because keys show upper-case letters. Example: expected "went", typed "WE" checks "we"
     * against "we".
     */
    private boolean isInputCorrectSoFar() {
        String inputString = typedAnswer.toString();
        String beginingSubstring = expectedAnswer.toLowerCase()
                .substring(0, typedAnswer.length());
        return inputString.toLowerCase().equals(beginingSubstring);
    }

    /**
     * Shows typed letters followed by one underscore per missing letter, spaced out. Example:
     * typed "WE" for "went" gives " W E _ _ ".
     */
    private void showMaskedAnswer() {
        char[] letters = typedAnswer.toString().toUpperCase().toCharArray();
        StringBuilder stringToShow = new StringBuilder();
        stringToShow.append(" ");
        for (int i = 0; i < typedAnswer.length(); i++) {
            stringToShow.append(letters[i]);
            stringToShow.append(" ");
        }
        for (int i = 0; i < expectedAnswer.length() - typedAnswer.length(); i++) {
            stringToShow.append("_");
            stringToShow.append(" ");
        }
        answerView.setText(stringToShow.toString());
    }

    private void bindViews() {
        exitButtonView = findViewById(R.id.exit_bt_textView);
        endMessageView = findViewById(R.id.end_message_textView);
        progressImage = findViewById(R.id.learn_progress_imageView);
        livesImage = findViewById(R.id.lives_imageView);
        infoButtonImage = findViewById(R.id.info_bt_imageView);
        // In an exam the star rating is hidden and the single life indicator is shown instead.
        progressImage.setVisibility(View.GONE);
        livesImage.setVisibility(View.VISIBLE);
        verbPicture = findViewById(R.id.verb_picture_imageView);
        definitionView = findViewById(R.id.definition_textView);
        translationView = findViewById(R.id.translation_textView);
        form1TitleView = findViewById(R.id.form_1_title_textView);
        form2TitleView = findViewById(R.id.form_2_title_textView);
        form3TitleView = findViewById(R.id.form_3_title_textView);
        form1ValueView = findViewById(R.id.form_1_value_textView);
        form2ValueView = findViewById(R.id.form_2_value_textView);
        form3ValueView = findViewById(R.id.form_3_value_textView);
        answerView = findViewById(R.id.answer_textView);
        nextView = findViewById(R.id.next_textView);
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
        counterView = findViewById(R.id.counterTextView);

    }

    /**
     * verbIndex is zero-based, so the first of 20 verbs reads "1 / 20"; Locale.ENGLISH keeps plain
     * ASCII digits.
     */
    private String progressText() {
        return String.format(Locale.ENGLISH, "%d / %d", verbIndex + 1, verbs.size());
    }

    private void initLetterPool() {
        letterPool = new ArrayList<Character>();
        for (char letter : alphabet) letterPool.add(letter);
    }

    /**
     * Order here fixes which key index receives which shuffled letter in shuffleKeys.
     */
    private void initKeyButtons() {
        keyButtons = new ArrayList<TextView>();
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
     * Loads verbs from the database, shuffles them and keeps the first N for the chosen mode, so
     * each exam draws a different random set. Each kept verb gets a fresh three-slot answer list
     * of nulls, one per form, which later become true or false.
     */
    private void loadVerbs() {
        String examMode = getIntent().getStringExtra("exam_mode");
        verbs = Verb.fromCursor(App.databaseHelper.queryVerbs(App.database, null, null, 0, true));
        Collections.shuffle(verbs);
        switch (examMode) {
            case Exam.ELEMENTARY:
                verbs = new ArrayList<Verb>(verbs.subList(0, Exam.SIZE_ELEMENTARY));
                break;
            case Exam.PRE_INTERMEDIATE:
                verbs = new ArrayList<Verb>(verbs.subList(0, Exam.SIZE_PRE_INTERMEDIATE));
                break;
            case Exam.INTERMEDIATE:
                verbs = new ArrayList<Verb>(verbs.subList(0, Exam.SIZE_INTERMEDIATE));
                break;
            case Exam.UPPER_INTERMEDIATE:
                verbs = new ArrayList<Verb>(verbs.subList(0, Exam.SIZE_UPPER_INTERMEDIATE));
                break;
            case Exam.ADVANCED:
                verbs = new ArrayList<Verb>(verbs.subList(0, Exam.SIZE_ADVANCED));
                break;
        }
        for (Verb verb : verbs) {
            ArrayList<Boolean> booleanList = new ArrayList<Boolean>();
            booleanList.add(null);
            booleanList.add(null);
            booleanList.add(null);
            verb.setFormAnswerList(booleanList);
        }
    }

    /**
     * Looks up an asset image named after the base form; when it can't be opened the picture is
     * hidden instead of showing a stale one.
     */
    private void loadVerbPicture() {
        try (InputStream is = getAssets().open("pictures/" + currentVerb.getForm1() + ".jpg")) {
            verbPicture.setImageDrawable(Drawable.createFromStream(is, null));
            verbPicture.setVisibility(View.VISIBLE);
        } catch (IOException ignored) {
            verbPicture.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets everything tied to one verb: formIndex back to 0, one life, firstAttempt, the form
     * titles and values, then deals keys for the first form. The Next button is hidden on the last
     * verb so verbIndex cannot run past the list.
     */
    private void showVerb() {

        if (counterView != null) counterView.setText(progressText());
        if (verbIndex >= verbs.size() - 1) nextView.setVisibility(View.INVISIBLE);

        formIndex = 0;
        currentVerb = verbs.get(verbIndex);
        firstAttempt = true;

        lives = 1;
        updateLifeBar();

        answerView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        form1TitleView.setText(getString(R.string.practice_verb_form_1_title));
        form2TitleView.setText(getString(R.string.practice_verb_form_2_title));
        form3TitleView.setText(getString(R.string.practice_verb_form_3_title));
        form1TitleView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        form2TitleView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        form3TitleView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        form1ValueView.setText(getString(R.string.question_symbol));
        form2ValueView.setText(getString(R.string.question_symbol));
        form3ValueView.setText(getString(R.string.question_symbol));
        form1ValueView.setTextColor(getResources().getColor(android.R.color.black));
        form2ValueView.setTextColor(getResources().getColor(android.R.color.black));
        form3ValueView.setTextColor(getResources().getColor(android.R.color.black));

        definitionView.setText(currentVerb.getEnglish());
        translationView.setText(currentVerb.getTranslation());

        infoButtonImage.setVisibility(View.INVISIBLE);
        loadVerbPicture();
        updateRatingBar();
        // Passing true skips the staggered key animation; from the second verb on the keyboard
        // slides in as a whole below instead.
        startForm(true);

        if (verbIndex != 0) {
            cardHolder.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
            keyboardHolder.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        }
    }

    /**
     * Reached only after the last verb's third form; the keyboard and Next are hidden and the exit
     * button and end message replace them.
     */
    private void finishExam() {
        saveExam();
        keyboardHolder.setVisibility(View.INVISIBLE);
        nextView.setVisibility(View.INVISIBLE);
        exitButtonView.setVisibility(View.VISIBLE);
        endMessageView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaving through this confirmation does not call saveExam, so a quit exam leaves no Exam row.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.quit).toUpperCase());
        alert.setMessage(R.string.are_you_sure_you_want_to_quit);
        alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExamActivity.super.onBackPressed();
                ActivityUtils.applyBackTransition(ExamActivity.this);
            }
        });
        alert.setNegativeButton(R.string.no, null);
        alert.create().show();
    }

    /**
     * Opening verb details counts as a view of the verb and is saved at once. If an interstitial
     * ad is shown, the dialog is delayed by 1000 ms so it appears after the ad.
     */
    public void onClickInfo(View v) {
        final Verb verb = verbs.get(verbIndex);
        verb.setViewCount(verb.getViewCount() + 1);
        verb.setLastViewTimeInMillis(System.currentTimeMillis());
        verb.update(App.database);
        final VerbInfoDialog dialog = new VerbInfoDialog(this, 0, verb);
        if (App.ads.showInterstitial()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    dialog.show();
                    Analytics.logAction();
                    Analytics.logEvent("Interstitial Ad: ExamActivity-ExamActivity(VerbInfoDialog)");
                }
            }, 1000);
        } else {
            dialog.show();
            Analytics.logAction();
        }
    }

    /**
     * The pressed key's letter is appended first and then checked as a prefix. A full correct form
     * either advances formIndex and deals new keys, or on form 3 shows the verb result and, on the
     * last verb, ends the exam; a partial match just redraws the mask.
     */
    public void onClickKeyboardButton(View v) {
        TextView forCheck = (TextView) v;
        typedAnswer.append(forCheck.getText().toString());

        if (isInputCorrectSoFar()) {
            onCorrectLetter(forCheck);
            if (typedAnswer.length() == expectedAnswer.length()) {
                if (formIndex == 2) {
                    showSuccess();
                    if (verbIndex == verbs.size() - 1) {
                        finishExam();
                    }
                } else {
                    formIndex++;
                    startForm(false);
                }
            } else {
                if (formIndex <= 2) {
                    showMaskedAnswer();
                }
            }
        } else {
            onWrongLetter(forCheck);
        }
        // Every key press buzzes for 15 ms, right or wrong.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(15);
    }

    /**
     * The right-hand slide-out drives the change: when it ends, verbIndex moves on and showVerb
     * fills the card, so the new verb never appears mid-animation.
     */
    public void onClickNext(View v) {
        Animation animLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        Animation animRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        cardHolder.setAnimation(animLeft);
        keyboardHolder.startAnimation(animRight);
        animRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                verbIndex++;
                showVerb();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animLeft.start();
        animRight.start();
    }

    public void onClickProgress(View v) {
        showProgressMenu(v);
    }

    public void onClickResults(View v) {
        openResults();
    }

    /**
     * Order matters: views are bound before initKeyButtons collects them, keyButtons exist before
     * applyTypefaces loops over them, and examNotSaved is set before the first verb is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App.fonts.applyTypeface(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        bindViews();
        initKeyButtons();
        initLetterPool();
        applyTypefaces();
        endMessageView.setText(R.string.exam_end_message);
        String language = App.getLanguage();
        // The translation line is hidden when the app language is English, as the definition is
        // already in English.
        if (language.equals("english")) {
            translationView.setVisibility(View.GONE);
        } else {
            translationView.setVisibility(View.VISIBLE);
        }
        examNotSaved = true;
        loadVerbs();
        showVerb();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exam, menu);
        return true;
    }

    /**
     * Both the results item and the Up arrow go through a confirmation dialog rather than acting
     * at once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_see_results) {
            showFinishDialog();
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a pool of the answer's letters plus random decoys to fill all keys, then shuffles it.
     * Example: "went" has 4 letters, so 9 decoys are taken from the shuffled alphabet for 13 keys;
     * a decoy may repeat a letter already in the answer.
     */
    public void shuffleKeys() {
        ArrayList<Character> characterList = new ArrayList<>();
        char[] letters = expectedAnswer.toUpperCase().toCharArray();

        for (char letter : letters) characterList.add(letter);
        Collections.shuffle(letterPool);
        for (int j = 0; j < keyButtons.size() - expectedAnswer.length(); j++)
            characterList.add(letterPool.get(j));
        Collections.shuffle(characterList);
        for (int j = 0; j < keyButtons.size(); j++)
            keyButtons.get(j).setText(String.valueOf(characterList.get(j)));
        for (TextView key : keyButtons) key.setVisibility(View.VISIBLE);
    }

    private void setKeysClickable(boolean clickable) {
        for (TextView key : keyButtons) key.setClickable(clickable);
    }

    /**
     * Needs currentVerb and formIndex set first; it picks the expected form, clears typed input
     * and deals new keys.
     */
    public void startForm(boolean isFirst) {
        typedAnswer = new StringBuilder("");
        switch (formIndex) {
            case 0:
                form1ValueView.setText("_ _ _");
                expectedAnswer = currentVerb.getForm1();
                break;
            case 1:
                form2ValueView.setText("_ _ _");
                expectedAnswer = currentVerb.getForm2();
                break;
            case 2:
                form3ValueView.setText("_ _ _");
                expectedAnswer = currentVerb.getForm3();
                break;
        }
        showMaskedAnswer();
        if (formIndex <= 2) {
            shuffleKeys();
            setKeysClickable(true);
            if (!isFirst) animateKeys();
        }
    }

    /**
     * The wrong letter is removed so typedAnswer stays a correct prefix. The first mistake on a
     * verb only costs the life; from then on each mistake marks the current form false, and the
     * verb's saved incorrect count rises only on the first such mark.
     */
    private void onWrongLetter(TextView button) {
        typedAnswer.deleteCharAt(typedAnswer.length() - 1);
        if (lives < 1) {
            currentVerb.getFormAnswerList().set(formIndex, false);
            if (firstAttempt) {
                currentVerb.setIncorrectAnswerCount(currentVerb.getIncorrectAnswerCount() + 1);
                currentVerb.update(App.database);
                firstAttempt = false;
            }
        } else {
            lives--;
            updateLifeBar();
        }
        button.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        answerView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    /**
     * Each correct key is hidden, so a letter can't be used twice. When the form is complete, keys
     * are disabled and a still-null slot becomes true, while a form already marked false stays
     * false.
     */
    private void onCorrectLetter(TextView button) {
        button.setVisibility(View.INVISIBLE);
        if (typedAnswer.length() == expectedAnswer.length()) {
            setKeysClickable(false);
            if (currentVerb.getFormAnswerList().get(formIndex) == null) {
                currentVerb.getFormAnswerList().set(formIndex, true);
            }
            switch (formIndex) {
                case 0:
                    markFormCorrect(0, form1TitleView, form1ValueView);
                    break;
                case 1:
                    markFormCorrect(1, form2TitleView, form2ValueView);
                    break;
                case 2:
                    markFormCorrect(2, form3TitleView, form3ValueView);
                    break;
            }
        }
    }

    /**
     * Always adds a tick and reveals the answer, but turns green only when the slot is true, so a
     * form finished after a mistake keeps its default colour.
     */
    private void markFormCorrect(int which, TextView title, TextView value) {
        title.setText(title.getText().toString() + " \u2713");
        value.setText(expectedAnswer);
        if (currentVerb.getFormAnswerList().get(which)) {
            title.setTextColor(getResources().getColor(R.color.green_dark));
            value.setTextColor(getResources().getColor(R.color.green_dark));
        }
    }

    /**
     * Menu item ids 0 to 3 are saved directly as the verb's progress value and shown by
     * updateRatingBar.
     */
    private void showProgressMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenu().add(Menu.NONE, 0, 0, getString(R.string.progress_0_stars));
        popupMenu.getMenu().add(Menu.NONE, 1, 1, getString(R.string.progress_1_star));
        popupMenu.getMenu().add(Menu.NONE, 2, 2, getString(R.string.progress_2_stars));
        popupMenu.getMenu().add(Menu.NONE, 3, 3, getString(R.string.progress_3_stars));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                currentVerb.setProgress(item.getItemId());
                currentVerb.update(App.database);
                updateRatingBar();
                return true;
            }
        });
        popupMenu.show();
    }

}
