/*
 * Butter Knife binding for PrivacyFragment. The constructor looks up the WebView into
 * privacyContent and sends debounced clicks on the confirm view to onConfirmBtnClick. unbind
 * reverses both steps, and it can run only once.
 */
package com.zalnoza.patients.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.capital_health.patients.R;

public class PrivacyFragment_ViewBinding implements Unbinder {
  public PrivacyFragment target;

  /**
   * Kept so that unbind can remove the click listener; the fragment has no field for this view.
   */
  public View confirmView;

  public PrivacyFragment_ViewBinding(final PrivacyFragment target, View source) {
    this.target = target;

    View view;
    target.privacyContent = Utils.findRequiredViewAsType(source, R.id.privacy_content, "field 'privacyContent'", WebView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirmBtnClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirmBtnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyFragment target = this.target;
    // Because target is nulled just below, a second unbind call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.privacyContent = null;

    // The listener captured the fragment, so removing it stops later clicks from reaching a
    // fragment whose fields are now null.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
