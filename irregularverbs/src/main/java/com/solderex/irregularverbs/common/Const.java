package com.solderex.irregularverbs.common;

public final class Const {

    /**
     * Константы для id групп слов
     */
    public static final int GROUP_ID_ALL_VERBS = 0;
    /**
     * Group ids double as menu or list identifiers, so values must stay distinct.
     */
    public static final int GROUP_ID_FAVOURITES = 1;
    public static final int GROUP_ID_PRACTICE = 2;

    /**
     * Константы типов сортировки для элементов меню
     */
    // по алфавиту
    public static final int SORT_BY_ALPHABET = 0;
    // компоновать по цвету
    public static final int SORT_BY_COLOR = 1;
    // компоновать по прогрессу
    public static final int SORT_BY_PROGRESS = 2;
    // правильные глаголы
    public static final int SORT_BY_REGULAR_VERBS = 3;
    // кол. правильных ответов на вопросы
    public static final int SORT_BY_CORRECT_ANSWERS = 4;
    // кол. неправильных..
    public static final int SORT_BY_INCORRECT_ANSWERS = 5;

    /**
     * Константы с путями к ресурсам
     */
    public static final String PATH_PICTURES = "pictures/";
    /**
     * Sound assets are opened as "sounds/" + form + ".mp3".
     */
    public static final String PATH_SOUNDS = "sounds/";
    public static final String PATH_FONTS = "fonts/";

    /**
     * Маркет
     */
    public static final String GPLAY_FREE_VERSION = "com.solderex.irregularverbs";
    /**
     * Package names on the store. GPLAY_PRO_VERSION equals the paid build's APPLICATION_ID.
     */
    public static final String GPLAY_PRO_VERSION = "com.solderex.irregularverbspro";
    public static final String GPLAY_COLOR_WORDS = "com.solderex.colorwords";

    public static final String PIC_EXTENTION = ".jpg";
    /**
     * Milliseconds after which ToastHelper cancels a verb toast.
     */
    public static final long TOAST_VERB_DURATION = 1000;

}
