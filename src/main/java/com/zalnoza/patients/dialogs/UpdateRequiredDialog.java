/*
 * Shows a fixed update-required layout in an alert with a single OK button; the dialog takes no
 * action beyond closing.
 */
package com.zalnoza.patients.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capital_health.patients.R;

/**
 * Tells the user that the server no longer serves this version and the app must be updated.
 */
public class UpdateRequiredDialog extends BaseDialogFragment {
    public static final String TAG = UpdateRequiredDialog.class.getSimpleName();

    /**
     * Bound from the dialog's own inflated view; nothing in this class sets its text.
     */
    @BindView(R.id.message)
    public TextView message;

    public static UpdateRequiredDialog newInstance() {
        return new UpdateRequiredDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_required, null, false);
        // Binds against the inflated dialog view, because a dialog built in onCreateDialog has no
        // fragment view to bind to.
        ButterKnife.bind(this, view);

        // With a null listener, OK only dismisses the dialog; updating is left to the user.
        return new AlertDialog.Builder(getContext())
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
