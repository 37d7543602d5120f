/*
 * Looks up the title text and web view in a PdfViewActivity's layout and stores them in the
 * activity's fields. It also makes the back image finish the activity. The constructor does every
 * lookup and all wiring at once. unbind reverses this a single time, clearing the fields and the
 * click listener.
 */
package com.elrivia.service.ui.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class PdfViewActivity_ViewBinding implements Unbinder {
  private PdfViewActivity target;

  private View imgBackView;

  /**
   * Searches the window's decor view, so it can only find these views after the activity's content
   * view has been set.
   */
  public PdfViewActivity_ViewBinding(PdfViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PdfViewActivity_ViewBinding(final PdfViewActivity target, View source) {
    this.target = target;

    target.txt_hometitle = Utils.findRequiredViewAsType(source, R.id.txt_hometitle, "field 'txt_hometitle'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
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
    PdfViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_hometitle = null;
    target.webview = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
