/*
 * Shows a dialog asking the user to turn on Wi-Fi, with one button that opens the system Wi-Fi
 * settings and one that ignores the request, and runs a caller-supplied callback when the dialog
 * goes away. onCreateDialog inflates the layout, binds both buttons and registers a connectivity
 * receiver on the host activity, and onDestroy unregisters it. The click handlers, onDismiss and
 * the receiver's dismissal all lead to consumeCallback, which clears the callback after running
 * it.
 */
package com.zalnoza.patients.dialogs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;

public class WifiSettingsDialog extends BaseDialogFragment {

    public static final String TAG = WifiSettingsDialog.class.getSimpleName();

    public static WifiSettingsDialog newInstance() {
        return new WifiSettingsDialog();
    }

    /**
     * Set through setOnDismissListener before the dialog closes; null again once consumeCallback
     * has run it.
     */
    public Runnable callback;
    /**
     * Registered on the activity rather than on the fragment, so onDestroy unregisters it from the
     * same activity and then drops the reference.
     */
    public BroadcastReceiver wifiReceiver;

    @BindView(R.id.ignore) public TextView ignore;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_enable_wifi, null);
        // Must run before ignore is used on the next line, since that field stays null until
        // ButterKnife fills it from root.
        ButterKnife.bind(this, root);

        ignore.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Closes the dialog by itself once Wi-Fi is connected
        wifiReceiver = new WifiReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(wifiReceiver, filter);

        builder.setView(root);

        return builder.create();

    }

    @Override
    public void show(FragmentManager fragmentManager) {
        // Uses TAG as the fragment tag, so the dialog can be looked up again by TAG in the
        // fragment manager.
        super.show(fragmentManager, TAG);
    }

    public void setOnDismissListener(Runnable callback) {
        this.callback = callback;
    }

    /**
     * Every dismissal, by a button, the Wi-Fi receiver, back or a touch outside, runs the callback
     * once. Not while the host is stopped or being re-created, when it could not go on.
     */
    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!isStateSaved()) {
            consumeCallback();
        }
    }

    @Override public void onDestroy() {
        // Skips unregistering when no receiver was ever registered because the dialog was never
        // built, or when getActivity returns null because the fragment is detached.
        if (wifiReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.settings) public void onSettingsClick(View v) {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        // The callback runs before dismiss, so the onDismiss that follows finds it already cleared
        // and does not run it a second time.
        consumeCallback();
        dismiss();
    }

    @OnClick(R.id.ignore) public void onIgnoreClick(View v) {
        consumeCallback();
        dismiss();
    }

    /**
     * Runs the callback at most once for each value set, because it is nulled right after running;
     * later calls from onDismiss or the other click handler then do nothing.
     */
    public final void consumeCallback() {
        if (callback != null) {
            callback.run();
            callback = null;
        }
    }

    /** True while the Wi-Fi network is connected; other networks do not count. */
    public static boolean isWifiConnected(Context context) {
        // getNetworkInfo returns null on a device without Wi-Fi support, and that case yields
        // false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    public class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isWifiConnected(context)) {
                // Uses dismissAllowingStateLoss because a broadcast can arrive after the host has
                // saved its state, when a plain dismiss would throw IllegalStateException.
                WifiSettingsDialog.this.dismissAllowingStateLoss();
            }
        }
    }

}
