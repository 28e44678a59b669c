/*
 * Shows the fixed onboarding-complete layout inside an AlertDialog. No buttons are added to the
 * builder, so the layout alone decides what the user sees.
 */
package com.zalnoza.patients.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.capital_health.patients.R;

public class CompleteOnboardingDialog extends BaseDialogFragment {
    public static final String TAG = CompleteOnboardingDialog.class.getSimpleName();

    /**
     * Sets no arguments, because onCreateDialog reads none.
     */
    public static CompleteOnboardingDialog newInstance() {
        return new CompleteOnboardingDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_complete_onboarding, null, false);
        ButterKnife.bind(this, view);

        builder.setView(view);
        return builder.create();
    }
}
