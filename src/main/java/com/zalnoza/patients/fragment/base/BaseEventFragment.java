/*
 * Registers the fragment on the default EventBus once its view is created and unregisters it
 * before the view is destroyed, so handlers never run against a missing view.
 */
package com.zalnoza.patients.fragment.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.greenrobot.event.EventBus;

/**
 * A fragment that receives EventBus events while its view exists.
 */
public abstract class BaseEventFragment extends BaseFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each registration is paired with the unregister in onDestroyView, so a view recreated
        // from the back stack registers again without doubling.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
