/*
 * Lets the patient edit account details in one of two modes, chosen by a flag in the fragment
 * arguments: onboarding shows password fields and a confirm button, while plain editing shows a
 * change-password link and a save menu action. The form is filled from the user passed in the
 * arguments or, failing that, from the stored user. Both save paths run validateUserInfo, which
 * copies the form into mUser, and then updateUser. updateUser uploads a newly picked avatar first
 * when mImageFile is set, and only on success sends the user data through updateUserData. Results
 * leave the screen as EventBus events: onboarding clears its preference, saves the user and posts
 * a confirmation event, while editing posts an update event and goes back.
 */
package com.zalnoza.patients.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.capital_health.patients.R;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.dialogs.ErrorDialog;
import com.zalnoza.patients.events.ChangePasswordEvent;
import com.zalnoza.patients.events.OnboardingAccountConfirmedEvent;
import com.zalnoza.patients.events.UserUpdatedEvent;
import com.zalnoza.patients.fragment.base.BaseFragment;
import com.zalnoza.patients.helpers.DatePickerDialogBuilder;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.helpers.SnackbarHelper;
import com.zalnoza.patients.helpers.SupportFeature;
import com.zalnoza.patients.helpers.UserHelper;
import com.zalnoza.patients.model.Avatar;
import com.zalnoza.patients.model.User;
import com.zalnoza.patients.model.UserContainer;
import com.zalnoza.patients.transport.Api;
import com.zalnoza.patients.utils.PickImageUtils;
import com.zalnoza.patients.validators.InputMask;
import com.zalnoza.patients.validators.PasswordValidator;
import com.zalnoza.patients.validators.PhoneLengthInputFilter;
import com.google.android.material.snackbar.Snackbar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AccountFragmentEdit extends BaseFragment implements View.OnFocusChangeListener {

    public static final String TAG = AccountFragmentEdit.class.getSimpleName();

    private static final String KEY_USER = "user_argument";
    private static final String KEY_ONBOARDING = "onboarding";
    /**
     * Request code for the combined camera and storage permission prompt;
     * onRequestPermissionsResult matches on it.
     */
    private static final int STORAGE_RC = 123;
    // Request code of the image chooser started by PickImageUtils
    private static final int AVATAR_PICTURE_RC = PickImageUtils.REQUEST_CODE;

    @BindView(R.id.user_first_name_icon)
    public View userFirstNameIcon;
    @BindView(R.id.user_last_name_icon)
    public View userLastnameIcon;
    @BindView(R.id.user_email_icon)
    public View userEmailIcon;
    @BindView(R.id.user_phone_icon)
    public View userPhoneIcon;
    @BindView(R.id.user_birth_icon)
    public View userBirthIcon;
    @BindView(R.id.onboarding_new_password_icon)
    public View userNewPasswordIcon;
    @BindView(R.id.onboarding_confirm_password_icon)
    public View userConfirmPasswordIcon;
    @BindView(R.id.change_password)
    public View changePassword;
    @BindView(R.id.user_image)
    public ImageView userImage;
    @BindView(R.id.user_first_name)
    public TextView userFirstName;
    @BindView(R.id.user_last_name)
    public TextView userLastname;
    @BindView(R.id.user_email)
    public TextView userEmail;
    @BindView(R.id.user_phone)
    public EditText userPhone;
    @BindView(R.id.user_birth)
    public TextView userBirth;
    @BindView(R.id.confirm)
    public View confirmBtn;
    @BindView(R.id.onboarding_new_password_clear)
    public ImageView userNewPasswordClear;
    @BindView(R.id.onboarding_confirm_password_clear)
    public ImageView userConfirmPasswordClear;
    @BindView(R.id.onboarding_new_password)
    public TextView userNewPassword;
    @BindView(R.id.onboarding_confirm_password)
    public TextView userConfirmPassword;
    @BindView(R.id.password_onboarding)
    public View passwordOnboarding;

    /**
     * The user being edited. validateUserInfo overwrites its fields with the form text before any
     * check runs, so it holds the typed values even when validation fails.
     */
    public User mUser;
    /**
     * Target file for a chosen or captured avatar; set just before the chooser starts and cleared
     * when it is cancelled. A non-null value makes updateUser upload it before the user data.
     */
    public File mImageFile;

    public static Bundle newArguments(User user) {
        return newArguments(user, false);
    }

    /**
     * The onboarding flag selects the layout mode in onCreateView, the title, the password checks
     * and the path taken after a successful save.
     */
    public static Bundle newArguments(User user, boolean onboarding) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_USER, user);
        bundle.putBoolean(KEY_ONBOARDING, onboarding);
        return bundle;
    }

    /**
     * Reads the flag with a default of false, so arguments built by the one-argument newArguments
     * give edit mode.
     */
    public final boolean isOnboarding() {
        return getArguments().getBoolean(KEY_ONBOARDING, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_edit, container, false);
        // Binding must come before any view field below is touched.
        ButterKnife.bind(this, view);

        if (isOnboarding()) {
            confirmBtn.setVisibility(View.VISIBLE);
            passwordOnboarding.setVisibility(View.VISIBLE);
            changePassword.setVisibility(View.GONE);
            bindPasswordFields();
        } else {
            confirmBtn.setVisibility(View.GONE);
            passwordOnboarding.setVisibility(View.GONE);
            changePassword.setVisibility(View.VISIBLE);
            // Only edit mode has an options menu; its save item and the onboarding confirm button
            // both lead to validateUserInfo followed by updateUser.
            setHasOptionsMenu(true);
        }

        if (getArguments() != null) {
            mUser = getArguments().getParcelable(KEY_USER);
        }

        // Falls back to the stored user when none came with the arguments.
        if (mUser == null) {
            mUser = UserHelper.loadUser(getContext());
        }

        // The watcher and filter are attached before bindUser sets the phone text, so they act on
        // the initial value as well as on typing.
        userPhone.addTextChangedListener(new InputMask(userPhone));
        userPhone.setFilters(new InputFilter[]{new PhoneLengthInputFilter()});

        bindUser(mUser);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_save) {
            if (validateUserInfo()) {
                updateUser(mUser);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.confirm)
    public void onConfirmButtonClick(View v) {
        if (validateUserInfo()) {
            updateUser(mUser);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.pick_image)
    public void onPickUserImageClick(View view) {
        // Camera and storage must both already be granted; otherwise both are requested together
        // and the chooser is started later from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            pickUserImage();
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_RC);
        }
    }

    /**
     * Creates the output file for a possible camera capture and hands it to the chooser. If
     * creating it throws, the error is logged and a dialog is shown instead of starting the
     * chooser.
     */
    public final void pickUserImage() {
        File file = null;
        try {
            file = PickImageUtils.createPublicImageFile();
        } catch (Exception ex) {
            Log.e(TAG, "error create file:", ex);
        }
        if (file != null) {
            mImageFile = file;
            PickImageUtils.startChooseImageAction(getContext(), this, mImageFile);
        } else {
            ErrorDialog.newInstance(getString(R.string.failed_to_import_avatar_image))
                    .show(getChildFragmentManager());
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.change_password)
    public void onChangePasswordClick(View view) {
        EventBus.getDefault().post(new ChangePasswordEvent());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Indexes 0 and 1 follow the order of the request array in onPickUserImageClick,
            // camera then storage, and both must be granted.
            case STORAGE_RC: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults.length > 1
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    pickUserImage();
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Collects the denied permissions, labelling index 0 as camera and any other
                    // index as storage; with both denied the text is each label quoted and
                    // followed by a comma and a space.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            stringBuilder.append(String.format("'%s', ", i == 0 ? getString(R.string.camera) : getString(R.string.write_external_storage)));
                        }
                    }
                    if (stringBuilder.length() > 2) {
                        // Deletes only the character at length minus two, the last comma, so the
                        // final space stays in the message.
                        stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length() - 1);
                    }
                    // The snackbar needs a view to attach to; with no view the denial is not
                    // reported.
                    if (getView() != null) {
                        Snackbar snackbar = Snackbar.make(getView(), String.format(getString(R.string.required_permissions_format), stringBuilder.toString()), Snackbar.LENGTH_SHORT);
                        SnackbarHelper.customize(snackbar, R.color.colorPrimary);
                        snackbar.show();
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case AVATAR_PICTURE_RC:
                if (resultCode == Activity.RESULT_OK) {
                    // mImageFile is passed so the helper can resolve the result against the file
                    // the chooser was given. Only the preview changes here; the upload waits for a
                    // save.
                    Uri uri = PickImageUtils.getPickImageResultUri(getContext(), data, mImageFile);
                    if (uri != null) {
                        Glide.with(getContext()).load(uri).into(userImage);
                    }
                } else {
                    // Nothing was picked: the empty capture file is not uploaded.
                    mImageFile = null;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.user_birth_btn)
    public void onBirthDateClick(View view) {
        // The picker's month is zero-based, hence the +1: year 1990, month index 4, day 7 writes
        // "05/07/1990".
        final DatePickerDialogBuilder builder = new DatePickerDialogBuilder(getContext(),
                (datePicker, year, month, dayOfMonth) -> userBirth.setText(String.format(Locale.US, "%02d/%02d/%d", (month + 1), dayOfMonth, year)));

        // Opens at the date already in the field, parsed back from the same text; an empty field
        // leaves the builder's default.
        if (!TextUtils.isEmpty(userBirth.getText().toString())) {
            builder.setInitialDate(User.parseUserBirthDate(userBirth.getText().toString()).getTime());
        }

        // Dates after today cannot be picked.
        builder.setMaxDate(new Date().getTime());
        builder.build().show();
    }

    /**
     * Copies the user's fields into the form and registers this fragment as the focus listener of
     * every field, the password fields included even when hidden, so onFocusChange can highlight
     * the matching icon.
     */
    public final void bindUser(User user) {
        userFirstName.setText(user.firstName);
        userFirstName.setOnFocusChangeListener(this);
        userLastname.setText(user.lastName);
        userLastname.setOnFocusChangeListener(this);
        userPhone.setText(user.phone);
        userPhone.setOnFocusChangeListener(this);
        userEmail.setText(user.email);
        userEmail.setOnFocusChangeListener(this);
        userBirth.setText(user.birthDateString);
        userBirth.setOnFocusChangeListener(this);
        // Tapping the avatar itself goes through the same permission check as the pick-image
        // button.
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPickUserImageClick(view);
            }
        });
        userNewPassword.setOnFocusChangeListener(this);
        userConfirmPassword.setOnFocusChangeListener(this);

        // One conditional picks either the placeholder drawable id or the avatar model. An empty
        // avatar URL shows the placeholder.
        Glide.with(getContext())
                .load(
                        TextUtils.isEmpty(user.avatarUrl) ?
                                R.drawable.ic_user_placeholder :
                                user.getAvatar()
                )
                .into(userImage);
    }

    /**
     * Wires the clear icons of the two password fields: each icon empties its field and is shown
     * only while that field has text. Called only in onboarding mode.
     */
    public final void bindPasswordFields() {
        userNewPasswordClear.setOnClickListener(view -> userNewPassword.setText(""));
        userNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                userNewPasswordClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        userConfirmPasswordClear.setOnClickListener(view -> userConfirmPassword.setText(""));
        userConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                userConfirmPasswordClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Copies the form into mUser first, then checks in a fixed order: email, first name, last
     * name, phone, birth date, and in onboarding the password rule and then the confirmation
     * match. The first failure sets an error on that field and returns false, so only one error
     * shows per attempt.
     */
    public final boolean validateUserInfo() {
        mUser.email = userEmail.getText().toString();
        mUser.firstName = userFirstName.getText().toString();
        mUser.lastName = userLastname.getText().toString();
        // Separators are stripped, so a masked entry such as "(555) 123-4567" is stored as
        // "5551234567".
        mUser.phone = PhoneNumberUtils.stripSeparators(userPhone.getText().toString());
        mUser.birthDateString = userBirth.getText().toString();

        if (isOnboarding()) {
            mUser.setPassword(userNewPassword.getText().toString());
            mUser.setPasswordConfirm(userConfirmPassword.getText().toString());
        }

        if (TextUtils.isEmpty(mUser.email)) {
            userEmail.setError(getString(R.string.error_field_required));
            return false;
        }

        if (TextUtils.isEmpty(mUser.firstName)) {
            userFirstName.setError(getString(R.string.error_field_required));
            return false;
        }

        if (TextUtils.isEmpty(mUser.lastName)) {
            userLastname.setError(getString(R.string.error_field_required));
            return false;
        }

        if (TextUtils.isEmpty(mUser.phone)) {
            userPhone.setError(getString(R.string.error_field_required));
            return false;
        }

        if (TextUtils.isEmpty(mUser.birthDateString)) {
            userBirth.setError(getString(R.string.error_field_required));
            return false;
        }

        if (isOnboarding()) {
            if (!PasswordValidator.validatePassword(userNewPassword.getText().toString())) {
                userNewPassword.setError(getString(R.string.error_invalid_password));
                return false;
            }
            // Compares the raw field texts; a matching pair still fails earlier if the new
            // password fails PasswordValidator.
            if (!TextUtils.equals(userNewPassword.getText().toString(), userConfirmPassword.getText().toString())) {
                userConfirmPassword.setError(getString(R.string.error_invalid_password_confirmation));
                return false;
            }
        }

        return true;
    }

    /**
     * Shows progress once for the whole save. With a picked file the avatar upload runs first, and
     * the user update starts only from its success callback; if the upload fails the user data is
     * not sent and an error is shown. Without a file it goes straight to updateUserData with no
     * avatar.
     */
    public final void updateUser(User user) {
        showProgress();


        if (mImageFile != null) {
            Api.getUserService().updateUserAvatar(
                    PreferenceHelper.getToken(getContext()),
                    PreferenceHelper.getUserId(getContext()),
                    RequestBody.create(MediaType.parse("image/*"), mImageFile)
            )
                    .subscribeOn(RxSchedulers.network())
                    .observeOn(RxSchedulers.ui())
                    .compose(bindToLifecycle())
                    .subscribe(
                            avatar -> {
                                Log.d(TAG, "success update avatar:");
                                if (avatar != null) {
                                    updateUserData(avatar, user);
                                } else {
                                    updateUserData(avatar, user);
                                }
                            },
                            e -> {
                                Log.e(TAG, "failure update avatar:", e);
                                hideProgress();
                                showError(getString(R.string.screens_request_failed));
                            }
                    );
        } else {
            updateUserData(null, user);
        }


    }

    /**
     * Sends the user wrapped in a UserContainer. On success the returned user, not the local one,
     * is carried forward, with the avatar URL from the upload response written onto it when an
     * upload took place.
     */
    public final void updateUserData(Avatar avatar, User user) {
        Api.getUserService().updateUser(PreferenceHelper.getToken(getContext()),
                PreferenceHelper.getUserId(getContext()),
                new UserContainer(user)
        )
                .subscribeOn(RxSchedulers.network())
                .observeOn(RxSchedulers.ui())
                .compose(bindToLifecycle())
                .doOnComplete(this::hideProgress)
                .subscribe(
                        userContainer -> {
                            Log.d(TAG, "success update user");
                            if (userContainer != null) {
                                User u = userContainer.user;
                                if (avatar != null) {
                                    u.avatarUrl = avatar.getAvatar();
                                }
                                // Onboarding finish: clear the onboarding preference, store the
                                // user, register it with SupportFeature, then fetch the user's
                                // patients so the confirmation event can carry the first patient's
                                // practice.
                                if (isOnboarding()) {
                                    PreferenceHelper.setOnboarding(getContext(), false);
                                    UserHelper.saveUser(getContext(), u);
                                    SupportFeature.registerUser(requireContext(), u);

                                    Api.getInsuranceService().getUserPatients(PreferenceHelper.getToken(getContext()), PreferenceHelper.getUserId(getContext()))
                                            .subscribeOn(RxSchedulers.network())
                                            .observeOn(RxSchedulers.ui())
                                            .doFinally(this::hideProgress)
                                            .subscribe(
                                                    patientsContainer -> {
                                                        OnboardingAccountConfirmedEvent event = new OnboardingAccountConfirmedEvent(u);
                                                        event.setPractice(patientsContainer.patients.get(0).practice);
                                                        EventBus.getDefault().post(event);
                                                    },
                                                    throwable -> {
                                                        // If the patient lookup fails, the confirmation
                                                        // event is still posted, only without a practice.
                                                        EventBus.getDefault().post(new OnboardingAccountConfirmedEvent(u));
                                                        hideProgress();
                                                    });
                                } else {
                                    // Edit mode: announce the update, then leave the screen
                                    // through the activity's back handling.
                                    EventBus.getDefault().post(new UserUpdatedEvent(u));
                                    getActivity().onBackPressed();
                                    hideProgress();
                                }
                            } else {
                                // A null body ends the save with only a log entry; no error is
                                // shown to the user.
                                Log.e(TAG, "failure update user: userContainer is null");
                                hideProgress();
                            }
                        },
                        e -> {
                            Log.e(TAG, "failure update user", e);
                            hideProgress();
                            showError(getString(R.string.screens_request_failed));
                        }
                );
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Marks the icon beside a field as selected while that field has focus; views with no case
        // here are ignored.
        switch (v.getId()) {
            case R.id.user_first_name:
                userFirstNameIcon.setSelected(hasFocus);
                break;
            case R.id.user_last_name:
                userLastnameIcon.setSelected(hasFocus);
                break;
            case R.id.user_email:
                userEmailIcon.setSelected(hasFocus);
                break;
            case R.id.user_phone:
                userPhoneIcon.setSelected(hasFocus);
                break;
            case R.id.user_birth:
                userBirthIcon.setSelected(hasFocus);
                break;
            case R.id.onboarding_new_password:
                userNewPasswordIcon.setSelected(hasFocus);
                break;
            case R.id.onboarding_confirm_password:
                userConfirmPasswordIcon.setSelected(hasFocus);
                break;
        }
    }

    @Nullable
    @Override
    public String getTitle() {
        // The title follows the same onboarding flag as the layout.
        return getString(isOnboarding() ? R.string.title_account_setup : R.string.title_account_edit);
    }
}
