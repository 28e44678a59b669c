/*
 * Asks the input method service to hide the soft keyboard for the window a view belongs to.
 */
package com.zalnoza.patients.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class KeyboardUtils {

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Any view in the window supplies its token, so the decor view stands in when nothing has
        // focus.
        hideKeyboard(view != null ? view : activity.getWindow().getDecorView());
    }
}
