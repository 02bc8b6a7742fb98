// Stand-in for the maker's core library: colour codes ('&' to '§' and back) and message variables.
package com.solviren.score.utils.strings;

public class StringConverter {

    private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNORxX";

    /** '&' followed by a colour or format code becomes '§' with that code. */
    public static String coloredString(String text) {
        if (text == null) return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00A7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /** '§' becomes '&' again. */
    public static String deconvertColor(String text) {
        if (text == null) return null;
        return text.replace('\u00A7', '&');
    }

    /**
     * Replaces the message variables: %player%, %item%, %amount% and %time% (seconds), then
     * colours the text.
     */
    public static String replaceVariable(String text, String player, String item, String amount, int time) {
        if (text == null) return null;
        return coloredString(text.replace("%player%", player == null ? "" : player)
                .replace("%item%", item == null ? "" : item)
                .replace("%amount%", amount == null ? "" : amount)
                .replace("%time%", String.valueOf(time)));
    }
}
