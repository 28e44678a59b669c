/*
 * Resolves a colour resource against the snackbar's own context and paints the snackbar's root
 * view with it; text and action colours are left as they are.
 */
package com.zalnoza.patients.helpers;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Gives a snackbar the app's colours.
 */
public class SnackbarHelper {

    public static void customize(Snackbar snackbar, @ColorRes int backgroundColor) {
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(snackbar.getContext(), backgroundColor));
    }
}
