/*
 * Shows an error title and message with one positive button, both read from the fragment
 * arguments. The title falls back to the error_title string and the message to the text "Error".
 * Each factory fills the arguments. show with a Throwable stays silent for HTTP 406 responses;
 * otherwise it hands off to the base class's tag check.
 */
package com.zalnoza.patients.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capital_health.patients.R;

import retrofit2.HttpException;
import java.net.HttpURLConnection;

public class ErrorDialog extends BaseDialogFragment {
    public static final String TAG = ErrorDialog.class.getSimpleName();

    @BindView(R.id.error_message)
    public TextView errorMessage;

    @BindView(R.id.error_title)
    public TextView title;

    /**
     * Sets empty arguments, so the dialog shows the default title and message.
     */
    public static ErrorDialog newInstance() {
        ErrorDialog dialog = new ErrorDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public static ErrorDialog newInstance(String message) {
        // The empty Bundle from newInstance() is replaced by one that carries the message.
        ErrorDialog dialog = newInstance();

        Bundle args = new Bundle();
        args.putString("extra_message", message);
        dialog.setArguments(args);

        return dialog;
    }

    public static ErrorDialog newInstance(String title, String message) {
        ErrorDialog dialog = newInstance();

        Bundle args = new Bundle();
        args.putString("extra_title", title);
        args.putString("extra_message", message);
        dialog.setArguments(args);

        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_error, null, false);
        ButterKnife.bind(this, view);

        // getArguments() is non-null for every factory. Bundle.getString returns the fallback when
        // the key is absent or maps to null, so newInstance(null) shows "Error".
        title.setText(getArguments().getString("extra_title", getString(R.string.error_title)));
        errorMessage.setText(getArguments().getString("extra_message", "Error"));

        builder.setPositiveButton(R.string.got_it, null);
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // The listener is attached here because the button exists only once the dialog is
            // shown, which is why onOkClick calls dismiss itself.
            dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(this::onOkClick);
        }
    }

    public void onOkClick(View view) {
        dismiss();
    }

    public void show(FragmentManager fm, Throwable throwable) {
        // A 406 HttpException returns without showing. Any other throwable, or null, which fails
        // instanceof, shows the dialog.
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
            return;
        }
        super.show(fm);
    }
}
