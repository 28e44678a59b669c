/*
 * Sets the activity's view fields from the given view tree when built, and nulls them again on
 * unbind; each binding can be unbound once.
 */
package com.zalnoza.patients.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

/**
 * Binds toolbar and loadingProgress into MainActivity. Binding throws if either id is absent
 * from the layout.
 */
public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.loadingProgress = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingProgress'");
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target here makes any later unbind hit the null check above and throw, rather
        // than clear the fields twice.
        this.target = null;

        target.toolbar = null;
        target.loadingProgress = null;
    }
}
