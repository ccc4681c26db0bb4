package com.solderex.irregularverbs.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.common.Const;

/**
 * The app's typefaces by role, loaded once from assets/fonts.
 */
public class Fonts {

    private final Typeface gelPenHeavy;
    private final Typeface gelPen;
    private final Typeface robotoBold;
    private final Typeface robotoBoldItalic;
    private final Typeface hindi;

    public Fonts(AssetManager assets) {
        gelPenHeavy = Typeface.createFromAsset(assets, Const.PATH_FONTS + "gel_pen_heavy.ttf");
        gelPen = Typeface.createFromAsset(assets, Const.PATH_FONTS + "gel_pen.ttf");
        robotoBold = Typeface.createFromAsset(assets, Const.PATH_FONTS + "roboto_bold.ttf");
        robotoBoldItalic = Typeface.createFromAsset(assets, Const.PATH_FONTS + "roboto_bold_italic.ttf");
        hindi = Typeface.createFromAsset(assets, Const.PATH_FONTS + "hindi.ttf");
    }

    /**
     * Titles, headings, verb forms and counters of the start screens.
     */
    public Typeface getPrimaryTypeface() {
        return gelPenHeavy;
    }

    /**
     * Body text: form transcriptions, definitions, examples, result lines.
     */
    public Typeface getSecondaryTypeface() {
        return gelPen;
    }

    /**
     * Main text of the drills and the sort dialog.
     */
    public Typeface getMain() {
        return robotoBold;
    }

    public Typeface getCounterTypeface() {
        return gelPenHeavy;
    }

    /**
     * The translation, in the script of the chosen language.
     */
    public Typeface getTranslationTypeface() {
        return "hindi".equals(App.getLanguage()) ? hindi : robotoBoldItalic;
    }

    /**
     * The verb forms of the lists, as chosen in the settings ("gel_pen" or "roboto").
     */
    public Typeface getVerbsTypeface() {
        return "gel_pen".equals(App.getVerbsFontTypeface()) ? gelPenHeavy : robotoBold;
    }

    /**
     * Sets the primary typeface on every TextView inside the group, e.g. a toolbar title or the
     * tabs of a TabLayout.
     */
    public void applyTypeface(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(gelPenHeavy);
            } else if (child instanceof ViewGroup) {
                applyTypeface((ViewGroup) child);
            }
        }
    }
}
