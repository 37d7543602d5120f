/*
 * Binds an OtpActivity's mobile-number text and four single-pin inputs. It connects the
 * welcome_rl_login view, the back image and the resend text to the activity's one onClick. Each
 * click view is kept in its own field, so unbind can remove exactly those three listeners after
 * nulling the five widget fields.
 */
package com.elrivia.service.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class OtpActivity_ViewBinding implements Unbinder {
  private OtpActivity target;

  private View welcomeRlLoginView;

  private View imgBackView;

  private View txtResendView;

  public OtpActivity_ViewBinding(OtpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OtpActivity_ViewBinding(final OtpActivity target, View source) {
    this.target = target;

    target.txt_mobile = Utils.findRequiredViewAsType(source, R.id.txt_mobile, "field 'txt_mobile'", TextView.class);
    // Each pin input is looked up by its own id. Removing any of edt_pin1 to edt_pin4 from the
    // layout makes construction throw, because all four are required.
    target.edt_pin1 = Utils.findRequiredViewAsType(source, R.id.edt_pin1, "field 'edt_pin1'", EditText.class);
    target.edt_pin2 = Utils.findRequiredViewAsType(source, R.id.edt_pin2, "field 'edt_pin2'", EditText.class);
    target.edt_pin3 = Utils.findRequiredViewAsType(source, R.id.edt_pin3, "field 'edt_pin3'", EditText.class);
    target.edt_pin4 = Utils.findRequiredViewAsType(source, R.id.edt_pin4, "field 'edt_pin4'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.welcome_rl_login, "method 'onClick'");
    welcomeRlLoginView = view;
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
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_resend, "method 'onClick'");
    txtResendView = view;
    // All three listeners call the same target.onClick with the clicked view, so that one method
    // receives login, back and resend taps alike. Debouncing drops a rapid second tap, such as a
    // double tap on resend.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OtpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_mobile = null;
    target.edt_pin1 = null;
    target.edt_pin2 = null;
    target.edt_pin3 = null;
    target.edt_pin4 = null;

    welcomeRlLoginView.setOnClickListener(null);
    welcomeRlLoginView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtResendView.setOnClickListener(null);
    txtResendView = null;
  }
}
