// Stand-in for the maker's core library: number helpers.
package com.solviren.score.utils.numbers;

public class NTools {

    /** True when the text is a decimal number ("3", "-2.5"). */
    public static boolean isNumber(String text) {
        if (text == null || text.trim().isEmpty()) return false;
        try {
            double d = Double.parseDouble(text.trim());
            return !Double.isNaN(d) && !Double.isInfinite(d);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
