/*
 * Binds a PasswordActivity's email and password inputs, mobile text and app-version text. Clicks
 * on the welcome_rl_login view and the forgot text go to the activity's listener field. unbind
 * nulls the four widget fields and detaches both listeners, and it throws if the bindings were
 * already cleared.
 */
package com.elrivia.service.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class PasswordActivity_ViewBinding implements Unbinder {
  private PasswordActivity target;

  private View welcomeRlLoginView;

  private View txtForgotView;

  public PasswordActivity_ViewBinding(PasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PasswordActivity_ViewBinding(final PasswordActivity target, View source) {
    this.target = target;

    target.edt_email = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edt_email'", EditText.class);
    target.edt_password = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edt_password'", EditText.class);
    target.txt_mobile = Utils.findRequiredViewAsType(source, R.id.txt_mobile, "field 'txt_mobile'", TextView.class);
    target.tv_app_version = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tv_app_version'", TextView.class);
    View view;
    // The local view variable is reused for each click source. Each view is therefore copied into
    // its own field before the next lookup overwrites it, and unbind relies on those fields.
    view = Utils.findRequiredView(source, R.id.welcome_rl_login, "method 'onClick'");
    welcomeRlLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.listener.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_forgot, "method 'onClick'");
    txtForgotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both click sources call the same listener, passing the clicked view as the only
        // argument.
        target.listener.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_email = null;
    target.edt_password = null;
    target.txt_mobile = null;
    target.tv_app_version = null;

    welcomeRlLoginView.setOnClickListener(null);
    welcomeRlLoginView = null;
    txtForgotView.setOnClickListener(null);
    txtForgotView = null;
  }
}
