/*
 * ButterKnife binding for TwilioConferenceActivity: the constructor finds each view by id, assigns
 * it to the activity's field and, for three buttons, attaches a click listener that calls the
 * matching activity method. The clicked views are also kept here so unbind can remove those
 * listeners after nulling the fields. Lookups throw if an id is missing or has the wrong type.
 */
package com.zalnoza.patients.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.twilio.video.VideoView;

public class TwilioConferenceActivity_ViewBinding implements Unbinder {
    public TwilioConferenceActivity target;

    /**
     * Kept only so unbind can detach the listeners that hold the activity.
     */
    public View fabClickView;
    public View flashLightClickView;
    public View switchCameraClickView;

    public TwilioConferenceActivity_ViewBinding(TwilioConferenceActivity target, View source) {
        this.target = target;

        View view;
        // One view serves as the fab field and as the target for onIntercomClick.
        view = Utils.findRequiredView(source, R.id.intercom_btn, "field 'fab' and method 'onIntercomClick'");
        target.fab = view;
        fabClickView = view;
        // The debouncing listener collapses rapid repeated clicks into one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onIntercomClick(clicked);
            }
        });
        target.mainLayout = Utils.findRequiredView(source, R.id.mainlayout, "field 'mainLayout'");
        target.videoLayout = Utils.findRequiredView(source, R.id.video_layout, "field 'videoLayout'");
        target.primaryVideoView = Utils.findRequiredViewAsType(source, R.id.primary_video_view, "field 'primaryVideoView'", VideoView.class);
        target.thumbnailVideoView = Utils.findRequiredViewAsType(source, R.id.thumbnail_video_view, "field 'thumbnailVideoView'", VideoView.class);
        target.progressContainer = Utils.findRequiredView(source, R.id.loadingSpinner, "field 'progressContainer'");
        target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
        view = Utils.findRequiredView(source, R.id.flash_light, "field 'flashLight' and method 'toggleFlash'");
        // castView throws, naming the field, if the view is not a FloatingActionButton.
        target.flashLight = Utils.castView(view, R.id.flash_light, "field 'flashLight'", FloatingActionButton.class);
        flashLightClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.toggleFlash(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_camera, "field 'switchCamera' and method 'swapCamera'");
        target.switchCamera = Utils.castView(view, R.id.switch_camera, "field 'switchCamera'", FloatingActionButton.class);
        switchCameraClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.swapCamera(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        TwilioConferenceActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fab = null;
        target.mainLayout = null;
        target.videoLayout = null;
        target.primaryVideoView = null;
        target.thumbnailVideoView = null;
        target.progressContainer = null;
        target.background = null;
        target.flashLight = null;
        target.switchCamera = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        fabClickView.setOnClickListener(null);
        fabClickView = null;
        flashLightClickView.setOnClickListener(null);
        flashLightClickView = null;
        switchCameraClickView.setOnClickListener(null);
        switchCameraClickView = null;
    }
}
