/*
 * Caps a phone field at ten digits while letting non-digits through. It works out how many digits
 * the edit may add, given the digits kept outside the replaced range.
 */
package com.zalnoza.patients.validators;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets at most 10 digits into a phone field; other characters (the mask's) pass.
 */
public class PhoneLengthInputFilter implements InputFilter {

    public static final int MAX_DIGITS = 10;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Digits before dstart and from dend onward survive the edit. For example, with 8 of them
        // kept, allowed is 2.
        int allowed = MAX_DIGITS - countDigits(dest, 0, dstart) - countDigits(dest, dend, dest.length());
        // Returning null accepts the source unchanged.
        if (countDigits(source, start, end) <= allowed) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        // Keeps every non-digit and only the first allowed digits of the source, dropping later
        // digits.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!Character.isDigit(c)) {
                result.append(c);
            } else if (allowed > 0) {
                result.append(c);
                allowed--;
            }
        }
        return result;
    }

    private static int countDigits(CharSequence text, int start, int end) {
        int count = 0;
        for (int i = start; i < end; i++) {
            if (Character.isDigit(text.charAt(i))) {
                count++;
            }
        }
        return count;
    }
}
