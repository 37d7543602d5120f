/*
 * Binds the new-password and confirm-password inputs of a ReseatPasswordActivity. Clicks on the
 * welcome_rl_login view and the back image both go through the activity's listener field. unbind
 * clears the inputs and both listeners, and it may run only once.
 */
package com.elrivia.service.ui.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class ReseatPasswordActivity_ViewBinding implements Unbinder {
  private ReseatPasswordActivity target;

  private View welcomeRlLoginView;

  private View imgBackView;

  public ReseatPasswordActivity_ViewBinding(ReseatPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReseatPasswordActivity_ViewBinding(final ReseatPasswordActivity target, View source) {
    this.target = target;

    // Both inputs are required, so a layout missing either id makes construction throw an
    // IllegalStateException whose message names the field.
    target.edt_password = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edt_password'", EditText.class);
    target.edt_cpassword = Utils.findRequiredViewAsType(source, R.id.edt_cpassword, "field 'edt_cpassword'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.welcome_rl_login, "method 'onClick'");
    welcomeRlLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.listener.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    // The back click is not tied to finish. It goes through the listener, so whether the screen
    // closes depends on how that listener handles the click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.listener.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ReseatPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_password = null;
    target.edt_cpassword = null;

    welcomeRlLoginView.setOnClickListener(null);
    welcomeRlLoginView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
