/*
 * Finds the email input of a LoginActivity and sends clicks on the welcome_rl_login view to the
 * activity's listener field. unbind undoes both.
 */
package com.elrivia.service.ui.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View welcomeRlLoginView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.edt_email = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edt_email'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.welcome_rl_login, "method 'onClick'");
    welcomeRlLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.listener.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A null target means unbind already ran. Throwing here keeps a second call from dereferencing
    // the login view field, which the first call set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_email = null;

    welcomeRlLoginView.setOnClickListener(null);
    welcomeRlLoginView = null;
  }
}
