package net.renmerix.android;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks Iranian mobile numbers: 09 and nine digits, where +98, 0098 or 98 may stand for the 0, or
 * the 0 may be left out. Persian and Arabic-Indic digits count as Latin ones.
 */
public class PhoneFixer {

    private static final Pattern MOBILE = Pattern.compile("(?:\\+98|0098|98|0)?(9[0-9]{9})");

    /**
     * Returns the number as 09 and nine Latin digits, or null when it is not a mobile number.
     */
    public static String phoneFixer(String phone) {
        if (phone == null)
            return null;

        StringBuilder latin = new StringBuilder();
        for (char c : phone.toCharArray()) {
            if (c >= '\u06F0' && c <= '\u06F9')
                c = (char) ('0' + c - '\u06F0');
            else if (c >= '\u0660' && c <= '\u0669')
                c = (char) ('0' + c - '\u0660');
            latin.append(c);
        }

        Matcher matcher = MOBILE.matcher(latin);
        return matcher.matches() ? "0" + matcher.group(1) : null;
    }
}
