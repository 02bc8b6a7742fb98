// Stand-in for the maker's core library: the text manager, gives the editor texts in the language chosen in the menus.
package com.solviren.score.languages.messages;

public class TM {

    /** The languages the texts exist in; the menus' language button goes through them in turn. */
    public static final String[] LANGUAGES = {"en", "fr"};

    private static int language = 0;

    /** The lines of {@code text} in the current language ('&' colour codes kept). */
    public static String[] gA(Text text) {
        return text.get(language).split("\n");
    }

    public static String getLanguage() {
        return LANGUAGES[language];
    }

    /** Switches to the next language (back to the first after the last). */
    public static void nextLanguage() {
        language = (language + 1) % LANGUAGES.length;
    }
}
