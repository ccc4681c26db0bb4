/*
 * Loads eight typefaces from the fonts asset folder once, in the constructor, and the getters
 * return those same instances on every call, so callers never reopen font files. The two set
 * methods apply the GelPen heavy face to existing widgets. The tab strip is walked recursively so
 * that text nested inside each tab's layout is reached, while the toolbar's direct children are
 * the only ones checked.
 */
package com.solderex.irregularverbspro.common;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's typefaces, loaded once from assets/fonts. Balsam and GelPen are the handwriting fonts
 * of titles and verb forms, Roboto the text fonts, Hindi the font of Hindi translations.
 */
public class Fonts {

    private Typeface mGelPenHeavyTypeface;
    private Typeface mGelPenTypeface;
    private Typeface mGelPenBoldTypeface;
    private Typeface mRobotoRegularTypeface;
    private Typeface mRobotoBoldTypeface;
    private Typeface mRobotoBoldItalicTypeface;
    private Typeface mBalsamBoldTypeface;
    private Typeface mHindiTypeface;

    /**
     * Each file name is appended to Constants.PATH_FONTS. A missing asset makes
     * Typeface.createFromAsset throw, so construction fails instead of leaving a field null.
     */
    public Fonts(Context context) {
        mGelPenHeavyTypeface = load(context, "gel_pen_heavy.ttf");
        mGelPenTypeface = load(context, "gel_pen.ttf");
        mGelPenBoldTypeface = load(context, "gel_pen_bold.ttf");
        mRobotoRegularTypeface = load(context, "roboto_regular.ttf");
        mRobotoBoldTypeface = load(context, "roboto_bold.ttf");
        mRobotoBoldItalicTypeface = load(context, "roboto_bold_italic.ttf");
        mBalsamBoldTypeface = load(context, "balsam_bold.ttf");
        mHindiTypeface = load(context, "hindi.ttf");
    }

    private static Typeface load(Context context, String fileName) {
        return Typeface.createFromAsset(context.getAssets(), Constants.PATH_FONTS + fileName);
    }

    /** Sets the GelPen heavy typeface on the title of every tab in the tab strip. */
    public void setTabLayoutFont(ViewGroup tabStrip) {
        // A child of the strip is a whole tab view whose title TextView can sit deeper, so each
        // child goes through the recursive helper rather than being cast directly.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            setTypeface(tabStrip.getChildAt(i), mGelPenHeavyTypeface);
        }
    }

    /** Sets the GelPen heavy typeface on the toolbar's title. */
    public void setToolbarTitleFont(Toolbar toolbar) {
        // Only direct children are examined, and every one that is a TextView gets the face.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                ((TextView) toolbar.getChildAt(i)).setTypeface(mGelPenHeavyTypeface);
            }
        }
    }

    private static void setTypeface(View view, Typeface typeface) {
        // Depth-first walk: a TextView is a leaf and takes the typeface, a ViewGroup recurses into
        // each child, and any other view, such as an icon, is left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTypeface(group.getChildAt(i), typeface);
            }
        }
    }

    public Typeface getGelPenHeavyTypeface() {
        return mGelPenHeavyTypeface;
    }

    public Typeface getGelPenTypeface() {
        return mGelPenTypeface;
    }

    public Typeface getGelPenBoldTypeface() {
        return mGelPenBoldTypeface;
    }

    public Typeface getRobotoRegularTypeface() {
        return mRobotoRegularTypeface;
    }

    public Typeface getRobotoBoldTypeface() {
        return mRobotoBoldTypeface;
    }

    public Typeface getRobotoBoldItalicTypeface() {
        return mRobotoBoldItalicTypeface;
    }

    public Typeface getBalsamBoldTypeface() {
        return mBalsamBoldTypeface;
    }

    public Typeface getHindiTypeface() {
        return mHindiTypeface;
    }
}
