/*
 * Connects WifiSettingsDialog to its inflated layout. The constructor finds the ignore and
 * settings views in source, stores ignore in the dialog's field and routes both clicks to the
 * dialog's handlers; unbind clears the field and the listeners again.
 */
package com.zalnoza.patients.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class WifiSettingsDialog_ViewBinding implements Unbinder {
  public WifiSettingsDialog target;

  public View ignoreView;
  public View settingsView;

  public WifiSettingsDialog_ViewBinding(final WifiSettingsDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ignore, "field 'ignore' and method 'onIgnoreClick'");
    target.ignore = Utils.castView(view, R.id.ignore, "field 'ignore'", TextView.class);
    ignoreView = view;
    // DebouncingOnClickListener drops a further click that arrives before the first one has been
    // handled, so a quick double tap calls onIgnoreClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onIgnoreClick(clicked);
      }
    });
    // The settings view is wired for clicks only, and no field on the dialog holds it.
    view = Utils.findRequiredView(source, R.id.settings, "method 'onSettingsClick'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSettingsClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    WifiSettingsDialog target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ignore = null;

    ignoreView.setOnClickListener(null);
    ignoreView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
