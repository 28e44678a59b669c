package com.zalnoza.patients.fragment.base;

import android.os.Bundle;

/**
 * A screen that shows a confirm button when its arguments ask for confirmation.
 */
public abstract class BaseConfirmationFragment extends BaseEventFragment {

    public static final String ARG_NEED_CONFIRMATION = "arg_need_confirmation";

    public static Bundle buildArguments(boolean needConfirmation) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_NEED_CONFIRMATION, needConfirmation);
        return args;
    }

    public boolean isNeedConfirmation() {
        return getArguments() != null && getArguments().getBoolean(ARG_NEED_CONFIRMATION, false);
    }
}
