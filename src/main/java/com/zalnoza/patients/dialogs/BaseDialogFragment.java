package com.zalnoza.patients.dialogs;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Tags by simple class name and skips showing when that tag is already added, so only one
     * instance per type is shown. A null manager does nothing.
     */
    public void show(FragmentManager fm) {
        final String tag = getClass().getSimpleName();

        if (fm != null && fm.findFragmentByTag(tag) == null) {
            show(fm, tag);
        }
    }
}
