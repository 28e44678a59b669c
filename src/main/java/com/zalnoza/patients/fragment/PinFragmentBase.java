package com.zalnoza.patients.fragment;

import android.os.Bundle;

import com.zalnoza.patients.fragment.base.BaseFragment;

/**
 * Base for PIN screens. The mode and an optional phone number or email to fill in travel in the
 * fragment arguments.
 */
public abstract class PinFragmentBase extends BaseFragment {

    public static final String ARG_MODE = "arg_mode";
    public static final String ARG_VALUE = "arg_value";

    public static Bundle buildArguments(int mode) {
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        return args;
    }

    public static Bundle buildArguments(int mode, String value) {
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        args.putString(ARG_VALUE, value);
        return args;
    }

    protected int getCurrentMode() {
        // Returns 0 when no mode was stored.
        return getArguments().getInt(ARG_MODE);
    }

    String getArgValue() {
        // Returns "" when no value was stored.
        return getArguments().getString(ARG_VALUE, "");
    }

}
