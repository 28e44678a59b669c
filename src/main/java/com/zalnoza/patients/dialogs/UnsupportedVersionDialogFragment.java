/*
 * Builds a one-button alert from a fixed layout; it takes no arguments, and acting on it only
 * closes it.
 */
package com.zalnoza.patients.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.capital_health.patients.R;

/**
 * Tells the user that this Android version is not supported.
 */
public class UnsupportedVersionDialogFragment extends BaseDialogFragment {

    public static UnsupportedVersionDialogFragment newInstance() {
        return new UnsupportedVersionDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the dialog has no container yet; the OK button has
        // no listener, so pressing it simply dismisses the dialog.
        return new AlertDialog.Builder(getContext())
                .setView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_unsupported_version, null, false))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
