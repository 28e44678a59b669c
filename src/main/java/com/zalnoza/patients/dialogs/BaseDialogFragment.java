/*
 * Base class for the app's dialogs. It holds a CompositeDisposable of subscriptions, cleared in
 * onDestroy. Its show overload uses the class's simple name as the tag and does nothing when a
 * fragment with that tag is already present.
 */
package com.zalnoza.patients.dialogs;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public abstract class BaseDialogFragment extends DialogFragment {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /** Requests that end with the dialog, whose callbacks need it attached. */
    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    public void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    public void show(FragmentManager fm) {
        final String tag = getClass().getSimpleName();

        // A null manager, or a dialog of the same class already added under this tag, means
        // nothing happens, so repeated calls do not stack copies.
        if (fm != null && fm.findFragmentByTag(tag) == null) {
            show(fm, tag);
        }
    }
}
