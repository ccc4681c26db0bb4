/*
 * Holds a language code and its display name for one row of the language dialog. Both values are
 * set once in the constructor.
 */
package com.solderex.irregularverbs.dialog;

/**
 * Lang dialog item
 */
public class LangDialogItem {

    private String languageCode;
    private String languageName;

    public LangDialogItem(String languageCode, String languageName) {
        this.languageCode = languageCode;
        this.languageName = languageName;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

}
