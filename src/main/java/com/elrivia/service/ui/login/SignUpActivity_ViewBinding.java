/*
 * Binds a SignUpActivity's name, email and password inputs and its mobile text. Clicks on the
 * welcome_rl_login view go to the activity's onClick, and the back image finishes the activity.
 * unbind nulls the four fields and both click views after checking it has not already run.
 */
package com.elrivia.service.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  private View welcomeRlLoginView;

  private View imgBackView;

  public SignUpActivity_ViewBinding(SignUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.edt_email = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edt_email'", EditText.class);
    target.edt_password = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edt_password'", EditText.class);
    target.txt_mobile = Utils.findRequiredViewAsType(source, R.id.txt_mobile, "field 'txt_mobile'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.welcome_rl_login, "method 'onClick'");
    welcomeRlLoginView = view;
    // The listener captures the constructor's final target parameter rather than reading
    // this.target, so it would still reach the activity after unbind. Removing the listener in
    // unbind is what breaks that reference.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Back finishes the activity directly and never reaches onClick, so onClick only sees
        // clicks from the welcome_rl_login view.
        target.finish();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_name = null;
    target.edt_email = null;
    target.edt_password = null;
    target.txt_mobile = null;

    welcomeRlLoginView.setOnClickListener(null);
    welcomeRlLoginView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
