/*
 * Reformats a phone field after every edit. It gathers every digit, regroups them as "(ddd)
 * ddd-dddd", replaces the whole text and moves the cursor to the end. The replace fires this
 * watcher again, so a flag keeps that nested call from reformatting.
 */
package com.zalnoza.patients.validators;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Formats the digits of a US phone number as they are typed: "(555) 123-4567".
 */
public class InputMask implements TextWatcher {

    private boolean formatting = false;

    public InputMask(TextView textView) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Set only while s.replace below runs, so the nested afterTextChanged it raises returns at
        // once instead of recursing.
        if (formatting) {
            return;
        }
        String formatted = format(s);
        // Text that is already formatted is left alone, so no replace happens and no further
        // change events follow.
        if (!formatted.contentEquals(s)) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            Selection.setSelection(s, s.length());
            formatting = false;
        }
    }

    private static String format(CharSequence text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                digits.append(text.charAt(i));
            }
        }
        int length = digits.length();
        if (length == 0) {
            return "";
        }
        // For digits 5551234 this builds "(" + "555", then ") " + "123", then "-" + "4", giving
        // "(555) 123-4". One to three digits give only "(" and those digits.
        StringBuilder result = new StringBuilder("(").append(digits, 0, Math.min(length, 3));
        if (length > 3) {
            result.append(") ").append(digits, 3, Math.min(length, 6));
        }
        if (length > 6) {
            result.append('-').append(digits, 6, length);
        }
        return result.toString();
    }
}
