/*
 * Lets the user change their password from three text fields. The save menu item and the confirm
 * button both run changePassword. It checks the old and new passwords with PasswordValidator and
 * requires the confirmation to equal the new password. It then sends both passwords, with the
 * stored token and user id, to the user service. A successful result returns to the previous
 * screen; a failed result or a failed request shows an error dialog. inProgress blocks a second
 * request until the first one answers.
 */
package com.zalnoza.patients.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.dialogs.ErrorDialog;
import com.zalnoza.patients.fragment.base.BaseFragment;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.model.ChangePassword;
import com.zalnoza.patients.transport.Api;
import com.zalnoza.patients.validators.PasswordValidator;

public class ChangePasswordFragment extends BaseFragment {

    public static final String TAG = ChangePasswordFragment.class.getSimpleName();

    @BindView(R.id.old_password)
    public TextView oldPassword;
    @BindView(R.id.new_password)
    public TextView newPassword;
    @BindView(R.id.confirm_password)
    public TextView confirmPassword;
    /**
     * Set just before the request is sent and cleared in both the success and error callbacks.
     */
    public boolean inProgress = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        ButterKnife.bind(this, view);

        // Needed for the save menu item to be added.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_action_save:{
                // The save item follows the same path as the confirm button.
                changePassword(item.getActionView());
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.confirm)
    public void onChangePasswordClick(View view){
        changePassword(view);
    }

    public void changePassword(View view) {
        String oldPass = oldPassword.getText().toString();
        String newPass = newPassword.getText().toString();
        String confirm = confirmPassword.getText().toString();
        // The checks run in order and stop at the first failure, so only one field shows an error
        // at a time. For example, a valid old password with an invalid new one marks only the
        // new-password field, and the confirmation is never compared.
        if (!PasswordValidator.validatePassword(oldPass)){
            oldPassword.setError(getString(R.string.error_invalid_password));
            return;
        }
        if (!PasswordValidator.validatePassword(newPass)){
            newPassword.setError(getString(R.string.error_invalid_password));
            return;
        }
        // An exact, case-sensitive match; "Secret1" and "secret1" count as different.
        if (!confirm.equals(newPass)){
            confirmPassword.setError(getString(R.string.error_invalid_password_confirmation));
            return;
        }
        // Placed after validation, so invalid input still shows its error while a request is
        // running.
        if (inProgress){
            return;
        }
        inProgress = true;
        // ChangePassword takes the new password first and the old one second.
        Api.getUserService().changePassword(PreferenceHelper.getToken(getContext()), PreferenceHelper.getUserId(getContext()), new ChangePassword(newPass, oldPass))
                .subscribeOn(RxSchedulers.network())
                .observeOn(RxSchedulers.ui())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    Log.d(TAG, "success change password:");
                    // Cleared before the result is checked, so saving is allowed again whether or
                    // not the change succeeded.
                    inProgress = false;
                    // A successful result goes back to the previous screen; otherwise the error
                    // dialog opens.
                    if (result != null && result.success){
                        getActivity().onBackPressed();
                    } else {
                        ErrorDialog.newInstance(getString(R.string.failed_change_password)).show(getChildFragmentManager(), ErrorDialog.TAG);
                    }
                }, error -> {
                    // A failed request shows the same error dialog, and saving is allowed again.
                    Log.e(TAG, "failure change password:", error);
                    inProgress = false;
                    ErrorDialog.newInstance(getString(R.string.failed_change_password)).show(getChildFragmentManager(), error);
                });
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_change_password);
    }
}
