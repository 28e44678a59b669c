/*
 * Shows the signed-in user's profile, loaded from stored data when the view is created, and lets
 * the user confirm or edit it. bindUser fills the name, email, phone and birth-date fields, loads
 * the avatar with Glide, and shows the confirm button only when isNeedConfirmation() is true.
 * Confirm and the edit menu item each post an event carrying mUser, so other screens do the actual
 * work. A UserUpdatedEvent replaces mUser and rebinds, so the screen and later posts follow the
 * newest user.
 */
package com.zalnoza.patients.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.capital_health.patients.R;
import com.zalnoza.patients.events.ConfirmedAccountEvent;
import com.zalnoza.patients.events.EditUserEvent;
import com.zalnoza.patients.events.UserUpdatedEvent;
import com.zalnoza.patients.fragment.base.BaseConfirmationFragment;
import com.zalnoza.patients.helpers.UserHelper;
import com.zalnoza.patients.model.User;
import com.zalnoza.patients.validators.InputMask;

import de.greenrobot.event.EventBus;

public class AccountFragmentView extends BaseConfirmationFragment {

    public static final String TAG = AccountFragmentView.class.getSimpleName();

    @BindView(R.id.confirm)
    public View confirmBtn;
    @BindView(R.id.user_image)
    public ImageView userImage;

    @BindView(R.id.user_first_name)
    public TextView userFirstName;
    @BindView(R.id.user_last_name)
    public TextView userLastname;
    @BindView(R.id.user_email)
    public TextView userEmail;
    @BindView(R.id.user_phone)
    public TextView userPhone;
    @BindView(R.id.user_birth)
    public TextView userBirth;
    /**
     * Loaded again each time the view is created, and replaced when a UserUpdatedEvent arrives.
     */
    public User mUser;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_view, container, false);
        // Fills the @BindView fields from this layout; every field access below depends on it
        // having run.
        ButterKnife.bind(this, view);

        // Without this the fragment's onCreateOptionsMenu is not called, and the edit item never
        // appears.
        setHasOptionsMenu(true);
        mUser = UserHelper.loadUser(getContext());
        // The mask is attached before bindUser, so the stored phone number passes through it when
        // setText runs.
        userPhone.addTextChangedListener(new InputMask(userPhone));
        bindUser(mUser);
        return view;
    }

    /**
     * Needs bound views and a non-null user; it is called from onCreateView and again for each
     * update event.
     */
    public final void bindUser(User user) {
        userFirstName.setText(user.firstName);
        userLastname.setText(user.lastName);
        userPhone.setText(user.phone);
        userEmail.setText(user.email);
        userBirth.setText(user.birthDateString);

        // TextUtils.isEmpty treats null and "" alike, so a user with no avatar URL gets the
        // placeholder drawable instead of getAvatar().
        Glide.with(getContext())
                .load(TextUtils.isEmpty(user.avatarUrl) ? R.drawable.ic_user_placeholder : user.getAvatar())
                .into(userImage);
        // Checked on every bind, so the button can appear or disappear after an update.
        confirmBtn.setVisibility(isNeedConfirmation() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.confirm)
    public void onConfirmBtnClick(View view) {
        EventBus.getDefault().post(new ConfirmedAccountEvent(mUser));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Only the edit item is handled here and reports the click as consumed; other ids go to
        // the base class.
        switch (id) {
            case R.id.menu_action_edit: {
                editAccount(mUser);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void editAccount(User user) {
        EventBus.getDefault().post(new EditUserEvent(user));
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_account);
    }

    /**
     * EventBus finds this handler by its name. The updated user is shown and is what confirm and
     * edit post from now on.
     */
    @SuppressWarnings("unused")
    public void onEvent(UserUpdatedEvent event) {
        mUser = event.getUser();
        bindUser(mUser);
    }
}
