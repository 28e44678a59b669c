/*
 * Connects LoginActivity to its layout. The constructor looks up four views by id, stores them in
 * the activity's public fields, and attaches debounced click listeners that call onSignInClick and
 * onForgotPasswordClick. unbind reverses this by clearing the fields and the listeners, and it may
 * run only once.
 */
package com.zalnoza.patients.activity;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

/**
 * Binds the fields and progress of LoginActivity and routes the sign-in and forgot-password clicks.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how unbind detects a second call.
     */
    public LoginActivity target;

    /**
     * Kept so that unbind can remove the click listeners.
     */
    public View signInView;
    public View forgotPasswordView;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent from the layout, and the quoted name appears in
        // the message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'email'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'password'", EditText.class);
        target.loadingProgress = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingProgress'");
        view = Utils.findRequiredView(source, R.id.sign_in, "method 'onSignInClick'");
        signInView = view;
        // Debounced, so a quick double tap calls onSignInClick once instead of starting two
        // sign-ins.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSignInClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.forgot_password, "method 'onForgotPasswordClick'");
        forgotPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onForgotPasswordClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.email = null;
        target.password = null;
        target.loadingProgress = null;

        signInView.setOnClickListener(null);
        signInView = null;
        forgotPasswordView.setOnClickListener(null);
        forgotPasswordView = null;
    }
}
