/*
 * Copies the toolbar and loading view from the inflated layout into the activity when constructed,
 * and unbind nulls them again so the activity keeps no view references.
 */
package com.zalnoza.patients.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

/**
 * Binds toolbar and loadingProgress into OnboardingActivity. Binding throws if either id is absent
 * from the layout.
 */
public class OnboardingActivity_ViewBinding implements Unbinder {
    public OnboardingActivity target;

    public OnboardingActivity_ViewBinding(OnboardingActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The loading view is bound as a plain View, so a view of any type with that id works.
        target.loadingProgress = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingProgress'");
    }

    @Override
    public void unbind() {
        OnboardingActivity target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.loadingProgress = null;
    }
}
