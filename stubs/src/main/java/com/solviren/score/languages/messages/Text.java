// Stand-in for the maker's core library: the texts of the editor menus, in each language the menus offer.
package com.solviren.score.languages.messages;

public enum Text {

    EDITOR_RESET_DESCRIPTION("&c&oClick here to reset\n&c&othe values to their defaults", "&c&oCliquez ici pour remettre\n&c&oles valeurs par défaut"),
    EDITOR_SAVE_DESCRIPTION("&a&oClick here to save\n&a&oyour changes", "&a&oCliquez ici pour enregistrer\n&a&ovos modifications"),
    EDITOR_BACK_DESCRIPTION("&7&oBack to the previous menu", "&7&oRetour au menu précédent");

    /** One text per language, in the order of {@link TM#LANGUAGES}. */
    private final String[] texts;

    Text(String... texts) {
        this.texts = texts;
    }

    public String get(int languageIndex) {
        return texts[Math.min(languageIndex, texts.length - 1)];
    }
}
