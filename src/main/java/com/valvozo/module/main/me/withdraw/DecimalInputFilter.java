/*
 * Filters typing in a money-style field so it holds only digits and one decimal point. Input
 * placed more than two positions after the point is refused. A leading point is refused, and a
 * leading zero only when the constructor flag is false. The combined value may not exceed
 * Integer.MAX_VALUE. Returning "" drops the typed text, while returning dest.subSequence(dstart,
 * dend) keeps the replaced span unchanged.
 */
package com.valvozo.module.main.me.withdraw;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {
    private Boolean allowLeadingZero = false;
    /**
     * Matches any run of digits and dots, so a pasted "1.2.3" passes here and is caught later by
     * the number parse.
     */
    Pattern numberPattern = Pattern.compile("([0-9]|\\.)*");

    public DecimalInputFilter(Boolean allowLeadingZero) {
        this.allowLeadingZero = allowLeadingZero;
    }

    @Override
    public CharSequence filter(CharSequence source,
                               int start, int
                                       end, Spanned dest,
                               int dstart, int dend) {
        String destString = dest.toString();
        String sourceString = source.toString();
        // Empty source is a deletion; returning "" lets it go through untouched.
        if (TextUtils.isEmpty(sourceString)) {
            return "";
        }
        Matcher matcher = numberPattern.matcher(source);
        if (destString.contains(".")) {
            if (!matcher.matches()) {
                return "";
            }
            // A second point is refused once the field already has one.
            if (".".equals(source.toString())) {
                return "";
            }
            // For "1.23" with the cursor at the end, dend 4 minus point index 1 gives 3, so the
            // digit is refused. With the cursor at index 3 the diff is 2, and the digit is
            // accepted.
            int diff = (dend - destString.indexOf("."));
            if (diff > 2) {
                return dest.subSequence(dstart, dend);
            }
        } else {

            if (!matcher.matches()) {
                return "";
            }

            if (!allowLeadingZero && "0".equals(sourceString) && TextUtils.isEmpty(destString)) {
                return "";
            }
            if (".".equals(source.toString()) && TextUtils.isEmpty(destString)) {
                return "";
            }
            // After a lone "0" only a point may follow, which blocks values like "05".
            if (!".".equals(source.toString()) && "0".equals(destString)) {
                return "";
            }
        }
        double sumText;
        try {
            // Checks the value as if the source were appended, wherever the cursor actually is.
            sumText = Double.parseDouble(destString + sourceString);
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        if (sumText > Integer.MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return sourceString;
    }
}
