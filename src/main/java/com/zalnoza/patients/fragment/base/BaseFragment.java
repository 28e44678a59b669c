/*
 * Gives every screen fragment a shared CompositeDisposable that is cleared in onDestroy, a toolbar
 * title applied on each resume, a progress flag mirrored onto a view with id progress, and error
 * reporting through a child ErrorDialog. The progress flag is kept even when no view exists, so
 * isInProgress still reflects the last call.
 */
package com.zalnoza.patients.fragment.base;

import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.capital_health.patients.R;
import com.trello.rxlifecycle4.components.support.RxFragment;
import com.zalnoza.patients.activity.BaseActivity;
import com.zalnoza.patients.dialogs.ErrorDialog;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Base of the screens' fragments: toolbar title, disposables, the progress view and error dialogs.
 */
public abstract class BaseFragment extends RxFragment {

    /**
     * clear disposes every added subscription but leaves the container usable.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private boolean progress = false;

    /**
     * Subclasses return a title; null leaves the toolbar as it is.
     */
    public String getTitle() {
        return null;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    public void onResume() {
        super.onResume();
        String title = getTitle();
        // Set on every resume so that returning to a fragment restores its title; only
        // BaseActivity hosts are handled.
        if (title != null && getActivity() instanceof BaseActivity) {
            Toolbar toolbar = ((BaseActivity) getActivity()).getToolbar();
            if (toolbar != null) {
                toolbar.setTitle(title);
            }
        }
    }

    @Override
    public void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    public void showProgress() {
        progress = true;
        setProgressVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progress = false;
        setProgressVisibility(View.GONE);
    }

    public boolean isInProgress() {
        return progress;
    }

    private void setProgressVisibility(int visibility) {
        // Without a view, or without a progress view in the layout, only the flag changes.
        View progressView = getView() != null ? getView().findViewById(R.id.progress) : null;
        if (progressView != null) {
            progressView.setVisibility(visibility);
        }
    }

    public void showError(String message) {
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        ErrorDialog.newInstance(message).show(getChildFragmentManager());
    }

    public void showDebugError(String message) {
        // Logs under the subclass's name only; the user sees nothing.
        Log.e(getClass().getSimpleName(), message);
    }
}
