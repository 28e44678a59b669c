/*
 * Common base for the activities. onCreate registers with the default EventBus, and onDestroy
 * unregisters and clears the shared CompositeDisposable, so subscriptions that subclasses add
 * there end with the screen. On each resume it chains two token requests when the subclass allows
 * it and the stored token has not expired. It also builds fragment transactions, passes permission
 * results to every fragment the support manager holds, and answers an UpdateRequiredEvent on the
 * bus with a dialog.
 */
package com.zalnoza.patients.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.dialogs.UpdateRequiredDialog;
import com.zalnoza.patients.events.UpdateRequiredEvent;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.model.TokenType;
import com.zalnoza.patients.transport.Api;
import com.zalnoza.patients.transport.TokenService;

import de.greenrobot.event.EventBus;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import retrofit2.HttpException;
import java.net.HttpURLConnection;

/**
 * Base of every screen: EventBus from onCreate to onDestroy, token refresh on resume, fragment
 * switching, and the update-required dialog.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Owned by the activity; clear() in onDestroy disposes every subscription added so far but
     * leaves the container usable.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public abstract String getTag();

    /**
     * Subclasses with no token yet, such as the sign-in screen, return false to skip the refresh
     * on resume.
     */
    public boolean shouldRefreshToken() {
        return true;
    }

    public Toolbar getToolbar() {
        return null;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh runs only while isTokenExpired reports the stored token still valid; an
        // expired token is left as it is.
        if (shouldRefreshToken() && !PreferenceHelper.isTokenExpired(this)) {
            refreshToken();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        compositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * Trades the stored token for a new web token, then for a realtime token, storing both. A 401
     * clears the stored token.
     */
    private void refreshToken() {
        Context context = getApplicationContext();
        TokenService tokenService = Api.getTokenService();
        // The realtime request needs the fresh web token from the first reply, so it is chained
        // with flatMap; the web token is stored before the second request starts, on the network
        // thread.
        compositeDisposable.add(tokenService.getToken(PreferenceHelper.getToken(context), new TokenType())
                .doOnSuccess(token -> PreferenceHelper.setToken(context, token.token))
                .flatMap(token -> tokenService.getToken(token.token, new TokenType(TokenType.TYPE_REALTIME)))
                .subscribeOn(RxSchedulers.network())
                .observeOn(RxSchedulers.ui())
                .subscribe(token -> PreferenceHelper.setRealtimeToken(context, token.token),
                        e -> {
                            Log.e(getTag(), "refresh token:", e);
                            // Only an unauthorized reply clears the token; network and other
                            // errors are logged and keep it, so the next resume tries again.
                            if (e instanceof HttpException && ((HttpException) e).code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                PreferenceHelper.clearToken(context);
                            }
                        }));
    }

    /**
     * With replace the new fragment takes the place of whatever the container holds, otherwise it
     * is added on top. The back-stack entry is named by the tag, and the fragment is created
     * through the manager's FragmentFactory.
     */
    public void showScreenFragment(Class<? extends Fragment> fragmentClass, Bundle args, int containerId,
                                   String tag, boolean replace, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.getFragmentFactory().instantiate(getClassLoader(), fragmentClass.getName());
        fragment.setArguments(args);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (replace) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commit() runs later on the main thread, and it throws if called after the activity's
        // state has been saved.
        transaction.commit();
    }

    /** Fragments ask with ActivityCompat.requestPermissions(getActivity(), ...): the answer is handed on to them. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * EventBus calls this on the main thread for each UpdateRequiredEvent, and a new dialog is
     * shown every time.
     */
    public void onEventMainThread(UpdateRequiredEvent event) {
        UpdateRequiredDialog.newInstance().show(getSupportFragmentManager());
    }
}
