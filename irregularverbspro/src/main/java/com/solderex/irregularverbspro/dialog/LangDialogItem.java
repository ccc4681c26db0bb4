/*
 * Holds one language option: the value passed to App.setSpLanguage and used in flag drawable
 * names, and the title shown in the list.
 */
package com.solderex.irregularverbspro.dialog;

public class LangDialogItem {

    private String languageValue;
    private String languageTitle;

    public LangDialogItem(String languageValue, String languageTitle) {

        this.languageValue = languageValue;
        this.languageTitle = languageTitle;

    }

    public String getLanguageValue() {

        return languageValue;

    }

    public String getLanguageTitle() {

        return languageTitle;

    }

}
