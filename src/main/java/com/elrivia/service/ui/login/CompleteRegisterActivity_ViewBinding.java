/*
 * Binds the title text of a CompleteRegisterActivity and routes back-image clicks to a listener
 * object held by the activity. unbind clears both, and only once.
 */
package com.elrivia.service.ui.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class CompleteRegisterActivity_ViewBinding implements Unbinder {
  private CompleteRegisterActivity target;

  private View imgBackView;

  public CompleteRegisterActivity_ViewBinding(CompleteRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompleteRegisterActivity_ViewBinding(final CompleteRegisterActivity target, View source) {
    this.target = target;

    target.txt_hometitle = Utils.findRequiredViewAsType(source, R.id.txt_hometitle, "field 'txt_hometitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The activity's listener field is read on each click, not at bind time. It may therefore
        // be assigned after binding, but it must be set before the first tap on the back image.
        target.listener.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CompleteRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_hometitle = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
