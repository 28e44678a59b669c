/*
 * Collects an email address and asks the server to reset that account's password. The address can
 * be filled in from the arguments. Reset trims and checks the address; if valid, it swaps the
 * field for a progress view, blocks cancelling, and calls the reset service off the UI thread.
 * Afterwards an ErrorDialog reports the result and this dialog dismisses itself. The request lives
 * in the base class's composite disposable, which is cleared in onDestroy.
 */
package com.zalnoza.patients.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capital_health.patients.R;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.model.EmailContainer;
import com.zalnoza.patients.transport.Api;
import com.zalnoza.patients.validators.EmailValidator;

public class ForgotPasswordDialog extends BaseDialogFragment {
    public static final String TAG = ForgotPasswordDialog.class.getSimpleName();
    private static final String ARG_EMAIL = "email_argument";

    @BindView(R.id.email)
    public TextView email;

    @BindView(R.id.progress)
    public View progress;

    /**
     * Public, so callers can build the same Bundle this dialog reads under ARG_EMAIL.
     */
    public static Bundle buildArguments(String emailArgument) {
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, emailArgument);
        return args;
    }

    public static ForgotPasswordDialog newInstance() {
        return new ForgotPasswordDialog();
    }

    public static ForgotPasswordDialog newInstance(String emailArgument) {
        ForgotPasswordDialog dialog = newInstance();
        dialog.setArguments(buildArguments(emailArgument));
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_forgot_password, null, false);
        ButterKnife.bind(this, view);

        // newInstance() with no argument leaves getArguments() null, and the field keeps its
        // layout text.
        if (getArguments() != null) {
            email.setText(getArguments().getString(ARG_EMAIL, ""));
        }

        builder.setPositiveButton(R.string.reset, null);
        builder.setNegativeButton(R.string.cancel, null);

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // The listeners are attached once the buttons exist, so the dialog closes only when a
            // handler calls dismiss. An invalid address therefore keeps it open.
            dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(this::onResetClick);
            dialog.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(this::onCancelClick);
        }
    }

    public void onCancelClick(View view) {
        dismiss();
    }

    public void onResetClick(View view) {
        // Clears the previous error, so a corrected address does not keep the old message.
        email.setError(null);

        String value = email.getText().toString().trim();

        if (!isEmailValid(value)) {
            email.setError(getString(R.string.error_invalid_email));
            return;
        }

        showProgress(true);

        getCompositeDisposable().add(Api.getResetPasswordService()
                .resetPassword(new EmailContainer(value))
                .subscribeOn(RxSchedulers.network())
                .observeOn(RxSchedulers.ui())
                .subscribe(response -> {
                            Log.d(TAG, "success reset email");
                            showProgress(true);
                            // A null response shows the failure message; otherwise the reset title
                            // and message are shown.
                            if (response != null) {
                                ErrorDialog.newInstance(getString(R.string.reset_password), getString(R.string.reset_password_message)).show(getFragmentManager());
                            } else {
                                ErrorDialog.newInstance(getString(R.string.failed_to_reset_password)).show(getFragmentManager());
                            }
                            dismiss();
                        },
                        t -> {
                            Log.e(TAG, "failure reset email", t);
                            showProgress(false);
                            // show with the Throwable skips the dialog for an HTTP 406 and
                            // otherwise shows the reset message.
                            ErrorDialog.newInstance(getString(R.string.reset_password), getString(R.string.reset_password_message)).show(getFragmentManager(), t);
                            dismiss();
                        }
                ));
    }

    /**
     * INVISIBLE keeps the field's space, so the layout does not jump when it swaps with the
     * spinner. setCancelable(false) blocks closing the dialog while a request runs.
     */
    public final void showProgress(boolean show) {
        email.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        progress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        setCancelable(!show);
    }

    public final boolean isEmailValid(String value) {
        return EmailValidator.validateEmail(value);
    }
}
