/*
 * Binds a ThankuActivity's title text and makes the back image finish the activity. unbind clears
 * both and may run only once.
 */
package com.elrivia.service.ui.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class ThankuActivity_ViewBinding implements Unbinder {
  private ThankuActivity target;

  private View imgBackView;

  public ThankuActivity_ViewBinding(ThankuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThankuActivity_ViewBinding(final ThankuActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType checks both that the view exists and its widget type. A txt_hometitle
    // id placed on a non-TextView therefore fails here rather than at first use.
    target.txt_hometitle = Utils.findRequiredViewAsType(source, R.id.txt_hometitle, "field 'txt_hometitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.finish();
      }
    });
  }

  @Override
  public void unbind() {
    ThankuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_hometitle = null;

    // Removing the listener matters because it holds the activity through the captured target.
    // Otherwise the view could keep a finished activity reachable.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
