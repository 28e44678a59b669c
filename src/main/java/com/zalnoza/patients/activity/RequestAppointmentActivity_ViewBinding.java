/*
 * ButterKnife binding for RequestAppointmentActivity: the constructor looks up the toolbar,
 * progress and container views by id and assigns them, and unbind clears them.
 */
package com.zalnoza.patients.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class RequestAppointmentActivity_ViewBinding implements Unbinder {
    public RequestAppointmentActivity target;

    public RequestAppointmentActivity_ViewBinding(RequestAppointmentActivity target, View source) {
        this.target = target;

        // Required lookups throw if the id is missing or of the wrong type, naming the field in
        // the message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    }

    @Override
    public void unbind() {
        RequestAppointmentActivity target = this.target;
        // A second unbind throws because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.progress = null;
        target.container = null;
    }
}
